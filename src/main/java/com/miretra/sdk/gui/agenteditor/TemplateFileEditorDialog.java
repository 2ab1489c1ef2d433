package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.FileUtil;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class TemplateFileEditorDialog extends JFrame{

    private static LogManager log = new LogManager(TemplateFileEditorDialog.class);
    private static Border border = BorderFactory.createEmptyBorder();
    private static final String NEW_LINE = "\n";

    // Bundled Resources.
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("com.miretra.resources.TemplateFileEditor");

    /**
     * Dialog components and state.
     */
    private UndoAbleJTextArea fileText = null;
    private JButton newButton = null;
    private JPanel topPanel = null;
    private JPanel bottomPanel = null;
    private JLabel fileName = null;
    private JLabel fileNameLabel = null;
    private JPanel fileNamePanel = null;
    private JScrollPane sourcePanel = null;
    private JButton loadButton = null;
    private JButton saveButton = null;
    private JButton saveAsButton = null;
    private JPanel buttonsPanel = null;
    private boolean needsToBeSaved = false;
    private Agent agent = null;
    private boolean cancelled = false;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JTextField textField = null;

    /**
     * This chooser is static, so every dialog instance shares it. The constructor and saveAs reset
     * its directory to the working directory, but load does not, so Load opens wherever the last
     * chooser left off.
     */
    private static ExendedFileChooser fileChooser = new ExendedFileChooser(
                                                         RunParameters.getWorkingDirectory(),
                                                         RunParameters.getTemplateDirectory());

    /**
     * Events.
     */
    EventHandler eventHandler = new EventHandler();

    /**
     * The Constructor for the TemplateFileEditorDialog class.
     * The Constructor builds the dialog and layout managers.
     * And sets up the initial dialog display.
     */
    public TemplateFileEditorDialog(Agent agent) {
        // Set up the dialog.
        super();
        this.agent = agent;
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));

        // Get other connections to the dialog, kept separate from component definitions.
        setBackground(SystemColor.activeCaptionBorder);
        setTitle(resourceBundle.getString("title"));
        // Building the top panel creates every component, including fileName and fileText, before
        // the listeners are attached.
        this.getContentPane().add(getTopPanel());

        initConnections();

        // The window is centred over the IDE admin window's bounds.
        GUIUtil.centreWindow(this, new Dimension(600, 600),
                             IDE.instance.getAdminGUI().getBounds());

        // set Icon
        GUIUtil.initFrameIcon(this, "/resources/icon_agent_developer.gif");
    }

    /**
     * Returns the ButtonsPanel JPanel.
     * @return JPanel
     */
    private JPanel getButtonsPanel() {
        // Any Throwable, including a missing resource key, is only logged. The panel is then
        // returned partly built.
        if (buttonsPanel == null) {
            try {
                // Setup ButtonsPanel container.
                buttonsPanel = new JPanel();
                buttonsPanel.setLayout(new BorderLayout(0, 8));
                // Setup the row of file buttons.
                JPanel panel = new JPanel();
                panel.setName("ButtonsPanel");
                panel.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));
                // Add the 'ButtonsPanel' buttons.
                panel.add(getNew(), getLoad().getName());
                panel.add(getLoad(), getLoad().getName());
                panel.add(getSave(), getSave().getName());
                panel.add(getSaveAs(), getSaveAs().getName());
                // Add the panels to the container.
                buttonsPanel.add(panel, BorderLayout.NORTH);
                // Add content filename.
                buttonsPanel.add(getFileNamePanel(), BorderLayout.CENTER);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return buttonsPanel;
    }

    /**
     * Return the BottomPanel property value, as a JPanel object.
     * @return JPanel
     */
    private JPanel getBottomPanel() {
        if (bottomPanel == null) {
            try {
                // Setup BottomPanel container.
                bottomPanel = new JPanel();
                bottomPanel.setName("ButtonsPanel");
                bottomPanel.setLayout(new FlowLayout(java.awt.FlowLayout.CENTER));
                // bottomPanel is already assigned at this point, so these getBottomPanel calls
                // return the same panel rather than building a new one.
                getBottomPanel().add(getOK(), getOK().getName());
                getBottomPanel().add(getCancel(), getCancel().getName());
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return bottomPanel;
    }

    /**
     * Returns the JLabel.
     * @return JLabel
     */
    private JLabel getFileName() {
        if (fileName == null) {
            // Set the display label.
            fileName = new JLabel();
        }
        return fileName;
    }

    /**
     * Returns the FileNameLabel JLabel.
     * @return JLabel
     */
    private JLabel getFileNameLabel() {
        if (fileNameLabel == null) {
            // Set the display label.
            fileNameLabel = new JLabel(resourceBundle.getString("source"));
        }
        return fileNameLabel;
    }

    /**
     * Returns the FileNamePanel JPanel.
     * @return JPanel
     */
    private JPanel getFileNamePanel() {
        if (fileNamePanel == null) {
            // Setup FileNamePanel container.
            fileNamePanel = new JPanel();
            fileNamePanel.setName("FileNamePanel");
            fileNamePanel.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));
            // Add the 'FileNamePanel' components.
            fileNamePanel.add(getFileNameLabel());
            fileNamePanel.add(getFileName());
        }
        return fileNamePanel;
    }

    /**
     * Return the Load property value, as a JButton object.
     * @return JButton
     */
    private JButton getLoad() {
        if (loadButton == null) {
            try {
                // Create the object.
                loadButton = new JButton();

                // Do any object setup.
                loadButton.setName("Load");
                loadButton.setText(resourceBundle.getString("load"));
                loadButton.setActionCommand("Load");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return loadButton;
    }

    /**
     * Return the New property value, as a JButton object.
     * @return JButton
     */
    private JButton getNew() {
        if (newButton == null) {
            try {
                // Create the object.
                newButton = new JButton();

                // Do any object setup.
                newButton.setName("New");
                newButton.setText(resourceBundle.getString("new"));
                newButton.setActionCommand("New");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return newButton;
    }

    /**
     * Return the OK property value, as a JButton object.
     * @return JButton
     */
    private JButton getOK() {
        if (okButton == null) {
            try {
                // Create the object.
                okButton = new JButton();

                // Do any object setup.
                okButton.setName("ok");
                okButton.setText(resourceBundle.getString("ok"));
                okButton.setActionCommand("ok");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return okButton;
    }

    /**
     * Return the Cancel property value, as a JButton object.
     * @return JButton
     */
    private JButton getCancel() {
        if (cancelButton == null) {
            try {
                // Create the object.
                cancelButton = new JButton();

                // Do any object setup.
                cancelButton.setName("cancel");
                cancelButton.setText(resourceBundle.getString("cancel"));
                cancelButton.setActionCommand("cancel");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return cancelButton;
    }

    /**
     * Return the Save property value, as a JButton object.
     * @return JButton
     */
    private JButton getSave() {
        if (saveButton == null) {
            try {
                // Create the object.
                saveButton = new JButton();

                // Do any object setup.
                saveButton.setName("Save");
                saveButton.setText(resourceBundle.getString("save"));
                saveButton.setActionCommand("Save");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return saveButton;
    }

    /**
     * Return the SaveAs property value, as a JButton object.
     * @return JButton
     */
    private JButton getSaveAs() {
        if (saveAsButton == null) {
            try {
                // Create the object.
                saveAsButton = new JButton();

                // Do any object setup.
                saveAsButton.setName("Save As");
                saveAsButton.setText(resourceBundle.getString("saveAs"));
                saveAsButton.setActionCommand("Save As");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return saveAsButton;
    }

    /**
     * Return the SourcePanel property value, as a JScrollPane object.
     * @return JScrollPane
     */
    private JScrollPane getSourcePanel() {
        if (sourcePanel == null) {
            try {
                // Setup SourcePanel container.
                sourcePanel = new JScrollPane();
                sourcePanel.setName("SourcePanel");

                // Setup TexArea.
                fileText = new UndoAbleJTextArea();
                fileText.setEditable(true);
                // Track typed edits to update the save state.
                fileText.addKeyListener(new KeyListener() {
                    public void keyTyped(KeyEvent keyevent) {
                        handleEdits();
                    }
                    public void keyPressed(KeyEvent keyevent) {
                    }
                    public void keyReleased(KeyEvent keyevent) {
                    }
                });

                // Add area to container.
                sourcePanel.getViewport().add(fileText);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return sourcePanel;
    }

    /**
     * Log Exceptions to the Loger.
     */
    private void handleException(java.lang.Throwable exception) {
        // Only the exception text is logged, at info level, with no stack trace.
        log.info(exception.toString());
    }

    /**
     * Handle edits to the document.
     */
    private void handleEdits() {
        // Only allow the template file to be saved if
        // there is a name for it to be saved with.
        if (getFileName().getText() == null ||
            getFileName().getText().length() == 0) {
            getSave().setEnabled(false);
        } else {
            // With a name present, AgentEditor decides whether Save is enabled for this agent and
            // path.
            AgentEditor.enableSave(getSave(), agent,
                                   RunParameters.getWorkingDirectory() + getFileName().getText());
        }
        getSaveAs().setEnabled(true);
        // After any typed edit OK stays disabled until save() succeeds or initialize reopens the
        // dialog; only those two enable it again.
        getOK().setEnabled(false);
        needsToBeSaved = true;
    }

    /**
     * Initialize program ActionListeners.
     */
    private void initConnections() {
        // Add listeners.
        getNew().addActionListener(eventHandler);
        getLoad().addActionListener(eventHandler);
        getSave().addActionListener(eventHandler);
        getSaveAs().addActionListener(eventHandler);
        getOK().addActionListener(eventHandler);
        getCancel().addActionListener(eventHandler);
    }

    /**
     * Set up the Editor using the textField passed in,
     * which can be an entry in a TemplateTable.
     */
    public void initialize(JTextField textField) {
        // For when the dialog is re-used.
        this.textField = textField;
        // A null text is treated as empty, so an empty field opens a blank editor without reading
        // any file.
        String filename = this.textField.getText();
        if (filename == null) {
            filename = "";
        }
        // fileName and fileText are used directly here. They exist because the constructor built
        // the whole panel tree through getTopPanel.
        fileName.setText(filename);
        if (filename.length() > 0) {
            loadFile(filename);
        } else {
            fileText.setText("");
        }
        // Handle the save buttons.
        getSave().setEnabled(false);
        getSaveAs().setEnabled(false);
        getOK().setEnabled(true);
        needsToBeSaved = false;
        // cancelled is cleared so a reused dialog does not report a previous cancel.
        cancelled = false;
        pack();
        repaint();
        setVisible(true);
    }

    /**
     * Return the Main TopPanel property value, as a JPanel object.
     * @return JPanel
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {
            // Setup TopPanel container.
            topPanel = new JPanel();
            // The preferred size matches the 600x600 window size passed to centreWindow.
            topPanel.setPreferredSize(new Dimension(600, 600));
            topPanel.setLayout(new BorderLayout(0, 8));
            topPanel.setBorder(BorderFactory.createTitledBorder(border));
            // Add the panels to the container.
            topPanel.add(getButtonsPanel(), BorderLayout.NORTH);
            topPanel.add(getSourcePanel(), BorderLayout.CENTER);
            topPanel.add(getBottomPanel(), BorderLayout.SOUTH);
        }
        return topPanel;
    }

    /**
     * Handle Load action.
     */
    public void load() {
        // Pending edits are saved before the chooser is shown. If that save fails, the chooser
        // never opens.
        if (saveCurrentFile() &&
            fileChooser.showOpenDialog(getRootPane()) ==
            JFileChooser.APPROVE_OPTION) {
            File filePath = fileChooser.getSelectedFile();
            // Need to always use a relative path.
            String relativePath = getRelativePath(filePath.getParent());
            if (relativePath == null) {
                return;
            }
            // The stored name is relative and loadFile prefixes the working directory. If the
            // relative directory is "t", the name becomes "t" + SEPERATOR + the file name.
            loadFile(relativePath + filePath.getName());
            // A newly loaded file starts with no pending changes.
            needsToBeSaved = false;
        }
    }

    private boolean loadFile(String filename) {
        fileName.setText(filename);
        try {
            // The name is appended straight onto the working directory, so it must already be
            // relative to it.
            File file = new File(RunParameters.getWorkingDirectory() + filename);
            StringBuffer sb = new StringBuffer();
            // The same domain encoding is used by save(), so text read here is written back in the
            // same encoding.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file.getPath()),
                    agent.getDomainDefaults().getFileEncoding()));
            try {
                String line;
                // readLine drops every line terminator and a "\n" is appended after each line, so
                // "a\r\nb" is shown as "a\nb\n". CRLF endings become LF, and a last line without a
                // newline gains one.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append(NEW_LINE);
                }
            } finally {
                reader.close();
            }
            fileText.setText(sb.toString());
            fileText.setCaretPosition(0);
            return true;
        } catch (IOException exception) {
            String message = "Unable to load file " + filename + ": " + exception.getMessage();
            log.error(message);
            new MessageDialog(resourceBundle.getString("title"), message);
            // A failed load shows the message and hides the dialog. It returns false, but the text
            // area keeps its previous content.
            setVisible(false);
            return false;
        }
    }

    /**
     * Handle New action.
     */
    public void newFile() {
        // Pending edits must be saved first. The blank document has no name, so only Save As is
        // enabled.
        if (saveCurrentFile()) {
            fileText.setText("");
            fileText.setCaretPosition(0);
            fileName.setText("");
            getSaveAs().setEnabled(true);
            getSave().setEnabled(false);
            needsToBeSaved = false;
        }
    }

    /**
     * Handle Save action.
     */
    public boolean save() {
        // The path is the working directory followed by the relative name in the label. Callers
        // reach here only with a non-empty name or through saveAs.
        try {
            FileUtil.saveToFile(RunParameters.getWorkingDirectory() + getFileName().getText(),
                                agent.getDomainDefaults().getFileEncoding(),
                                fileText.getText());
        } catch (IOException exception) {
            // The resource pattern receives the file name as argument {0}.
            MessageFormat messageForm = new MessageFormat(resourceBundle.getString("openSourceError"));
            Object messageArgs[] = {fileName.getText()};
            new MessageDialog(resourceBundle.getString("title"),
                              messageForm.format(messageArgs));
            return false;
        }
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        getOK().setEnabled(true);
        needsToBeSaved = false;
        return true;
    }

    /**
     * Handle SaveAs action.
     */
    public boolean saveAs() {
        // Save As always starts in the working directory, where the relative names point.
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        if (fileChooser.showSaveDialog(getRootPane()) ==
            JFileChooser.APPROVE_OPTION) {
            // The chosen file is stored relative to the working dir.
            File filePath = fileChooser.getSelectedFile();
            String relativePath = getRelativePath(filePath.getParent());
            if (relativePath == null) {
                // A location outside the working directory writes nothing and leaves the current
                // name unchanged.
                return false;
            }
            // The label holds the new name before writing, so it keeps that name even if save()
            // then fails.
            getFileName().setText(relativePath + filePath.getName());
            return save();
        }
        return false;
    }

    /**
     * Save current file.
     */
    private boolean saveCurrentFile() {
        // This returns true when nothing is pending. load, newFile and OK continue only on true,
        // so cancelling the Save As chooser or a failed write aborts them.
        if (needsToBeSaved) {
            if (getFileName().getText() == null ||
                getFileName().getText().length() == 0) {
                return saveAs();
            } else {
                return save();
            }
        } else {
            return true;
        }
    }

    /**
     * Test filename to ensure it is a relative path under the working dir.
     */
    private String getRelativePath(String pathname) {
        String relative = "";
        String path = RunParameters.addFileSeperator(pathname);
        // Ensure filename is relative to the RunParameters working dir.
        relative = RunParameters.getRelativePath(RunParameters.getWorkingDirectory(), path);
        if (relative == null) {
            String message = "Unable to find a relative path from " + RunParameters.getWorkingDirectory() +
                             " to " + path + " when editing file " + fileName.getText();
            log.error(message);
            new MessageDialog(resourceBundle.getString("title"), message);
            return null;
        } else {
            // A file directly in the working directory is stored by its bare name, with no
            // directory prefix.
            if (relative.equals(RunParameters.CURRENT_DIRECTORY)) {
                relative = "";
            } else {
                // Filename will be appended to relative path, so if the
                // relative path does not end in a separator, then append one.
                if (relative.length() != 0 &&
                    !relative.endsWith(RunParameters.SEPERATOR)) {
                    relative = relative + RunParameters.SEPERATOR;
                }
            }
        }
        return relative;
    }

    /**
     * Return whether the dialog was cancelled by the user.
     */
    public boolean cancelled() {
        return cancelled;
    }

    /**
     * This returns the name relative to the working directory, the same form written to the
     * caller's text field.
     */
    public String getFile() {
        return getFileName().getText();
    }

    /**
     * EventHandler for button actions on the TemplateFileEditorDialog.
     */
    class EventHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // The getters return the cached buttons, so comparing the event source by identity
            // works.
            if (event.getSource() == getLoad()) {
                load();
            } else if (event.getSource() == getSave()) {
                // Save goes through saveCurrentFile, so it writes only when there are typed edits.
                // With no file name it falls back to Save As.
                saveCurrentFile();
            } else if (event.getSource() == getNew()) {
                newFile();
            } else if (event.getSource() == getSaveAs()) {
                saveAs();
            } else if (event.getSource() == getOK()) {
                // The chosen name is written back to the caller's text field only if pending edits
                // were saved, or there were none. Cancel leaves the text field as it was.
                if (saveCurrentFile()) {
                    textField.setText(getFile());
                    setVisible(false);
                }
            } else if (event.getSource() == getCancel()) {
                // Unsaved edits are dropped without a prompt. Callers check cancelled() to tell
                // this from OK.
                cancelled = true;
                setVisible(false);
            }
        }
    } // EventHandler
}
