package com.miretra.core.kernel;

/**
 * A message exchanged between agents. The class of a message is its kind: two messages are equal
 * when they are of the same class, so the canonical instance of a kind (see MessageLibrary)
 * stands for every message of that kind in the listens-to links. Runtime instances carry the
 * chain of the request and, in the subclasses, the data of the message.
 */
public class MessageContent {
    private ChainIdentifier chainID;

    /** Creates a message that belongs to no chain (used for the canonical instances). */
    public MessageContent() {
    }

    /**
     * Creates a message of a chain.
     *
     * @param chainID the chain of the request
     */
    public MessageContent(ChainIdentifier chainID) {
        this.chainID = chainID;
    }

    /** Returns the chain of this message (null for canonical instances). */
    public ChainIdentifier getChainID() {
        return chainID;
    }

    /** Messages are equal when they are of the same kind (class). */
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }

    /** Returns the simple class name of the message kind. */
    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
