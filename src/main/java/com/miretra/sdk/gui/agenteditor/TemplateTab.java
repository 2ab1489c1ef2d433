/*
 * Builds the editor tab for agents that are TemplatizedAgent instances, and logs an error for any
 * other agent. initialize introspects the agent's properties and keeps only the TemplateInfo
 * property's access info. It hands that to a TemplatePanel, which is placed at the top-left of the
 * tab. reload and save pass straight through to that panel, so initialize must run first and set
 * propertiesMap and resourceBundle before addProperty reads them.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Class to handle templates.
 *
 */
public class TemplateTab extends JPanel implements AgentEditorTab {

  private static final LogManager log = new LogManager(TemplateTab.class);

  private TemplatePanel propertiesPanel = null;
  /**
   * Access infos of the properties the panel may edit. It is rebuilt on each initialize call, and
   * addProperty appends to it.
   */
  private Vector templateProperties;
  /**
   * Maps each property name to its PropertyAccessInfo. It is filled only while null, so it keeps
   * the map of the first agent passed to initialize.
   */
  private Map propertiesMap = null;
  private Agent agent;
  private AgentEditorResourceBundle resourceBundle;

public TemplateTab() {
	super();
}

public TemplateTab(LayoutManager layout) {
	super(layout);
}

public TemplateTab(LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}

public TemplateTab(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}

/**
 * Fails silently for the caller: a wrong agent type only produces a log entry and leaves the tab
 * empty.
 */
public void initialize(Agent agent, AgentDisplayManager dm, AgentEditorResourceBundle bundle) {

    this.agent = agent;

    // Only templatized agents can be edited here; anything else is logged as an error.
    if ( agent instanceof TemplatizedAgent ) {
      TemplatizedAgent templatedAgent = (TemplatizedAgent) agent;

      this.resourceBundle = bundle;

      if (propertiesMap == null)
        propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);

        // A fresh vector drops whatever an earlier initialize call collected before TemplateInfo
        // is added again.
        templateProperties = new Vector();

        // If the agent has no TemplateInfo property, the vector stays empty and the
        // unknownProperty error is logged.
        addProperty("TemplateInfo");

      propertiesPanel = new TemplatePanel(bundle, templatedAgent, dm);

      propertiesPanel.setHandledProperties(templateProperties);
      propertiesPanel.initialize(agent);

      // Putting the panel in WEST of an inner panel, and that panel in NORTH of the tab, keeps it
      // at its preferred size in the top-left corner rather than stretched over the tab.
      JPanel TemplatePanel = new JPanel();
      TemplatePanel.setLayout(new BorderLayout());
      TemplatePanel.add(propertiesPanel, BorderLayout.WEST);

      setLayout(new BorderLayout());
      add(TemplatePanel, BorderLayout.NORTH);

    } else {
      log.error( bundle.get( "template.invalidAgent" ) );
    }
}

/**
 * Same steps as the three-argument initialize, but it returns true when the tab was built and
 * false when the agent is not a TemplatizedAgent.
 */
public boolean initialize( Agent agent, AgentDisplayManager dm,
                            AgentEditorResourceBundle bundle, String res ) {

    this.agent = agent;

    // Only templatized agents can be edited here; anything else is logged as an error.
    if ( agent instanceof TemplatizedAgent ) {
      TemplatizedAgent templatedAgent = (TemplatizedAgent) agent;

      this.resourceBundle = bundle;

      if (propertiesMap == null)
        propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);

        templateProperties = new Vector();

        addProperty("TemplateInfo");

            propertiesPanel = new TemplatePanel(bundle, templatedAgent, dm);

            propertiesPanel.setHandledProperties(templateProperties);
            propertiesPanel.initialize(agent);

      JPanel TemplatePanel = new JPanel();
      TemplatePanel.setLayout(new BorderLayout());
      TemplatePanel.add(propertiesPanel, BorderLayout.WEST);

      setLayout(new BorderLayout());
      add(TemplatePanel, BorderLayout.NORTH);

      return true;
    } else {
      log.error( bundle.get( "template.invalidAgent" ) );
      return false;
    }
}
   /** Adds the named property to the handled properties, if the agent has it.
		 * @param propertyName java.lang.String
		 */
	protected void addProperty(String propertyName) {
		// The lookup is by exact name, so a name with different case is treated as unknown and
		// logged with the name appended to the bundle message.
		PropertyAccessInfo propertyAccessInfo = (PropertyAccessInfo)propertiesMap.get(propertyName);
		if(propertyAccessInfo != null) {
  		templateProperties.addElement(propertyAccessInfo);
		} else {
  		log.error( resourceBundle.get("template.unknownProperty") + propertyName);
		}
	}
/**
 * Delegates to the panel that initialize created, so it relies on a successful initialize call
 * beforehand.
 */
public void reload() {
	propertiesPanel.reload();
}
/**
 * Returns true when no panel was built, as after a rejected agent; otherwise it returns the
 * panel's own save result.
 */
public boolean save() {
  boolean saved = true;
  if (propertiesPanel != null)
    saved = propertiesPanel.save();
  return saved;
}
}
