package com.miretra.sdk.gui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/**
 * <p> QuitDialog asks the user whether unsaved changes should be saved, discarded,
 * or whether quitting should be cancelled.
 */

public class QuitDialog extends Dialog {

	/**
	 * @commentary overrides addNotify()
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		// Insets are only known once the peer exists, so they are read after this call; the size
		// above is taken first so it is the content size without insets.
		super.addNotify();
		// addNotify runs again if the dialog is disposed and shown anew; the flag keeps the insets
		// from being added a second time.
		if (fComponentsAdjusted)
			return;
		
		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		// Child bounds from the constructor count from the inner area, so each is shifted by the
		// top-left inset. With a left inset of 4 and a top inset of 23, saveButton moves from
		// (24,84) to (28,107).
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
	//Used for addNotify check.
	boolean fComponentsAdjusted = false;
	
	/**
	 * Constructor of QuitDialog
	 */
	public QuitDialog(Frame parent, String title, boolean modal) {
		// The title passed here replaces the resource title set in the constructor, because this
		// call runs after it.
		this(parent, modal);
		setTitle(title);
	}
	
	
	/**
	 * Loaded when the class initializes; a missing bundle, or a missing key in the getString calls
	 * below, throws MissingResourceException.
	 */
	public static final ResourceBundle quitDialogApplicationResources  = ResourceBundle.getBundle("com.miretra.resources.QuitDialogResourceBundle");
	
	
	//Parent frame, hidden when one of the buttons is pressed.
	Frame frame = null;
	
	public QuitDialog(Frame frame, boolean modal) {
		super(frame, modal);
		this.frame = frame;
		// With no layout manager, components keep the absolute bounds set below, which addNotify
		// then shifts by the insets.
		setLayout(null);
		setBackground(Color.white);
		// 337x135 is the content size; addNotify adds the insets to it.
		setSize(337,135);
		setVisible(false);
		saveButton.setLabel(quitDialogApplicationResources.getString("QDRB_SAVE"));
		add(saveButton);
		saveButton.setFont(new Font(quitDialogApplicationResources.getString("QDRB_DIALOG"), Font.BOLD, 12));
		saveButton.setBounds(24,84,79,22);
		discardButton.setLabel(quitDialogApplicationResources.getString("QDRB_DISCARD"));
		add(discardButton);
		discardButton.setFont(new Font(quitDialogApplicationResources.getString("QDRB_DIALOG"), Font.BOLD, 12));
		discardButton.setBounds(132,84,79,22);
		messageLabel.setText(quitDialogApplicationResources.getString("QDRB_THERE_UNSAVED_CHANGES"));
		messageLabel.setAlignment(Label.CENTER);
		add(messageLabel);
		messageLabel.setBounds(72,36,180,23);
		cancelButton.setLabel(quitDialogApplicationResources.getString("QDRB_CANCEL"));
		add(cancelButton);
		cancelButton.setFont(new Font(quitDialogApplicationResources.getString("QDRB_DIALOG"), Font.BOLD, 12));
		cancelButton.setBounds(240,84,79,22);
		setTitle(quitDialogApplicationResources.getString("QDRB_AWT_APPLICATION_EXIT"));
		
		//Window listener to catch the x button being clicked on the window.
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		
		//Action listeners to the buttons
		SymAction lSymAction = new SymAction();
		discardButton.addActionListener(lSymAction);
		saveButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		
	}
	
	/**
	 * Overrides setVisible() to fix the location of the Quit Dialog dialog box to
	 * the middle of the parent window
	 */
	public void setVisible(boolean b) {
		if (b) {
			
			//sets the location of the dialog box.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			
			// Centers the dialog on its parent. A parent at x=0 that is 800 wide and a dialog 337
			// wide give x = 231. A dialog larger than its parent gets a negative offset.
			setLocation(
				bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
			Toolkit.getDefaultToolkit().beep();
		}
		super.setVisible(b);
	}
	
	//Button to signify the save option.
	Button saveButton = new Button();
	
	//Button to signify the discard option.
	Button discardButton = new Button();
	
	//Label to give warning of saving
	Label messageLabel = new Label();
	
	//Button to cancel the Quit Dialog
	Button cancelButton = new Button();
	
	
	//Action listener reactions to the buttons on the Quit Dialog
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Every button, cancel included, hides the parent frame before its choice is handled.
			frame.setVisible(false);
			Object object = event.getSource();
			if (object == saveButton)
				saveButton_ActionPerformed(event);
			else if (object == discardButton)
				discardButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
			
		}
	}
	
	//Reaction when the save option is clicked on
	void saveButton_ActionPerformed(ActionEvent event) {
		saveButton_ActionPerformed_Interaction1(event);
	}
	
	void saveButton_ActionPerformed_Interaction1(ActionEvent event) {
		//Records that the save option was chosen.
		save = true;
	}
	
	//Reaction when the discard option is clicked on.
	void discardButton_ActionPerformed(ActionEvent event) {
		discardButton_ActionPerformed_Interaction1(event);
	}
	
	void discardButton_ActionPerformed_Interaction1(ActionEvent event) {
		//Records that the discard option was chosen.
		discard = true;
	}
	
	//Reaction when the cancel option is clicked on.
	void cancelButton_ActionPerformed(ActionEvent event) {
		//Nothing to record for cancel.
	}
	
	//Symbolic window event listener for the X button.
	class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			// Handles only close events whose source is this dialog.
			if (object == QuitDialog.this)
				QuitDialog_WindowClosing(event);
		}
	}
	
	//Reaction when the X button on the Quit Dialog is clicked on.
	void QuitDialog_WindowClosing(WindowEvent event) {
		QuitDialog_WindowClosing_Interaction1(event);
	}
	
	void QuitDialog_WindowClosing_Interaction1(WindowEvent event) {
		//Destroys the Quit Dialog
		try {
			// Closing with the X button leaves save and discard both false, the same result as
			// cancel.
			dispose();
		} catch (Exception e) {
		}
	}	
	
	//Variable used to determine if save button was pressed
	public boolean save = false;
	
	//Variable used to deteremine if discard button was pressed
	public boolean discard = false;

}
