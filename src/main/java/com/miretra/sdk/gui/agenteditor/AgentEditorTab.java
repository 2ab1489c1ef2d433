package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;

/**
 * Interface for an agent editor tab.
 * This is a very loose interface. Every tab for every agent can be
 * different.
 */

public interface AgentEditorTab {
	
	/*
	 * Initialize the tab properties.
	 */
	public void initialize(Agent agent, AgentDisplayManager agentDisplayManager, AgentEditorResourceBundle resourceBundle);
	
	/*
	 * Initialize the tab properties and return whether the tab was initialized.
	 */
	public boolean initialize(Agent agent, AgentDisplayManager agentDisplayManager, AgentEditorResourceBundle resourceBundle, String tabKey);
	
	/*
	 * Reload the properties in the tab and re-set the properties to the agent
	 */
	public void reload();

	/**
	 * Save the information from the editor to the
	 * provided agent.
	 */
	public boolean save();
}
