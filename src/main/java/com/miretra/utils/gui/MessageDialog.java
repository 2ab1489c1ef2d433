package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class MessageDialog extends JDialog {
    public MessageDialog() {
        // TODO skeleton
    }
    public MessageDialog(String p0, String p1) {
        // TODO skeleton
    }
    public MessageDialog(String p0, String p1, boolean p2) {
        // TODO skeleton
    }
    public boolean isCancelled() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
