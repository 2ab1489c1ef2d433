package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyConditionNode class is a specialized tree node that represents the
 * top WHEN{} for a policy.  It is represent in the policy tree as the
 * "condition" node and we simply are using the term condition in our
 * programming.
 */
public class PolicyConditionNode
    extends PolicyTreeNode {
  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode conditionNode;

/**
 * Default constructor.
 */
  public PolicyConditionNode() {
    super();
  }

/**
 * Creates a node whose user object is the condition of the policy.
 */
  public PolicyConditionNode(PolicyInfo pi) {
    super(pi.getCondition());
  }

/**
 * Creates a node whose user object is the condition of the policy.
 */
  public PolicyConditionNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getCondition(), allowsChildren);
  }

/**
 * Creates a labelled node holding the condition of the policy as a child.
 */
  public PolicyConditionNode(PolicyInfo pi, String value) {
    super(value);
    conditionNode = new DefaultMutableTreeNode(pi.getCondition());
    add(conditionNode);
    // pi.getCondition() must not be null. The node is non-empty only when the condition has text.
    if (!pi.getCondition().equals("")) {
      empty = false;
    }
  }

/**
 * To get the syntax of the WHEN{} piece of the policy.
 */
  public String toSyntax() {
    // Returns the raw text without braces, even when it is empty. JPolicyTree.toString writes it
    // for every policy.
    return conditionNode.getUserObject().toString();
  }
}
