package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class GUIUtil {
    public GUIUtil() {
        // TODO skeleton
    }
    public static int calculateButtonXPad(Frame p0, Button p1, int p2, int p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static int calculateButtonYPad(Frame p0, int p1, int p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void centreWindow(Window p0, Dimension p1, Rectangle p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static int getLabelWidth(Window p0, Label p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Frame getParentFrame(JComponent p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static int getRequiredLabelWidth(Dialog p0, Label p1, Label p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static int getWidthWithBuffer(int p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void initFrameIcon(Frame p0, String p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setCenterLocation(Window p0, Container p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
