/*
 * Shows, read-only, which agents receive each kind of message content from the edited agent. load
 * turns the agent's channel table into a table with one row per pair of content key and agent. In
 * that channel table each MessageContent key maps to a Vector of Agents. reload removes the
 * displayed panel and builds it again, and save has nothing to write. Errors are shown in a
 * MessageDialog instead of being thrown.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.MessageContent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;


public class MessageTab extends JPanel implements AgentEditorTab
{

    JPanel listensToPanel = null;
    private AgentDisplayManager manager;
    AgentEditorResourceBundle resourceBundle;
    Agent agent;

    public MessageTab()
    {
        super();
    }

    public MessageTab(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public MessageTab(LayoutManager layout)
    {
        super(layout);
    }

    public MessageTab(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
    }

    public void initialize(Agent agent, AgentDisplayManager manager,
            AgentEditorResourceBundle resourceBundle)
    {
        // load catches its own errors, so this catch sees only failures raised before it runs.
        try
        {
            this.agent = agent;
            this.resourceBundle = resourceBundle;
            this.manager = manager;
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            load();
        } catch (Exception e)
        {
            new MessageDialog(resourceBundle.get("messages.title"), e
                    .getMessage());
        }
    }

    public boolean initialize(Agent agent, AgentDisplayManager manager,
            AgentEditorResourceBundle resourceBundle, String dialogTitle)
    {
        try
        {
            this.agent = agent;
            this.resourceBundle = resourceBundle;
            this.manager = manager;
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            load();
            return true;
        } catch (Exception e)
        {
            new MessageDialog(resourceBundle.get("messages.title"), e
                    .getMessage());
            return false;
        }
    }

    private void load()
    {
        try
        {
            // A key with three agents in its vector yields three rows that repeat the same class
            // name.
            Vector data = new Vector();
            Hashtable chls = agent.getChannels();
            // Hashtable enumeration order is not fixed, so row order can differ between loads.
            Enumeration keys = chls.keys();
            while (keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                Vector vch = (Vector) chls.get(key);
                for (int i = 0; i < vch.size(); i++)
                {
                    Vector v = new Vector();
                    // The first column shows the key's class name, not the message content itself.
                    v.addElement(((MessageContent)key).getClass().getName());
                    v.addElement(((Agent) vch.elementAt(i)).getName());
                    data.addElement(v);
                }
            }
            Vector colNames = new Vector();
            colNames.addElement(resourceBundle.get("messages.sendsTo"));
            colNames.addElement(resourceBundle.get("messages.agents"));
            listensToPanel = new JPanel(new BorderLayout());
            DefaultTableModel model = new DefaultTableModel(data, colNames)
            {
                // All cells are read-only; the tab only displays channels.
                public boolean isCellEditable(int row, int col)
                {
                    return false;
                }
            };
            JTable table=new JTable(model);
            TableColumnModel tcModel=table.getColumnModel();
            TableColumn col=tcModel.getColumn(0);
            // Preferred widths of 300 and 100 pixels give the class-name column most of the space.
            col.setPreferredWidth(300);
            col=tcModel.getColumn(1);
            col.setPreferredWidth(100);
            JScrollPane scrollPane = new JScrollPane(table);
            listensToPanel.add(scrollPane, BorderLayout.CENTER);
            // The panel is kept in a field so reload can remove it before adding a new one.
            add(listensToPanel);
        } catch (Exception e)
        {
            new MessageDialog(resourceBundle.get("messages.title"), e
                    .getMessage());
        }
    }

    public void reload()
    {
        try {
	        // Removing first keeps reload from stacking a second table under the old one.
	        remove(listensToPanel);
	        load();
        } catch (Exception e) {
            new MessageDialog(resourceBundle.get("messages.title"),
                e.getMessage());
        }
    }

    public boolean save()
    {
        // Nothing here is editable, so saving always succeeds.
        return true;
    }
}
