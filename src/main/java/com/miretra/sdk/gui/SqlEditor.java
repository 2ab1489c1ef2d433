/*
 * Edits an XML document of SQL table properties in a Swing frame and can generate table, join and
 * column metadata by walking an agent network. A caller first calls initialize, passing its own
 * path field, its library checkbox and an agent display manager. The editor then loads that file
 * into a text area and shows itself. Each button goes through one EventHandler to load, newFile,
 * save, saveAs or generate. The fileName label (a relative path), the useLibrary checkbox (which
 * base directory) and the needsToBeSaved flag are shared by all of these. OK copies the path and
 * library flag back to the caller's controls. Cancel only hides the frame.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.explanation.ExplanationEngine;
import com.miretra.sdk.ide.IDE;
import com.miretra.serviceProviders.DatabaseServiceProvider;
import com.miretra.sql.SqlColumnMetaData;
import com.miretra.sql.SqlJoinMetaData;
import com.miretra.sql.SqlTableMetaData;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.FileUtil;
import com.miretra.utils.StringUtil;
import com.miretra.utils.XML;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.FilePropertyEditorInterface;
import com.miretra.utils.gui.GUIUtil;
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
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Frame used as a file property editor: initialize must run before generate or OK, because those
 * use the root agent, the caller's controls and the display manager stored there.
 */
public class SqlEditor extends JFrame implements FilePropertyEditorInterface {
    private static LogManager log = new LogManager(SqlEditor.class);

    /**
     * Empty border that the top panel wraps in a titled border with no title, so the panel gets no
     * visible frame.
     */
    private static Border border = BorderFactory.createEmptyBorder();

    /**
     * Supplies every visible string, the file extension, the default Save As name and the
     * MessageFormat patterns for the error and confirm dialogs.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("com.miretra.resources.SqlEditor");

    /**
     * Created inside getSourcePanel, so it exists only once the constructor has built the top
     * panel; every load, save and generate reads or replaces its text.
     */
    private UndoAbleJTextArea fileText = null;

    private JButton newButton = null;

    private JPanel topPanel = null;

    private JPanel bottomPanel = null;

    /**
     * Its text is the current file's path relative to the working or resources directory; an empty
     * text means the document has no name yet, which keeps Save disabled.
     */
    private JLabel fileName = null;

    /**
     * Disabled, so only code changes it; its state picks the base directory for save and is copied
     * back to the caller on OK.
     */
    protected JCheckBox useLibrary = null;

    private JLabel fileNameLabel = null;

    private JPanel fileNamePanel = null;

    private JScrollPane sourcePanel = null;

    private JButton loadButton = null;

    private JButton saveButton = null;

    private JButton saveAsButton = null;

    protected JButton generateButton = null;

    private JPanel buttonsPanel = null;

    private JButton okButton = null;

    private JButton cancelButton = null;

    /**
     * The caller's path field, set by initialize and overwritten with the edited file's relative
     * path when OK is accepted.
     */
    private JTextField textField;

    /**
     * The caller's library checkbox, set by initialize and updated from useLibrary on OK.
     */
    private JCheckBox isLibrary;

    /**
     * Set by typing and by generate; cleared by initialize, load, newFile and a successful save;
     * saveCurrentFile prompts only while it is true.
     */
    private boolean needsToBeSaved = false;

    /**
     * Reset by each initialize and set only by the Cancel button; read through cancelled().
     */
    private boolean cancelled = false;

    /**
     * Built in the constructor as "." plus the bundle's extension; saveAs appends it to chosen
     * names that do not already end with it.
     */
    private String extension; // extension of the file types to use

    /**
     * Root interpretation agent that generate walks; if initialize gets a null manager it keeps
     * its earlier value, and a null root makes the walk return at once.
     */
    private Agent topAgent;

    private AgentDisplayManager agentDisplayManager;

    /**
     * Static, so every editor shares one chooser; the constructor and initialize reset its
     * directory each time.
     */
    private static ExendedFileChooser fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
            RunParameters.getResourcesDirectory());

    /**
     * A single listener for all seven buttons, dispatching on which button fired.
     */
    EventHandler eventHandler = new EventHandler();

    /**
     * Static pretty-printing outputter used to turn generated elements back into editor text.
     */
    protected static XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

	/**
	 * Address compared with each agent's address by handleSpecialCases; a match adds a DATETIME
	 * column.
	 */
	public static final AgentAddress DATE_AGENT = new AgentAddress("DateTime",
			TemplatizedAgent.class.getName(),
			"date_time");

	public static final AgentAddress START_AGENT = new AgentAddress("Start",
			TemplatizedAgent.class.getName(),
			"date_time_range");

	public static final AgentAddress END_AGENT = new AgentAddress("End",
			TemplatizedAgent.class.getName(),
			"date_time_range");

    /**
     * Agents at this address, or at INTEGER_AGENT, add an INTEGER column in handleSpecialCases.
     */
    public static final AgentAddress DURATION_AGENT = new AgentAddress("Duration",
            TemplatizedAgent.class.getName(),
            "duration");

	public static final AgentAddress INTEGER_AGENT = new AgentAddress("Integer",
			TemplatizedAgent.class.getName(),
			"integers");

	/**
	 * An agent at this address adds the fixed column "FirstName, LastName" of type STRING.
	 */
	public static final AgentAddress NAME_AGENT = new AgentAddress("Name",
			TemplatizedAgent.class.getName(),
			"name");

    /**
     * Builds the whole UI at once through getTopPanel, which also creates the text area, then
     * wires the buttons; IDE.instance must already have an admin GUI, since the window is centred
     * on its bounds.
     */
    public SqlEditor() {
        // The chooser filter and the extension field both come from the bundle's "extension" key,
        // so browsing and name completion agree.
        fileChooser.setFileFilter(new BrowseFilter(resourceBundle.getString("extension")));
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        this.setBackground(SystemColor.activeCaptionBorder);
        this.setTitle(resourceBundle.getString("title"));
        this.getContentPane().add(getTopPanel());
        initConnections();
        // Centres a 600 by 600 window over the admin GUI, matching the top panel's preferred size.
        GUIUtil.centreWindow(this, new Dimension(600,600), IDE.instance.getAdminGUI().getBounds());
        GUIUtil.initFrameIcon(this, "/resources/explanation_config_file.gif");
        extension = ("." + resourceBundle.getString("extension"));
    }

    /**
     * Returns whether the edited file is a library copy.
     */
    public boolean getIsLibraryCopy() {

        // Reads the editor's own checkbox, which load and saveAs set from the chosen file, not the
        // caller's checkbox.
        return getUseLibrary().isSelected();

    }

    /**
     * Returns the useLibrary.
     * @return JCheckBox
     */
    protected JCheckBox getUseLibrary() {

        // Lazy creation; the box is disabled, so only initialize, load and saveAs change its
        // state.
        if (useLibrary == null) {
            useLibrary = new JCheckBox();
            useLibrary.setEnabled(false);
            useLibrary.setText(resourceBundle.getString("library"));
        }

        return useLibrary;
    }

    /**
     * Return the ButtonPanel property value.
     * @return JPanel
     *  
     */
    private JPanel getButtonsPanel() {
        // Lazy creation; any Throwable during construction is only logged, and the partly built
        // panel is still returned.
        if (buttonsPanel == null) {
            try {
                buttonsPanel = new JPanel();
                buttonsPanel.setLayout(new BorderLayout(0, 8));

                JPanel panel = new JPanel();
                panel.setName("ButtonsPanel");
                panel.setLayout(new FlowLayout(FlowLayout.LEFT));
                // FlowLayout ignores a string constraint, so only the order of add calls matters:
                // New, Load, Save, Save As, Generate, left to right.
                panel.add(getNew(), getLoad().getName());
                panel.add(getLoad(), getLoad().getName());
                panel.add(getSave(), getSave().getName());
                panel.add(getSaveAs(), getSaveAs().getName());
                panel.add(getGenerate(), getGenerate().getName());

                // The button row sits above the row that shows the file name and the library
                // checkbox.
                buttonsPanel.add(panel, BorderLayout.NORTH);
                buttonsPanel.add(getFileNamePanel(), BorderLayout.CENTER);
            } catch (Throwable e) {
                handleException(e);
            }
        }
        return buttonsPanel;
    }

    private JPanel getBottomPanel() {

        if (bottomPanel == null) {
            try {
                bottomPanel = new JPanel();
                bottomPanel.setName("ButtonsPanel");
                bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
                // The field is already assigned at this point, so calling getBottomPanel here
                // returns the same panel and does not recurse.
                getBottomPanel().add(getOK(), getOK().getName());
                getBottomPanel().add(getCancel(), getCancel().getName());
            } catch  (Throwable e) {
                handleException(e);
            }
        }

        return bottomPanel;
    }

    /**
     * Return the FileName property value.
     * @return JLabel
     *  
     */

    private JLabel getFileName() {

        if (fileName == null) {
            fileName = new JLabel();
        }

        return fileName;
    }

    /**
     * Return the FileNameLabel property value.
     * @return JLabel
     *  
     */

    private JLabel getFileNameLabel() {

        if (fileNameLabel == null) {
            // Caption shown before the file name, taken from the bundle's "source" key.
            fileNameLabel = new JLabel(this.resourceBundle.getString("source"));
        }
        return fileNameLabel;
    }

    /**
     * Return the FileNamePanel property value.
     * @return JPanel
     *  
     */

    private JPanel getFileNamePanel() {

        if (fileNamePanel == null) {

            fileNamePanel = new JPanel();
            fileNamePanel.setName("FileNamePanel");
            fileNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            fileNamePanel.add(getFileNameLabel());
            fileNamePanel.add(getFileName());
            // Spacer label of blanks that separates the file name from the library checkbox.
            fileNamePanel.add(new JLabel("     "));
            fileNamePanel.add(getUseLibrary());
        }
        return fileNamePanel;
    }

    /**
     * Return the LoadButton property value.
     * @return JButton
     *  
     */
    private JButton getLoad() {
        if (loadButton == null) {
            try {
                loadButton = new JButton();
                loadButton.setName("Load");
                loadButton.setText(this.resourceBundle.getString("load"));
                // The action command is set, but EventHandler dispatches by comparing the event
                // source with each button, not by command.
                loadButton.setActionCommand("Load");
            } catch (Throwable e) {
                handleException(e);
            }
        }
        return loadButton;
    }

    /**
     * Return the NewButton property value.
     * @return JButton
     *  
     */
    private JButton getNew() {
        if (newButton == null) {
            try {
                newButton = new JButton();
                newButton.setName("New");
                newButton.setText(this.resourceBundle.getString("new"));
                newButton.setActionCommand("New");
            } catch (Throwable e) {
                handleException(e);
            }
        }

        return newButton;
    }

    private JButton getOK() {

        if (okButton == null) {
            try {
                okButton = new JButton();
                okButton.setName("ok");
                okButton.setText(this.resourceBundle.getString("ok"));
                okButton.setActionCommand("ok");
            } catch (Throwable e) {
                handleException(e);
            }
        }

        return okButton;
    }

    private JButton getCancel() {

        if (cancelButton == null) {
            try {
                cancelButton = new JButton();
                cancelButton.setName("cancel");
                cancelButton.setText(this.resourceBundle.getString("cancel"));
                cancelButton.setActionCommand("cancel");
            } catch (Throwable e) {
                handleException(e);
            }
        }

        return cancelButton;
    }

    /**
     * Return the SaveButton property value.
     * @return JButton
     *  
     */
    private JButton getSave() {
        if (saveButton == null) {
            try {
                saveButton = new JButton();
                saveButton.setName("Save");
                saveButton.setText(this.resourceBundle.getString("save"));
                saveButton.setActionCommand("Save");
            } catch (Throwable e) {
                handleException(e);
            }
        }
        return saveButton;
    }

    /**
     * Return the SaveAsButton property value.
     * @return JButton
     *  
     */
    private JButton getSaveAs() {
        if (saveAsButton == null) {
            try {
                saveAsButton = new JButton();
                saveAsButton.setName("Save As");
                saveAsButton.setText(this.resourceBundle.getString("saveAs"));
                saveAsButton.setActionCommand("Save As");
            } catch (Throwable e) {
                handleException(e);
            }
        }
        return saveAsButton;
    }

    /**
     * Return the GenerateButton property value.
     * @return JButton
     *  
     */
    private JButton getGenerate() {
        if (generateButton == null) {
            try {
                generateButton = new JButton();
                generateButton.setName("Generate");
                generateButton.setText(this.resourceBundle.getString("generate"));
                generateButton.setActionCommand("Generate");
            } catch (Throwable e) {
                handleException(e);
            }
        }
        return generateButton;
    }

    /**
     * Return the SourcePanel property value.
     * @return JScrollPane
     *  
     */

    private JScrollPane getSourcePanel() {
        // Creates the text area along with its scroll pane, so fileText stays null until this
        // runs.
        if (sourcePanel == null) {
            try {
                sourcePanel = new JScrollPane();
                sourcePanel.setName("SourcePanel");
                this.fileText = new UndoAbleJTextArea();
                fileText.setEditable(true);
                // Only key-typed events mark the document dirty; text changed by code, such as
                // load or generate, does not pass through here.
                fileText.addKeyListener(new java.awt.event.KeyListener() {

                    public void keyTyped(KeyEvent event) {
                        handleEdits();
                    }

                    public void keyPressed(KeyEvent event) {

                    }

                    public void keyReleased(KeyEvent event) {

                    }

                });
                sourcePanel.getViewport().add(this.fileText);
            } catch  (Throwable e) {
                handleException(e);
            }
        }

        return sourcePanel;
    }

    /**
     * Only logs the throwable at info level; callers carry on with whatever they managed to build.
     */
    private void handleException(Throwable e) {
        log.info(e.toString());
    }

    /**
     * Save needs a file name to write to, so it is enabled only when the label holds one; Save As
     * is always available.
     */
    private void handleEdits() {
        if (getFileName().getText() != null && getFileName().getText().length() != 0) {
            this.getSave().setEnabled(true);
        } else {
            this.getSave().setEnabled(false);
        }

        getSaveAs().setEnabled(true);
        needsToBeSaved = true;
    }

    /**
     * Calling each getter here also creates any button not yet built, so all seven share
     * eventHandler.
     */
    private void initConnections() {
        getNew().addActionListener(eventHandler);
        getLoad().addActionListener(eventHandler);
        getSave().addActionListener(eventHandler);
        getSaveAs().addActionListener(eventHandler);
        getGenerate().addActionListener(eventHandler);
        getOK().addActionListener(eventHandler);
        getCancel().addActionListener(eventHandler);
    }

    /**
     * Return the TopPanel property value.
     * @return JPanel
     *  
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {

            topPanel = new JPanel();
            // Matches the 600 by 600 size given to centreWindow, so pack keeps roughly the same
            // window size.
            topPanel.setPreferredSize(new Dimension(600,600));
            topPanel.setLayout(new BorderLayout(0, 8));
            topPanel.setBorder(BorderFactory.createTitledBorder(border));
            topPanel.add(getButtonsPanel(), BorderLayout.NORTH);
            topPanel.add(getSourcePanel(), BorderLayout.CENTER);
            topPanel.add(getBottomPanel(), BorderLayout.SOUTH);
        }

        return topPanel;
    }

    /**
     * Requires non-null field and checkbox arguments; loads the named file from the resources or
     * working directory by the checkbox, then shows the frame clean, with Save disabled and both
     * flags cleared.
     */
    public void initialize(JTextField inTextField, JCheckBox isLibraryCopy, AgentDisplayManager agentDisplayManager) {

        this.textField = inTextField;
        this.isLibrary = isLibraryCopy;
        // The chooser is static and shared, so it is pointed back at the working directory on
        // every opening.
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        fileName.setText(inTextField.getText());
        this.agentDisplayManager = agentDisplayManager;
	    // The root of the agent hierarchy.
	    if (this.agentDisplayManager != null) {
	    	// Root of the network that generate walks to build table metadata.
	    	topAgent = this.agentDisplayManager.getRootInterpretationAgent();
	    }
	    else {
	    	log.error("Given null agent display manager");
	    }
        // The checkbox is disabled, so it only shows the caller's flag or the kind of the last
        // loaded or saved file.
        getUseLibrary().setSelected(isLibraryCopy.isSelected());
        // With an empty field, loadFile returns before touching the text area, so the text area
        // keeps whatever it showed before.
        loadFile(fileName.getText(), isLibraryCopy.isSelected());
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);

        // Cleared after loading, so neither a successful nor a failed load leaves the editor
        // asking to save.
        needsToBeSaved = false;
        cancelled = false;

        this.pack();
        this.repaint();

        this.setVisible(true);
    }

    /**
     * Offers to save pending changes first and stops if the user cancels. A file counts as a
     * library file when it sits under the resources directory, and its path is then taken relative
     * to that directory instead of the working one.
     */
    public void load() {
        if (!saveCurrentFile()) {
            return;
        }

        if (fileChooser.showOpenDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION) {
            File aFile = fileChooser.getSelectedFile();
            boolean isLibraryType = isLibraryFile(aFile);
            String anInitialDirectory = isLibraryType ? RunParameters.getResourcesDirectory()
                    : RunParameters.getWorkingDirectory();
            // A null result means no relative path exists; getRelativePath has already shown the
            // error, so the load is abandoned.
            String aRelativePath = getRelativePath(anInitialDirectory, aFile.getParent());

            if (aRelativePath == null) {
                return;
            }

            // Relative directory plus file name: for example "sql/" plus "orders.xml" gives
            // "sql/orders.xml"; the boolean from loadFile is ignored, so the checkbox and flag are
            // set even if reading fails.
            loadFile(aRelativePath + aFile.getName(), isLibraryType);
            getUseLibrary().setSelected(isLibraryType);
            needsToBeSaved = false;
        }
    }

    /**
     * Sets the label first, so it shows the requested name even when the name is empty or the read
     * fails. The full path is base directory plus relative name by plain concatenation, so the
     * base directories are expected to end in a separator.
     */
    private boolean loadFile(String fileToLoad, boolean isLibraryFile) {
        fileName.setText(fileToLoad);

        if (fileToLoad == null || fileToLoad.length() == 0) {
            return false;
        }

        // On success the caret goes to the start so the top of the document is visible.
        try {
            String fullFileName = RunParameters.getWorkingDirectory() + fileToLoad;

        	if(isLibraryFile)
        		fullFileName = RunParameters.getResourcesDirectory() + fileToLoad;

            fileText.setText(FileUtil.loadFileInfo(fullFileName));
            fileText.setCaretPosition(0);

            return true;
        } catch (IOException e) {
            // On a read failure the text area is emptied and an error dialog shown, leaving the
            // label naming the file that could not be read.
            String msg = "Unable to load file " + fileToLoad + ": " + e.getMessage();
            log.error(msg);
            fileText.setText("");

            JOptionPane.showMessageDialog(this, msg, this.resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);

            return false;
        }
    }

    /**
     * Bare SqlProperties root with no children; addSqlProperties adds the TableProperties section.
     */
    private Element getSQLPropertiesElement() {
        return new Element("SqlProperties");
    }

    /**
     * Normalises any root in place: renames it to SqlProperties if needed and adds an empty
     * TableProperties child only if none exists, keeping all other content. It returns the same
     * element it was given.
     */
    private Element addSqlProperties(Element sqlPropertiesElement) {

        if (!"SqlProperties".equals(sqlPropertiesElement.getName())) {
            sqlPropertiesElement.setName("SqlProperties");
        }

        if (sqlPropertiesElement.getChild("TableProperties") == null) {
            sqlPropertiesElement.addContent(new Element("TableProperties"));
        }

        return sqlPropertiesElement;
    }

    /**
     * Replaces the text with a pretty-printed empty SqlProperties/TableProperties template after
     * any pending changes are resolved. The label is cleared, so the document stays unnamed and
     * Save stays disabled until Save As names it.
     */
    public void newFile() {
        if (!saveCurrentFile()) {
            return;
        }

        fileText.setText(getXmlString(addSqlProperties(getSQLPropertiesElement())));
        fileText.setCaretPosition(0);
        fileName.setText("");

        getSaveAs().setEnabled(true);
        getSave().setEnabled(false);
        needsToBeSaved = false;
    }

    /**
     * Checks that the text parses as XML before writing, so invalid XML is never written to disk.
     * It returns true only when the file was written; IO and parse failures show a dialog and
     * return false.
     */
    public boolean save() {
        String errorMsg;

        try {
            // The parsed element is discarded; this call only validates the text.
            XML.convertStringToElement(fileText.getText()); // check that the text is valid XML

            // The target is the resources directory when the library checkbox is selected, and the
            // working directory otherwise, plus the label text.
            String saveDir = getUseLibrary().isSelected() ? RunParameters.getResourcesDirectory()
                    : RunParameters.getWorkingDirectory();
            // Written with the parser's file encoding to base directory plus the relative label
            // text, for example the working directory plus "sql/orders.xml".
            FileUtil.saveToFile(saveDir + getFileName().getText(), ParserParameters.getFileEncoding(), fileText.getText());
        } catch (IOException e) {
            // Formats the bundle's saveSourceError pattern with the file name as argument {0}.
            MessageFormat msgFmt = new MessageFormat(resourceBundle.getString("saveSourceError"));
            Object msgArgs[] = { fileName.getText() };
            errorMsg = msgFmt.format(msgArgs);
            log.error(errorMsg);
            JOptionPane.showMessageDialog(this, errorMsg, resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
            fileText.setCaretPosition(0);

            return false;
        } catch (JDOMException e) {
            // Formats the bundle's xmlSourceError pattern with the parser's message as argument
            // {0}.
            MessageFormat msgFmt = new MessageFormat(resourceBundle.getString("xmlSourceError"));
            Object msgArgs[] = { e.getMessage() };
            errorMsg = msgFmt.format(msgArgs);
            log.error(errorMsg);
            JOptionPane.showMessageDialog(this, errorMsg, resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
            fileText.setCaretPosition(0);

            return false;
        }

        // After a successful write Save stays disabled until the next edit or generate.
        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;

        return true;
    }

    /**
     * Returns true only if a file was chosen, its path could be made relative, and save then
     * succeeded. Closing the dialog returns false without changing the label or checkbox.
     */
    public boolean saveAs() {
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        // Pre-fills the dialog with the bundle's defaultFile name.
        fileChooser.setSelectedFile(new File(resourceBundle.getString("defaultFile")));

        if (fileChooser.showSaveDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION) {
            File aFile = fileChooser.getSelectedFile();
            String aName = aFile.getName();

            // Appends the extension unless the name already ends with it. With ".xml": "report"
            // has no match, so it becomes "report.xml"; in "a.xml.bak" the last match is at 1 but
            // the length minus 4 is 5, so it becomes "a.xml.bak.xml"; "a.xml" matches at 1 equal
            // to 5 minus 4 and is kept.
            if (aName.lastIndexOf(extension) == -1 || aName.lastIndexOf(extension) != aName.length() - extension.length()) {
                aName += extension;
            }

            // The library flag comes from the chosen directory, and the checkbox is set before
            // save so that save writes under the matching base directory.
            boolean isLibraryType = isLibraryFile(aFile);
            String anInitialDirectory = isLibraryType ? RunParameters.getResourcesDirectory()
                    : RunParameters.getWorkingDirectory();
            String aRelativePath = getRelativePath(anInitialDirectory, aFile.getParent());

            if (aRelativePath == null) {
                return false;
            }

            // The label takes the new name before the write, so it keeps that name even if save
            // then fails.
            this.getFileName().setText(aRelativePath + aName);
            getUseLibrary().setSelected(isLibraryType);

            // save the file
            return save();
        }

        return false; // cancel pressed
    }

    /**
     * True when RunParameters finds a sub-directory stem of the file under the resources
     * directory.
     */
    private boolean isLibraryFile(File aFile) {
        return RunParameters.getSubDirStem(aFile, new File(RunParameters.getResourcesDirectory())) != null;
    }

    /**
     * Returns true when the caller may go on: there are no pending changes, the user chose No, or
     * the save succeeded. Cancel, closing the dialog, or a failed or cancelled save returns false.
     * An unnamed document is routed to saveAs, since save needs a name.
     */
    private boolean saveCurrentFile() {
        if (needsToBeSaved) {
            int option;
            MessageFormat msgFmt = new MessageFormat(resourceBundle.getString("saveChanges"));
            Object msgArgs[] = { this.getFileName().getText() };
            option = JOptionPane.showConfirmDialog(this.getRootPane(), msgFmt.format(msgArgs), resourceBundle
                    .getString("title"), JOptionPane.YES_NO_CANCEL_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                if (this.getFileName().getText() == null || this.getFileName().getText().length() == 0) {
                    // save as
                    return saveAs();
                } else {
                    // save
                    return save();
                }
            } else if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns an empty string, after logging, for a null element or any failure while printing, so
     * callers always get text to place in the editor.
     */
    protected String getXmlString(Element element) {
        if (element == null) {
            log.error("Given null XML Element");
            return "";
        }

        try {
            return xmlOutputter.outputString(element);
        } catch (Exception e) {
            log.error("Unable to parse XML Element");
            return "";
        }
    }

    /** Return a relative filename to the given directory.
     *
     * @param directory as the full path, ending in the path seperator
     * @param fileDir is the full path of the file's directory, not ending in the path seperator
     * @return the relative path with no leading seperator, null if no relative path
     *              from directory to fileDir can be found.
     */
    private String getRelativePath(String directory, String fileDir) {
        // Normalises the relative path so callers can add a file name directly. The
        // current-directory marker becomes "", "sql" becomes "sql" plus the separator, and "" or
        // "sql/" pass through unchanged. A null result shows an error naming the file being edited
        // and returns null.
        String relativeName = "";
        String fullPathWithSeparator = RunParameters.addFileSeperator(fileDir);
        String relativeNameWithSeparator = RunParameters.getRelativePath(directory, fullPathWithSeparator);

        if (relativeNameWithSeparator == null) {
            String msg = "Unable to find a relative path from " + directory + " to " + fullPathWithSeparator + " when editing file "
                    + fileName.getText();
            log.error(msg);
            JOptionPane.showMessageDialog(this, msg, resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);

            return null;
        } else if (relativeNameWithSeparator.equals(RunParameters.CURRENT_DIRECTORY)) {
            // at same level as the given directory
            relativeName = "";
        } else if (relativeNameWithSeparator.length() != 0 && !relativeNameWithSeparator.endsWith(RunParameters.SEPERATOR)) {
            // make sure the path ends in a separator
            relativeName = relativeNameWithSeparator + RunParameters.SEPERATOR;
        } else {
            relativeName = relativeNameWithSeparator;
        }

        return relativeName;
    }

    /**
     * True only when Cancel was pressed since the last initialize.
     */
    public boolean cancelled() {
        return cancelled;
    }

    /**
     * The relative path shown in the label, which OK copies back to the caller.
     */
    public String getFile() {
        return getFileName().getText();
    }

    /**
     * Empty text starts from a fresh root; otherwise the text is parsed and normalised. Existing
     * table entries become metadata objects, the agent walk adds tables, joins and columns to that
     * same list, and the list replaces the TableProperties content. Any exception shows
     * xmlSourceError and leaves the editor text as it was, because the text is replaced only at
     * the end.
     */
    public void generate() {
        try {
            String xml = fileText.getText().trim();
            Element element = null;

	        if ((xml == null) || (xml.length() == 0)) {
		        element = getSQLPropertiesElement();
	        } else {
		        element = XML.convertStringToElement(xml);
	        }

	        element = addSqlProperties(element);
	        Element tableMetaData = element.getChild("TableProperties");

            // convert to the metadata objects
            List tables = DatabaseServiceProvider.convertTableElements(tableMetaData.getChildren());
            parseNetwork(topAgent, tables, null, "", "", "");
	        // Old table elements are removed before the regenerated ones are added, so each table
	        // appears once instead of alongside its earlier element.
	        tableMetaData.removeContent();
	        tableMetaData.addContent(DatabaseServiceProvider.convertTableObjects(tables));

            fileText.setText(getXmlString(element));
            // Generated text is marked unsaved; Save is enabled only when the document already has
            // a name.
            needsToBeSaved = true;
            getSaveAs().setEnabled(true);

            if (getFileName().getText().length() > 0) {
                getSave().setEnabled(true);
            }

        } catch (Exception e) { // catch all, want to continue regardless of the reason for failure
            String errorMsg;
            MessageFormat msgFmt = new MessageFormat(resourceBundle.getString("xmlSourceError"));
            Object msgArgs[] = { e.getMessage() };
            errorMsg = msgFmt.format(msgArgs);
            log.error(errorMsg);
            JOptionPane.showMessageDialog(this, errorMsg, resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
            fileText.setCaretPosition(0);

            return;
        }

        fileText.setCaretPosition(0);
    }

	/**
     * Create an SqlTableMetaData record for each applicable agent path.  Object agents map to tables, relationship
	 * and field agents map to columns.
     */
    private void parseNetwork(Agent agentToNavigate, List tables, SqlTableMetaData sqlTable,
							  String agentPath, String relationshipColumn, String parentName) {
        // Depth-first walk: sqlTable is the table being filled (or null), agentPath the
        // accumulated tag path, relationshipColumn the tag of the nearest relation ancestor, and
        // parentName the caller's column name. A null agent ends that branch.
        if (agentToNavigate == null) {
            return;
        }

        // Stays empty unless the agent has a non-empty Tag and qualifies below; an empty name
        // keeps the agent out of the path and out of the type handling.
        String columnName = "";
		boolean isField = false;

	    if (agentToNavigate instanceof StandardAgent) {
		    StandardAgent standardAgent = (StandardAgent)agentToNavigate;

	        Object tagValue = standardAgent.getPropertyValue("Tag");

		    // A tagged agent qualifies if it is a plain StandardAgent, a TemplatizedAgent of any
		    // type except component, or a component agent whose AutoApplyXmlTags property prints
		    // as "true". For example, Tag "startDate" gives column "StartDate", and addPaths
		    // extends the path with it.
		    if ((tagValue != null) && (tagValue.toString().length() > 0)) {
				boolean aggregateField = false;

				if (standardAgent instanceof TemplatizedAgent) {
					// If at the generator field semantic layer.
					TemplatizedAgent templatizedAgent = (TemplatizedAgent)standardAgent;

					if (!XmlActuation.COMPONENT_TYPE_ATTRIBUTE.getValue().equals(templatizedAgent.getAgentType())) {
						aggregateField = true;
					}
				} else {
					aggregateField = true;
				}

				// Only add certain agents to the name string.
				if (aggregateField || standardAgent.getPropertyValue("AutoApplyXmlTags").toString().equals(Boolean.TRUE.toString())) {
					// Capitalise the first character in the Tag.
		            columnName = StringUtil.capitalizeFirstLetter(tagValue.toString());
		            agentPath = ExplanationEngine.addPaths(agentPath, columnName);
				}
	        }
        }

        // Fetched before the type checks, because join handling, the leaf test and the final loop
        // all use this vector.
        Vector children = ComponentNetworkAgent.getDownChainInterpMessageListeners(agentToNavigate);

        // Only templatized agents that gained a column name take part in object, relation and
        // field typing.
        if ((columnName.length() > 0) && (agentToNavigate instanceof TemplatizedAgent)) {
            String type = ((TemplatizedAgent) agentToNavigate).getAgentType();

            if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(type)) {
				// An object under a relation inside an open table becomes a join on that table,
				// keyed by the relation's tag, with nested joins gathered by addTableJoins.
				// Re-walking the same agent with no table then makes it open its own top-level
				// table as well.
				if ((sqlTable != null) && (relationshipColumn.length() > 0)) {
					// joined tables
			        SqlJoinMetaData sqlJoinTable = new SqlJoinMetaData(columnName, agentToNavigate.getAddress().toString(), agentPath);
					sqlJoinTable.setForeignColumn(relationshipColumn);

					// add any columns
					for (int i = 0; i < children.size(); i++) {
			            addTableJoins((Agent)children.elementAt(i), sqlJoinTable, "", "");
					}

			        sqlTable.addJoinedTable(sqlJoinTable);

					// and recurse to look for nested object agents
					parseNetwork(agentToNavigate, tables, null, "", "", "");

					// all processed, so return
					return;
				}

				// An object with no open table opens a table named by its tag with key column
				// "ID". Path and column name are reset, so its columns get paths relative to the
				// table and the object itself is not added as a column. An object inside a table
				// with no relation above it opens nothing and its children stay in the current
				// table.
				if (sqlTable == null) {
			        sqlTable = new SqlTableMetaData(columnName, agentToNavigate.getAddress().toString(), columnName, "ID");
					agentPath = "";
					columnName = "";

					// List.contains relies on SqlTableMetaData equality, so an equal table already
					// in the list (for example one read from the existing XML) is not added again.
					if (!tables.contains(sqlTable)) {
		        		tables.add(sqlTable);
					}
				}
            } else if (XmlActuation.RELATION_TYPE_ATTRIBUTE.getValue().equals(type)) {
                // The relation's tag is passed down so that a descendant object becomes a join
                // with this tag as its foreign column.
                relationshipColumn = columnName;
            }

			// Only field-type agents become columns even when they have children.
			isField = XmlActuation.FIELD_TYPE_ATTRIBUTE.getValue().equals(type);
        }

		// Date, duration and integer agents add a typed column and end the branch; the name agent
		// adds its fixed column but returns false, so the leaf and field handling below still runs
		// for it.
		if (handleSpecialCases(agentToNavigate, sqlTable, columnName, agentPath)) {
			return;
		}

		// A field or leaf inside an open table becomes a nullable STRING column. An untagged leaf
		// borrows its parent's name: a leaf with no tag under an agent tagged "Notes" adds column
		// "Notes" with the parent's path.
		if (isField || (children.size() == 0)) {
			if (sqlTable != null) {
				String realColumnName = columnName;

				if (realColumnName.length() == 0) {
					realColumnName = parentName;
				}

				if (realColumnName.length() > 0) {
					sqlTable.addColumn(new SqlColumnMetaData(realColumnName, "STRING", true,
			        													agentPath));
				}

				// no children
				children.clear();
			}
		}

		// traverse the network
		for (int i = 0; i < children.size(); i++) {
			// Children inherit the open table, path and relation tag, and get this agent's column
			// name as their parentName.
			parseNetwork((Agent)children.elementAt(i), tables, sqlTable, agentPath, relationshipColumn, columnName);
		}
    }

    /**
     * Handle known specific agent types, identified by their address.
     */
    private boolean handleSpecialCases(Agent agent, SqlTableMetaData sqlTable, String columnName, String agentPath) {
		// Only applies while a table is open; agents are matched by comparing their address with
		// the constants above.
		if ((sqlTable != null) && (agent != null)) {
		    if (agent.getAddress().equals(DATE_AGENT)) {
				sqlTable.addColumn(new SqlColumnMetaData(columnName, "DATETIME", false, agentPath));

			    return true;
			} else if (agent.getAddress().equals(DURATION_AGENT) || agent.getAddress().equals(INTEGER_AGENT)) {
				sqlTable.addColumn(new SqlColumnMetaData(columnName, "INTEGER", false, agentPath));

	            return true;
			} else if (agent.getAddress().equals(NAME_AGENT)) {
		        // Adds the combined name column but falls through to return false, unlike the two
		        // branches above.
		        sqlTable.addColumn(new SqlColumnMetaData("FirstName, LastName", "STRING", true, agentPath));
			}
        }

		return false;
    }

    /**
     * Add table join information for the given join table.
     */
    private void addTableJoins(Agent agentToNavigate, SqlJoinMetaData sqlTable, String agentPath, String relationshipColumn) {
        // Walks below a joined object and records only nested joins. Each object reached under a
        // relation becomes a join on the given join record, and is then walked again for joins
        // further down. Tag qualification follows the same rules as parseNetwork.
        String columnName = "";

	    if (agentToNavigate instanceof StandardAgent) {
		    StandardAgent standardAgent = (StandardAgent)agentToNavigate;

	        Object tagValue = standardAgent.getPropertyValue("Tag");

		    if ((tagValue != null) && (tagValue.toString().length() > 0)) {
				boolean aggregateField = false;

				if (standardAgent instanceof TemplatizedAgent) {
					// If at the generator field semantic layer.
					TemplatizedAgent templatizedAgent = (TemplatizedAgent)standardAgent;

					if (!XmlActuation.COMPONENT_TYPE_ATTRIBUTE.getValue().equals(templatizedAgent.getAgentType())) {
						aggregateField = true;
					}
				} else {
					aggregateField = true;
				}

				// Only add certain agents to the name string.
				if (aggregateField || standardAgent.getPropertyValue("AutoApplyXmlTags").toString().equals(Boolean.TRUE.toString())) {
					// Capitalise the first character in the Tag.
		            columnName = StringUtil.capitalizeFirstLetter(tagValue.toString());
		            agentPath = ExplanationEngine.addPaths(agentPath, columnName);
				}
	        }
        }

        if ((columnName.length() > 0) && (agentToNavigate instanceof TemplatizedAgent)) {
            String type = ((TemplatizedAgent) agentToNavigate).getAgentType();

            if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(type)) {
				// An object with no relation above it records nothing; the walk simply continues
				// into its children.
				if (relationshipColumn.length() > 0) {
			        SqlJoinMetaData sqlJoinTable = new SqlJoinMetaData(columnName, agentToNavigate.getAddress().toString(), agentPath);
					sqlJoinTable.setForeignColumn(relationshipColumn);
					sqlTable.addJoinMetaData(sqlJoinTable);

					// and recurse to look for nested object agents
					addTableJoins(agentToNavigate, sqlJoinTable, "", "");

					return;
				}
            } else if (XmlActuation.RELATION_TYPE_ATTRIBUTE.getValue().equals(type)) {
                // Every descendant of a relation inherits its tag until a join consumes it.
                relationshipColumn = columnName;
            }
        }

        // Unlike parseNetwork, the children are fetched after the type checks, since only the loop
        // below needs them.
        Vector children = ComponentNetworkAgent.getDownChainInterpMessageListeners(agentToNavigate);

		// traverse the network
		for (int i = 0; i < children.size(); i++) {
			addTableJoins((Agent)children.elementAt(i), sqlTable, agentPath, relationshipColumn);
		}
    }

    /**
     * Compares each event source with the buttons; the getters return the already created
     * instances, so the comparison matches the registered buttons.
     */
    class EventHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {
	        if (event.getSource() == SqlEditor.this.getLoad()) {
                SqlEditor.this.load();
            } else if (event.getSource() == SqlEditor.this.getSave()) {
                SqlEditor.this.save();
            } else if (event.getSource() == SqlEditor.this.getNew()) {
                SqlEditor.this.newFile();
            } else if (event.getSource() == SqlEditor.this.getSaveAs()) {
                SqlEditor.this.saveAs();
            } else if (event.getSource() == SqlEditor.this.getGenerate()) {
                SqlEditor.this.generate();
            } else if (event.getSource() == SqlEditor.this.getOK()) {
                // OK closes only when pending changes are resolved, then copies the relative path
                // and library flag to the caller's controls, hides the frame and notifies the
                // display manager; this needs initialize to have run.
                if (SqlEditor.this.saveCurrentFile()) {
                    SqlEditor.this.textField.setText(SqlEditor.this.getFile());
                    SqlEditor.this.isLibrary.setSelected(SqlEditor.this.getIsLibraryCopy());
                    SqlEditor.this.setVisible(false);
                    SqlEditor.this.agentDisplayManager.makeDirtyAndNotify();
                }
            } else if (event.getSource() == SqlEditor.this.getCancel()) {
                // Cancel hides without prompting or saving and leaves the caller's controls
                // unchanged; callers detect it through cancelled().
                SqlEditor.this.cancelled = true;
                SqlEditor.this.setVisible(false);
            }
        }
    }
}
