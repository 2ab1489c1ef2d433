package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.action.Attribute;
import com.miretra.core.nlp.text.action.Attributes;
import com.miretra.core.nlp.text.action.XmlActuation;

/**
 * An interpretation agent whose actuation is XML: when AutoApplyXmlTags is on and a Tag is set,
 * its actuation is wrapped in <code>&lt;prefix:Tag type="..." attributes&gt;...&lt;/prefix:Tag&gt;</code>
 * (prefix from the Uri unless it is the default domain; type from the agent type, if any;
 * attributes from the Attributes property).
 */
public class XMLBasedInterpretationAgent extends AASAPAgent {
    private String tag = "";
    private String uri = null;
    private String ambiguityTag = "";
    private Attributes attributes = new Attributes();
    private boolean autoApplyXmlTags = false;

    /** Creates the agent. */
    public XMLBasedInterpretationAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public XMLBasedInterpretationAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public XMLBasedInterpretationAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with Tag, Uri, AmbiguityTag, Attributes and AutoApplyXmlTags. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("Tag");
        names.addElement("Uri");
        names.addElement("AmbiguityTag");
        names.addElement("Attributes");
        names.addElement("AutoApplyXmlTags");
        return names;
    }

    /**
     * Returns the attributes the agent's tag can carry: name -> Vector of the values it can take.
     */
    public HashMap getAttributesDefinition() {
        HashMap result = new HashMap();
        String type = getAgentType();
        if (type != null && type.length() > 0) {
            addValue(result, "type", type);
        }
        for (int i = 0; attributes != null && i < attributes.size(); i++) {
            Attribute a = attributes.get(i);
            if (a.getName() != null && a.getName().length() > 0) {
                addValue(result, a.getName(), a.getValue());
            }
        }
        return result;
    }

    /** Returns the XML tag of the agent. */
    public String getTag() {
        return tag;
    }

    /** Sets the XML tag of the agent. */
    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    /** Returns the namespace URI of the tag, or null for none. */
    public String getUri() {
        return uri;
    }

    /** Sets the namespace URI of the tag; null or "" means none. */
    public void setUri(String uri) {
        this.uri = uri == null || uri.length() == 0 ? null : uri;
    }

    /** Returns the tag of an ambiguous actuation. */
    public String getAmbiguityTag() {
        return ambiguityTag;
    }

    /** Sets the tag of an ambiguous actuation. */
    public void setAmbiguityTag(String ambiguityTag) {
        this.ambiguityTag = ambiguityTag == null ? "" : ambiguityTag;
    }

    /** Returns the attributes of the tag. */
    public Attributes getAttributes() {
        return attributes;
    }

    /** Sets the attributes of the tag. */
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes == null ? new Attributes() : attributes;
    }

    /** Returns true if the actuation is wrapped in the agent's tag. */
    public boolean getAutoApplyXmlTags() {
        return autoApplyXmlTags;
    }

    /** Sets whether the actuation is wrapped in the agent's tag. */
    public void setAutoApplyXmlTags(boolean autoApplyXmlTags) {
        this.autoApplyXmlTags = autoApplyXmlTags;
    }

    /**
     * Returns the agent type written as the tag's type attribute ("field", "object", ...); none
     * for this class.
     */
    public String getAgentType() {
        return null;
    }

    /** Returns the downchain agents that are XMLBasedInterpretationAgents. */
    public Vector getXmlBasedDownChains() {
        Vector result = new Vector();
        Vector downchains = getListenersTo(MessageLibrary.getMessage("com.miretra.core.messages.InterpretItMessage"));
        for (int i = 0; i < downchains.size(); i++) {
            if (downchains.get(i) instanceof XMLBasedInterpretationAgent) {
                result.addElement(downchains.get(i));
            }
        }
        return result;
    }

    /** Wraps the actuation in the agent's tag when AutoApplyXmlTags is on and a tag is set. */
    protected String wrapActuation(String actuation) {
        String t = getTag();
        if (!getAutoApplyXmlTags() || t == null || t.length() == 0) {
            return actuation;
        }
        String u = getUri();
        String prefix = u == null || u.equals(ParserParameters.DEFAULT_DOMAIN.getName()) ? null
            : XmlActuation.getPrefix(u);
        String name = prefix == null ? t : prefix + ":" + t;
        StringBuffer text = new StringBuffer("<").append(name);
        String type = getAgentType();
        if (type != null && type.length() > 0) {
            text.append(" type=\"").append(type).append('"');
        }
        String attrs = getAttributes() == null ? "" : getAttributes().toString();
        if (attrs.length() > 0) {
            text.append(' ').append(attrs);
        }
        return text.append('>').append(actuation).append("</").append(name).append('>').toString();
    }

    private static void addValue(HashMap map, String name, String value) {
        Vector values = (Vector) map.get(name);
        if (values == null) {
            values = new Vector();
            map.put(name, values);
        }
        if (value != null && !values.contains(value)) {
            values.addElement(value);
        }
    }
}
