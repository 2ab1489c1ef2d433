package com.miretra.utils.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A Yes / No question box ("Are you sure?"). The caller sets the message (and may relabel the
 * buttons), shows it with setVisible(true) and then asks answeredYes(). Closing the box counts as
 * No.
 */
public class AreYouSureDialog extends JDialog {

    /** Lines longer than this many characters make the message wrap at WRAP_WIDTH pixels. */
    private static final int LONG_LINE = 60;

    /** Width at which long messages wrap, in pixels. */
    private static final int WRAP_WIDTH = 360;

    private JLabel messageLabel;
    private JButton yesButton;
    private JButton noButton;

    /** True when the last showing ended with the first (Yes) button. */
    private boolean yes;

    /**
     * Creates the box with the message "Are you sure?" and the buttons Yes and No.
     *
     * @param owner the frame the box belongs to, may be null
     * @param title the title
     * @param modal whether setVisible(true) waits for the answer
     */
    public AreYouSureDialog(JFrame owner, String title, boolean modal) {
        super(owner, title == null ? "" : title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        messageLabel = new JLabel(toHtml("Are you sure?"));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        yesButton = new JButton("Yes");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                yes = true;
                setVisible(false);
            }
        });
        noButton = new JButton("No");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                yes = false;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(yesButton);
        buttons.add(noButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // No is the safe answer, so Enter does not confirm by accident.
        getRootPane().setDefaultButton(noButton);
        pack();
    }

    /**
     * Tells whether the user answered with the first (Yes) button.
     *
     * @return true for Yes
     */
    public boolean answeredYes() {
        return yes;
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

    /**
     * Shows or hides the box. Showing it forgets the previous answer and centres it over its
     * owner.
     *
     * @param visible true to show the box
     */
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            yes = false;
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
