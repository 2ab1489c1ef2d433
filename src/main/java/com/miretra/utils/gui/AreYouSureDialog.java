package com.miretra.utils.gui;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A Yes / No question box ("Are you sure?"). The caller sets the message (and may relabel the
 * buttons), shows it with setVisible(true) and then asks answeredYes(). Closing the box counts as
 * No.
 */
public class AreYouSureDialog extends MessageBoxDialog {

    private JLabel messageLabel;
    private JButton yesButton;
    private JButton noButton;

    /**
     * Creates the box with the message "Are you sure?" and the buttons Yes and No.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param modal whether setVisible(true) waits for the answer
     */
    public AreYouSureDialog(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);

        messageLabel = createMessageLabel("Are you sure?");
        yesButton = createButton("Yes", 0);
        noButton = createButton("No", 1);
        // No is the safe answer, so Enter does not confirm by accident.
        GUIUtil.layOut(this, messageLabel, GUIUtil.createButtonRow(yesButton, noButton), noButton);
        pack();
    }

    /**
     * Tells whether the user answered with the first (Yes) button.
     *
     * @return true for Yes
     */
    public boolean answeredYes() {
        return getPressedButton() == 0;
    }

    /**
     * Sets the label of the first (Yes) button.
     *
     * @param label the label
     */
    public void setFirstButtonLabel(String label) {
        yesButton.setText(label);
        pack();
    }

    /**
     * Sets the question.
     *
     * @param text the question; may hold several lines
     */
    public void setMessageText(String text) {
        messageLabel.setText(toHtml(text));
        pack();
    }

    /**
     * Sets the label of the second (No) button.
     *
     * @param label the label
     */
    public void setSecondButtonLabel(String label) {
        noButton.setText(label);
        pack();
    }
}
