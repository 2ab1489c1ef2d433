package com.miretra.core.io;

import java.util.*;
import com.miretra.core.kernel.ChainIdentifier;

/**
 * The result of processing one input: a list of Interaction objects, the chain of the dialogue
 * and whether a follow-up input is expected. toString() gives the output rendered with the IO
 * format.
 */
public class Interactions extends Vector {
    private ChainIdentifier chainID;
    private boolean needsFollowUp = false;
    private TextIOFormat format = new TextIOFormat();

    /** Creates an empty result on no chain. */
    public Interactions() {
    }

    /**
     * Creates an empty result.
     *
     * @param chain the chain of the dialogue
     */
    public Interactions(ChainIdentifier chain) {
        this.chainID = chain;
    }

    /** Returns the chain of the dialogue. */
    public ChainIdentifier getChainID() {
        return chainID;
    }

    /** Returns true if a follow-up input is expected. */
    public boolean needsFollowUp() {
        return needsFollowUp;
    }

    /** Sets whether a follow-up input is expected. */
    public void setNeedsFollowUp(boolean needsFollowUp) {
        this.needsFollowUp = needsFollowUp;
    }

    /**
     * Returns the text to process as the follow-up: the input pending on the chain followed by
     * the new input, or the new input alone.
     */
    public String parseFollowUp(String input) {
        String pending = chainID == null ? null : chainID.getPendingInput();
        if (pending == null || pending.length() == 0) {
            return input;
        }
        return pending + " " + input;
    }

    /** Sets the format used by toString(). */
    public void setIOFormat(TextIOFormat format) {
        this.format = format == null ? new TextIOFormat() : format;
    }

    /** Returns the interactions rendered with the IO format. */
    public synchronized String toString() {
        return format.format(this);
    }
}
