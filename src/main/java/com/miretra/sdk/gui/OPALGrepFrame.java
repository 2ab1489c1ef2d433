/*
 * Searches the policy text of AASAP agents that the agent display manager lists under its domains,
 * and shows the names of agents whose policies contain the entered text. The constructor builds a
 * GridBag form and routes the search button, the close button and Enter in the text field through
 * one SymAction listener. searchButton_ActionPerformed then walks domains and agents, fills
 * resultList, passes the matches to manager.selectAgents and repaints the admin GUI. Only the
 * two-argument constructor sets manager and gui, so a frame from the other constructors or from
 * main can open, but a search there only empties the list.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.Domain;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

/**
 * The find dialog, searches the policies of all agents for a text
 * 
 */
public class OPALGrepFrame extends Frame {
	/**
	 * Set once addNotify has enlarged the frame by its insets, so a later addNotify call does not
	 * add the insets a second time.
	 */
	boolean fComponentsAdjusted = false;
	Panel buttonPanel = new Panel();
	Button searchButton = new Button();
	Button closeButton = new Button();
	Checkbox matchCaseCheckbox = new Checkbox("Match case");
	TextField grepText = new TextField();
	Label searchLabel = new Label();
	/**
	 * Shows four rows and is filled with matching agent names in the order the search visits them.
	 */
	List resultList = new List(4);
	Label agentsLabel = new Label();

	/**
	 * Both stay null unless the two-argument constructor is used; the search checks manager and
	 * returns before it reaches gui.
	 */
	private AgentDisplayManager manager = null;
	private AdminGUI gui = null;
	
	public OPALGrepFrame() {
		setLayout(new GridBagLayout());
		setSize(400, 250);
		setVisible(false);
		// The text field is in column 1 of row 0, to the right of the label at column 0; rows 4, 5
		// and 6 below hold the buttons, the results caption and the result list.
		add(grepText, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));
		buttonPanel.setLayout(new BorderLayout(0, 0));
		add(buttonPanel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 50, 0, 50), 0, 0));
		searchButton.setLabel("Search");
		buttonPanel.add("West", searchButton);
		searchButton.setBackground(Color.lightGray);
		closeButton.setLabel("Close");
		buttonPanel.add("East", closeButton);
		closeButton.setBackground(Color.lightGray);
		buttonPanel.add("South", matchCaseCheckbox);
		searchLabel.setText("Text to search for :");
		add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 10, 0, 0), 0, 0));
		add(resultList, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 0, 10), 0, 0));
		agentsLabel.setText("Agents containing the text:");
		add(agentsLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						20, 10, 0, 0), 0, 0));
		setTitle("OPAL Find");

		SymWindow aSymWindow = new SymWindow();
		addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		searchButton.addActionListener(lSymAction);
		closeButton.addActionListener(lSymAction);
		// A TextField fires an action event on Enter, so pressing Enter in the search text runs
		// the same search as the button.
		grepText.addActionListener(lSymAction);
		grepText.requestFocus();
	}

	public OPALGrepFrame(String title) {
		this();
		setTitle(title);
	}

	public OPALGrepFrame(AdminGUI adminGUI,
			AgentDisplayManager agentDisplayManager) {
		this();
		this.manager = agentDisplayManager;
		this.gui = adminGUI;
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * 
	 * @param b
	 *            if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		if (b) {
			setLocation(50, 50);
			// Each time the frame is shown it moves back to 50,50 and takes its icon from the
			// classpath; if the resource is missing, the icon is left as it was.
			URL imURL = getClass().getResource("/resources/miretra.gif");
			if (imURL != null) {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Image image = toolkit.getImage(imURL);
				setIconImage(image);
			}
		}
		super.setVisible(b);
	}

	public static void main(String args[]) {
		(new OPALGrepFrame()).setVisible(true);
	}

	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		// The size was read before super.addNotify, when the insets were not yet known. For
		// example, with insets left 4, right 4, top 23 and bottom 4, a 400x250 frame becomes
		// 408x277, so the client area stays 400x250.
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == OPALGrepFrame.this)
				opalGrepFrame_WindowClosing(event);
		}
	}

	void opalGrepFrame_WindowClosing(WindowEvent event) {
		this.setVisible(false);
	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == searchButton)
				searchButton_ActionPerformed(event);
			else if (object == grepText)
				searchButton_ActionPerformed(event);
			else if (object == closeButton)
				closeButton_ActionPerformed(event);
		}
	}

	void searchButton_ActionPerformed(ActionEvent event) {
		String textToSearch = grepText.getText();
		// Without Match case, both the search text and each policy are lowercased before indexOf,
		// so "Rule" finds "rule"; with it checked, the comparison is exact.
		if (!matchCaseCheckbox.getState())
			textToSearch = textToSearch.toLowerCase();

		// Search the OPAL domains for policies that contain the text
		resultList.removeAll();

		// First obtain the domains
		if (manager == null)
			return;
		Domain[] domains = manager.getDomains();
		Vector agents = new Vector();
		if (domains != null) {
			// Domains, and the agents within each domain, are walked from the last index down, so
			// the list shows the last domain's last agent first.
			for (int i = domains.length - 1; i >= 0; i--) {
				// Get the agents for this domain
				Vector domainAgents = manager.getAgentsInDomain(domains[i]);

				// Search for the string in an agent's policies. Add the agent
				// to the result vector if the full policy setting contains
				// the string
				String policy = null;
				for (int j = domainAgents.size() - 1; j >= 0; j--) {
					Agent a = ((AgentDisplay) domainAgents.elementAt(j))
							.getAgent();
					// Only AASAP agents have policies to search here; other agent kinds never
					// match, and a null policy counts as no match.
					if (a instanceof AASAPAgent) {
						policy = ((AASAPAgent) a).getPolicies();
						if (matchCaseCheckbox.getState()) {
							if (policy != null
									&& policy.indexOf(textToSearch) != -1) {
								resultList.add(a.getName());
								agents.add(a);
							}
						} else {
							if (policy != null
									&& policy.toLowerCase().indexOf(
											textToSearch) != -1) {
								resultList.add(a.getName());
								agents.add(a);
							}
						}
					}
				}
			}
		}
		// Called even when nothing matched, in which case it gets an empty vector.
		manager.selectAgents(agents);
		gui.repaint();
	}

	void closeButton_ActionPerformed(ActionEvent event) {
		closeButton_ActionPerformed_Interaction1(event);
	}

	void closeButton_ActionPerformed_Interaction1(
			ActionEvent event) {
		// Any exception from hiding the frame is swallowed.
		try {
			setVisible(false);
		} catch (Exception e) {
		}
	}
}
