package com.miretra.core.io;

/**
 * Escaping of text for XML and HTML.
 */
public class XMLUtility {
    private XMLUtility() {
    }

    /**
     * Replaces &amp;, &lt;, &gt;, " and ' by their entities.
     */
    public static String xmlEscape(String text) {
        if (text == null) {
            return null;
        }
        return escape(text, true, true);
    }

    /**
     * Replaces &amp;, &lt; and &gt; by their entities, as the text of an element needs.
     *
     * @param text the text, may be null
     * @return the escaped text; "" for null
     */
    public static String xmlEscapeContent(String text) {
        if (text == null) {
            return "";
        }
        return escape(text, false, false);
    }

    /**
     * Replaces &amp;, &lt;, &gt; and " by their entities, for HTML text and attribute values
     * (the HTML that Swing shows has no &amp;apos;, so ' is kept).
     *
     * @param text the text
     * @return the escaped text
     */
    public static String htmlEscape(String text) {
        return escape(text, true, false);
    }

    /**
     * Replaces &amp;, &lt; and &gt; by their entities, and " and ' when asked to.
     */
    private static String escape(String text, boolean quote, boolean apostrophe) {
        StringBuffer result = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append(quote ? "&quot;" : "\""); break;
                case '\'': result.append(apostrophe ? "&apos;" : "'"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Replaces the entities &amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; and numeric
     * character references by their characters; other text is kept.
     */
    public static String xmlUnescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuffer result = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            if (semi > i && semi - i <= 10) {
                String entity = text.substring(i + 1, semi);
                String replacement = null;
                if (entity.equals("amp")) {
                    replacement = "&";
                } else if (entity.equals("lt")) {
                    replacement = "<";
                } else if (entity.equals("gt")) {
                    replacement = ">";
                } else if (entity.equals("quot")) {
                    replacement = "\"";
                } else if (entity.equals("apos")) {
                    replacement = "'";
                } else if (entity.startsWith("#")) {
                    try {
                        int code = entity.startsWith("#x") || entity.startsWith("#X")
                            ? Integer.parseInt(entity.substring(2), 16)
                            : Integer.parseInt(entity.substring(1));
                        replacement = new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        replacement = null;
                    }
                }
                if (replacement != null) {
                    result.append(replacement);
                    i = semi + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }
}
