/*
 * Provides a Swing editor for an agent's text synonym file, with New, Load, Save, Save As and
 * Generate buttons above an editable text area. initialize must run before any file action,
 * because it builds the panels, creates the text area and wires the shared EventHandler to the
 * buttons. The panel keeps a private FileBasedSynonymTable, and edits, loads and saves all go
 * through it. The needsToBeSaved flag lets saveCurrentFile ask about unsaved text before load,
 * newFile or leaving the editor. saveSynonymTable is the exit point: it writes the table (or null)
 * back into the agent's synonym table property.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.PluralSynonymGenerator;
import com.miretra.core.nlp.text.SynonymGenerator;
import com.miretra.exceptions.DataSourceException;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.StringUtil;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.FileCopier;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * 
 * This class defines the synonym editor GUI.
 */

public class SynonymEditorPanel extends JPanel
{
    private static LogManager log = new LogManager(SynonymEditorPanel.class);

    /**
     * Agent whose synonym table is edited; supplies the domain defaults and is the target of
     * saveSynonymTable.
     */
    private Agent agent = null;
    private ResourceBundle resourceBundle = null;
    /**
     * Working table for the open file; its source (a path relative to the domain location or
     * resources directory) decides where save writes and where loadToString reads.
     */
    private FileBasedSynonymTable synonymTable = null;
    /**
     * Set on each typed key and by generate; cleared after a load, a new file or a successful
     * save; saveCurrentFile only prompts while it is true.
     */
    private boolean needsToBeSaved = false;
    private UndoAbleJTextArea synonymFileTextArea = null;
    private JButton newButton = null;
    private JLabel fileName = null;;
    private JLabel fileNameLabel = null;
    private JPanel fileNamePanel = null;
    private JPanel sourcePanel = null;
    private JCheckBox useLibrary = null;
    private JButton loadButton = null;
    private JButton saveButton = null;
    private JButton saveAsButton = null;
    protected JButton generateButton = null;
    private JPanel buttonsPanel = null;
    /**
     * Root agent of the network, found in initialize only when the agent has a network table;
     * generate stops if it is still null.
     */
    private Agent topAgent;
    private ExendedFileChooser fileChooser = null;
    private static Border border = BorderFactory.createEtchedBorder();
    /**
     * One listener shared by all five buttons; it tells them apart by comparing the event source
     * with the lazily created button instances.
     */
    EventHandler eventHandler = new EventHandler();

    // plural synonym generator
    private SynonymGenerator pluralSynonymGenerator = new PluralSynonymGenerator();
    /**
     * Property name used to look up the label icon in initialize; it is SynonymTab.SYNONYM_TABLE
     * passed through StringUtil.capitalizeFirstLetter.
     */
    private static final String SYN_TABLE_PROPERTY = StringUtil
	    .capitalizeFirstLetter(SynonymTab.SYNONYM_TABLE);

    /**
     * SynonymEditorPanel constructor.
     */

    public SynonymEditorPanel(Agent agent)
    {
	// Builds a provisional table carrying the agent's domain defaults, and a file chooser that
	// opens in the working directory and filters on the extension from the bundle; initialize
	// later replaces this table.
	resourceBundle = ResourceBundle
		.getBundle("com.miretra.resources.SynonymEditorPanel");
	this.agent = agent;
	this.synonymTable = new FileBasedSynonymTable();
	synonymTable.setDomainDefaults(agent.getDomainDefaults());
	fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
	        		     RunParameters.getResourcesDirectory());
	fileChooser.setCurrentDirectory(new File(RunParameters
		.getWorkingDirectory()));
	fileChooser.setFileFilter(new BrowseFilter(resourceBundle
		.getString("extension")));
    }

    /**
     * Continue initializing the buttons and add them to the button panel.
     * 
     * @return JPanel
     */
    private JPanel getButtonsPanel()
    {
	// Built once; the getters below are lazy as well, so every call returns the same button
	// instances that EventHandler compares against.
	if (buttonsPanel == null)
	{
	    try
	    {
		buttonsPanel = new JPanel();
		buttonsPanel.setName("ButtonsPanel");
		buttonsPanel.setLayout(new java.awt.FlowLayout(
			java.awt.FlowLayout.LEFT));
		getButtonsPanel().add(getNew(), getLoad().getName());
		getButtonsPanel().add(getLoad(), getLoad().getName());
		getButtonsPanel().add(getSave(), getSave().getName());
		getButtonsPanel().add(getSaveAs(), getSaveAs().getName());
		getButtonsPanel().add(getGenerate(), getGenerate().getName());
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return buttonsPanel;
    }

    /**
     * Initialize the file name.
     * 
     * @return JLabel.
     */
    private JLabel getFileName()
    {
	if (fileName == null)
	{
	    fileName = new JLabel();
	}
	return fileName;
    }

    /**
     * Initialize the file name label.
     * 
     * @return JLabel
     */
    private JLabel getFileNameLabel()
    {
	if (fileNameLabel == null)
	{
	    fileNameLabel = new JLabel(resourceBundle.getString("source"));
	}
	return fileNameLabel;
    }

    /**
     * Initialize the file name panel.
     * 
     * @return JPanel
     */
    private JPanel getFileNamePanel()
    {
	if (fileNamePanel == null)
	{
	    fileNamePanel = new JPanel();
	    fileNamePanel.setName("FileNamePanel");
	    fileNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    fileNamePanel.add(getFileNameLabel());
	    fileNamePanel.add(getFileName());
	    // Spacer label that puts a gap between the file name and the library checkbox.
	    fileNamePanel.add(new JLabel("     "));
	    fileNamePanel.add(getUseLibrary());
	}
	return fileNamePanel;
    }

    /**
     * Initialize the use library checkbox.
     * 
     * @return JCheckBox
     */
    private JCheckBox getUseLibrary()
    {
	if (useLibrary == null)
	{
	    useLibrary = new JCheckBox();
	    // Disabled, so it only shows whether the current file is a library reference;
	    // saveSynonymFileName and initialize set its state.
	    useLibrary.setEnabled(false);
	    useLibrary.setText(resourceBundle.getString("synonymLibraryLabel"));
	}
	return useLibrary;
    }

    /**
     * Initialize the load button.
     * 
     * @return JButton
     */
    private JButton getLoad()
    {
	if (loadButton == null)
	{
	    try
	    {
		loadButton = new JButton();
		loadButton.setName("Load");
		loadButton.setText(resourceBundle.getString("load"));
		loadButton.setActionCommand("Load");
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return loadButton;
    }

    /**
     * Initialize the new button.
     * 
     * @return JButton
     */
    private JButton getNew()
    {
	if (newButton == null)
	{
	    try
	    {
		newButton = new JButton();
		newButton.setName("New");
		newButton.setText(resourceBundle.getString("new"));
		newButton.setActionCommand("New");
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return newButton;
    }

    /**
     * Initialize the save button.
     * 
     * @return JButton
     */
    private JButton getSave()
    {
	if (saveButton == null)
	{
	    try
	    {
		saveButton = new JButton();
		saveButton.setName("Save");
		saveButton.setText(resourceBundle.getString("save"));
		saveButton.setActionCommand("Save");
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return saveButton;
    }

    /**
     * Initialize the Generate button.
     * 
     * @return JButton
     */
    private JButton getGenerate()
    {
	if (generateButton == null)
	{
	    try
	    {
		generateButton = new JButton();
		generateButton.setName("Generate");
		generateButton.setText(resourceBundle.getString("generate"));
		generateButton.setActionCommand("Generate");
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return generateButton;
    }

    /**
     * Initialize the save as button.
     * 
     * @return JButton
     */
    private JButton getSaveAs()
    {
	if (saveAsButton == null)
	{
	    try
	    {
		saveAsButton = new JButton();
		saveAsButton.setName("Save As");
		saveAsButton.setText(resourceBundle.getString("saveAs"));
		saveAsButton.setActionCommand("Save As");
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return saveAsButton;
    }

    /**
     * Initialize the source panel.
     * 
     * @return JPanel
     */
    private JPanel getSourcePanel()
    {
	if (sourcePanel == null)
	{
	    try
	    {
		sourcePanel = new JPanel();
		sourcePanel.setName("SourcePanel");

		// The text area is created only here, so load, save and generate need initialize to have
		// run first; otherwise synonymFileTextArea is null.
		synonymFileTextArea = new UndoAbleJTextArea();
		synonymFileTextArea.setEditable(true);
		JScrollPane editorScrollPane = new JScrollPane(
	                               synonymFileTextArea);
		editorScrollPane.setPreferredSize(new Dimension(1000, 5000));
		editorScrollPane.setMinimumSize(new Dimension(1000, 5000));
		// Every typed key marks the text as changed and refreshes the Save and Save As buttons.
		synonymFileTextArea.addKeyListener(new
			KeyListener()
			{
			    public void keyTyped(KeyEvent e)
			    {
				handleNewSynonyms();
			    }

			    public void keyPressed(KeyEvent e)
			    {
			    }

			    public void keyReleased(KeyEvent e)
			    {
			    }
			}

		);
		sourcePanel.add(editorScrollPane);
	    } catch (java.lang.Throwable e)
	    {
		handleException(e);
	    }
	}
	return sourcePanel;
    }

    /**
     * Handle an exception.
     * 
     * @param e
     *            The exception.
     */
    private void handleException(Throwable e)
    {
	// Failures while building widgets are logged at info level and the lazy getter returns
	// whatever it holds, possibly null.
	log.info(e.toString());
    }

    /**
     * Indicate that a new draft synonym file needs to be saved.
     */
    private void handleNewSynonyms()
    {
	// Save stays disabled while the table has no source, because save() writes to that source;
	// with a source, AgentEditor.enableSave decides from the source path and agent. Save As is
	// always enabled.
	String source = synonymTable.getSource();
	if (source!=null && source.length() != 0)
	{
	    AgentEditor.enableSave(getSave(), agent, synonymTable.getSourcePath());
	} else
	{
	    getSave().setEnabled(false);
	}
	getSaveAs().setEnabled(true);
	needsToBeSaved = true;
    }

    /**
     * Initialize connections.
     */
    private void initConnections() throws java.lang.Exception
    {
	getNew().addActionListener(eventHandler);
	getLoad().addActionListener(eventHandler);
	getSave().addActionListener(eventHandler);
	getSaveAs().addActionListener(eventHandler);
	getGenerate().addActionListener(eventHandler);
    }

    /**
     * Initialize the synonym editor.
     */
    public void initialize(FileBasedSynonymTable synonymTable, Agent agent)
    {
	// Stores the network's top agent for generate; with no network table, topAgent stays null.
	NetworkTable table = agent.getNetworkTable();
	if(table !=null)
	    topAgent = ComponentNetworkAgent.getTopAgent(table);
	  
	try
	{
	    setBorder(BorderFactory.createTitledBorder(border, resourceBundle
		    .getString("title"),
		    javax.swing.border.TitledBorder.LEFT,
		    javax.swing.border.TitledBorder.TOP));
	    // An empty source is passed to the label lookup as null, so the icon reflects an unset
	    // property.
	    FileBasedSynonymTable synonymProperty = synonymTable;
	    if (synonymProperty.getSource() == null
		    || synonymProperty.getSource().length() == 0)
	    {
		synonymProperty = null;
	    }
	    getFileNameLabel().setIcon(ObjectIntrospectorPanel.getLabel(
		    SYN_TABLE_PROPERTY,
		    synonymProperty,
		    agent, resourceBundle.getString("source")).getIcon());
	    // Panels stack vertically: file name row, buttons, then the editor.
	    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	    add(getFileNamePanel());
	    add(getButtonsPanel());
	    add(getSourcePanel());
	    initConnections();
	    getSave().setEnabled(false);
	    getSaveAs().setEnabled(false);
	    // Here the parameter shadows the field: a fresh table copies only the domain defaults,
	    // library flag and source from the caller's table, so edits never touch the passed object
	    // until saveSynonymTable stores the new one on the agent.
	    this.synonymTable = new FileBasedSynonymTable();
	    this.synonymTable.setDomainDefaults(agent.getDomainDefaults());
	    this.synonymTable.setIsLibraryCopy(synonymTable.getIsLibraryCopy());
	    getUseLibrary().setSelected(this.synonymTable.getIsLibraryCopy());
	    // With a source, the file's contents are read into the text area; with none, the source is
	    // set to "" so later checks treat it as a new, unnamed file.
	    if (synonymTable.getSource() != null
		    && synonymTable.getSource().length() > 0)
	    {
		this.synonymTable.setSource(synonymTable.getSource());
		fileName.setText(synonymTable.getSource());
		synonymFileTextArea
			.setText(synonymTable.loadToString());
	    } else
	    {
		this.synonymTable.setSource("");
	    }
	    // Filling the text area with setText does not fire keyTyped, so the freshly loaded text
	    // starts as unchanged.
	    needsToBeSaved = false;
	} catch (DataSourceException e)
	{
	    // The error text is the bundle's openSourceError pattern with the source as argument; a
	    // non-empty exception message is added in parentheses, e.g. source syn/a plus message
	    // "missing" gives "syn/a (missing)".
	    MessageFormat messageFormat = new MessageFormat(
		    resourceBundle.getString("openSourceError"));
	    Object[] messageText =
	    { this.synonymTable.getSource() };
	    if (e.getMessage() != null && e.getMessage().length() > 0)
	    {
		messageText[0] = messageText[0].toString() + " (" + e.getMessage() + ")";
	    }
	    String message = messageFormat.format(messageText);
	    new MessageDialog(resourceBundle.getString("title"), message);
	    log.error(e);
	} catch (Exception e)
	{
	    new MessageDialog(resourceBundle.getString("title"), e.getMessage());
	    log.error(e);
	}
    }

    /**
     * Load a synonym file.
     */
    public void load()
    {
	// Nothing happens unless pending changes were handled; saveCurrentFile returns false on Cancel
	// or a failed save.
	if (saveCurrentFile())
	{
	    int returnVal = fileChooser.showOpenDialog(this.getRootPane());
	    boolean usingLibrary = false;
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
		File file = fileChooser.getSelectedFile();
		// A copy is needed by default when the chosen file's folder, with a trailing separator
		// added, differs from the working directory.
		boolean needToCopy = !RunParameters.addFileSeperator(file.getParent())
		.equals(RunParameters.getWorkingDirectory());
		boolean fileInLibrary = RunParameters.getSubDirStem(file,
		        new File(RunParameters.getResourcesBaseDirectory())) != null;
		// For a file under the resources base directory the user chooses between referencing the
		// library file and making a local copy; closing the dialog aborts the load. The chosen
		// value is compared by identity, which holds because the dialog returns the array element
		// itself.
		if (fileInLibrary)
		{
		    Object[] possibleValues =
		    { resourceBundle.getString("referenceLibraryMethod"),
			    resourceBundle.getString("localCopyMethod") };
		    String selectedValue = (String) JOptionPane
			    .showInputDialog(
				    this.getRootPane(),
				    resourceBundle.getString("referenceMethod"),
				    resourceBundle.getString("title"),
				    JOptionPane.QUESTION_MESSAGE, null,
				    possibleValues, possibleValues[0]);
		    if (selectedValue == null)
		    {
			return;
		    } else if (selectedValue == possibleValues[0])
		    {
			// Referencing the library file skips copying and stores the path relative to the
			// resources directory.
			usingLibrary = true;
			needToCopy = false;
		    }
		} else if (needToCopy)
		{
		    Object[] possibleValues =
		    { resourceBundle.getString("useReferenceMethod"),
			    (needToCopy) ? resourceBundle.getString("localCopyMethod")
			            : resourceBundle
			                    .getString("useLocalCopyMethod") };
		    String selectedValue = (String) JOptionPane
			    .showInputDialog(
				    this.getRootPane(),
				    resourceBundle.getString("referenceMethod"),
				    resourceBundle.getString("title"),
				    JOptionPane.QUESTION_MESSAGE, null,
				    possibleValues, possibleValues[0]);
		    if (selectedValue == null)
		    {
			return;
		    } else if (selectedValue == possibleValues[0])
		    {
			needToCopy = false;
		    }
		}
		if (needToCopy)
		{
		    // The copy goes into the working directory under the same name; an existing file there
		    // prompts for overwrite, otherwise a general copy warning is shown, and No cancels the
		    // load.
		    File sourceToCopy = new File(RunParameters.appendWorkingDirectory(file.getName()));
		    if (sourceToCopy.exists())
		    {
			MessageFormat messageFormat = new MessageFormat(
				resourceBundle.getString("synonymExists"));
			Object[] messageArguments =
			{ file.getName() };
			if (JOptionPane.showConfirmDialog(this.getRootPane(),
				messageFormat.format(messageArguments),
				resourceBundle.getString("title"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
			    return;
			}
		    } else
		    {
			if (JOptionPane.showConfirmDialog(
				this.getRootPane(),
				resourceBundle.getString("copyWarning"),
				resourceBundle.getString("title"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
			    return;
			}
		    }
		    FileCopier.copyFile(file, sourceToCopy);
		    // After copying, the local copy is the file that gets loaded and referenced.
		    file = sourceToCopy;
		}
		loadSynonymFile(file, usingLibrary);
		// Cleared even if loadSynonymFile reported a read error, since its result is ignored here.
		needsToBeSaved = false;
	    }
	}
    }

    /**
     * Load a synonym file.
     */
    private boolean loadSynonymFile(File file, boolean usingLibrary)
    {
	// The source is set before reading, because loadToString reads from the table's current
	// source.
	saveSynonymFileName(file, usingLibrary);
	try
	{
	    synonymFileTextArea.setText(synonymTable.loadToString());
	    return true;
	} catch (DataSourceException e)
	{
	    MessageFormat messageFormat = new MessageFormat(
		    resourceBundle.getString("openSourceError"));
	    Object[] messageText =
	    { synonymTable.getSource() };
	    if (e.getMessage() != null && e.getMessage().length() > 0)
	    {
		messageText[0] = messageText[0].toString() + " (" + e.getMessage() + ")";
	    }
	    String message = messageFormat.format(messageText);
	    new MessageDialog(resourceBundle.getString("title"), message);
	    log.error(e);
	    return false;
	}
    }

    /**
     * Start a new file.
     */
    public void newFile()
    {
	if (saveCurrentFile())
	{
	    // A new table has an empty source, so the first save goes through Save As.
	    synonymTable = new FileBasedSynonymTable();
	    synonymTable.setDomainDefaults(agent.getDomainDefaults());
	    synonymFileTextArea.setText("");
	    fileName.setText("");
	    getSaveAs().setEnabled(true);
	    getSave().setEnabled(false);
	    getUseLibrary().setSelected(false);
	    needsToBeSaved = false;
	}
    }

    /**
     * Save the current synonym file.
     */
    public boolean save()
    {
	try
	{
	    // Writes the text area to the current source; on failure the flag and buttons stay as they
	    // were and an error dialog is shown.
	    synonymTable
		    .saveFromString(synonymFileTextArea.getText());
	    getSave().setEnabled(false);
	    getSaveAs().setEnabled(true);
	    needsToBeSaved = false;
	    return true;
	} catch (DataSourceException e)
	{
	    MessageFormat messageFormat = new MessageFormat(
		    resourceBundle.getString("saveSourceError"));
	    Object[] messageText =
	    { synonymTable.getSource() };
	    if (e.getMessage() != null && e.getMessage().length() > 0)
	    {
		messageText[0] = messageText[0].toString() + " (" + e.getMessage() + ")";
	    }
	    String message = messageFormat.format(messageText);
	    new MessageDialog(resourceBundle.getString("title"), message);
	    log.error(e);
	}
	return false;
    }

    /**
     * Save the synonym file under a new name.
     */
    public boolean saveAs()
    {
	fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
	if (fileChooser.showSaveDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION)
	{
	    String filename = fileChooser.getSelectedFile().getPath();
	    String extension = "." + resourceBundle.getString("extension");
	    // Appends the bundle extension unless the name already ends with it; a name containing it
	    // only in the middle, like name.X.old for extension X, still gets .X added.
	    if (filename.lastIndexOf(extension) == -1
		    || filename.lastIndexOf(extension) != (filename.length() - extension
			    .length()))
	    {
		filename = filename + extension;
	    }
	    File file = new File(filename);
	    // Saving under the resources base directory marks the file as a library copy and asks for
	    // confirmation; only an explicit Cancel stops the save.
	    boolean usingLibrary = RunParameters.getSubDirStem(file,
	            	       new File(RunParameters.getResourcesBaseDirectory()))
		    	       != null;
	    if (usingLibrary)
	    {
		if (JOptionPane.showConfirmDialog(
			this.getRootPane(),
			resourceBundle.getString("savingLibrary"),
			resourceBundle.getString("title"),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE) == JOptionPane.CANCEL_OPTION)
		{
		    return false;
		}
	    }
	    // The table's source and the file name label change before the write, so they point at the
	    // new file even if the write then fails.
	    saveSynonymFileName(file, usingLibrary);
	    try
	    {

		synonymTable.saveFromString(synonymFileTextArea.getText());
		getSave().setEnabled(false);
		getSaveAs().setEnabled(true);
		needsToBeSaved = false;
		return true;
	    } catch (DataSourceException e)
	    {
		MessageFormat messageFormat = new MessageFormat(
			resourceBundle.getString("saveSourceError"));
		Object[] messageText =
		{ synonymTable.getSource() };
		if (e.getMessage() != null && e.getMessage().length() > 0)
		{
		    messageText[0] = messageText[0].toString() + "(" + e.getMessage() + ")";
		}
		String message = messageFormat.format(messageText);
		new MessageDialog(resourceBundle.getString("title"), message);
		log.error(e);
	    }
	}
	return false;
    }

    /**
     * Save the current synonym file.
     */
    private boolean saveCurrentFile()
    {
	// Returns true when nothing is pending, when the user answered No, or when the chosen save
	// succeeded. Returns false on Cancel, on closing the dialog (CLOSED_OPTION) or on a failed
	// save.
	if (needsToBeSaved)
	{
	    MessageFormat messageFormat = null;
	    // The prompt wording depends on whether the file is a library reference.
	    if (!getUseLibrary().isSelected())
		messageFormat = new MessageFormat(
			resourceBundle.getString("saveChanges"));
	    else
	    {
		messageFormat = new MessageFormat(
			resourceBundle.getString("saveLibraryChanges"));
	    }
	    Object[] messageArguments =
	    { synonymTable.getSource() };
	    int option = JOptionPane.showConfirmDialog(this.getRootPane(),
		    messageFormat.format(messageArguments),
		    resourceBundle.getString("title"), JOptionPane.YES_NO_CANCEL_OPTION);
	    // Yes saves through saveAs when there is no source yet, or when the inheritance processor
	    // reports that the table refers to the parent's property; otherwise it saves to the
	    // current source. No returns true without saving and leaves needsToBeSaved set.
	    if (option == JOptionPane.YES_OPTION)
	    {
		String source = synonymTable.getSource();
		if (source == null
			|| source.length() == 0
			|| OPALInheritanceProcessor.getInstance()
			        .refersToParentProperty(
				        "SynonymTable",
				        synonymTable, agent))
		{
		    return saveAs();
		} else
		{
		    return save();
		}
	    } else if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
	    {
		return false;
	    }
	}
	return true;
    }

    /**
     * Save the name of the synonym file.
     * 
     * @param synonymsFile
     *            The name of the synonyms file.
     * @param usingLibrary
     *            True if the synonym file was from the resources directory
     *            subtree.
     */
    private void saveSynonymFileName(File synonymsFile, boolean usingLibrary)
    {
	// Records the file in the checkbox, the table's library flag, the table source and the file
	// name label, all from the same relative path.
	getUseLibrary().setSelected(usingLibrary);
	synonymTable.setIsLibraryCopy(usingLibrary);
	String relativePath = getRelativePath(usingLibrary, synonymsFile
		.getParent());
	synonymTable.setSource(relativePath + synonymsFile.getName());
	fileName.setText(relativePath + synonymsFile.getName());
    }

    /**
     * Save the synonym file in the synonym table property. If there is no
     * synonym file, set the property to null.
     * 
     * @return True if the current synonym file was already saved. If the user
     *         does not explicitly answer the query about saving and presses the
     *         cancel button, return false meaning that the current file was not
     *         saved.
     */
    public boolean saveSynonymTable()
    {
	// true means it is fine to go on and false means the user cancelled or saving failed.
	boolean canContinue = saveCurrentFile();
	// The agent property is updated only when the user did not cancel; an empty source clears the
	// property to null. A failure in setProperty is logged and still returns true.
	if (canContinue)
	{
	    try
	    {
		if (synonymTable.getSource() == null
			|| synonymTable.getSource().length() == 0)
		{
		    ObjectIntrospector.setProperty(agent,
			    SynonymTab.SYNONYM_TABLE, null);
		} else
		{
		    ObjectIntrospector.setProperty(agent,
			    SynonymTab.SYNONYM_TABLE,
			    synonymTable);
		}
	    } catch (Exception e)
	    {
		log.error(e.toString());
	    }
	}
	return canContinue;
    }

    /**
     * Get a synonym file relative path.
     */
    private String getRelativePath(boolean library, String fileSourceDirectory)
    {
	// For example, if RunParameters.getRelativePath returns syn, a separator is appended and the
	// caller builds the source as syn/ plus the file name; the current-directory marker becomes ""
	// and gives the bare file name.
	String relativePath = "";
	fileSourceDirectory = RunParameters.addFileSeperator(fileSourceDirectory);

	// Find the path relative to the resources directory or the domain location
	if (library)
	{
	    relativePath = RunParameters.getRelativePath(
		    RunParameters.getResourcesDirectory(), fileSourceDirectory);
	    if (relativePath == null)
	    {
		// When no relative path can be found, the error is logged and "" is returned, so only the
		// bare file name is stored as the source.
		log.error("Unable to find a relative path from "
		    + RunParameters.getResourcesDirectory()
		    + " to "
		    + fileSourceDirectory
		    + " when updating synonym file "
		    + fileName
			    .getText());
		return "";
	    }
	} else
	{
	    relativePath = RunParameters.getRelativePath(agent.getDomainDefaults()
		    .getLocation(), fileSourceDirectory);
	    if (relativePath == null)
	    {
		log.error("Unable to find a relative path from "
			+ agent.getDomainDefaults().getLocation()
			+ " to "
			+ fileSourceDirectory
			+ " when updating when updating synonym file "
			+ fileName
				.getText());
		return "";
	    }
	}

	// Fix the path based on defaults
	if (relativePath.equals(RunParameters.CURRENT_DIRECTORY))
	{
	    relativePath = "";
	} else
	{
	    if (relativePath.length() != 0
		    && !relativePath.endsWith(RunParameters.SEPERATOR))
	    {
		relativePath += RunParameters.SEPERATOR;
	    }
	}
	return relativePath;
    }

    /**
     * Get the synonym file text area.
     */
    public JTextArea getSynonymFileTextArea()
    {
	return synonymFileTextArea;
    }

    /**
     * Generate synonyms for a text document.
     */
    public void generate()
    {
	// Needs the top agent from initialize; without it nothing is generated.
	if  (topAgent == null){
	    log.error("No top agent found for agent network");
	    return;
	}
	if (synonymTable != null
		&& synonymTable instanceof FileBasedSynonymTable)
	{
	    // The trimmed editor text and the source path go to the plural generator, whose result
	    // replaces the whole text; only Save As is enabled afterwards, and the caret returns to
	    // the start.
	    String document = getSynonymFileTextArea().getText().trim();
	    String synonyms = 
		pluralSynonymGenerator.getSynonyms(document,topAgent,synonymTable.getSourcePath() );
	    getSynonymFileTextArea().setText(synonyms);
	    needsToBeSaved = true;
	    getSaveAs().setEnabled(true);
	    getSynonymFileTextArea().setCaretPosition(0);
	} else
	{
	    log.warn("No synonym file assigned to agent");
	}
    }

    /**
     * Routes button clicks to the panel's actions; the Save button goes through saveCurrentFile,
     * so it confirms first and does nothing when no edits are pending.
     */
    class EventHandler implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    if (e.getSource() == SynonymEditorPanel.this.getLoad())
	    {
		load();
	    } else if (e.getSource() == SynonymEditorPanel.this.getSave())
	    {
		saveCurrentFile();
	    } else if (e.getSource() == SynonymEditorPanel.this.getNew())
	    {
		newFile();
	    } else if (e.getSource() == SynonymEditorPanel.this.getSaveAs())
	    {
		saveAs();
	    } else if (e.getSource() == SynonymEditorPanel.this.getGenerate())
	    {
		generate();
	    }
	}
    }

}
