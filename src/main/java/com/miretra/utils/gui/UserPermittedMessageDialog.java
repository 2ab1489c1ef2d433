package com.miretra.utils.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A message with one button and a check box the user may tick, by default "Do not show this
 * message again". After the box is closed, firstButtonPressed() tells whether the button closed
 * it and checkboxChecked() whether the box was ticked.
 */
public class UserPermittedMessageDialog extends MessageBoxDialog {

    private JCheckBox checkBox;

    /**
     * Creates the box.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param message the message; may hold several lines
     * @param modal whether setVisible(true) waits until the box is closed
     * @param buttonLabel the label of the button
     */
    public UserPermittedMessageDialog(JFrame owner, String title, String message, boolean modal,
                                      String buttonLabel) {
        super(owner, title, modal);

        checkBox = new JCheckBox("Do not show this message again");
        checkBox.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));

        JButton button = createButton(buttonLabel == null ? "OK" : buttonLabel, 0);
        JPanel south = new JPanel(new BorderLayout());
        south.add(checkBox, BorderLayout.NORTH);
        south.add(GUIUtil.createButtonRow(button), BorderLayout.SOUTH);

        GUIUtil.layOut(this, createMessageLabel(message), south, button);
        pack();
    }

    /**
     * Tells whether the check box was ticked.
     *
     * @return true when ticked
     */
    public boolean checkboxChecked() {
        return checkBox.isSelected();
    }

    /**
     * Tells whether the button closed the box the last time it was shown.
     *
     * @return true when the button was pressed
     */
    public boolean firstButtonPressed() {
        return getPressedButton() == 0;
    }

    /**
     * Sets the text of the check box.
     *
     * @param label the text
     */
    public void setCheckBoxLabel(String label) {
        checkBox.setText(label);
        pack();
    }
}
