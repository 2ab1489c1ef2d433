package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.io.DisplayInteraction;
import com.miretra.core.io.Interactions;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.messages.InitiateInterpretationMessage;
import com.miretra.core.messages.StandardMessage;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.action.ErrorActuation;
import com.miretra.utils.log.LogManager;

/**
 * The agent that receives user input. It sends an InitiateInterpretationMessage to the running
 * agents listening to it (normally the root interpretation agent) and returns their
 * StandardMessage answer as a DisplayInteraction; with no answer the reply is the
 * no-interpretation error. Every running InteractionListener of the network is told about each
 * input.
 */
public class InteractionAgent extends StandardAgent {
    /** The user name of chains started without one. */
    public static final String DEFAULT_USER_NAME = "defaultUser";

    private static LogManager log = new LogManager(InteractionAgent.class);

    private static final MessageContent INITIATE =
        MessageLibrary.getMessage("com.miretra.core.messages.InitiateInterpretationMessage");

    /** Creates the agent. */
    public InteractionAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public InteractionAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public InteractionAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the name of the user of new chains. */
    public String getDefaultUserName() {
        return DEFAULT_USER_NAME;
    }

    /**
     * Processes an input on a new chain.
     *
     * @return the reply: one DisplayInteraction
     */
    public Interactions process(String input) {
        return process(input, null);
    }

    /**
     * Processes an input on a chain (a new one if null).
     *
     * @return the reply: one DisplayInteraction, the chain and whether a follow-up is expected
     */
    public Interactions process(String input, ChainIdentifier chain) {
        if (chain == null) {
            chain = new ChainIdentifier(getDefaultUserName());
        }
        chain.setPendingInput(null);
        MessageTracer tracer = getActiveTracer();
        if (tracer != null) {
            tracer.startInput(input);
        }
        TextInput textInput = new TextInput(input);
        StandardMessage result = null;
        List roots = getRunningListenersTo(INITIATE);
        for (int i = 0; i < roots.size(); i++) {
            MessageContent reply = send((Agent) roots.get(i), new InitiateInterpretationMessage(chain, textInput));
            if (reply instanceof StandardMessage
                && (result == null || (result.isError() && !((StandardMessage) reply).isError()))) {
                result = (StandardMessage) reply;
            }
        }
        String text = result == null || result.getText() == null ? new ErrorActuation().toString() : result.getText();
        Interactions interactions = new Interactions(chain);
        DisplayInteraction display = new DisplayInteraction(text);
        interactions.addElement(display);
        interactions.setNeedsFollowUp(result != null && result.needsFollowUp());
        processed(textInput, text, chain);
        notifyListeners(textInput, display, chain);
        return interactions;
    }

    /**
     * Called after each input with its actuation text; plain interaction agents do nothing.
     */
    protected void processed(TextInput input, String actuation, ChainIdentifier chain) {
    }

    private void notifyListeners(TextInput input, DisplayInteraction display, ChainIdentifier chain) {
        NetworkTable network = getNetworkTable();
        if (network == null) {
            return;
        }
        List agents = network.getAllAgents();
        for (int i = 0; i < agents.size(); i++) {
            Object a = agents.get(i);
            if (a instanceof InteractionListener && ((Agent) a).isRunning()) {
                try {
                    ((InteractionListener) a).interact(display, chain);
                    ((InteractionListener) a).interactionResult(input, display);
                } catch (RuntimeException e) {
                    log.error("Interaction listener " + ((Agent) a).getName() + " failed", e);
                }
            }
        }
    }
}
