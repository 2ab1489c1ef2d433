package com.miretra.core.io;

/**
 * Context information accompanying a request to a presentation agent. The runtime uses none.
 */
public class Context {
    /** Creates an empty context. */
    public Context() {
    }
}
