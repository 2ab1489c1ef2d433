package com.miretra.core.io;

import java.util.*;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.kernel.ChainIdentifier;
import java.util.Observer;
import java.util.ResourceBundle;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class WindowConsoleIOMode extends javax.swing.JFrame implements IOMode, Runnable {
    protected static class InputHandler implements java.awt.event.ActionListener {
        public InputHandler(WindowConsoleIOMode mode) { }
        public void actionPerformed(java.awt.event.ActionEvent e) { throw new UnsupportedOperationException("TODO skeleton"); }
    }
    public WindowConsoleIOMode() {
        // TODO skeleton
    }
    protected static ResourceBundle wndRs;
    protected javax.swing.JComboBox formatterList;
    protected javax.swing.JTextArea systemOut;
    protected javax.swing.JScrollPane outputScrollPane;
    protected javax.swing.JComboBox systemIn;
    protected javax.swing.JPanel mainPanel;
    protected ChainIdentifier currentChainID;
    public void addObserver(Observer observer) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected void buildInitialLayout() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected FormatterInterface getFormatter() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected boolean isHTMLFormatter() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected void processSystemInput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected String getInput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected void setInput(String sentence) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected void higlightInput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getUserInput() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void process(String[] inputs, boolean flag) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void run() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setOwningInteractionAgent(InteractionAgent agent) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
