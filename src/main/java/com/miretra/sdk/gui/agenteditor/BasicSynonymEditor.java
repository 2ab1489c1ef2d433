/*
 * Provides a dialog that edits a file-based synonym table on top of a file property editor base
 * class, which supplies the buttons, file chooser, name field and text area used here. The
 * constructor creates one empty table, limits the chooser to the bundle's extension and routes all
 * six buttons through one shared handler that dispatches on the event source. Loading resolves the
 * given relative name against the working or resources directory and opens the table there. Saving
 * pushes the name field and trimmed editor text into the table, and Save As first fills those
 * fields from a chosen file and then runs the ordinary save.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.exceptions.DataSourceException;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.FilePropertyEditor;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.log.LogManager;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

/**
 * Basic editor for a file based synonym table.
 */
public class BasicSynonymEditor extends FilePropertyEditor
{
	private static LogManager log = new LogManager(BasicSynonymEditor.class);

	private static ResourceBundle rb = ResourceBundle.getBundle(
		"com.miretra.resources.SynonymEditorPanel");

	/**
	 * One table instance is reused for every load and save; only its source and library flag are
	 * changed each time.
	 */
	private FileBasedSynonymTable synonymTable;
	protected SynonymEventHandler synonymEventHandler;
	/**
	 * Held without a leading dot; saveAs prepends "." before matching or appending it.
	 */
	private String extension;


	/**
	 * Create a synonym editor GUI.
	 */
	public BasicSynonymEditor()
	{		
		this.synonymTable = new FileBasedSynonymTable();	
		this.extension = rb.getString("extension");
		
		// The chooser shows only files matching the bundle's extension and starts in the working
		// directory.
		fileChooser.setFileFilter(new BrowseFilter(this.extension));
		fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));

		setBackground(SystemColor.activeCaptionBorder);
		setTitle(rb.getString("title"));
		getContentPane().add(getTopPanel());

		// The admin GUI's bounds are read here, so it must exist when this editor is constructed;
		// the dialog is 600 by 600, centred on it.
		GUIUtil.centreWindow(this, new Dimension(600, 600), IDE.instance.getAdminGUI().getBounds());

		GUIUtil.initFrameIcon(this, "/resources/explanation_config_file.gif");

		// The handler must exist before initConnections runs, because that call registers this
		// field on every button.
		this.synonymEventHandler = new SynonymEventHandler();
		
		initConnections();		
	}

	protected void initConnections()
	{
		// All six buttons share one handler, which tells them apart by comparing the event source
		// with each getter.
		this.getNew().addActionListener(this.synonymEventHandler);
		this.getLoad().addActionListener(this.synonymEventHandler);
		this.getSave().addActionListener(this.synonymEventHandler);
		this.getSaveAs().addActionListener(this.synonymEventHandler);
		this.getOK().addActionListener(this.synonymEventHandler);
		this.getCancel().addActionListener(this.synonymEventHandler);
	}

	/** 
	 * delegates to super.loadFile, i.e. makes the relative path to this file and sets isLibrary correctly.
	 * So set the this.synonymTable file name correctly too, and open the table.
	 * @return true iff the new file is loaded.
	 */
	protected boolean loadFile(String str, boolean isLibrary)
	{
		// Nothing on the table changes unless the base class accepts the name first.
		if (super.loadFile(str, isLibrary))
		{
			// The relative name is appended directly, so a working directory "/work/" and name
			// "syn.txt" give "/work/syn.txt".
			String location = RunParameters.getWorkingDirectory() + str;
			if (isLibrary)
			{
				location = RunParameters.getResourcesDirectory() + str;
				// The library flag is set only on this path.
				this.synonymTable.setIsLibraryCopy(true);
			}
			this.synonymTable.setSource(location);

			try
			{
				this.synonymTable.open();
				return true;
			}
			catch (DataSourceException e)
			{
				// A failed open is only logged, not shown to the user, and the caller gets false.
				String message = "Unable to load file " + str + ": " + e.getMessage();
				log.error(message);
				return false;
			}
		}
		return false;
	}

	/**
	 * Saves the editor text to the synonym table file, reporting any error to the user.
	 * @returns true if the file is saved.
	 */
	public boolean save()
	{
		try
		{
			// Library flag and source come from the editor as it stands, so a name that saveAs has
			// just written into the field is the one used.
			this.synonymTable.setIsLibraryCopy(getIsLibraryCopy());
			this.synonymTable.setSource(this.fileName.getText().trim());
			this.synonymTable.saveFromString(this.fileText.getText().trim());			
		}
		catch (DataSourceException e)
		{
			MessageFormat msgFormat = new MessageFormat(rb.getString("saveSourceError"));
			Object[] args = {this.synonymTable.getSource()};
			// Error text is appended only when present; source "a.syn" with message "denied" gives
			// "a.syn (denied)" as the format argument.
			if (e.getMessage() != null && e.getMessage().length() > 0)
			{
				args[0] = args[0].toString() + " (" + e.getMessage() + ")";
			}
			String message = msgFormat.format(args);
			new MessageDialog(rb.getString("title"), message);
			log.error(e);		
			return false;
		}
		
		// Save stays disabled until something marks the text as changed again.
		this.getSave().setEnabled(false);
		this.getSaveAs().setEnabled(true);		
		this.needsToBeSaved =  false;
		return true;
	}

	public boolean saveAs()
	{
		int answer = this.fileChooser.showSaveDialog(this.getRootPane());

		if (answer == JFileChooser.APPROVE_OPTION)
		{

			File aFile = this.fileChooser.getSelectedFile();
			String name = aFile.getName();
			// Whether the file counts as a library copy depends on where the chosen file lies.
			boolean isLibrary = isLibraryFile(aFile);
			// append the extension unless the name already ends with it
			String extensionLc = "." + this.extension;
			
			// With extension "syn", "words" becomes "words.syn" and "words.syn" is kept;
			// "a.syn.bak" has ".syn" at index 1, not at 9 - 4 = 5, so it becomes "a.syn.bak.syn".
			if (name.lastIndexOf(extensionLc) == -1 ||
				name.lastIndexOf(extensionLc) != name.length() - extensionLc.length())
				name = name + extensionLc;
			
			String wd = RunParameters.getWorkingDirectory();
			if (isLibrary)
				wd = RunParameters.getResourcesDirectory();
			String relativePath = getRelativePath(wd, aFile.getParent());
			// A null path means the chosen folder can't be expressed relative to the base
			// directory; the save is abandoned without a message.
			if (relativePath == null)
				return false;
			// The fields are set before save() because save reads the name and library state back
			// from them.
			this.getFileName().setText(relativePath+name);
			this.getUseLibrary().setSelected(isLibrary);
			return this.save();
		}
		return false;
	}



	/**
	 * Action listener dispatching the editor's button actions.
	 */
	protected class SynonymEventHandler implements ActionListener
	{

		public SynonymEventHandler()
		{
		}

		/**
		 * Handle an action event.
		 * @param ev the action event to handle
		 */
		public void actionPerformed(ActionEvent ev)
		{
			if (ev.getSource() == getLoad())
			{
				load();
				return;
			}
			if (ev.getSource() == getSave())
			{				
				save();
				return;
			}
			if (ev.getSource() == getNew())
			{
				newFile();
				return;
			}
			if (ev.getSource() == getSaveAs())
			{
				saveAs();
				return;
			}
			if (ev.getSource() == getOK())
			{ 
				// The name and library flag are copied back to the owning property fields only
				// when the save succeeds, but the dialog closes either way.
				if (saveCurrentFile())
				{
					textField.setText(getFile());
					isLibrary.setSelected(getIsLibraryCopy());
				}
				setVisible(false);
				return;
			}			
			if (ev.getSource() == getCancel())
			{
				// Recorded so a Cancel close can be told apart from an OK close.
				cancelled = true;
				setVisible(false);
				return;
			}
		}


	}
}
