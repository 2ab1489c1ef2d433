package com.miretra.sdk.gui.policyeditor;

import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the policy tree, showing the root and every node that holds
 * information in bold.
 */
public class PolicyCellRenderer
    extends DefaultTreeCellRenderer {

  /**
   *
   * @param tree JTree
   * @param value Object
   * @param sel boolean
   * @param expanded boolean
   * @param leaf boolean
   * @param row int
   * @param hasFocus boolean
   * @return Component
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel,
                                                boolean expanded, boolean leaf,
                                                int row, boolean hasFocus) {
    // Let the parent class set up the defaults
    Component component = super.getTreeCellRendererComponent(tree, value,
        sel, expanded, leaf, row, hasFocus);
    // Only non-leaf DefaultMutableTreeNodes get their font set here.
    if (!leaf && value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode assignmentNode = (DefaultMutableTreeNode) value;
      if ( (component instanceof JLabel)) {
        JLabel jpl = (JLabel) component;
        // Reset to plain first because the renderer reuses one label for every cell. Without the
        // reset, bold would carry over to the next row.
        jpl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        if (!assignmentNode.isRoot()) { //set the bold font
          Enumeration<?> enumer = assignmentNode.children();
          // A node turns bold when a child or grandchild leaf has non-empty text, for example a
          // policy whose condition holds 'a'. The inner break leaves only the grandchild loop, but
          // the font stays bold.
          while (enumer.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                          enumer.nextElement();
            if (node.isLeaf() && !node.getUserObject().toString().equals("")) {
              jpl.setFont(new Font("SansSerif", Font.BOLD, 12));
              break;
            }
            else {
              Enumeration<?> gdchildren = node.children();
              while (gdchildren.hasMoreElements()) {
                DefaultMutableTreeNode gd = (DefaultMutableTreeNode)
                    gdchildren.nextElement();
                if (gd.isLeaf() && !gd.getUserObject().toString().equals("")) {
                  jpl.setFont(new Font("SansSerif", Font.BOLD, 12));
                  break;
                }
              }
            }
          }
        }
        else {
          // The root is always bold.
          jpl.setFont(new Font("SansSerif", Font.BOLD, 12));
        }
      }
    }
    return component;
  }

}
