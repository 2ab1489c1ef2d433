package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.nlp.text.action.Attribute;
import com.miretra.core.nlp.text.action.Attributes;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * @description model class of AttributesTable
 */
public class AttributesTableModel extends DefaultTableModel
{

    /* column definitions for this table structure */
	public static final String[] COLUMN_NAMES ={
		"Name",
		"Value" };
	public static final int NAME_COL =0;
	public static final int VALUE_COL =1;
    private boolean needsToBeSaved;
	/* The attributes shown in the table, as of the last save */
	private Attributes attributes;
    /**
     * attributes is a snapshot separate from the table rows; edits change it only through save().
     */
    public AttributesTableModel(Attributes agentAttributes)
	{		
		Vector data = new Vector();
		
		/* column headers */
        
		Vector columns = new Vector( COLUMN_NAMES.length );
		columns.addElement(COLUMN_NAMES[NAME_COL]);
		columns.addElement(COLUMN_NAMES[VALUE_COL]);
		//init attributes
		attributes =new Attributes();
		
		/* load current attributes to the table */
		if ( agentAttributes != null )
		{
			for ( int i =0; i < agentAttributes.size(); i++ )
			{
				Vector record = new Vector( COLUMN_NAMES.length );
				record.addElement( agentAttributes.get(i).getName() );
				record.addElement( agentAttributes.get(i).getValue() );
				data.addElement( record );
				// New Attribute objects are built, so the snapshot holds its own entries and not
				// those of agentAttributes.
				attributes.add(new Attribute(agentAttributes.get(i).getName(),agentAttributes.get(i).getValue()));
                    
			}
		}
        super.setDataVector(data, columns);
        // Reset after setDataVector, whose change event marks the model dirty, so a freshly loaded
        // model is clean.
        needsToBeSaved=false;
	}
    
    public void fireTableChanged(TableModelEvent e) {
        // Every change event marks the model dirty, including row inserts and the initial load.
        needsToBeSaved=true;
        super.fireTableChanged(e);
    }

    public boolean NeedsToBeSaved(){
        return this.needsToBeSaved;
    }

    /**
   * Inserts a new row at the specified index.
   */
  protected void insertNewRow(int index)
  {
    Vector newRow = new Vector( AttributesTableModel.COLUMN_NAMES.length );
    // Empty strings rather than null, because save() calls toString on every cell.
    newRow.addElement("");
    newRow.addElement("");
    insertRow(index, newRow);
  }
    
    public void save() {
        // The snapshot is rebuilt from scratch in table row order.
        attributes =new Attributes();

        for ( int i =0; i < dataVector.size(); i++ )
		{
            Vector row = (Vector)dataVector.get(i);
            Attribute att = new Attribute(row.elementAt(NAME_COL).toString(),row.elementAt(VALUE_COL).toString());
            attributes.add(att);
        }
        needsToBeSaved=false;
    }
    
    public Attributes getAttributes() {
        return this.attributes;
    }
}
