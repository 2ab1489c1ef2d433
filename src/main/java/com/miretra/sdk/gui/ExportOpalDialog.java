/*
 * Collects a C++ class name and an output folder, then exports the agent network through the
 * Converter. The panels, fields and buttons are built lazily by getters. Each getter creates its
 * component on the first call and returns the same instance afterwards, so the event handler can
 * compare event sources against them. On OK the dialog checks both inputs and shows an error while
 * staying open at the first failure; otherwise it starts a SwingWorker that runs the conversion,
 * and then hides itself. A ResultHandler collects the converter's log entries, forwards them to
 * the system log and finally shows one summary message for the largest entry type seen.
 */
package com.miretra.sdk.gui;

import com.miretra.aanative.Converter;
import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.SwingWorker;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for exporting the agent network with the Opal converter.
 */
public class ExportOpalDialog extends javax.swing.JDialog {

	//logger
	LogManager sysLog = new LogManager(ExportOpalDialog.class);

	/**
	 * Loaded once when the class initializes, and every label, button and message text comes from
	 * it; getString throws MissingResourceException for an absent key.
	 */
	public static final ResourceBundle rc = ResourceBundle.getBundle("com.miretra.resources.ExportOpalResourceBundle");
	private AdminGUI adminGUI;
	private JPanel topPanel = null;
	private JPanel inputPanel = null;
	private JLabel cppClassNameLabel = null;
	private JTextField cppClassNameField = null;
	private JLabel outDirFolderLabel = null;
	private JTextField outDirFolderField = null;
	private JButton outDirFolderBrowserButton = null;
	private JPanel buttonsPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * One handler serves both OK and Cancel; initConnections attaches it.
	 */
	EventHandler eventHandler = new EventHandler();

	/**
	 * Creates ExportOpalDialog object that is linked to admin gui.
	 * @param adminGUI owner admin gui.
	 */
	public ExportOpalDialog(AdminGUI adminGUI) {
		super(adminGUI);
		this.adminGUI = adminGUI;
		init();
	}

	/**
	 * The component tree is built through getTopPanel before pack sizes the dialog. Modality is
	 * set last, so a later setVisible(true) from the caller blocks until OK or Cancel hides the
	 * dialog.
	 */
	private void init() {
		this.setBackground(java.awt.SystemColor.activeCaptionBorder);
		this.setTitle(rc.getString("P_TITLE"));
		this.getContentPane().add(getTopPanel());
		initConnections();
		GUIUtil.centreWindow(this, new Dimension(300,80), adminGUI.getBounds());
		pack();
		this.repaint();
		setModal(true);
	}
	/** Initializes connections */
	private void initConnections() {
		// These getters return the same button instances that EventHandler later compares event
		// sources against.
		this.getOKButton().addActionListener(eventHandler);
		this.getCancelButton().addActionListener(eventHandler);
	}


	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0, 8));
			topPanel.add(getInputPanel(), BorderLayout.NORTH);
			topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
		}
		return topPanel;
	}

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			// This calls the getter again, but the field was assigned just above, so it returns
			// this same panel instead of recursing.
			getButtonsPanel().add(getOKButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(rc.getString("P_CANCEL"));
			cancelButton.setActionCommand(rc.getString("P_CANCEL"));
		}
		return cancelButton;
	}

	private JButton getOKButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(rc.getString("P_OK"));
			okButton.setActionCommand(rc.getString("P_OK"));
		}
		return okButton;
	}

	private JPanel getInputPanel() {
		if (inputPanel == null) {
			inputPanel = new JPanel();
			inputPanel.setName("inputPanel");
			GridBagLayout inputPanelLayout = new GridBagLayout();
			GridBagConstraints inputPanelConstraints = new GridBagConstraints();
			inputPanel.setLayout(inputPanelLayout);

			// This call must follow the assignment of inputPanel, because addLabelTextRows adds
			// components to that field directly.
			addLabelTextRows(inputPanelLayout);

			inputPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
			inputPanelConstraints.anchor = GridBagConstraints.WEST;
			inputPanelConstraints.weightx = 1.0;

			inputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		}
		return inputPanel;
	}

	/**
	 * Lays out a two-row grid: labels in column 0 anchored east, text fields in column 1 anchored
	 * west, and the browse button in column 2 of the second row only. The row counter y starts at
	 * 0 and is bumped once between the rows.
	 */
	private void addLabelTextRows(GridBagLayout gridbag) {
		int y = 0;

		// Constraints for first labels
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.EAST;
		labelConstraints.gridx = 0;
		labelConstraints.insets = new Insets(2, 2, 2, 2);

		// Constraints for first text fields
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.anchor = GridBagConstraints.WEST;
		fieldConstraints.gridx = 1;
		fieldConstraints.insets = new Insets(2, 2, 2, 2);

		// Constraints for second text fields
		GridBagConstraints secondFieldConstraints = new GridBagConstraints();
		secondFieldConstraints.anchor = GridBagConstraints.WEST;
		secondFieldConstraints.gridx = 2;
		secondFieldConstraints.insets = new Insets(2, 2, 2, 2);

		// Add rows of labels and/or text fields
		labelConstraints.gridy = y;
		gridbag.setConstraints(getCppClassNameLabel(), labelConstraints);
		inputPanel.add(getCppClassNameLabel());
		fieldConstraints.gridy = y;
		gridbag.setConstraints(getCppClassNameField(), fieldConstraints);
		inputPanel.add(getCppClassNameField());
		y++;
		labelConstraints.gridy = y;
		gridbag.setConstraints(getOutDirFolderLabel(), labelConstraints);
		inputPanel.add(getOutDirFolderLabel());
		fieldConstraints.gridy = y;
		gridbag.setConstraints(getOutDirFolderField(), fieldConstraints);
		// Pre-fills the output folder with the working directory, so OK can pass without the user
		// browsing.
		getOutDirFolderField().setText(RunParameters.getWorkingDirectory());
		inputPanel.add(getOutDirFolderField());
		secondFieldConstraints.gridy = y;
		gridbag.setConstraints(getOutDirBrowserButton(), secondFieldConstraints);
		inputPanel.add(getOutDirBrowserButton());
	}

	private JLabel getCppClassNameLabel() {
		if (cppClassNameLabel == null) {
			cppClassNameLabel = new JLabel(rc.getString("P_CPP_CLASS_NAME"));
			// Creating the label also creates the field through its getter, since setLabelFor
			// needs that instance.
			cppClassNameLabel.setLabelFor(getCppClassNameField());
		}
		return cppClassNameLabel;
	}

	private JTextField getCppClassNameField() {
		if (cppClassNameField == null) {
			cppClassNameField = new JTextField(25);
		}
		return cppClassNameField;
	}

	private JLabel getOutDirFolderLabel() {
		if (outDirFolderLabel == null) {
			outDirFolderLabel = new JLabel(rc.getString("P_FOLDER"));
			outDirFolderLabel.setLabelFor(getOutDirFolderField());
		}
		return outDirFolderLabel;
	}

	private JTextField getOutDirFolderField() {
		if (outDirFolderField == null) {
			outDirFolderField = new JTextField(25);
		}
		return outDirFolderField;
	}

	private JButton getOutDirBrowserButton() {
		if (outDirFolderBrowserButton == null) {
			outDirFolderBrowserButton = new JButton();
			outDirFolderBrowserButton.setText(rc.getString("P_BROWSE"));
			outDirFolderBrowserButton.addActionListener (
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						// The chooser opens at the working directory, not at the text already in
						// the field. Only folders can be chosen, and a cancelled chooser leaves
						// the field unchanged.
						JFileChooser chooser = new JFileChooser(RunParameters.getWorkingDirectory());
						chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						int state = chooser.showOpenDialog(adminGUI.getRootPane());
						if (state == JFileChooser.APPROVE_OPTION) {
							File file = chooser.getSelectedFile();
							getOutDirFolderField().setText(file.getPath());
						}
					}
				}
			);
		}
		return outDirFolderBrowserButton;
	}

	/**
	 * Cancel button click associated functionality.
	 */
	private void cancel() {
		// Only hides the dialog, so the typed class name and folder remain if the same instance is
		// shown again.
		setVisible(false);
	}

	/**
	 * OK button click associated functionality.
	 */
	private void ok() {
		// Both inputs are trimmed, and they are final so the anonymous worker below can read them.
		final String cppClassName = getCppClassNameField().getText().trim();
		final String outDir = getOutDirFolderField().getText().trim();

		if (cppClassName.length() == 0) {
			JOptionPane.showMessageDialog(this, rc.getString("P_NO_CLASS_NAME_ERROR"), rc.getString("P_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!isValidClassName(cppClassName)) {
			JOptionPane.showMessageDialog(this, rc.getString("P_INVALID_CLASS_NAME_ERROR"), rc.getString("P_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (outDir.length() == 0) {
			JOptionPane.showMessageDialog(this, rc.getString("P_NO_DIR_ERROR"), rc.getString("P_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Existence is checked before isDirectory, so a missing path and a plain file get
		// different messages.
		File dir = new File(outDir);
		if (!dir.exists()) {
			JOptionPane.showMessageDialog(this, rc.getString("P_NO_SUCH_DIR_ERROR"), rc.getString("P_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!dir.isDirectory()) {
			JOptionPane.showMessageDialog(this, rc.getString("P_INVALID_DIR_ERROR"), rc.getString("P_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				// The cursor returned here is the one restored after convert, before the result
				// message appears.
				Cursor currentCursor = adminGUI.showWaitCursor();
				Converter converter = new Converter();
				ResultHandler logger = new ResultHandler();
				converter.setLogger(logger);
				String displayedName = adminGUI.getAgentDisplayManager().getOpalName();
				if (displayedName != null) {
					// Keeps only the last path element, so a name like /nets/demo.opal becomes
					// demo.opal; a null name reaches convert unchanged.
					displayedName = new File(displayedName).getName();
				}
				converter.convert(adminGUI.getAgentDisplayManager().getNetwork(), displayedName, cppClassName, outDir, null);
				adminGUI.setCursor(currentCursor);
				logger.showResult();
				return null;
			}//end construct
		}; //end SwingWorker
		worker.start();
		// Hides the dialog right after start, without waiting for the conversion; the result
		// arrives later through showResult.
		this.setVisible(false);

	}//end OK

	/**
	 * Accepts ASCII letters and underscore anywhere and digits after the first character, so "_a1"
	 * and "Net2" pass while "2Net" and "a-b" fail. An empty string returns true, which is why ok
	 * checks the length first.
	 */
	private boolean isValidClassName(String instr) {
		char c;
		for (int i = 0; i < instr.length(); i++) {
			c = instr.charAt(i);
			if (i > 0 && c >= '0' && c <= '9') continue;
			else if (c >= 'A' && c <= 'Z') continue;
			else if (c == '_') continue;
			else if (c >= 'a' && c <= 'z') continue;
			else return false;
		}
		return true;
	}

	/** Connections action */
	class EventHandler implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			// Compares by identity against the lazily created buttons; events from any other
			// source do nothing.
			if (evt.getSource() == ExportOpalDialog.this.getOKButton())	{
				ExportOpalDialog.this.ok();
			} else if (evt.getSource() == ExportOpalDialog.this.getCancelButton()) {
				ExportOpalDialog.this.cancel();
			}
		}
	}

	public class ResultHandler implements Converter.Logger {
		/**
		 * level holds the largest type value logged so far and starts at 0.
		 */
		int level;
		/**
		 * Keeps every entry in arrival order.
		 */
		List entries = new ArrayList();

		public void log(Converter.LogEntry entry) {
			// Raising level before storing the entry means showResult reflects the most severe
			// type value, whatever order the entries arrive in.
			if (level < entry.getType()) {
				level = entry.getType();
			}
			entries.add(entry);
			switch (entry.getType()) {
				case Converter.INFO:
					sysLog.info(entry.toString());
					break;
				case Converter.WARNING:
					sysLog.warn(entry.toString());
					break;
				case Converter.ERROR:
					sysLog.error(entry.toString());
			}
		}

		/**
		 * Picks the message from level. If level equals none of the three constants, for example
		 * when nothing was logged and 0 is not one of them, no message appears.
		 */
		void showResult() {
			switch (level) {
				case Converter.INFO:
					JOptionPane.showMessageDialog(ExportOpalDialog.this, rc.getString("P_SUCCESS"), rc.getString("P_TITLE_RESULT"), JOptionPane.INFORMATION_MESSAGE);
					break;
				case Converter.WARNING:
					JOptionPane.showMessageDialog(ExportOpalDialog.this, rc.getString("P_WARNING"), rc.getString("P_TITLE_RESULT"), JOptionPane.INFORMATION_MESSAGE);
					break;
				case Converter.ERROR:
					JOptionPane.showMessageDialog(ExportOpalDialog.this, rc.getString("P_ERROR"), rc.getString("P_TITLE_RESULT"), JOptionPane.ERROR_MESSAGE);
					break;
			}
		}
	}
}
