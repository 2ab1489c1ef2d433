package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class UserPermittedMessageDialog extends JDialog {
    public UserPermittedMessageDialog() {
        // TODO skeleton
    }
    public UserPermittedMessageDialog(JFrame p0, String p1, String p2, boolean p3, String p4) {
        // TODO skeleton
    }
    public boolean checkboxChecked() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean firstButtonPressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setCheckBoxLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
