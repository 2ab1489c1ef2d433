package com.miretra.utils.gui;

import java.awt.Frame;

import javax.swing.JButton;

/**
 * Asks what to do with unsaved changes: Save, Discard or Cancel. After the box is closed,
 * savePressed() and discardPressed() tell the answer; both are false for Cancel or when the box
 * was closed. The default title is "Unsaved Changes".
 */
public class DirtyDialog extends MessageBoxDialog {

    private static final int SAVE = 0;
    private static final int DISCARD = 1;
    private static final int CANCEL = 2;

    private JButton saveButton;

    /**
     * Creates the box.
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits for the answer
     */
    public DirtyDialog(Frame owner, boolean modal) {
        super(owner, "Unsaved Changes", modal);

        saveButton = createButton("Save", SAVE);
        JButton discardButton = createButton("Discard", DISCARD);
        JButton cancelButton = createButton("Cancel", CANCEL);
        GUIUtil.layOut(this,
            createMessageLabel("There are unsaved changes.\nDo you want to save them before you go on?"),
            GUIUtil.createButtonRow(saveButton, discardButton, cancelButton), saveButton);
        pack();
    }

    /**
     * Tells whether the user chose to discard the changes.
     *
     * @return true for Discard
     */
    public boolean discardPressed() {
        return getPressedButton() == DISCARD;
    }

    /**
     * Returns the first button (Save).
     *
     * @return the Save button
     */
    public JButton getFirstButton() {
        return saveButton;
    }

    /**
     * Tells whether the user chose to save the changes.
     *
     * @return true for Save
     */
    public boolean savePressed() {
        return getPressedButton() == SAVE;
    }

    /**
     * Makes a button the one that has the focus, and that Enter presses, when the box opens.
     *
     * @param button one of the box's buttons
     */
    public void setFocus(JButton button) {
        setFocusButton(button);
    }
}
