package com.miretra.core.messages;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;

/**
 * The result of interpreting one input, sent by the root interpretation agent to the interaction
 * agent: the actuation text, whether a follow-up input is expected, and whether the text is the
 * no-interpretation error.
 */
public class StandardMessage extends MessageContent {
    private String text;
    private boolean followUp;
    private boolean error;

    /** Creates the canonical instance of the kind. */
    public StandardMessage() {
    }

    /**
     * Creates a result.
     *
     * @param chain the chain of the request
     * @param text the actuation text
     * @param followUp true if the interpretation waits for a follow-up input
     * @param error true if the text is an error (nothing was interpreted)
     */
    public StandardMessage(ChainIdentifier chain, String text, boolean followUp, boolean error) {
        super(chain);
        this.text = text;
        this.followUp = followUp;
        this.error = error;
    }

    /** Returns the actuation text. */
    public String getText() {
        return text;
    }

    /** Returns true if a follow-up input is expected. */
    public boolean needsFollowUp() {
        return followUp;
    }

    /** Returns true if the text is an error. */
    public boolean isError() {
        return error;
    }

    public String toString() {
        return text == null ? super.toString() : text;
    }
}
