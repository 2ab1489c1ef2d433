package com.miretra.core.converter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

import com.miretra.core.agents.FilePropertyInterface;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.exceptions.OPALParseException;
import com.miretra.templates.FileTemplateProperty;
import com.miretra.utils.log.LogManager;

/**
 * Networks that extend (inherit from) another OPAL network.
 * <p>
 * The agent list of an extending OPAL carries the attributes ExtendedOpal (file name of the
 * parent), ExtendedPath (relative path to the parent's directory, from the extending file's
 * directory or, when IsLibrary is true, from the component library) and IsLibrary. It holds only
 * what differs from the parent: agents the parent does not have, and for the parent's agents the
 * Address plus the property elements (and the ListensTo element) that changed. Agents of the
 * parent that were deleted are listed in a DeletedAgents element. Loading merges the parent's
 * agents (with their relative file paths made relative to the extending network) with these
 * differences; saving computes them again against the parent as loaded.
 */
public class OPALInheritanceProcessor {

    private static LogManager log = new LogManager(OPALInheritanceProcessor.class);

    /** Attribute of the agent list: file name of the parent network. */
    public static final String EXTENDED_OPAL_ATTRIBUTE = "ExtendedOpal";
    /** Attribute of the agent list: relative path to the directory of the parent network. */
    public static final String EXTENDED_PATH_ATTRIBUTE = "ExtendedPath";
    /** Attribute of the agent list: true if the path is relative to the component library. */
    public static final String IS_LIBRARY_ATTRIBUTE = "IsLibrary";
    /** Element of the agent list listing the parent's agents that were deleted. */
    public static final String DELETED_AGENTS_ELEMENT = "DeletedAgents";
    /** One deleted agent (attributes name, className, domainName). */
    public static final String DELETED_AGENT_ELEMENT = "DeletedAgent";

    /** Parents nested deeper than this are taken for a cycle. */
    private static final int MAX_PARENTS = 16;

    private static final OPALInheritanceProcessor instance = new OPALInheritanceProcessor();

    /** The properties of a new agent, by class name. */
    private static final Map defaultProperties = new HashMap();

    /**
     * @return the shared instance
     */
    public static OPALInheritanceProcessor getInstance() {
        return instance;
    }

    /**
     * Gets the directory of the parent network an agent was inherited from.
     *
     * @param agent an agent
     * @return the absolute directory of the parent network if the agent comes from the parent of
     *         an extended network, else null
     */
    public static String getParentNetworkDirectory(Agent agent) {
        ExtendedNetworkInfo info = getExtendedInfo(agent);
        if (info == null || findBaseAgent(info, agent) == null) {
            return null;
        }
        return info.getParentDirectory();
    }

    /**
     * Adds to a locations element the AgentVisualization entries of the parent network for the
     * agents it has no entry for.
     *
     * @param locations the network's own locations element, changed in place
     * @param baseLocations the parent's locations element, may be null
     */
    public static void mergeNetworkLocations(Element locations, Element baseLocations) {
        if (locations == null || baseLocations == null) {
            return;
        }
        Set keys = new HashSet();
        List own = locations.getChildren("AgentVisualization");
        for (int i = 0; i < own.size(); i++) {
            keys.add(locationKey((Element) own.get(i)));
        }
        List base = baseLocations.getChildren("AgentVisualization");
        for (int i = 0; i < base.size(); i++) {
            Element entry = (Element) base.get(i);
            if (keys.add(locationKey(entry))) {
                locations.addContent((Element) entry.clone());
            }
        }
    }

    /**
     * Reduces an agent list to what differs from the parent network and marks it as extending
     * the parent. Agents the parent does not have are kept whole; for the parent's agents only
     * the Address, the changed property elements and a changed ListensTo element are kept, and
     * agents without changes are removed. The parent's agents missing from the list are written
     * in a DeletedAgents element. The comparison is the same whichever network is saved; the two
     * flags only tell the callers apart.
     *
     * @param agentList the full agent list of the network, changed in place
     * @param baseAgentList the parent's agent list (ExtendedNetworkInfo.getAgentElement()), may
     *            be null
     * @param extendedPath relative path to the parent's directory
     * @param extendedOpal file name of the parent
     * @param isLibrary true if the path is relative to the component library
     * @param topAgent the top agent of the network, written to the list when not null
     * @param mainNetwork true when the main network is saved
     * @param resaving true when a network loaded as an extended network is saved again
     */
    public static void saveForInheritedAgents(Element agentList, Element baseAgentList, String extendedPath,
                                              String extendedOpal, boolean isLibrary, Agent topAgent,
                                              boolean mainNetwork, boolean resaving) {
        if (agentList == null) {
            return;
        }
        agentList.removeChildren(DELETED_AGENTS_ELEMENT);
        if (baseAgentList != null) {
            Map base = agentsByKey(baseAgentList);
            Set present = new HashSet();
            List agents = new ArrayList(agentList.getChildren(OPALGenerator.AGENT_ELEMENT));
            for (int i = 0; i < agents.size(); i++) {
                Element agent = (Element) agents.get(i);
                String key = agentKey(OPALConverter.createAgentAddress(agent));
                present.add(key);
                Element baseAgent = (Element) base.get(key);
                if (baseAgent != null && reduceToDifferences(agent, baseAgent)) {
                    agentList.removeContent(agent);
                }
            }
            Element deleted = new Element(DELETED_AGENTS_ELEMENT);
            for (Iterator iterator = base.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                if (!present.contains(key)) {
                    AgentAddress address = OPALConverter.createAgentAddress((Element) base.get(key));
                    Element entry = new Element(DELETED_AGENT_ELEMENT);
                    entry.setAttribute("name", text(address.getName()));
                    entry.setAttribute("className", text(address.getClassName()));
                    entry.setAttribute("domainName", text(address.getDomainName()));
                    deleted.addContent(entry);
                }
            }
            if (!deleted.getChildren().isEmpty()) {
                agentList.addContent(deleted);
            }
        }
        agentList.setAttribute(EXTENDED_OPAL_ATTRIBUTE, text(extendedOpal));
        agentList.setAttribute(EXTENDED_PATH_ATTRIBUTE, text(extendedPath));
        agentList.setAttribute(IS_LIBRARY_ATTRIBUTE, String.valueOf(isLibrary));
        if (topAgent != null && topAgent.getAddress() != null) {
            OPALGenerator.setTopAgentAttributes(agentList, topAgent.getAddress());
        }
    }

    /**
     * Rewrites a file property so that its source, relative to <code>oldDirectory</code>, becomes
     * relative to <code>newDirectory</code>. Library copies and absolute paths are left alone.
     *
     * @param newDirectory the directory the path must become relative to
     * @param oldDirectory the directory the path is relative to now
     * @param fileProperty a file property with a Source property
     */
    public static void updateFilePropertyPath(String newDirectory, String oldDirectory, FilePropertyInterface fileProperty) {
        if (fileProperty == null || fileProperty.getIsLibraryCopy() || newDirectory == null || oldDirectory == null) {
            return;
        }
        try {
            Object source = ObjectIntrospector.getProperty(fileProperty, "Source");
            String moved = movePath(source == null ? null : source.toString(), oldDirectory, newDirectory);
            if (moved != null) {
                ObjectIntrospector.setProperty(fileProperty, "Source", moved);
            }
        } catch (InvocationTargetException e) {
            log.warn("Unable to update the path of " + fileProperty + ": " + e.getMessage());
        }
    }

    /**
     * Removes from an element the children equal to a child of the same name in the parent's
     * element, so that only the differences remain (network defaults, locations).
     *
     * @param element the network's own element, changed in place
     * @param baseElement the parent's element, may be null
     */
    public static void updateForInherited(Element element, Element baseElement) {
        if (element == null || baseElement == null) {
            return;
        }
        List children = new ArrayList(element.getChildren());
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            List candidates = baseElement.getChildren(child.getName());
            for (int j = 0; j < candidates.size(); j++) {
                if (equal(child, (Element) candidates.get(j))) {
                    element.removeContent(child);
                    break;
                }
            }
        }
    }

    /**
     * Rewrites the file template properties of a collection so that their paths, relative to
     * <code>oldDirectory</code>, become relative to <code>newDirectory</code>.
     *
     * @param templateProperties the template properties of an agent
     * @param newDirectory the directory the paths must become relative to
     * @param oldDirectory the directory the paths are relative to now
     */
    public static void updateTemplateRelativePaths(Collection templateProperties, String newDirectory, String oldDirectory) {
        if (templateProperties == null || newDirectory == null || oldDirectory == null) {
            return;
        }
        for (Iterator iterator = templateProperties.iterator(); iterator.hasNext();) {
            Object property = iterator.next();
            if (!(property instanceof FileTemplateProperty)) {
                continue;
            }
            String moved = movePath(((FileTemplateProperty) property).getValue(), oldDirectory, newDirectory);
            if (moved == null) {
                continue;
            }
            try {
                ObjectIntrospector.setProperty(property, "Value", moved);
            } catch (InvocationTargetException e) {
                log.warn("Unable to update the path of template property " + property + ": " + e.getMessage());
            }
        }
    }

    /**
     * Tells whether a file-valued property of an agent still refers to the file the parent
     * network gave it (then the file belongs to the parent and must be saved under a new name).
     *
     * @param propertyName the property, for example "SynonymTable" or "TemplateInfo"
     * @param value the value whose Source is compared (a file property, a synonym table, ...)
     * @param agent the agent
     * @return true if the agent is inherited and the parent's value of the property has the
     *         same source
     */
    public boolean refersToParentProperty(String propertyName, Object value, Agent agent) {
        ExtendedNetworkInfo info = getExtendedInfo(agent);
        Element baseAgent = info == null ? null : findBaseAgent(info, agent);
        if (baseAgent == null || value == null || propertyName == null) {
            return false;
        }
        Element baseProperties = baseAgent.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        Element baseValue = baseProperties == null ? null
                : baseProperties.getChild(ObjectIntrospector.capitalize(propertyName));
        if (baseValue == null) {
            return false;
        }
        String baseSource;
        Element beanProperties = baseValue.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (beanProperties != null) {
            baseSource = beanProperties.getChildTextTrim("Source");
        } else {
            baseSource = baseValue.getTextTrim();
        }
        String source;
        if (value instanceof String) {
            source = (String) value;
        } else {
            try {
                Object s = ObjectIntrospector.getProperty(value, "Source");
                source = s == null ? null : s.toString();
            } catch (InvocationTargetException e) {
                return false;
            }
        }
        return baseSource != null && source != null && normalizePath(baseSource).equals(normalizePath(source));
    }

    /**
     * Tells whether an agent is inherited from the parent network without any change of its
     * properties (the SDK then shows its name in an inherited font).
     *
     * @param agent an agent
     * @return true if the agent's properties are those of the parent's agent
     */
    public boolean usingInheritedProperties(Agent agent) {
        ExtendedNetworkInfo info = getExtendedInfo(agent);
        Element baseAgent = info == null ? null : findBaseAgent(info, agent);
        if (baseAgent == null) {
            return false;
        }
        Element current = OPALGenerator.propertyToXMLElement(agent);
        Element base = baseAgent.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (current == null || base == null) {
            return false;
        }
        // Only the property elements count, not the Type attribute.
        List children = current.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            if (!child.getName().equals(OPALGenerator.ADDRESS_ELEMENT) && !sameAsBase(child, base)) {
                return false;
            }
        }
        List baseChildren = base.getChildren();
        for (int i = 0; i < baseChildren.size(); i++) {
            if (current.getChild(((Element) baseChildren.get(i)).getName()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if an agent list extends another network
     */
    static boolean isExtended(Element agentList) {
        String opal = agentList.getAttributeValue(EXTENDED_OPAL_ATTRIBUTE);
        return opal != null && opal.trim().length() > 0;
    }

    /**
     * Merges an extending agent list with its parent (and the parent's own parents).
     *
     * @param agentList the extending agent list
     * @param directory the directory of the extending network
     * @param infoHolder receives the ExtendedNetworkInfo of the network at index 0
     * @return the merged, complete agent list
     * @throws OPALParseException if a parent cannot be read
     */
    static Element resolveExtendedNetwork(Element agentList, String directory, ExtendedNetworkInfo[] infoHolder)
            throws OPALParseException {
        return resolve(agentList, directory, infoHolder, 0);
    }

    /**
     * Merges a network's own element over the parent's: every child of the own element
     * replaces the parent's child of the same name.
     *
     * @return a new element, or the one that is not null, or null
     */
    static Element mergeElements(Element base, Element own) {
        if (base == null) {
            return own;
        }
        Element merged = (Element) base.clone();
        if (own == null) {
            return merged;
        }
        List children = own.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            Element old = merged.getChild(child.getName());
            if (old != null) {
                int index = merged.indexOf(old);
                merged.removeContent(old);
                merged.addContent(index, (Element) child.clone());
            } else {
                merged.addContent((Element) child.clone());
            }
        }
        return merged;
    }

    private static Element resolve(Element agentList, String directory, ExtendedNetworkInfo[] infoHolder, int depth)
            throws OPALParseException {
        if (depth > MAX_PARENTS) {
            throw new OPALParseException("Too many levels of extended networks (a network extends itself?)");
        }
        String opal = agentList.getAttributeValue(EXTENDED_OPAL_ATTRIBUTE).trim();
        String path = text(agentList.getAttributeValue(EXTENDED_PATH_ATTRIBUTE)).trim();
        boolean library = "true".equalsIgnoreCase(agentList.getAttributeValue(IS_LIBRARY_ATTRIBUTE));
        String baseDirectory = library ? RunParameters.getComponentDirectory() : directory;
        File parentDirectoryFile = new File(path);
        if (!parentDirectoryFile.isAbsolute()) {
            parentDirectoryFile = new File(baseDirectory, path);
        }
        File parentFile = new File(parentDirectoryFile, opal);
        String parentPath = Paths.get(parentFile.getAbsolutePath()).normalize().toString();
        String parentDirectory = OPALConverter.directoryOf(parentPath);

        Document document = OPALConverter.openOpal(parentPath);
        Element root = document.getRootElement();
        Element parentList = root.getChild(OPALGenerator.AGENT_LIST_ELEMENT);
        if (parentList == null) {
            throw new OPALParseException("No agent list in " + parentPath);
        }
        parentList = (Element) parentList.clone();
        OPALConverter.backwardCompatabilityUpdates(parentList);
        Element parentDefaults = root.getChild(OPALConverter.DEFAULTS_ELEMENT);
        parentDefaults = parentDefaults == null ? null : (Element) parentDefaults.clone();
        Element parentLocations = root.getChild(OPALConverter.LOCATIONS_ELEMENT);
        parentLocations = parentLocations == null ? null : (Element) parentLocations.clone();

        if (isExtended(parentList)) {
            ExtendedNetworkInfo[] grandParent = new ExtendedNetworkInfo[1];
            parentList = resolve(parentList, parentDirectory, grandParent, depth + 1);
            parentDefaults = mergeElements(grandParent[0].getParserParameters(), parentDefaults);
            if (parentLocations == null) {
                parentLocations = grandParent[0].getLocationsElement();
            } else {
                mergeNetworkLocations(parentLocations, grandParent[0].getLocationsElement());
            }
        }
        rewritePaths(parentList, parentDirectory, directory);

        // The base: the parent as this network sees it.
        Element base = (Element) parentList.clone();
        base.removeChildren(DELETED_AGENTS_ELEMENT);
        base.removeAttribute(EXTENDED_OPAL_ATTRIBUTE);
        base.removeAttribute(EXTENDED_PATH_ATTRIBUTE);
        base.removeAttribute(IS_LIBRARY_ATTRIBUTE);

        // The merge: the parent's agents, less the deleted ones, changed by this network's
        // elements, then this network's new agents.
        Set deleted = new HashSet();
        Element deletedAgents = agentList.getChild(DELETED_AGENTS_ELEMENT);
        if (deletedAgents != null) {
            List entries = deletedAgents.getChildren();
            for (int i = 0; i < entries.size(); i++) {
                Element entry = (Element) entries.get(i);
                deleted.add(agentKey(new AgentAddress(entry.getAttributeValue("name"),
                        entry.getAttributeValue("className"), entry.getAttributeValue("domainName"))));
            }
            base.addContent((Element) deletedAgents.clone());
        }
        Map parentAgents = agentsByKey(base);
        Map ownAgents = agentsByKey(agentList);
        Element merged = new Element(OPALGenerator.AGENT_LIST_ELEMENT);
        copyTopAgent(base, merged);
        copyTopAgent(agentList, merged);
        for (Iterator iterator = parentAgents.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            if (deleted.contains(key)) {
                continue;
            }
            Element parentAgent = (Element) parentAgents.get(key);
            Element ownAgent = (Element) ownAgents.get(key);
            merged.addContent(ownAgent == null ? (Element) parentAgent.clone() : mergeAgent(parentAgent, ownAgent));
        }
        for (Iterator iterator = ownAgents.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            if (!parentAgents.containsKey(key)) {
                merged.addContent((Element) ((Element) ownAgents.get(key)).clone());
            }
        }
        infoHolder[0] = new ExtendedNetworkInfo(base, parentDefaults, parentLocations, path, opal, library,
                parentDirectory);
        return merged;
    }

    /**
     * Merges the elements an extending network gives for one of the parent's agents over the
     * parent's agent element.
     */
    private static Element mergeAgent(Element parentAgent, Element ownAgent) {
        Element merged = (Element) parentAgent.clone();
        Element ownProperties = ownAgent.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (ownProperties != null) {
            Element properties = merged.getChild(OPALGenerator.PROPERTIES_ELEMENT);
            if (properties == null) {
                properties = new Element(OPALGenerator.PROPERTIES_ELEMENT);
                merged.addContent(0, properties);
            }
            String type = ownProperties.getAttributeValue(OPALGenerator.TYPE_ATTRIBUTE);
            if (type != null) {
                properties.setAttribute(OPALGenerator.TYPE_ATTRIBUTE, type);
            }
            Element mergedProperties = mergeElements(properties, ownProperties);
            int index = merged.indexOf(properties);
            merged.removeContent(properties);
            merged.addContent(index, mergedProperties);
        }
        Element ownLinks = ownAgent.getChild(OPALGenerator.LISTENS_TO_ELEMENT);
        if (ownLinks != null) {
            merged.removeChildren(OPALGenerator.LISTENS_TO_ELEMENT);
            merged.addContent((Element) ownLinks.clone());
        }
        return merged;
    }

    /**
     * Reduces one agent element to its differences with the parent's element.
     *
     * @return true if nothing differs (the element can be dropped)
     */
    private static boolean reduceToDifferences(Element agent, Element baseAgent) {
        Element properties = agent.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        Element baseProperties = baseAgent.getChild(OPALGenerator.PROPERTIES_ELEMENT);
        if (properties != null && baseProperties != null) {
            List children = new ArrayList(properties.getChildren());
            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.get(i);
                if (child.getName().equals(OPALGenerator.ADDRESS_ELEMENT)) {
                    continue;
                }
                if (sameAsBase(child, baseProperties)) {
                    properties.removeContent(child);
                }
            }
        }
        Element links = agent.getChild(OPALGenerator.LISTENS_TO_ELEMENT);
        Element baseLinks = baseAgent.getChild(OPALGenerator.LISTENS_TO_ELEMENT);
        if (sameLinks(links, baseLinks)) {
            agent.removeChildren(OPALGenerator.LISTENS_TO_ELEMENT);
        } else if (links == null) {
            agent.addContent(new Element(OPALGenerator.LISTENS_TO_ELEMENT));
        }
        boolean onlyAddress = properties == null || properties.getChildren().size() == 1
                && properties.getChild(OPALGenerator.ADDRESS_ELEMENT) != null;
        return onlyAddress && agent.getChild(OPALGenerator.LISTENS_TO_ELEMENT) == null;
    }

    /**
     * Compares a property element with the parent's; a property the parent does not write has
     * the value a new agent of the parent's class has.
     */
    private static boolean sameAsBase(Element property, Element baseProperties) {
        Element baseProperty = baseProperties.getChild(property.getName());
        if (baseProperty == null) {
            Element defaults = defaultProperties(baseProperties.getAttributeValue(OPALGenerator.TYPE_ATTRIBUTE));
            baseProperty = defaults == null ? null : defaults.getChild(property.getName());
        }
        return baseProperty != null && equal(property, baseProperty);
    }

    /**
     * @return the properties a new agent of a class is written with, or null if the class is
     *         unknown
     */
    private static Element defaultProperties(String className) {
        if (className == null) {
            return null;
        }
        synchronized (defaultProperties) {
            if (defaultProperties.containsKey(className)) {
                return (Element) defaultProperties.get(className);
            }
            Element properties = null;
            Agent agent = OPALConverter.instantiate(className);
            if (agent != null) {
                properties = OPALGenerator.propertyToXMLElement(agent);
            }
            defaultProperties.put(className, properties);
            return properties;
        }
    }

    private static boolean sameLinks(Element links, Element baseLinks) {
        boolean empty = links == null || links.getChildren().isEmpty();
        boolean baseEmpty = baseLinks == null || baseLinks.getChildren().isEmpty();
        if (empty || baseEmpty) {
            return empty == baseEmpty;
        }
        return equal(links, baseLinks);
    }

    /**
     * Makes the relative file paths of a parent's agents (Source and Directory of file-valued
     * properties that are not library copies) relative to the extending network's directory.
     */
    private static void rewritePaths(Element agentList, String fromDirectory, String toDirectory) {
        if (samePath(fromDirectory, toDirectory)) {
            return;
        }
        List agents = agentList.getChildren(OPALGenerator.AGENT_ELEMENT);
        for (int i = 0; i < agents.size(); i++) {
            List fileValues = new ArrayList();
            Iterator descendants = ((Element) agents.get(i)).getDescendants(new ElementFilter());
            while (descendants.hasNext()) {
                Element element = (Element) descendants.next();
                boolean file = element.getChild("Source") != null
                        || element.getChild("Directory") != null && element.getChild("Name") != null;
                if (file && !"true".equalsIgnoreCase(element.getChildTextTrim("IsLibraryCopy"))) {
                    fileValues.add(element);
                }
            }
            for (int j = 0; j < fileValues.size(); j++) {
                Element value = (Element) fileValues.get(j);
                Element source = value.getChild("Source");
                if (source != null) {
                    String moved = movePath(source.getTextTrim(), fromDirectory, toDirectory);
                    if (moved != null) {
                        source.setText(moved);
                    }
                }
                Element directory = value.getChild("Directory");
                if (directory != null && !new File(directory.getTextTrim()).isAbsolute()) {
                    directory.setText(relativePath(toDirectory,
                            new File(fromDirectory, directory.getTextTrim()).getPath()));
                }
            }
        }
    }

    /**
     * Makes a path relative to one directory relative to another.
     *
     * @return the new relative path, or null if the path is empty or absolute
     */
    private static String movePath(String path, String oldDirectory, String newDirectory) {
        if (path == null || path.trim().length() == 0 || new File(path.trim()).isAbsolute()) {
            return null;
        }
        return relativePath(newDirectory, new File(oldDirectory, path.trim()).getPath());
    }

    /**
     * @return the path of target relative to the directory (empty for the directory itself),
     *         or the absolute target when there is no relative path
     */
    static String relativePath(String directory, String target) {
        Path from = Paths.get(new File(directory).getAbsolutePath()).normalize();
        Path to = Paths.get(new File(target).getAbsolutePath()).normalize();
        try {
            return from.relativize(to).toString();
        } catch (IllegalArgumentException e) {
            return to.toString();
        }
    }

    private static boolean samePath(String a, String b) {
        return Paths.get(new File(a).getAbsolutePath()).normalize().equals(Paths.get(new File(b).getAbsolutePath()).normalize());
    }

    private static String normalizePath(String path) {
        String p = path.trim().replace('\\', '/');
        while (p.startsWith("./")) {
            p = p.substring(2);
        }
        return Paths.get(p).normalize().toString().replace('\\', '/');
    }

    private static void copyTopAgent(Element from, Element to) {
        String name = from.getAttributeValue(OPALGenerator.TOP_AGENT_NAME_ATTRIBUTE);
        if (name != null && name.length() > 0) {
            to.setAttribute(OPALGenerator.TOP_AGENT_NAME_ATTRIBUTE, name);
            to.setAttribute(OPALGenerator.TOP_AGENT_CLASS_ATTRIBUTE,
                    text(from.getAttributeValue(OPALGenerator.TOP_AGENT_CLASS_ATTRIBUTE)));
            to.setAttribute(OPALGenerator.TOP_AGENT_DOMAIN_ATTRIBUTE,
                    text(from.getAttributeValue(OPALGenerator.TOP_AGENT_DOMAIN_ATTRIBUTE)));
        }
    }

    /**
     * @return the agent elements of a list by key (name and domain), in list order
     */
    private static Map agentsByKey(Element agentList) {
        Map result = new LinkedHashMap();
        List agents = agentList.getChildren(OPALGenerator.AGENT_ELEMENT);
        for (int i = 0; i < agents.size(); i++) {
            Element agent = (Element) agents.get(i);
            AgentAddress address = OPALConverter.createAgentAddress(agent);
            if (address != null) {
                result.put(agentKey(address), agent);
            }
        }
        return result;
    }

    private static String agentKey(AgentAddress address) {
        if (address == null) {
            return "";
        }
        return text(address.getDomainName()) + "\u0000" + text(address.getName());
    }

    private static String locationKey(Element entry) {
        return text(entry.getAttributeValue("domainName")) + "\u0000" + text(entry.getAttributeValue("name"));
    }

    private static ExtendedNetworkInfo getExtendedInfo(Agent agent) {
        if (agent == null) {
            return null;
        }
        NetworkTable network = agent.getNetworkTable();
        return network == null ? null : network.getExtendedNetworkInfo();
    }

    private static Element findBaseAgent(ExtendedNetworkInfo info, Agent agent) {
        if (info.getAgentElement() == null || agent.getAddress() == null) {
            return null;
        }
        return (Element) agentsByKey(info.getAgentElement()).get(agentKey(agent.getAddress()));
    }

    /**
     * Compares two elements: name, attributes, trimmed text and child elements in order (in any
     * order for the properties of a bean and for links, which have none).
     */
    static boolean equal(Element a, Element b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (!a.getName().equals(b.getName())) {
            return false;
        }
        if (!attributes(a).equals(attributes(b))) {
            return false;
        }
        List childrenA = a.getChildren();
        List childrenB = b.getChildren();
        if (childrenA.size() != childrenB.size()) {
            return false;
        }
        if (childrenA.isEmpty()) {
            return a.getTextTrim().equals(b.getTextTrim());
        }
        if (a.getName().equals(OPALGenerator.PROPERTIES_ELEMENT)
                || a.getName().equals(OPALGenerator.LISTENS_TO_ELEMENT)) {
            List unmatched = new ArrayList(childrenB);
            for (int i = 0; i < childrenA.size(); i++) {
                int j = 0;
                while (j < unmatched.size() && !equal((Element) childrenA.get(i), (Element) unmatched.get(j))) {
                    j++;
                }
                if (j == unmatched.size()) {
                    return false;
                }
                unmatched.remove(j);
            }
            return true;
        }
        for (int i = 0; i < childrenA.size(); i++) {
            if (!equal((Element) childrenA.get(i), (Element) childrenB.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static Map attributes(Element element) {
        Map result = new HashMap();
        List attributes = element.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = (Attribute) attributes.get(i);
            result.put(attribute.getQualifiedName(), attribute.getValue());
        }
        return result;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
