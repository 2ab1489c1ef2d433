package com.miretra.core.kernel;

/**
 * Identifies one dialogue chain of a user: every message of one request carries it, and a
 * follow-up input is processed on the same chain. A chain remembers the input that waits for a
 * follow-up (set when an interpretation was ambiguous).
 */
public class ChainIdentifier {
    private static long counter = 0;

    private final long id;
    private final String userName;
    private String pendingInput;

    /** Starts a new chain for an anonymous user. */
    public ChainIdentifier() {
        this(null);
    }

    /**
     * Starts a new chain.
     *
     * @param userName the user the chain belongs to
     */
    public ChainIdentifier(String userName) {
        synchronized (ChainIdentifier.class) {
            id = ++counter;
        }
        this.userName = userName;
    }

    /** Returns the name of the user of this chain. */
    public String getUserName() {
        return userName;
    }

    /** Returns the input waiting for a follow-up, or null. */
    public synchronized String getPendingInput() {
        return pendingInput;
    }

    /** Sets (or clears with null) the input waiting for a follow-up. */
    public synchronized void setPendingInput(String pendingInput) {
        this.pendingInput = pendingInput;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ChainIdentifier)) {
            return false;
        }
        ChainIdentifier c = (ChainIdentifier) other;
        return id == c.id && (userName == null ? c.userName == null : userName.equals(c.userName));
    }

    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public String toString() {
        return "chain " + id + (userName == null ? "" : " (" + userName + ")");
    }
}
