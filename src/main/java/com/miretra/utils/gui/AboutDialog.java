package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class AboutDialog extends JDialog {
    public AboutDialog() {
        // TODO skeleton
    }
    public AboutDialog(Frame p0, boolean p1) {
        // TODO skeleton
    }
}
