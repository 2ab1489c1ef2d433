package com.miretra.utils.gui;

import java.util.*;
import com.miretra.sdk.gui.FindAndReplaceDialog;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class UndoAbleJTextArea extends JTextArea {
    public UndoAbleJTextArea() {
        // TODO skeleton
    }
    public UndoAbleJTextArea(String p0, int p1, int p2) {
        // TODO skeleton
    }
    public static FindAndReplaceDialog getFindAndReplaceDialog() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void showFindAndReplaceDialog() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
