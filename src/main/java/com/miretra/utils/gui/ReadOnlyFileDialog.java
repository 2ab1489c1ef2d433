package com.miretra.utils.gui;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Tells the user that a file is read-only and cannot be saved, with an OK button. The message can
 * be replaced with setMessageText.
 */
public class ReadOnlyFileDialog extends MessageBoxDialog {

    private JLabel messageLabel;
    private JButton okButton;

    /**
     * Creates the box with the title "Read-Only File" and a default message.
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits until the box is closed
     */
    public ReadOnlyFileDialog(Frame owner, boolean modal) {
        super(owner, "Read-Only File", modal);

        messageLabel = createMessageLabel("The file is read-only and cannot be saved.\n"
            + "Save it under another name, or make it writable and save it again.");
        okButton = createButton("OK", 0);
        GUIUtil.layOut(this, messageLabel, GUIUtil.createButtonRow(okButton), okButton);
        pack();
    }

    /**
     * Returns the first (OK) button.
     *
     * @return the OK button
     */
    public JButton getFirstButton() {
        return okButton;
    }

    /**
     * Makes a button the one that has the focus, and that Enter presses, when the box opens.
     *
     * @param button the box's button
     */
    public void setFocus(JButton button) {
        setFocusButton(button);
    }

    /**
     * Replaces the message.
     *
     * @param text the message; may hold several lines
     */
    public void setMessageText(String text) {
        messageLabel.setText(toHtml(text));
        pack();
    }
}
