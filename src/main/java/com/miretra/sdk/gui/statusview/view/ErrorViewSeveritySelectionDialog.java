package com.miretra.sdk.gui.statusview.view;

import com.miretra.sdk.gui.statusview.control.ErrorViewControl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Lets the user choose the severity topics the error view shows: one check box per topic of the
 * error message queue (ErrorViewSeveritySelectionComponent). OK hands the checked topics to the
 * error view control; Cancel and closing the dialog change nothing.
 */
public class ErrorViewSeveritySelectionDialog extends JDialog {

    private ErrorViewControl errorViewControl;
    private ErrorViewSeveritySelectionComponent selectionComponent;

    /**
     * Creates the dialog; show it with setVisible(true).
     *
     * @param owner the frame the dialog belongs to, may be null
     * @param modal whether setVisible(true) waits until the dialog is closed
     * @param errorViewControl the control of the error view whose topics are chosen
     */
    public ErrorViewSeveritySelectionDialog(JFrame owner, boolean modal, ErrorViewControl errorViewControl) {
        super(owner, modal);
        this.errorViewControl = errorViewControl;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        selectionComponent = new ErrorViewSeveritySelectionComponent(errorViewControl);
        selectionComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
        setTitle(selectionComponent.getDialogTitle());

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ErrorViewSeveritySelectionDialog.this.errorViewControl.setTopics(
                    selectionComponent.getSelectedTopics());
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(selectionComponent, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }
}
