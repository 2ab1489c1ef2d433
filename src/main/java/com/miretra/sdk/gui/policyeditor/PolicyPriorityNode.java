package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyPriorityNode class is a specialized tree node that represents the
 * top PRIORITY{} for a policy.
 */
public class PolicyPriorityNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode priorityNode;

/**
 * Default constructor.
 */
  public PolicyPriorityNode() {
    super();
  }

/**
 * Creates a node whose user object is the priority of the policy.
 */
  public PolicyPriorityNode(PolicyInfo pi) {
    super(pi.getPriority());
  }

/**
 * Creates a node whose user object is the priority of the policy.
 */
  public PolicyPriorityNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getPriority(), allowsChildren);
  }

/**
 * Creates a labelled node holding the priority of the policy as a child.
 */
  public PolicyPriorityNode(PolicyInfo pi, String value) {
    super(value);
    priorityNode = new DefaultMutableTreeNode(pi.getPriority());
    add(priorityNode);
    // pi.getPriority() must not be null. The node is non-empty only when it has text.
    if (!pi.getPriority().equals("")) {
      empty = false;
    }
  }

/**
 * To get the syntax of the Priority{} piece of the policy.
 */
  public String toSyntax() {
    if (priorityNode.getUserObject().toString().equals("")) {
      return "";
    }

  	// Example: priority 5 gives "{priority:5}". An empty child writes nothing.
  	return "{priority:" + priorityNode.getUserObject() + "}";
  }
}
