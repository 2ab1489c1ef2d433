/*
 * Provides the agent-editor tab for component network agents. For a ComponentNetworkAgent it
 * builds a ComponentNetworkPropertiesPanel limited to the "AllowSharing" and
 * "ComponentNetworkInfo" properties and pins it to the top-left of the tab. For any other agent it
 * logs an error and builds no panel. The two initialize variants do the same work; the one taking
 * a tab name also reports failure as false. reload and save forward to the panel: reload needs a
 * prior successful initialize, since propertiesPanel starts null, while save treats a missing
 * panel as success.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

public class ComponentNetworkPropertiesTab extends JPanel implements AgentEditorTab{

	/**
	 * Holds the PropertyAccessInfo entries, in display order, that the panel is limited to.
	 */
	private Vector componentAgentProperties;
	private Agent agent;
	private AgentEditorResourceBundle resourceBundle;
	
	private ComponentNetworkPropertiesPanel propertiesPanel = null;
	/**
	 * Filled by the first initialize call and reused by later calls rather than re-read for the
	 * agent passed in.
	 */
	private Map propertiesMap = null;
	
	private final static LogManager log = new LogManager(ComponentNetworkPropertiesTab.class);

	/**
	 * Constructor for ComponentNetworkPropertiesTab.
	 */
	public ComponentNetworkPropertiesTab() {
		super();
	}

	/**
	 * Constructor for ComponentNetworkPropertiesTab.
	 * @param layout
	 */
	public ComponentNetworkPropertiesTab(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Constructor for ComponentNetworkPropertiesTab.
	 * @param layout
	 * @param isDoubleBuffered
	 */
	public ComponentNetworkPropertiesTab(
		LayoutManager layout,
		boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Constructor for ComponentNetworkPropertiesTab.
	 * @param isDoubleBuffered
	 */
	public ComponentNetworkPropertiesTab(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}


	
	/**
	 * @see com.miretra.sdk.gui.agenteditor.AgentEditorTab#initialize(com.miretra.core.kernel.Agent, AgentDisplayManager, AgentEditorResourceBundle)
	 */
	public void initialize(Agent agent,AgentDisplayManager manager,
						   AgentEditorResourceBundle resourceBundle) {
		
		// The agent is stored even when the type check that follows fails.
		this.agent = agent;
		if ((this.agent instanceof ComponentNetworkAgent)) {
			
			this.resourceBundle = resourceBundle;
			
			if (this.propertiesMap == null) {
				this.propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
			}
			
			// A new vector on each call keeps repeated initialisation from duplicating entries;
			// the order of the addProperty calls sets the order of the rows.
			componentAgentProperties = new Vector();
			addProperty("AllowSharing");
			addProperty("ComponentNetworkInfo");
			
			propertiesPanel = new ComponentNetworkPropertiesPanel((ComponentNetworkAgent) agent,manager);
			// The handled properties are set before initialize(agent) so they are in place when
			// the panel builds its rows.
			propertiesPanel.setHandledProperties(componentAgentProperties);
			propertiesPanel.initialize(agent);
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			// WEST inside a NORTH-placed panel keeps the properties at their preferred size in the
			// top-left corner instead of stretching across the tab.
			p.add(propertiesPanel,BorderLayout.WEST);
			this.setLayout(new BorderLayout());
			this.add(p,BorderLayout.NORTH);
		} 
		else 
			log.error(resourceBundle.get("componentAgentProperties.invalidAgent"));
	}


	/**
	 * @see com.miretra.sdk.gui.agenteditor.AgentEditorTab#initialize(Agent,AgentDisplayManager, AgentEditorResourceBundle, String)
	 */
	public boolean initialize(Agent agent,AgentDisplayManager manager,
							  AgentEditorResourceBundle resourceBundle, String tabName) {
		
		// Same construction as the other initialize, but a non-matching agent returns false after
		// logging instead of returning silently.
		this.agent = agent;
		if ((this.agent instanceof ComponentNetworkAgent)) {
			
			this.resourceBundle = resourceBundle;
			
			if (this.propertiesMap == null) {
				this.propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
			}
			
			componentAgentProperties = new Vector();
			addProperty("AllowSharing");
			addProperty("ComponentNetworkInfo");
			
			propertiesPanel = new ComponentNetworkPropertiesPanel((ComponentNetworkAgent) agent,manager);
			propertiesPanel.setHandledProperties(componentAgentProperties);
			propertiesPanel.initialize(agent);
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(propertiesPanel,BorderLayout.WEST);
			this.setLayout(new BorderLayout());
			this.add(p,BorderLayout.NORTH);
		} 
		else {
			log.error(resourceBundle.get("componentAgentProperties.invalidAgent"));
			return false;
		}
		
		return true;
	}

	
	
	
	
	/**
	 * Adds the named property to the handled properties, logging an error if the agent has no such property.
	 * @param property
	 */
	protected void addProperty(String property) {
		// Names missing from the introspected map are logged and skipped, so the panel then shows
		// fewer rows.
		PropertyAccessInfo propertyInfo = (PropertyAccessInfo) propertiesMap.get(property);
		if (propertyInfo != null)
			componentAgentProperties.addElement(propertyInfo);
		else 
			log.error(resourceBundle.get("componentAgentProperties.unknownProperty") + property);
	}

	/* (non-Javadoc)
	 * @see com.miretra.sdk.gui.agenteditor.AgentEditorTab#reload()
	 */
	public void reload() {
		propertiesPanel.reload();
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.sdk.gui.agenteditor.AgentEditorTab#save()
	 */
	public boolean save() {
		// With no panel, for example after initialisation with the wrong agent type, there is
		// nothing to write back and the save counts as successful.
		boolean success = true;
		if (propertiesPanel != null) {
			success = propertiesPanel.save();
		} 
		return success;
	}
}
