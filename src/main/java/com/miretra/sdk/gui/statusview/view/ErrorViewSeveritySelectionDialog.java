package com.miretra.sdk.gui.statusview.view;

import java.util.*;
import com.miretra.sdk.gui.statusview.control.ErrorViewControl;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ErrorViewSeveritySelectionDialog extends JDialog {
    public ErrorViewSeveritySelectionDialog() {
        // TODO skeleton
    }
    public ErrorViewSeveritySelectionDialog(JFrame p0, boolean p1, ErrorViewControl p2) {
        // TODO skeleton
    }
}
