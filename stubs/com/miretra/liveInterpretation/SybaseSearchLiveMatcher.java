// STAND-IN for the live-interpretation matcher over a Sybase full-text search server, which
// cannot be had here. It has no data: it matches nothing and suggests nothing. Only the members
// the SDK calls exist: the class itself (offered by the matcher dialog when autocompletion is on)
// and the static switch setIndexingEnabled, which only records its setting.
package com.miretra.liveInterpretation;

/**
 * Stand-in for the matcher over a Sybase search server: a matcher with no data. The SDK turns
 * its indexing off while it restores an agent's properties.
 */
public class SybaseSearchLiveMatcher extends LiveInterpretationMatcher {

    private static volatile boolean indexingEnabled = true;

    /**
     * Creates a matcher (bean constructor).
     */
    public SybaseSearchLiveMatcher() {
    }

    /**
     * Turns the (absent) server's indexing of changed definitions on or off; only recorded.
     *
     * @param enabled true to index again
     */
    public static void setIndexingEnabled(boolean enabled) {
        indexingEnabled = enabled;
    }
}
