/*
 * Edits a dynamic component network agent's properties through an introspector panel, replacing
 * the "ComponentNetworks" property with a read-only table plus Add and Delete buttons. The table
 * rows and the list field componentNetworkAgents are kept in step: loadTable fills both from the
 * agent, and the Add and Delete listeners change the list, the table and the needs-saving flag
 * together, so a row index is also a list index. Add builds a new component agent from a chosen
 * file, giving it a unique address and a sub-directory relative to the component or working
 * directory. saveProperty then compares the edited list with the agent's current list, removing
 * components that were dropped and adding new ones.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.DynamicComponentNetworkAgent;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.gui.ComponentAgentCreationDialog;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Panel for a component agent, with additional DynamicNetworkAgent specifics.
 */
public class ComponentNetworkAgentPanel extends ObjectIntrospectorPanel
{
	private static final LogManager log = new LogManager(ComponentNetworkAgentPanel.class);
	private DynamicComponentNetworkAgent agent;
	private AgentDisplayManager manager;
	/**
	 * Element i corresponds to table row i; the Delete listener depends on this to pick the list
	 * entry from the selected row.
	 */
	private List componentNetworkAgents; // Component networks shown in the table
	private ResourceBundle resourceBundle =
		ResourceBundle.getBundle("com.miretra.resources.DynamicComponentNetworkAgentEditor");
	public static final ResourceBundle componentResourceBundle =
		ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");

	private static Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	/**
	 * Built only when the "ComponentNetworks" property is initialized; loadTable, and so reload,
	 * read its model, so they need it to exist.
	 */
	private JTable idbTable;

	/**
	 * Number to append to new component name to ensure a unique agent address.
	 */
	public static int suffix = 1;

	/**
	 * Creates a panel for the given agent.
	 */
	public ComponentNetworkAgentPanel(DynamicComponentNetworkAgent agent, AgentDisplayManager manager)
	{
		super(manager);
		this.agent = agent;
		this.manager = manager;
	}

	/**
	 * Gets a component network from a file select browser.
	 * Also checks that its directory can be made relative to the component or working directory.
	 * @returns the component network created, or null if unable to create correctly.
	 */
	private ComponentNetworkAgent getComponentNetwork()
	{
		JFileChooser fileBrowser = ComponentAgentCreationDialog.getFileBrowser((Frame) this.getTopLevelAncestor());
		// A null browser or an empty selection is treated as a cancel and gives null.
		if (fileBrowser == null)
		{
			return null;
		}
		File selectedFile = fileBrowser.getSelectedFile();
		if (selectedFile == null)
		{
			return null;
		}
		boolean isComponentLibrary = false;
		// A non-null stem means the file lies under the component directory, so it is marked as a
		// component library copy and its path is taken relative to that directory.
		if (RunParameters.getSubDirStem(selectedFile, new File(RunParameters.getComponentDirectory())) != null)
		{
			isComponentLibrary = true;
		}
		ComponentNetworkAgent compAgent = new ComponentNetworkAgent();
		AgentAddress address = getUniqueAgentAddress(selectedFile.getName());
		compAgent.setAddress(address);
		compAgent.setOpalFileName(selectedFile.getName());
		String baseDirectory = isComponentLibrary ? RunParameters.getComponentDirectory() : RunParameters.getWorkingDirectory();
		compAgent.setIsComponentLibraryCopy(isComponentLibrary);
		// The path is taken from the file's folder; if it can't be made relative to the base
		// directory, the user sees both paths in a warning and no agent is returned.
		String relativePath = RunParameters.getRelativePath(baseDirectory, selectedFile.getParent());
		if (relativePath == null)
		{
			String err = resourceBundle.getString("componentManager.relativePathError") +
				baseDirectory + "\n" + selectedFile.getParent();
			JOptionPane.showMessageDialog(this, err, resourceBundle.getString("componentManager.title"), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		compAgent.setSubDirectory(relativePath);
		return compAgent;
	}

	private AgentAddress getUniqueAgentAddress(String opalFileName)
	{
		String name = opalFileName;
		// An empty or null name falls back to "DNCA"; otherwise the name is cut at the first dot,
		// so "net.v2.opal" becomes "net".
		if (name == null || name.length() == 0)
		{
			name = "DNCA";
		}
		else
		{
			int dotIndex = name.indexOf(".");
			if (dotIndex != -1)
			{
				name = name.substring(0, dotIndex);
			}
		}
		Domain[] openSpaces = this.manager.getDomains();
		// fall back to the default domain when no domain is open
		Domain domain = DomainDefaults.getDefaultDomain();
		if (openSpaces.length != 0)
		{
			// The first open domain is used; the default domain applies only when none is open.
			domain = openSpaces[0];
		}
		AgentAddress address = new AgentAddress(name, ComponentNetworkAgent.class.getName(), domain.getName());
		// A suffix is appended until no agent in the manager's network has this address.
		while (this.manager.getNetwork().getAgent(address) != null)
		{
			name += "_" + (suffix++);
			address = new AgentAddress(name, ComponentNetworkAgent.class.getName(), domain.getName());
		}
		return address;
	}

	protected Component initializeProperty(JPanel panel, GridBagConstraints gbConst, PropertyEditInfo prop)
		throws InvocationTargetException, ClassCastException
	{
		String propertyFullName = prop.getPropertyName();

		Object propertyValue = ObjectIntrospector.getProperty(object, propertyFullName);
		String propertyLabel;
		// Only this property gets the custom table; every other property is built by the base
		// class.
		if (propertyFullName.equals("ComponentNetworks"))
		{
			propertyLabel = convertPropertyToLabel(propertyFullName);
			getLabel(propertyFullName, propertyValue, object, propertyLabel);
			gbConst.gridx = 0;
			gbConst.gridy++;
			gbConst.gridwidth = 1;
			gbConst.anchor = GridBagConstraints.CENTER;
			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.setBorder(border);
			Vector columnNames = new Vector(3);
			columnNames.add(this.resourceBundle.getString("componentManager.NameCol"));
			columnNames.add(this.resourceBundle.getString("componentManager.SubDirCol"));
			columnNames.add(this.resourceBundle.getString("componentManager.LibColumn"));
			Vector values = new Vector();
			// Cells can't be edited, so the table changes only through the two buttons.
			SimpleTableModel tableModel = new ReadOnlyTableModel(columnNames, values);
			this.idbTable = new JTable(tableModel);
			this.idbTable.setColumnSelectionAllowed(false);
			JScrollPane spane = new JScrollPane(this.idbTable);
			this.idbTable.getColumnModel().getColumn(0).setPreferredWidth(88);
			this.idbTable.getColumnModel().getColumn(1).setPreferredWidth(190);
			this.idbTable.getColumnModel().getColumn(2).setPreferredWidth(42);
			this.idbTable.setPreferredScrollableViewportSize(new Dimension(432, 70));
			this.idbTable.setRowSelectionAllowed(true);
			this.idbTable.setRowSelectionAllowed(true);
			this.idbTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tablePanel.add(spane, BorderLayout.NORTH);
			// This must come after the table is created because loadTable reads its model.
			loadTable();
			JPanel bbar = new JPanel();
			JButton button = new JButton(this.resourceBundle.getString("componentManager.addComp"));
			bbar.add(button, gbConst);
			button.addActionListener(new AddActionListener(this.idbTable));
			button = new JButton(this.resourceBundle.getString("componentManager.deleteComp"));
			bbar.add(button, gbConst);
			button.addActionListener(new RemoveActionListener(this.idbTable));
			tablePanel.add(bbar, BorderLayout.CENTER);
			panel.add(tablePanel, gbConst);
			// The table is returned as the component that represents this property.
			return this.idbTable;
		}
		else
			return super.initializeProperty(panel, gbConst, prop);
	}

	private void loadTable()
	{
		// The list field is re-read from the agent on every load, so the list and the rows start
		// with the same entries in the same order.
		this.componentNetworkAgents = this.agent.getComponentNetworks();
		DefaultTableModel dtm = (DefaultTableModel) (this.idbTable.getModel());
		// The data vector is cleared directly before the rows are re-added one by one.
		dtm.getDataVector().clear();

		for (int i = 0; i < this.componentNetworkAgents.size(); i++)
		{
			ComponentNetworkAgent compAgent = (ComponentNetworkAgent) this.componentNetworkAgents.get(i);
			Vector rowValue = new Vector();
			rowValue.add(compAgent.getName());
			rowValue.add(compAgent.getSubDirectory());
			rowValue.add(compAgent.getIsComponentLibraryCopy().toString());
			dtm.addRow(rowValue);
		}
		// Selects the last row.
		this.idbTable.getSelectionModel().setSelectionInterval(dtm.getRowCount() - 1,
			dtm.getRowCount() - 1);
		this.idbTable.repaint();
	}

	public boolean saveProperty(String propertyFullName)
	{
		PropertyAccessInfo info = (PropertyAccessInfo) this.propertiesMap.get(propertyFullName);
		if (propertyFullName.equals("ComponentNetworks"))
		{
			try
			{
				List compNetAgents = this.agent.getComponentNetworks();
				// Starts as a copy of the edited list; the loop below strips out entries the agent
				// already has, leaving only the new ones.
				List newAgents = new Vector(this.componentNetworkAgents);

				// remove the agent's components no longer listed; those still listed need not be added again
				if (compNetAgents.size() > 0)
				{
					for (int i = 0; i < compNetAgents.size(); i++)
					{
						ComponentNetworkAgent comp = (ComponentNetworkAgent) compNetAgents.get(i);
						if (!this.componentNetworkAgents.contains(comp))
						{
							this.agent.removeComponentNetworkAgent(comp, this.manager.getNetwork());
						}
						else
							newAgents.remove(comp);

					}
				}
				// the remaining listed components are new and get added to the agent
				if (newAgents.size() > 0)
				{
					for (int i = 0; i < newAgents.size(); i++)
					{
						// Each new component is added against the manager's network, as the
						// removals above were.
						this.agent.addComponentNetworkAgent((ComponentNetworkAgent) newAgents.get(i),
							this.manager.getNetwork());
					}
				}

			}
			catch (IllegalArgumentException e)
			{
				// An IllegalArgumentException from an add or remove is shown as a warning and
				// gives false; changes made before it remain applied.
				JOptionPane.showMessageDialog(this, e.getMessage(), this.resourceBundle.getString("componentManager.title"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		// Properties other than "ComponentNetworks" are not saved here and report success.
		return true;
	}

	public void reload()
	{
		// The base properties are reloaded first, then the table is rebuilt from the agent.
		super.reload();
		this.loadTable();
	}

	class AddActionListener implements ActionListener
	{
		private JTable table;

		public AddActionListener(JTable table)
		{
			this.table = table;
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultTableModel dtm = (DefaultTableModel) (this.table.getModel());
			ComponentNetworkAgent compAgent = ComponentNetworkAgentPanel.this.getComponentNetwork();
			// A cancelled chooser or a path error leaves the table, the list and the flag
			// unchanged.
			if (compAgent == null)
				return;
			ComponentNetworkAgentPanel.this.needsToBeSaved = true; // need to save the component changes
			Vector rowValue = new Vector();
			rowValue.add(compAgent.getName());
			rowValue.add(compAgent.getSubDirectory());
			rowValue.add(compAgent.getIsComponentLibraryCopy().toString());
			dtm.addRow(rowValue);
			// The agent is appended to the list at the same position as the new row, keeping
			// indices aligned.
			ComponentNetworkAgentPanel.this.componentNetworkAgents.add(compAgent);
			this.table.getSelectionModel().setSelectionInterval(dtm.getRowCount() - 1,
				dtm.getRowCount() - 1);
			this.table.repaint();
		}
	}

	class RemoveActionListener implements ActionListener
	{
		private JTable table;

		public RemoveActionListener(JTable table)
		{
			super();
			this.table = table;
		}

		public void actionPerformed(ActionEvent e)
		{
			int index = this.table.getSelectedRow();
			// -1 means no row is selected; either case is logged and nothing is removed.
			if (index == -1 || index >= ComponentNetworkAgentPanel.this.componentNetworkAgents.size())
			{
				ComponentNetworkAgentPanel.log.error(
					"Selected component network does not exist in network");
				return;
			}
			ComponentNetworkAgent compAgent =
				(ComponentNetworkAgent) ComponentNetworkAgentPanel.this.componentNetworkAgents.get(index);
			// The agent is removed from the list and its row at the same index is removed next, so
			// the two stay aligned.
			ComponentNetworkAgentPanel.this.componentNetworkAgents.remove(compAgent);
			DefaultTableModel dtm = (DefaultTableModel) (this.table.getModel());
			dtm.removeRow(index);
			ComponentNetworkAgentPanel.this.needsToBeSaved = true; // we had a change to save
			// The row above the removed one is selected, or row 0 when the top row went: removing
			// row 2 of 3 selects row 1, and removing row 0 selects the new row 0. An emptied table
			// gets no selection.
			if (dtm.getRowCount() > 0)
			{
				int selectedRow = index - 1;
				if (selectedRow < 0)
				{
					selectedRow = 0;
				}
				this.table.getSelectionModel().setSelectionInterval(selectedRow,
					selectedRow);
			}
			this.table.repaint();
		}

	}

	/**
	 * Table model whose cells cannot be edited.
	 */
	private static class ReadOnlyTableModel extends SimpleTableModel
	{
		public ReadOnlyTableModel(Vector columnNames, Vector data)
		{
			super(columnNames, data);
		}

		/**
		 * Every cell reports as not editable, whatever its row or column.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}

}
