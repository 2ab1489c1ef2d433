package com.miretra.utils.gui;

import java.util.*;
import com.miretra.sdk.gui.AgentDisplayManager;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ObjectEditorFrame extends JFrame {
    public ObjectEditorFrame() {
        // TODO skeleton
    }
    public ObjectEditorFrame(JPanel p0, String p1, Object p2, AgentDisplayManager p3) {
        // TODO skeleton
    }
    public Object getObject() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean needsToBeSaved() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean okButtonPressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void reset() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void save() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
