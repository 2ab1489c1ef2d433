package com.miretra.core.agents;

import com.miretra.core.io.Interaction;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.nlp.text.Input;

/**
 * Implemented by agents that observe the dialogue: every running agent of the network that
 * implements it is told about each input the interaction agent processes.
 */
public interface InteractionListener {
    /**
     * Called with the reply to each input.
     *
     * @return true if the interaction was handled
     */
    boolean interact(Interaction interaction, ChainIdentifier chain);

    /**
     * Called with each processed input and its reply.
     *
     * @return true if the result was handled
     */
    boolean interactionResult(Input input, Interaction interaction);

    /**
     * Called with feedback a user gives on a reply.
     *
     * @return true if the feedback was handled
     */
    boolean userFeedback(Input input);
}
