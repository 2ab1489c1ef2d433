package com.miretra.core.kernel;

/**
 * Something that can listen to the messages of an agent. Every agent is a listener.
 */
public interface Listener {
}
