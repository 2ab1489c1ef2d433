package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyCommentNode class is a specialized tree node that represents the
 * top COMMENT{} for a policy.
 */
public class PolicyCommentNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode commentNode;

/**
 * Default constructor.
 */
  public PolicyCommentNode() {
    super();
  }

/**
 * Creates a node whose user object is the comment of the policy.
 */
  public PolicyCommentNode(PolicyInfo pi) {
    super(pi.getComment());
  }

/**
 * Creates a node whose user object is the comment of the policy.
 */
  public PolicyCommentNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getComment(), allowsChildren);
  }

/**
 * Creates a labelled node holding the comment of the policy as a child.
 */
  public PolicyCommentNode(PolicyInfo pi, String value) {
    super(value);
    // pi.getComment() must not be null, since equals is called on it just below.
    commentNode = new DefaultMutableTreeNode(pi.getComment());
    add(commentNode);
    if (!pi.getComment().equals("")) {
      empty = false;
    }
  }

  /**
   * Returns the comment text as it is, without braces. An empty comment gives "".
   */
  public String toSyntax() {
  	if (commentNode.getUserObject().toString().equals("")) {
  	  return "";
  	}
    return commentNode.getUserObject().toString();
  }
}
