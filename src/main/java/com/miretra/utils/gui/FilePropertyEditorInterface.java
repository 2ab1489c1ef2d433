package com.miretra.utils.gui;

import com.miretra.sdk.gui.AgentDisplayManager;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * An editor window for a file-valued property (an explanation file, a synonym file, a result
 * display file...). The property editor of the agent opens it with initialize, handing it the
 * text field that shows the file name and the check box that tells whether the file is a library
 * copy; when the user presses OK the editor writes the chosen file name and library flag back
 * into them. Implementations have a public constructor without arguments.
 */
public interface FilePropertyEditorInterface {

    /**
     * Opens the editor on the file named in the text field and shows it.
     *
     * @param textField the field holding the file name, relative to the working directory (or to
     *            the resources directory for a library copy); receives the new name on OK
     * @param isLibrary the check box telling whether the file is a library copy; receives the new
     *            flag on OK
     * @param agentDisplayManager the manager of the network being edited
     */
    void initialize(JTextField textField, JCheckBox isLibrary, AgentDisplayManager agentDisplayManager);

    /**
     * Returns the name of the file being edited.
     *
     * @return the relative file name, "" for a new file not saved yet
     */
    String getFile();

    /**
     * Tells whether the file being edited lies in the resources (library) directory.
     *
     * @return true for a library copy
     */
    boolean getIsLibraryCopy();

    /**
     * Tells whether the editor was left with Cancel.
     *
     * @return true when cancelled
     */
    boolean cancelled();

    /**
     * Lets the user choose a file and loads it.
     */
    void load();

    /**
     * Starts a new, unnamed file.
     */
    void newFile();

    /**
     * Saves the file under its name.
     *
     * @return true when saved
     */
    boolean save();

    /**
     * Lets the user choose a name and saves the file under it.
     *
     * @return true when saved
     */
    boolean saveAs();
}
