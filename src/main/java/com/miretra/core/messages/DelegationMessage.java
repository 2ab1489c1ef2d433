package com.miretra.core.messages;

import com.miretra.core.converter.Claim;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * Sent by an upchain agent to a downchain agent whose claim is part of the winning
 * interpretation. The downchain answers with an ActuationMessage.
 */
public class DelegationMessage extends MessageContent {
    private Claim claim;

    /** Creates the canonical instance of the kind. */
    public DelegationMessage() {
    }

    /**
     * Creates a delegation.
     *
     * @param chain the chain of the request
     * @param claim the claim of the receiving agent to actuate
     */
    public DelegationMessage(ChainIdentifier chain, Claim claim) {
        super(chain);
        this.claim = claim;
    }

    /** Returns the claim to actuate. */
    public Claim getClaim() {
        return claim;
    }

    public String toString() {
        return claim == null ? super.toString() : "Delegation " + claim.getCoverageText();
    }
}
