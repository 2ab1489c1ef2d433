/*
 * Shows a confirmation dialog asking whether to continue or to change a picture name, and records
 * which button was pressed. The constructor lays out two message labels over a row of two buttons
 * with invisible spacer labels between them, and wires window and button listeners through inner
 * classes. Showing the dialog centers it on its parent and beeps; either button sets a pair of
 * answer flags and hides the dialog, after which a caller reads answeredContinue() and
 * answeredChange().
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

public class PictureNameVerificationDialog
extends Dialog {
	public static final ResourceBundle caseBrowserResources = ResourceBundle.getBundle("com.miretra.resources.CaseBrowserResourceBundle");
	
    /**
     * Set once addNotify has shifted the components by the window insets, so a later addNotify
     * call neither grows the window nor shifts them a second time.
     */
    boolean fComponentsAdjusted = false;
    Frame frame = null;
    Button continueButton = new Button();
    Label label1 = new Label();
    Label label2 = new Label();
    Label label3 = new Label();
    Label label4 = new Label();
    Button changeButton = new Button();

    // if true, then no changes should occur to the case
    private boolean answeredContinue = true;
    /**
     * Every button handler keeps this the opposite of answeredContinue; closing the window changes
     * neither flag, so before any press the pair reads continue=true, change=false.
     */
    private boolean answeredChange = false;

    public PictureNameVerificationDialog(Frame parent, boolean modal) {
        super(parent, modal);
        frame = parent;
        setLayout(new GridBagLayout());
        setBackground(Color.white);
        setSize(337, 135);
        // With false the overridden setVisible skips its centering branch, so no parent bounds are
        // read while the dialog is still being built.
        setVisible(false);
        changeButton.setLabel(caseBrowserResources.getString("CB_PICTURE_NAME_VERIFICATION_CHANGE"));
        add(changeButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        changeButton.setBackground(Color.lightGray);
        changeButton.setFont(new Font("Dialog", Font.BOLD, 12));
        continueButton.setLabel(caseBrowserResources.getString("CB_PICTURE_NAME_VERIFICATION_CONTINUE"));
        add(continueButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        continueButton.setFont(new Font("Dialog", Font.BOLD, 12));
        continueButton.setBackground(Color.lightGray);
        label1.setText(caseBrowserResources.getString("CB_PICTURE_NAME_VERIFICATION_QUESTION"));
        add(label1, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        label2.setText(caseBrowserResources.getString ("CB_PICTURE_NAME_VERIFICATION_PROBLEM"));
        add(label2, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The two white labels sit in grid columns 1 and 3 on the white background as invisible
        // spacers, keeping the continue button in column 2 apart from the change button in column
        // 4.
        label3.setText("Buffer...");
        label3.setForeground(Color.white);
        add(label3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        label4.setText("Space");
        label4.setForeground(Color.white);
        add(label4, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        setTitle("Please confirm.");

        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        continueButton.addActionListener(lSymAction);
        changeButton.addActionListener(lSymAction);
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // Insets are only known once the native peer exists, which is why the size was read before
        // this call and the adjustment comes after it.
        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top +
                getInsets().bottom + d.height);
        // Example: with insets of 4 left, 4 right, 23 top and 4 bottom, the 337x135 window grows
        // to 345x162 and a component at (10, 5) moves to (14, 28).
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    public PictureNameVerificationDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    public void setVisible(boolean b) {
        if(b) {
            Rectangle parentBounds = getParent().getBounds();
            Rectangle ourBounds = getBounds();
            // Centers on the parent with integer division; for a parent at x=100 that is 800 wide,
            // the 337-wide dialog lands at x = 100 + 463/2 = 331.
            setLocation(parentBounds.x + (parentBounds.width - ourBounds.width)/2, 
                        parentBounds.y + (parentBounds.height - ourBounds.height)/2);
            Toolkit.getDefaultToolkit().beep();
        }

        // For a modal dialog this call blocks while it is shown and returns once a button handler
        // hides it, so the caller can read the answer flags right after it.
        super.setVisible(b);
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == PictureNameVerificationDialog.this) {
                PictureNameVerificationDialog_WindowClosing(event);
            }
        }
    }

    void PictureNameVerificationDialog_WindowClosing(WindowEvent event) {
        PictureNameVerificationDialog_WindowClosing_Interaction1(event);
    }

    /**
     * Closing the window disposes the dialog without touching the answer flags, and any exception
     * from dispose is swallowed.
     */
    void PictureNameVerificationDialog_WindowClosing_Interaction1(WindowEvent event) {
        try {
            this.dispose();
        }
        catch (Exception e) {
        }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == continueButton)
                continueButton_ActionPerformed(event);
            else if (object == changeButton)
                changeButton_ActionPerformed(event);
        }
    }

    void continueButton_ActionPerformed(ActionEvent event) {
        continueButton_ActionPerformed_Interaction1(event);
    }

    void continueButton_ActionPerformed_Interaction1(ActionEvent event) {
        answeredContinue = true;
        answeredChange = false;

        this.setVisible(false);
    }

    void changeButton_ActionPerformed(ActionEvent event) {
        answeredContinue = false;
        answeredChange = true;

        this.setVisible(false);
    }

    /**
     * Stays true until the change button has been pressed; closing the window does not change it.
     */
    public boolean answeredContinue() {
        return answeredContinue;
    }

    public boolean answeredChange() {
        return answeredChange;
    }

}
