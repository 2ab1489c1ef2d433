/*
 * Shows and edits two boolean settings of a LogAgent, message logging and message tracing, in a
 * two-row table whose second column holds checkboxes. initialize casts the agent, keeps it and the
 * resource bundle in fields, and builds the table model. reload then copies the agent's current
 * flags into the table. save reads the table back into the agent. Both of them depend on the
 * fields set by a successful initialize. Any exception in these steps is shown in a MessageDialog
 * titled from the "logger.title" key instead of being thrown.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.LogAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class LoggerTab 
	extends	JPanel 
	implements 
		AgentEditorTab 
{
  /**
   * Built by initialize. Row 0 is message logging and row 1 is message tracing; column 0 holds the
   * label and column 1 the Boolean value.
   */
  private DefaultTableModel model = null;
  private LogAgent logAgent;
  private AgentEditorResourceBundle resourceBundle;
  private AgentDisplayManager manager;

	public LoggerTab() 
	{
		super();
	}

	public LoggerTab(LayoutManager layout) 
	{
		super(layout);
	}

	public LoggerTab(LayoutManager layout, boolean isDoubleBuffered) 
	{
		super(layout, isDoubleBuffered);
	}

	public LoggerTab(boolean isDoubleBuffered) 
	{
		super(isDoubleBuffered);
	}

  public boolean save()
  {
    try
    {
      // The cell value goes through toString and Boolean parsing, so only text equal to "true",
      // ignoring case, gives true. A Boolean cell holding false gives "false" and so false.
      logAgent.setMessageLogging
      (
        ((new Boolean(model.getValueAt(0, 1).toString())).booleanValue())
      );
      logAgent.setMessageTracing
      (
        ((new Boolean(model.getValueAt(1, 1).toString())).booleanValue())
      );
      return true;
    }
    catch(Exception e)
    {
      new MessageDialog
      (
        resourceBundle.get("logger.title"),
        e.getMessage()
      );
      // Returned after the exception message has been shown. Either flag may already have been
      // set, because logging is written before tracing.
      return false;
    }
  }

	public void initialize
  (
		Agent agent, 
		AgentDisplayManager manager, 
		AgentEditorResourceBundle resourceBundle 
	) 
	{
    try
    {
      this.resourceBundle = resourceBundle;
			// A non-LogAgent agent throws ClassCastException here, so the dialog is shown and no
			// table is added.
			logAgent = (LogAgent)agent;
			this.manager = manager;
      setLayout(new FlowLayout(FlowLayout.LEFT));
      Vector data = new Vector();
      
      Vector row = new Vector();
      // This local variable shadows the field but refers to the same agent.
      LogAgent logAgent = (LogAgent)agent;
      row.addElement(resourceBundle.get("logger.messageLogging"));
      row.addElement(new Boolean(logAgent.getMessageLogging()));
      data.addElement(row);

      row = new Vector();
      row.addElement(resourceBundle.get("logger.messageTracing"));
      row.addElement(new Boolean(logAgent.getMessageTracing()));
      data.addElement(row);

      Vector colNames = new Vector();
      colNames.addElement(resourceBundle.get("logger.attributes"));
      colNames.addElement(resourceBundle.get("logger.values"));
      
      JPanel attPanel = 
        new JPanel
        (
          new BorderLayout()
        );
      // Column 1 reports Boolean.class so JTable renders and edits it as a checkbox. Only column 1
      // is editable, which keeps the labels in column 0 fixed.
      model = new DefaultTableModel(data, colNames)
      {
        public Class getColumnClass(int col)
        {
          if(col == 1) return Boolean.class;
          else return String.class;
        }
        
        public boolean isCellEditable(int r, int c)
        {
          return 
          (
            c == 1 ? true : false
          );
        }
      };
      JTable table = new JTable(model);
      attPanel.add(new JScrollPane(table), BorderLayout.NORTH);
      add(attPanel);
    }
    catch(Exception e)
    {
      new MessageDialog
  		(
    		resourceBundle.get("logger.title"),
  			e.getMessage()
  		);
    }
  }

  /**
   * Builds the same table as the three-argument version, and returns true on success or false
   * after showing the error dialog.
   */
  public boolean initialize
	(
		Agent agent, 
		AgentDisplayManager manager, 
		AgentEditorResourceBundle resourceBundle, 
    String helpID
	)
	{
    try
    {
      this.resourceBundle = resourceBundle;
			logAgent = (LogAgent)agent;
			this.manager = manager;
      setLayout(new FlowLayout(FlowLayout.LEFT));
      Vector data = new Vector();
      
      Vector row = new Vector();
      LogAgent logAgent = (LogAgent)agent;
      row.addElement(resourceBundle.get("logger.messageLogging"));
      row.addElement(new Boolean(logAgent.getMessageLogging()));
      data.addElement(row);

      row = new Vector();
      row.addElement(resourceBundle.get("logger.messageTracing"));
      row.addElement(new Boolean(logAgent.getMessageTracing()));
      data.addElement(row);

      Vector colNames = new Vector();
      colNames.addElement(resourceBundle.get("logger.attributes"));
      colNames.addElement(resourceBundle.get("logger.values"));
      
      JPanel attPanel = 
        new JPanel
        (
          new BorderLayout()
        );
      model = new DefaultTableModel(data, colNames)
      {
        public Class getColumnClass(int col)
        {
          if(col == 1) return Boolean.class;
          else return String.class;
        }
        
        public boolean isCellEditable(int r, int c)
        {
          return 
          (
            c == 1 ? true : false
          );
        }
      };
      JTable table = new JTable(model);
      attPanel.add(new JScrollPane(table), BorderLayout.NORTH);
      add(attPanel);
			return true;
    }
    catch(Exception e)
    {
      new MessageDialog
  		(
    		resourceBundle.get("logger.title"),
  			e.getMessage()
  		);
			return false;
    }

	}

  /**
   * Overwrites both checkbox cells with the agent's current values, which discards any edits not
   * yet saved.
   */
  public void reload()
  {
    try
    {
      model.setValueAt(new Boolean(logAgent.getMessageLogging()), 0, 1);
      model.setValueAt(new Boolean(logAgent.getMessageTracing()), 1, 1);
    }
    catch(Exception e)
    {
      new MessageDialog
  		(
    		resourceBundle.get("logger.title"),
  			e.getMessage()
  		);
    }
  }
}
