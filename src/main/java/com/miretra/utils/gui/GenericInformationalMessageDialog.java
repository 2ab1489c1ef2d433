package com.miretra.utils.gui;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A message box with a title, a message and one, two or three buttons whose labels the caller
 * chooses. After the box is closed, firstButtonPressed() tells whether the first (leftmost)
 * button was pressed; closing the box any other way counts as not pressing it. The box is shown
 * with setVisible(true); when modal that call returns after the answer.
 */
public class GenericInformationalMessageDialog extends MessageBoxDialog {

    private JLabel messageLabel;
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;

    /**
     * Creates an empty box with one button labelled "OK"; the caller sets the title, the message
     * and the buttons.
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits for the answer
     */
    public GenericInformationalMessageDialog(Frame owner, boolean modal) {
        this(owner, "", "", modal, "OK", null, null);
    }

    /**
     * Creates a box with a single button labelled "OK".
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param message the message; may hold several lines
     * @param modal whether setVisible(true) waits for the answer
     */
    public GenericInformationalMessageDialog(Frame owner, String title, String message, boolean modal) {
        this(owner, title, message, modal, "OK", null, null);
    }

    /**
     * Creates a box with a single button.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param message the message; may hold several lines
     * @param modal whether setVisible(true) waits for the answer
     * @param buttonLabel the label of the button
     */
    public GenericInformationalMessageDialog(Frame owner, String title, String message, boolean modal,
                                             String buttonLabel) {
        this(owner, title, message, modal, buttonLabel, null, null);
    }

    /**
     * Creates a box with two buttons, e.g. Yes and No.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param message the message; may hold several lines
     * @param modal whether setVisible(true) waits for the answer
     * @param firstLabel the label of the first button
     * @param secondLabel the label of the second button
     */
    public GenericInformationalMessageDialog(JFrame owner, String title, String message, boolean modal,
                                             String firstLabel, String secondLabel) {
        this(owner, title, message, modal, firstLabel, secondLabel, null);
    }

    /**
     * Creates a box with three buttons, e.g. Yes, No and Cancel. A null label leaves that button
     * out.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param message the message; may hold several lines
     * @param modal whether setVisible(true) waits for the answer
     * @param firstLabel the label of the first button
     * @param secondLabel the label of the second button
     * @param thirdLabel the label of the third button
     */
    public GenericInformationalMessageDialog(Frame owner, String title, String message, boolean modal,
                                             String firstLabel, String secondLabel, String thirdLabel) {
        super(owner, title, modal);

        messageLabel = createMessageLabel(message);
        firstButton = createButton(firstLabel, 0);
        secondButton = createButton(secondLabel, 1);
        thirdButton = createButton(thirdLabel, 2);
        secondButton.setVisible(secondLabel != null);
        thirdButton.setVisible(thirdLabel != null);

        GUIUtil.layOut(this, messageLabel, GUIUtil.createButtonRow(firstButton, secondButton, thirdButton), null);
        pack();
    }

    /**
     * Tells whether the first button closed the box the last time it was shown.
     *
     * @return true when the first button was pressed
     */
    public boolean firstButtonPressed() {
        return getPressedButton() == 0;
    }

    /**
     * Returns the first (leftmost) button, e.g. to give it the focus.
     *
     * @return the first button
     */
    public JButton getFirstButton() {
        return firstButton;
    }

    /**
     * Sets the label of the button of a one-button box (the first button).
     *
     * @param label the label
     */
    public void setButtonLabel(String label) {
        setFirstButtonLabel(label);
    }

    /**
     * Sets the label of the first button.
     *
     * @param label the label
     */
    public void setFirstButtonLabel(String label) {
        firstButton.setText(label);
        pack();
    }

    /**
     * Sets the label of the second button.
     *
     * @param label the label
     */
    public void setSecondButtonLabel(String label) {
        secondButton.setText(label);
        pack();
    }

    /**
     * Makes a button the one that has the focus, and that Enter presses, when the box opens.
     *
     * @param button one of the box's buttons
     */
    public void setFocus(JButton button) {
        setFocusButton(button);
    }

    /**
     * Sets the message.
     *
     * @param text the message; may hold several lines
     */
    public void setMessageText(String text) {
        messageLabel.setText(toHtml(text));
        pack();
    }

    /**
     * Shows only the first button.
     */
    public void showOneButton() {
        firstButton.setVisible(true);
        secondButton.setVisible(false);
        thirdButton.setVisible(false);
        pack();
    }

    /**
     * Shows the first and the second button; a second button without a label gets "Cancel".
     */
    public void showTwoButtons() {
        if (secondButton.getText() == null || secondButton.getText().length() == 0) {
            secondButton.setText("Cancel");
        }
        firstButton.setVisible(true);
        secondButton.setVisible(true);
        thirdButton.setVisible(false);
        pack();
    }
}
