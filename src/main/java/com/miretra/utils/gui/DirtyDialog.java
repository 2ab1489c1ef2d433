package com.miretra.utils.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks what to do with unsaved changes: Save, Discard or Cancel. After the box is closed,
 * savePressed() and discardPressed() tell the answer; both are false for Cancel or when the box
 * was closed. The default title is "Unsaved Changes".
 */
public class DirtyDialog extends JDialog {

    /** Lines longer than this many characters make the message wrap at WRAP_WIDTH pixels. */
    private static final int LONG_LINE = 60;

    /** Width at which long messages wrap, in pixels. */
    private static final int WRAP_WIDTH = 360;

    private static final int NONE = 0;
    private static final int SAVE = 1;
    private static final int DISCARD = 2;

    private JButton saveButton;
    private JButton discardButton;
    private JButton cancelButton;

    /** The button to focus when the box opens, or null. */
    private JButton focusButton;

    /** The answer of the last showing: NONE, SAVE or DISCARD. */
    private int answer = NONE;

    /**
     * Creates the box.
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits for the answer
     */
    public DirtyDialog(Frame owner, boolean modal) {
        super(owner, "Unsaved Changes", modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        JLabel messageLabel = new JLabel(toHtml(
            "There are unsaved changes.\nDo you want to save them before you go on?"));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        saveButton = createButton("Save", SAVE);
        discardButton = createButton("Discard", DISCARD);
        cancelButton = createButton("Cancel", NONE);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(saveButton);
        buttons.add(discardButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(saveButton);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (focusButton != null) {
                    focusButton.requestFocusInWindow();
                }
            }
        });
        pack();
    }

    /**
     * Tells whether the user chose to discard the changes.
     *
     * @return true for Discard
     */
    public boolean discardPressed() {
        return answer == DISCARD;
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
        return answer == SAVE;
    }

    /**
     * Makes a button the one that has the focus, and that Enter presses, when the box opens.
     *
     * @param button one of the box's buttons
     */
    public void setFocus(JButton button) {
        focusButton = button;
        getRootPane().setDefaultButton(button);
        if (isShowing() && button != null) {
            button.requestFocusInWindow();
        }
    }

    /**
     * Shows or hides the box. Showing it forgets the previous answer and centres it over its
     * owner.
     *
     * @param visible true to show the box
     */
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            answer = NONE;
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    private JButton createButton(String label, final int result) {
        JButton button = new JButton(label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer = result;
                setVisible(false);
            }
        });
        return button;
    }

    /**
     * Turns the message into label HTML: special characters escaped, line breaks kept, and long
     * lines wrapped.
     */
    private static String toHtml(String text) {
        String message = (text == null) ? "" : text;
        String[] lines = message.split("\r?\n", -1);
        StringBuffer html = new StringBuffer();
        int longest = 0;
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                html.append("<br>");
            }
            longest = Math.max(longest, lines[i].length());
            String line = lines[i];
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (c == '&') {
                    html.append("&amp;");
                } else if (c == '<') {
                    html.append("&lt;");
                } else if (c == '>') {
                    html.append("&gt;");
                } else if (c == '\t') {
                    html.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                } else {
                    html.append(c);
                }
            }
        }
        String style = (longest > LONG_LINE) ? " style='width:" + WRAP_WIDTH + "px'" : "";
        return "<html><div" + style + ">" + html + "</div></html>";
    }
}
