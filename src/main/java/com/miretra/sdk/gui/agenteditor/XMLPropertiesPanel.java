/*
 * Extends the generic introspector panel with special handling for two properties. Attributes gets
 * an editable table plus insert-before, insert-after and remove buttons. Uri is shown disabled.
 * Edits to the table stay in its AttributesTableModel until saveProperty copies the model into the
 * agent, and saving is aborted with a message dialog if the model rejects its rows. The inner
 * listeners all work on the shared attTable field, so they are only meaningful after
 * initializeProperty has built the Attributes table.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.nlp.text.action.Attributes;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.ObjectIntrospectorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class XMLPropertiesPanel extends ObjectIntrospectorPanel {
  AgentEditorResourceBundle resourcebundle;
  /**
   * Set only when an Attributes property is built. The three inner listeners, needsToBeSaved and
   * saveProperty all read this field.
   */
  JTable attTable;

public XMLPropertiesPanel(AgentEditorResourceBundle resourcebundle, AgentDisplayManager dm) {
  super(dm);
  this.resourcebundle = resourcebundle;
}
/**
 * Builds an attributes table for the "Attributes" property and disables the "Uri" property.
 */
protected Component initializeProperty(JPanel container, GridBagConstraints constraints, PropertyEditInfo propertyEditInfo) throws InvocationTargetException, ClassCastException {

  Component component;
  String propertyName = propertyEditInfo.getPropertyName();
  // For Attributes, the superclass editor is replaced by a label, a scrollable table and a button
  // row, and the table is returned as the property's component.
  if (propertyName.equals("Attributes")) {
    Attributes property = (Attributes)ObjectIntrospector.getProperty(object, propertyName);
    JLabel label = getLabel(propertyName, property, object, getDisplayName(propertyName));
    // Place the label.
    constraints.gridx = 0;
    // Moving gridy down starts a new grid row for this property; column 0 holds the label and
    // column 1 the editor.
    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    container.add(label, constraints);
    // Place the textField or component
    constraints.gridx += 1;
    // The model wraps the agent's current Attributes object read above, so the table starts with
    // the agent's existing entries.
    AttributesTableModel dm = new AttributesTableModel(property);

    attTable = new JTable(dm);
    JScrollPane scrollpane = new JScrollPane(attTable);
    // set properties of the table
    attTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    attTable.getColumnModel().getColumn(1).setPreferredWidth(200);
    attTable.setPreferredScrollableViewportSize(new Dimension(300, 120));
    // Single selection gives the insert and remove buttons exactly one row index to act on.
    attTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    attTable.addFocusListener(new AttributeTableFocusListener());
    container.add(scrollpane,constraints);

    // The button row goes one grid row below the table and is centred; inside p1 the buttons are
    // laid out left to right by JPanel's default FlowLayout.
    constraints.gridy += 1;
    constraints.anchor = GridBagConstraints.CENTER;
    JPanel p1 = new JPanel();
    // add InsertBeforeButton
    JButton ib = new JButton(resourcebundle.get("xmlProperties.insertBeforeButtonLabel"));
    p1.add(ib,constraints);
    // false inserts at the selected row, pushing it down; true inserts just after it.
    ib.addActionListener(new InsertAttributeActionListener(false));
    // add InsertAfterButton
    JButton ia = new JButton(resourcebundle.get("xmlProperties.insertAfterButtonLabel"));
    p1.add(ia,constraints);
    ia.addActionListener(new InsertAttributeActionListener(true));
    // add RemoveButton
    JButton rb = new JButton(resourcebundle.get("xmlProperties.removeButtonLabel"));
    p1.add(rb, constraints);
    rb.addActionListener(new RemoveAttributeActionListener());
    container.add(p1,constraints);
    return attTable;
  }
  else if (propertyName.equals("Uri")) {
    component = super.initializeProperty(container, constraints, propertyEditInfo);
    // Uri property should be disabled, since its value is determined on the fly
    // during agent evaluation
    component.setEnabled(false);
    return  component;
  }
  else
    return  super.initializeProperty(container, constraints, propertyEditInfo);
}

public boolean needsToBeSaved() {
  AttributesTableModel dm = (AttributesTableModel)attTable.getModel();
  // The non-short-circuit | evaluates both the superclass check and the table model's
  // NeedsToBeSaved, and the result is true if either reports changes.
  return super.needsToBeSaved() | dm.NeedsToBeSaved();
}
/**
 * Saves the attributes table into the agent; other properties are saved by the superclass.
 * @return boolean
 * @param propertyName java.lang.String
 */
public boolean saveProperty(String propertyName) {
  if (propertyName.equals("Attributes")) {
    // The declared property class comes from propertiesMap, so the setter is chosen by the
    // introspector's recorded type.
    Class propertyClass = ((PropertyAccessInfo)propertiesMap.get(propertyName)).getPropertyClass();
    AttributesTableModel dm = (AttributesTableModel)attTable.getModel();
    try {
      // If the model's save throws, the agent is left unchanged and false is returned after the
      // error is shown.
      dm.save();
      // if got to here, means data is correct
    } catch (Exception ie) {
      // needs to highlight the faulty row.
      int pos = dm.getAttributes().size();
      attTable.getSelectionModel().setSelectionInterval(pos, pos);
      attTable.repaint();
      String errorText = ie.getMessage();
      MessageDialog oWindow = new MessageDialog("property editor", propertyName + ":" +errorText);
      return false;
    }
    try {
      // A setter failure arrives wrapped in InvocationTargetException, so the message shown is
      // taken from the wrapped target exception.
      ObjectIntrospector.setProperty(object, propertyName, dm.getAttributes(), propertyClass);
    } catch (InvocationTargetException ie) {
      String errorText = ie.getTargetException().getMessage();
      MessageDialog oWindow = new MessageDialog("property editor", propertyName + ":" +errorText);
      return false;
    }
    return true;
  }
  else return  super.saveProperty(propertyName);
}

/**
 * Chooses the insertion index from the current selection. With an empty table it inserts at 0.
 * With no selection it does nothing. With row 2 selected it inserts at 2 before the selection, or
 * at 3 after it.
 */
class InsertAttributeActionListener implements ActionListener {
  boolean insertAfter;
  public InsertAttributeActionListener(boolean bAfter) {
    this.insertAfter=bAfter;
  }
  public void actionPerformed(ActionEvent e) {
    int selectedRow;
    if (attTable.getRowCount()==0) selectedRow=0;
    else if ( (selectedRow=attTable.getSelectedRow())<0 ) return;
    else if (this.insertAfter) selectedRow++;
    ((AttributesTableModel)attTable.getModel()).insertNewRow(selectedRow);
    // The new row becomes the selection, so a following click inserts relative to it.
    attTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
    attTable.repaint();
  }
}

class RemoveAttributeActionListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    // A value of -1 means no row is selected, and the click is ignored.
    int selectedRow = attTable.getSelectedRow();
    if (selectedRow == -1) return;
    AttributesTableModel dm = (AttributesTableModel)attTable.getModel();
    dm.removeRow(selectedRow);
    if (dm.getRowCount() > 0) {
      // Keeps a selection near the removed row: removing row 3 selects row 2, and removing row 0
      // selects the new row 0 if any rows remain.
      int rowToSelect = selectedRow - 1;
      if (rowToSelect < 0) rowToSelect = 0;
      attTable.getSelectionModel().setSelectionInterval(rowToSelect, rowToSelect);
    }
    attTable.repaint();
  }
}

/**
 * Committing on focus loss puts a value typed into a cell into the model before the user moves on,
 * for example to a save button.
 */
class AttributeTableFocusListener implements FocusListener {
  public AttributeTableFocusListener() {
    super();
  }
  public void focusGained(FocusEvent e) {
  }
  public void focusLost(FocusEvent e) {
    // commit any pending cell edit when the table loses focus
    CellEditor ce = attTable.getCellEditor();
    if (ce != null) {
      ce.stopCellEditing();
    }
  }
}
}
