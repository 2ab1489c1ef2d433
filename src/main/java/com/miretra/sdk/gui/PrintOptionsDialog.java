/*
 * A modal dialog that asks whether the agent network should print scaled to one page or at full
 * size over several pages. The caller shows it, which blocks until Print or Cancel disposes it.
 * The caller then reads printButtonPressed, cancelButtonPressed and singlePageRequested or
 * fullSizeRequested. The two radio buttons share a ButtonGroup and start with single page
 * selected, so choosing one clears the other.
 */
package com.miretra.sdk.gui;

import com.miretra.utils.gui.GUIUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The print options dialog, lets users print out the agent network as one page
 * or the whole thing
 * 
 */
public class PrintOptionsDialog extends JDialog implements KeyListener {
	JLabel selectPrintOptionLabel = new JLabel(); // asks the user to choose
																								// a print option
	JRadioButton fullSizeRadioButton = new JRadioButton();
	JRadioButton singlePageRadioButton = new JRadioButton();
	JButton printButton = new JButton(); // pressed to verify
																				// entered information and
																				// print
	JButton cancelButton = new JButton(); // pressed to leave dialog without printing

	boolean printButtonPressed = false;
	/**
	 * Starts true, so closing the window without pressing either button reads as a cancel.
	 */
	boolean cancelButtonPressed = true;
	/**
	 * The texts come from the quit dialog's bundle under QDRB_ keys, and the bundle is loaded when
	 * the class is initialized.
	 */
	public static final ResourceBundle printOptionsDialogApplicationResources = ResourceBundle
	.getBundle("com.miretra.resources.QuitDialogResourceBundle");

	public boolean singlePageRequested() {
		return singlePageRadioButton.isSelected();
	}

	public boolean fullSizeRequested() {
		return fullSizeRadioButton.isSelected();
	}

	public boolean printButtonPressed() {
		return printButtonPressed;
	}

	public boolean cancelButtonPressed() {
		return cancelButtonPressed;
	}

	public PrintOptionsDialog(JFrame parent) {
		super(parent, true);
		// Any exception from jbInit is printed and swallowed, which leaves the dialog partly
		// built.
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// With a null layout, each component is placed by the absolute setBounds values below,
		// which are sized for the fixed 400x170 dialog.
		getContentPane().setLayout(null);
		fullSizeRadioButton
				.setText(printOptionsDialogApplicationResources
						.getString("QDRB_PRINT_FULL_SIZE_MULTIPLE_PAGES"));

		singlePageRadioButton
		.setText(printOptionsDialogApplicationResources.getString("QDRB_FIT_SINGLE_PAGE"));
		singlePageRadioButton.setSelected(true);

		printButton.setText(printOptionsDialogApplicationResources
				.getString("QDRB_PRINT"));
		cancelButton.setText(printOptionsDialogApplicationResources
				.getString("QDRB_CANCEL"));

		selectPrintOptionLabel
				.setText(printOptionsDialogApplicationResources
						.getString("QDRB_SELECT_PRINT_MODEL")
						+ ":");
		selectPrintOptionLabel.setBounds(18, 10, 300, 15);
		getContentPane().add(selectPrintOptionLabel);
		setTitle(printOptionsDialogApplicationResources.getString("QDRB_PRINT"));
		getContentPane().add(singlePageRadioButton);
		singlePageRadioButton.setBounds(12, 35, 363, 15);
		getContentPane().add(fullSizeRadioButton);
		fullSizeRadioButton.setBounds(12, 60, 363, 15);
		printButton.setBounds(97, 84, 100, 25);
		getContentPane().add(printButton);
		cancelButton.setBounds(203, 84, 100, 25);
		getContentPane().add(cancelButton);

		// Add the event listener
		PrintActions printActionLis = new PrintActions();
		printButton.addActionListener(printActionLis);
		cancelButton.addActionListener(printActionLis);
		this.setEnabled(true);
		this.setSize(400, 170);

		// Add the radioButtons to the ButtonGroup
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(singlePageRadioButton);
		bg1.add(fullSizeRadioButton);
		// Centering runs after setSize, so it works from the final 400 by 170 size.
		GUIUtil.setCenterLocation(this, this.getParent());
	}

	/**
	 * Releasing Enter on the print button sets only printButtonPressed; cancelButtonPressed and
	 * the dialog's visibility stay as they were.
	 */
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER
				&& event.getSource() == printButton) {
			printButtonPressed = true;
		}
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Both buttons share this one listener, which dispatches on the event source.
	 */
	class PrintActions implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == printButton) {
				printActionPerformed(event);
			}
			if (object == cancelButton) {
				cancelActionPerformed(event);
			}
		}
	}

	/**
	 * The flags are set before dispose, so they are ready when control returns to the caller
	 * blocked in the modal show.
	 */
	public void printActionPerformed(ActionEvent event) {
		printButtonPressed = true;
		cancelButtonPressed = false;
		try {
			this.dispose();
		} catch (Exception e) {
		}
	}

	public void cancelActionPerformed(ActionEvent event) {
		printButtonPressed = false;
		cancelButtonPressed = true;
		try {
			this.dispose();
		} catch (Exception e) {
		}
	}
}
