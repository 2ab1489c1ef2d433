package com.miretra.sdk.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Manages check box option for the data.
 * 
 * @see CheckBoxListData
 * 
 *
 */
public class CheckBoxListRenderer extends JCheckBox implements ListCellRenderer {

 /** Border around check box component.*/ 
 public static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
  
 /**
  * Constructor.
  * Initialises properties of the check box.
  */
 public CheckBoxListRenderer() {
  
  setOpaque(true);
  setBorder(noFocusBorder);
 }
 
 /**
  * Returns check box component of the data.
  * 
  * @param list
  *  Jlist.
  * @param value         
  *  data value
  * @param index
  *  index. 
  * @param isSelected
  *  is Selected
  * @param cellHasFocus
  *  has focus.
  */
 public Component getListCellRendererComponent(
  JList list,
  Object value, 
  int index, 
  boolean isSelected, 
  boolean cellHasFocus)
 {
  // Every list element must be CheckBoxListData; any other value, null included, throws.
  if (!(value instanceof CheckBoxListData))
            throw new IllegalArgumentException(
                "CheckBoxListRenderer requires a CheckBoxListData value");

  CheckBoxListData data = (CheckBoxListData)value;

  // A new renderer is built for each cell, so every call returns a separate component instead of
  // this instance.
  CheckBoxListRenderer renderer = new CheckBoxListRenderer();
  renderer.setEnabled(data.isEnabled());

  // A disabled entry is always drawn unchecked, whatever data.isSelected() says.
  if (data.isEnabled())
   renderer.setSelected(data.isSelected());

  renderer.setText(value.toString());
  renderer.setBackground(isSelected ? list.getSelectionBackground() 
             : list.getBackground());

  renderer.setForeground(isSelected ? list.getSelectionForeground() 
             : list.getForeground());

  renderer.setFont(list.getFont());
  // Unfocused cells get the 1-pixel empty border so the text does not shift when focus moves.
  renderer.setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") 
                  : noFocusBorder);

  return renderer;
 }
}
