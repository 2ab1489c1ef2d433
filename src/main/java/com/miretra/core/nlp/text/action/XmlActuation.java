package com.miretra.core.nlp.text.action;

/**
 * XML actuation helpers: the values of the "type" attribute of the agents' tags and the
 * namespace prefix of a namespace URI.
 */
public class XmlActuation {
    /** type="command". */
    public static final Attribute COMMAND_TYPE_ATTRIBUTE = new Attribute("type", "command");
    /** type="component". */
    public static final Attribute COMPONENT_TYPE_ATTRIBUTE = new Attribute("type", "component");
    /** type="field". */
    public static final Attribute FIELD_TYPE_ATTRIBUTE = new Attribute("type", "field");
    /** type="object". */
    public static final Attribute OBJECT_TYPE_ATTRIBUTE = new Attribute("type", "object");
    /** type="relation". */
    public static final Attribute RELATION_TYPE_ATTRIBUTE = new Attribute("type", "relation");

    private XmlActuation() {
    }

    /**
     * Returns the namespace prefix of a URI: its last segment (after the last '/', ':' or '#'),
     * reduced to XML name characters; null for a null or empty URI.
     */
    public static String getPrefix(String uri) {
        if (uri == null || uri.trim().length() == 0) {
            return null;
        }
        String s = uri.trim();
        while (s.length() > 0 && "/:#".indexOf(s.charAt(s.length() - 1)) >= 0) {
            s = s.substring(0, s.length() - 1);
        }
        int cut = Math.max(s.lastIndexOf('/'), Math.max(s.lastIndexOf(':'), s.lastIndexOf('#')));
        s = s.substring(cut + 1);
        StringBuffer prefix = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
                prefix.append(c);
            }
        }
        if (prefix.length() == 0 || !(Character.isLetter(prefix.charAt(0)) || prefix.charAt(0) == '_')) {
            prefix.insert(0, "ns");
        }
        return prefix.toString();
    }
}
