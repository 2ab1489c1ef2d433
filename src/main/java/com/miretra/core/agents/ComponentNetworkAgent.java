package com.miretra.core.agents;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import com.miretra.core.converter.ExtendedNetworkInfo;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.utils.log.LogManager;

/**
 * An agent that stands for a component network stored in its own OPAL file. The file is found
 * from the agent's ComponentNetworkInfo: its directory is relative to the location of the
 * agent's domain, or to the component library (RunParameters.getComponentDirectory()) when the
 * component is a library copy. Loading the component puts its agents in the agent's network,
 * flagged as component agents, links its top agent as this agent's downchain and gives this
 * agent the policy <code>TOP: &lt;top agent name&gt;;</code>.
 * <p>
 * The OPALParseExceptions of loadComponentNetwork() have a ComponentResourceBundle key as
 * message: CC_COMPONENT_NOT_FOUND (no such file), CC_COMPONENT_INVALID (not an OPAL network)
 * or CC_COMPONENT_NO_TOP_AGENT (the network has no top agent).
 */
public class ComponentNetworkAgent extends BaseComponentNetworkAgent {

    private static LogManager log = new LogManager(ComponentNetworkAgent.class);

    /** Message key: the component's OPAL file does not exist. */
    public static final String COMPONENT_NOT_FOUND = "CC_COMPONENT_NOT_FOUND";
    /** Message key: the component's OPAL file cannot be read or holds no agent list. */
    public static final String COMPONENT_INVALID = "CC_COMPONENT_INVALID";
    /** Message key: the component network has no top agent. */
    public static final String COMPONENT_NO_TOP_AGENT = "CC_COMPONENT_NO_TOP_AGENT";

    /** Where the component's OPAL file is (persistent). */
    private ComponentNetworkInfo componentNetworkInfo = new ComponentNetworkInfo();
    /** Whether an already loaded copy of the component may be used (persistent). */
    private Boolean allowSharing = Boolean.TRUE;

    /** The loaded component this agent uses, or null. */
    private ComponentNetworkInfo loaded;
    /** True if the component was already loaded by another component agent. */
    private boolean externalTopAgent = false;

    /**
     * Creates a component network agent with no component.
     */
    public ComponentNetworkAgent() {
        super();
    }

    /**
     * @return the property names of a templatized agent plus ComponentNetworkInfo and
     *         AllowSharing
     */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("ComponentNetworkInfo");
        names.addElement("AllowSharing");
        return names;
    }

    /**
     * @return where the component's OPAL file is
     */
    public ComponentNetworkInfo getComponentNetworkInfo() {
        return componentNetworkInfo;
    }

    /**
     * @param componentNetworkInfo where the component's OPAL file is
     */
    public void setComponentNetworkInfo(ComponentNetworkInfo componentNetworkInfo) {
        this.componentNetworkInfo = componentNetworkInfo == null ? new ComponentNetworkInfo() : componentNetworkInfo;
    }

    /**
     * @return whether an already loaded copy of the component (same top agent) is used
     */
    public Boolean getAllowSharing() {
        return allowSharing;
    }

    /**
     * @param allowSharing whether an already loaded copy of the component is used; when false
     *            the component is loaded again
     */
    public void setAllowSharing(Boolean allowSharing) {
        this.allowSharing = allowSharing == null ? Boolean.TRUE : allowSharing;
    }

    /**
     * @return true if the component's directory is relative to the component library
     */
    public Boolean getIsComponentLibraryCopy() {
        return Boolean.valueOf(componentNetworkInfo.getIsLibraryCopy());
    }

    /**
     * @param isLibraryCopy true if the component's directory is relative to the component library
     */
    public void setIsComponentLibraryCopy(Boolean isLibraryCopy) {
        componentNetworkInfo.setIsLibraryCopy(isLibraryCopy != null && isLibraryCopy.booleanValue());
    }

    /**
     * @param isLibraryCopy true if the component's directory is relative to the component library
     */
    public void setIsComponentLibraryCopy(boolean isLibraryCopy) {
        componentNetworkInfo.setIsLibraryCopy(isLibraryCopy);
    }

    /**
     * @return the file name of the component's OPAL file
     */
    public String getOpalFileName() {
        return componentNetworkInfo.getName();
    }

    /**
     * @param opalFileName the file name of the component's OPAL file
     */
    public void setOpalFileName(String opalFileName) {
        componentNetworkInfo.setName(opalFileName);
    }

    /**
     * @return the directory of the component's OPAL file, relative to the domain location (or
     *         to the component library)
     */
    public String getSubDirectory() {
        return componentNetworkInfo.getDirectory();
    }

    /**
     * @param subDirectory the directory of the component's OPAL file
     * @throws IllegalArgumentException if the directory is null
     */
    public void setSubDirectory(String subDirectory) {
        setSubDirectory(subDirectory, true);
    }

    /**
     * Sets the directory of the component's OPAL file. When <code>store</code> is false the
     * change is temporary (the SDK changes the path while it writes a copy of the agent and puts
     * the old one back): the loaded component keeps its location. When it is true and the
     * component is loaded, the new path only takes effect at the next load.
     *
     * @param subDirectory the directory
     * @param store false for a temporary change
     * @throws IllegalArgumentException if the directory is null
     */
    public void setSubDirectory(String subDirectory, boolean store) {
        if (subDirectory == null) {
            throw new IllegalArgumentException("No component directory given");
        }
        componentNetworkInfo.setDirectory(subDirectory);
    }

    /**
     * @return the absolute directory of the component's OPAL file, ending with a separator
     */
    public String getOpalDirectory() {
        if (loaded != null && loaded.getLocation() != null) {
            return loaded.getLocation();
        }
        String base;
        if (componentNetworkInfo.getIsLibraryCopy()) {
            base = RunParameters.getComponentDirectory();
        } else {
            base = getDomainLocation();
        }
        File directory = new File(componentNetworkInfo.getDirectory());
        if (!directory.isAbsolute()) {
            directory = new File(base, componentNetworkInfo.getDirectory());
        }
        String path = directory.toPath().toAbsolutePath().normalize().toString();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * @return the absolute path of the component's OPAL file
     */
    public String getFilePath() {
        return getOpalDirectory() + componentNetworkInfo.getName();
    }

    /**
     * @return the top agent of the loaded component, or null
     */
    public Agent getTopAgent() {
        return loaded == null ? null : loaded.getTopAgent();
    }

    /**
     * @return the network table of the loaded component, or null
     */
    public NetworkTable getComponentNetworkTable() {
        return loaded == null ? null : loaded.getComponentNetwork();
    }

    /**
     * @return the locations element of the component's OPAL file, or null
     */
    public Element getLocationElement() {
        return loaded == null ? null : loaded.getLocationElement();
    }

    /**
     * @return true if the component was already loaded by another component agent, whose top
     *         agent this agent now shares
     */
    public boolean usingExternalTopAgent() {
        return externalTopAgent;
    }

    /**
     * Loads the component network: reads its OPAL file, creates its agents (or uses the already
     * loaded component with the same top agent when sharing is allowed), links its top agent as
     * this agent's downchain and, if this agent is in a network, adds the component's agents to it.
     *
     * @throws OPALParseException with message CC_COMPONENT_NOT_FOUND, CC_COMPONENT_INVALID or
     *             CC_COMPONENT_NO_TOP_AGENT (ComponentResourceBundle keys)
     */
    public void loadComponentNetwork() throws OPALParseException {
        if (loaded != null) {
            unlink(this, loaded.getTopAgent());
        }
        loaded = null;
        externalTopAgent = false;

        String path = getFilePath();
        if (componentNetworkInfo.getName().length() == 0 || !new File(path).isFile()) {
            log.error("Component network file not found: " + path);
            throw new OPALParseException(COMPONENT_NOT_FOUND);
        }
        Document document;
        try {
            document = loadDocument(path);
        } catch (OPALParseException e) {
            log.error("Unable to read component network " + path + ": " + e.getMessage());
            throw new OPALParseException(COMPONENT_INVALID);
        }
        Element root = document.getRootElement();
        Element agentList = root.getChild(OPALGenerator.AGENT_LIST_ELEMENT);
        if (agentList == null) {
            log.error("No agent list in component network " + path);
            throw new OPALParseException(COMPONENT_INVALID);
        }
        AgentAddress topAddress = getTopAgentAddress(agentList, path);
        if (topAddress == null) {
            log.error("Component network " + path + " has no top agent");
            throw new OPALParseException(COMPONENT_NO_TOP_AGENT);
        }

        ComponentNetworkInfo component = findLoaded(topAddress);
        if (component != null && allowSharing.booleanValue()) {
            externalTopAgent = getLoader(component) != this;
        } else {
            component = loadComponent(path, agentList, root.getChild(OPALConverter.LOCATIONS_ELEMENT), topAddress);
        }
        loaded = component;
        Agent top = component.getTopAgent();
        link(this, top);
        setPolicies(policyFor(new String[] {top.getName()}));
        NetworkTable network = getNetworkTable();
        if (network != null) {
            addAgentsTo(component.getComponentNetwork(), network);
        }
    }

    /**
     * Loads the component network again into a network, after its file or sharing changed.
     *
     * @param network the network this agent belongs to
     * @throws IllegalArgumentException with a readable message if the component cannot be loaded
     */
    public void reloadComponentNetwork(NetworkTable network) {
        stop();
        try {
            removeFromNetwork(network);
            if (network != null && getNetworkTable() == null) {
                setNetworkTable(network);
            }
            loadComponentNetwork();
        } catch (OPALParseException e) {
            throw new IllegalArgumentException(bundleText(e.getMessage()) + " (" + getFilePath() + ")");
        } finally {
            start();
        }
    }

    /**
     * Loads the component when OPALConverter loads this agent; problems are logged.
     *
     * @param network the network this agent belongs to
     */
    public void loadComponentNetworks(NetworkTable network) {
        try {
            loadComponentNetwork();
        } catch (OPALParseException e) {
            log.error("Unable to load component network " + getFilePath() + " of agent " + getAddress() + ": "
                    + bundleText(e.getMessage()));
        }
    }

    /**
     * Removes this agent's component from a network unless another component agent still uses it.
     *
     * @param network the network
     */
    public void deleteComponentNetwork(NetworkTable network) {
        removeFromNetwork(network);
    }

    /**
     * Removes the links between this agent and its component's top agent.
     */
    public void removeConnectionsToTopAgent() {
        unlink(this, getTopAgent());
    }

    /**
     * Adds a component agent and its component network to a network and starts it; the
     * component is loaded first if it is not loaded yet (problems are logged).
     *
     * @param network the network
     * @param component the component agent
     */
    public static void addComponentNetwork(NetworkTable network, ComponentNetworkAgent component) {
        if (network == null || component == null) {
            return;
        }
        if (network.getAgent(component.getAddress()) != component) {
            try {
                network.addAgent(component);
            } catch (NetworkException e) {
                log.error("Unable to add component agent " + component.getAddress() + ": " + e.getMessage());
                return;
            }
        }
        component.setNetworkTable(network);
        if (component.loaded == null) {
            component.loadComponentNetworks(network);
        } else {
            addAgentsTo(component.getComponentNetworkTable(), network);
            link(component, component.getTopAgent());
        }
        component.start();
    }

    /**
     * Forgets every loaded component network (before a network is loaded anew).
     */
    public static void clearLoadedTopAgents() {
        unregisterAll();
    }

    /**
     * Discards a loaded component network: stops its agents, removes them from its table and
     * forgets it.
     *
     * @param topAgent the component's top agent
     * @param componentNetwork the component's network table
     */
    public static void deleteComponentNetwork(Agent topAgent, NetworkTable componentNetwork) {
        removeAgents(componentNetwork, componentNetwork);
        unregister(topAgent);
    }

    /**
     * Forgets the loaded component network with this top agent (its agents stay where they are).
     *
     * @param topAgent the component's top agent
     */
    public static void removeTopAgent(Agent topAgent) {
        unregister(topAgent);
    }

    /**
     * Gets the agents below an agent: its downchains (the agents listening to its InterpretIt
     * messages), theirs, and so on, not the agent itself.
     *
     * @param agent the agent to start from
     * @param network only agents of this network are taken (all agents if null)
     * @param recursive whether to go on below the component agents found (into their
     *            components); the agent started from is always gone below
     * @return a new List of Agents
     */
    public static List getDownChainAgents(Agent agent, NetworkTable network, boolean recursive) {
        List result = new ArrayList();
        if (agent == null) {
            return result;
        }
        Map visited = new IdentityHashMap();
        visited.put(agent, Boolean.TRUE);
        LinkedList queue = new LinkedList();
        queue.add(agent);
        while (!queue.isEmpty()) {
            Agent current = (Agent) queue.removeFirst();
            if (current != agent && !recursive && current instanceof BaseComponentNetworkAgent) {
                continue;
            }
            Vector downchains = current.getListenersTo(interpretIt());
            for (int i = 0; i < downchains.size(); i++) {
                Agent downchain = (Agent) downchains.get(i);
                if (visited.containsKey(downchain)) {
                    continue;
                }
                visited.put(downchain, Boolean.TRUE);
                if (network != null && network.getAgent(downchain.getAddress()) != downchain) {
                    continue;
                }
                result.add(downchain);
                queue.add(downchain);
            }
        }
        return result;
    }

    /**
     * @param agent an agent
     * @return a new Vector with the agents listening to its InterpretIt messages (its downchains)
     */
    public static Vector getDownChainInterpMessageListeners(Agent agent) {
        return agent == null ? new Vector() : new Vector(agent.getListenersTo(interpretIt()));
    }

    /**
     * Gets the agents, other than a component agent, whose downchain a component's top agent is.
     *
     * @param topAgent the top agent
     * @param component the component agent to leave out
     * @return a new List of AgentAddresses
     */
    public static List getUpchainListeners(Agent topAgent, ComponentNetworkAgent component) {
        List result = new ArrayList();
        if (topAgent == null || topAgent.getNetworkTable() == null) {
            return result;
        }
        Vector addresses = topAgent.getListeners();
        for (int i = 0; i < addresses.size(); i++) {
            Agent other = topAgent.getNetworkTable().getAgent((AgentAddress) addresses.get(i));
            if (other != null && other != component && other.getListenersTo(interpretIt()).contains(topAgent)) {
                result.add(other.getAddress());
            }
        }
        return result;
    }

    /**
     * @param network a network
     * @return its top agent, or null if it has none
     */
    public static Agent getTopAgent(NetworkTable network) {
        if (network == null || network.getTopAgent() == null) {
            return null;
        }
        return network.getAgent(network.getTopAgent());
    }

    /**
     * Reads the top agent of an agent list; for an extended network without one of its own,
     * the parent's.
     *
     * @param agentList an agent list element
     * @param opalPath the path of its OPAL file (to find a parent), may be null
     * @return the top agent's address, or null
     */
    public static AgentAddress getTopAgentAddress(Element agentList, String opalPath) {
        for (int depth = 0; agentList != null && depth < 16; depth++) {
            String name = agentList.getAttributeValue(OPALGenerator.TOP_AGENT_NAME_ATTRIBUTE);
            if (name != null && name.length() > 0) {
                return new AgentAddress(name, agentList.getAttributeValue(OPALGenerator.TOP_AGENT_CLASS_ATTRIBUTE),
                        agentList.getAttributeValue(OPALGenerator.TOP_AGENT_DOMAIN_ATTRIBUTE));
            }
            String parent = agentList.getAttributeValue(OPALInheritanceProcessor.EXTENDED_OPAL_ATTRIBUTE);
            if (parent == null || parent.length() == 0 || opalPath == null) {
                return null;
            }
            String path = agentList.getAttributeValue(OPALInheritanceProcessor.EXTENDED_PATH_ATTRIBUTE);
            boolean library = "true".equalsIgnoreCase(
                    agentList.getAttributeValue(OPALInheritanceProcessor.IS_LIBRARY_ATTRIBUTE));
            File base = library ? new File(RunParameters.getComponentDirectory())
                    : new File(opalPath).getAbsoluteFile().getParentFile();
            File directory = path == null ? base : new File(path).isAbsolute() ? new File(path) : new File(base, path);
            opalPath = new File(directory, parent).getPath();
            try {
                agentList = loadDocument(opalPath).getRootElement().getChild(OPALGenerator.AGENT_LIST_ELEMENT);
            } catch (OPALParseException e) {
                log.warn("Unable to read parent network " + opalPath + ": " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Reads an OPAL file.
     *
     * @param opalPath the path of the file
     * @return the document
     * @throws OPALParseException if the file is missing or not XML
     */
    public static Document loadDocument(String opalPath) throws OPALParseException {
        return OPALConverter.openOpal(opalPath);
    }

    /**
     * Marks every agent of a network as a component agent or not (the SDK turns the flag off
     * while it writes a component's agents).
     *
     * @param network the network
     * @param isComponent the new flag
     */
    public static void setAsComponentAgents(NetworkTable network, boolean isComponent) {
        if (network == null) {
            return;
        }
        List agents = network.getAllAgents();
        for (int i = 0; i < agents.size(); i++) {
            ((Agent) agents.get(i)).setComponentAgent(isComponent);
        }
    }

    /**
     * The policy text of an agent that claims what any of its downchains claims.
     */
    static String policyFor(String[] downchainNames) {
        if (downchainNames.length == 0) {
            return "";
        }
        String id = "TOP";
        StringBuffer condition = new StringBuffer();
        for (int i = 0; i < downchainNames.length; i++) {
            if (id.equals(downchainNames[i])) {
                id = "COMPONENT_TOP";
            }
            if (i > 0) {
                condition.append(" | ");
            }
            condition.append(downchainNames[i]);
        }
        return id + ": " + condition + ";";
    }

    /**
     * Loads a component's agents into a new network table and registers the component.
     */
    private ComponentNetworkInfo loadComponent(String path, Element agentList, Element locations,
                                               AgentAddress topAddress) throws OPALParseException {
        String directory = new File(path).getAbsoluteFile().getParent() + File.separator;
        NetworkTable componentTable = new NetworkTable();
        List agents = OPALConverter.loadComponentNetworkFromXMLElement(componentTable, agentList, directory);
        Agent top = componentTable.getAgent(topAddress);
        if (top == null) {
            removeAgents(componentTable, componentTable);
            log.error("The top agent " + topAddress + " of component network " + path + " is not in it");
            throw new OPALParseException(COMPONENT_NO_TOP_AGENT);
        }
        componentTable.setTopAgent(top.getAddress());
        ExtendedNetworkInfo extended = componentTable.getExtendedNetworkInfo();
        if (locations != null && extended != null) {
            OPALInheritanceProcessor.mergeNetworkLocations(locations, extended.getLocationsElement());
        }
        ComponentNetworkInfo component = new ComponentNetworkInfo();
        component.setIsLibraryCopy(componentNetworkInfo.getIsLibraryCopy());
        component.setDirectory(componentNetworkInfo.getDirectory());
        component.setName(componentNetworkInfo.getName());
        component.setLoaded(directory, componentTable, agents, top, locations == null ? null : (Element) locations.clone());
        register(component, this);
        log.info("Loaded component network " + path);
        return component;
    }

    /**
     * Unlinks this agent from its component and, unless another component agent uses it, takes
     * the component's agents out of the network and forgets the component.
     */
    private void removeFromNetwork(NetworkTable network) {
        if (loaded == null) {
            return;
        }
        Agent top = loaded.getTopAgent();
        unlink(this, top);
        if (!isUsedByOthers(top, this)) {
            removeAgents(loaded.getComponentNetwork(), network);
            unregister(top);
        }
        loaded = null;
        externalTopAgent = false;
    }

    /**
     * @return the location of this agent's domain, or the working directory
     */
    private String getDomainLocation() {
        try {
            DomainDefaults defaults = getDomainDefaults();
            if (defaults != null && defaults.getLocation() != null) {
                return defaults.getLocation();
            }
        } catch (RuntimeException e) {
            log.debug("No domain location for " + getAddress() + ": " + e);
        }
        return RunParameters.getWorkingDirectory();
    }
}
