/*
 * Provides a modal dialog where the user picks a pair of agents and marks which message types each
 * one listens to from the other. The constructor takes the pair from a MessageDisplay, and jbInit
 * builds the layout and fills the two agent choices and the two message lists. Any change to a
 * choice or list sets hasChanged. OK and Apply first run validConnection, then updateMessages
 * turns the current selections into a MessageUpdate, drops updates that fail checkValidity and
 * applies the rest. Last, they update agentA's template policy and tell the AgentDisplayManager.
 * The dialog state is shared through hasChanged, updateList and two maps from short to full
 * message names.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.library.MessageLibrary;
import com.miretra.sdk.util.MessageListenersLibrary;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.log.LogManager;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog box for changing the messages between 
 * two agents.
 */

public class MessageEditor extends JDialog {
	
	public static final ResourceBundle messageEditorResources = ResourceBundle.getBundle("com.miretra.resources.MessageEditorResourceBundle");
	private static final LogManager log = new LogManager(MessageEditor.class);
	/**
	 * Initial size used to centre the dialog over its parent frame; it matches the minimums that
	 * SymComponent enforces.
	 */
	private static final Dimension SIZE = new Dimension(450, 500);

	/**
	 * The manager supplies all agent displays and looks agents up by name. It is also told when
	 * the editor closes and when listeners change.
	 */
	private AgentDisplayManager agentDisplayManager;
	/**
	 * agentA fills the left (upchain) column and agentB the right one; the choice handlers swap or
	 * replace them, so they are not fixed after construction.
	 */
	private AgentDisplay agentA;
	private AgentDisplay agentB;
	/**
	 * Pending MessageUpdate objects, drained in order by updateMessages.
	 */
	private LinkedList updateList = new LinkedList();
	/**
	 * Set by every user edit and by programmatic list selections; addUpdate only queues a snapshot
	 * while it is true.
	 */
	private boolean hasChanged = false;
	/**
	 * Map each short display name to the full message name it came from. Both are filled with the
	 * same pairs, so a later duplicate short name overwrites the earlier full name.
	 */
	private HashMap messagesbListensTo = new HashMap(20);
	private HashMap messagesaListensTo = new HashMap(20);
	
	private final static int MINIMUM_DIALOG_WIDTH = 450;
	private final static int MINIMUM_DIALOG_HEIGHT = 500;
	
	// object representing the name of the top template
	private final static Object TOP_TEMPLATE = "top.template";
	
	JPanel mainBottomPanel = new JPanel();
	JPanel mainTopPanel = new JPanel();
	JPanel northBottomJPanel = new JPanel();
	JPanel northTopJPanel = new JPanel();
	JPanel southBottomJPanel = new JPanel();
	JPanel southTopPanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	JButton okButton = new JButton();
	JButton applyButton = new JButton();
	JButton cancelButton = new JButton();
	JLabel filler1 = new JLabel(" ");
	JLabel filler2 = new JLabel(" ");
	JLabel filler3 = new JLabel(" ");
	JLabel filler4 = new JLabel(" ");
	JLabel filler5 = new JLabel(" ");

	JLabel aListensToLabel = new JLabel();
	JButton defaultMessages = new JButton();
	JButton deleteAll = new JButton();
	JLabel agentALabel = new JLabel();
	Choice agentBChoice = new Choice();
	JLabel agentBLabel = new JLabel();
	Choice agentAChoice = new Choice();
	JLabel bListensToLabel = new JLabel();
	JList bListensToList = new JList();
	JList aListensToList = new JList();

	/**
	 * Creates a new MessageEditor that will control which
	 * messages are communicated between the given 
	 * AgentDisplays.
	 */
	public MessageEditor(Frame frame, 
	                     AgentDisplayManager agentDisplayManager,
	                     MessageDisplay messageDisplay) {
		// True makes the dialog modal.
		super(frame, true);	
		this.agentDisplayManager = agentDisplayManager;
		this.agentA = messageDisplay.getUpchainAgent();
		// The second agent is whichever end of the displayed message link is not the upchain one.
		this.agentB = messageDisplay.getOtherAgent(agentA);
		// An exception from jbInit or centring is only printed, so the dialog can still be
		// returned partly built.
		try {
			jbInit();
			GUIUtil.centreWindow(this, SIZE, frame.getBounds());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the upchain agent for this message editor.
	 *
	 * @return the upchain agent for this message editor.
	 */
	public AgentDisplay getUpchainAgent() {
		return agentA;
	}

	/**
	 * Returns the other agent for this message editor.
	 *
	 * @return the other agent for this message editor.
	 */
	public AgentDisplay getOtherAgent() {
		return agentB;
	}

	private void jbInit() throws Exception {
		defaultMessages.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					defaultMessages_actionPerformed(event);
				}
			});

		// Enter on a focused button runs the same handler as a click, passing a null event; no
		// handler reads its event.
		defaultMessages.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
						defaultMessages_actionPerformed(null);
					}
				}
		});

		deleteAll.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					deleteAll_actionPerformed(event);
				}
			});

		deleteAll.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
						deleteAll_actionPerformed(null);
					}
				}
		});

		agentAChoice.addItemListener(new ItemListener()
			{	
				public void itemStateChanged(ItemEvent event)
				{
					agentAChoice_itemStateChanged(event);
				}
			});

		agentBChoice.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					agentBChoice_itemStateChanged(event);
				}
			});

		// Both lists fire on programmatic selection changes too, so the init and reload methods
		// also set hasChanged.
		bListensToList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event) {
				bListensToList_itemStateChanged(event);
			}
		});

		aListensToList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event) {
				aListensToList_itemStateChanged(event);
			}
			
		});
	
		okButton.setText(messageEditorResources.getString("ME_OK")); 
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					okButton_actionPerformed(event);
				}
			});

		okButton.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
						okButton_actionPerformed(null);
					}
				}
			});

		applyButton.setText(messageEditorResources.getString("ME_APPLY")); 
		applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					applyButton_actionPerformed(event);
				}
			});

		applyButton.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
						applyButton_actionPerformed(null);
					}
				}
			});

		cancelButton.setText(messageEditorResources.getString("ME_CANCEL")); 
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					cancelButton_actionPerformed(event);
				}
			});

		cancelButton.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent keyEvent) {
					if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
						cancelButton_actionPerformed(null);
					}	
				}
			});

		aListensToLabel.setText(messageEditorResources.getString("ME_LISTENSTO"));
		defaultMessages.setText(messageEditorResources.getString("ME_DEFAULT_MESSAGES"));
		deleteAll.setText(messageEditorResources.getString("ME_DELETE_ALL_MESSAGES")); 
		agentALabel.setText(messageEditorResources.getString("ME_AGENT_UPCHAIN")); 
		agentBLabel.setText(messageEditorResources.getString("ME_AGENT_DOWNCHAIN")); 
		bListensToLabel.setText(messageEditorResources.getString("ME_LISTENSTO")); 
		addWindowListener(new WindowAdapter() {	
				public void windowClosing(WindowEvent event) {
					this_windowClosing(event);
				}
			});
		
		SymComponent aSymComponent = new SymComponent();
		addComponentListener(aSymComponent);

		mainTopPanel.setBackground(SystemColor.activeCaptionBorder);
		northBottomJPanel.setBackground(SystemColor.activeCaption);
		northTopJPanel.setBackground(SystemColor.activeCaptionBorder);
		southBottomJPanel.setBackground(SystemColor.activeCaption);
		southTopPanel.setBackground(SystemColor.activeCaptionBorder);

		// Content pane rows: row 1 nests the agent choices (north) above the two message lists
		// (south) and the two action buttons; row 2 holds OK, Apply and Cancel.
		getContentPane().setLayout(new GridBagLayout());
		mainBottomPanel.setLayout(new GridBagLayout());
		mainTopPanel.setLayout(new GridBagLayout());
		northBottomJPanel.setLayout(new GridBagLayout());
		northTopJPanel.setLayout(new GridBagLayout());
		southBottomJPanel.setLayout(new GridBagLayout());
		southTopPanel.setLayout(new GridBagLayout());
		buttonPanel.setLayout(new GridBagLayout());

		getContentPane().add(mainBottomPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 0, 7), 0, 0));
		mainBottomPanel.add(mainTopPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		mainTopPanel.add(northBottomJPanel, new GridBagConstraints(1, 1, 5, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		northBottomJPanel.add(northTopJPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		northTopJPanel.add(agentALabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 7, 0, 0), 0, 0));
		northTopJPanel.add(agentAChoice, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 6, 11, -7), 0, 0));
		northTopJPanel.add(agentBLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 18, 0, 0), 0, 0));
		northTopJPanel.add(agentBChoice, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 18, 11, 5), 0, 0));
		mainTopPanel.add(southBottomJPanel, new GridBagConstraints(1, 2, 5, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
		southBottomJPanel.add(southTopPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		southTopPanel.add(aListensToLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 7, 0, 0), 0, 0));
		southTopPanel.add(aListensToList, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 6, 11, 5), 0, 0));
		southTopPanel.add(bListensToLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		southTopPanel.add(bListensToList, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 6, 11, 5), 0, 0));
		// Weighted fillers on each side keep the two action buttons centred as the dialog widens;
		// filler2 spaces them apart.
		mainTopPanel.add(filler1, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainTopPanel.add(defaultMessages, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 1, 1));
		mainTopPanel.add(filler2, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainTopPanel.add(deleteAll, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 1, 1));
		mainTopPanel.add(filler3, new GridBagConstraints(5, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 7, 7), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 7, 7), 0, 0));
		// filler4 and filler5 share the spare width, centring the three buttons.
		buttonPanel.add(filler4, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(okButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 1));
		buttonPanel.add(applyButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 1, 1));
		buttonPanel.add(cancelButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 1, 1));
		buttonPanel.add(filler5, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		setTitle(messageEditorResources.getString("ME_MESSAGE_EDITOR")); 
		// Packs before the lists and choices are filled; initAgentListTitles packs again once the
		// labels are final.
		pack();
		setResizable(true);
		// initMessageLists depends on agentA and agentB already being set by the constructor.
		initAgentChoice();
		initMessageLists();
		initAgentListTitles();
	}

	void okButton_actionPerformed(ActionEvent event) {
		// The dialog stays open if the connection is rejected or any queued update fails its
		// validity check.
		if (validConnection(this, agentA, agentB) && updateMessages()) {
			// update the agent policy in the template manager
			try {
				// Only agentA's policy is pushed; a TemplateException is logged and does not stop
				// the dialog from closing.
				TemplateManager.getInstance().updateAgentPolicy(agentA.getAgent());
			} catch (TemplateException e) {
				log.error(e.toString());
			}
			dispose();
			agentDisplayManager.messageEditorClosing(this);
		}
	}
    
	void cancelButton_actionPerformed(ActionEvent event) {
		dispose();
		agentDisplayManager.messageEditorClosing(this);
	}
    
	/**
	 * Unlike OK, the result of updateMessages does not gate the later steps, and dispose is not
	 * called, so the dialog stays open after the manager is notified.
	 */
	void applyButton_actionPerformed(ActionEvent event) {
		if (validConnection(this, agentA, agentB)) {
			updateMessages();
			// update the agent policy in the template manager
			try {
				TemplateManager.getInstance().updateAgentPolicy(agentA.getAgent());
			} catch (TemplateException e) {
				log.error(e.toString());
			}
			agentDisplayManager.messageEditorClosing(this);
		}
	}

	void this_windowClosing(WindowEvent event){
		dispose();
		agentDisplayManager.messageEditorClosing(this);
	}

	/**
	 * Cuts the text between the last '.' and the first occurrence of the ME_MESSAGE resource
	 * string. For example, if that string were "Message", "a.b.PingMessage" gives "Ping". The name
	 * must contain that string after its last dot; otherwise substring throws.
	 */
	private String getMessageName(String fullMessageName) {
		return fullMessageName.substring(
		  fullMessageName.lastIndexOf('.') + 1,
		  fullMessageName.indexOf(messageEditorResources.getString("ME_MESSAGE")) 
		);
	}

	/**
	 * Selects in listbox the messages that agent2 sends out to agent1, which are the messages
	 * agent1 listens to from agent2. Each outbound message object's class name is cut down to its
	 * short name.
	 */
	private void selectMessagesBetweenAgents(JList listbox, 
	                                         AgentDisplay agent1, 
	                                         AgentDisplay agent2) {
		Vector messages = 
		  agent2.getAgent().getOutboundMessagesTo(agent1.getAgent());
		// Clears first so that selections left from a previous agent pair do not remain.
		listbox.clearSelection();
		Iterator messageIterator = messages.iterator();
		while (messageIterator.hasNext()) {
			Object messageObject = messageIterator.next();
			String message = 
			  getMessageName(messageObject.getClass().getName());
			addSelection(listbox, message);
		}
	}

	/**
	 * Both lists show the same alphabetized names from MessageLibrary; the maps record how to get
	 * back to the full names for MessageUpdate.
	 */
	private void initMessageLists() {
		Vector messages = MessageLibrary.getAlphabetizedKnownMessages();
		Vector messageNames = new Vector(messages.size());
		Iterator messageIterator = messages.iterator();
		while (messageIterator.hasNext()) {
			String fullMessageName = (String) messageIterator.next();
			String messageName = getMessageName(fullMessageName);
			messageNames.add(messageName);
			messagesbListensTo.put(messageName, fullMessageName);
			messagesaListensTo.put(messageName, fullMessageName); 
		}
		bListensToList.setListData(messageNames);
		aListensToList.setListData(messageNames);
		// The argument order flips so each list shows what its own agent hears from the other.
		selectMessagesBetweenAgents(aListensToList, agentA, agentB);
		selectMessagesBetweenAgents(bListensToList, agentB, agentA);
	}

	/**
	 * Both choices list every agent name from the manager, sorted, and then show the current pair.
	 */
	private void initAgentChoice() {
		Vector agentNames = new Vector();
		Enumeration e = agentDisplayManager.getAgentDisplays();
		while (e.hasMoreElements()) {
			agentNames.add(((AgentDisplay) e.nextElement()).getAgent().getName());
		}
		Collections.sort(agentNames);
		e = agentNames.elements();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			agentAChoice.add(name);
			agentBChoice.add(name);
		}
		agentAChoice.select(agentA.getAgent().getName());
		agentBChoice.select(agentB.getAgent().getName());
	}

	/**
	 * Selects the given message in the given listbox
	 */
	void addSelection(JList listbox, String message) {
		for (int messageNameIndex = 0; messageNameIndex < listbox.getModel().getSize(); messageNameIndex++) {
			if (((String) listbox.getModel().getElementAt(messageNameIndex)).equals(message)) {
				listbox.addSelectionInterval(messageNameIndex, messageNameIndex);
				break;
			}
		}
	}

	/**
	 * The upchain/downchain labels are used only when both agents are AASAPAgent; any other pair
	 * gets the ME_AGENT_B and ME_AGENT_A labels.
	 */
	void initAgentListTitles() {
		if (agentA.getAgent() instanceof AASAPAgent &&
		  agentB.getAgent() instanceof AASAPAgent) {
			agentALabel.setText(messageEditorResources.getString("ME_AGENT_UPCHAIN")); 
			agentBLabel.setText(messageEditorResources.getString("ME_AGENT_DOWNCHAIN")); 
		}
		else {
			agentALabel.setText(messageEditorResources.getString("ME_AGENT_B")); 
			agentBLabel.setText(messageEditorResources.getString("ME_AGENT_A")); 
		}
		//this repack sets the components back to their preferred sizes.
		pack();
	}
	
	/**
	 * Clears both lists, then selects the messages MessageListenersLibrary lists for agentA as
	 * upchain and agentB as downchain. The full names it returns are cut to short names before
	 * matching.
	 */
	void defaultMessages_actionPerformed(ActionEvent event) {
		deleteAll_actionPerformed(null);
		String[] aListensToMessages = 
		  MessageListenersLibrary.getUpchainListensToMessageSet(agentA.getAgent());
		String[] bListensToMessages = 
		  MessageListenersLibrary.getDownchainListensToMessageSet(agentB.getAgent());
	
		aListensToList.clearSelection();
		bListensToList.clearSelection();

		for (int a = 0; a < aListensToMessages.length; a++) {
			addSelection(aListensToList, getMessageName(aListensToMessages[a]));
		}

		for (int b = 0; b < bListensToMessages.length; b++) {
			addSelection(bListensToList, getMessageName(bListensToMessages[b]));
		}
	}

	/**
	 * Clearing an already empty selection fires no list event, so hasChanged is set here
	 * explicitly to make the empty result count as an edit.
	 */
	void deleteAll_actionPerformed(ActionEvent event) {
		bListensToList.clearSelection();
		aListensToList.clearSelection();
		hasChanged = true;
	}
	
	/**
	 * Checks to ensure that the given components may be
	 * be connected together.
	 *   <br>
	 * Notifies the user and returns false if the given
	 * components may NOT be connected. 
	 */
	public static boolean validConnection(
	  JDialog parent, AgentDisplay agent1, AgentDisplay agent2) {
		// Only agent1 is tested here, so the order of the two arguments matters.
		if (agent1.getAgent() instanceof ComponentNetworkAgent) {
			JOptionPane.showMessageDialog(parent,
			  messageEditorResources.getString("ME_COMPONENT_ERROR"),
			  messageEditorResources.getString("ME_MESSAGE_EDITOR"),
			  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (agent1.getAgent() instanceof TemplatizedAgent &&
				 TOP_TEMPLATE.equals(
				  ((TemplatizedAgent) agent1.getAgent()).getTemplateName()) &&
				 agent2.getAgent() instanceof AASAPAgent) {
			// A top-template agent may have one downchain. For example, if it already has
			// downchain X, pairing it with Y is refused, while pairing it with X again or with
			// anything when it has none is allowed.
			Vector downchainDowns = agent1.getDownchains();
			if (downchainDowns.size() > 0 &&
				!downchainDowns.contains(agent2.getAgent())) {
				JOptionPane.showMessageDialog(parent,
				  messageEditorResources.getString("ME_MULTIPLE_DOWNCHAINS_FOR_TOP_ERROR"),
				  messageEditorResources.getString("ME_MESSAGE_EDITOR"),
				  JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else {
				return true;
			}
		}
		else {
			return true;
		}
	}

	// Applies the pending updates; returns false if any of them was rejected as invalid.
	private boolean updateMessages() {
		// Snapshots the current pair first, so unsaved edits become part of this pass.
		addUpdate();
		// Taken before invalid entries are dropped, so the manager is notified whenever anything
		// was queued.
		boolean hasUpdates = updateList.size() > 0;

		boolean success = true;
		// Removing an entry shifts the later ones down, so i is stepped back to test the entry
		// that moved into slot i. With [u0, u1, u2] and u1 invalid, u1 is removed and i returns to
		// 1, now pointing at u2. Each failing check shows its own dialog.
		for (int i = 0; i < updateList.size(); i++) {
			if (!((MessageUpdate) updateList.get(i)).checkValidity()) {
				updateList.remove(i);
				i--;
				success = false;
			}
		}

		// Applies the surviving updates in the order they were queued and empties the queue.
		while (updateList.size() > 0) {
			((MessageUpdate) updateList.removeFirst()).update();
		}

		// This notifies the other (non-message editor) windows of the change.
		if (hasUpdates) {
			agentDisplayManager.makeDirtyAndNotify();
		}
		return success;
	}
	
	/**
	 * Matches by reference in either orientation, since swapping the two choices can reverse the
	 * pair. It removes only the first match; breaking right after the removal keeps the iterator
	 * from being used on the changed list.
	 */
	void removeCurrentFromUpdate() {
		Iterator updateIterator = updateList.iterator();
		while (updateIterator.hasNext()) {
			MessageUpdate messageUpdate = (MessageUpdate) updateIterator.next();
			if ((messageUpdate.agentA == agentA && messageUpdate.agentB == agentB) ||
			  (messageUpdate.agentB == agentA && messageUpdate.agentA == agentB)) {
			    updateList.remove(messageUpdate);
			    break; 
			  } 
		}
	}

	/**
	 * Keeps at most one pending snapshot per agent pair by replacing any older one, and resets the
	 * flag so a repeated call adds nothing until the next edit.
	 */
	void addUpdate() {
		if (hasChanged) {
			hasChanged = false;
			removeCurrentFromUpdate();
			updateList.add(new MessageUpdate(agentA, agentB));
		}
	}

	void agentAChoice_itemStateChanged(ItemEvent event) {
		hasChanged = true;
		String choice = (String) event.getItem();
		// Picking the agent already shown on the other side swaps the pair. For example, with
		// A=alpha and B=beta, choosing beta for A sets the B choice to alpha, agentB to alpha and
		// agentA to beta.
		if (choice.equals(agentBChoice.getSelectedItem())) {
			agentBChoice.select(agentA.getAgent().getName());
			agentB = agentA;
			agentA = agentDisplayManager.getAgent(choice);
		}
		else {
			// Any other pick replaces agentA by name lookup, and both lists are reloaded from the
			// new pair's current outbound messages.
			agentA = agentDisplayManager.getAgent(choice);
			selectMessagesBetweenAgents(bListensToList, agentB, agentA);
			selectMessagesBetweenAgents(aListensToList, agentA, agentB);
		}
		initAgentListTitles();
	}

	void agentBChoice_itemStateChanged(ItemEvent event) {
		hasChanged = true;
		String choice = (String) event.getItem();
		// Mirror of the agentA handler: choosing the name shown for A swaps the pair, and any
		// other name replaces agentB and reloads both lists.
		if (choice.equals(agentAChoice.getSelectedItem())) {
			agentAChoice.select(agentB.getAgent().getName());
			agentA = agentB;
			agentB = agentDisplayManager.getAgent(choice);
		}
		else {
			agentB = agentDisplayManager.getAgent(choice);
			selectMessagesBetweenAgents(bListensToList, agentB, agentA);
			selectMessagesBetweenAgents(aListensToList, agentA, agentB);
		}
		initAgentListTitles();
	}

	void bListensToList_itemStateChanged(ListSelectionEvent event) {
		hasChanged = true;
	}

	void aListensToList_itemStateChanged(ListSelectionEvent event) {
		hasChanged = true;
	}

	/**
	 * Holds a snapshot, taken when it is built, of one agent pair and the full names selected in
	 * each list; later list edits do not change it.
	 */
	class MessageUpdate {
		AgentDisplay agentA;
		AgentDisplay agentB;
		ArrayList bListensToMessages;
		ArrayList aListensToMessages;

		MessageUpdate(AgentDisplay a, AgentDisplay b) {
			this.bListensToMessages = new ArrayList();
			this.aListensToMessages = new ArrayList();
			this.agentA = a;
			this.agentB = b;

			Object[] bMessages = bListensToList.getSelectedValues();
			for (int i = 0; i < bMessages.length; i++) {
				// The selected short names are mapped back to full names; a name missing from the
				// map would be stored as null.
				bListensToMessages.add((String) messagesbListensTo.get(bMessages[i]));
			}

			Object[] aMessages = aListensToList.getSelectedValues();
			for (int i = 0; i < aMessages.length; i++) {
				aListensToMessages.add((String) messagesaListensTo.get(aMessages[i]));
			} 	
		}

		void update() {
			// All listening in both directions is removed before the selected messages are added
			// back, so deselected messages are gone after the update.
			agentA.removeListenTo(agentB);
			agentB.removeListenTo(agentA);

			Iterator aIterator = aListensToMessages.iterator();
			while (aIterator.hasNext()) {
				// Each message in agentA's list registers agentA as a listener on agentB for that
				// message; the next loop does the reverse for agentB's list.
				agentB.addListener(agentA, (String) aIterator.next());	
			}

			Iterator bIterator = bListensToMessages.iterator();
			while (bIterator.hasNext()) {
				agentA.addListener(agentB, (String) bIterator.next());
			}
		}

		/**
		 * Rejects a pair whose agents share an address. It also rejects a full message name
		 * selected in both lists, except for the standard messages skipped below. The
		 * dialog names the clashing full name.
		 */
		boolean checkValidity() {
			// Addresses are compared with equals, so two different displays of the same address
			// are also refused.
			if (agentA.getAgent().getAddress().equals(agentB.getAgent().getAddress())) {
				new MessageDialog(messageEditorResources.getString("ME_ERROR_TITLE"), messageEditorResources.getString("ME_ERROR_SEND_TO_SELF"));
				return false;
			}

			Iterator aIterator = aListensToMessages.iterator();
			while (aIterator.hasNext()) {
				String aListensToMessage = (String) aIterator.next();
				// The skip test compares short names, but the clash test below compares full
				// names.
				String name = getMessageName(aListensToMessage);
				// standard messages are skipped by the check
				if (name.equals(messageEditorResources.getString("ME_STANDARD")) || 
				  name.equals(messageEditorResources.getString("ME_GET")) ||
				  name.equals(messageEditorResources.getString("ME_SET")) || 
				  name.equals(messageEditorResources.getString("ME_INITIATEINTERPRETATION"))) {
					continue;
				}
				// Each remaining message of agentA is checked against every message of agentB, so
				// the check stops at the first clash it finds.
				Iterator bIterator = bListensToMessages.iterator();
				while (bIterator.hasNext()) {
					String bListensToMessage = (String) bIterator.next();
					if (bListensToMessage.equals(aListensToMessage)) {
						new MessageDialog(messageEditorResources.getString("ME_ERROR_TITLE"),
                                                          messageEditorResources.getString("ME_ERROR_SEND_AND_RECEIVE_SAME_MESSAGE") +
						   " (" + bListensToMessage + ")");
						return false;
					}
				}
			}		
			return true;
		}
	}

	/**
	 * Handles resize events: a width below MINIMUM_DIALOG_WIDTH or a height below
	 * MINIMUM_DIALOG_HEIGHT is set back to that minimum. Each check uses the size read before
	 * either setSize call.
	 */
	class SymComponent extends ComponentAdapter {
		public void componentResized(ComponentEvent event){
			Dimension size = getSize();
			if (size.width < MINIMUM_DIALOG_WIDTH){
				setSize(MINIMUM_DIALOG_WIDTH, size.height);
			}
			if (size.height < MINIMUM_DIALOG_HEIGHT) {
				setSize(size.width, MINIMUM_DIALOG_HEIGHT);
			}
		}
	}
}
