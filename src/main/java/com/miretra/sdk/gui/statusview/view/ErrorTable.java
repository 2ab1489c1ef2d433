package com.miretra.sdk.gui.statusview.view;

import com.miretra.sdk.gui.statusview.model.ErrorTableModel;

import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Headerless, gridless table with a narrow icon column 0 and a wide message column 1.
 */
public class ErrorTable extends JTable
{

	/**
Constructor   
@param errorTableModel The model object that is passed in to represent the error table.
*/
	public ErrorTable (ErrorTableModel errorTableModel)
	{
		super (errorTableModel);
		ErrorTableCellRenderer errorTableCellRenderer = new ErrorTableCellRenderer ();

		this.setShowGrid (false);
    	this.setIntercellSpacing(new Dimension(5,1));

		TableColumn iconColumn = this.getColumnModel().getColumn (0);
		iconColumn.setCellRenderer (errorTableCellRenderer);
		iconColumn.setMaxWidth (24);
		// With AUTO_RESIZE_OFF, a 4000 pixel minimum keeps long messages on one line and gives
		// horizontal scrolling instead of truncation.
		this.getColumnModel ().getColumn (1).setMinWidth (4000); 
		TableCellEditor cellEditor = getDefaultEditor (JLabel.class);
		// Only a DefaultCellEditor offers setClickCountToStart. One click then starts editing.
		if (cellEditor instanceof DefaultCellEditor)
		{
			DefaultCellEditor dce = (DefaultCellEditor)cellEditor;
			dce.setClickCountToStart (1);
		}
		this.setTableHeader (null);
		this.getColumnModel ().getColumn (1).setCellRenderer (errorTableCellRenderer);
		this.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
		// turn off automatic scrolling of the table
		this.setAutoscrolls (false);
	}

	/**
	Gets the data model that encapsulates the user's data.

	@return The model used by the error table.
	*/
	public ErrorTableModel getErrorTableModel ()
	{
		return (ErrorTableModel)getModel();
	}


	/**
	Called when anything in the error table is changed.
	*/
	public void tableChanged (TableModelEvent e)
	{
		super.tableChanged (e);
	    // Re-fits column widths after every model change.
	    sizeColumnsToFit (1);
	}

	/**
	Called when a new row is selected.
	*/
	public void valueChanged (ListSelectionEvent e)
	{
		super.valueChanged (e);
		sizeColumnsToFit (1);
	}

	/**
	 * Called when the editing of a cell is finished.
	 */
  	public void editingStopped (ChangeEvent e)
	{
  	}

}
