package com.miretra.core.converter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.utils.log.LogManager;

/**
 * Writes agent networks as OPAL XML (the format OPALConverter reads back).
 * <p>
 * Every property an agent names in getPropertyNames() is written as one element through the
 * ObjectIntrospector: null values are left out, Strings, numbers and booleans are written as
 * text, Lists as Item elements and any other object as a bean (a Properties element with one
 * child per bean property). A "class" attribute gives the runtime class when it differs from
 * the getter's declared type.
 */
public class OPALGenerator {

    private static LogManager log = new LogManager(OPALGenerator.class);

    /** Name of the agent list element. */
    public static final String AGENT_LIST_ELEMENT = "MiretraAgentNetworkAgentList";
    /** Name of an agent element. */
    public static final String AGENT_ELEMENT = "Agent";
    /** Name of the element holding the properties of an agent or a bean. */
    public static final String PROPERTIES_ELEMENT = "Properties";
    /** Attribute of an agent's Properties element holding the agent class name. */
    public static final String TYPE_ATTRIBUTE = "Type";
    /** Name of the address property element. */
    public static final String ADDRESS_ELEMENT = "Address";
    /** Name of the element holding the links of an agent. */
    public static final String LISTENS_TO_ELEMENT = "ListensTo";
    /** Name of one link: the agent listens to the messages of the named agent. */
    public static final String LISTEN_ELEMENT = "Listen";
    /** Attribute giving the runtime class of a value. */
    public static final String CLASS_ATTRIBUTE = "class";
    /** Name of the elements of a list value. */
    public static final String ITEM_ELEMENT = "Item";
    /** Name of the entries of a map value. */
    public static final String ENTRY_ELEMENT = "Entry";
    /** Name of the key of a map entry. */
    public static final String KEY_ELEMENT = "Key";
    /** Name of the value of a map entry. */
    public static final String VALUE_ELEMENT = "Value";
    /** Attributes of the agent list naming the top agent of the network. */
    public static final String TOP_AGENT_NAME_ATTRIBUTE = "TopAgentName";
    public static final String TOP_AGENT_CLASS_ATTRIBUTE = "TopAgentClassName";
    public static final String TOP_AGENT_DOMAIN_ATTRIBUTE = "TopAgentDomainName";

    /** Beans nested deeper than this are not written (guards against cycles). */
    private static final int MAX_DEPTH = 32;

    /**
     * Writes the agents of a network with their properties and links. Component agents are left
     * out (they are loaded from their own OPAL files), as are links to agents that are not
     * written. The top agent of the network is written as attributes of the list.
     *
     * @param network the network
     * @return the MiretraAgentNetworkAgentList element
     */
    public static Element networkToXMLElement(NetworkTable network) {
        Element agentList = new Element(AGENT_LIST_ELEMENT);
        if (network == null) {
            return agentList;
        }
        AgentAddress topAgent = network.getTopAgent();
        if (topAgent != null) {
            setTopAgentAttributes(agentList, topAgent);
        }
        List all = network.getAllAgents();
        List written = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            Agent agent = (Agent) all.get(i);
            if (!agent.isComponentAgent()) {
                written.add(agent);
            }
        }
        List ordered = getOrderedAgents((Agent[]) written.toArray(new Agent[written.size()]));
        for (int i = 0; i < ordered.size(); i++) {
            Agent agent = (Agent) ordered.get(i);
            Element agentElement = new Element(AGENT_ELEMENT);
            Element properties = propertyToXMLElement(agent);
            if (properties != null) {
                agentElement.addContent(properties);
            }
            agentElement.addContent(listensToElement(agent, ordered));
            agentList.addContent(agentElement);
        }
        return agentList;
    }

    /**
     * Writes the properties of an agent, in the order of its getPropertyNames(). An agent that
     * was loaded as an UnknownAgent gives back the properties it was loaded with.
     *
     * @param agent the agent
     * @return the Properties element (attribute Type = the agent class), or null for null
     */
    public static Element propertyToXMLElement(Agent agent) {
        if (agent == null) {
            return null;
        }
        Element unknown = OPALConverter.getUnknownAgentProperties(agent);
        if (unknown != null) {
            Element properties = (Element) unknown.clone();
            properties.removeChild(ADDRESS_ELEMENT);
            properties.addContent(0, addressToXMLElement(ADDRESS_ELEMENT, agent.getAddress()));
            return properties;
        }
        Element properties = new Element(PROPERTIES_ELEMENT);
        properties.setAttribute(TYPE_ATTRIBUTE, agent.getClass().getName());
        writeBeanProperties(properties, agent, new IdentityHashMap(), 0);
        return properties;
    }

    /**
     * Orders agents for output: by domain name, then by agent name, then by class name.
     *
     * @param agents the agents (null entries are dropped)
     * @return a new List of the agents in that order
     */
    public static List getOrderedAgents(Agent[] agents) {
        List ordered = new ArrayList();
        if (agents == null) {
            return ordered;
        }
        for (int i = 0; i < agents.length; i++) {
            if (agents[i] != null) {
                ordered.add(agents[i]);
            }
        }
        Collections.sort(ordered, new Comparator() {
            public int compare(Object o1, Object o2) {
                AgentAddress a1 = ((Agent) o1).getAddress();
                AgentAddress a2 = ((Agent) o2).getAddress();
                int result = compareText(a1 == null ? null : a1.getDomainName(), a2 == null ? null : a2.getDomainName());
                if (result == 0) {
                    result = compareText(a1 == null ? null : a1.getName(), a2 == null ? null : a2.getName());
                }
                if (result == 0) {
                    result = compareText(a1 == null ? null : a1.getClassName(), a2 == null ? null : a2.getClassName());
                }
                return result;
            }
        });
        return ordered;
    }

    /**
     * Writes the address of an agent: Properties with Name, ClassName and DomainName.
     */
    static Element addressToXMLElement(String elementName, AgentAddress address) {
        Element element = new Element(elementName);
        Element properties = new Element(PROPERTIES_ELEMENT);
        properties.addContent(new Element("Name").setText(text(address == null ? null : address.getName())));
        properties.addContent(new Element("ClassName").setText(text(address == null ? null : address.getClassName())));
        properties.addContent(new Element("DomainName").setText(text(address == null ? null : address.getDomainName())));
        element.addContent(properties);
        return element;
    }

    /**
     * Writes the top agent attributes of an agent list.
     */
    static void setTopAgentAttributes(Element agentList, AgentAddress topAgent) {
        agentList.setAttribute(TOP_AGENT_NAME_ATTRIBUTE, text(topAgent.getName()));
        agentList.setAttribute(TOP_AGENT_CLASS_ATTRIBUTE, text(topAgent.getClassName()));
        agentList.setAttribute(TOP_AGENT_DOMAIN_ATTRIBUTE, text(topAgent.getDomainName()));
    }

    /**
     * Writes whom an agent listens to: one Listen per message of another written agent that the
     * agent receives, sorted by agent and message.
     */
    private static Element listensToElement(Agent agent, List writtenAgents) {
        Element listensTo = new Element(LISTENS_TO_ELEMENT);
        for (int i = 0; i < writtenAgents.size(); i++) {
            Agent other = (Agent) writtenAgents.get(i);
            Vector messages = other.getOutboundMessagesTo(agent);
            if (messages == null || messages.isEmpty()) {
                continue;
            }
            List names = new ArrayList();
            for (int j = 0; j < messages.size(); j++) {
                MessageContent message = (MessageContent) messages.get(j);
                if (message != null && !names.contains(message.getClass().getName())) {
                    names.add(message.getClass().getName());
                }
            }
            Collections.sort(names);
            AgentAddress address = other.getAddress();
            for (int j = 0; j < names.size(); j++) {
                Element listen = new Element(LISTEN_ELEMENT);
                listen.setAttribute("name", text(address.getName()));
                listen.setAttribute("className", text(address.getClassName()));
                listen.setAttribute("domainName", text(address.getDomainName()));
                listen.setAttribute("message", (String) names.get(j));
                listensTo.addContent(listen);
            }
        }
        return listensTo;
    }

    /**
     * Writes the properties of an object as children of an element: the names of its
     * getPropertyNames() in that order, or else every get/set pair.
     */
    private static void writeBeanProperties(Element parent, Object bean, Map path, int depth) {
        if (depth > MAX_DEPTH) {
            log.warn("Properties of " + bean.getClass().getName() + " nested too deeply; not written");
            return;
        }
        path.put(bean, Boolean.TRUE);
        Map properties = ObjectIntrospector.getObjectPropertiesMap(bean);
        for (Iterator iterator = properties.values().iterator(); iterator.hasNext();) {
            PropertyAccessInfo info = (PropertyAccessInfo) iterator.next();
            Object value;
            try {
                value = info.getReadMethod().invoke(bean, new Object[0]);
            } catch (InvocationTargetException e) {
                log.warn("Cannot read property " + info.getPropertyName() + " of " + describe(bean) + ": "
                        + e.getTargetException());
                continue;
            } catch (Exception e) {
                log.warn("Cannot read property " + info.getPropertyName() + " of " + describe(bean) + ": " + e);
                continue;
            }
            if (value == null) {
                continue;
            }
            if (path.containsKey(value)) {
                log.warn("Property " + info.getPropertyName() + " of " + describe(bean) + " refers back to its owner; not written");
                continue;
            }
            Element element = valueToXMLElement(info.getPropertyName(), value, info.getPropertyClass(), path, depth + 1);
            if (element != null) {
                parent.addContent(element);
            }
        }
        path.remove(bean);
    }

    /**
     * Writes one value as an element of the given name.
     *
     * @param declaredType the type the reader will expect, or null if it expects nothing (then
     *            the class is always written)
     */
    private static Element valueToXMLElement(String name, Object value, Class declaredType, Map path, int depth) {
        Element element = new Element(name);
        if (value == null) {
            return element;
        }
        Class type = value.getClass();
        if (declaredType == null || !ObjectIntrospector.wrapperOf(declaredType).equals(type)) {
            element.setAttribute(CLASS_ATTRIBUTE, type.getName());
        }
        if (isSimple(type)) {
            element.setText(value instanceof Enum ? ((Enum) value).name() : value.toString());
        } else if (value instanceof AgentAddress) {
            Element address = addressToXMLElement(name, (AgentAddress) value);
            address.setAttribute(CLASS_ATTRIBUTE, type.getName());
            if (declaredType != null && declaredType.equals(type)) {
                address.removeAttribute(CLASS_ATTRIBUTE);
            }
            return address;
        } else if (value instanceof Collection) {
            for (Iterator iterator = ((Collection) value).iterator(); iterator.hasNext();) {
                Object item = iterator.next();
                if (item != null && path.containsKey(item)) {
                    continue;
                }
                Element itemElement = valueToXMLElement(ITEM_ELEMENT, item, null, path, depth + 1);
                if (itemElement != null) {
                    element.addContent(itemElement);
                }
            }
        } else if (value instanceof Map) {
            List keys = new ArrayList(((Map) value).keySet());
            sortIfComparable(keys);
            for (int i = 0; i < keys.size(); i++) {
                Object key = keys.get(i);
                Object entryValue = ((Map) value).get(key);
                if (path.containsKey(key) || path.containsKey(entryValue)) {
                    continue;
                }
                Element keyElement = valueToXMLElement(KEY_ELEMENT, key, null, path, depth + 1);
                Element valueElement = valueToXMLElement(VALUE_ELEMENT, entryValue, null, path, depth + 1);
                if (keyElement == null || valueElement == null) {
                    continue;
                }
                Element entry = new Element(ENTRY_ELEMENT);
                entry.addContent(keyElement);
                entry.addContent(valueElement);
                element.addContent(entry);
            }
        } else if (type.isArray()) {
            log.warn("Array property " + name + " is not written");
            return null;
        } else {
            Element properties = new Element(PROPERTIES_ELEMENT);
            writeBeanProperties(properties, value, path, depth);
            element.addContent(properties);
        }
        return element;
    }

    /**
     * @return true for values written as text: Strings, numbers, booleans, characters, enums
     */
    static boolean isSimple(Class type) {
        Class wrapper = ObjectIntrospector.wrapperOf(type);
        return wrapper == String.class || Number.class.isAssignableFrom(wrapper) && wrapper.getName().startsWith("java.lang.")
                || wrapper == Boolean.class || wrapper == Character.class || wrapper.isEnum();
    }

    private static void sortIfComparable(List keys) {
        for (int i = 0; i < keys.size(); i++) {
            if (!(keys.get(i) instanceof Comparable)) {
                return;
            }
        }
        try {
            Object[] array = keys.toArray();
            Arrays.sort(array);
            keys.clear();
            keys.addAll(Arrays.asList(array));
        } catch (ClassCastException e) {
            // mixed key types: keep the map's order
        }
    }

    private static String describe(Object bean) {
        if (bean instanceof Agent) {
            return "agent " + ((Agent) bean).getAddress();
        }
        return bean.getClass().getName();
    }

    private static int compareText(String s1, String s2) {
        return text(s1).compareTo(text(s2));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
