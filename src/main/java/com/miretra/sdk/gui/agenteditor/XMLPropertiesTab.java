/*
 * Builds the editor tab for agents that are XMLBasedInterpretationAgent instances, and logs an
 * error for any other agent. initialize introspects the agent, collects the access infos of five
 * fixed XML-related properties in a set order and passes them to an XMLPropertiesPanel. That panel
 * renders Attributes as a table and Uri as read-only. reload and save delegate to the panel, and
 * addProperty depends on propertiesMap and resourceBundle being set earlier in initialize.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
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

public class XMLPropertiesTab extends JPanel implements AgentEditorTab {
  Agent agent;
  XMLPropertiesPanel propertiesPanel = null;
  Vector xmlProperties;
  AgentEditorResourceBundle resourceBundle;
  /**
   * Maps each property name to its PropertyAccessInfo. It is filled only while null, so it keeps
   * the map of the first agent passed to initialize.
   */
  Map propertiesMap = null;
  private static final LogManager log = new LogManager(XMLPropertiesTab.class);

public XMLPropertiesTab() {
	super();
}

public XMLPropertiesTab(LayoutManager layout) {
	super(layout);
}

public XMLPropertiesTab(LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}

public XMLPropertiesTab(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
/**
 * Fails silently for the caller: a wrong agent type only produces a log entry and leaves the tab
 * empty.
 */
public void initialize(Agent agent, AgentDisplayManager dm, AgentEditorResourceBundle bundle) {

    this.agent = agent;

    if (agent instanceof XMLBasedInterpretationAgent) {
      this.resourceBundle = bundle;
      if (propertiesMap == null)
        propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);

      // A fresh vector drops properties collected by an earlier initialize call.
      xmlProperties = new Vector();

      // The panel receives the properties in this order; any of the five names the agent lacks is
      // skipped with a logged error, and the rest are still added.
      addProperty("Tag");
      addProperty("Uri");
      addProperty("AmbiguityTag");
    	addProperty("Attributes");
      addProperty("AutoApplyXmlTags");

      propertiesPanel = new XMLPropertiesPanel(bundle,dm);

      propertiesPanel.setHandledProperties(xmlProperties);
      propertiesPanel.initialize(agent);

      // Putting the panel in WEST of an inner panel, and that panel in NORTH of the tab, keeps it
      // at its preferred size in the top-left corner.
      JPanel xmlPanel = new JPanel();
      xmlPanel.setLayout(new BorderLayout());
      xmlPanel.add(propertiesPanel, BorderLayout.WEST);

      setLayout(new BorderLayout());
      add(xmlPanel, BorderLayout.NORTH);

    } else {
      log.error( bundle.get( "xmlProperties.invalidAgent" ) );
    }
}

/**
 * Same steps as the three-argument initialize, but it returns true when the tab was built and
 * false when the agent is not an XMLBasedInterpretationAgent.
 */
public boolean initialize( Agent agent, AgentDisplayManager dm,
                            AgentEditorResourceBundle bundle, String res ) {

    this.agent = agent;

    if (agent instanceof XMLBasedInterpretationAgent) {
      this.resourceBundle = bundle;
      if (propertiesMap == null)
        propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);

      xmlProperties = new Vector();

      addProperty("Tag");
      addProperty("Uri");
      addProperty("AmbiguityTag");
    	addProperty("Attributes");
      addProperty("AutoApplyXmlTags");

      propertiesPanel = new XMLPropertiesPanel(bundle,dm);

      propertiesPanel.setHandledProperties(xmlProperties);
      propertiesPanel.initialize(agent);

      JPanel xmlPanel = new JPanel();
      xmlPanel.setLayout(new BorderLayout());
      xmlPanel.add(propertiesPanel, BorderLayout.WEST);

      setLayout(new BorderLayout());
      add(xmlPanel, BorderLayout.NORTH);

      return true;
    } else {
      log.error( bundle.get( "xmlProperties.invalidAgent" ) );
      return false;
    }
}
   /** Adds the named property to the handled properties, if the agent has it.
		 * @param propertyName java.lang.String
		 */
	protected void addProperty(String propertyName) {
	  // The lookup is by exact name; a missing key logs the bundle's unknownProperty text with the
	  // name appended.
	  PropertyAccessInfo propertyAccessInfo = (PropertyAccessInfo)propertiesMap.get(propertyName);
	  if(propertyAccessInfo != null) {
	    xmlProperties.addElement(propertyAccessInfo);
	  } else {
	    log.error( resourceBundle.get("xmlProperties.unknownProperty") + propertyName );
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
 * Returns true when no panel was built; otherwise it returns the panel's save result, which is
 * false when the Attributes table or a setter fails.
 */
public boolean save() {
  boolean saved = true;
  if (propertiesPanel != null)
    saved = propertiesPanel.save();
  return saved;
}
}
