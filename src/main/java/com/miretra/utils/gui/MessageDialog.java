package com.miretra.utils.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A message box that shows itself as soon as it is created. The plain form has an OK button and
 * does not block: <code>new MessageDialog(title, text);</code> shows the text and returns. The
 * cancellable form (third argument true) has OK and Cancel buttons, is modal, and returns from
 * the constructor only when the user has answered; isCancelled() then tells the answer.
 */
public class MessageDialog extends JDialog {

    /** Widest the message area gets before it wraps, in columns. */
    private static final int MESSAGE_COLUMNS = 50;

    /** Highest the message area gets before it scrolls, in rows. */
    private static final int MAX_MESSAGE_ROWS = 20;

    /** True until OK is pressed: closing the box or pressing Cancel counts as cancelling. */
    private boolean cancelled = true;

    /**
     * Shows a message with an OK button, without blocking the caller.
     *
     * @param title the title of the box
     * @param text the message; may hold several lines
     */
    public MessageDialog(String title, String text) {
        this(title, text, false);
    }

    /**
     * Shows a message. With cancellable true the box has OK and Cancel buttons and the
     * constructor waits for the answer; with false it has an OK button only and does not wait.
     *
     * @param title the title of the box
     * @param text the message; may hold several lines
     * @param cancellable whether the box asks OK / Cancel and waits for the answer
     */
    public MessageDialog(String title, String text, boolean cancellable) {
        super();
        setTitle(title == null ? "" : title);
        setModal(cancellable);
        if (!cancellable) {
            // A plain message must stay usable while a modal window of the application is open.
            setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        String message = (text == null) ? "" : text;
        JTextArea messageArea = new JTextArea(message);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setOpaque(false);
        messageArea.setFont(UIManager.getFont("Label.font"));
        messageArea.setColumns(Math.min(MESSAGE_COLUMNS, Math.max(20, longestLine(message))));
        messageArea.setRows(Math.min(MAX_MESSAGE_ROWS, estimatedRows(message)));
        JScrollPane scrollPane = new JScrollPane(messageArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = false;
                dispose();
            }
        });
        JPanel buttons = GUIUtil.createButtonRow(okButton);
        if (cancellable) {
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelled = true;
                    dispose();
                }
            });
            buttons.add(cancelButton);
        }

        GUIUtil.layOut(this, scrollPane, buttons, okButton);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Tells whether the user cancelled: pressed Cancel or closed the box without pressing OK.
     *
     * @return true unless OK was pressed
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /** Length of the longest line of the text. */
    private static int longestLine(String text) {
        int longest = 0;
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            longest = Math.max(longest, lines[i].length());
        }
        return longest;
    }

    /** Number of rows the text takes when wrapped at MESSAGE_COLUMNS. */
    private static int estimatedRows(String text) {
        int rows = 0;
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            rows += 1 + lines[i].length() / MESSAGE_COLUMNS;
        }
        return Math.max(1, rows);
    }
}
