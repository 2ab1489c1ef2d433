package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ReadOnlyFileDialog extends JDialog {
    public ReadOnlyFileDialog() {
        // TODO skeleton
    }
    public ReadOnlyFileDialog(Frame p0, boolean p1) {
        // TODO skeleton
    }
    public JButton getFirstButton() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFocus(JButton p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMessageText(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
