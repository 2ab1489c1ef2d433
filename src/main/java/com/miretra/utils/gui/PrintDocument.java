package com.miretra.utils.gui;

import java.util.*;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class PrintDocument {
    public PrintDocument() {
        // TODO skeleton
    }
    public PrintDocument(Frame p0) {
        // TODO skeleton
    }
    public void addObject(PrintObject p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Font getHeaderFont() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int getLeftMargin() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int getRightMargin() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Dimension pageSize() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void printIt() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setHeader(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setHeaderFont(Font p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setPageNumbering(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
