package com.miretra.core.converter;

import org.jdom.Element;

/**
 * What a network that extends (inherits from) another OPAL network keeps of its parent: the
 * parent's agent list as loaded (the base that saving compares with, so that only the
 * differences are written), its network defaults and its locations, and where the parent is.
 * The network table of an extended network holds one (NetworkTable.getExtendedNetworkInfo()).
 */
public class ExtendedNetworkInfo {

    private Element agentElement;
    private Element parserParameters;
    private Element locationsElement;
    private String extendedPath;
    private String extendedOpal;
    private boolean library;
    private String parentDirectory;

    /**
     * Creates the information of an extended network.
     *
     * @param agentElement the parent's agent list, with the file properties made relative to
     *            the extending network's directory, plus the DeletedAgents of the extending file
     * @param parserParameters the parent's network defaults, or null
     * @param locationsElement the parent's locations, or null
     * @param extendedPath the relative path from the extending network (or from the component
     *            library, for a library parent) to the directory of the parent
     * @param extendedOpal the file name of the parent
     * @param library true if the path is relative to the component library
     * @param parentDirectory the absolute directory of the parent
     */
    public ExtendedNetworkInfo(Element agentElement, Element parserParameters, Element locationsElement,
                               String extendedPath, String extendedOpal, boolean library, String parentDirectory) {
        this.agentElement = agentElement;
        this.parserParameters = parserParameters;
        this.locationsElement = locationsElement;
        this.extendedPath = extendedPath;
        this.extendedOpal = extendedOpal;
        this.library = library;
        this.parentDirectory = parentDirectory;
    }

    /**
     * @return the parent's agent list (the base of the differences)
     */
    public Element getAgentElement() {
        return agentElement;
    }

    /**
     * @param agentElement the parent's agent list
     */
    public void setAgentElement(Element agentElement) {
        this.agentElement = agentElement;
    }

    /**
     * @return the parent's network defaults, or null
     */
    public Element getParserParameters() {
        return parserParameters;
    }

    /**
     * @param parserParameters the parent's network defaults
     */
    public void setParserParameters(Element parserParameters) {
        this.parserParameters = parserParameters;
    }

    /**
     * @return the parent's locations, or null
     */
    public Element getLocationsElement() {
        return locationsElement;
    }

    /**
     * @param locationsElement the parent's locations
     */
    public void setLocationsElement(Element locationsElement) {
        this.locationsElement = locationsElement;
    }

    /**
     * @return the relative path to the directory of the parent (the spelling is the callers')
     */
    public String getExtenedPath() {
        return extendedPath;
    }

    /**
     * @return the file name of the parent
     */
    public String getExtendedOpal() {
        return extendedOpal;
    }

    /**
     * @return true if the parent path is relative to the component library
     */
    public boolean isLibrary() {
        return library;
    }

    /**
     * @return the absolute directory of the parent, ending with a separator
     */
    public String getParentDirectory() {
        return parentDirectory;
    }
}
