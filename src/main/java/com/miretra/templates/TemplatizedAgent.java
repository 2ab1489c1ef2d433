package com.miretra.templates;

import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.utils.log.LogManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * An interpretation agent whose policies are generated from a template file: the template
 * (TemplateInfo: its name, relative to the template library when it is a library copy, else to
 * the agent's directory), the values of its template properties (TemplateProperties) and the
 * names of its children (the agents listening to its InterpretItMessage). The policies are
 * regenerated when the agent starts and whenever TemplateManager.updateAgentPolicy is called.
 * It is the default class of new agents.
 */
public class TemplatizedAgent extends XMLBasedInterpretationAgent {

    private static LogManager log = new LogManager(TemplatizedAgent.class);

    /** The name of the template property that gives the agent type. */
    private static final String TYPE_PROPERTY = "type";

    private String templateName = null;
    private boolean isTemplateLibraryCopy = false;
    private Vector templateProperties = new Vector();
    private boolean useFullAgentNames = false;
    private FileProperty explanationFile = null;

    /**
     * Creates an agent without a template.
     */
    public TemplatizedAgent() {
        super();
        setDescription(new TemplatizedAgentDescription());
    }

    /**
     * Returns the persistent properties: those of XMLBasedInterpretationAgent, then
     * TemplateInfo, TemplateProperties, UseFullAgentNames and ExplanationFile.
     */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.add("TemplateInfo");
        names.add("TemplateProperties");
        names.add("UseFullAgentNames");
        names.add("ExplanationFile");
        return names;
    }

    /**
     * Regenerates the policies from the template (when the agent has one), then starts the
     * agent. A template error is logged and the agent starts with its previous policies.
     */
    public void start() {
        if (templateName != null && templateName.length() > 0) {
            try {
                TemplateManager.getInstance().updateAgentPolicy(this);
            } catch (TemplateException e) {
                log.error("Cannot generate the policies of agent " + getName() + " from template "
                        + templateName + ": " + e.getMessage());
            }
        }
        super.start();
    }

    /**
     * Adds a template property, replacing the one with the same name.
     */
    public void addTemplateProperty(TemplateProperty property) {
        for (int i = 0; i < templateProperties.size(); i++) {
            String name = ((TemplateProperty) templateProperties.get(i)).getName();
            if (name != null && name.equals(property.getName())) {
                templateProperties.set(i, property);
                return;
            }
        }
        templateProperties.add(property);
    }

    /**
     * Returns the agent type: the value of the template property "type" ("field", "object",
     * "command", "component", "relation", "interpretation"), or null when it has none.
     */
    public String getAgentType() {
        TemplateProperty type = getTemplateProperty(TYPE_PROPERTY);
        if (type instanceof StringTemplateProperty) {
            String value = ((StringTemplateProperty) type).getValue().trim();
            return value.length() > 0 ? value : null;
        }
        return null;
    }

    /**
     * Returns whether the template is taken from the template library.
     */
    public boolean getIsTemplateLibraryCopy() {
        return isTemplateLibraryCopy;
    }

    /**
     * Sets whether the template is taken from the template library.
     */
    public void setIsTemplateLibraryCopy(boolean isTemplateLibraryCopy) {
        this.isTemplateLibraryCopy = isTemplateLibraryCopy;
    }

    /**
     * Returns the full path of the template file, or null when the agent has no template.
     */
    public String getTemplateFileName() {
        if (templateName == null || templateName.length() == 0) {
            return null;
        }
        if (new File(templateName).isAbsolute()) {
            return templateName;
        }
        String path;
        if (isTemplateLibraryCopy) {
            path = RunParameters.getTemplateDirectory() + templateName;
        } else {
            DomainDefaults defaults = getDomainDefaults();
            path = (defaults != null) ? defaults.appendWorkingDirectory(templateName)
                    : RunParameters.appendWorkingDirectory(templateName);
        }
        return RunParameters.compressRelativePaths(path);
    }

    /**
     * Returns the template as a file property (source = template name, library flag), or null
     * when the agent has no template.
     */
    public FileProperty getTemplateInfo() {
        if (templateName == null) {
            return null;
        }
        FileProperty info = new FileProperty(templateName);
        info.setIsLibraryCopy(isTemplateLibraryCopy);
        return info;
    }

    /**
     * Sets the template from a file property (source = template name, library flag).
     */
    public void setTemplateInfo(FileProperty info) {
        templateName = (info == null) ? null : info.getSource();
        isTemplateLibraryCopy = (info != null) && info.getIsLibraryCopy();
    }

    /**
     * Returns the name of the template, relative to the template library or to the agent's
     * directory, or null.
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the name of the template, relative to the template library or to the agent's
     * directory.
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Returns the list of the agent's template properties (the list itself, not a copy).
     */
    public List getTemplateProperties() {
        return templateProperties;
    }

    /**
     * Replaces the agent's template properties.
     */
    public void setTemplateProperties(List properties) {
        templateProperties = (properties == null) ? new Vector() : new Vector(properties);
    }

    /**
     * Returns the template property with the given name, or null. The name "children" gives a
     * StringTemplateProperty listing the names of the agent's children, separated by commas.
     */
    public TemplateProperty getTemplateProperty(String name) {
        if (TemplateParser.CHILDREN.equals(name)) {
            StringTemplateProperty children = new StringTemplateProperty();
            children.setName(TemplateParser.CHILDREN);
            children.setConstant(true);
            StringBuffer names = new StringBuffer();
            List childNames = getChildrenNames();
            for (int i = 0; i < childNames.size(); i++) {
                names.append(i > 0 ? ", " : "").append(childNames.get(i));
            }
            children.setValue(names.toString());
            return children;
        }
        for (int i = 0; i < templateProperties.size(); i++) {
            TemplateProperty property = (TemplateProperty) templateProperties.get(i);
            if (name.equals(property.getName())) {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns whether agent names are used in full when the template turns the agent's name
     * into words ("this.name"); otherwise underscores in the name are read as spaces.
     */
    public boolean getUseFullAgentNames() {
        return useFullAgentNames;
    }

    /**
     * Sets whether agent names are used in full (see getUseFullAgentNames).
     */
    public void setUseFullAgentNames(boolean useFullAgentNames) {
        this.useFullAgentNames = useFullAgentNames;
    }

    /**
     * Returns the explanation file of the agent, or null.
     */
    public FileProperty getExplanationFile() {
        return explanationFile;
    }

    /**
     * Sets the explanation file of the agent.
     */
    public void setExplanationFile(FileProperty explanationFile) {
        this.explanationFile = explanationFile;
    }

    /**
     * Returns the value of a property: a template property of that name (its value), else a bean
     * property, else a template property whose name differs only in the case of its first
     * letter.
     */
    public Object getPropertyValue(String propertyName) {
        TemplateProperty property = getTemplateProperty(propertyName);
        if (property != null) {
            return property.valueObject();
        }
        Object value = super.getPropertyValue(propertyName);
        if (value == null) {
            property = getTemplateProperty(flipFirstLetter(propertyName));
            if (property != null) {
                return property.valueObject();
            }
        }
        return value;
    }

    /**
     * Sets the value of a property: a template property of that name (either case of the first
     * letter; a String value is converted to the property's type), else a bean property.
     */
    public void setPropertyValue(String propertyName, Object value) throws InvocationTargetException {
        TemplateProperty property = TemplateParser.CHILDREN.equals(propertyName) ? null
                : getTemplateProperty(propertyName);
        if (property == null && !TemplateParser.CHILDREN.equals(flipFirstLetter(propertyName))) {
            property = getTemplateProperty(flipFirstLetter(propertyName));
        }
        if (property == null) {
            super.setPropertyValue(propertyName, value);
        } else if (property instanceof IntegerTemplateProperty) {
            ((IntegerTemplateProperty) property).setValue(value == null ? null : Integer.valueOf(value.toString().trim()));
        } else if (property instanceof BooleanTemplateProperty) {
            ((BooleanTemplateProperty) property).setValue(value == null ? null : Boolean.valueOf(value.toString().trim()));
        } else if (property instanceof ConditionTemplateProperty) {
            ((ConditionTemplateProperty) property).setValue(value == null ? null : value.toString());
        } else {
            ((StringTemplateProperty) property).setValue(value == null ? null : value.toString());
        }
    }

    /**
     * Returns the names of the children (the agents listening to this agent's
     * InterpretItMessage), sorted.
     */
    List getChildrenNames() {
        List names = new ArrayList();
        Vector listeners = getListenersTo(MessageLibrary.getMessage("InterpretItMessage"));
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            Object listener = listeners.get(i);
            String name = (listener instanceof com.miretra.core.kernel.Agent)
                    ? ((com.miretra.core.kernel.Agent) listener).getName() : String.valueOf(listener);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * Completes the agent's template properties with the declared ones: a declared property the
     * agent lacks (or holds with another type) is added with its default value, and a constant
     * gets the template's value.
     */
    void mergeDeclaredProperties(List declared) {
        for (int i = 0; i < declared.size(); i++) {
            TemplateProperty declaration = (TemplateProperty) declared.get(i);
            TemplateProperty own = getTemplateProperty(declaration.getName());
            if (own == null || own.getClass() != declaration.getClass() || declaration.isConstant()) {
                addTemplateProperty(TemplateParser.copy(declaration));
            }
        }
    }

    private static String flipFirstLetter(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        char first = name.charAt(0);
        char flipped = Character.isUpperCase(first) ? Character.toLowerCase(first) : Character.toUpperCase(first);
        return flipped + name.substring(1);
    }
}
