package com.miretra.core.messages;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.nlp.text.TextInput;

/**
 * Sent by an interaction agent to the root interpretation agent to interpret a user input. The
 * root answers with a StandardMessage holding the actuation.
 */
public class InitiateInterpretationMessage extends MessageContent {
    private TextInput input;

    /** Creates the canonical instance of the kind. */
    public InitiateInterpretationMessage() {
    }

    /**
     * Creates a request to interpret a user input.
     *
     * @param chain the chain of the request
     * @param input the tokenised input
     */
    public InitiateInterpretationMessage(ChainIdentifier chain, TextInput input) {
        super(chain);
        this.input = input;
    }

    /** Returns the input to interpret. */
    public TextInput getInput() {
        return input;
    }

    public String toString() {
        return input == null ? super.toString() : "InitiateInterpretation '" + input + "'";
    }
}
