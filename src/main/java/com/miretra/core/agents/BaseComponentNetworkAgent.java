package com.miretra.core.agents;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.library.MessageLibrary;
import com.miretra.exceptions.NetworkException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.log.LogManager;

/**
 * An agent that stands for one or more component networks: other OPAL networks whose agents
 * are loaded into the same network table, flagged as component agents. The component's top
 * agent is linked as a downchain of this agent (the conventional wiring), and this agent's
 * policies claim what the top agent claims, so interpretation flows through it like through
 * any other agent.
 * <p>
 * Loaded components are kept in a registry by top agent: a component whose top agent is
 * already loaded is shared, not loaded again. The registry also tells which component OPAL files
 * were modified and must be saved with the network.
 */
public class BaseComponentNetworkAgent extends TemplatizedAgent {

    private static LogManager log = new LogManager(BaseComponentNetworkAgent.class);

    /** Bundle whose keys are the messages of the OPALParseExceptions of component loading. */
    public static final String COMPONENT_BUNDLE = "com.miretra.resources.ComponentResourceBundle";

    static final String INTERPRET_IT = "com.miretra.core.messages.InterpretItMessage";
    static final String DELEGATION = "com.miretra.core.messages.DelegationMessage";
    static final String CLAIM = "com.miretra.core.messages.ClaimMessage";
    static final String NO_CLAIM = "com.miretra.core.messages.NoClaimMessage";
    static final String ACTUATION = "com.miretra.core.messages.ActuationMessage";

    /** The loaded components (ComponentNetworkInfo), in loading order. */
    private static final List loadedComponents = new ArrayList();
    /** The component agent that loaded each component. */
    private static final Map loaders = new IdentityHashMap();

    /**
     * Creates a component network agent.
     */
    public BaseComponentNetworkAgent() {
        super();
    }

    /**
     * @return the property names of a templatized agent without Policies: the policies of a
     *         component network agent are made from its components when they are loaded
     */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.remove("Policies");
        return names;
    }

    /**
     * Loads the component network(s) of this agent into a network; OPALConverter calls it once
     * the agents of an OPAL are created and linked. Problems are logged.
     *
     * @param network the network this agent belongs to
     */
    public void loadComponentNetworks(NetworkTable network) {
    }

    /**
     * Removes the component network(s) of this agent from a network, unless another component
     * agent still uses them.
     *
     * @param network the network
     */
    public void deleteComponentNetwork(NetworkTable network) {
    }

    /**
     * Removes the links between this agent and the top agent(s) of its component(s).
     */
    public void removeConnectionsToTopAgent() {
    }

    /**
     * Gets the information of a loaded component network.
     *
     * @param topAgent the component's top agent
     * @return the information, or null if no loaded component has this top agent
     */
    public static ComponentNetworkInfo getComponentNetworkInfo(Agent topAgent) {
        if (topAgent == null) {
            return null;
        }
        synchronized (loadedComponents) {
            for (int i = 0; i < loadedComponents.size(); i++) {
                ComponentNetworkInfo info = (ComponentNetworkInfo) loadedComponents.get(i);
                if (info.getTopAgent() == topAgent) {
                    return info;
                }
            }
        }
        return findLoaded(topAgent.getAddress());
    }

    /**
     * Gets the network table of a loaded component network.
     *
     * @param topAgentAddress the address of the component's top agent
     * @return its network table, or null if it is not loaded
     */
    public static NetworkTable getComponentNetworkTable(AgentAddress topAgentAddress) {
        ComponentNetworkInfo info = findLoaded(topAgentAddress);
        return info == null ? null : info.getComponentNetwork();
    }

    /**
     * @return a new List with the addresses of the top agents of the loaded component networks
     */
    public static List getLoadedTopAgents() {
        List result = new ArrayList();
        synchronized (loadedComponents) {
            for (int i = 0; i < loadedComponents.size(); i++) {
                Agent top = ((ComponentNetworkInfo) loadedComponents.get(i)).getTopAgent();
                if (top != null) {
                    result.add(top.getAddress());
                }
            }
        }
        return result;
    }

    /**
     * Gets the loaded component networks that must be saved: those marked modified and those
     * whose agents' properties differ from what was loaded or last saved. The caller saves them,
     * so their current state counts as saved from now on.
     *
     * @return a new List of ComponentNetworkInfo
     */
    public static List getModifiedComponentOpalFiles() {
        List result = new ArrayList();
        List loaded;
        synchronized (loadedComponents) {
            loaded = new ArrayList(loadedComponents);
        }
        for (int i = 0; i < loaded.size(); i++) {
            ComponentNetworkInfo info = (ComponentNetworkInfo) loaded.get(i);
            if (info.getFullOpalPath() != null && info.isModified()) {
                result.add(info);
                info.markSaved();
            }
        }
        return result;
    }

    /**
     * Marks the component network an agent belongs to as modified (its template changed), so
     * that it is saved with the network.
     *
     * @param agent an agent of a loaded component network
     */
    public static void updateModifiedComponents(TemplatizedAgent agent) {
        if (agent == null) {
            return;
        }
        synchronized (loadedComponents) {
            for (int i = 0; i < loadedComponents.size(); i++) {
                ComponentNetworkInfo info = (ComponentNetworkInfo) loadedComponents.get(i);
                if (containsAgent(info.getLocalAgents(), agent)) {
                    info.setModified();
                }
            }
        }
    }

    /**
     * Finds a loaded component by the address of its top agent.
     */
    static ComponentNetworkInfo findLoaded(AgentAddress topAgentAddress) {
        if (topAgentAddress == null) {
            return null;
        }
        synchronized (loadedComponents) {
            for (int i = 0; i < loadedComponents.size(); i++) {
                ComponentNetworkInfo info = (ComponentNetworkInfo) loadedComponents.get(i);
                if (info.getTopAgent() != null && topAgentAddress.equals(info.getTopAgent().getAddress())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Registers a loaded component.
     *
     * @param info the component
     * @param loader the component agent that loaded it
     */
    static void register(ComponentNetworkInfo info, Agent loader) {
        synchronized (loadedComponents) {
            loadedComponents.add(info);
            loaders.put(info, loader);
        }
    }

    /**
     * @return the component agent that loaded a component, or null
     */
    static Agent getLoader(ComponentNetworkInfo info) {
        synchronized (loadedComponents) {
            return (Agent) loaders.get(info);
        }
    }

    /**
     * Forgets the component with this top agent.
     */
    static void unregister(Agent topAgent) {
        if (topAgent == null) {
            return;
        }
        synchronized (loadedComponents) {
            for (int i = loadedComponents.size() - 1; i >= 0; i--) {
                ComponentNetworkInfo info = (ComponentNetworkInfo) loadedComponents.get(i);
                if (info.getTopAgent() == topAgent || info.getTopAgent() != null
                        && info.getTopAgent().getAddress().equals(topAgent.getAddress())) {
                    loadedComponents.remove(i);
                    loaders.remove(info);
                }
            }
        }
    }

    /**
     * Forgets every loaded component.
     */
    static void unregisterAll() {
        synchronized (loadedComponents) {
            loadedComponents.clear();
            loaders.clear();
        }
    }

    /**
     * Links two agents with the conventional wiring: the downchain listens to the upchain's
     * InterpretIt and Delegation messages, the upchain to the downchain's Claim, NoClaim and
     * Actuation messages.
     */
    static void link(Agent upchain, Agent downchain) {
        if (upchain == null || downchain == null) {
            return;
        }
        addListener(upchain, downchain, INTERPRET_IT);
        addListener(upchain, downchain, DELEGATION);
        addListener(downchain, upchain, CLAIM);
        addListener(downchain, upchain, NO_CLAIM);
        addListener(downchain, upchain, ACTUATION);
    }

    /**
     * Removes every link between two agents.
     */
    static void unlink(Agent a, Agent b) {
        if (a == null || b == null) {
            return;
        }
        a.removeListensTo(b);
        b.removeListensTo(a);
    }

    /**
     * @return the InterpretIt message kind
     */
    static MessageContent interpretIt() {
        return MessageLibrary.getMessage(INTERPRET_IT);
    }

    /**
     * Adds the agents of a component's table that are missing from a network.
     */
    static void addAgentsTo(NetworkTable component, NetworkTable network) {
        if (component == null || network == null || component == network) {
            return;
        }
        List agents = component.getAllAgents();
        for (int i = 0; i < agents.size(); i++) {
            Agent agent = (Agent) agents.get(i);
            if (network.getAgent(agent.getAddress()) == agent) {
                continue;
            }
            try {
                network.addAgent(agent);
                agent.setNetworkTable(network);
            } catch (NetworkException e) {
                log.error("Unable to add component agent " + agent.getAddress() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Stops the agents of a component and removes them from a network (and their templates).
     */
    static void removeAgents(NetworkTable component, NetworkTable network) {
        if (component == null) {
            return;
        }
        List agents = component.getAllAgents();
        for (int i = 0; i < agents.size(); i++) {
            ((Agent) agents.get(i)).stop();
        }
        try {
            TemplateManager.getInstance().removeTemplatesFromAgents(agents);
        } catch (RuntimeException e) {
            log.warn("Unable to remove the templates of component agents: " + e);
        }
        if (network != null) {
            List inNetwork = new ArrayList();
            for (int i = 0; i < agents.size(); i++) {
                Agent agent = (Agent) agents.get(i);
                if (network.getAgent(agent.getAddress()) == agent) {
                    inNetwork.add(agent);
                }
            }
            network.removeAgents(inNetwork);
        }
    }

    /**
     * @return true if an agent other than <code>except</code> that stands for a component is an
     *         upchain of the top agent (the component is still in use)
     */
    static boolean isUsedByOthers(Agent topAgent, Agent except) {
        if (topAgent == null || topAgent.getNetworkTable() == null) {
            return false;
        }
        Vector addresses = topAgent.getListeners();
        for (int i = 0; i < addresses.size(); i++) {
            Agent other = topAgent.getNetworkTable().getAgent((AgentAddress) addresses.get(i));
            if (other != null && other != except && other instanceof BaseComponentNetworkAgent
                    && other.getListenersTo(interpretIt()).contains(topAgent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the text of a ComponentResourceBundle key (the key itself if the bundle lacks it).
     */
    static String bundleText(String key) {
        try {
            return ResourceBundle.getBundle(COMPONENT_BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static void addListener(Agent sender, Agent listener, String messageName) {
        MessageContent message = MessageLibrary.getMessage(messageName);
        if (message == null) {
            log.error("Unknown message " + messageName);
            return;
        }
        sender.addListener(listener, message);
    }

    private static boolean containsAgent(List agents, Agent agent) {
        for (int i = 0; i < agents.size(); i++) {
            if (agents.get(i) == agent) {
                return true;
            }
        }
        return false;
    }
}
