/*
 * Asks whether to save or discard unsaved changes before the application exits, or to cancel, and
 * records the choice in two flags. The constructor stacks two message labels above one row of
 * three buttons, wires the buttons to one action listener and the window to a closing listener.
 * Showing the dialog centers it on its parent and beeps; each button sets the flag pair and hides
 * the dialog, so a caller reads shouldSave() and shouldDiscard() afterwards: save gives
 * true/false, discard false/true, cancel false/false.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

public class QuitDialog
extends Dialog {
	public static final ResourceBundle ideResources = ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");
	public static final ResourceBundle inputEditDialogResources =
		ResourceBundle.getBundle("com.miretra.resources.InputEditDialogResourceBundle");
    	
    boolean fComponentsAdjusted = false;
    Frame frame = null;
    Button saveButton = new Button();
    Button discardButton = new Button();
    Label label1 = new Label();
    Label label2 = new Label();
    Button cancel = new Button();

    // default value is : should save and should discard
    private boolean shouldSave = true;
    /**
     * No button produces this starting true/true pair, and closing the window through its close
     * control leaves the flags as they are, so a caller sees true/true when no button was pressed.
     */
    private boolean shouldDiscard = true;

    public QuitDialog(Frame parent, boolean modal) {
        super(parent, modal);
        frame = parent;
        setLayout(new GridBagLayout());
        setBackground(Color.white);
        setSize(337, 135);
        setVisible(false);

        saveButton.setLabel(ideResources.getString("IDE_SAVE_MENU"));
        // All three buttons share grid cell (0,4) spanning three columns and are told apart only
        // by anchor: save at WEST, discard at CENTER, cancel at EAST; the 20-pixel top inset
        // separates the row from the labels.
        add(saveButton, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        // The font family name is read from the resource bundle, as are every label and title
        // string.
        saveButton.setFont(new Font(inputEditDialogResources.getString("IEDR_DIALOG"), Font.BOLD, 12));
        discardButton.setLabel(inputEditDialogResources.getString("IEDR_DISCARD"));
        add(discardButton, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        discardButton.setFont(new Font(inputEditDialogResources.getString("IEDR_DIALOG"), Font.BOLD, 12));
        label1.setText(inputEditDialogResources.getString("IEDR_SAVE_DISCARD_CHANGES"));
        label1.setAlignment(Label.CENTER);
        add(label1, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        label2.setText(inputEditDialogResources.getString("IEDR_THERE_ARE_UNSAVED_CHANGES"));
        label2.setAlignment(Label.CENTER);
        add(label2, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        cancel.setLabel(inputEditDialogResources.getString("IEDR_CANCEL"));
        // The negative right inset of -20 widens the cancel button's display area by 20 pixels, so
        // the EAST anchor places it that much further right.
        add(cancel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, -20), 0, 0));
        cancel.setBackground(Color.lightGray);
        cancel.setFont(new Font(inputEditDialogResources.getString("IEDR_DIALOG"), Font.BOLD, 12));
        setTitle(inputEditDialogResources.getString("IEDR_AWT_APPLICATION_EXIT"));

        //register the listeners
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        // A single SymAction instance handles all three buttons and dispatches by comparing the
        // event source.
        SymAction lSymAction = new SymAction();
        discardButton.addActionListener(lSymAction);
        saveButton.addActionListener(lSymAction);
        cancel.addActionListener(lSymAction);
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // The native peer must exist before getInsets() reports real values, so the size captured
        // above is enlarged by the insets only after this call.
        super.addNotify();

        // Guards against a second addNotify adding the insets and shifting the components again.
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top +
                getInsets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    public QuitDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    public void setVisible(boolean b) {
        if(b) {
            Rectangle parentBounds = getParent().getBounds();
            Rectangle ourBounds = getBounds();
            // Example for the vertical position: a parent at y=50 that is 600 high places the
            // 135-high dialog at y = 50 + 465/2 = 282.
            setLocation(parentBounds.x + (parentBounds.width - ourBounds.width)/2, 
                        parentBounds.y + (parentBounds.height - ourBounds.height)/2);
            Toolkit.getDefaultToolkit().beep();
        }

        // For a modal dialog this blocks until a button handler hides it, which is when the flags
        // hold the user's choice.
        super.setVisible(b);
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == QuitDialog.this) {
                QuitDialog_WindowClosing(event);
            }
        }
    }

    void QuitDialog_WindowClosing(WindowEvent event) {
        QuitDialog_WindowClosing_Interaction1(event);
    }

    /**
     * Disposes without touching the flags, and any exception from dispose is swallowed.
     */
    void QuitDialog_WindowClosing_Interaction1(WindowEvent event) {
        try {
            this.dispose();
        }
        catch (Exception e) {
        }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == saveButton)
                saveButton_ActionPerformed(event);
            else if (object == discardButton)
                discardButton_ActionPerformed(event);
            else if (object == cancel)
                cancel_ActionPerformed(event);
        }
    }

    void saveButton_ActionPerformed(ActionEvent event) {
        saveButton_ActionPerformed_Interaction1(event);
    }

    void saveButton_ActionPerformed_Interaction1(ActionEvent event) {
        shouldSave = true;
        shouldDiscard = false;

        // Hiding rather than disposing lets a caller blocked on the modal show resume and read the
        // flags.
        this.setVisible(false);
    }
    
    void discardButton_ActionPerformed(ActionEvent event) {
        discardButton_ActionPerformed_Interaction1(event);
    }

    void discardButton_ActionPerformed_Interaction1(ActionEvent event) {
        shouldSave = false;
        shouldDiscard = true;

        this.setVisible(false);
    }

    /**
     * Cancel is the only choice that clears both flags, so callers can tell it apart from save and
     * discard.
     */
    void cancel_ActionPerformed(ActionEvent event) {
        shouldSave = false;
        shouldDiscard = false;

        this.setVisible(false);
    }

    /**
     * True after save, false after discard or cancel, and true if the dialog was closed without
     * any button press.
     */
    public boolean shouldSave() {
        return shouldSave;
    }

    /**
     * True after discard, false after save or cancel, and true if the dialog was closed without
     * any button press.
     */
    public boolean shouldDiscard() {
        return shouldDiscard;
    }

}
