package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PolicyAttributesNode class is a specialized tree node that represents the
 * top ATTRIBUTES{} for a policy.
 */
public class PolicyAttributesNode
    extends PolicyTreeNode {

  /**
   * Set only by the (PolicyInfo, String) constructor, so toSyntax needs a node built that way.
   */
  DefaultMutableTreeNode attributesNode;

/**
 * Default constructor.
 */
  public PolicyAttributesNode() {
    super();
  }

/**
 * Creates a node whose user object is the title of the policy.
 */
  public PolicyAttributesNode(PolicyInfo pi) {
    // The one-argument and boolean constructors hold the title, not the attributes.
    super(pi.getTitle());
  }

/**
 * Creates a labelled node holding the quoted attributes of the policy as a child.
 */
  public PolicyAttributesNode(PolicyInfo pi, String value) {
    super(value);
    String attribues = "";
    String alt = pi.getAttributes();
    if (!"".equals(alt)) {
      // Example: attributes x become the child text 'x', which toSyntax writes as
      // {attributes:'x'}.
      attribues = "'" + alt + "'";
    }
    attributesNode = new DefaultMutableTreeNode(attribues);
    add(attributesNode);
    // The node counts as non-empty only when the quoted text has content.
    if (!attribues.equals("")) {
      empty = false;
    }
  }

/**
 * Creates a node whose user object is the title of the policy.
 */
  public PolicyAttributesNode(PolicyInfo pi, boolean allowsChildren) {
    super(pi.getTitle(), allowsChildren);
  }

/**
 * To get the syntax of the attributes piece of the policy.
 */
  public String toSyntax() {
  	String value = "";
  	String str = attributesNode.getUserObject().toString();
    if (str.equals("")) {
      return value;
    }

  	value = "{attributes:" + str + "}";

    return value;
  }

}
