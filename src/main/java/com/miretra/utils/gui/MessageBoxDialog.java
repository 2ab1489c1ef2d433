package com.miretra.utils.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The part the package's small message boxes share (AreYouSureDialog, DirtyDialog,
 * GenericInformationalMessageDialog, ReadOnlyFileDialog, UserPermittedMessageDialog): the message
 * label, buttons that close the box and remember which of them did, the button to focus when the
 * box opens, and showing the box centred over its owner with the previous answer forgotten.
 * Closing the box hides it.
 */
abstract class MessageBoxDialog extends JDialog {

    /** Lines longer than this many characters make the message wrap at WRAP_WIDTH pixels. */
    private static final int LONG_LINE = 60;

    /** Width at which long messages wrap, in pixels. */
    private static final int WRAP_WIDTH = 360;

    /** The button to focus when the box opens, or null. */
    private JButton focusButton;

    /** Whether the focus button still has to be focused for the current showing. */
    private boolean focusPending;

    /** Index of the button that closed the box the last time it was shown, or -1. */
    private int pressedButton = -1;

    /**
     * Creates the empty box.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title; null gives none
     * @param modal whether setVisible(true) waits until the box is closed
     */
    MessageBoxDialog(Frame owner, String title, boolean modal) {
        super(owner, title == null ? "" : title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                if (focusPending && focusButton != null) {
                    focusButton.requestFocusInWindow();
                }
                focusPending = false;
            }
        });
    }

    /**
     * Creates a button that closes the box and remembers its index as the answer.
     *
     * @param label the label; null gives an empty label
     * @param index the index getPressedButton() gives after this button closed the box
     * @return the button
     */
    JButton createButton(String label, final int index) {
        JButton button = new JButton(label == null ? "" : label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressedButton = index;
                setVisible(false);
            }
        });
        return button;
    }

    /**
     * Tells which button closed the box the last time it was shown.
     *
     * @return the index given to createButton, or -1 when the box was closed otherwise
     */
    int getPressedButton() {
        return pressedButton;
    }

    /**
     * Makes a button the one that has the focus, and that Enter presses, when the box opens.
     *
     * @param button one of the box's buttons
     */
    void setFocusButton(JButton button) {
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
            pressedButton = -1;
            focusPending = true;
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * Creates the label that shows the message.
     *
     * @param text the message; may hold several lines
     * @return the label
     */
    static JLabel createMessageLabel(String text) {
        JLabel messageLabel = new JLabel(toHtml(text));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        return messageLabel;
    }

    /**
     * Turns the message into label HTML: special characters escaped, line breaks kept, and long
     * lines wrapped.
     *
     * @param text the message, may be null
     * @return the label text
     */
    static String toHtml(String text) {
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
