package com.miretra.core.agents;

import java.text.ParseException;
import java.util.*;
import com.miretra.core.converter.Claim;
import com.miretra.core.converter.Policies;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.messages.ActuationMessage;
import com.miretra.core.messages.ClaimMessage;
import com.miretra.core.messages.DelegationMessage;
import com.miretra.core.messages.InitiateInterpretationMessage;
import com.miretra.core.messages.InterpretItMessage;
import com.miretra.core.messages.NoClaimMessage;
import com.miretra.core.messages.StandardMessage;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.MatchCriteria;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.action.ErrorActuation;
import com.miretra.utils.log.LogManager;

/**
 * An interpretation agent. Its policies decide what it claims of an input, using its synonym
 * table for quoted tokens and the claims of its downchain agents (the agents listening to its
 * InterpretItMessage); its match criteria order competing claims.
 * <ul>
 * <li>On an InterpretItMessage it asks its running downchains, then answers with its claims
 * (ClaimMessage, best first) or a NoClaimMessage.</li>
 * <li>On an InitiateInterpretationMessage (it is the root) it does the same, actuates its best
 * claim (or the ambiguity action when its two best claims tie) and answers with a
 * StandardMessage; with no claim the answer is the no-interpretation error.</li>
 * <li>On a DelegationMessage it actuates the delegated claim and answers with an
 * ActuationMessage.</li>
 * </ul>
 */
public class AASAPAgent extends StandardAgent {
    private static LogManager log = new LogManager(AASAPAgent.class);

    private static final MessageContent INTERPRET_IT =
        MessageLibrary.getMessage("com.miretra.core.messages.InterpretItMessage");

    /** The agents interpreting an input in the current thread (guards against link cycles). */
    private static final ThreadLocal interpreting = new ThreadLocal() {
        protected Object initialValue() {
            return new HashSet();
        }
    };

    private String policies = "";
    private SynonymTable synonymTable;
    private MatchCriteria criteria = new MatchCriteria();
    private volatile Policies compiled = new Policies();

    /** Creates an agent with no policies. */
    public AASAPAgent() {
        super();
    }

    /** Creates an agent with an address. */
    public AASAPAgent(AgentAddress address) {
        super(address);
    }

    /** Creates an agent with a name, a functionality description and an agent type. */
    public AASAPAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with Policies, SynonymTable and Criteria. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("Policies");
        names.addElement("SynonymTable");
        names.addElement("Criteria");
        return names;
    }

    /** Returns the match criteria order. */
    public MatchCriteria getCriteria() {
        return criteria;
    }

    /** Sets the match criteria order. */
    public void setCriteria(MatchCriteria criteria) {
        this.criteria = criteria == null ? new MatchCriteria() : criteria;
    }

    /** Returns the policy text. */
    public String getPolicies() {
        return policies;
    }

    /**
     * Sets the policy text. A running agent uses the new policies at once.
     */
    public void setPolicies(String policies) {
        this.policies = policies == null ? "" : policies;
        if (isRunning()) {
            compilePolicies();
        }
    }

    /** Returns the synonym table, or null. */
    public SynonymTable getSynonymTable() {
        return synonymTable;
    }

    /** Sets the synonym table. */
    public void setSynonymTable(SynonymTable table) {
        this.synonymTable = table;
    }

    /**
     * Starts the agent: parses its policies (a malformed text is logged as an error and leaves
     * the agent without policies) and warns about names that match nothing.
     */
    public void start() {
        SynonymTable table = getSynonymTable();
        if (table instanceof FileBasedSynonymTable) {
            try {
                ((FileBasedSynonymTable) table).setDomainDefaults(getDomainDefaults());
            } catch (RuntimeException e) {
                log.warn("Agent " + getName() + ": the location of its synonym file is not set: " + e);
            }
        }
        compilePolicies();
        super.start();
    }

    /**
     * Handles InterpretIt, InitiateInterpretation and Delegation messages.
     */
    public MessageContent receive(Agent sender, MessageContent message) {
        if (message instanceof InterpretItMessage) {
            InterpretItMessage m = (InterpretItMessage) message;
            List claims = findClaims(m.getChainID(), m.getInput());
            if (claims.isEmpty()) {
                return new NoClaimMessage(m.getChainID());
            }
            return new ClaimMessage(m.getChainID(), claims);
        }
        if (message instanceof InitiateInterpretationMessage) {
            InitiateInterpretationMessage m = (InitiateInterpretationMessage) message;
            return interpretAsRoot(m.getChainID(), m.getInput());
        }
        if (message instanceof DelegationMessage) {
            DelegationMessage m = (DelegationMessage) message;
            String text = m.getClaim() == null || m.getClaim().getAgent() != this ? ""
                : wrapActuation(compiled.actuate(m.getClaim(), false, m.getChainID()));
            return new ActuationMessage(m.getChainID(), text);
        }
        return null;
    }

    /**
     * Delegates a claim of a downchain agent to it and returns the actuation it answers ("" if
     * it does not answer). Used by the policy engine while this agent actuates a claim.
     */
    public String requestActuation(Claim claim, ChainIdentifier chain) {
        MessageContent reply = send(claim.getAgent(), new DelegationMessage(chain, claim));
        if (reply instanceof ActuationMessage && ((ActuationMessage) reply).getActuation() != null) {
            return ((ActuationMessage) reply).getActuation();
        }
        return "";
    }

    /**
     * Returns the actuation of this agent wrapped as the agent requires; plain AASAPAgents leave
     * it unchanged.
     */
    protected String wrapActuation(String actuation) {
        return actuation;
    }

    /**
     * Interprets an input as the root agent: claims, then actuates the best claim.
     */
    private StandardMessage interpretAsRoot(ChainIdentifier chain, TextInput input) {
        List claims = findClaims(chain, input);
        if (claims.isEmpty()) {
            return new StandardMessage(chain, new ErrorActuation().toString(), false, true);
        }
        MessageTracer tracer = getActiveTracer();
        if (tracer != null) {
            tracer.rootClaimed(getAddress(), new ClaimMessage(chain, claims));
        }
        Policies engine = compiled;
        Claim best = (Claim) claims.get(0);
        String text = null;
        boolean followUp = false;
        if (Policies.isAmbiguous(claims, getCriteria())) {
            text = engine.actuate(best, true, chain);
            if (text != null) {
                followUp = true;
                chain.setPendingInput(input.toString());
            }
        }
        if (text == null) {
            text = engine.actuate(best, false, chain);
        }
        return new StandardMessage(chain, wrapActuation(text), followUp, false);
    }

    /**
     * Asks the running downchains to interpret the input and returns this agent's claims, best
     * first.
     */
    private List findClaims(ChainIdentifier chain, TextInput input) {
        Set active = (Set) interpreting.get();
        if (!active.add(this)) {
            log.warn("Agent " + getName() + " is its own downchain; the loop is not followed");
            return Collections.EMPTY_LIST;
        }
        try {
            Map downchainClaims = new HashMap();
            List downchains = getRunningListenersTo(INTERPRET_IT);
            for (int i = 0; i < downchains.size(); i++) {
                Agent d = (Agent) downchains.get(i);
                MessageContent reply = send(d, new InterpretItMessage(chain, input));
                if (reply instanceof ClaimMessage) {
                    List claims = (List) downchainClaims.get(d.getName());
                    if (claims == null) {
                        downchainClaims.put(d.getName(), ((ClaimMessage) reply).getClaims());
                    } else {
                        claims = new ArrayList(claims);
                        claims.addAll(((ClaimMessage) reply).getClaims());
                        downchainClaims.put(d.getName(), claims);
                    }
                }
            }
            return compiled.findClaims(this, input, downchainClaims);
        } finally {
            active.remove(this);
        }
    }

    /** Parses the policy text into the policies used for interpretation. */
    private void compilePolicies() {
        Policies parsed = new Policies();
        try {
            parsed.parseAgentProperty(this, policies);
        } catch (ParseException e) {
            log.error("Policies of agent " + getName() + " cannot be parsed: " + e.getMessage());
            parsed = new Policies();
        }
        List names = new ArrayList();
        Vector downchains = getListenersTo(INTERPRET_IT);
        for (int i = 0; i < downchains.size(); i++) {
            names.add(((Agent) downchains.get(i)).getName());
        }
        parsed.warnUnresolvedNames(this, names);
        compiled = parsed;
    }
}
