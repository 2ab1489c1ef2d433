package com.miretra.core.agents;

import java.util.*;
import com.miretra.core.io.AgentNetworkOutput;
import com.miretra.core.io.Context;
import com.miretra.core.io.DisplayInteraction;
import com.miretra.core.io.FormatterInterface;
import com.miretra.core.io.Interactions;
import com.miretra.core.io.UnsupportedFormatException;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.action.InterpretationActuation;

/**
 * An interaction agent that presents its output through named formatters and records each
 * input and its interpretation in the user's profile. The format "text" (the actuation
 * unchanged) is always available.
 */
public class PresentationAgent extends InteractionAgent {
    /** Name of the format that leaves the actuation unchanged. */
    public static final String TEXT_FORMAT = "text";

    private List formatters = new Vector();
    private final ProfileManager profileManager = new ProfileManager();
    private String formatException = "";

    /** Creates the agent. */
    public PresentationAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public PresentationAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public PresentationAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with Formatters. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("Formatters");
        return names;
    }

    /** Returns the formatters (FormatterInterface objects). */
    public List getFormatters() {
        return formatters;
    }

    /** Sets the formatters (FormatterInterface objects). */
    public void setFormatters(List formatters) {
        this.formatters = formatters == null ? new Vector() : formatters;
    }

    /** Returns the message of the last format error. */
    public String getFormatException() {
        return formatException;
    }

    /** Returns a new list of the formatter names, followed by "text". */
    public List getFormatterNames() {
        List names = new ArrayList();
        for (int i = 0; i < formatters.size(); i++) {
            names.add(((FormatterInterface) formatters.get(i)).getName());
        }
        names.add(TEXT_FORMAT);
        return names;
    }

    /** Returns the manager of the user profiles. */
    public ProfileManager getProfileManager() {
        return profileManager;
    }

    /**
     * Processes an input and formats the reply.
     *
     * @param input the user input
     * @param chain the chain (a new one if null)
     * @param context the request context (not used)
     * @param formatterName the format; null, "" or "text" for the unformatted actuation
     * @throws UnsupportedFormatException if there is no formatter of that name
     */
    public AgentNetworkOutput process(String input, ChainIdentifier chain, Context context, String formatterName)
        throws UnsupportedFormatException {
        FormatterInterface formatter = null;
        if (formatterName != null && formatterName.length() > 0 && !formatterName.equals(TEXT_FORMAT)) {
            for (int i = 0; formatter == null && i < formatters.size(); i++) {
                if (formatterName.equals(((FormatterInterface) formatters.get(i)).getName())) {
                    formatter = (FormatterInterface) formatters.get(i);
                }
            }
            if (formatter == null) {
                formatException = "Unsupported output format: " + formatterName
                    + " (available: " + getFormatterNames() + ")";
                throw new UnsupportedFormatException(formatException);
            }
        }
        Interactions interactions = process(input, chain);
        String actuation = ((DisplayInteraction) interactions.elementAt(0)).getMessage();
        String output = formatter == null ? actuation : formatter.format(actuation);
        return new AgentNetworkOutput(output, interactions.getChainID());
    }

    /** Records the input and its interpretation in the profile of the chain's user. */
    protected void processed(TextInput input, String actuation, ChainIdentifier chain) {
        UserProfile profile = (UserProfile) profileManager.load(chain.getUserName());
        profile.getInteractionHistory().add(
            new UserInteraction(new InterpretationActuation(input.toString(), actuation)));
    }
}
