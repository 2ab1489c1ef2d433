package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class AreYouSureDialog extends JDialog {
    public AreYouSureDialog() {
        // TODO skeleton
    }
    public AreYouSureDialog(JFrame p0, String p1, boolean p2) {
        // TODO skeleton
    }
    public boolean answeredYes() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFirstButtonLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMessageText(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSecondButtonLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
