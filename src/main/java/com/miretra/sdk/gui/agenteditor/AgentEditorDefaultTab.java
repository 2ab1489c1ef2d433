package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.ObjectIntrospectorPanel;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A default agent editor tab
 */
public class AgentEditorDefaultTab extends JPanel implements AgentEditorTab {
	
	
	Agent agent;
	
	AgentEditorResourceBundle resourceBundle;
	
	ObjectIntrospectorPanel propertiesPanel = null;

	String tabKey = null;

	/** the standard text field length */
	public final static int TEXT_FIELD_LENGTH = 20;
	
	/** the hashtable of fields in the tab */
	Hashtable fields = new Hashtable();
	
	/**
	* this constructor create a double buffered JPanel with a FlowLayout.
	*/
	public AgentEditorDefaultTab() {
	}

	/**
	* this constructor create a JPanel with the specified LayoutManager.
	*/
	public AgentEditorDefaultTab(LayoutManager layoutManager) {
		super(layoutManager);
	}

	/**
	* this constructor create a JPanel with the specified LayoutManager and buffering strategy.
	*/
	public AgentEditorDefaultTab(LayoutManager layoutManager, boolean isDoubleBuffered) {
		super(layoutManager, isDoubleBuffered);
	}

	/**
	* this constructor create a JPanel with a FlowLayout and the specified buffering strategy.
	*/
	public AgentEditorDefaultTab(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/*
	* Initialize the tab properties.
	*/
	public void initialize(Agent agent, AgentDisplayManager agentDisplayManager, AgentEditorResourceBundle resourceBundle) {
		this.agent = agent;

		this.resourceBundle = resourceBundle;
		
		// This must follow the field assignments above, because the property lookup reads agent
		// and resourceBundle.
		Vector handledProperties = findHandledProperties();

		propertiesPanel = new ObjectIntrospectorPanel(agentDisplayManager);
		propertiesPanel.setHandledProperties(handledProperties);
		propertiesPanel.initialize(agent);

		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BorderLayout());
		mainPane.add(propertiesPanel, BorderLayout.WEST);
		this.setLayout(new BorderLayout());
		this.add(mainPane, BorderLayout.NORTH);
		
	}
			
	
	
	/*
	* Return whether the tab was initialized 
	*/
	public boolean initialize(Agent agent, AgentDisplayManager agentDisplayManager, AgentEditorResourceBundle resourceBundle, String tabKey) {
		this.agent = agent;
		
		this.tabKey = tabKey;
		
		this.resourceBundle = resourceBundle;
		
		// This must follow the assignments above, because the lookup reads agent, tabKey and
		// resourceBundle.
		Vector handledProperties = findHandledProperties();

		/* the tab should be shown only if it has any properties */
		if (handledProperties.size() == 0) {
			return false;
		}
		
		
		propertiesPanel = new ObjectIntrospectorPanel(agentDisplayManager);
		propertiesPanel.setHandledProperties(handledProperties);
		propertiesPanel.initialize(agent);

		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BorderLayout());
		mainPane.add(propertiesPanel, BorderLayout.WEST);
		this.setLayout(new BorderLayout());
		this.add(mainPane, BorderLayout.NORTH);

		return true;
	}
	
	/**
	* Find the handled properties.
	* First try to get the protperties assigned to the tab.
	* If no properties are assigned, get all the unassigned properties
	*/
	protected Vector findHandledProperties() {
		Vector propertiesList = null;
		
		propertiesList = findPropertiesAssignedToTab();
		
		// Fallback: a tab with no keys of its own shows every property that no bundle key names.
		if ( propertiesList.size() == 0) {
			propertiesList = findAllUnhandledProperties();
		}

		return propertiesList;
	}

	/**
	* Find properties assigned to this pane.
	*/
	private Vector findPropertiesAssignedToTab() {
		
		Vector propertiesList = new Vector();

		Map propertiesHashtable = ObjectIntrospector.getObjectPropertiesMap(agent);

		if (propertiesHashtable == null) {
			return propertiesList;
		}

		// Properties are walked in the agent's own name order, so the tab lists them in that
		// order.
		for (int i=0; i<agent.getPropertyNames().size(); i++) {
			String property = (String) agent.getPropertyNames().elementAt(i);
			// Capitalize the first letter, e.g. "address" becomes "Address", to match the keys of
			// the introspector map; an empty name would throw here.
			property = property.substring(0, 1).toUpperCase() + property.substring(1);

			String fullPropertyName = tabKey + "." + property;
			// findKey ignores case, so a key "tab.address" also matches "tab.Address".
			if (resourceBundle.findKey(fullPropertyName)) {
				PropertyAccessInfo propertyAccessInfo = (PropertyAccessInfo)propertiesHashtable.get(property);
				if (propertyAccessInfo != null) {
					propertiesList.addElement(propertyAccessInfo);
				}
			}
		}

		return propertiesList;
	}
	
	/**
	* Find all the unhandled properties (in basic tab)
	*/
	private Vector findAllUnhandledProperties() {
		
		Vector propertiesList = new Vector();

		Map propertiesHashtable = ObjectIntrospector.getObjectPropertiesMap(agent);

		if (propertiesHashtable == null) {
			return propertiesList;
		}

		// Work on a copy so the removals below leave the introspector's map untouched.
		Hashtable restOfTheProperties = new Hashtable(propertiesHashtable);

		
		/** Remove properties handled in all other tabs*/
		restOfTheProperties.remove("TemplateInfo");
		restOfTheProperties.remove("ComponentNetworkInfo");
		restOfTheProperties.remove("ExplanationFile");
				
		/** Remove properties not supposed in this tab */
		restOfTheProperties.remove("Address");
		restOfTheProperties.remove("Description");
	
				
		Enumeration properties = restOfTheProperties.keys();
		
		while (properties.hasMoreElements()) {
			String property = (String)properties.nextElement();

			Enumeration resourceBundleKeys = resourceBundle.getKeys();
			
			while (resourceBundleKeys.hasMoreElements()) {
				String resourceKey = (String)resourceBundleKeys.nextElement();
				
				// Drop the prefix up to the first dot, e.g. "general.Address" becomes "Address"; a
				// key with no dot, or with a dot at position 0, is compared whole.
				if (resourceKey.indexOf('.') > 0) {
					resourceKey = resourceKey.substring(resourceKey.indexOf('.') + 1);
				}
				
				// A key under any tab prefix removes the property, ignoring case, so this tab
				// keeps only properties that no key names.
				if (resourceKey.equalsIgnoreCase(property)) {
					restOfTheProperties.remove(property);
					break;
				}
			}
		}
		
		// Rebuild from the agent's name list rather than from the hashtable, so the order follows
		// the agent and not the hash.
		for (int i=0; i<agent.getPropertyNames().size(); i++) {
			String property = (String) agent.getPropertyNames().elementAt(i);
			property = property.substring(0, 1).toUpperCase() + property.substring(1);
			
			PropertyAccessInfo propertyAccessInfo = (PropertyAccessInfo)restOfTheProperties.get(property);
			if (propertyAccessInfo != null) {
				propertiesList.addElement(propertyAccessInfo);
			}
		}

		return propertiesList;
	}

	/*
	 * Reload the tab from the agent 
	 */
	public void reload() {
		propertiesPanel.reload();
	}

	/**
	 * Save the information from the editor to the
	 * provided agent.
	 */
	public boolean save() {

		// Before initialization, or for a tab with no properties, there is nothing to save and
		// this counts as success.
		if (propertiesPanel != null) {
			return propertiesPanel.save();
		}
		
		return (true);
	}

	List getHandledProperties() {
		return propertiesPanel.getHandledProperties();
	}
	
}
