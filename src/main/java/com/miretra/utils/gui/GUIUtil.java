package com.miretra.utils.gui;

import com.miretra.sdk.gui.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Static layout helpers for the SDK's windows. The helpers for centring windows, frame icons,
 * label widths and button padding are those of com.miretra.sdk.gui.Util, inherited here (e.g.
 * GUIUtil.centreWindow, GUIUtil.initFrameIcon); this class adds finding a component's frame,
 * centring a window over its parent, and (for this package's windows) the row of buttons below
 * a window's content.
 */
public class GUIUtil extends Util {

    /**
     * Returns the frame a component is shown in: its window when that is a frame, else the first
     * frame among the owners of its window (a component inside a dialog gives the dialog's owner
     * frame).
     *
     * @param component the component
     * @return the frame, or null when the component is not (yet) inside a window owned by a frame
     */
    public static Frame getParentFrame(JComponent component) {
        if (component == null) {
            return null;
        }
        Window window = SwingUtilities.getWindowAncestor(component);
        while (window != null) {
            if (window instanceof Frame) {
                return (Frame) window;
            }
            window = window.getOwner();
        }
        // Not yet inside a window: look for a frame among the plain ancestors (a detached panel
        // hierarchy has none).
        for (Component c = component.getParent(); c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                return (Frame) c;
            }
        }
        return null;
    }

    /**
     * Places a window centred over a container, or centred on the screen when the container is
     * null or not showing. The window keeps its size.
     *
     * @param window the window to place
     * @param parent the container to centre it over, may be null
     */
    public static void setCenterLocation(Window window, Container parent) {
        if (window == null) {
            return;
        }
        if (parent != null && parent.isShowing()) {
            window.setLocationRelativeTo(parent);
        } else {
            window.setLocationRelativeTo(null);
        }
    }

    /**
     * Makes a panel that holds buttons side by side, centred, in the order given.
     *
     * @param buttons the buttons
     * @return the panel
     */
    static JPanel createButtonRow(JButton... buttons) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER));
        for (int i = 0; i < buttons.length; i++) {
            row.add(buttons[i]);
        }
        return row;
    }

    /**
     * Lays out a window's content: one component in the centre and another (usually the row of
     * buttons) below it; Enter presses the default button.
     *
     * @param window the window
     * @param center the component that takes the centre
     * @param south the component below it
     * @param defaultButton the button Enter presses, may be null
     */
    static void layOut(RootPaneContainer window, Component center, Component south, JButton defaultButton) {
        window.getContentPane().setLayout(new BorderLayout());
        window.getContentPane().add(center, BorderLayout.CENTER);
        window.getContentPane().add(south, BorderLayout.SOUTH);
        window.getRootPane().setDefaultButton(defaultButton);
    }
}
