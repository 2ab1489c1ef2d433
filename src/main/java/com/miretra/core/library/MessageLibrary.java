package com.miretra.core.library;

import java.util.*;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.messages.*;

/**
 * The catalogue of the known message kinds, all in package com.miretra.core.messages.
 */
public class MessageLibrary {
    private static final String PACKAGE = "com.miretra.core.messages.";
    private static final Map messages = new LinkedHashMap();

    static {
        register(new InterpretItMessage());
        register(new ClaimMessage());
        register(new NoClaimMessage());
        register(new DelegationMessage());
        register(new ActuationMessage());
        register(new InitiateInterpretationMessage());
        register(new StandardMessage());
        register(new GetMessage());
        register(new SetMessage());
    }

    private MessageLibrary() {
    }

    /**
     * Returns the sorted fully-qualified class names of the known messages (a new Vector).
     */
    public static Vector getAlphabetizedKnownMessages() {
        Vector names = new Vector(messages.keySet());
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the canonical instance of a message kind, given its fully-qualified or simple class
     * name, or null if the name is unknown.
     */
    public static MessageContent getMessage(String className) {
        if (className == null) {
            return null;
        }
        String name = className.trim();
        MessageContent m = (MessageContent) messages.get(name);
        if (m == null && name.indexOf('.') < 0) {
            m = (MessageContent) messages.get(PACKAGE + name);
        }
        return m;
    }

    /** Returns the number of known message kinds. */
    public static int getNumberOfKnownMessages() {
        return messages.size();
    }

    private static void register(MessageContent m) {
        messages.put(m.getClass().getName(), m);
    }
}
