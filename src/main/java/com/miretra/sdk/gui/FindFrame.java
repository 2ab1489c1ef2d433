/*
 * Provides an AWT search window over the agents that an AgentDisplayManager shows. Typed text is
 * matched either against agent names alone or also against each agent's introspected property
 * values. Pressing Search, or Enter in the text field or on the Search button, runs one of the two
 * scans. Both scans lowercase the text and the candidates unless Match case is ticked, fill the
 * result list with the sorted names of the matches, and pass the same agents to the manager to
 * select. Double-clicking a result opens the manager's agent dialog and focuses that agent, and
 * closing the window notifies the manager before disposing it.
 */
package com.miretra.sdk.gui;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.Domain;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.GUIUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class FindFrame extends Frame {
	/**
	 * Holds all of the strings associated with the MessageEditor.
	 */
	public static final ResourceBundle findFrameResources = ResourceBundle
			.getBundle("com.miretra.resources.MessageEditorResourceBundle");

	AdminGUI gui = null;
	/**
	 * Supplies agent displays, domains and selection; only the one-argument constructor sets it,
	 * and every event handler below dereferences it.
	 */
	AgentDisplayManager manager = null;
	Checkbox agentNamesOnly = new Checkbox();
	Checkbox allAgentFields = new Checkbox();
	/**
	 * Makes the two scope checkboxes mutually exclusive, with names-only chosen at startup.
	 */
	CheckboxGroup searchType = new CheckboxGroup();
	Panel bottomSearchPanel = new Panel();
	Panel topSearchPanel = new Panel();
	Label searchPanelLabel = new Label();
	Button searchButton = new Button();
	Button gotoButton = new Button();
	Button closeButton = new Button();
	Label searchLabel = new Label();
	/**
	 * Holds every agent name from initAgentList and follows the result list's selection.
	 */
	Choice agentChoice = new Choice();
	TextField grepText = new TextField();
	List resultList = new List();
	Label agentsLabel = new Label();
	Checkbox matchCaseCheckbox = new Checkbox();

	/**
	 * Builds the widgets, then centres a 400 by 302 window on the admin GUI's bounds; any
	 * exception is printed and leaves the frame only partly built.
	 */
	public FindFrame() {
		try {
			jbInit();
			GUIUtil.centreWindow(this, new Dimension(400, 302), IDE.instance.getAdminGUI().getBounds());
			GUIUtil.initFrameIcon(this, "/resources/find_agent.gif");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The layout constructor runs first, so manager is still null during jbInit; it is assigned
	 * before initAgentList, which reads displays from it.
	 */
	public FindFrame(AgentDisplayManager paramManager) {
		this();
		manager = paramManager;
		initAgentList();
	}

	/**
	 * Uses absolute positioning (null layout), and the fixed arithmetic below assumes a window 400
	 * pixels wide.
	 */
	private void jbInit() throws Exception {
		setLayout(null);
		setBackground(SystemColor.activeCaptionBorder);
		setResizable(false);
		setFont(new Font(findFrameResources.getString("FF_DIALOG"), Font.PLAIN, 12));
		agentNamesOnly.setCheckboxGroup(searchType);
		allAgentFields.setCheckboxGroup(searchType);
		searchType.setSelectedCheckbox(agentNamesOnly);
		setTitle(findFrameResources.getString("FF_FIND"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		add(searchLabel);
		searchLabel.setText(findFrameResources.getString("FF_TEXT_SEARCH_FOR"));
		int labelWidth = GUIUtil.getLabelWidth(this, searchLabel);
		searchLabel.setBounds(12, 30, labelWidth, 21);
		add(grepText);
		// The field starts 12 pixels right of the label and leaves 123 pixels on its right; for a
		// 60-pixel label gPos is 84 and the field is 400 - 207 = 193 wide.
		int gPos = 12 + labelWidth + 12;
		grepText.setBounds(gPos, 30, 400 - (gPos + 12 + 100 + 11), 21);
		grepText.requestFocus();
		// Enter here or on the focused Search button runs the search with a null event, which the
		// handler never reads.
		grepText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					searchButton_actionPerformed(null);
			}
		});
		searchButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					searchButton_actionPerformed(null);
			}
		});
		add(matchCaseCheckbox);
		matchCaseCheckbox.setBounds(gPos, 30 + 21 + 2, 150, 15);
		matchCaseCheckbox.setLabel(findFrameResources.getString("FF_MATCH_CASE"));

		add(searchPanelLabel);
		searchPanelLabel.setText(findFrameResources.getString("FF_SEARCH_PANEL_LABEL"));
		labelWidth = GUIUtil.getLabelWidth(this, searchPanelLabel);
		searchPanelLabel.setBounds(18, 50 + 30, GUIUtil.getWidthWithBuffer(labelWidth), 15);
		add(bottomSearchPanel);
		// The outer panel's colour shows as a 2-pixel frame around the inner panel, which is inset
		// by 2 on each side (376 - 4 = 372, 43 - 4 = 39).
		bottomSearchPanel.setBounds(12, 87, 376, 43);
		bottomSearchPanel.setBackground(SystemColor.activeCaption);
		bottomSearchPanel.setLayout(null);
		bottomSearchPanel.add(topSearchPanel);
		topSearchPanel.setBackground(SystemColor.activeCaptionBorder);
		topSearchPanel.setBounds(2, 2, 372, 39);
		topSearchPanel.setLayout(null);
		topSearchPanel.add(agentNamesOnly);
		agentNamesOnly.setBounds(12, 12, 188, 15);
		agentNamesOnly.setLabel(findFrameResources.getString("FF_AGENT_NAMES_ONLY"));
		topSearchPanel.add(allAgentFields);
		allAgentFields.setBounds(212, 12, 176, 15);
		allAgentFields.setLabel(findFrameResources.getString("FF_ALL_AGENT_FIELDS"));
		add(agentsLabel);
		agentsLabel.setBounds(12, 142, 50, 15);
		agentsLabel.setText(findFrameResources.getString("FF_AGENTS_CONTAINING_TEXT"));
		add(resultList);
		resultList.setBounds(12, 159, 376, 90);
		// Activating an item (double-click or Enter) opens that agent; a plain selection change
		// only syncs agentChoice.
		resultList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resultList_actionPerformed(e);
			}
		});
		resultList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				resultList_itemStateChanged(e);
			}
		});
		add(searchButton);
		searchButton.setBounds(90, 266, 100, 25);
		searchButton.setLabel(findFrameResources.getString("FF_SEARCH"));
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed(e);
			}
		});
		add(closeButton);
		closeButton.setBounds(210, 266, 100, 25);
		closeButton.setLabel(findFrameResources.getString("FF_CLOSE"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButton_actionPerformed(e);
			}
		});
		closeButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					closeButton_actionPerformed(null);
			}
		});
	}

	/**
	 * Notifies the manager, then releases the window's native resources; the Close button and
	 * Enter on it take the same path.
	 */
	void this_windowClosing(WindowEvent e) {
		manager.findWindowClosing();
		dispose();

	}

	void closeButton_actionPerformed(ActionEvent e) {
		manager.findWindowClosing();
		dispose();
	}

	/**
	 * Does nothing when the text is empty or only whitespace, yet the untrimmed text is what gets
	 * searched, so surrounding spaces must match too; the else binds to the inner if, so the
	 * all-fields scan runs only when that box is selected.
	 */
	void searchButton_actionPerformed(ActionEvent e) {
		if (grepText.getText().trim().length() > 0)
			if (searchType.getSelectedCheckbox() == allAgentFields)
				findInAllFields();
			else
				findInAgentNames();
	}

	/**
	 * Substring test over every display's agent name: lastIndexOf returns -1 only when grepStr is
	 * absent. With Match case off, "Mail" becomes "mail" and matches "EmailAgent" through
	 * "emailagent".
	 */
	private void findInAgentNames() {
		String grepStr = grepText.getText();
		if (matchCaseCheckbox.getState() == false) {
			grepStr = grepStr.toLowerCase();
		}

		// The searching message is cleared again once the scan ends, and the results or the
		// no-result text take its place.
		resultList.removeAll();
		resultList.add(findFrameResources.getString("FF_START_SEARCH_TXT"));

		Vector res = new Vector();
		Enumeration ei = manager.getAgentDisplays();
		while (ei.hasMoreElements()) {
			AgentDisplay ad = (AgentDisplay) ei.nextElement();
			String agentName = ad.getAgent().getName();
			if (matchCaseCheckbox.getState() == false) {
				agentName = agentName.toLowerCase();
			}

			int index = agentName.lastIndexOf(grepStr);
			if (index > -1) {
				res.add(ad.getAgent());
			}
		}
		resultList.removeAll();
		if (res.size() == 0) {
			resultList.add(findFrameResources.getString("FF_NO_RESULT_TXT"));
		} else {
			// sort the agents.
			Collections.sort(res, new AgentInfoComparator());

			for (int i = 0; i < res.size(); i++) {
				resultList.add(((Agent) res.elementAt(i)).getName());
			}
			// Selection happens only when something matched; an empty result leaves the manager's
			// current selection untouched.
			manager.selectAgents(res);
		}
	}

	/**
	 * Like the name search, but an agent whose name does not match is tested property by property,
	 * and agents are reached per domain rather than through the display enumeration. Domains and
	 * agents are walked backwards, which does not change the output because results are sorted
	 * afterwards; a null domain array gives the no-result text.
	 */
	private void findInAllFields() {
		String grepStr = grepText.getText();
		if (matchCaseCheckbox.getState() == false) {
			grepStr = grepStr.toLowerCase();
		}

		resultList.removeAll();
		resultList.add(findFrameResources.getString("FF_START_SEARCH_TXT"));

		Domain[] domains = manager.getDomains();
		Vector res = new Vector();
		if (domains != null) {
			for (int i = domains.length - 1; i >= 0; i--) {
				Vector domainAgents = manager.getAgentsInDomain(domains[i]);
				for (int j = domainAgents.size() - 1; j >= 0; j--) {
					Agent agent = ((AgentDisplay) domainAgents.elementAt(j))
							.getAgent();
					String agentName = agent.getName();
					if (matchCaseCheckbox.getState() == false) {
						agentName = agentName.toLowerCase();
					}
					// A name match adds the agent without reading any property.
					if (agentName.lastIndexOf(grepStr) > -1) {
						res.add(agent);
					} else {
						// now check all the fields in the agent.
						// get the property names and the agent's properties map.
						Vector propVec = agent.getPropertyNames();
						Map map = ObjectIntrospector.getObjectPropertiesMap(agent);
						for (int k = 0; k < propVec.size(); k++) {
							Object o = propVec.elementAt(k);
							if (o != null && o instanceof String) {
								String propName = ((String) o).trim();
								// The introspected map is keyed by the property name with its
								// first letter capitalised, so "timeout" is looked up as
								// "Timeout"; names missing from the map are skipped.
								if (map.containsKey(Character.toUpperCase(propName
										.charAt(0))
										+ propName.substring(1))) {
									Object obj = null;
									// A getter that throws skips only this property, and the scan
									// moves on to the next.
									try {
										obj = ObjectIntrospector.getProperty(
												agent, propName);
									} catch (InvocationTargetException e) {
										continue;
									}
									if (obj != null) {
										String objStr = obj.toString();
										// For a synonym table its source is appended to the
										// toString text, so text from either one finds the agent.
										if (obj instanceof FileBasedSynonymTable) {
											objStr += ((FileBasedSynonymTable) obj)
													.getSource();
										}
										if (matchCaseCheckbox.getState() == false) {
											objStr = objStr.toLowerCase();
										}

										// The first matching property adds the agent once and ends
										// its property scan.
										if (objStr.indexOf(grepStr) != -1) {
											res.add(agent);
											break;
										}
									}
								}
							}
						}
					}
				}
			}

		}

		// Presented the same way as the name search: sorted by AgentInfoComparator, listed by
		// name, then selected in the manager.
		resultList.removeAll();
		if (res.size() == 0) {
			resultList.add(findFrameResources.getString("FF_NO_RESULT_TXT"));
		} else {
			// sort the agents.
			Collections.sort(res, new AgentInfoComparator());

			for (int i = 0; i < res.size(); i++) {
				resultList.add(((Agent) res.elementAt(i)).getName());
			}
			manager.selectAgents(res);
		}
	}

	/**
	 * Focuses the agent named by the current agentChoice item.
	 */
	void gotoButton_actionPerformed(ActionEvent e) {
		manager.focusOnAgent(agentChoice.getSelectedItem());
	}

	/**
	 * Sorts the names in String's natural, case-sensitive order, unlike the case-insensitive order
	 * used for results, so "Zeta" comes before "beta" here.
	 */
	private void initAgentList() {
		agentChoice.removeAll();
		Vector agentsOrder = new Vector();

		Enumeration ei = manager.getAgentDisplays();
		while (ei.hasMoreElements()) {
			agentsOrder.add(((AgentDisplay) ei.nextElement()).getAgent()
					.getName());
		}
		if (agentsOrder.size() > 0) {
			Collections.sort(agentsOrder);
		}
		for (int i = 0; i < agentsOrder.size(); i++) {
			String agentName = (String) agentsOrder.elementAt(i);
			agentChoice.add(agentName);
		}

	}

	/**
	 * A List action command is the activated item's text, that is the agent name, which is used
	 * both to open its dialog, with this frame passed along, and to focus it.
	 */
	void resultList_actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		manager.doAgentDialog(cmd, this);
		manager.focusOnAgent(cmd);
	}

	/**
	 * Choice.select(String) picks the first item equal to the selected result name.
	 */
	void resultList_itemStateChanged(ItemEvent e) {
		agentChoice.select(resultList.getSelectedItem());
	}

	/**
	 * Implements the Comparator interface for comparing two Agents' names
	 * using a case-insensitive String compare.
	 */
	private class AgentInfoComparator implements Comparator {
		/**
		 * Compares lowercased names, so "alpha" sorts before "Beta"; names that differ only in
		 * case compare equal and keep their order, since Collections.sort is stable.
		 */
		public int compare(Object o1, Object o2) {
			Agent ai1 = (Agent) o1;
			Agent ai2 = (Agent) o2;
			return (ai1.getName().toLowerCase().compareTo(ai2.getName()
					.toLowerCase()));
		}
	}

	/**
	 * Text width in the frame's current font plus 2 pixels of padding.
	 */
	private int getLabelWidth(Label label) {
		FontMetrics fm = getFontMetrics(getFont());
		return fm.stringWidth(label.getText()) + 2;
	}

}
