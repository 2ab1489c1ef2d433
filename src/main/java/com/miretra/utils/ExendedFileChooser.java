package com.miretra.utils;

import java.util.*;
import javax.swing.JFileChooser;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ExendedFileChooser extends JFileChooser {
    public ExendedFileChooser() {
        // TODO skeleton
    }
    public ExendedFileChooser(String p0, String p1) {
        // TODO skeleton
    }
}
