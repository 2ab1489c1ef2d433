/*
 * Provides a Swing frame for editing an XML explanation file whose relative name and library flag
 * live in a text field and checkbox owned by the caller. initialize copies those values in, loads
 * the named file from the working or resources directory and shows the frame. A single
 * EventHandler routes the seven buttons to load, new, save, save-as and generate, and OK writes
 * the chosen name and library flag back to the caller's widgets. Generate walks the agent network
 * below the root interpretation agent and merges the ExplanationTranslation elements it derives
 * with those already in the text. The needsToBeSaved flag, the file-name label and the disabled
 * library checkbox are the shared state, and saveCurrentFile is consulted before any action that
 * would discard unsaved edits.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.explanation.ExplanationEngine;
import com.miretra.explanation.ExplanationHTMLRefImpl;
import com.miretra.sdk.ide.IDE;
import com.miretra.templates.BooleanTemplateProperty;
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
import java.util.ArrayList;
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

import org.jdom.CDATA;
import org.jdom.Comment;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ExplanationEditor extends JFrame implements
        FilePropertyEditorInterface {

    /**
     * Template property name checked on templatized agents; when its boolean value is true the
     * walk in getNetworkTranslations stops below that agent (listeners cleared for the start
     * agent, the child skipped with continue for a listener).
     */
    public final static String OVERRIDES_EXPLANATION = "overridesExplanationValue";

    /**
     * XML comment placed before the ExplanationText element in every generated document; the
     * surrounding newlines keep the comment text on lines of its own.
     */
    public final static String EXPLANATION_TEXT_COMMENT =
        "\n\n  ExplanationText elements override the explanation text\n  found in the "
        + "/resources/explanation.properties"
        + " file eg:\n\n"
        + "  <ExplanationText>\n"
        + "    <Name>explanation.youRequested</Name>\n"
        + "    <Value>some new value:</Value>\n"
        + "  </ExplanationText>\n"
        + "\n";

    /**
     * XML comment placed before the ExplanationTranslation elements in every generated document.
     */
    public final static String EXPLANATION_TRANSLATION_COMMENT =
        "\n\n  ExplanationTranslation"
        + " elements are used to generate explanation filter values\n\n";

    private static LogManager log = new LogManager(ExplanationEditor.class);

    /**
     * Base border for the top panel's titled border; being empty, no line is drawn around the
     * panel.
     */
    private static Border border = BorderFactory.createEmptyBorder();

    /**
     * Supplies every label, the file extension, the default file name and the MessageFormat
     * patterns; a missing key raises MissingResourceException when the matching getter or dialog
     * first runs.
     */
    private ResourceBundle resourceBundle = ResourceBundle
            .getBundle("com.miretra.resources.ExplanationEditor");

    private UndoAbleJTextArea fileText = null;

    private JButton newButton = null;

    private JPanel topPanel = null;

    private JPanel bottomPanel = null;

    private JLabel fileName = null;

    private JCheckBox useLibrary = null;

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
     * Set by typed keys and by generate, cleared by initialize, new, load and a successful save;
     * saveCurrentFile asks the user only while it is true.
     */
    private boolean needsToBeSaved = false;

    /**
     * True only after the Cancel button closed the frame; initialize resets it so the frame can be
     * reused.
     */
    private boolean cancelled = false;

    /**
     * Dot-prefixed extension built in the constructor; saveAs appends it to names that do not
     * already end with it.
     */
    private String extension;

    /**
     * Root interpretation agent from the display manager, the start of the generate walk; stays
     * unset when initialize gets a null manager.
     */
    private Agent topAgent;

    private AgentDisplayManager agentDisplayManager;

    /**
     * Caller's field; receives the relative file name when OK is accepted.
     */
    private JTextField textField;

    /**
     * Caller's checkbox; receives the library flag when OK is accepted.
     */
    private JCheckBox isLibrary;

    /**
     * Static chooser shared by every editor instance, so its directory and filter persist between
     * frames; the constructor, initialize and saveAs each reset its directory to the working
     * directory.
     */
    private static ExendedFileChooser fileChooser = new ExendedFileChooser(
            RunParameters.getWorkingDirectory(), RunParameters
                    .getResourcesDirectory());

    /**
     * One listener for all buttons; it dispatches on the event source rather than the action
     * command.
     */
    EventHandler eventHandler = new EventHandler();

    /**
     * Shared pretty-printing outputter used by getXmlString, so generated text is indented on
     * output.
     */
    protected static XMLOutputter xmlOutputter = new XMLOutputter(Format
            .getPrettyFormat());

    /**
     * Skeleton text inserted by New: the explanation root holding an empty text element and an
     * empty translation element.
     */
    private static final String NEW_FILE_STRING = "<"
        + ExplanationHTMLRefImpl.EXPLANTION_TAG + ">\n" + "  <"
        + ExplanationHTMLRefImpl.EXPLANTION_TEXT_TAG + " />\n" + "  <"
        + ExplanationHTMLRefImpl.EXPLANTION_TRANSLATION_TAG + " />\n" + "</"
        + ExplanationHTMLRefImpl.EXPLANTION_TAG + ">\n";

    /**
     * Builds the whole component tree eagerly, because getTopPanel reaches every lazy getter,
     * including getSourcePanel, which creates fileText; later methods rely on fileText existing.
     * Centring needs IDE.instance and its admin GUI to be available.
     */
    public ExplanationEditor() {

        super();

        // The bundle extension is given without a dot here; the dotted form used for naming is
        // built at the end of the constructor.
        fileChooser.setFileFilter(new BrowseFilter(resourceBundle
                .getString("extension")));
        fileChooser.setCurrentDirectory(new File(RunParameters
                .getWorkingDirectory()));

        this.setBackground(SystemColor.activeCaptionBorder);
        this.setTitle(resourceBundle.getString("title"));
        this.getContentPane().add(getTopPanel());
        this.initConnections();
        GUIUtil.centreWindow(this, new Dimension(600, 600), IDE.instance
                .getAdminGUI().getBounds());
        GUIUtil.initFrameIcon(this, "/resources/explanation_config_file.gif");

        extension = "." + resourceBundle.getString("extension");
    }

    /**
     * Lazily builds a left-aligned row of action buttons on top and the file-name row below it; a
     * failure is only logged, leaving a partly filled panel.
     */
    private JPanel getButtonsPanel() {

        if (buttonsPanel == null) {
            try {
                buttonsPanel = new JPanel();

                buttonsPanel.setLayout(new BorderLayout(0, 8));

                JPanel buttonPanel = new JPanel();
                buttonPanel.setName("ButtonsPanel");
                buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                buttonPanel.add(getNew(), getLoad().getName());
                buttonPanel.add(getLoad(), getLoad().getName());
                buttonPanel.add(getSave(), getSave().getName());
                buttonPanel.add(getSaveAs(), getSaveAs().getName());
                buttonPanel.add(getGenerate(), getGenerate().getName());
                buttonsPanel.add(buttonPanel, BorderLayout.NORTH);

                buttonsPanel.add(getFileNamePanel(), BorderLayout.CENTER);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return buttonsPanel;
    }

    /**
     * Lazily builds the centred OK/Cancel row; the nested getBottomPanel calls return the panel
     * just created because the field is assigned before them.
     */
    private JPanel getBottomPanel() {

        if (bottomPanel == null) {
            try {
                bottomPanel = new JPanel();
                bottomPanel.setName("ButtonsPanel");
                bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
                getBottomPanel().add(getOK(), getOK().getName());
                getBottomPanel().add(getCancel(), getCancel().getName());
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return bottomPanel;
    }

    private JLabel getFileName() {

        if (fileName == null) {
            fileName = new JLabel();
        }

        return fileName;
    }

    private JLabel getFileNameLabel() {

        if (fileNameLabel == null) {
            fileNameLabel = new JLabel(resourceBundle.getString("source"));
        }

        return fileNameLabel;
    }

    /**
     * Disabled so the user cannot toggle it; it only mirrors whether the current file is a library
     * file, as set by initialize, load and saveAs, and save reads it to choose the base directory.
     */
    private JCheckBox getUseLibrary() {

        if (useLibrary == null) {
            useLibrary = new JCheckBox();
            useLibrary.setEnabled(false);
            useLibrary.setText(resourceBundle.getString("library"));
        }
        return useLibrary;
    }

    private JPanel getFileNamePanel() {
        if (fileNamePanel == null) {
            fileNamePanel = new JPanel();
            fileNamePanel.setName("FileNamePanel");
            fileNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            fileNamePanel.add(getFileNameLabel());
            fileNamePanel.add(getFileName());
            // Blank label used as a spacer between the file name and the library checkbox.
            fileNamePanel.add(new JLabel("     "));
            fileNamePanel.add(getUseLibrary());
        }
        return fileNamePanel;
    }

    private JButton getLoad() {
        if (loadButton == null) {
            try {
                loadButton = new JButton();
                loadButton.setName("Load");
                loadButton.setText(resourceBundle.getString("load"));
                loadButton.setActionCommand("Load");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return loadButton;
    }

    private JButton getNew() {
        if (newButton == null) {
            try {
                newButton = new JButton();
                newButton.setName("New");
                newButton.setText(resourceBundle.getString("new"));
                newButton.setActionCommand("New");
            } catch (java.lang.Throwable e) {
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
                okButton.setText(resourceBundle.getString("ok"));
                okButton.setActionCommand("ok");
            } catch (java.lang.Throwable e) {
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
                cancelButton.setText(resourceBundle.getString("cancel"));
                cancelButton.setActionCommand("cancel");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return cancelButton;
    }

    private JButton getSave() {
        if (saveButton == null) {
            try {
                saveButton = new JButton();
                saveButton.setName("Save");
                saveButton.setText(resourceBundle.getString("save"));
                saveButton.setActionCommand("Save");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return saveButton;
    }

    private JButton getSaveAs() {
        if (saveAsButton == null) {
            try {
                saveAsButton = new JButton();
                saveAsButton.setName("Save As");
                saveAsButton.setText(resourceBundle.getString("saveAs"));
                saveAsButton.setActionCommand("Save As");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return saveAsButton;
    }

    private JButton getGenerate() {
        if (generateButton == null) {
            try {
                generateButton = new JButton();
                generateButton.setName("Generate");
                generateButton.setText(resourceBundle.getString("generate"));
                generateButton.setActionCommand("Generate");
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return generateButton;
    }

    /**
     * Creates the editable text area inside the scroll pane. Only keyTyped marks the buffer dirty,
     * so text placed programmatically by load, new or initialize leaves needsToBeSaved false.
     */
    private JScrollPane getSourcePanel() {
        if (sourcePanel == null) {
            try {
                sourcePanel = new JScrollPane();
                sourcePanel.setName("SourcePanel");

                fileText = new UndoAbleJTextArea();
                fileText.setEditable(true);
                fileText.addKeyListener(new KeyListener() {
                    public void keyTyped(KeyEvent evt) {
                        handleEdits();
                    }

                    public void keyPressed(KeyEvent evt) {
                    }

                    public void keyReleased(KeyEvent evt) {
                    }

                });

                sourcePanel.getViewport().add(fileText);
            } catch (java.lang.Throwable e) {
                handleException(e);
            }
        }
        return sourcePanel;
    }

    /**
     * Every lazy getter's failure ends here and is logged at info level only; the getter then
     * returns whatever its field holds.
     */
    private void handleException(java.lang.Throwable e) {
        log.info(e.toString());
    }

    /**
     * Save stays disabled while no file name is set, which forces Save As for a new buffer; Save
     * As is always offered after an edit.
     */
    private void handleEdits() {

        if (getFileName().getText() == null
                || getFileName().getText().length() == 0)
            getSave().setEnabled(false);
        else
            getSave().setEnabled(true);

        getSaveAs().setEnabled(true);
        needsToBeSaved = true;
    }

    private void initConnections() {
        this.getNew().addActionListener(eventHandler);
        this.getLoad().addActionListener(eventHandler);
        this.getSave().addActionListener(eventHandler);
        this.getSaveAs().addActionListener(eventHandler);
        this.getGenerate().addActionListener(eventHandler);
        this.getOK().addActionListener(eventHandler);
        this.getCancel().addActionListener(eventHandler);
    }

    /**
     * The 600x600 preferred size is what pack in initialize sizes the frame to; buttons go north,
     * the text centre, OK/Cancel south.
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {

            topPanel = new JPanel();
            topPanel.setPreferredSize(new Dimension(600, 600));
            topPanel.setLayout(new BorderLayout(0, 8));
            topPanel
                    .setBorder(BorderFactory
                            .createTitledBorder(ExplanationEditor.border));

            topPanel.add(getButtonsPanel(), BorderLayout.NORTH);
            topPanel.add(getSourcePanel(), BorderLayout.CENTER);
            topPanel.add(getBottomPanel(), BorderLayout.SOUTH);
        }

        return topPanel;
    }

    /**
     * Reused each time the editor is opened: both widgets must be non-null, while a null display
     * manager is only logged and leaves topAgent unset for generate. A failed load shows an error
     * and leaves the text empty, but the frame is still shown. All flags are reset after loading,
     * so the freshly loaded text counts as unchanged.
     */
    public void initialize(JTextField textField, JCheckBox isLibrary,
            AgentDisplayManager agentDisplayManager) {

        this.textField = textField;
        this.isLibrary = isLibrary;

        fileChooser.setCurrentDirectory(new File(RunParameters
                .getWorkingDirectory()));

        fileName.setText(textField.getText());

        this.agentDisplayManager = agentDisplayManager;
        if (this.agentDisplayManager != null)
            topAgent = this.agentDisplayManager.getRootInterpretationAgent();
        else
            log.error("Given null agent display manager");

        getUseLibrary().setSelected(isLibrary.isSelected());

        // A non-empty name is resolved against the resources directory when the caller's checkbox
        // is selected, otherwise against the working directory.
        if (textField.getText().length() > 0) {
            loadFile(textField.getText(), isLibrary.isSelected());
        } else {
            fileText.setText("");
        }

        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;
        cancelled = false;

        pack();
        repaint();
        setVisible(true);
    }

    /**
     * Offers to save pending edits first and aborts if the user cancels. The chosen file's base
     * directory follows isLibraryFile, and the stored name is the relative directory from
     * getRelativePath plus the file name; when no relative path exists, getRelativePath has
     * already shown an error and nothing changes.
     */
    public void load() {

        if (saveCurrentFile()) {

            int returnVal = fileChooser.showOpenDialog(getRootPane());

            if (returnVal == JFileChooser.APPROVE_OPTION) {

                File file = fileChooser.getSelectedFile();

                boolean isLibrary = isLibraryFile(file);

                String workingDirectory = RunParameters.getWorkingDirectory();

                if (isLibrary) {
                    workingDirectory = RunParameters.getResourcesDirectory();
                }

                String relativePath = getRelativePath(workingDirectory, file
                        .getParent(), this);

                if (relativePath == null) {
                    return;
                }

                String fileName = relativePath + file.getName();

                loadFile(fileName, isLibrary);

                // The library flag and clean state are applied even if loadFile reported an error
                // and emptied the text.
                getUseLibrary().setSelected(isLibrary);

                needsToBeSaved = false;
            }
        }
    }

    /**
     * Shows the name before validating it, so an empty name also clears the label. The base
     * directory and relative name are concatenated directly, so the directory string must end with
     * a separator for the path to resolve. On an IOException the text is emptied, an error dialog
     * is shown and false is returned.
     */
    private boolean loadFile(String relativeFileName, boolean isLibrary) {

        fileName.setText(relativeFileName);

        if (relativeFileName == null || relativeFileName.length() == 0)
            return false;

        try {

            String filePath = RunParameters.getWorkingDirectory()
                    + relativeFileName;

            if (isLibrary) {
                filePath = RunParameters.getResourcesDirectory()
                        + relativeFileName;
            }

            fileText.setText(FileUtil.loadFileInfo(filePath));
            fileText.setCaretPosition(0);
            return true;

        } catch (IOException ex) {
            String message = "Unable to load file " + relativeFileName + ": "
                    + ex.getMessage();
            log.error(message);
            fileText.setText("");
            JOptionPane.showMessageDialog(this, message, resourceBundle
                    .getString("title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * After the save guard, replaces the buffer with the skeleton and clears the name, so only
     * Save As can store it.
     */
    public void newFile() {

        if (saveCurrentFile()) {
            fileText.setText(NEW_FILE_STRING);
            fileText.setCaretPosition(0);
            fileName.setText("");
            getSaveAs().setEnabled(true);
            getSave().setEnabled(false);
            needsToBeSaved = false;
        }
    }

    /**
     * Parsing first means malformed XML is reported with the xmlSourceError pattern and nothing is
     * written. The target is the base directory chosen by the library checkbox plus the label's
     * relative name, written in the parser's file encoding. Returns true only after a successful
     * write, which also disables Save until the next edit.
     */
    public boolean save() {

        try {
            // parse only to validate the XML before writing it
            XML.convertStringToElement(fileText.getText());
            String workingDirectory = RunParameters.getWorkingDirectory();

            if (getIsLibraryCopy()) {
                workingDirectory = RunParameters.getResourcesDirectory();
            }

            FileUtil.saveToFile(workingDirectory + getFileName().getText(),
                    ParserParameters.getFileEncoding(), fileText.getText());

        } catch (IOException ex) {

            // The write failure message names the file from the label rather than the IOException
            // text.
            MessageFormat messageForm = new MessageFormat(resourceBundle
                    .getString("saveSourceError"));
            Object[] args = { fileName.getText() };
            log.error(messageForm.format(args));

            JOptionPane.showMessageDialog(this, messageForm.format(args),
                    resourceBundle.getString("title"),
                    JOptionPane.ERROR_MESSAGE);

            fileText.setCaretPosition(0);
            return false;

        } catch (JDOMException ex) {

            MessageFormat messageForm = new MessageFormat(resourceBundle
                    .getString("xmlSourceError"));
            Object[] args = { ex.getMessage() };
            log.error(messageForm.format(args));

            JOptionPane.showMessageDialog(this, messageForm.format(args),
                    resourceBundle.getString("title"),
                    JOptionPane.ERROR_MESSAGE);

            fileText.setCaretPosition(0);
            return false;
        }

        getSave().setEnabled(false);
        getSaveAs().setEnabled(true);
        needsToBeSaved = false;

        return true;
    }

    /**
     * Starts the chooser in the working directory with the bundle's default file name. The
     * extension is appended unless the name already ends with it; with a hypothetical ".ext",
     * "notes" becomes "notes.ext", while "a.ext.bak" becomes "a.ext.bak.ext" because its last
     * ".ext" is at index 1, not 9 - 4 = 5. Returns false on cancel or when no relative path
     * exists, otherwise the result of save.
     */
    public boolean saveAs() {

        fileChooser.setCurrentDirectory(new File(RunParameters
                .getWorkingDirectory()));
        fileChooser.setSelectedFile(new File(resourceBundle
                .getString("defaultFile")));

        int returnVal = fileChooser.showSaveDialog(getRootPane());

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            File file = fileChooser.getSelectedFile();

            String name = file.getName();
            if (name.lastIndexOf(extension) == -1
                    || name.lastIndexOf(extension) != name.length()
                            - extension.length())
                name = name + extension;

            boolean isLibrary = isLibraryFile(file);

            String workingDirectory = RunParameters.getWorkingDirectory();

            if (isLibrary) {
                workingDirectory = RunParameters.getResourcesDirectory();
            }

            String relativePath = getRelativePath(workingDirectory, file
                    .getParent(), this);

            if (relativePath == null) {
                return false;
            }

            name = relativePath + name;

            getFileName().setText(name);
            // Must be set before save runs, because save picks the base directory from this
            // checkbox.
            getUseLibrary().setSelected(isLibrary);

            return save();
        }

        return false;
    }

    /**
     * A non-null stem from RunParameters.getSubDirStem against the resources directory classes the
     * file as a library file, which makes the resources directory its base.
     */
    private boolean isLibraryFile(File file) {
        String subDir = RunParameters.getSubDirStem(file, new File(
                RunParameters.getResourcesDirectory()));
        if (subDir != null)
            return true;
        else
            return false;
    }

    /**
     * Returns true when the caller may go on: nothing unsaved, the user answered No, or the save
     * succeeded. Returns false on Cancel, a dismissed dialog or a failed save.
     */
    private boolean saveCurrentFile() {

        if (needsToBeSaved) {

            MessageFormat messageForm = new MessageFormat(resourceBundle
                    .getString("saveChanges"));

            Object[] args = { getFileName().getText() };

            int answer = JOptionPane
                    .showConfirmDialog(getRootPane(), messageForm
                            .format(args), resourceBundle.getString("title"),
                            JOptionPane.YES_NO_CANCEL_OPTION);

            // With no name yet, Yes goes through Save As, so cancelling that dialog also returns
            // false and stops the caller.
            if (answer == JOptionPane.YES_OPTION) {

                if (getFileName().getText() == null
                        || getFileName().getText().length() == 0) {
                    return saveAs();
                } else {
                    return save();
                }

            } else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds the document from the current text and the agent network and replaces the buffer
     * with the result, marking it unsaved. Any exception, whether from parsing or from the network
     * walk, shows the xmlSourceError dialog and leaves the buffer unchanged.
     */
    public void generate() {

        try {

            Element xml = generateExplanationElement(fileText.getText(),
                    topAgent);

            fileText.setText(getXmlString(xml));

            needsToBeSaved = true;
            getSaveAs().setEnabled(true);

            if (getFileName().getText().length() > 0)
                getSave().setEnabled(true);

        } catch (Exception ex) {

            MessageFormat messageForm = new MessageFormat(resourceBundle
                    .getString("xmlSourceError"));
            Object[] args = { ex.getMessage() };
            log.error(messageForm.format(args));

            JOptionPane.showMessageDialog(this, messageForm.format(args),
                    resourceBundle.getString("title"),
                    JOptionPane.ERROR_MESSAGE);

            fileText.setCaretPosition(0);
            return;
        }

        fileText.setCaretPosition(0);
    }

    /**
     * Builds a new root rather than editing the parsed one: the old ExplanationText element, or an
     * empty one, is carried over, then existing translations in their original order, then derived
     * translations whose key is not already present. Other children of the old root and its
     * comments are dropped, and the fixed comments are inserted afresh. topA must be a
     * StandardAgent because of the cast used to read its Tag.
     */
    public static Element generateExplanationElement(String xmlText, Agent topA)
            throws JDOMException, IOException {

        Element explanationElement = new Element(
                ExplanationHTMLRefImpl.EXPLANTION_TAG);

        // Empty input is replaced by a serialised empty root so that parsing still succeeds.
        if (xmlText == null || xmlText.length() == 0) {
            xmlText = getXmlString(explanationElement);
        }
        Element tempElement = XML.convertStringToElement(xmlText);

        Element explanationTextElement = tempElement
                .getChild(ExplanationHTMLRefImpl.EXPLANTION_TEXT_TAG);
        // Detaching is needed because JDOM refuses to add an element that still has a parent to
        // the new root; getChild and removeChild both act on the first child with that name.
        tempElement.removeChild(ExplanationHTMLRefImpl.EXPLANTION_TEXT_TAG);

        if (explanationTextElement == null) {
            explanationTextElement = new Element(
                    ExplanationHTMLRefImpl.EXPLANTION_TEXT_TAG);
        }

        explanationElement
                .addContent(new Comment(EXPLANATION_TEXT_COMMENT));
        explanationElement.addContent(explanationTextElement);

        String topTag = "";
        String basePath = "";

        // The root agent's Tag seeds both the base path and the top tag; without a Tag both stay
        // empty, so leaves reached with no tag produce no path translation.
        Object tempObj = ((StandardAgent) topA).getPropertyValue("Tag");

        if (tempObj != null) {
            basePath = tempObj.toString();
            topTag = basePath;
        }

        // Copied into a new list so that adding derived translations does not modify the parsed
        // element's live child list.
        List translationElements = new ArrayList(tempElement
                .getChildren(ExplanationHTMLRefImpl.EXPLANTION_TRANSLATION_TAG));

        List newTranslationElements = new ArrayList();

        getNetworkTranslations(topA, newTranslationElements, basePath, topTag);

        explanationElement
                .addContent(new Comment(EXPLANATION_TRANSLATION_COMMENT));

        for (int i = 0; i < newTranslationElements.size(); i++) {

            Element tempTranslation = (Element) newTranslationElements.get(i);

            if (!contained(translationElements, tempTranslation)) {
                translationElements.add(tempTranslation);
            }
        }

        for (int i = 0; i < translationElements.size(); i++) {
            // Cloning gives each carried-over element a copy without a parent, since the originals
            // still belong to the parsed element.
            explanationElement.addContent((Element) ((Element) translationElements
                    .get(i)).clone());
        }

        return explanationElement;
    }

    /**
     * Duplicates are decided only by the key from getElementValue, so two translations with the
     * same key but different values count as the same.
     */
    private static boolean contained(List translations, Element testTranslation) {
        String testValue = getElementValue(testTranslation);

        for (int i = 0; i < translations.size(); i++) {
            String tempValue = getElementValue((Element) translations.get(i));

            if (testValue.equals(tempValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key for a translation: the text of its path child when present, otherwise the normalised
     * component attribute followed by the library attribute, e.g. "dir/x" and "true" give
     * "dir/xtrue". Either attribute missing contributes nothing.
     */
    private static String getElementValue(Element element) {

        Element explElement = element
                .getChild(ExplanationHTMLRefImpl.EXPLANATION_PATH);

        if (explElement != null) {
            return explElement.getText();

        } else {

            String component = RunParameters.verifyPathSeparators(element
                    .getAttributeValue(ExplanationHTMLRefImpl.COMPONENT_ATT));

            String isLibrary = element
                    .getAttributeValue(ExplanationHTMLRefImpl.LIBRARY_ATT);

            String tempValue = "";

            if (component != null) {
                tempValue = tempValue + component;
            }

            if (isLibrary != null) {
                tempValue = tempValue + isLibrary;
            }

            return tempValue;
        }
    }

    /**
     * Depth-first walk collecting translations. For a templatized start agent, an override flag or
     * the field type cuts off its listeners, and the object or command types record its own path.
     * A node with no listeners records basePath to topTag when a tag is known. Each listener may
     * extend the tag and path, and component networks with an explanation file contribute a
     * component entry instead of being walked.
     */
    private static void getNetworkTranslations(Agent agent,
            List translationElements, String basePath, String topTag) {

        Vector listeners = ComponentNetworkAgent
                .getDownChainInterpMessageListeners(agent);

        if (agent instanceof TemplatizedAgent) {

            TemplatizedAgent ta = (TemplatizedAgent) agent;

            BooleanTemplateProperty overridesExplanation = (BooleanTemplateProperty) ta
                    .getTemplateProperty(OVERRIDES_EXPLANATION);
            if (overridesExplanation != null
                    && overridesExplanation.getValue()) {

                // Clearing the listeners turns this agent into a leaf, so the block at
                // listeners.size() == 0 records at most its own translation.
                listeners.clear();
            }

            if (XmlActuation.FIELD_TYPE_ATTRIBUTE.getValue().equals(
                    ta.getAgentType())) {

                listeners.clear();
            }

            if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(
                    ta.getAgentType())
                    || XmlActuation.COMMAND_TYPE_ATTRIBUTE.getValue().equals(
                            ta.getAgentType())) {

                // An object or command agent records its current path even when it has children; a
                // later duplicate from the leaf branch is filtered out by contained.
                addTranslation(translationElements, basePath, topTag);
            }
        }

        if (listeners.size() == 0) {

            if (topTag.length() == 0) {
                return;
            }

            addTranslation(translationElements, basePath, topTag);
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {

            Agent tempAgent = (Agent) listeners.elementAt(i);

            String newTopTag = topTag;
            String newBasePath = basePath;

            if (tempAgent instanceof StandardAgent) {

                StandardAgent sa = (StandardAgent) tempAgent;

                Object obj = sa.getPropertyValue("Tag");

                // Only a non-empty Tag changes the path; listeners without one inherit the
                // parent's tag and path unchanged.
                if (obj != null && obj.toString().length() > 0) {

                    boolean isValidTag = true;

                    if (sa instanceof TemplatizedAgent) {

                        TemplatizedAgent ta = (TemplatizedAgent) sa;

                        if (XmlActuation.COMPONENT_TYPE_ATTRIBUTE.getValue()
                                .equals(ta.getAgentType())) {

                            isValidTag = false;
                        }
                    }

                    // Component-type agents ignore their Tag unless AutoApplyXmlTags is "true";
                    // because of short-circuiting, that property is read only for component-type
                    // agents. An accepted tag is capitalised, e.g. "item" becomes "Item", and
                    // joined to the base path with ExplanationEngine.addPaths.
                    if (isValidTag
                            || sa.getPropertyValue("AutoApplyXmlTags")
                                    .toString().equals(Boolean.TRUE.toString())) {

                        newTopTag = StringUtil.capitalizeFirstLetter(obj
                                .toString());
                        newBasePath = ExplanationEngine.addPaths(newBasePath,
                                newTopTag);
                    }
                }
            }

            Agent topAgent;
            FileProperty fileProperty;

            // A component network whose top agent names an explanation file with a non-empty
            // source is represented by one component translation and is not descended into.
            if (tempAgent instanceof ComponentNetworkAgent
                    && (topAgent = ((ComponentNetworkAgent) tempAgent)
                            .getTopAgent()) != null
                    && topAgent.getExplanationFile() != null
                    && (fileProperty = topAgent.getExplanationFile())
                            .getSource().length() > 0) {

                addComponentTranslationElement(topAgent,
                        translationElements, fileProperty);
            } else {

                if (tempAgent instanceof TemplatizedAgent) {

                    TemplatizedAgent templatizedAgent = (TemplatizedAgent) tempAgent;

                    BooleanTemplateProperty overridesExplanation = (BooleanTemplateProperty) templatizedAgent
                            .getTemplateProperty(OVERRIDES_EXPLANATION);
                    if (overridesExplanation != null
                            && overridesExplanation.getValue()) {

                        // An overriding child is skipped entirely: no translation and no descent.
                        continue;
                    }

                    if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(
                            templatizedAgent.getAgentType())) {

                        // Below an object agent the path restarts at its own tag instead of
                        // extending the parent path.
                        newBasePath = newTopTag;
                    }
                }

                getNetworkTranslations(tempAgent, translationElements,
                        newBasePath, newTopTag);
            }
        }
    }

    /**
     * Describes a nested network's explanation file by location: a library copy uses its source as
     * given, otherwise the path relative to the working directory of the directory resolved by the
     * agent's domain defaults, plus the file name. No relative path gives an empty component, and
     * no dialog is shown because no editor is passed. Unlike path entries, these are appended at
     * the end.
     */
    private static void addComponentTranslationElement(Agent topA,
            List translationElements, FileProperty fileProperty) {

        Element transElement = new Element(
                ExplanationHTMLRefImpl.EXPLANTION_TRANSLATION_TAG);

        String component = null;
        boolean isLibrary = false;

        if (fileProperty.getIsLibraryCopy()) {

            isLibrary = true;
            component = fileProperty.getSource();

        } else {

            String relativePath = getRelativePath(RunParameters
                    .getWorkingDirectory(), topA.getDomainDefaults()
                    .appendWorkingDirectory(fileProperty.getDirectory()), null);

            if (relativePath == null) {
                component = "";
            } else {
                component = relativePath + fileProperty.getName();
            }
        }

        transElement.setAttribute(ExplanationHTMLRefImpl.COMPONENT_ATT, component);
        transElement.setAttribute(ExplanationHTMLRefImpl.LIBRARY_ATT, Boolean.toString(isLibrary));

        if (!contained(translationElements, transElement)) {
            translationElements.add(transElement);
        }
    }

    /**
     * Key and value are stored as CDATA so that tag text containing markup characters needs no
     * escaping. New path entries are inserted at the front, so they come out in reverse discovery
     * order.
     */
    private static void addTranslation(List translationElements, String key,
            String translation) {

        Element transElement = new Element(
                ExplanationHTMLRefImpl.EXPLANTION_TRANSLATION_TAG);
        Element keyElement = new Element(ExplanationHTMLRefImpl.EXPLANATION_PATH);
        keyElement.addContent(new CDATA(key));

        Element transElementVal = new Element(ExplanationHTMLRefImpl.EXPLANATION_VALUE);
        transElementVal.addContent(new CDATA(translation));

        transElement.addContent(keyElement);
        transElement.addContent(transElementVal);

        if (!contained(translationElements, transElement)) {
            translationElements.add(0, transElement);
        }
    }

    /**
     * Returns an empty string for a null element or an output failure, logging either case.
     */
    public static String getXmlString(Element xmlElement) {
        String xmlString;

        if (xmlElement == null) {
            log.error("Given null XML Element");
            return "";
        }

        try {

            xmlString = xmlOutputter.outputString(xmlElement);

        } catch (Exception ex) {

            log.error("Unable to parse XML Element");
            return "";
        }

        return xmlString;
    }

    /**
     * Appends a separator to the directory and asks RunParameters for a path from the base. Null
     * means none exists: it is logged, shown in a dialog only when an editor is given, and
     * returned as null. The current-directory marker becomes "" so a file in the base needs no
     * prefix; any other non-empty result gets a trailing separator, e.g. "expl" becomes "expl"
     * plus SEPERATOR, so callers can append a file name directly.
     */
    private static String getRelativePath(String base, String file,
            ExplanationEditor expEd) {

        String relativePath = "";

        file = RunParameters.addFileSeperator(file);

        relativePath = RunParameters.getRelativePath(base, file);

        if (relativePath == null) {

            String message = "Unable to find a relative path from " + base
                    + " to " + file;
            log.error(message);

            if (expEd != null) {
                JOptionPane.showMessageDialog(expEd, message,
                        expEd.resourceBundle.getString("title"),
                        JOptionPane.ERROR_MESSAGE);
            }

            return null;
        }

        if (relativePath.equals(RunParameters.CURRENT_DIRECTORY)) {
            relativePath = "";
        } else if (relativePath.length() != 0
                && !relativePath.endsWith(RunParameters.SEPERATOR)) {
            relativePath = relativePath + RunParameters.SEPERATOR;
        }

        return relativePath;
    }

    /**
     * Lets the caller tell a Cancel close from an OK close.
     */
    public boolean cancelled() {
        return cancelled;
    }

    public String getFile() {
        return getFileName().getText();
    }

    public boolean getIsLibraryCopy() {
        return getUseLibrary().isSelected();
    }

    /**
     * OK closes only when saveCurrentFile allows it; the name and library flag are then copied to
     * the caller's widgets even if the user chose not to save, and the display manager is marked
     * dirty. Cancel only sets the flag and hides the frame, leaving the caller's widgets
     * unchanged. Both only hide the frame, so initialize can reopen it.
     */
    class EventHandler implements ActionListener {
        public void actionPerformed(ActionEvent event) {

            if (event.getSource() == ExplanationEditor.this.getLoad()) {
                load();
            } else if (event.getSource() == ExplanationEditor.this.getSave()) {
                save();
            } else if (event.getSource() == ExplanationEditor.this.getNew()) {
                newFile();
            } else if (event.getSource() == ExplanationEditor.this.getSaveAs()) {
                saveAs();
            } else if (event.getSource() == ExplanationEditor.this
                    .getGenerate()) {
                generate();
            } else if (event.getSource() == ExplanationEditor.this.getOK()) {

                if (saveCurrentFile()) {
                    textField.setText(getFile());
                    isLibrary.setSelected(getIsLibraryCopy());
                    setVisible(false);
                    if (agentDisplayManager != null)
                        agentDisplayManager.makeDirtyAndNotify();
                }
            } else if (event.getSource() == ExplanationEditor.this.getCancel()) {

                cancelled = true;
                setVisible(false);
            }
        }
    }
}
