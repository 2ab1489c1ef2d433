package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ObjectCreatorFrame extends JFrame {
    public ObjectCreatorFrame() {
        // TODO skeleton
    }
    public ObjectCreatorFrame(JPanel p0, String p1, Class p2) {
        // TODO skeleton
    }
    public Object getNewClassInstance() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean okButtonPressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void reset() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
