package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.converter.Claim;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * The answer of an agent that claims part of an input: its candidate claims, best first. Its
 * text (toString) lists the claims in the form the claim view reads.
 */
public class ClaimMessage extends MessageContent {
    private List claims = new ArrayList();

    /** Creates the canonical instance of the kind. */
    public ClaimMessage() {
    }

    /**
     * Creates a claim answer.
     *
     * @param chain the chain of the request
     * @param claims the candidate claims, best first
     */
    public ClaimMessage(ChainIdentifier chain, List claims) {
        super(chain);
        this.claims = new ArrayList(claims);
    }

    /** Returns the candidate claims, best first. */
    public List getClaims() {
        return claims;
    }

    /**
     * Returns the claims numbered from 1, each as "Claim n::policy", "claimed '...'",
     * "coverage [...]" and "priority p" lines ending with "\r\n".
     */
    public String toString() {
        if (claims.isEmpty()) {
            return super.toString();
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < claims.size(); i++) {
            text.append(((Claim) claims.get(i)).toClaimText(i + 1));
        }
        return text.toString();
    }
}
