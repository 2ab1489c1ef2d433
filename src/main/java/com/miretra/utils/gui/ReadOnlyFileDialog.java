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
 * Tells the user that a file is read-only and cannot be saved, with an OK button. The message can
 * be replaced with setMessageText.
 */
public class ReadOnlyFileDialog extends JDialog {

    /** Lines longer than this many characters make the message wrap at WRAP_WIDTH pixels. */
    private static final int LONG_LINE = 60;

    /** Width at which long messages wrap, in pixels. */
    private static final int WRAP_WIDTH = 360;

    private JLabel messageLabel;
    private JButton okButton;

    /** The button to focus when the box opens, or null. */
    private JButton focusButton;

    /**
     * Creates the box with the title "Read-Only File" and a default message.
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits until the box is closed
     */
    public ReadOnlyFileDialog(Frame owner, boolean modal) {
        super(owner, "Read-Only File", modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        messageLabel = new JLabel(toHtml("The file is read-only and cannot be saved.\n"
            + "Save it under another name, or make it writable and save it again."));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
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
        focusButton = button;
        getRootPane().setDefaultButton(button);
        if (isShowing() && button != null) {
            button.requestFocusInWindow();
        }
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

    /**
     * Shows or hides the box; showing centres it over its owner.
     *
     * @param visible true to show the box
     */
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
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
