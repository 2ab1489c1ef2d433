package com.miretra.core.messages;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * The answer to a DelegationMessage: the actuation text of the delegated claim.
 */
public class ActuationMessage extends MessageContent {
    private String actuation;

    /** Creates the canonical instance of the kind. */
    public ActuationMessage() {
    }

    /**
     * Creates an actuation answer.
     *
     * @param chain the chain of the request
     * @param actuation the actuation text
     */
    public ActuationMessage(ChainIdentifier chain, String actuation) {
        super(chain);
        this.actuation = actuation;
    }

    /** Returns the actuation text. */
    public String getActuation() {
        return actuation;
    }

    public String toString() {
        return actuation == null ? super.toString() : actuation;
    }
}
