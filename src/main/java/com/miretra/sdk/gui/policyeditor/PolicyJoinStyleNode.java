package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyJoinStyleNode class is a specialized tree node that represents the
 * top JOIN STYLE{} for a policy.
 */
public class PolicyJoinStyleNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode JoinStyleNode;

/**
 * Default constructor.
 */
  public PolicyJoinStyleNode() {
    super();
  }

/**
 * Creates a node whose user object is the join style of the policy.
 */
  public PolicyJoinStyleNode(PolicyInfo pi) {
    super(pi.getJoinStyle());
  }

/**
 * Creates a node whose user object is the join style of the policy.
 */
  public PolicyJoinStyleNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getJoinStyle(), allowsChildren);
  }

/**
 * Creates a labelled node holding the join style of the policy as a child.
 */
  public PolicyJoinStyleNode(PolicyInfo pi, String value) {
    super(value);
    JoinStyleNode = new DefaultMutableTreeNode(pi.getJoinStyle());
    add(JoinStyleNode);
    // pi.getJoinStyle() must not be null. The node is non-empty only when it has text.
    if (!pi.getJoinStyle().equals("")) {
      empty = false;
    }
  }

/**
 * To get the syntax of the join style piece of the policy.
 */
  public String toSyntax() {
    if (JoinStyleNode.getUserObject().toString().equals("")) {
      return "";
    }

  	// Example: join style x gives "{join style:x}". An empty child writes nothing.
  	return "{join style:" + JoinStyleNode.getUserObject() + "}";
  }
}
