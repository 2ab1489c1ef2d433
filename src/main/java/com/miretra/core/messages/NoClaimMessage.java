package com.miretra.core.messages;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * The answer of an agent that claims nothing of an input.
 */
public class NoClaimMessage extends MessageContent {
    /** Creates the canonical instance of the kind. */
    public NoClaimMessage() {
    }

    /**
     * Creates a no-claim answer.
     *
     * @param chain the chain of the request
     */
    public NoClaimMessage(ChainIdentifier chain) {
        super(chain);
    }
}
