package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class DirtyDialog extends JDialog {
    public DirtyDialog() {
        // TODO skeleton
    }
    public DirtyDialog(Frame p0, boolean p1) {
        // TODO skeleton
    }
    public boolean discardPressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getFirstButton() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean savePressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFocus(JButton p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
