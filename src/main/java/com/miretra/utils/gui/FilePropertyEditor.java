package com.miretra.utils.gui;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.FileUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Base window of the editors of file-valued agent properties: a text area with the file's text,
 * the file name with a "library copy" mark, the buttons New, Load, Save and Save As, and OK and
 * Cancel. File names are relative to the working directory, or to the resources directory for a
 * library copy (a file under the resources directory).
 * <p>
 * Subclasses lay the window out by adding getTopPanel() to the content pane, connect the buttons
 * to their own handler (which calls load, save, saveAs, newFile and saveCurrentFile), and write
 * getFile() and getIsLibraryCopy() back into textField and isLibrary when OK is pressed. They may
 * add buttons in getButtonHolderPanel, and override loadFile, save and saveAs.
 */
public class FilePropertyEditor extends JFrame implements FilePropertyEditorInterface {

    private static LogManager log = new LogManager(FilePropertyEditor.class);

    private static XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

    /** The manager of the network being edited, given by initialize. */
    protected AgentDisplayManager agentDisplayManager;

    /** True when the window was left with Cancel (or closed). */
    protected boolean cancelled;

    /** The extension of the files, without dot (e.g. "xml"); null or "" for any. */
    protected String extension;

    /** The chooser of Load and Save As. */
    protected JFileChooser fileChooser;

    /** Shows the relative name of the file being edited. */
    protected JTextField fileName;

    /** The text of the file. */
    protected JTextArea fileText;

    /** The caller's library-copy check box, given by initialize. */
    protected JCheckBox isLibrary;

    /** True when the text has changes that are not saved. */
    protected boolean needsToBeSaved;

    /** The caller's file name field, given by initialize. */
    protected JTextField textField;

    private JPanel topPanel;
    private JPanel buttonHolderPanel;
    private JCheckBox useLibrary;
    private JButton newButton;
    private JButton loadButton;
    private JButton saveButton;
    private JButton saveAsButton;
    private JButton okButton;
    private JButton cancelButton;

    /** True while the editor itself changes the text, which is not an edit of the user. */
    private boolean settingText;

    /**
     * Creates the editor window (not shown; initialize shows it).
     */
    public FilePropertyEditor() {
        super();
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
            RunParameters.getResourcesDirectory());

        fileName = new JTextField(30);
        fileName.setEditable(false);

        fileText = new UndoAbleJTextArea();
        fileText.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
        fileText.setTabSize(4);
        fileText.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textEdited();
            }
            public void removeUpdate(DocumentEvent e) {
                textEdited();
            }
            public void changedUpdate(DocumentEvent e) {
                textEdited();
            }
        });

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });
    }

    /**
     * Writes an XML element as indented text.
     *
     * @param element the element
     * @return the text, "" for null or when the element cannot be written
     */
    public static String getXmlString(Element element) {
        if (element == null) {
            log.error("Given null XML Element");
            return "";
        }
        try {
            return xmlOutputter.outputString(element);
        } catch (RuntimeException e) {
            log.error("Unable to write XML Element " + element.getName(), e);
            return "";
        }
    }

    /**
     * Returns the panel of the file buttons (New, Load, Save, Save As). Subclasses may add their
     * own buttons to it.
     *
     * @return the panel, created on first use
     */
    protected JPanel getButtonHolderPanel() {
        if (buttonHolderPanel == null) {
            buttonHolderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonHolderPanel.setName("ButtonHolderPanel");
            buttonHolderPanel.add(getNew(), getNew().getName());
            buttonHolderPanel.add(getLoad(), getLoad().getName());
            buttonHolderPanel.add(getSave(), getSave().getName());
            buttonHolderPanel.add(getSaveAs(), getSaveAs().getName());
        }
        return buttonHolderPanel;
    }

    /**
     * Returns the Cancel button.
     *
     * @return the button
     */
    public JButton getCancel() {
        if (cancelButton == null) {
            cancelButton = createButton("Cancel");
        }
        return cancelButton;
    }

    /**
     * Returns the relative name of the file being edited.
     *
     * @return the file name, "" for a new file
     */
    public String getFile() {
        return fileName.getText();
    }

    /**
     * Returns the field showing the file name.
     *
     * @return the field
     */
    public JTextField getFileName() {
        return fileName;
    }

    /**
     * Tells whether the file being edited is a library copy.
     *
     * @return true for a file of the resources directory
     */
    public boolean getIsLibraryCopy() {
        return getUseLibrary().isSelected();
    }

    /**
     * Returns the Load button.
     *
     * @return the button
     */
    public JButton getLoad() {
        if (loadButton == null) {
            loadButton = createButton("Load");
        }
        return loadButton;
    }

    /**
     * Returns the New button.
     *
     * @return the button
     */
    public JButton getNew() {
        if (newButton == null) {
            newButton = createButton("New");
        }
        return newButton;
    }

    /**
     * Returns the OK button.
     *
     * @return the button
     */
    public JButton getOK() {
        if (okButton == null) {
            okButton = createButton("OK");
        }
        return okButton;
    }

    /**
     * Makes a directory relative to a base directory, ending with a separator so that a file name
     * can be appended: base "/w/" and directory "/w/sub" give "sub/", and the base itself gives
     * "". When no relative path exists the user is told and null is returned.
     *
     * @param base the base directory
     * @param directory the directory of the file
     * @return the relative path, or null
     */
    public String getRelativePath(String base, String directory) {
        String relativePath = RunParameters.getRelativePath(base, RunParameters.addFileSeperator(directory));
        if (relativePath == null) {
            String message = "Unable to find a relative path from " + base + " to " + directory;
            log.error(message);
            JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        if (relativePath.equals(RunParameters.CURRENT_DIRECTORY)) {
            return "";
        }
        if (relativePath.length() > 0 && !relativePath.endsWith(RunParameters.SEPERATOR)) {
            relativePath += RunParameters.SEPERATOR;
        }
        return relativePath;
    }

    /**
     * Returns the Save button.
     *
     * @return the button
     */
    public JButton getSave() {
        if (saveButton == null) {
            saveButton = createButton("Save");
        }
        return saveButton;
    }

    /**
     * Returns the Save As button.
     *
     * @return the button
     */
    public JButton getSaveAs() {
        if (saveAsButton == null) {
            saveAsButton = createButton("Save As");
        }
        return saveAsButton;
    }

    /**
     * Returns the whole content of the window: file buttons and file name on top, the text in
     * the middle, OK and Cancel below.
     *
     * @return the panel, created on first use
     */
    public JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel(new BorderLayout(0, 8));
            topPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            topPanel.setPreferredSize(new Dimension(600, 600));

            JPanel fileNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            fileNamePanel.add(new JLabel("File:"));
            fileNamePanel.add(fileName);
            fileNamePanel.add(getUseLibrary());

            JPanel north = new JPanel(new BorderLayout());
            north.add(getButtonHolderPanel(), BorderLayout.NORTH);
            north.add(fileNamePanel, BorderLayout.CENTER);

            JPanel south = GUIUtil.createButtonRow(getOK(), getCancel());

            topPanel.add(north, BorderLayout.NORTH);
            topPanel.add(new JScrollPane(fileText), BorderLayout.CENTER);
            topPanel.add(south, BorderLayout.SOUTH);
        }
        return topPanel;
    }

    /**
     * Returns the check box telling whether the file is a library copy; it follows the file and
     * cannot be changed by the user.
     *
     * @return the check box
     */
    public JCheckBox getUseLibrary() {
        if (useLibrary == null) {
            useLibrary = new JCheckBox("Library copy");
            useLibrary.setEnabled(false);
        }
        return useLibrary;
    }

    /**
     * Logs a problem met while building the window.
     *
     * @param exception the problem
     */
    public void handleException(Throwable exception) {
        log.error("Problem in the file editor " + getClass().getName(), exception);
    }

    /**
     * Opens the editor on the file named in the caller's text field and shows it.
     *
     * @param textField the caller's file name field
     * @param isLibrary the caller's library-copy check box
     * @param agentDisplayManager the manager of the network being edited
     */
    public void initialize(JTextField textField, JCheckBox isLibrary, AgentDisplayManager agentDisplayManager) {
        this.textField = textField;
        this.isLibrary = isLibrary;
        this.agentDisplayManager = agentDisplayManager;
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));

        String name = (textField == null) ? "" : textField.getText().trim();
        boolean library = isLibrary != null && isLibrary.isSelected();
        getUseLibrary().setSelected(library);
        if (name.length() > 0) {
            loadFile(name, library);
        } else {
            fileName.setText("");
            setTextQuietly("");
        }
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;
        cancelled = false;
        pack();
        setVisible(true);
        toFront();
    }

    /**
     * Tells whether a file lies in the resources (library) directory or below it.
     *
     * @param file the file
     * @return true for a library file
     */
    public boolean isLibraryFile(File file) {
        return RunParameters.getSubDirStem(file, new File(RunParameters.getResourcesDirectory())) != null;
    }

    /**
     * After asking about unsaved changes, lets the user choose a file and loads it.
     */
    public void load() {
        if (!saveCurrentFile()) {
            return;
        }
        if (fileChooser.showOpenDialog(getRootPane()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fileChooser.getSelectedFile();
        boolean library = isLibraryFile(file);
        String base = library ? RunParameters.getResourcesDirectory() : RunParameters.getWorkingDirectory();
        String relativePath = getRelativePath(base, file.getParent());
        if (relativePath == null) {
            return;
        }
        loadFile(relativePath + file.getName(), library);
        getUseLibrary().setSelected(library);
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;
    }

    /**
     * Loads a file into the text area and shows its name.
     *
     * @param name the file name, relative to the working directory, or to the resources
     *            directory for a library copy
     * @param library whether the file is a library copy
     * @return true when the file was read; false for an empty name or a file that cannot be read
     *         (the user is told, and the text area is emptied)
     */
    protected boolean loadFile(String name, boolean library) {
        fileName.setText(name == null ? "" : name);
        if (name == null || name.length() == 0) {
            return false;
        }
        String path = (library ? RunParameters.getResourcesDirectory() : RunParameters.getWorkingDirectory()) + name;
        try {
            setTextQuietly(FileUtil.loadFileInfo(path));
            fileText.setCaretPosition(0);
            return true;
        } catch (IOException e) {
            String message = "Unable to load file " + name + ": " + e.getMessage();
            log.error(message);
            setTextQuietly("");
            JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * After asking about unsaved changes, starts a new, unnamed file (saved with Save As).
     */
    public void newFile() {
        if (!saveCurrentFile()) {
            return;
        }
        setTextQuietly("");
        fileName.setText("");
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;
    }

    /**
     * Saves the text under the file's name (a new file goes through saveAs).
     *
     * @return true when saved; false when the user gave up or the file cannot be written (the
     *         user is told)
     */
    public boolean save() {
        String name = fileName.getText();
        if (name == null || name.length() == 0) {
            return saveAs();
        }
        String path = (getIsLibraryCopy() ? RunParameters.getResourcesDirectory()
            : RunParameters.getWorkingDirectory()) + name;
        try {
            FileUtil.saveToFile(path, null, fileText.getText());
        } catch (IOException e) {
            String message = "Unable to save file " + name + ": " + e.getMessage();
            log.error(message);
            JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;
        return true;
    }

    /**
     * Lets the user choose a file name (the extension is added when missing) and saves the text
     * under it.
     *
     * @return true when saved
     */
    public boolean saveAs() {
        if (fileChooser.showSaveDialog(getRootPane()) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File file = fileChooser.getSelectedFile();
        String name = file.getName();
        if (extension != null && extension.length() > 0) {
            String suffix = "." + extension;
            if (!name.endsWith(suffix)) {
                name += suffix;
            }
        }
        boolean library = isLibraryFile(file);
        String base = library ? RunParameters.getResourcesDirectory() : RunParameters.getWorkingDirectory();
        String relativePath = getRelativePath(base, file.getAbsoluteFile().getParent());
        if (relativePath == null) {
            return false;
        }
        fileName.setText(relativePath + name);
        getUseLibrary().setSelected(library);
        return save();
    }

    /**
     * When the text has unsaved changes, asks whether to save them.
     *
     * @return true when the caller may go on (nothing to save, No, or saved); false for Cancel, a
     *         closed prompt or a failed save
     */
    public boolean saveCurrentFile() {
        if (!needsToBeSaved) {
            return true;
        }
        String name = fileName.getText();
        int answer = JOptionPane.showConfirmDialog(getRootPane(),
            "Save the changes to " + (name.length() == 0 ? "the new file" : name) + "?",
            getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            return save();
        }
        return answer == JOptionPane.NO_OPTION;
    }

    /**
     * Tells whether the window was left with Cancel.
     *
     * @return true when cancelled
     */
    public boolean cancelled() {
        return cancelled;
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setName(text);
        button.setActionCommand(text);
        return button;
    }

    /** Replaces the text without counting it as an edit. */
    private void setTextQuietly(String text) {
        settingText = true;
        try {
            fileText.setText(text);
        } finally {
            settingText = false;
        }
    }

    /** Marks the text changed; Save needs a file name. */
    private void textEdited() {
        if (settingText) {
            return;
        }
        needsToBeSaved = true;
        getSave().setEnabled(fileName.getText().length() > 0);
        getSaveAs().setEnabled(true);
    }
}
