package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.ActionInfo;
import com.miretra.core.converter.Policies;
import com.miretra.core.converter.PolicyInfo;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.gui.agenteditor.AgentEditorResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The JPolicyTree class wraps the JTree component. It maintains the tree nodes
 * needed to represent agent policies.
 */
public class JPolicyTree
    extends JTree {

  String currentPolicies = "";
  AgentEditorResourceBundle resourceBundle = null;
  DefaultMutableTreeNode root = null;
  /**
   * Starts null, because root is still null at this point. The popup handler sets it to the node
   * the menu was opened on, before either menu action can fire.
   */
  DefaultMutableTreeNode currentNode = root;
  DefaultTreeModel model = null;
  AASAPAgent aasapAgent = null;
  JPopupMenu policyPopup = new JPopupMenu();
  JMenuItem newPolicy;
  JMenuItem removePolicy;
  /**
   * policyNode appends every PolicyInfo it wraps. Nothing here removes entries.
   */
  Vector policies = new Vector();

  int newPolicyCounter = 1;

//created when the first warning is added
  StringBuffer warnings = null;

/**
 * Default constructor.
 */
  public JPolicyTree() {
  }

/**
 * Creates a tree from the policies of the given agent.
 * @param aasapAgent the agent the policies belong to
 * @param currentPolicies the policy text to parse
 * @param resourceBundle the bundle providing the displayed texts
 */

  public JPolicyTree(AASAPAgent aasapAgent, String currentPolicies,
                     AgentEditorResourceBundle resourceBundle) throws Exception {
    this.aasapAgent = aasapAgent;
    this.currentPolicies = currentPolicies;
    this.resourceBundle = resourceBundle;
    // resourceBundle must not be null: the menu texts are read here, before initialize runs.
    newPolicy = new JMenuItem(resourceBundle.
                              get("policyEditor.newPolicy"));
    removePolicy = new JMenuItem(resourceBundle.
                                 get("policyEditor.removePolicy"));
    // Only newPolicy is added now. removePolicy is added or removed each time the popup opens.
    policyPopup.add(newPolicy);
    putClientProperty("JTree.lineStyle", "Angled");
    // Runs last because it reads aasapAgent, currentPolicies and resourceBundle. A parse failure
    // propagates out of this constructor.
    initialize();
  }

/**
 * To parse the current policies and add a node for each of them.
 */
  private void addPolicies() throws Exception {
    Policies p = new Policies();
    p.parseAgentProperty(aasapAgent, currentPolicies);
    Vector pis = p.getPolicyInfos();
    for (int j = 0; j < pis.size(); j++) {
      PolicyInfo pi = (PolicyInfo) pis.elementAt(j);
      // Warnings are collected before the node is built, in the order the policies were parsed.
      checkForWarnings(pi);
  	  root.add(policyNode(pi));
    }
  }

/**
 * To build the tree, its editor, popup menu and listeners.
 */
  private void initialize() throws Exception {
    setEditable(true);
  	setCellRenderer(new PolicyCellRenderer());

  	//create elements for the tree
    root = new DefaultMutableTreeNode(resourceBundle.
                                      get("policyEditor.policies"));
    // root must exist before this call, because addPolicies appends to it.
    addPolicies();

    setEditable(true);

    JTextField textField = new JTextField(35);
    // Losing focus commits the typed text instead of leaving the edit open.
    textField.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
      	stopEditing();
      }
    });

//sets up a cell editor that only works for the leaf and policy name nodes
    DefaultCellEditor policyTreeCellEditor = new DefaultCellEditor(textField) {
      // Only mouse events can start an edit. The root is never editable and leaves always are. Any
      // other node is editable only when its parent is the root, which makes it a policy ID node.
      public boolean isCellEditable(EventObject anObject) {
        if (super.isCellEditable(anObject) && anObject instanceof MouseEvent) {
          DefaultMutableTreeNode cell = (DefaultMutableTreeNode)
                  getPathForLocation( ( (MouseEvent) anObject).getX(),
                                     ( (MouseEvent) anObject).getY()).
                  getLastPathComponent();
          if (cell.isRoot()) {
            return false;
          } else  if (cell.isLeaf()) {
            return true;
          } else {
            DefaultMutableTreeNode test = (DefaultMutableTreeNode)cell.getParent();
            if (test.isRoot()) {
              return true;
            }
          }
        }
        return false;
      }
    };

    // With zero, the click count test in DefaultCellEditor passes for any click, so a single click
    // starts editing.
    policyTreeCellEditor.setClickCountToStart(0);
    setCellEditor(policyTreeCellEditor);

    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent me) {
        // return if popup mask is not the meta key
        if (me.isShiftDown() || me.isControlDown() || me.isAltDown()) {
        	return;
        }

        // return if no item is selected
        if (-1 == getRowForLocation(me.getX(), me.getY())) {
        	return;
        }  //there is no row at that point

        DefaultMutableTreeNode cell = (DefaultMutableTreeNode)
            getPathForLocation(me.getX(), me.getY()).getLastPathComponent();
        // isMetaDown is true for the right mouse button. Leaf rows get no popup.
        if (me.isMetaDown()) {
          //set up the correct elements for the popup window
          if (cell.isRoot()) {
            // From the root only the new policy item is offered, and the new policy goes first.
            policyPopup.remove(removePolicy);
            policyPopup.show(me.getComponent(), me.getX(), me.getY());
            //save the location where this popup menu is first used
            currentNode = root;
          }
          else if (!cell.isLeaf()) {
            // Adding an item already in the menu moves it rather than duplicating it.
            policyPopup.add(removePolicy);
            policyPopup.show(me.getComponent(), me.getX(), me.getY());
            // save the node where this popup menu is first used to remember
            // the position of the newly added node.
            // climb up to the policy node directly below the root
            while ( ! ((DefaultMutableTreeNode) cell.getParent()).equals(root)) {
              cell = (DefaultMutableTreeNode) cell.getParent();
            }
            // This is always a direct child of root, which removePolicy relies on:
            // DefaultMutableTreeNode.remove throws if the node is not a child.
            currentNode = cell;
          }
        }
      }
    });

    newPolicy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Every new policy gets the same ID text from the bundle, so several new policies share a
        // name until renamed.
        PolicyInfo pi = new PolicyInfo(getNewPolicyID(), "", "");
        pi.setCondition(resourceBundle.get(
            "policyEditor.newPolicyCondition"));
        DefaultMutableTreeNode newNode = policyNode(pi);
        // From the root the new policy goes to the top. Otherwise it goes right after the policy
        // the menu was opened on: opened on index 2, the new one lands at index 3.
        if (currentNode.equals(root)) {
          root.insert(newNode, 0);
        }
        else {
          int index = root.getIndex(currentNode);
          root.insert(newNode, index + 1);
        }
        // The nodes were changed directly, not through the model, so a reload is needed for the
        // view to see them. The reload drops the expansion state, which collapseEmptyNodes
        // rebuilds.
        model.reload();
        collapseEmptyNodes();
        repaint();
      }
    });

    removePolicy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        root.remove(currentNode);
        model.reload();
        repaint();
      }
    });

    // The model is set last, once root holds every policy, because collapseEmptyNodes needs the
    // rows it creates.
    model = new DefaultTreeModel(root);
    setModel(model);
    collapseEmptyNodes();
  }

  /**
   * Builds one policy subtree: an ID node holding one section node per policy part. toString reads
   * these children by position, so their order matters.
   */
  private DefaultMutableTreeNode policyNode(PolicyInfo pi) {
    policies.addElement(pi);
    DefaultMutableTreeNode policy = new DefaultMutableTreeNode(pi.getPolicyID());
    policy.add(new PolicyConditionNode(pi,
                                       resourceBundle.get(
                                           "policyEditor.condition")));
    policy.add(new PolicyAttributesNode(pi,
                                        resourceBundle.get(
              "policyEditor.policyAttributes")));
    policy.add(new PolicyPriorityNode(pi,
                                      resourceBundle.get(
                                          "policyEditor.priority")));
    //for Xml
    if (RunParameters.usingXml()) {
      policy.add(new PolicyXmlTagNode(pi,
                                      resourceBundle.get(
            "policyEditor.xmlTag")));
      policy.add(new PolicyXmlTypeNode(pi,
                                       resourceBundle.get(
            "policyEditor.xmlType")));
      policy.add(new PolicyContinuationNode(pi,
                                            resourceBundle.get(
              "policyEditor.continuation")));
    }
    //end for Xml
    policy.add(new PolicyActionNode(pi,
                                    resourceBundle.get(
                                        "policyEditor.action")));
    policy.add(new PolicyAmbiguityNode(pi,
                                       resourceBundle.get(
                                           "policyEditor.ambiguity")));
    return policy;
  }

/**
 * To get the text representation of the tree.
 */
  public String toString() {
  	DefaultMutableTreeNode policyNode = null;
  	Enumeration policies = root.children();
    StringBuffer buf = new StringBuffer();
  	// Each policy is written as its ID and a colon, then the condition (always, even when empty),
  	// then each non-empty part on its own tab-indented line, then ';'. Example: ID P1, condition
  	// 'a', priority 5 gives "P1:\n\t'a'\n\t{priority:5}\n;\n\n".
  	while (policies.hasMoreElements()) {
  	  policyNode = (DefaultMutableTreeNode) policies.nextElement();

  	  //first node is always the policy name
  	  String policyID = policyNode.getUserObject().toString();

  	  //only the condition, attribute, priority, action and ambiguity children are written out
      Enumeration childNodes = policyNode.children();
      // Needs at least five children, each a PolicyTreeNode: condition, attributes and priority
      // first, action and ambiguity last.
      String condition = ((PolicyTreeNode) childNodes.nextElement()).toSyntax();
      String attrs = ((PolicyTreeNode) childNodes.nextElement()).toSyntax();
      String priority = ((PolicyTreeNode) childNodes.nextElement()).toSyntax();
      // action and ambiguity are always the last two children, after any xml section children
      int childCount = policyNode.getChildCount();
      String action = ((PolicyTreeNode) policyNode.getChildAt(childCount - 2)).toSyntax();
      String ambiguity = ((PolicyTreeNode) policyNode.getChildAt(childCount - 1)).toSyntax();

      buf.append(policyID);
      buf.append(":\n\t");
      buf.append(condition);
      if (attrs.length() > 0) {
        buf.append("\n\t");
        buf.append(attrs);
      }
      if (priority.length() > 0) {
        buf.append("\n\t");
        buf.append(priority);
      }
      if (action.length() > 0) {
        buf.append("\n\t");
        buf.append(action);
      }
      if (ambiguity.length() > 0) {
        buf.append("\n\t");
        buf.append(ambiguity);
      }
      buf.append("\n;\n\n");
  	}
  	// With no policies the text is a lone ';'.
  	if (buf.length() == 0) {
  	  return ";";
  	}
    return buf.toString();
  }

/**
 * To collapse all policy nodes where no condition, ... is specified.
 */
  private void collapseEmptyNodes() {
    // first expand all nodes to test them
    for (int j = 0; j < getRowCount(); j++) {
      // getRowCount is read again on each pass, so rows revealed by an expansion are expanded too.
      expandRow(j);
    }

    // start at 1 as we need to ignore the root node
    for (int j = 1; j < getRowCount(); j++) {
      TreePath path = getPathForRow(j);
      Object o = path.getLastPathComponent();
      // Only section nodes are PolicyTreeNodes, so policy ID nodes stay expanded. The empty flag
      // is fixed when a node is built; edits do not change it.
      if (o instanceof PolicyTreeNode) {
        PolicyTreeNode node = (PolicyTreeNode) o;
        // Collapsing hides only leaf rows, so no section node is skipped.
        if (node.isEmpty()) {
          // the node does not contain any information
          collapseRow(j);
        }
      }
    }
  }

  private String getNewPolicyID() {
    return resourceBundle.get("policyEditor.newPolicyName");
  }

  private void checkForWarnings(PolicyInfo pi) {
    String policyID = pi.getPolicyID();
    if (!pi.getTitle().equals("")) {
      addWarning(policyID, resourceBundle.get(
          "policyEditor.deprecatedTitle"));
    }
    if (pi.getUnknownAction() != null) {
      addWarning(policyID, resourceBundle.get(
          "policyEditor.deprecatedUnknown"));
    }
    ActionInfo ai = null;
    ai = pi.getDefaultAction();
    if (ai != null) {
      // A delegate string takes precedence: when it is set, ask and explain are not checked.
      if (!ai.getDelegateString().equals("")) {
        addWarning(policyID, resourceBundle.get(
            "policyEditor.deprecatedActionDelegateTo"));
      }
      else {
        if (!ai.getAskString().equals("")) {
          addWarning(policyID, resourceBundle.get(
              "policyEditor.deprecatedActionAsk"));
        }
        if (!ai.getExplainString().equals("")) {
          addWarning(policyID, resourceBundle.get(
              "policyEditor.deprecatedActionExplain"));
        }
      }
    }
    ai = pi.getOnAmbiguityAction();
    if (ai != null) {
      if (!ai.getDelegateString().equals("")) {
        addWarning(policyID, resourceBundle.get(
            "policyEditor.deprecatedAmbiguityActionDelegateTo"));
      }
      else {
        if (!ai.getAskString().equals("")) {
          addWarning(policyID, resourceBundle.get(
              "policyEditor.deprecatedAmbiguityActionAsk"));
        }
        if (!ai.getExplainString().equals("")) {
          addWarning(policyID, resourceBundle.get(
              "policyEditor.deprecatedAmbiguityActionExplain"));
        }
        // The choice string is checked only for the ambiguity action.
        if (!ai.getChoiceString().equals("")) {
          addWarning(policyID, resourceBundle.get(
              "policyEditor.deprecatedAmbiguityActionChoice"));
        }
      }
    }
  }

  private void addWarning(String policyID, String message) {
    if (warnings == null) {
      // The header and instructions are written once, on the first warning.
      warnings = new StringBuffer(resourceBundle.get("policyEditor.foundWarning"));
      warnings.append('\n');
      warnings.append(resourceBundle.get("policyEditor.warningInstructions"));
    }
    // Each warning adds a line of the form "  ID-message". For ID P1 it starts "\n  P1-".
    warnings.append("\n  ");
    warnings.append(policyID);
    warnings.append('-');
    warnings.append(message);
  }

  /*
   * Returns the collected warnings, or null if none were found.
   */
  public String getWarnings() {
    if (warnings == null) {
      return null;
    }
    return warnings.toString();
  }

}
