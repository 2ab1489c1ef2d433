/*
 * Hosts a MatchersPanel as an agent editor tab for LiveInterpretationAgent instances. initialize
 * looks up the agent's "Matchers" property through ObjectIntrospector and gives it to a new
 * MatchersPanel as that panel's only handled property. The panel is then placed at the top left,
 * and reload and save are passed on to it. For any other agent type only an error is logged and no
 * panel is made, so reload does nothing and save reports true.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.kernel.Agent;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;


public class MatchersTab extends JPanel implements AgentEditorTab
{
    private static final LogManager log = new LogManager(MatchersTab.class);
    private Vector matcherProperties;
    private Map propertiesMap = null;
    private Agent agent;
    private AgentEditorResourceBundle resourceBundle;
    private MatchersPanel matchersPanel = null;

    public MatchersTab()
    {
        super();
    }

    public MatchersTab(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public MatchersTab(LayoutManager layout)
    {
        super(layout);
    }

    public MatchersTab(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
    }

    public void initialize(Agent agent, AgentDisplayManager manager,
            AgentEditorResourceBundle resourceBundle)
    {
        // The agent is stored before the type check, so it is kept even when it is rejected.
        this.agent = agent;
        if (this.agent instanceof LiveInterpretationAgent)
        {
            LiveInterpretationAgent matcherAgent = (LiveInterpretationAgent) this.agent;
            this.resourceBundle = resourceBundle;
            // The property map is built once per tab and kept, even if a later call passes a
            // different agent.
            if (propertiesMap == null)
            {
                propertiesMap = ObjectIntrospector.getObjectPropertiesMap(this.agent);
            }
            // A fresh vector on each call keeps a repeated initialize from collecting the property
            // twice.
            this.matcherProperties = new Vector();
            addProperty("Matchers");
            matchersPanel = new MatchersPanel(this.resourceBundle, matcherAgent, manager);
            // The handled property list is set before the panel reads the agent through
            // initialize.
            matchersPanel.setHandledProperties(matcherProperties);
            matchersPanel.initialize(this.agent);
            JPanel tmp = new JPanel();
            tmp.setLayout(new BorderLayout());
            // WEST inside NORTH keeps the panel at its preferred size in the top-left corner
            // instead of stretching it.
            tmp.add(matchersPanel, BorderLayout.WEST);
            this.setLayout(new BorderLayout());
            add(tmp, BorderLayout.NORTH);
        } else
        {
            // Uses the bundle passed in, since the field is assigned only for accepted agents.
            log.error(resourceBundle.get("matcher.invalidAgent"));
        }
    }

    /**
     * Same steps as the three-argument form, but reports whether the agent was accepted.
     */
    public boolean initialize(Agent agent, AgentDisplayManager manager,
            AgentEditorResourceBundle resourceBundle, String dialogTitle)
    {
        this.agent = agent;
        if (this.agent instanceof LiveInterpretationAgent)
        {
            LiveInterpretationAgent matcherAgent = (LiveInterpretationAgent) this.agent;
            this.resourceBundle = resourceBundle;
            if (propertiesMap == null)
            {
                propertiesMap = ObjectIntrospector.getObjectPropertiesMap(this.agent);
            }
            this.matcherProperties = new Vector();
            addProperty("Matchers");
            matchersPanel = new MatchersPanel(this.resourceBundle, matcherAgent, manager);
            matchersPanel.setHandledProperties(matcherProperties);
            matchersPanel.initialize(this.agent);
            JPanel tmp = new JPanel();
            tmp.setLayout(new BorderLayout());
            tmp.add(matchersPanel, BorderLayout.WEST);
            this.setLayout(new BorderLayout());
            add(tmp, BorderLayout.NORTH);
            return true;
        } else
        {
            log.error(resourceBundle.get("matcher.invalidAgent"));
            return false;
        }
    }

    protected void addProperty(String name)
    {
        // An unknown name is logged and skipped, which leaves the panel with an empty property
        // list.
        PropertyAccessInfo property = (PropertyAccessInfo) propertiesMap
                .get(name);
        if (property != null)
        {
            matcherProperties.addElement(property);
        } else
        {
            log.error(resourceBundle.get("matcher.unknownProperty") + name);
        }
    }

    public void reload()
    {
        if (this.matchersPanel != null)
        {
            this.matchersPanel.reload();
        }
    }

    /**
     * Reports true when no panel exists, as happens after a rejected agent.
     */
    public boolean save()
    {
        boolean ok = true;
        if (this.matchersPanel != null)
        {
            ok = this.matchersPanel.save();
        }
        return ok;
    }
}
