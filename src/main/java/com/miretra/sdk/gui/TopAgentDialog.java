/*
 * Shows a modal dialog for choosing a network's top agent from its AASAP agents. initialize
 * filters and sorts the network's non-component agents, fills an editable combo box with their
 * names in that order, preselects the current top agent and blocks until OK or Cancel hides the
 * dialog. ok maps the selected index back into the same list and stores that agent's address with
 * setTopAgent. The caller then reads isSucessful to learn whether a new top agent was set.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class TopAgentDialog extends JDialog {
	private static LogManager log = new LogManager(TopAgentDialog.class);

	public static final ResourceBundle resources = ResourceBundle
			.getBundle("com.miretra.resources.ComponentResourceBundle");

	private static Border border = BorderFactory.createEmptyBorder();

	/**
	 * Both are set by initialize and read by ok, so ok depends on initialize having run; combo box
	 * indices match positions in agents.
	 */
	private NetworkTable network = null;
	private List agents = null;

	/**
	 * Reset to false on each initialize and set true only by ok after setTopAgent, so Cancel or
	 * closing the window leaves it false.
	 */
	private boolean isSucessful = false;
	
	private JPanel topPanel = null;

	private JPanel topAgentPanel = null;
	  
	private JTextArea topAgentPanelLabel = null;

	private JComboBox topAgentComboBox = null;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonsPanel = null;

	/**
	 * The parent must be non-null, since its bounds are used to centre the dialog.
	 */
	public TopAgentDialog(Frame parent) {
		super(parent);
		init();
		GUIUtil.centreWindow(this, new Dimension(400, 302), parent.getBounds());
	}

	public void initialize(NetworkTable network) {
		this.network = network;
		// Holds the same list object getNonComponentAgents returned, filtered and sorted in place
		// by removeNonAASAPAgents.
		this.agents = removeNonAASAPAgents(network.getNonComponentAgents());
		
		Agent topAgent = ComponentNetworkAgent.getTopAgent(this.network);
		AgentAddress topAgentAddress = null;

		if (topAgent != null) {
			topAgentAddress = topAgent.getAddress();
		}
		
		getTopAgentComboBox().removeAllItems();

		// Stays -1 when there is no top agent or it is not among the filtered agents; no explicit
		// selection is then made.
		int index = -1;
		
		for (int i = 0; i < agents.size(); i++)
		{
			Agent a = (Agent)agents.get(i);
			getTopAgentComboBox().addItem(a.getName());
			
			// Matched by address with equals, so an equal address held by another Agent instance
			// still selects the row.
			if (topAgentAddress != null && a.getAddress().equals(topAgentAddress))
			{
				index = i;
			}	
		}
		
		if (index != -1)
		{
			getTopAgentComboBox().setSelectedIndex(index);
		}
		
		isSucessful = false;
		
		pack();
		repaint();
		setModal(true);
		setVisible(true);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getTopAgentComboBox().requestFocus();
			}
		});
	}

	/**
	 * removes all non-AASAP agents from list and sorts the list,
	 * returns sorted list of AASAP agents.
	 */
	private List removeNonAASAPAgents(List agents) {
		// Iterator.remove lets entries be dropped while walking; ActuationAgent instances are
		// removed even when they are also AASAPAgent instances.
		for (Iterator iter = agents.iterator(); iter.hasNext();) {
			Agent agent = (Agent) iter.next();
			if (!(agent instanceof AASAPAgent)
					|| (agent instanceof ActuationAgent)) {
				iter.remove();
			}
		}
		// Sorting after filtering fixes both the order the combo box shows and the order ok
		// indexes into.
		Collections.sort(agents, AgentList.comparator);
		return agents;
	}

	private void init() {
		setBackground(SystemColor.activeCaptionBorder);
		setTitle(resources.getString("STA_TITLE"));

		getContentPane().add(getTopPanel());
		getTopAgentPanelLabel().setText(resources.getString("STA_MESSAGE"));
		
		initConnections();
	}

	private void initConnections() {
		getOKButton().addActionListener(eventHandler);
		getCancelButton().addActionListener(eventHandler);
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(resources.getString("ED_CANCEL"));
			cancelButton.setActionCommand(resources.getString("ED_CANCEL"));
		}
		return cancelButton;
	}

	private JButton getOKButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(resources.getString("ED_OK"));
			okButton.setActionCommand(resources.getString("ED_OK"));
		}
		return okButton;
	}

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
			getButtonsPanel().add(getOKButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}
	
	private JTextArea getTopAgentPanelLabel()
	{
		if (topAgentPanelLabel == null)
		{
			topAgentPanelLabel = new JTextArea();
			topAgentPanelLabel.setEditable(false);
			topAgentPanelLabel.setBackground(SystemColor.activeCaptionBorder);
			topAgentPanelLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		}
		return topAgentPanelLabel;
	}

	private JComboBox getTopAgentComboBox() {
		if (topAgentComboBox == null) {
			topAgentComboBox = new JComboBox();
			// Editable, so typed text that matches no item leaves a selected index of -1, which ok
			// rejects.
			topAgentComboBox.setEditable(true);
			}
		return topAgentComboBox;
	}

	private JPanel getTopAgentPanel() {
		if (topAgentPanel == null) {
			topAgentPanel = new JPanel();
			topAgentPanel.setLayout(new BorderLayout(0,8));
			topAgentPanel
					.setBorder(BorderFactory.createTitledBorder(border));

			// Empty label that only fills the north slot above the message text.
			topAgentPanel.add(new JLabel(), BorderLayout.NORTH);
			topAgentPanel.add(getTopAgentPanelLabel(), BorderLayout.CENTER);
			topAgentPanel.add(getTopAgentComboBox(), BorderLayout.SOUTH);
		}
		return topAgentPanel;
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
	
			topPanel.setLayout(new BorderLayout(0,8));
	        topPanel.setBorder(BorderFactory.createTitledBorder(border));
            topPanel.add(getTopAgentPanel(), BorderLayout.NORTH);
            topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
	}
		return topPanel;
	}

	private void cancel() {
		setVisible(false);
	}

	private void ok() {
		int index = getTopAgentComboBox().getSelectedIndex();
		// Guards against -1 from an empty list or typed text; on failure only an error is logged
		// and the dialog stays open for another choice.
		if (index >= 0 && index < agents.size()) {
			network.setTopAgent(((Agent)agents.get(index)).getAddress());
			log.info("Setting a new Top Agent: " + ((Agent)agents.get(index)).getAddress().toString());
			setVisible(false);
			isSucessful = true;
		} 
		else {
			log.error("Could not set Top Agent for network");
		}
	}

	public boolean isSucessful()
	{
		return isSucessful;
	}

	/**
	 * Sends OK and Cancel clicks to ok and cancel by comparing the event source with the lazily
	 * created buttons.
	 */
	class EventHandler implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == getOKButton())
				ok();
			else if (evt.getSource() == getCancelButton())
				cancel();
		}
	}

	EventHandler eventHandler = new EventHandler();

}
