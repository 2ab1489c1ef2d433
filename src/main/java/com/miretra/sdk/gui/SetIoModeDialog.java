/*
 * A modal dialog for choosing the console IO mode class of an AgentDisplayManager. The constructor
 * lays out components at absolute positions, then preselects the standard entry that matches the
 * manager's current console class. Exceptions from either step are printed, not thrown. OK creates
 * the class by reflection and hands it to the manager. Non-blank custom text takes precedence over
 * the list, and a failure shows an error and keeps the dialog open. While the custom field holds
 * non-blank text, the standard list is disabled.
 */
package com.miretra.sdk.gui;

import com.miretra.core.io.WindowConsoleIOMode;
import com.miretra.utils.gui.GUIUtil;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog for choosing the IO mode used for interaction, either from a list of
 * standard modes or by entering a custom class name.
 */
public class SetIoModeDialog extends JDialog {

	private static final int LEFT_MARGIN_SIZE = 12;
	private static final int RIGHT_MARGIN_SIZE = 12;
	private static final int MARGIN_BETWEEN_LABEL_AND_FIELD = 12;

	AgentDisplayManager agentDisplayManager = null;
	
	private String[] ioModes = new String[] {"com.miretra.core.io.WindowConsoleIOMode", "com.miretra.sdk.gui.SDKWindowConsoleIOMode" };

	JLabel standardLabel = new JLabel();
	JLabel customLabel = new JLabel();

	JComboBox<String> standardChoice = new JComboBox<>(ioModes);
	JTextField customEdit = new JTextField();

	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	
	GridBagLayout gridBagLayout  = new GridBagLayout();

	public SetIoModeDialog(JFrame parent, AgentDisplayManager agentDisplayManager) {

		super(parent, true);
		try {
			this.agentDisplayManager = agentDisplayManager; 
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		
		setTitle("Select IO mode for interaction");
		
		getContentPane().setLayout(null);

		okButton.setText("OK");
		cancelButton.setText("Cancel");

		okButton.setBounds(97,84,100,25);
		getContentPane().add(okButton);
		cancelButton.setBounds(203,84,100,25);
		getContentPane().add(cancelButton);


		SetIOModeActions lSymAction = new SetIOModeActions();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);

		this.setEnabled(true);
		setSize(400,170);

		standardLabel.setText("Standard:");
		customLabel.setText("Custom:");

		standardLabel.setBounds(LEFT_MARGIN_SIZE,13,70,21);
		customLabel.setBounds(LEFT_MARGIN_SIZE,44,70,21);
		
		getContentPane().add(standardLabel);
		getContentPane().add(customLabel);

		// The label's width of 70 comes from the setBounds call above, so fields start at
		// 12+70+12=94 and are 380-94-12=274 wide.
		int setFieldLeftPosition = LEFT_MARGIN_SIZE + standardLabel.getWidth() + MARGIN_BETWEEN_LABEL_AND_FIELD;
		
		int fieldWidth = 380 - setFieldLeftPosition - RIGHT_MARGIN_SIZE;
		
		getContentPane().add(standardChoice);
		standardChoice.setBounds(setFieldLeftPosition,12,fieldWidth,21);
		getContentPane().add(customEdit);
		customEdit.setBounds(setFieldLeftPosition,44,fieldWidth,21);

		SymKey key = new SymKey();
		customEdit.addKeyListener(key);
		
		// Centring comes after setSize, so it uses the final 400x170 size.
		GUIUtil.setCenterLocation(this, this.getParent());
	}
	
	void init() {
		String fullName = agentDisplayManager.getConsoleIO().getClass().getName();
		// Matches by simple class name with a leading "." so that WindowConsoleIOMode does not
		// match SDKWindowConsoleIOMode. If nothing matches, the combo box keeps its default
		// selection.
		String partOfName = fullName.substring(fullName.lastIndexOf('.')+1);
		
		for (int i = 0;i < ioModes.length; i++) {
			if (ioModes[i].endsWith("." + partOfName)) {
				standardChoice.setSelectedIndex(i);
			}
		}
	}

	
    /**
	 * @param name class name of the IO mode to create
	 * @return the new IO mode, or null if it could not be created
	 */
	WindowConsoleIOMode getIOMode(String name) {
		WindowConsoleIOMode answer = null;
		
		String message = null;
		try {
			// The class needs a public no-argument constructor. Any exception, including a
			// ClassCastException for a class that is not a WindowConsoleIOMode, is caught and its
			// text shown as the error message.
			Class<?> myClass = Class.forName(name);
	        Constructor defaultConstructor = myClass.getConstructor(null);
	        answer = (WindowConsoleIOMode)defaultConstructor.newInstance(null);
	        
		} catch (Exception e) {
			message = e.toString();
		}
		
		if (answer == null) {
			JOptionPane.showMessageDialog(this, message, "IO mode creation error", JOptionPane.ERROR_MESSAGE);
		}
			
	
		return answer;
	}

	public void okActionPerformed(ActionEvent e) {
		WindowConsoleIOMode ioMode = null;

		String customName = customEdit.getText().trim();
		// Any non-blank text is taken as a class name, after trimming.
		if (customName.length() > 0) {
			ioMode = getIOMode(customName);
		} else {
			ioMode = getIOMode(ioModes[standardChoice.getSelectedIndex()]);
		}
		
		// On failure the dialog stays open so the user can correct the name.
		if (ioMode != null) {
			agentDisplayManager.setIoMode(ioMode);
			this.dispose();
		}
	}

	public void cancelActionPerformed(ActionEvent e) {
		try {
			this.dispose();
		} catch (Exception ex) {
		}
	}


	class SetIOModeActions implements ActionListener {
		public void actionPerformed(ActionEvent e)
		{
			Object object = e.getSource();
			if (object == okButton)
				okActionPerformed(e);
			if (object == cancelButton)
				cancelActionPerformed(e);
		}
	}

	class SymKey extends KeyAdapter {

		public void keyReleased(KeyEvent event) {
			// Checked again on every key release, so clearing the field re-enables the list.
			if (customEdit.getText().trim().length() > 0) {
				standardChoice.setEnabled(false);
			} else {
				standardChoice.setEnabled(true);
			}
		}
	}

}
