package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.DynamicComponentNetworkAgent;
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

/**
 * This tab displays a properties bean for a Component agent.
 */
public class ComponentNetworkAgentTab extends JPanel implements AgentEditorTab
{
	private static final LogManager log = new LogManager(ComponentNetworkAgentTab.class);

	/**
	 * Lists the property infos handed to the panel, which are only ComponentNetworks.
	 */
	private Vector componentAgentsProps;

	private Agent agent;

	private AgentEditorResourceBundle resourceBundle;

	private ComponentNetworkAgentPanel componentNetworkAgentsPanel = null;

	/**
	 * Built once per tab and reused by later initialize calls, so introspection is done only once.
	 */
	private Map propertiesMap = null;

	/**
	 * Create a tab without any layout manager.
	 */
	public ComponentNetworkAgentTab()
	{
		super();
	}

	/**
	 * Create a tab without any layout manager.
	 */
	public ComponentNetworkAgentTab(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	/**
	 * Create a tab with a layout manager.
	 *
	 * @param  layoutManager  the layout manager to be used by this panel.
	 */
	public ComponentNetworkAgentTab(LayoutManager layoutManager)
	{
		super(layoutManager);
	}

	/**
	 * Create a tab with a layout manager.
	 *
	 * @param  layoutManager  the layout manager to be used by this panel.
	 * @param  isDoubleBuffered  set to true if double buffering should be used.
	 */
	public ComponentNetworkAgentTab(LayoutManager layoutManager, boolean isDoubleBuffered)
	{
		super(layoutManager, isDoubleBuffered);
	}

	/**
	 * Set the agent whose properties are to be displayed within this tab.
	 *
	 * @param  agent  the agent.
	 * @param  manager
	 * @param  resourceBundle  the resource bundle containing the strings to be displayed.
	 */
	public void initialize(Agent agent, AgentDisplayManager manager,
		AgentEditorResourceBundle resourceBundle)
	{
		// assert the agent parameter is an DynamicComponentNetworkAgent.
		// initialize the config property sheet

		this.agent = agent;
		// For any other agent type only an error is logged. No panel is built, so reload cannot be
		// used and save returns true.
		if (this.agent instanceof DynamicComponentNetworkAgent)
		{
			// Must be set before addProperty, which reads this field for its error message.
			this.resourceBundle = resourceBundle;

			//construct a properties' map so that we don't have to introspect
			//every time we want to read/write a property
			if (this.propertiesMap == null)
			{
				this.propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
			}
			this.componentAgentsProps = new Vector();
			this.addProperty("ComponentNetworks");

			this.componentNetworkAgentsPanel =
				new ComponentNetworkAgentPanel((DynamicComponentNetworkAgent) this.agent, manager);
			// Must be set before the panel's initialize so that ComponentNetworks is shown with
			// the panel's table.
			this.componentNetworkAgentsPanel.setHandledProperties(this.componentAgentsProps);
			this.componentNetworkAgentsPanel.initialize(this.agent);

			JPanel myPanel = new JPanel();
			myPanel.setLayout(new BorderLayout());
			myPanel.add(this.componentNetworkAgentsPanel, BorderLayout.WEST);

			this.setLayout(new BorderLayout());
			this.add(myPanel, BorderLayout.NORTH);
		}
		else
		{
			log.error(
				resourceBundle.get("componentAgentProperties.invalidAgent"));
		}
	}

	/**
	 * Set the agent whose properties are to be displayed within this tab.
	 * @param agent The agent. Must be a DynamicComponentNetworkAgent
	 * @param manager
	 * @param resourceBundle the resource bundle containing the strings to be displayed
	 * @param editLabel ignored
	 * @return true iff an agent panel is created i.e. if the agent param is a DynamicComponentNetworkAgent
	 */
	public boolean initialize(Agent agent, AgentDisplayManager manager,
		AgentEditorResourceBundle resourceBundle, String editLabel)
	{
		// assert the agent parameter is an DynamicComponentNetworkAgent.
		// initialize the config property sheet

		this.agent = agent;
		// Same setup as the three-argument initialize. It also reports whether a panel was built,
		// and editLabel is ignored.
		if (this.agent instanceof DynamicComponentNetworkAgent)
		{
			this.resourceBundle = resourceBundle;

			//construct a properties' map so that we don't have to introspect
			//every time we want to read/write a property
			if (this.propertiesMap == null)
			{
				this.propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
			}
			this.componentAgentsProps = new Vector();
			this.addProperty("ComponentNetworks");

			this.componentNetworkAgentsPanel =
				new ComponentNetworkAgentPanel((DynamicComponentNetworkAgent) this.agent, manager);
			this.componentNetworkAgentsPanel.setHandledProperties(this.componentAgentsProps);
			this.componentNetworkAgentsPanel.initialize(this.agent);

			JPanel myPanel = new JPanel();
			myPanel.setLayout(new BorderLayout());
			myPanel.add(this.componentNetworkAgentsPanel, BorderLayout.WEST);

			this.setLayout(new BorderLayout());
			this.add(myPanel, BorderLayout.NORTH);
			return true;
		}
		else
		{
			log.error(
				resourceBundle.get("componentAgentProperties.invalidAgent"));
			return false;
		}
	}

	/**
	 * Adds a property prop to the property vector.
	 * @param prop The property to be added.
	 */
	protected void addProperty(String prop)
	{
		PropertyAccessInfo propertyInfo = (PropertyAccessInfo) this.propertiesMap.get(prop);
		// An unknown property is logged and skipped, so the panel then gets an empty property
		// list.
		if (propertyInfo != null)
		{
			this.componentAgentsProps.addElement(propertyInfo);
		}
		else
		{
			log.error(this.resourceBundle.get("componentAgentProperties.unknownProperty")
				+ prop);
		}
	}

	/**
	 * Reload the properties from the agent.
	 */
	public void reload()
	{
		// Requires a successful initialize first. Otherwise the panel is still null.
		this.componentNetworkAgentsPanel.reload();
	}

	/**
	 * Saves the properties.
	 * @return true iff property table saved successfully
	 */
	public boolean save()
	{
		boolean success = true;
		// Without a panel, as after initialize with a non-DynamicComponentNetworkAgent, there is
		// nothing to save and true is returned.
		if (this.componentNetworkAgentsPanel != null)
		{
			success = this.componentNetworkAgentsPanel.save();
		}
		return success;
	}
}
