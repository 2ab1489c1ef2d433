package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.io.Interaction;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.nlp.text.Input;

/** TODO skeleton */
public interface InteractionListener {
    boolean interact(Interaction interaction, ChainIdentifier chain);
    boolean interactionResult(Input input, Interaction interaction);
    boolean userFeedback(Input input);
}
