package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyContinuationNode class is a specialized tree node that represents the
 * top CONTINUATION{} for a policy.
 */
public class PolicyContinuationNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode ContinuationNode;

/**
 * Default constructor.
 */
  public PolicyContinuationNode() {
    super();
  }

/**
 * Creates a node whose user object is the continuation of the policy.
 */
  public PolicyContinuationNode(PolicyInfo pi) {
    super(pi.getContinuation());
  }

/**
 * Creates a node whose user object is the continuation of the policy.
 */
  public PolicyContinuationNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getContinuation(), allowsChildren);
  }

/**
 * Creates a labelled node holding the continuation of the policy as a child.
 */
  public PolicyContinuationNode(PolicyInfo pi, String value) {
    super(value);
    ContinuationNode = new DefaultMutableTreeNode(pi.getContinuation());
    add(ContinuationNode);
    // pi.getContinuation() must not be null. The node is non-empty only when it has text.
    if (!pi.getContinuation().equals("")) {
      empty = false;
    }
  }

/**
 * To get the syntax of the continuation piece of the policy.
 */
  public String toSyntax() {
    if (ContinuationNode.getUserObject().toString().equals("")) {
      return "";
    }

  	// Example: continuation x gives "{continuation:x}", with no space after the colon.
  	return "{continuation:" + ContinuationNode.getUserObject() + "}";
  }
}
