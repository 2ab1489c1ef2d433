package com.miretra.core.io;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.explanation.ExplanationEngine;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.log.LogManager;

/**
 * Presents the results of an actuation as text, object by object, as a result-display
 * configuration says. The configuration is a <code>&lt;DisplayProperties&gt;</code> element whose
 * children describe the objects to show:
 * <pre>
 * &lt;DisplayProperties&gt;
 *   &lt;Object name="Order"&gt;
 *     &lt;Field&gt;&lt;Path value="Customer.Name"/&gt;&lt;Label value="Name"/&gt;&lt;/Field&gt;
 *   &lt;/Object&gt;
 * &lt;/DisplayProperties&gt;
 * </pre>
 * An element of the actuation whose tag is an object's name is shown as the object's name
 * followed by "label: value" lines for its fields (the path leads from the object's element to
 * the field's element, tags compared ignoring case). Without a configuration every element
 * holding other elements is shown that way, with all its text-only descendants as fields.
 */
public class ResultDisplayFormatter implements FormatterInterface {
    private static LogManager log = new LogManager(ResultDisplayFormatter.class);

    private String name = "result display";
    private FileProperty configurationFile = null;

    /**
     * Creates the formatter named "result display" (bean constructor).
     */
    public ResultDisplayFormatter() {
    }

    /** Returns the name the formatter is chosen by. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the configuration file (null for none): absolute, or relative to the working
     * directory, or to the resources directory for a library copy.
     */
    public FileProperty getConfigurationFile() {
        return configurationFile;
    }

    public void setConfigurationFile(FileProperty configurationFile) {
        this.configurationFile = configurationFile;
    }

    /**
     * Builds the default result-display configuration of a network: one Object element for
     * each object agent found below agent (named by its capitalised tag), holding one Field
     * element for each field or leaf reached below it, with its path relative to the object.
     * Fields of nested objects are included down to objectDepth levels of objects (1: only the
     * object's own fields). When no object agent is found, the agent itself is the object.
     *
     * @param agent       the top agent of the network
     * @param objectDepth how many levels of objects one object shows
     * @return a new DisplayProperties element
     */
    public static Element getDefaultConfiguration(Agent agent, int objectDepth) {
        Element configuration = new Element("DisplayProperties");
        if (agent == null) {
            return configuration;
        }
        List objects = new ArrayList();
        findObjects(agent, objects, new HashSet());
        if (objects.isEmpty()) {
            objects.add(agent);
        }
        Set names = new HashSet();
        for (int i = 0; i < objects.size(); i++) {
            Agent object = (Agent) objects.get(i);
            String objectName = tagOf(object);
            if (objectName.length() == 0) {
                objectName = capitalize(object.getName());
            }
            if (!names.add(objectName)) {
                continue;
            }
            Element objectElement = new Element("Object");
            objectElement.setAttribute("name", objectName);
            List paths = new ArrayList();
            collectFields(object, "", Math.max(1, objectDepth), paths, new HashSet());
            for (int p = 0; p < paths.size(); p++) {
                String path = (String) paths.get(p);
                Element field = new Element("Field");
                field.addContent(new Element("Path").setAttribute("value", path));
                field.addContent(new Element("Label").setAttribute("value", path.substring(path.lastIndexOf('.') + 1)));
                objectElement.addContent(field);
            }
            configuration.addContent(objectElement);
        }
        return configuration;
    }

    /**
     * Collects the object agents at and below an agent.
     */
    private static void findObjects(Agent agent, List objects, Set visited) {
        if (!visited.add(agent)) {
            return;
        }
        if (isType(agent, XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue()) && tagOf(agent).length() > 0) {
            objects.add(agent);
        }
        Vector children = ComponentNetworkAgent.getDownChainInterpMessageListeners(agent);
        for (int i = 0; children != null && i < children.size(); i++) {
            findObjects((Agent) children.get(i), objects, visited);
        }
    }

    /**
     * Collects the field paths below an agent; path is the agent's path relative to the object
     * and depth the number of object levels still allowed.
     */
    private static void collectFields(Agent agent, String path, int depth, List paths, Set visited) {
        if (!visited.add(agent)) {
            return;
        }
        Vector children = ComponentNetworkAgent.getDownChainInterpMessageListeners(agent);
        boolean leaf = children == null || children.isEmpty()
                || isType(agent, XmlActuation.FIELD_TYPE_ATTRIBUTE.getValue());
        if (leaf) {
            if (path.length() > 0 && !paths.contains(path)) {
                paths.add(path);
            }
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            Agent child = (Agent) children.get(i);
            int childDepth = depth;
            if (isType(child, XmlActuation.OBJECT_TYPE_ATTRIBUTE.getValue())) {
                childDepth--;
                if (childDepth < 1) {
                    continue;
                }
            }
            collectFields(child, ExplanationEngine.addPaths(path, tagOf(child)), childDepth, paths, visited);
        }
    }

    private static boolean isType(Agent agent, String type) {
        return (agent instanceof TemplatizedAgent) && type.equals(((TemplatizedAgent) agent).getAgentType());
    }

    /**
     * Returns the capitalised tag an agent adds to paths ("" when none): component agents add
     * theirs only when their XML tags are applied automatically.
     */
    private static String tagOf(Agent agent) {
        if (!(agent instanceof StandardAgent)) {
            return "";
        }
        StandardAgent standardAgent = (StandardAgent) agent;
        Object tag;
        try {
            tag = standardAgent.getPropertyValue("Tag");
        } catch (RuntimeException e) {
            return "";
        }
        if (tag == null || tag.toString().length() == 0) {
            return "";
        }
        if (isType(agent, XmlActuation.COMPONENT_TYPE_ATTRIBUTE.getValue())) {
            Object auto = standardAgent.getPropertyValue("AutoApplyXmlTags");
            if (auto == null || !Boolean.TRUE.toString().equals(auto.toString())) {
                return "";
            }
        }
        return capitalize(tag.toString());
    }

    private static String capitalize(String text) {
        return (text == null || text.length() == 0) ? "" : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Formats the results of an actuation as text.
     *
     * @param actuation the XML or text the network produced
     * @return the objects found, each as its name and "label: value" lines; the actuation
     *         itself when it is not XML
     */
    public String format(String actuation) {
        String text = (actuation == null) ? "" : actuation.trim();
        Element root;
        try {
            root = new SAXBuilder().build(new StringReader("<root>" + text + "</root>")).getRootElement();
        } catch (Exception e) {
            return text;
        }
        Element configuration = loadConfiguration();
        StringBuffer out = new StringBuffer();
        if (configuration != null) {
            List objects = configuration.getChildren();
            for (int i = 0; i < objects.size(); i++) {
                Element object = (Element) objects.get(i);
                String objectName = object.getAttributeValue("name", "");
                List found = new ArrayList();
                find(root, objectName, found);
                for (int f = 0; f < found.size(); f++) {
                    out.append(objectName).append("\n");
                    List fields = object.getChildren("Field");
                    for (int k = 0; k < fields.size(); k++) {
                        Element field = (Element) fields.get(k);
                        Element path = field.getChild("Path");
                        if (path == null) {
                            continue;
                        }
                        String pathValue = path.getAttributeValue("value", "");
                        Element label = field.getChild("Label");
                        String labelValue = (label == null) ? pathValue : label.getAttributeValue("value", pathValue);
                        Element target = follow((Element) found.get(f), pathValue);
                        if (target != null && target.getTextNormalize().length() > 0) {
                            out.append("  ").append(labelValue).append(": ").append(target.getTextNormalize()).append("\n");
                        }
                    }
                }
            }
        } else {
            List children = root.getChildren();
            for (int i = 0; i < children.size(); i++) {
                writeGeneric((Element) children.get(i), out);
            }
        }
        if (out.length() == 0) {
            return root.getTextNormalize().length() > 0 ? root.getTextNormalize() : text;
        }
        return out.toString();
    }

    private Element loadConfiguration() {
        if (configurationFile == null || configurationFile.getSource().length() == 0) {
            return null;
        }
        File file = configurationFile.toFile();
        try {
            return new SAXBuilder().build(file).getRootElement();
        } catch (Exception e) {
            log.error("Cannot read result display configuration " + file + ": " + e.getMessage());
            return null;
        }
    }

    private static void find(Element element, String tag, List found) {
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            if (child.getName().equalsIgnoreCase(tag)) {
                found.add(child);
            }
            find(child, tag, found);
        }
    }

    private static Element follow(Element element, String path) {
        if (path.length() == 0) {
            return element;
        }
        String[] steps = path.split("\\.");
        Element current = element;
        for (int i = 0; i < steps.length && current != null; i++) {
            Element next = null;
            List children = current.getChildren();
            for (int k = 0; k < children.size() && next == null; k++) {
                Element child = (Element) children.get(k);
                if (child.getName().equalsIgnoreCase(steps[i])) {
                    next = child;
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * Writes an element holding other elements as its name and the label/value lines of its
     * text-only descendants.
     */
    private static void writeGeneric(Element element, StringBuffer out) {
        if (element.getChildren().isEmpty()) {
            if (element.getTextNormalize().length() > 0) {
                out.append(element.getName()).append(": ").append(element.getTextNormalize()).append("\n");
            }
            return;
        }
        out.append(element.getName()).append("\n");
        List fields = new ArrayList();
        collectText(element, "", fields);
        for (int i = 0; i < fields.size(); i++) {
            out.append("  ").append(fields.get(i)).append("\n");
        }
    }

    private static void collectText(Element element, String path, List fields) {
        List children = element.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            String childPath = ExplanationEngine.addPaths(path, child.getName());
            if (child.getChildren().isEmpty()) {
                if (child.getTextNormalize().length() > 0) {
                    fields.add(childPath + ": " + child.getTextNormalize());
                }
            } else {
                collectText(child, childPath, fields);
            }
        }
    }

    /** Returns the name (shown in the editor's formatter list). */
    public String toString() {
        return name;
    }
}
