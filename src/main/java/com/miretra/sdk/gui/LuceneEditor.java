/*
 * Provides a Swing frame for editing an XML file of Translation entries, stored under either the
 * working directory or the resources directory and named by a path relative to that base. The host
 * calls initialize with a text field, a library checkbox and an AgentDisplayManager; the frame
 * loads the named file, and OK writes the chosen name and library flag back into those controls
 * and notifies the manager. Buttons route through the inner EventHandler to load, save, saveAs,
 * newFile and generate. The needsToBeSaved flag, set by typing and by generate, makes load, new
 * and OK offer to save first. Generate walks the agent network below the root interpretation agent
 * and merges Translation elements built from the agents' Tag properties into those already in the
 * text.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.explanation.ExplanationEngine;
import com.miretra.sdk.ide.IDE;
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

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * After the frame is hidden, the host reads the outcome through cancelled, getFile and
 * getIsLibraryCopy.
 */
public class LuceneEditor extends JFrame implements FilePropertyEditorInterface {

	/**
	 * Logger for this class
	 */
	private static LogManager log = new LogManager(LuceneEditor.class);
	

	/**
	 * Empty border, wrapped in a titled border with no title around the top panel.
	 */
	private static Border border = BorderFactory.createEmptyBorder();

	/**
	 * Supplies every label, dialog message, the file extension and the default file name; a
	 * missing key throws MissingResourceException.
	 */
	private ResourceBundle resourceBundle = ResourceBundle.getBundle("com.miretra.resources.LuceneEditor");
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
	 * Set by typing and by generate; cleared by initialize, load, newFile and a successful save.
	 */
	private boolean needsToBeSaved = false;
	/**
	 * Set only by the Cancel button and reset by each call to initialize; OK leaves it as it is.
	 */
	private boolean cancelled = false;
	/**
	 * The bundle's extension with a leading dot, appended by saveAs when the chosen name lacks it.
	 */
	private String extension;
	/**
	 * Start of the generate walk, taken from the display manager; stays unset when initialize
	 * receives a null manager.
	 */
	private Agent topAgent;
	private AgentDisplayManager agentDisplayManager;
	/**
	 * The host's controls, kept so that OK can write the final file name and library flag back
	 * into them.
	 */
	private JTextField textField;
	private JCheckBox isLibrary;

	/**
	 * Static, so every editor instance shares it; the constructor, initialize and saveAs reset its
	 * directory before it is shown.
	 */
	private static ExendedFileChooser fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
			RunParameters.getResourcesDirectory());

	EventHandler eventHandler = new EventHandler();

	/**
	 * Pretty-printing outputter used by getXmlString for the text that generate places in the
	 * editor.
	 */
	protected static XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

	/**
	 * Template for a new file; its root name matches the root element that generateLuceneElement
	 * builds.
	 */
	private static final String NEW_FILE_STRING = "<LuceneProperites>\n</LuceneProperites>\n";

	/**
	 * The layout must be built before initConnections, because getTopPanel creates every button
	 * and the text area that the listeners and later methods use.
	 */
	public LuceneEditor() {
		fileChooser.setFileFilter(new BrowseFilter(resourceBundle.getString("extension")));
		fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
		setBackground(SystemColor.activeCaptionBorder);
		setTitle(resourceBundle.getString("title"));
		getContentPane().add(getTopPanel());
		initConnections();
		// Centres a 600 by 600 window over the bounds of the IDE's admin window, which must
		// already exist.
		GUIUtil.centreWindow(this, new Dimension(600, 600), IDE.instance.getAdminGUI().getBounds());
		GUIUtil.initFrameIcon(this, "/resources/explanation_config_file.gif");
		extension = "." + resourceBundle.getString("extension");
	}

	/**
	 * Lazily builds the action row plus the file-name row beneath it; a failure is only logged, so
	 * a partly built panel may be returned.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			try {
				buttonsPanel = new JPanel();
				buttonsPanel.setLayout(new BorderLayout(0, 8));
				// This local panel shadows the topPanel field, which holds the frame's outer
				// panel.
				JPanel topPanel = new JPanel();
				topPanel.setName("ButtonsPanel");
				topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				// FlowLayout ignores string constraints, so the names passed here have no effect
				// on placement.
				topPanel.add(getNew(), getLoad().getName());
				topPanel.add(getLoad(), getLoad().getName());
				topPanel.add(getSave(), getSave().getName());
				topPanel.add(getSaveAs(), getSaveAs().getName());
				topPanel.add(getGenerate(), getGenerate().getName());
				buttonsPanel.add(topPanel, BorderLayout.NORTH);
				buttonsPanel.add(getFileNamePanel(), BorderLayout.CENTER);
			} catch (java.lang.Throwable e) {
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
				// This call returns the bottomPanel field assigned just above, so it does not
				// recurse.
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
	 * Disabled so the user cannot toggle it; only initialize, load and saveAs set it, and save
	 * reads it to choose the base directory.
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
	 * Creates fileText as a side effect, so fileText stays null until getTopPanel has run in the
	 * constructor.
	 */
	private JScrollPane getSourcePanel() {
		if (sourcePanel == null) {
			try {
				sourcePanel = new JScrollPane();
				sourcePanel.setName("SourcePanel");
				fileText = new UndoAbleJTextArea();
				fileText.setEditable(true);
				// Each typed key marks the text dirty and updates the Save buttons through
				// handleEdits.
				fileText.addKeyListener(new KeyListener() {
					public void keyTyped(KeyEvent e) {
						handleEdits();
					}

					public void keyPressed(KeyEvent e) {
					}

					public void keyReleased(KeyEvent e) {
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
	 * Errors are logged at info level only and construction carries on.
	 */
	private void handleException(java.lang.Throwable themException) {
		log.info(themException.toString());
	}

	/**
	 * Save is enabled only when a name is present, because save writes to the base directory
	 * joined with that name; an unnamed text can only go through Save As.
	 */
	private void handleEdits() {
		if (getFileName().getText() != null && getFileName().getText().length() != 0) {
			getSave().setEnabled(true);
		} else {
			getSave().setEnabled(false);
		}
		getSaveAs().setEnabled(true);
		needsToBeSaved = true;
	}

	private void initConnections() {
		getNew().addActionListener(eventHandler);
		getLoad().addActionListener(eventHandler);
		getSave().addActionListener(eventHandler);
		getSaveAs().addActionListener(eventHandler);
		getGenerate().addActionListener(eventHandler);
		getOK().addActionListener(eventHandler);
		getCancel().addActionListener(eventHandler);
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setPreferredSize(new Dimension(600, 600));
			topPanel.setLayout(new BorderLayout(0, 8));
			topPanel.setBorder(BorderFactory.createTitledBorder(border));
			topPanel.add(getButtonsPanel(), BorderLayout.NORTH);
			topPanel.add(getSourcePanel(), BorderLayout.CENTER);
			topPanel.add(getBottomPanel(), BorderLayout.SOUTH);
		}
		return topPanel;
	}

	/**
	 * Reusable entry point called each time the host opens the editor; it loads the file named in
	 * the field and resets the dirty and cancelled flags.
	 */
	public void initialize(JTextField textField, JCheckBox isLibrary, AgentDisplayManager agentDisplayManager) {
		this.textField = textField;
		this.isLibrary = isLibrary;
		fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
		// Uses the fileName field directly, which relies on the constructor having created it
		// through getTopPanel.
		fileName.setText(textField.getText());
		this.agentDisplayManager = agentDisplayManager;
		if (this.agentDisplayManager != null) {
			topAgent = this.agentDisplayManager.getRootInterpretationAgent();
		}
		else{
			log.error("Given null agent display manager");
		}
		getUseLibrary().setSelected(isLibrary.isSelected());
		// An empty field clears the text instead of loading, leaving the editor unnamed.
		if (textField.getText().length() > 0) {
			loadFile(textField.getText(), isLibrary.isSelected());
		} else {
			fileText.setText("");
		}
		// Done after loading so that the freshly loaded text does not count as an edit.
		getSave().setEnabled(false);
		getSaveAs().setEnabled(true);
		needsToBeSaved = false;
		cancelled = false;
		pack();
		repaint();
		setVisible(true);
	}

	/**
	 * Prompts about unsaved changes first and does nothing if that prompt is cancelled or its save
	 * fails.
	 */
	public void load() {
		if (saveCurrentFile()) {
			if (fileChooser.showOpenDialog(getRootPane()) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fileChooser.getSelectedFile();
				// The base directory depends on whether the chosen file lies under the resources
				// directory, and the stored name is relative to that base.
				boolean isLibraryFile = isLibraryFile(selectedFile);
				String baseDir = RunParameters.getWorkingDirectory();
				if (isLibraryFile) {
					// File is mapped to resources directory..
					baseDir = RunParameters.getResourcesDirectory();
				}
				String dir = getRelativePath(baseDir, selectedFile.getParent(), this);
				// getRelativePath has already logged the problem and shown a dialog, so the
				// current file is left untouched.
				if (dir == null) {
					return;
				}
				loadFile(dir + selectedFile.getName(), isLibraryFile);
				getUseLibrary().setSelected(isLibraryFile);
				needsToBeSaved = false;
			}
		}
	}

	/**
	 * Sets the label before reading, so after a failed read the label keeps the new name while the
	 * text is cleared; an empty name returns false without touching the text.
	 */
	private boolean loadFile(String fn, boolean isLibraryFile) {
		fileName.setText(fn);
		if (fn != null && fn.length() != 0) {
			try {
				// The stored name is relative, so the full path is the base directory string
				// joined directly with it.
				String filePath = RunParameters.getWorkingDirectory() + fn;
				if (isLibraryFile) {
					filePath = RunParameters.getResourcesDirectory() + fn;
				}
				fileText.setText(FileUtil.loadFileInfo(filePath));
				fileText.setCaretPosition(0);
				return true;
			} catch (IOException e) {
				String message = "Unable to load file " + fn + ": " + e.getMessage();
				log.error(message);
				fileText.setText("");
				JOptionPane.showMessageDialog(this, message, resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return false;
	}

	/**
	 * Replaces the text with the empty template and clears the name, leaving Save disabled until a
	 * Save As; the template itself counts as unchanged.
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
	 * Returns false, after showing a dialog, when the text is not well-formed XML or the write
	 * fails; in the XML case nothing is written.
	 */
	public boolean save() {
		try {
			// Parses the text only to check that it is well-formed; the parsed element is
			// discarded.
			XML.convertStringToElement(fileText.getText());
			String baseDir = RunParameters.getWorkingDirectory();
			// The library checkbox chooses the base directory, matching how the name was made
			// relative in load or saveAs.
			if (getIsLibraryCopy()) {
				baseDir = RunParameters.getResourcesDirectory();
			}
			FileUtil.saveToFile(baseDir + getFileName().getText(), ParserParameters.getFileEncoding(), fileText.getText());
		} catch (IOException e) {
			MessageFormat messageFormat = new MessageFormat(resourceBundle.getString("saveSourceError"));
			Object[] messageArguments = { fileName.getText() };
			log.error(messageFormat.format(messageArguments));
			JOptionPane.showMessageDialog(this, messageFormat.format(messageArguments), resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
			fileText.setCaretPosition(0);
			return false;
		} catch (JDOMException e) {
			MessageFormat messageFormat = new MessageFormat(resourceBundle.getString("xmlSourceError"));
			Object[] messageArguments = { e.getMessage() };
			log.error(messageFormat.format(messageArguments));
			JOptionPane.showMessageDialog(this, messageFormat.format(messageArguments), resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
			fileText.setCaretPosition(0);
			return false;
		}
		getSave().setEnabled(false);
		getSaveAs().setEnabled(true);
		needsToBeSaved = false;
		return true;
	}

	/**
	 * Always opens in the working directory with the bundle's default name proposed, then saves
	 * under the chosen name.
	 */
	public boolean saveAs() {
		fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
		fileChooser.setSelectedFile(new File(resourceBundle.getString("defaultFile")));
		if (fileChooser.showSaveDialog(getRootPane()) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			String fn = selectedFile.getName();
			// Appends the extension unless the name already ends with it: if the extension were
			// ".lp", "a.lp" is kept (last index 1 equals 4 minus 3) and "a" becomes "a.lp".
			if (fn.lastIndexOf(extension) == -1 || fn.lastIndexOf(extension) != fn.length() - extension.length()) {
				// Stick on the file extension if required..
				fn += extension;
			}

			// The parent directory decides whether the file is a library file and the relative
			// prefix, and the possibly extended name is joined to that prefix.
			boolean isLibraryFile = isLibraryFile(selectedFile);
			String baseDir = RunParameters.getWorkingDirectory();
			if (isLibraryFile) {
				// File is mapped to resources directory..
				baseDir = RunParameters.getResourcesDirectory();
			}
			String dir = getRelativePath(baseDir, selectedFile.getParent(), this);
			if (dir == null) {
				return false;
			}
			getFileName().setText(dir + fn);

			getUseLibrary().setSelected(isLibraryFile);

			// Returns save's result, so a malformed text leaves the new name in the label but
			// writes nothing.
			return save();
		}
		return false;
	}

	/**
	 * A non-null stem from getSubDirStem is taken to mean the file lies inside the resources
	 * directory.
	 */
	private boolean isLibraryFile(File selectedFile) {
		String testDir = RunParameters.getSubDirStem(selectedFile, new File(RunParameters.getResourcesDirectory()));
		return (testDir != null);
	}

	/**
	 * Returns true when there is nothing to save, when the user answers No, or when the chosen
	 * save succeeds. Returns false on Cancel, on closing the dialog (CLOSED_OPTION) or when the
	 * chosen save fails, and callers must then abort.
	 */
	private boolean saveCurrentFile() {
		if (needsToBeSaved) {
			MessageFormat messageFormat = new MessageFormat(resourceBundle.getString("saveChanges"));
			Object[] messageArguments = { getFileName().getText() };
			int question = JOptionPane.showConfirmDialog(getRootPane(), messageFormat.format(messageArguments), resourceBundle
					.getString("title"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (question == JOptionPane.YES_OPTION) {
				// An unnamed file goes through saveAs, so cancelling that file dialog also makes
				// this method return false.
				if (getFileName().getText() == null || getFileName().getText().length() == 0) {
					return saveAs();
				}
				return save();
			} else if (question == JOptionPane.CANCEL_OPTION || question == JOptionPane.CLOSED_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * On any exception, including malformed existing text, a dialog is shown and the text is left
	 * unchanged; otherwise the text is replaced with the merged, pretty-printed result.
	 */
	public void generate() {
		try {
			Element luceneEle = generateLuceneElement(fileText.getText(), topAgent);
			fileText.setText(getXmlString(luceneEle));
			needsToBeSaved = true;
			getSaveAs().setEnabled(true);
			// As in handleEdits, Save is enabled only when the text already has a file name.
			if (getFileName().getText().length() > 0) {
				getSave().setEnabled(true);
			}
		} catch (Exception e) {
			MessageFormat messageFormat = new MessageFormat(resourceBundle.getString("xmlSourceError"));
			Object[] messageArguments = { e.getMessage() };
			log.error(messageFormat.format(messageArguments));
			JOptionPane.showMessageDialog(this, messageFormat.format(messageArguments), resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
			fileText.setCaretPosition(0);
			return;
		}
		fileText.setCaretPosition(0);
	}

	/**
	 * Keeps the Translation children of the given text and appends generated ones whose path is
	 * not yet present; other children and attributes of the existing root are dropped.
	 */
	public static Element generateLuceneElement(String fileText, Agent startAgent) throws JDOMException, IOException {
		Element element = new Element("LuceneProperites");
		// Empty text is replaced by a serialized empty root so that the parse below succeeds.
		if (fileText == null || fileText.length() == 0) {
			fileText = getXmlString(element);
		}

		Element existingLucene = XML.convertStringToElement(fileText);

		String pathString = "";
		String fieldString = "";
		// The start agent must be a StandardAgent; its Tag seeds both the path and the field of
		// the walk.
		Object tag = ((StandardAgent) startAgent).getPropertyValue("Tag");
		if (tag != null) {
			fieldString = tag.toString();
			pathString = fieldString;
		}
		List existingTranslations = new ArrayList(existingLucene.getChildren("Translation"));
		List automaticTranslations = new ArrayList();
		getNetworkTranslations(startAgent, automaticTranslations, pathString, fieldString);

		// Existing entries come first, so an existing entry wins over a generated one with the
		// same path.
		for (int i = 0; i < automaticTranslations.size(); i++) {
			Element anElement = (Element) automaticTranslations.get(i);
			if (!contained(existingTranslations, anElement)) {
				existingTranslations.add(anElement);
			}
		}

		for (int i = 0; i < existingTranslations.size(); i++) {
			// Cloned because the existing children are still attached to the parsed document, and
			// JDOM rejects adding an element that already has a parent.
			Element anElement = (Element) ((Element) existingTranslations.get(i)).clone();
			element.addContent(anElement);
		}
		return element;
	}

	/**
	 * Matches on the path attribute only, ignoring field; entries without a path never match, and
	 * the element tested always has one because addTranslation creates it.
	 */
	private static boolean contained(List existingTranslations, Element anElement) {
		String val = getElementValue(anElement);
		for (int i = 0; i < existingTranslations.size(); i++) {
			if (val.equals(getElementValue((Element) existingTranslations.get(i)))) {
				return true;
			}
		}
		return false;
	}

	private static String getElementValue(Element anElement) {
		Attribute pathAttribute = anElement.getAttribute("path");
		if (pathAttribute != null) {
			return pathAttribute.getValue();
		}
		return null;
	}

	/**
	 * Depth-first walk over down-chain listeners; translations are added at leaves, at object and
	 * command agents, and at the special agents handled in handleSpecialCases.
	 */
	private static void getNetworkTranslations(Agent agent, List translations, String pathString, String fieldString) {
		Vector listeners = ComponentNetworkAgent.getDownChainInterpMessageListeners(agent);
		if (agent instanceof TemplatizedAgent) {
			TemplatizedAgent tAgent = (TemplatizedAgent) agent;
			// A field-type agent ends the descent: with no listeners it is treated as a leaf
			// below.
			if (XmlActuation.FIELD_TYPE_ATTRIBUTE.getValue().equals(tAgent.getAgentType())) {
				listeners.clear();
			}
			// Object and command agents contribute a translation for their own path with an empty
			// field.
			if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(tAgent.getAgentType())
					|| XmlActuation.COMMAND_TYPE_ATTRIBUTE.getValue().equals(tAgent.getAgentType())) {
				addTranslation(translations, pathString, "");
			}
		}
		if (listeners.size() == 0) {
			// A leaf adds a translation only when a field name has been reached.
			if (fieldString.length() == 0) {
				return;
			}
			addTranslation(translations, pathString, fieldString);
		} else {
			for (int i = 0; i < listeners.size(); i++) {
				String newPathString = pathString;
				String newFieldString = fieldString;
				Agent val = (Agent) listeners.elementAt(i);
				if (val instanceof StandardAgent) {
					StandardAgent anAgent = (StandardAgent) val;
					Object tag = anAgent.getPropertyValue("Tag");
					if (tag != null && tag.toString().length() > 0) {
						boolean addIt = false;
						if (anAgent instanceof TemplatizedAgent) {
							TemplatizedAgent tAgent = (TemplatizedAgent) anAgent;
							if (!XmlActuation.COMPONENT_TYPE_ATTRIBUTE.getValue().equals(tAgent.getAgentType())) {
								addIt = true;
							}
						} else {
							addIt = true;
						}
						// The AutoApplyXmlTags property is read only when addIt is false, which
						// happens only for component-type templatized agents.
						if (addIt || anAgent.getPropertyValue("AutoApplyXmlTags").toString().equals(Boolean.TRUE.toString())) {
							// The child's field becomes its capitalized Tag, and its path extends
							// the parent's: with path "order" and Tag "customer", the path becomes
							// addPaths("order", "Customer").
							newFieldString = StringUtil.capitalizeFirstLetter(tag.toString());
							newPathString = ExplanationEngine.addPaths(newPathString, newFieldString);
						}
					}
				}
				if (val instanceof TemplatizedAgent) {
					TemplatizedAgent tAgent = (TemplatizedAgent) val;
					if (XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue().equals(tAgent.getAgentType())) {
						// An object-type child restarts the path at its own field, so the paths of
						// nested agents count from the nearest object.
						newPathString = newFieldString;
					}
				}
				// The four special agents become translations themselves and are not descended
				// into.
				if (!handleSpecialCases(val, newPathString, newFieldString, translations)) {
					getNetworkTranslations(val, translations, newPathString, newFieldString);
				}
			}
		}
	}

	/**
	 * Matches on the agent's address against the four SqlEditor agent constants; a null agent is
	 * not special.
	 */
	protected static boolean handleSpecialCases(Agent agent, String newPathString, String newFieldString, List translations) {
		if (agent == null) {
			return false;
		}
		if (agent.getAddress().equals(SqlEditor.NAME_AGENT) || agent.getAddress().equals(SqlEditor.DATE_AGENT)
				|| agent.getAddress().equals(SqlEditor.DURATION_AGENT) || agent.getAddress().equals(SqlEditor.INTEGER_AGENT)) {
			addTranslation(translations, newPathString, newFieldString);
			return true;
		}
		return false;
	}

	/**
	 * Adds the element only if its path is new, so the first occurrence of a path wins; inserting
	 * at index 0 puts the entries in reverse order of discovery.
	 */
	private static void addTranslation(List translations, String path, String field) {
		Element txEle = new Element("Translation");
		Attribute pathAtt = new Attribute("path", path);
		Attribute fieldAtt = new Attribute("field", field);
		txEle.setAttribute(pathAtt);
		txEle.setAttribute(fieldAtt);
		if (!contained(translations, txEle)) {
			translations.add(0, txEle);
		}
	}

	/**
	 * Returns an empty string and logs an error for a null element or an output failure, instead
	 * of throwing.
	 */
	public static String getXmlString(Element element) {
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

	/**
	 * Logs and shows a dialog (when a window is given) and returns null when no relative path
	 * exists; callers then abort.
	 */
	private static String getRelativePath(String startDir, String endDir, LuceneEditor window) {
		String endDirWithSeparator = RunParameters.addFileSeperator(endDir);
		String dir = RunParameters.getRelativePath(startDir, endDirWithSeparator);
		if (dir == null) {
			String message = "Unable to find a relative path from " + startDir + " to " + endDirWithSeparator;
			log.error(message);
			if (window != null) {
				JOptionPane.showMessageDialog(window, message, window.resourceBundle.getString("title"), JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}
		// The current-directory marker becomes an empty prefix, and any other non-empty result
		// gets a trailing separator so that prefix and file name join correctly, e.g. "props"
		// becomes "props" followed by SEPERATOR.
		if (dir.equals(RunParameters.CURRENT_DIRECTORY)) {
			dir = "";
		} else if (dir.length() != 0 && !dir.endsWith(RunParameters.SEPERATOR)) {
			dir += RunParameters.SEPERATOR;
		}
		return dir;
	}

	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * The name is relative to the base directory selected by getIsLibraryCopy.
	 */
	public String getFile() {
		return getFileName().getText();
	}

	public boolean getIsLibraryCopy() {
		return getUseLibrary().isSelected();
	}

	/**
	 * Compares the event source by identity with the lazily created buttons, whose getters always
	 * return the same instance once it is built.
	 */
	class EventHandler implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == getLoad()) {
				load();
			} else if (e.getSource() == getSave()) {
				save();
			} else if (e.getSource() == getNew()) {
				newFile();
			} else if (e.getSource() == getSaveAs()) {
				saveAs();
			} else if (e.getSource() == getGenerate()) {
				generate();
			} else if (e.getSource() == getOK()) {
				// OK hides the frame and writes back only when there is nothing to save, the user
				// declines, or the save succeeds; otherwise the frame stays open.
				if (saveCurrentFile()) {
					textField.setText(getFile());
					isLibrary.setSelected(getIsLibraryCopy());
					setVisible(false);
					if (agentDisplayManager != null) {
						agentDisplayManager.makeDirtyAndNotify();
					}
				}
			} else if (e.getSource() == getCancel()) {
				// Cancel hides the frame without prompting, without saving and without writing
				// back to the host's controls.
				cancelled = true;
				setVisible(false);
			}
		}
	}

}
