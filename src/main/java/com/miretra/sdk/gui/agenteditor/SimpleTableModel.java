package com.miretra.sdk.gui.agenteditor;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 *  A table model that keeps track of whether it has been changed.
 */
public class SimpleTableModel extends DefaultTableModel {
    private boolean needsToBeSaved;

    /**
     * set up table with column names and values
     * @param colNames vector of column name strings
     * @param rowData vector of vectors of rows of values
     */
    public SimpleTableModel(Vector colNames, Vector rowData){
        // Copies the outer vectors only; the row vectors inside are still shared with the caller.
        super.setDataVector(new Vector(rowData), new Vector(colNames));
        // setDataVector fires a table change, which sets the flag, so it must be cleared
        // afterwards.
        needsToBeSaved = false;
    }

    /**
     * fire this event when a change to the table occurs
     */
    public void fireTableChanged(TableModelEvent e){
        // Every event, structural ones included, marks the model as changed, and nothing clears
        // the flag.
        needsToBeSaved = true;
        super.fireTableChanged(e);
    }

    /**
     * @return whether the table has been changed and needs to be saved
     */
    public boolean needsToBeSaved(){
        return needsToBeSaved;
    }

}
