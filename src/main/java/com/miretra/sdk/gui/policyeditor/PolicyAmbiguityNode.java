package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.ActionInfo;
import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyAmbiguityNode class is a specialized tree node that represents the
 * top ON AMBIGUITY ACTION{} for a policy.
 */
public class PolicyAmbiguityNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode executeNode;

/**
 * Default constructor.
 */
  public PolicyAmbiguityNode() {
    super();
  }

/**
 * Creates a node whose user object is the default action of the policy.
 */
  public PolicyAmbiguityNode(PolicyInfo pi) {
    super(pi.getDefaultAction());
  }

/**
 * Creates a labelled node holding the ambiguity action of the policy as a child.
 */
  public PolicyAmbiguityNode(PolicyInfo pi, String value) {
    super(value);
    ActionInfo actInfo = pi.getOnAmbiguityAction();
    String eStr = "";
    if (actInfo == null) {
      actInfo = new ActionInfo();
    }
    else {
      //check to see of node is full if there is something in this
      //node, the node is full
      empty = false;
      //otherwise, if some token is used, use that
      if (!actInfo.getDelegateString().equals("")) {
        // The delegate string is shown in preference to the execute string. With both empty the
        // child holds "" and the node stays empty.
        eStr = actInfo.getDelegateString();
      }
      else if (!actInfo.getExecuteString().equals("")) {
        eStr = actInfo.getExecuteString();
      }
      else {
        //or at this point, nothing will be added so set empty back to true
        empty = true;
      }
    }
    // The child always exists, holding "" when there is no ambiguity action, so toSyntax can read
    // it.
    executeNode = new DefaultMutableTreeNode(eStr);
    add(executeNode);
  }

/**
 * Creates a node whose user object is the ambiguity action of the policy.
 */
  public PolicyAmbiguityNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getOnAmbiguityAction(), allowsChildren);
  }

  public String toSyntax() {
  	String value = "";
  	String action = executeNode.getUserObject().toString();
  	if (action.equals("")) {
  	  return value;
  	}

  	// Example: child text x gives "{ambiguity action: x}". An empty child writes nothing.
  	value = "{ambiguity action: " + action + "}";

    return value;
  }
}
