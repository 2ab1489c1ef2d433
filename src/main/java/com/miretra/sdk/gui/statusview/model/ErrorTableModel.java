/*
 * Table model holding one object per row in insertion order; every column of a row returns that
 * same object, and the renderer picks what to show per column.
 */
package com.miretra.sdk.gui.statusview.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ErrorTableModel extends AbstractTableModel
{
	List valueItems = new ArrayList();

	public int getColumnCount ()
	{
		return 2;
	}

	public int getRowCount ()
	{
		return valueItems.size();
	}

	public Object getValueAt (int rowIndex, int columnIndex)
	{
		return valueItems.get(rowIndex);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		// Appends regardless of rowIndex and columnIndex, then refreshes the whole table.
		valueItems.add (value);
		fireTableDataChanged ();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (columnIndex == 1)
			return true;
		else
			return false;
	}

	public void clearErrors()
	{
		valueItems.clear ();
		fireTableDataChanged ();
	}
}
