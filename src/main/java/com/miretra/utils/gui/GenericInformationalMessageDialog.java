package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class GenericInformationalMessageDialog extends JDialog {
    public GenericInformationalMessageDialog() {
        // TODO skeleton
    }
    public GenericInformationalMessageDialog(JFrame p0, String p1, String p2, boolean p3, String p4, String p5) {
        // TODO skeleton
    }
    public GenericInformationalMessageDialog(Frame p0, boolean p1) {
        // TODO skeleton
    }
    public GenericInformationalMessageDialog(Frame p0, String p1, String p2, boolean p3) {
        // TODO skeleton
    }
    public GenericInformationalMessageDialog(Frame p0, String p1, String p2, boolean p3, String p4) {
        // TODO skeleton
    }
    public GenericInformationalMessageDialog(Frame p0, String p1, String p2, boolean p3, String p4, String p5, String p6) {
        // TODO skeleton
    }
    public boolean firstButtonPressed() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getFirstButton() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setButtonLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFirstButtonLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setFocus(JButton p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setMessageText(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSecondButtonLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void showOneButton() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void showTwoButtons() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
