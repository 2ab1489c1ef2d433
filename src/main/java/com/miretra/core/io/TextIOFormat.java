package com.miretra.core.io;

import java.util.*;

/**
 * The plain text rendering of interactions: the messages of the display interactions, one per
 * line.
 */
public class TextIOFormat {
    /** Creates the plain text format. */
    public TextIOFormat() {
    }

    /**
     * Renders a list of interactions.
     *
     * @param interactions the Interaction objects
     * @return their text, one per line
     */
    public String format(List interactions) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < interactions.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(interactions.get(i));
        }
        return text.toString();
    }
}
