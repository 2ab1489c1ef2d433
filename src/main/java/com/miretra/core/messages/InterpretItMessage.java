package com.miretra.core.messages;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.nlp.text.TextInput;

/**
 * Asks a downchain agent to claim what it can of an input. It answers with a ClaimMessage or a
 * NoClaimMessage.
 */
public class InterpretItMessage extends MessageContent {
    private TextInput input;

    /** Creates the canonical instance of the kind. */
    public InterpretItMessage() {
    }

    /**
     * Creates a request to interpret an input.
     *
     * @param chain the chain of the request
     * @param input the tokenised input
     */
    public InterpretItMessage(ChainIdentifier chain, TextInput input) {
        super(chain);
        this.input = input;
    }

    /** Returns the input to interpret. */
    public TextInput getInput() {
        return input;
    }

    public String toString() {
        return input == null ? super.toString() : "InterpretIt '" + input + "'";
    }
}
