/*
 * Offers a modal dialog for picking a LiveInterpretationMatcher implementation by class name from
 * a combo box, and creates an instance of it by reflection. The candidate names are found by
 * ClassLocator once, when the class loads. The base matcher's own name is removed, and two
 * search-based matchers are also removed unless the "autocompletion" system property holds
 * something other than "false". A caller runs initialize, which blocks while the modal dialog is
 * visible, then checks isSuccessful to see whether OK was pressed, and calls getMatcher to
 * instantiate the selected class. Each widget is created lazily by its getter, so the getters can
 * be called in any order and always return the same instance.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.liveInterpretation.LuceneLiveInterpretationMatcher;
import com.miretra.liveInterpretation.SybaseSearchLiveMatcher;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.ClassLocator;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class CreateMatcherDialog extends JDialog{

    private static final LogManager log = new LogManager(CreateMatcherDialog.class);

	public static final ResourceBundle resources = ResourceBundle.getBundle("com.miretra.resources.LiveInterpretationAgentEditor");
	/**
	 * Shared by every dialog instance; its entries are passed to Class.forName in getMatcher, so
	 * each must be a fully qualified class name.
	 */
	public static final Vector matcherClasses = ClassLocator.instance.filterInstances(ClassLocator.instance.filterNames("Matcher"), LiveInterpretationMatcher.class);


	private static Border border;

	static
	{
		matcherClasses.remove(LiveInterpretationMatcher.class.getName());
		String autoc = System.getProperty("autocompletion");
		// An unset property or exactly "false" drops the two matchers; any other value, such as
		// "true", keeps them in the list.
		if (autoc == null || autoc.equals("false")) {
			matcherClasses.remove(SybaseSearchLiveMatcher.class.getName());
			matcherClasses.remove(LuceneLiveInterpretationMatcher.class.getName());
		}
		border = BorderFactory.createEmptyBorder();
	}


	private boolean isSuccessful = false;
	
	private JPanel topPanel = null;
	private JPanel matcherPanel = null;
	private JTextArea matcherPanelLabel = null;
	private JComboBox matcherComboBox = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonsPanel = null;

	/**
	 * One handler serves both buttons and dispatches on the event source.
	 */
	EventHandler eventHandler = new EventHandler();

	public CreateMatcherDialog (AgentEditor parent){
		super (parent);
		init();
		GUIUtil.initFrameIcon(parent, "/resources/dbase_icon.gif");
	}
	
	public boolean isSuccessful(){
		return isSuccessful;
	}
	
	public void initialize (){
		// Reset so a reused dialog does not report an earlier OK; the dialog is shown at 400 by
		// 160, centred over the admin window.
		isSuccessful = false;
		Dimension d = new Dimension(400,160);

		GUIUtil.centreWindow(this, d, IDE.instance.getAdminGUI().getBounds());
		setVisible(true);

		// the form is modal
		// the isSuccessful variable should be set after setVisible(false)
	}
	
	private void init() {
		setBackground(SystemColor.activeCaptionBorder);
		setTitle(resources.getString("matchers.createMatchersTitle"));
		getContentPane().add(getTopPanel());
		initConnections();

		// The combo is filled once at construction from the static list, and the first entry, if
		// any, is preselected so getMatcher has a name without user input.
		getMatcherComboBox().removeAllItems();
		for (int i = 0; i < matcherClasses.size(); i++) {
			getMatcherComboBox().addItem(matcherClasses.get(i).toString());
		}
		if(matcherClasses.size() > 0) getMatcherComboBox().setSelectedIndex(0);

		getMatcherPanelLabel().setText(resources.getString("matchers.createMatchers"));
		isSuccessful = false;
		pack();
		repaint();
		// Modality is set here, before initialize calls setVisible, so that call blocks until ok
		// or cancel hides the dialog.
		setModal(true);

		// The focus request is queued on the event thread so it runs after construction has
		// finished rather than during it.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				getMatcherComboBox().requestFocus();
			}
		});
	}
	
	private void initConnections() {
		getOKButton().addActionListener(eventHandler);
		getCancelButton().addActionListener(eventHandler);
	}
	
	/**
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if(cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(resources.getString("matchers.cancel"));
			cancelButton.setActionCommand(resources.getString("matchers.cancel"));
		}
		return cancelButton;
	}
	
	/**
	 * @return javax.swing.JButton
	 */
	private JButton getOKButton() {
		if(okButton == null) {
			okButton = new JButton();
			okButton.setText(resources.getString("matchers.ok"));
			okButton.setActionCommand(resources.getString("matchers.ok"));
		}
		return okButton;
	}
	
	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonsPanel() {
		if(buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

			buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
			
			// The recursive getButtonsPanel calls return the field just assigned above, so they do
			// not construct the panel a second time.
			getButtonsPanel().add(getOKButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}


	/**
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getMatcherPanelLabel() {
		if(matcherPanelLabel == null) {
			matcherPanelLabel = new JTextArea();
			matcherPanelLabel.setEditable(false);
			matcherPanelLabel.setBackground(SystemColor.activeCaptionBorder);
			matcherPanelLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		}
		return matcherPanelLabel;
	}

	/**
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getMatcherComboBox() {
		if(matcherComboBox == null) {
			matcherComboBox = new JComboBox();
			matcherComboBox.setEditable(false);
		}
		return matcherComboBox;
	}

	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel getMatcherPanel() {
		if(matcherPanel == null) {
			matcherPanel = new JPanel();
			matcherPanel.setLayout(new BorderLayout(0,8));
			matcherPanel.setBorder(BorderFactory.createTitledBorder(border));

			matcherPanel.add(new JLabel(),BorderLayout.NORTH);
			matcherPanel.add(getMatcherPanelLabel(),BorderLayout.CENTER);
			matcherPanel.add(getMatcherComboBox(),BorderLayout.SOUTH);
			
		}
		return matcherPanel;
	}

	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel getTopPanel() {
		if(topPanel == null) {
			topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0,8));
			topPanel.setBorder(BorderFactory.createTitledBorder(border));

			topPanel.add(getMatcherPanel(), BorderLayout.NORTH);
			topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
		}
		return topPanel;
	}
	
	class EventHandler implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Identity comparison works because the lazy getters always return the same button
			// instances.
			if (event.getSource() == CreateMatcherDialog.this.getOKButton())
			{	
				ok();
			}
			else if (event.getSource() == CreateMatcherDialog.this.getCancelButton())
			{	
				cancel();
			}
		}
	}

	private void cancel() {
		setVisible(false);
	}

	/**
	 * Returns null when nothing is selected, when the class cannot be found, or when it cannot be
	 * instantiated, logging the reason; it does not check isSuccessful, so that test is left to
	 * the caller.
	 */
	public Object getMatcher(){
		String matcherClassName = (String)getMatcherComboBox().getSelectedItem();
		if(matcherClassName==null) return null;

		Class matcherClass = null;
		
		// Create the class from the name
		try
		{
			matcherClass = Class.forName(matcherClassName);
		}
		catch (ClassNotFoundException e)
		{
			log.error("Unable to create class " + matcherClassName + ": " + e.getMessage());
			return null;
		}

		try
		{
			// newInstance needs an accessible no-argument constructor; an abstract class or a
			// hidden constructor ends in the log-and-null path below.
			return matcherClass.newInstance();
		}
		catch (InstantiationException e)
		{
			log.error("Unable to create class " + matcherClassName + ": " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			log.error("Unable to create class " + matcherClassName + ": " + e.getMessage());
		}
		return null;
	}

	private void ok() {
		// The flag is set before hiding, because hiding the modal dialog returns control to the
		// code that called initialize.
		isSuccessful = true;
		setVisible(false);
	}

}
