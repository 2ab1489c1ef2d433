/*
 * Hosts the template property editor as a tab of the agent editor. initialize accepts only a
 * TemplatizedAgent: it caches the agent's introspected property map, collects the access info for
 * the "TemplateProperties" property and places a new TemplatePropertiesPanel at the top of the
 * tab. reload, save, needsToBeSaved, getTemplateProperties and setPropertyFocus all forward to
 * that panel, so initialize must succeed before they are called; only save and needsToBeSaved
 * check for a missing panel.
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A Tab partial in the AgentEditor which shows properties
 * of the agent's properties that are also template properties.
 *
 */
public class TemplatePropertiesTab extends JPanel
        implements AgentEditorTab {
    /**
     * Access infos collected by addProperty; rebuilt on each initialize.
     */
    private Vector templateProperties;
    private Agent agent;
    private AgentEditorResourceBundle resourceBundle;
    private TemplatePropertiesPanel propertiesPanel = null;
    /**
     * Built from the first agent passed to initialize and kept for every later call.
     */
    private Map propertiesMap = null;

    private final static LogManager log =
            new LogManager(TemplatePropertiesTab.class);

    public TemplatePropertiesTab() {
        super();
    }

    public TemplatePropertiesTab(LayoutManager layout) {
        super(layout);
    }

    public TemplatePropertiesTab(LayoutManager layout,
                                 boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public TemplatePropertiesTab(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Initializes the state of this object.
     *
     * @param agent
     * @param display
     * @param bundle
     */
    public void initialize(Agent agent, AgentDisplayManager display,
                           AgentEditorResourceBundle bundle) {
        this.agent = agent;

        // For any other agent, no panel is built and the error is only logged.
        if (agent instanceof TemplatizedAgent) {
            TemplatizedAgent templatizedAgent = (TemplatizedAgent) agent;

            // Assigned before addProperty runs, because addProperty's error message needs the
            // bundle.
            this.resourceBundle = bundle;

            if (propertiesMap == null) {
                propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
            }

            templateProperties = new Vector();
            // Looks up the "TemplateProperties" entry in the cached map; the panel itself loads
            // its rows from the agent directly.
            addProperty("TemplateProperties");

            // Each call builds a new panel and adds it to this tab.
            propertiesPanel = new TemplatePropertiesPanel(bundle, templatizedAgent, display);

            JPanel temp = new JPanel();
            temp.setLayout(new BorderLayout());
            temp.add(propertiesPanel, BorderLayout.CENTER);

            setLayout(new BorderLayout());
            add(temp, BorderLayout.NORTH);
        } else {
            log.error(bundle.get("templateProperties.invalidAgent"));
        }
    }

    /**
     * Same steps as the three-argument initialize; name is not used, and the result reports
     * whether the agent was a TemplatizedAgent.
     */
    public boolean initialize(
            Agent agent,
            AgentDisplayManager display,
            AgentEditorResourceBundle bundle,
            String name) {
        this.agent = agent;

        if (agent instanceof TemplatizedAgent) {
            TemplatizedAgent templatizedAgent = (TemplatizedAgent) agent;
            this.resourceBundle = bundle;

            if (propertiesMap == null) {
                propertiesMap = ObjectIntrospector.getObjectPropertiesMap(agent);
            }

            templateProperties = new Vector();
            addProperty("TemplateProperties");

            propertiesPanel = new TemplatePropertiesPanel(bundle, templatizedAgent, display);

            JPanel temp = new JPanel();
            temp.setLayout(new BorderLayout());
            temp.add(propertiesPanel, BorderLayout.CENTER);

            setLayout(new BorderLayout());
            add(temp, BorderLayout.NORTH);

            return true;
        } else {
            log.error(bundle.get("templateProperties.invalidAgent"));
            return false;
        }
    }

    /**
     * Adds the access info of the named property to the template properties.
     *
     * @param propertyName The name of the property.
     */
    protected void addProperty(String propertyName) {
        // A name that is missing from the introspected map is logged and skipped.
        PropertyAccessInfo propertyInfo =
                (PropertyAccessInfo) propertiesMap.get(propertyName);
        if (propertyInfo != null) {
            templateProperties.addElement(propertyInfo);
        } else {
            log.error(resourceBundle.get("templateProperties.unknownProperty") + propertyName);
        }
    }

    public void reload() {
        propertiesPanel.reload();
    }

    public void reload(List templateProperties, boolean keepConditionProperties) {
        propertiesPanel.reload(templateProperties, keepConditionProperties);
    }

    public boolean save() {
        boolean saveSuccess = true;
        // With no panel, nothing is written and the save counts as a success.
        if (propertiesPanel != null) {
            saveSuccess = propertiesPanel.save();
        }
        return saveSuccess;
    }

    public Map getTemplateProperties() {
        return propertiesPanel.getTemplateProperties();
    }

    public boolean needsToBeSaved() {
        // A tab that was never given a panel never reports unsaved changes.
        return propertiesPanel != null && propertiesPanel.needsToBeSaved();
    }

    /**
     * Sets the property focus in the editable template properties panel.
     *
     * @param propertyName the property name to set the focus too.
     */
    public void setPropertyFocus(String propertyName) {
        propertiesPanel.setPropertyFocus(propertyName);
    }

}
