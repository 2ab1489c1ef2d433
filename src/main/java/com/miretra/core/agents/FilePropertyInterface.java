package com.miretra.core.agents;

/**
 * A property value that refers to a file, either relative to the agent's domain location or in
 * the shared library.
 */
public interface FilePropertyInterface {
    /** Returns true if the file is in the shared library. */
    boolean getIsLibraryCopy();
}
