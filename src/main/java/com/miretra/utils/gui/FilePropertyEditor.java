package com.miretra.utils.gui;

import java.util.*;
import com.miretra.sdk.gui.AgentDisplayManager;
import java.io.File;
import javax.swing.JFileChooser;
import org.jdom.Element;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class FilePropertyEditor extends JFrame implements FilePropertyEditorInterface {
    public FilePropertyEditor() {
        // TODO skeleton
    }
    public static String getXmlString(Element p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected JPanel getButtonHolderPanel() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getCancel() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFile() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JTextField getFileName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getIsLibraryCopy() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getLoad() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getNew() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getOK() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getRelativePath(String p0, String p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getSave() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JButton getSaveAs() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JPanel getTopPanel() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public JCheckBox getUseLibrary() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void handleException(Throwable p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isLibraryFile(File p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void load() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected boolean loadFile(String p0, boolean p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void newFile() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean save() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean saveCurrentFile() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public AgentDisplayManager agentDisplayManager;
    public boolean cancelled;
    public String extension;
    public JFileChooser fileChooser;
    public JTextField fileName;
    public JTextArea fileText;
    public JCheckBox isLibrary;
    public boolean needsToBeSaved;
    public JTextField textField;
}
