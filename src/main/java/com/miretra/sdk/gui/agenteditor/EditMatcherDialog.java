/*
 * Shows a frame for editing one LiveInterpretationMatcher through a MatcherPanel with OK and
 * Cancel buttons below it. The constructor stores the matcher and takes the display manager from
 * the agent editor, then calls reInit. reInit builds the frame, gives the panel the matcher's
 * introspected properties in declared order, loads the matcher into it and shows the frame. OK
 * validates the entries first: on failure it shows the message and leaves everything unsaved; on
 * success it saves and hides the frame. Components are created lazily by their getters, so
 * repeated reInit calls reuse the same instances.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Gui class handling live interpretation matchers
 *
 */
public class EditMatcherDialog 
	extends JFrame
{
	/**
	 * Supplies the title and button texts; each button's action command is the same localized
	 * string as its label.
	 */
	public static final ResourceBundle resources = ResourceBundle.getBundle("com.miretra.resources.LiveInterpretationAgentEditor");

	private static Border border = BorderFactory.createEmptyBorder();
	private JScrollPane scrollPane = null;
	private MatcherPanel matcherPanel = null;
	private JPanel buttonsPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * Stays null when the constructor gets a null agent editor, and is handed to the MatcherPanel
	 * in that state.
	 */
	private AgentDisplayManager agentDisplayManager;

	private LiveInterpretationMatcher matcherObject;

	EventHandler eventHandler = new EventHandler();

	public EditMatcherDialog(LiveInterpretationMatcher matcherObject,AgentEditor agentEditor) {
		this.matcherObject = matcherObject;
		if(agentEditor != null)
			this.agentDisplayManager = agentEditor.getAgentDisplayManager();
		reInit();
	}

	/**
	 * Walks getPropertyNames in order and keeps only names the introspector reported; e.g. names
	 * [a, b, c] with a map holding a and c gives [value of a, value of c].
	 */
	private List getOrderedProperties(LiveInterpretationMatcher object) {
		Map properties = ObjectIntrospector.getObjectPropertiesMap(object);
		List propertiesToDisplay = new ArrayList();
		Vector propertyNamesOrder = object.getPropertyNames();
		for(int i=0;i<propertyNamesOrder.size();i++) {
			if(properties.containsKey(propertyNamesOrder.get(i)))
				propertiesToDisplay.add(properties.get(propertyNamesOrder.get(i)));
		}
		return propertiesToDisplay;
	}

	private void init(){
		this.setBackground(SystemColor.activeCaptionBorder);
		setTitle(resources.getString("matchers.editMatchersTitle"));
		this.getContentPane().add(getScrollPane());
		initConnections();
		this.pack();
		this.repaint();
		GUIUtil.initFrameIcon(this,"/resources/dbase_icon.gif");
		// Sizes to 493x718 and centres against the admin GUI's bounds, so IDE.instance must
		// already hold an admin GUI.
		GUIUtil.centreWindow(this,new Dimension(493,718),IDE.instance.getAdminGUI().getBounds());
	}

	private void initConnections() {
		// reInit can run init many times; removing first keeps exactly one registration, so one
		// click runs ok() or cancel() once.
		getOKButton().removeActionListener(eventHandler);
		getOKButton().addActionListener(eventHandler);
		getCancelButton().removeActionListener(eventHandler);
		getCancelButton().addActionListener(eventHandler);
	}

	private JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton();
			cancelButton.setText(resources.getString("matchers.cancel"));
			cancelButton.setActionCommand(resources.getString("matchers.cancel"));
		}
		return cancelButton;
	}

	private JButton getOKButton() {
		if(okButton == null){
			okButton = new JButton();
			okButton.setText(resources.getString("matchers.ok"));
			okButton.setActionCommand(resources.getString("matchers.ok"));
		}
		return okButton;
	}

	private JPanel getButtonsPanel() {
		if(buttonsPanel == null){
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
			getButtonsPanel().add(getOKButton(), null);
			getButtonsPanel().add(getCancelButton(), null);
		}
		return buttonsPanel;
	}

	private MatcherPanel getMatcherPanel(){
		if (matcherPanel == null) {
			// The panel is cached on first use, so agentDisplayManager must be set before then;
			// the constructor assigns it before calling reInit.
			matcherPanel = new MatcherPanel(null,agentDisplayManager);
		}
		return matcherPanel;
	}
	
	private JScrollPane getScrollPane() {
		if( scrollPane== null){
			JPanel outerPanel = new JPanel();
			// Vertical gap of 8 pixels separates the matcher panel (north) from the buttons
			// (centre).
			outerPanel.setLayout( new BorderLayout(0,8));
			outerPanel.setBorder(BorderFactory.createTitledBorder(border));
			outerPanel.add(getMatcherPanel(),BorderLayout.NORTH); 
			outerPanel.add(getButtonsPanel(),BorderLayout.CENTER); 

			scrollPane = new JScrollPane(outerPanel);
		}
		return scrollPane;
	}

	private void cancel(){
		setVisible(false);
	}

	/**
	 * Validation runs before save; an IllegalArgumentException's message is shown and the early
	 * return keeps the frame open with nothing saved.
	 */
	private void ok(){
		try{
			getMatcherPanel().validateEntries();
		}catch(IllegalArgumentException e){
			JOptionPane.showMessageDialog(this,e.getMessage(),
					resources.getString("matchers.editMatchersTitle"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		getMatcherPanel().save();
		setVisible(false);
	}

	public String getMatcherName(){return getMatcherPanel().getMatcherName();}

	/**
	 * The frame is built first, then the panel gets the ordered properties before being
	 * initialized from the matcher, and only then is it shown.
	 */
	public void reInit() {
		this.init();
		getMatcherPanel().setHandledProperties(getOrderedProperties(matcherObject));
		getMatcherPanel().initialize(matcherObject);
		this.setVisible(true);
	}

	class EventHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			// Identity comparison works because the getters return the same cached button each
			// time.
			if (e.getSource() == EditMatcherDialog.this.getOKButton()) {
				EditMatcherDialog.this.ok();
			}
			else if (e.getSource() == EditMatcherDialog.this.getCancelButton()) {
				EditMatcherDialog.this.cancel();
			}
		}
	}
}
