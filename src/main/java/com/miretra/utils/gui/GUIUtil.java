package com.miretra.utils.gui;

import com.miretra.sdk.gui.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Static layout helpers for the SDK's windows. The helpers for centring windows, frame icons,
 * label widths and button padding are those of com.miretra.sdk.gui.Util, inherited here (e.g.
 * GUIUtil.centreWindow, GUIUtil.initFrameIcon); this class adds finding a component's frame and
 * centring a window over its parent.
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
}
