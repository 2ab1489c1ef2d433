package com.miretra.core.io;

import com.miretra.core.kernel.ChainIdentifier;

/**
 * The formatted output of a presentation agent for one input, with the chain of the dialogue.
 */
public class AgentNetworkOutput {
    private String formattedOutput;
    private ChainIdentifier chainID;

    /** Creates an empty output. */
    public AgentNetworkOutput() {
    }

    /**
     * Creates an output.
     *
     * @param formattedOutput the formatted text
     * @param chainID the chain of the dialogue
     */
    public AgentNetworkOutput(String formattedOutput, ChainIdentifier chainID) {
        this.formattedOutput = formattedOutput;
        this.chainID = chainID;
    }

    /** Returns the chain of the dialogue. */
    public ChainIdentifier getChainID() {
        return chainID;
    }

    /** Returns the formatted text. */
    public String getFormattedOutput() {
        return formattedOutput;
    }

    public String toString() {
        return formattedOutput;
    }
}
