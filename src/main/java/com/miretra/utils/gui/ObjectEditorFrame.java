package com.miretra.utils.gui;

import com.miretra.sdk.gui.AgentDisplayManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window that edits all bean properties of an object (an ObjectIntrospectorPanel) with OK and
 * Cancel. The window does not write into the object by itself: its owner, told that the window
 * was closed with OK (okButtonPressed), asks needsToBeSaved() and calls save(), then reset().
 * Cancel, and closing the window, forget the edits.
 */
public class ObjectEditorFrame extends JFrame {

    private Object object;
    private ObjectIntrospectorPanel propertiesPanel;
    private boolean okPressed;

    /**
     * Creates the window (not shown).
     *
     * @param parent the panel the window is opened from; the window is placed over it
     * @param title the title
     * @param object the object to edit
     * @param agentDisplayManager the manager of the network being edited, may be null
     */
    public ObjectEditorFrame(JPanel parent, String title, Object object, AgentDisplayManager agentDisplayManager) {
        super(title == null ? "" : title);
        this.object = object;
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        propertiesPanel = new ObjectIntrospectorPanel(agentDisplayManager);
        propertiesPanel.initialize(object);
        JPanel holder = new JPanel(new BorderLayout());
        holder.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        holder.add(propertiesPanel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(holder);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okPressed = true;
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        GUIUtil.layOut(this, scrollPane, GUIUtil.createButtonRow(okButton, cancelButton), okButton);
        pack();
        Dimension size = getSize();
        setSize(Math.min(Math.max(size.width, 300), 700), Math.min(Math.max(size.height, 150), 600));
        GUIUtil.setCenterLocation(this, parent);
    }

    /**
     * Returns the object being edited.
     *
     * @return the object
     */
    public Object getObject() {
        return object;
    }

    /**
     * Tells whether the user changed a property.
     *
     * @return true when there are edits to save
     */
    public boolean needsToBeSaved() {
        return propertiesPanel.needsToBeSaved();
    }

    /**
     * Tells whether the window was closed with OK (since the last reset).
     *
     * @return true after OK
     */
    public boolean okButtonPressed() {
        return okPressed;
    }

    /**
     * Forgets that OK was pressed, for the next time the window is shown.
     */
    public void reset() {
        okPressed = false;
    }

    /**
     * Writes the edits into the object; a refused value is reported to the user.
     */
    public void save() {
        propertiesPanel.save();
    }

    /**
     * Shows the window; a window shown again shows the object's current values.
     *
     * @param visible true to show the window
     */
    public void setVisible(boolean visible) {
        if (visible && !isShowing() && !propertiesPanel.needsToBeSaved()) {
            propertiesPanel.reload();
        }
        super.setVisible(visible);
        if (visible) {
            toFront();
        }
    }

    private void cancel() {
        okPressed = false;
        setVisible(false);
        propertiesPanel.reload();
    }
}
