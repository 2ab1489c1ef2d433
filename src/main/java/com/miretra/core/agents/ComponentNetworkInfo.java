package com.miretra.core.agents;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.NetworkTable;

/**
 * Where the OPAL file of a component network is: its directory (relative to the location of the
 * component agent's domain, or to the component library for a library copy) and its file name.
 * This is the persistent "ComponentNetworkInfo" property of a ComponentNetworkAgent.
 * <p>
 * For a loaded component, an info also records what was loaded: the absolute location of the
 * file, the component's network table, its own agents (those its OPAL file defines, not those of
 * nested components) and their properties as loaded, so that modified components can be found
 * and saved back.
 */
public class ComponentNetworkInfo extends FileProperty {

    private String directory = "";
    private String name = "";
    private boolean isLibraryCopy = false;

    private String location;
    private NetworkTable componentNetwork;
    private List localAgents = new ArrayList();
    private Agent topAgent;
    private Element locationElement;
    private boolean modified = false;
    private final Map loadedProperties = new IdentityHashMap();

    /**
     * Creates an info with no file.
     */
    public ComponentNetworkInfo() {
        super();
    }

    /**
     * @return the persistent properties: IsLibraryCopy, Directory, Name and Source
     */
    public Vector getPropertyNames() {
        Vector names = new Vector();
        names.addElement("IsLibraryCopy");
        names.addElement("Directory");
        names.addElement("Name");
        names.addElement("Source");
        return names;
    }

    /**
     * @return the relative path of the OPAL file: directory, separator, file name
     */
    public String getSource() {
        if (directory == null || directory.length() == 0) {
            return name;
        }
        if (directory.endsWith("/") || directory.endsWith("\\")) {
            return directory + name;
        }
        return directory + File.separator + name;
    }

    /**
     * Sets the relative path of the OPAL file; the text after the last separator is the file name.
     *
     * @param source the relative path
     */
    public void setSource(String source) {
        String s = source == null ? "" : source.trim();
        int separator = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
        if (separator < 0) {
            directory = "";
            name = s;
        } else {
            directory = s.substring(0, separator);
            name = s.substring(separator + 1);
        }
    }

    /**
     * @return the relative directory of the OPAL file ("" for the base directory itself)
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * @param directory the relative directory of the OPAL file
     */
    public void setDirectory(String directory) {
        this.directory = directory == null ? "" : directory.trim();
    }

    /**
     * @return the file name of the OPAL file
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the file name of the OPAL file
     */
    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    /**
     * @return true if the directory is relative to the component library
     */
    public boolean getIsLibraryCopy() {
        return isLibraryCopy;
    }

    /**
     * @param isLibraryCopy true if the directory is relative to the component library
     */
    public void setIsLibraryCopy(boolean isLibraryCopy) {
        this.isLibraryCopy = isLibraryCopy;
    }

    /**
     * @return the file name of the OPAL file
     */
    public String getOpalFileName() {
        return name;
    }

    /**
     * @return the absolute directory the component was loaded from (ending with a separator),
     *         or null if it is not loaded
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return the absolute path of the loaded OPAL file, or null if it is not loaded
     */
    public String getFullOpalPath() {
        return location == null ? null : location + name;
    }

    /**
     * @return the component's own network table, or null if it is not loaded
     */
    public NetworkTable getComponentNetwork() {
        return componentNetwork;
    }

    /**
     * @return the agents the component's OPAL file defines (the live list)
     */
    public List getLocalAgents() {
        return localAgents;
    }

    /**
     * Forgets the component's own agents.
     */
    public void clearLocalAgents() {
        localAgents.clear();
        loadedProperties.clear();
    }

    /**
     * Records what was loaded for this component.
     *
     * @param location absolute directory of the OPAL file
     * @param componentNetwork the component's network table
     * @param localAgents the agents its OPAL file defines
     * @param topAgent its top agent
     * @param locationElement the locations element of its OPAL file, or null
     */
    void setLoaded(String location, NetworkTable componentNetwork, List localAgents, Agent topAgent,
                   Element locationElement) {
        this.location = location;
        this.componentNetwork = componentNetwork;
        this.localAgents = new ArrayList(localAgents);
        this.topAgent = topAgent;
        this.locationElement = locationElement;
        markSaved();
    }

    /**
     * @return the top agent of the loaded component, or null
     */
    Agent getTopAgent() {
        return topAgent;
    }

    /**
     * @return the locations element of the component's OPAL file, or null
     */
    Element getLocationElement() {
        return locationElement;
    }

    /**
     * Marks the component as modified, so that it is saved with the network.
     */
    void setModified() {
        modified = true;
    }

    /**
     * Takes the current properties of the component's agents as the saved state.
     */
    void markSaved() {
        modified = false;
        loadedProperties.clear();
        for (int i = 0; i < localAgents.size(); i++) {
            Agent agent = (Agent) localAgents.get(i);
            loadedProperties.put(agent, propertiesText(agent));
        }
    }

    /**
     * @return true if the component was marked modified or one of its agents' properties
     *         differ from what was loaded
     */
    boolean isModified() {
        if (modified) {
            return true;
        }
        for (int i = 0; i < localAgents.size(); i++) {
            Agent agent = (Agent) localAgents.get(i);
            Object loaded = loadedProperties.get(agent);
            if (loaded == null || !loaded.equals(propertiesText(agent))) {
                return true;
            }
        }
        return false;
    }

    private static String propertiesText(Agent agent) {
        Element properties = OPALGenerator.propertyToXMLElement(agent);
        return properties == null ? "" : new XMLOutputter().outputString(properties);
    }

    public String toString() {
        return getSource();
    }
}
