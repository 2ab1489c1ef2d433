package com.miretra.core.converter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import com.miretra.core.agents.BaseComponentNetworkAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.UnknownAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.utils.log.LogManager;

/**
 * Reads OPAL XML into agent networks (the format OPALGenerator writes).
 * <p>
 * Loading an agent list creates every agent by reflection from the ClassName of its address
 * with its no-arg constructor (an agent whose class cannot be loaded becomes an UnknownAgent
 * that keeps its XML, so that it is saved back unchanged), adds it to the network, sets the
 * location of its domain to the directory the list comes from, sets its properties in the
 * order of its getPropertyNames(), creates the ListensTo links, loads the component networks
 * of component agents, resolves extended (inheriting) networks and finally starts every new
 * agent.
 */
public class OPALConverter {

    private static LogManager log = new LogManager(OPALConverter.class);

    /** Name of the root element of an OPAL file. */
    public static final String ROOT_ELEMENT = "MiretraAgentNetwork";
    /** Name of the network defaults element. */
    public static final String DEFAULTS_ELEMENT = "MiretraAgentNetworkDefaults";
    /** Name of the locations element. */
    public static final String LOCATIONS_ELEMENT = "MiretraAgentNetworkLocations";

    /** The CoreVersion of the last network loaded, or null. */
    private static String loadedVersion = null;

    /** The Properties elements of the agents loaded as UnknownAgents. */
    private static final Map unknownAgents = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Reads an OPAL file.
     *
     * @param filename path of the file
     * @return the document
     * @throws OPALParseException if the name is empty, the file does not exist or it is not XML
     */
    public static Document openOpal(String filename) throws OPALParseException {
        if (filename == null || filename.trim().length() == 0) {
            throw new OPALParseException("No OPAL file name given");
        }
        File file = new File(filename);
        if (!file.isFile()) {
            throw new OPALParseException("OPAL file not found: " + filename);
        }
        SAXBuilder builder = new SAXBuilder(false);
        try {
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (RuntimeException e) {
            // the parser does not know the feature; DTDs are then read as usual
        }
        try {
            return builder.build(file);
        } catch (JDOMException e) {
            throw new OPALParseException("Invalid OPAL file " + filename + ": " + e.getMessage());
        } catch (IOException e) {
            throw new OPALParseException("Cannot read OPAL file " + filename + ": " + e.getMessage());
        }
    }

    /**
     * Takes the locale of a network from the <code>locale</code> attribute of its root element
     * (for example "en_US") and makes it the default locale. Also remembers the CoreVersion of
     * the network for olderThanVersion.
     *
     * @param document the OPAL document
     * @return true if the default locale changed
     */
    public static boolean setLocale(Document document) {
        if (document == null || document.getRootElement() == null) {
            return false;
        }
        Element root = document.getRootElement();
        loadedVersion = root.getAttributeValue("CoreVersion");
        String locale = root.getAttributeValue("locale");
        if (locale == null || locale.trim().length() == 0) {
            return false;
        }
        return setLocale(toLocale(locale.trim()));
    }

    /**
     * Makes a locale the default locale.
     *
     * @param locale the locale
     * @return true if the default locale changed
     */
    public static boolean setLocale(Locale locale) {
        if (locale == null || locale.equals(Locale.getDefault())) {
            return false;
        }
        Locale.setDefault(locale);
        log.info("Locale set to " + locale);
        return true;
    }

    /**
     * Tells whether the last network loaded was written by a core older than the given version.
     * A network whose version is unknown (none loaded, or no CoreVersion) is not older.
     *
     * @return true if the loaded network's version is lower than main.minor.patch.internal
     */
    public static boolean olderThanVersion(int main, int minor, int patch, int internal) {
        if (loadedVersion == null) {
            return false;
        }
        int[] wanted = {main, minor, patch, internal};
        String numbers = loadedVersion.trim();
        int space = numbers.indexOf(' ');
        if (space >= 0) {
            numbers = numbers.substring(0, space);
        }
        String[] parts = numbers.split("\\.");
        for (int i = 0; i < wanted.length; i++) {
            int value = 0;
            if (i < parts.length) {
                try {
                    value = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if (value != wanted[i]) {
                return value < wanted[i];
            }
        }
        return false;
    }

    /**
     * Forgets what was loaded before: the version of the last network and the loaded
     * component networks. Called before a new network is loaded.
     */
    public static void reset() {
        loadedVersion = null;
        ComponentNetworkAgent.clearLoadedTopAgents();
    }

    /**
     * Loads an OPAL file into a new network, without any display: the test tools use it.
     * Relative file properties resolve against the directory of the file.
     *
     * @param filename the OPAL file
     * @return the network, its agents started
     * @throws OPALParseException if the file cannot be read or has no agent list
     */
    public static NetworkTable loadFromXMLFile(String filename) throws OPALParseException {
        Document document = openOpal(filename);
        Element root = document.getRootElement();
        Element agentList = root.getChild(OPALGenerator.AGENT_LIST_ELEMENT);
        if (agentList == null) {
            throw new OPALParseException("No " + OPALGenerator.AGENT_LIST_ELEMENT + " in " + filename);
        }
        setLocale(document);
        String directory = directoryOf(filename);
        return loadNewNetworkFromXMLElement(new NetworkTable(), agentList, directory,
                root.getChild(DEFAULTS_ELEMENT));
    }

    /**
     * Loads a network: its defaults (the built-in defaults when there is no defaults element)
     * and its agents, added to the given network, which may already hold agents.
     *
     * @param network the network to add to (a new one if null)
     * @param agentList the MiretraAgentNetworkAgentList element
     * @param directory the directory relative file properties resolve against
     * @param defaults the MiretraAgentNetworkDefaults element, or null
     * @return the network
     */
    public static NetworkTable loadNewNetworkFromXMLElement(NetworkTable network, Element agentList,
                                                            String directory, Element defaults) {
        if (network == null) {
            network = new NetworkTable();
        }
        load(network, agentList, directory, defaults, true, false);
        return network;
    }

    /**
     * Adds the agents of an agent list to a network (paste, conversion tools, component base).
     * The defaults are applied only when given.
     *
     * @param network the network to add to (a new one if null)
     * @param agentList the MiretraAgentNetworkAgentList element
     * @param directory the directory relative file properties resolve against
     * @param defaults the MiretraAgentNetworkDefaults element, or null
     * @return the network
     */
    public static NetworkTable networkFromXMLElement(NetworkTable network, Element agentList,
                                                     String directory, Element defaults) {
        if (network == null) {
            network = new NetworkTable();
        }
        load(network, agentList, directory, defaults, false, false);
        return network;
    }

    /**
     * Loads the agent list of a component network into its own network table: the agents are
     * flagged as component agents and the network defaults are left alone.
     *
     * @param componentNetwork the component's network table
     * @param agentList the component's agent list
     * @param directory the directory of the component's OPAL file
     * @return the agents created from the list, started
     */
    public static List loadComponentNetworkFromXMLElement(NetworkTable componentNetwork, Element agentList,
                                                          String directory) {
        return load(componentNetwork, agentList, directory, null, false, true);
    }

    /**
     * Creates an agent of the class named in an address, with default properties, and starts it.
     *
     * @param address the address of the new agent
     * @return the agent
     * @throws NetworkException if the class is unknown or is not an agent class with a public
     *             no-arg constructor
     */
    public static Agent createAgent(AgentAddress address) throws NetworkException {
        if (address == null || address.getClassName() == null) {
            throw new NetworkException("No agent class given");
        }
        Agent agent = instantiate(address.getClassName());
        if (agent == null) {
            throw new NetworkException("Unknown agent class " + address.getClassName());
        }
        agent.setAddress(address);
        try {
            agent.start();
        } catch (RuntimeException e) {
            log.error("Unable to start agent " + address + ": " + e, e);
        }
        return agent;
    }

    /**
     * Reads the address of an agent element (Properties/Address/Properties/{Name, ClassName,
     * DomainName}).
     *
     * @param agentElement an Agent element
     * @return the address, or null if the element has none
     */
    public static AgentAddress createAgentAddress(Element agentElement) {
        if (agentElement == null) {
            return null;
        }
        Element properties = agentElement.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (properties == null) {
            return null;
        }
        return addressFromXMLElement(properties.getChild(OPALGenerator.ADDRESS_ELEMENT));
    }

    /**
     * Sets the properties of an agent from property elements (the children of the Properties
     * element OPALGenerator.propertyToXMLElement gives), in the order of the agent's
     * getPropertyNames(). Properties without an element keep their values.
     *
     * @param agent the agent
     * @param propertyElements a List of property elements
     */
    public static void propertiesFromXMLElement(Agent agent, List propertyElements) {
        if (agent == null || propertyElements == null) {
            return;
        }
        Element address = findElement(propertyElements, OPALGenerator.ADDRESS_ELEMENT);
        if (address != null) {
            AgentAddress newAddress = addressFromXMLElement(address);
            if (newAddress != null && !newAddress.equals(agent.getAddress())) {
                agent.setAddress(newAddress);
            }
        }
        setAgentProperties(agent, propertyElements);
    }

    /**
     * Brings agent lists written by older versions up to date: every agent's Properties element
     * gets the Type attribute (the agent class name) that the SDK reads.
     *
     * @param agentList a MiretraAgentNetworkAgentList element, changed in place
     */
    public static void backwardCompatabilityUpdates(Element agentList) {
        if (agentList == null) {
            return;
        }
        List agents = agentList.getChildren(OPALGenerator.AGENT_ELEMENT);
        for (int i = 0; i < agents.size(); i++) {
            Element properties = ((Element) agents.get(i)).getChild(OPALGenerator.PROPERTIES_ELEMENT);
            if (properties == null || properties.getAttribute(OPALGenerator.TYPE_ATTRIBUTE) != null) {
                continue;
            }
            AgentAddress address = addressFromXMLElement(properties.getChild(OPALGenerator.ADDRESS_ELEMENT));
            if (address != null && address.getClassName() != null) {
                properties.setAttribute(OPALGenerator.TYPE_ATTRIBUTE, address.getClassName());
            }
        }
    }

    /**
     * Gets the Properties element an UnknownAgent was loaded with.
     *
     * @return the element or null if the agent was not loaded as an UnknownAgent
     */
    static Element getUnknownAgentProperties(Agent agent) {
        return (Element) unknownAgents.get(agent);
    }

    /**
     * The load behind every public loader.
     *
     * @param applyNullDefaults whether a missing defaults element resets the defaults
     * @param componentAgents whether the new agents are flagged as component agents
     * @return the new agents
     */
    private static List load(NetworkTable network, Element agentList, String directory, Element defaults,
                             boolean applyNullDefaults, boolean componentAgents) {
        List created = new ArrayList();
        String location = directory == null || directory.length() == 0
                ? RunParameters.getWorkingDirectory() : withSeparator(directory);

        if (agentList != null && OPALInheritanceProcessor.isExtended(agentList)) {
            ExtendedNetworkInfo[] info = new ExtendedNetworkInfo[1];
            try {
                agentList = OPALInheritanceProcessor.resolveExtendedNetwork(agentList, location, info);
                network.setExtendedNetworkInfo(info[0]);
                if (!componentAgents) {
                    defaults = OPALInheritanceProcessor.mergeElements(info[0].getParserParameters(), defaults);
                }
            } catch (OPALParseException e) {
                log.error("Unable to load the network this network extends: " + e.getMessage());
            }
        }

        if (!componentAgents) {
            if (defaults != null || applyNullDefaults) {
                try {
                    ParserParameters.loadFromXMLElement(defaults);
                } catch (RuntimeException e) {
                    log.error("Unable to apply the network defaults: " + e, e);
                }
            }
        }
        if (agentList == null) {
            log.warn("No agent list to load");
            return created;
        }
        backwardCompatabilityUpdates(agentList);

        // 1. create the agents and put them in the network
        List agentElements = agentList.getChildren(OPALGenerator.AGENT_ELEMENT);
        Map elements = new HashMap();
        Set domainNames = new LinkedHashSet();
        for (int i = 0; i < agentElements.size(); i++) {
            Element agentElement = (Element) agentElements.get(i);
            AgentAddress address = createAgentAddress(agentElement);
            if (address == null || address.getName() == null || address.getName().length() == 0) {
                log.error("Agent without an address in the OPAL; skipped");
                continue;
            }
            Agent agent = instantiate(address.getClassName());
            if (agent == null) {
                log.error("Unknown agent class " + address.getClassName() + " for agent " + address.getName()
                        + "; loaded as an unknown agent");
                agent = new UnknownAgent();
                unknownAgents.put(agent, agentElement.getChild(OPALGenerator.PROPERTIES_ELEMENT).clone());
            }
            agent.setAddress(address);
            agent.setComponentAgent(componentAgents);
            try {
                network.addAgent(agent);
            } catch (NetworkException e) {
                log.error("Unable to add agent " + address + ": " + e.getMessage());
                continue;
            }
            agent.setNetworkTable(network);
            created.add(agent);
            elements.put(agent, agentElement);
            domainNames.add(address.getDomainName());
        }

        // 2. the files of the new domains are where the list comes from
        for (Iterator iterator = domainNames.iterator(); iterator.hasNext();) {
            String domainName = (String) iterator.next();
            try {
                DomainDefaults domainDefaults = DomainDefaults.getDomainDefaults(new Domain(domainName));
                if (domainDefaults != null) {
                    domainDefaults.setLocation(location);
                }
            } catch (RuntimeException e) {
                log.error("Unable to set the location of domain " + domainName + ": " + e, e);
            }
        }

        // 3. properties
        for (int i = 0; i < created.size(); i++) {
            Agent agent = (Agent) created.get(i);
            if (unknownAgents.containsKey(agent)) {
                continue;
            }
            Element properties = ((Element) elements.get(agent)).getChild(OPALGenerator.PROPERTIES_ELEMENT);
            setAgentProperties(agent, properties.getChildren());
        }

        // 4. top agent
        AgentAddress topAgent = ComponentNetworkAgent.getTopAgentAddress(agentList, null);
        if (topAgent != null && network.getAgent(topAgent) != null
                && (network.getTopAgent() == null || network.getAgent(network.getTopAgent()) == null)) {
            network.setTopAgent(network.getAgent(topAgent).getAddress());
        }

        // 5. links
        Map byAddress = new HashMap();
        for (int i = 0; i < created.size(); i++) {
            Agent agent = (Agent) created.get(i);
            byAddress.put(agent.getAddress(), agent);
        }
        for (int i = 0; i < created.size(); i++) {
            Agent agent = (Agent) created.get(i);
            createLinks(agent, ((Element) elements.get(agent)).getChild(OPALGenerator.LISTENS_TO_ELEMENT),
                    byAddress, network);
        }

        // 6. component networks
        for (int i = 0; i < created.size(); i++) {
            Agent agent = (Agent) created.get(i);
            if (agent instanceof BaseComponentNetworkAgent) {
                ((BaseComponentNetworkAgent) agent).loadComponentNetworks(network);
            }
        }

        // 7. start
        for (int i = 0; i < created.size(); i++) {
            Agent agent = (Agent) created.get(i);
            try {
                agent.start();
            } catch (RuntimeException e) {
                log.error("Unable to start agent " + agent.getAddress() + ": " + e, e);
            }
        }
        return created;
    }

    /**
     * Creates the links of an agent: for every Listen element, the agent listens to that
     * message of the named agent (looked for among the new agents, then in the network).
     */
    private static void createLinks(Agent agent, Element listensTo, Map newAgents, NetworkTable network) {
        if (listensTo == null) {
            return;
        }
        List listens = listensTo.getChildren(OPALGenerator.LISTEN_ELEMENT);
        for (int i = 0; i < listens.size(); i++) {
            Element listen = (Element) listens.get(i);
            AgentAddress address = new AgentAddress(listen.getAttributeValue("name"),
                    listen.getAttributeValue("className"), listen.getAttributeValue("domainName"));
            Agent other = (Agent) newAgents.get(address);
            if (other == null) {
                other = network.getAgent(address);
            }
            if (other == null) {
                log.warn("Agent " + agent.getAddress() + " listens to " + address + ", which is not in the network");
                continue;
            }
            String messageName = listen.getAttributeValue("message");
            MessageContent message = messageName == null ? null : MessageLibrary.getMessage(messageName);
            if (message == null) {
                log.warn("Unknown message " + messageName + " in the links of agent " + agent.getAddress());
                continue;
            }
            other.addListener(agent, message);
        }
    }

    /**
     * Sets the properties of an agent from property elements, in getPropertyNames() order; the
     * address is left alone.
     */
    private static void setAgentProperties(Agent agent, List propertyElements) {
        Vector names = agent.getPropertyNames();
        for (int i = 0; i < names.size(); i++) {
            String name = ObjectIntrospector.capitalize(String.valueOf(names.get(i)).trim());
            if (name.equals(OPALGenerator.ADDRESS_ELEMENT)) {
                continue;
            }
            Element element = findElement(propertyElements, name);
            if (element == null) {
                continue;
            }
            PropertyAccessInfo info = ObjectIntrospector.getAccessor(agent.getClass(), name);
            if (info == null || info.getWriteMethod() == null) {
                log.debug("Agent " + agent.getAddress() + " has no setter for property " + name);
                continue;
            }
            try {
                Object value = valueFromXMLElement(element, info.getPropertyClass());
                ObjectIntrospector.setProperty(agent, name, value, info.getWriteMethod().getParameterTypes()[0]);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getTargetException() != null ? e.getTargetException() : e;
                log.error("Unable to set property " + name + " of agent " + agent.getAddress() + ": " + cause, cause);
            } catch (Exception e) {
                log.error("Unable to set property " + name + " of agent " + agent.getAddress() + ": " + e, e);
            }
        }
    }

    /**
     * Reads a value written by OPALGenerator.
     *
     * @param element the element holding the value
     * @param declaredType the type expected, used when the element has no class attribute
     */
    private static Object valueFromXMLElement(Element element, Class declaredType) throws Exception {
        String className = element.getAttributeValue(OPALGenerator.CLASS_ATTRIBUTE);
        Class type = declaredType;
        if (className != null) {
            type = ObjectIntrospector.loadClass(className);
            if (type == null) {
                throw new ClassNotFoundException(className);
            }
        }
        if (type == null || type == Object.class) {
            // Nothing says what it is: text, or nothing at all.
            if (element.getChildren().isEmpty() && element.getContent().size() > 0) {
                return textOf(element);
            }
            if (element.getChildren().isEmpty()) {
                return null;
            }
            type = Object.class;
        }
        type = ObjectIntrospector.wrapperOf(type);
        if (OPALGenerator.isSimple(type)) {
            String text = type == String.class ? textOf(element) : element.getTextTrim();
            return ObjectIntrospector.convert(text, type);
        }
        if (AgentAddress.class.isAssignableFrom(type)) {
            return addressFromXMLElement(element);
        }
        if (Collection.class.isAssignableFrom(type)) {
            Collection collection = (Collection) newInstance(type, Vector.class);
            List items = element.getChildren(OPALGenerator.ITEM_ELEMENT);
            for (int i = 0; i < items.size(); i++) {
                collection.add(valueFromXMLElement((Element) items.get(i), null));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(type)) {
            Map map = (Map) newInstance(type, Hashtable.class);
            List entries = element.getChildren(OPALGenerator.ENTRY_ELEMENT);
            for (int i = 0; i < entries.size(); i++) {
                Element entry = (Element) entries.get(i);
                Element key = entry.getChild(OPALGenerator.KEY_ELEMENT);
                Element value = entry.getChild(OPALGenerator.VALUE_ELEMENT);
                if (key != null) {
                    Object keyValue = valueFromXMLElement(key, null);
                    Object valueValue = value == null ? null : valueFromXMLElement(value, null);
                    if (keyValue != null && (valueValue != null || !(map instanceof Hashtable))) {
                        map.put(keyValue, valueValue);
                    }
                }
            }
            return map;
        }
        Object bean = newInstance(type, null);
        Element properties = element.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (properties != null) {
            setBeanProperties(bean, properties.getChildren());
        } else if (bean instanceof FileProperty) {
            // Older networks hold the file properties of formatters and providers as plain paths.
            ((FileProperty) bean).setSource(element.getTextTrim());
        }
        return bean;
    }

    /**
     * Sets the properties of a bean: in the order of its getPropertyNames() if it has one, else
     * in the order of the elements.
     */
    private static void setBeanProperties(Object bean, List propertyElements) {
        if (bean instanceof Agent) {
            Element address = findElement(propertyElements, OPALGenerator.ADDRESS_ELEMENT);
            AgentAddress agentAddress = address == null ? null : addressFromXMLElement(address);
            if (agentAddress != null) {
                ((Agent) bean).setAddress(agentAddress);
            }
            setAgentProperties((Agent) bean, propertyElements);
            return;
        }
        List names = ObjectIntrospector.getDeclaredPropertyNames(bean);
        List ordered = new ArrayList();
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                Element element = findElement(propertyElements, (String) names.get(i));
                if (element != null) {
                    ordered.add(element);
                }
            }
        } else {
            ordered.addAll(propertyElements);
        }
        for (int i = 0; i < ordered.size(); i++) {
            Element element = (Element) ordered.get(i);
            PropertyAccessInfo info = ObjectIntrospector.getAccessor(bean.getClass(), element.getName());
            if (info == null || info.getWriteMethod() == null) {
                log.debug(bean.getClass().getName() + " has no setter for property " + element.getName());
                continue;
            }
            try {
                Object value = valueFromXMLElement(element, info.getPropertyClass());
                ObjectIntrospector.setProperty(bean, element.getName(), value,
                        info.getWriteMethod().getParameterTypes()[0]);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getTargetException() != null ? e.getTargetException() : e;
                log.error("Unable to set property " + element.getName() + " of " + bean.getClass().getName() + ": "
                        + cause, cause);
            } catch (Exception e) {
                log.error("Unable to set property " + element.getName() + " of " + bean.getClass().getName() + ": "
                        + e, e);
            }
        }
    }

    /**
     * Reads an address element: Properties with Name, ClassName and DomainName.
     */
    private static AgentAddress addressFromXMLElement(Element address) {
        if (address == null) {
            return null;
        }
        Element properties = address.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (properties == null) {
            return null;
        }
        return new AgentAddress(trimmed(properties.getChildText("Name")),
                trimmed(properties.getChildText("ClassName")), trimmed(properties.getChildText("DomainName")));
    }

    /**
     * Creates an agent of a class with its no-arg constructor.
     *
     * @return the agent, or null if the class is unknown or not a usable agent class
     */
    static Agent instantiate(String className) {
        Class type = ObjectIntrospector.loadClass(className == null ? null : className.trim());
        if (type == null || !Agent.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        try {
            Constructor constructor = type.getConstructor(new Class[0]);
            return (Agent) constructor.newInstance(new Object[0]);
        } catch (InvocationTargetException e) {
            log.error("Unable to create an agent of class " + className + ": " + e.getTargetException(),
                    e.getTargetException());
            return null;
        } catch (Exception e) {
            log.error("Unable to create an agent of class " + className + ": " + e);
            return null;
        } catch (LinkageError e) {
            log.error("Unable to create an agent of class " + className + ": " + e);
            return null;
        }
    }

    /**
     * Creates an object of a type with its no-arg constructor; an interface or abstract type is
     * replaced by the given default class.
     */
    private static Object newInstance(Class type, Class defaultClass) throws Exception {
        Class concrete = type;
        if ((type.isInterface() || Modifier.isAbstract(type.getModifiers())) && defaultClass != null
                && type.isAssignableFrom(defaultClass)) {
            concrete = defaultClass;
        }
        Constructor constructor = concrete.getConstructor(new Class[0]);
        return constructor.newInstance(new Object[0]);
    }

    /**
     * Finds the element of a property, whatever the case of the first letter of its name.
     */
    private static Element findElement(List elements, String name) {
        String capitalized = ObjectIntrospector.capitalize(name);
        for (int i = 0; i < elements.size(); i++) {
            Object o = elements.get(i);
            if (o instanceof Element) {
                String elementName = ((Element) o).getName();
                if (elementName.equals(name) || ObjectIntrospector.capitalize(elementName).equals(capitalized)) {
                    return (Element) o;
                }
            }
        }
        return null;
    }

    /**
     * The text of an element; CDATA content (as PolicyConverter writes it) holds XML-escaped
     * text and is unescaped.
     */
    private static String textOf(Element element) {
        List content = element.getContent();
        boolean cdata = false;
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i) instanceof CDATA) {
                cdata = true;
                break;
            }
        }
        String text = element.getText();
        if (cdata) {
            text = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
                    .replaceAll("&apos;", "'").replaceAll("&amp;", "&");
        }
        return text;
    }

    private static String trimmed(String s) {
        return s == null ? null : s.trim();
    }

    private static Locale toLocale(String text) {
        String[] parts = text.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * @return the absolute directory of a file, ending with a separator
     */
    static String directoryOf(String filename) {
        File parent = new File(filename).getAbsoluteFile().getParentFile();
        return withSeparator(parent == null ? "" : parent.getPath());
    }

    /**
     * @return the path ending with a separator
     */
    static String withSeparator(String path) {
        if (path.endsWith(File.separator) || path.endsWith("/")) {
            return path;
        }
        return path + File.separator;
    }
}
