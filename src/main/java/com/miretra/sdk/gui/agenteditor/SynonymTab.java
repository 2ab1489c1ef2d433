/*
 * Shows an agent's synonym table property in a class introspector panel and, when that property is
 * unset or a FileBasedSynonymTable, adds a SynonymEditorPanel below it for the file's text. Saving
 * first lets the editor write its table into the agent, then reloads the introspector, and
 * rebuilds the editor whenever the property may have changed.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.Agent;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.ClassIntrospectorPanel;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Synonym table tab.
 */
public class SynonymTab extends JPanel implements AgentEditorTab
{
    /**
     * Agent property name, also used by SynonymEditorPanel when reading and writing the table.
     */
    public static final String SYNONYM_TABLE = "synonymTable";
    ClassIntrospectorPanel synPanel = null;
    SynonymEditorPanel synonymEditor = null;

    Agent agent = null;

    /**
     * Creates a new SynonymTab object.
     */
    public SynonymTab()
    {
	super();
    }

    /**
     * Creates a new SynonymTab object.
     */
    public SynonymTab(LayoutManager layout)
    {
	super(layout);
    }

    /**
     * Creates a new SynonymTab object.
     */
    public SynonymTab(LayoutManager layout, boolean isDoubleBuffered)
    {
	super(layout, isDoubleBuffered);
    }

    /**
     * Creates a new SynonymTab object.
     */
    public SynonymTab(boolean isDoubleBuffered)
    {
	super(isDoubleBuffered);
    }

    public void initialize(Agent agent,
	    AgentDisplayManager displayManager,
	    AgentEditorResourceBundle resourceBundle)
    {
	synPanel = new ClassIntrospectorPanel(displayManager);
	synPanel.initialize(agent, SynonymTable.class,
		SYNONYM_TABLE);
	// For an unset or file-based property, class changes are locked and the panel is initialized
	// again after the lock is set.
	if ((synPanel.getProperty() == null)
		|| (synPanel.getProperty() instanceof FileBasedSynonymTable))
	{
	    synPanel.setAllowClassChange(false);
	    synPanel.initialize(agent, SynonymTable.class,
		    SYNONYM_TABLE);
	}
	setLayout(new BorderLayout());
	add(synPanel, BorderLayout.NORTH);
	this.agent = agent;
	updateSynonymEditor();
    }

    /**
     * Same setup as the three-argument initialize; tabName is not used and the result is always
     * true.
     */
    public boolean initialize(Agent agent,
	    AgentDisplayManager displayManager,
	    AgentEditorResourceBundle resourceBundle,
	    String tabName)
    {
	synPanel = new ClassIntrospectorPanel(displayManager);
	synPanel.initialize(agent, SynonymTable.class,
		SYNONYM_TABLE);
	if ((synPanel.getProperty() == null)
		|| (synPanel.getProperty() instanceof FileBasedSynonymTable))
	{
	    synPanel.setAllowClassChange(false);
	    synPanel.initialize(agent, SynonymTable.class,
		    SYNONYM_TABLE);
	}
	setLayout(new BorderLayout());
	add(synPanel, BorderLayout.NORTH);
	this.agent = agent;
	updateSynonymEditor();
	return true;
    }

    public void reload()
    {
	synPanel.reload();
	updateSynonymEditor();
    }

    public boolean save()
    {
	// For a file-based or unset table, the editor stores its table on the agent first; a cancelled
	// or failed save returns false and leaves the introspector untouched.
	if ((synPanel.getProperty() == null)
		|| (synPanel.getProperty() instanceof FileBasedSynonymTable))
	{
	    if (synonymEditor != null)
	    {
		if (!synonymEditor.saveSynonymTable()) return false;
		synPanel.reload();
	    }
	    FileBasedSynonymTable st = (FileBasedSynonymTable) synPanel.getProperty();
	    // With no source file there is nothing for the introspector to save, so only the editor is
	    // rebuilt.
	    if ((st == null)
		    || (st.getSource() == null)
		    || (st.getSource().length() == 0))
	    {
		updateSynonymEditor();
		return true;
	    }
	}
	boolean status = synPanel.save();
	if (status) updateSynonymEditor();
	return status;
    }

    /**
     * Rebuild the synonym editor for the current synonym table property.
     */
    private void updateSynonymEditor()
    {
	// The old editor is always discarded; a null property gets an empty table so a new file can be
	// started, and other SynonymTable types get no editor.
	if (synonymEditor != null)
	{
	    remove(synonymEditor);
	    synonymEditor = null;
	}
	FileBasedSynonymTable fst = null;
	if (synPanel.getProperty() == null)
	    fst = new FileBasedSynonymTable();
	else if (synPanel.getProperty() instanceof FileBasedSynonymTable)
	    fst = (FileBasedSynonymTable) synPanel.getProperty();
	if (fst != null)
	{
	    synonymEditor = new SynonymEditorPanel(agent);
	    synonymEditor.initialize(fst, agent);
	    add(synonymEditor, BorderLayout.CENTER);
	}
	// Needed after removing and adding components so the layout and display update.
	validate();
	repaint();
    }
}
