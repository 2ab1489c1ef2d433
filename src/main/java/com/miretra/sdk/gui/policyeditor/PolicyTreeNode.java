package com.miretra.sdk.gui.policyeditor;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for the nodes in the policy editor tree.
 */
public class PolicyTreeNode extends DefaultMutableTreeNode
{
  /**
   * Subclass constructors clear this when their policy part has content, and JPolicyTree collapses
   * nodes that stay empty. Edits in the tree do not update it.
   */
  protected boolean empty = true;

  public void setEmpty(boolean b)
  {
    empty = b;
  }

  public boolean isEmpty()
  {
    return empty;
  }

  /** Constructor that has no user object. */
  public PolicyTreeNode()
  {
    super();
  }

  /**
   * Constructor that has a user object.
   * @param uo the object representing this node (e.g. a String)
   */
  public PolicyTreeNode(Object uo) {
    super(uo);
  }

  /**
   * Constructor that has a user object.
   * @param uo the object representing this node (e.g. a String)
   */
  public PolicyTreeNode(Object uo, boolean allowsChildren) {
    super(uo, allowsChildren);
  }

  /**
   * A plain node adds nothing to the written policy.
   */
  public String toSyntax()
  {
  	return "";
  }
}
