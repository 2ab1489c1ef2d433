package com.miretra.utils.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message with one button and a check box the user may tick, by default "Do not show this
 * message again". After the box is closed, firstButtonPressed() tells whether the button closed
 * it and checkboxChecked() whether the box was ticked.
 */
public class UserPermittedMessageDialog extends JDialog {

    /** Lines longer than this many characters make the message wrap at WRAP_WIDTH pixels. */
    private static final int LONG_LINE = 60;

    /** Width at which long messages wrap, in pixels. */
    private static final int WRAP_WIDTH = 360;

    private JCheckBox checkBox;
    private JButton button;

    /** True when the last showing ended with the button. */
    private boolean pressed;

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
        super(owner, title == null ? "" : title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        JLabel messageLabel = new JLabel(toHtml(message));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));

        checkBox = new JCheckBox("Do not show this message again");
        checkBox.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));

        button = new JButton(buttonLabel == null ? "OK" : buttonLabel);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed = true;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(button);

        JPanel south = new JPanel(new BorderLayout());
        south.add(checkBox, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(button);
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
        return pressed;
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

    /**
     * Shows or hides the box. Showing it forgets the previous answer and centres it over its
     * owner.
     *
     * @param visible true to show the box
     */
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            pressed = false;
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
