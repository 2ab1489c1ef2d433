package com.miretra.liveInterpretation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.converter.Claim;
import com.miretra.core.io.XMLUtility;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.messages.ActuationMessage;
import com.miretra.core.messages.DelegationMessage;
import com.miretra.core.messages.InterpretItMessage;
import com.miretra.core.messages.NoClaimMessage;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.TextToken;
import com.miretra.utils.log.LogManager;

/**
 * A downchain agent that claims the words of an input found in live data. On an
 * InterpretItMessage it looks the input tokens up through its matchers; every run of tokens that
 * matches a record becomes one claim (so an upchain policy naming this agent can use any of
 * them, and the longest runs win by coverage). On a DelegationMessage for one of its claims it
 * answers the record's return fields as XML: an element named after the matcher holding one
 * element per return field, <code>&lt;tag&gt;value&lt;/tag&gt;</code> (just the matched words when
 * the matcher returns no field).
 * <p>
 * The claims are made by the network's policy engine: for each input the agent gives its
 * claim maker (an AASAPAgent that shares this agent's address) one policy per match, made of
 * the matched words as a quoted token.
 */
public class LiveInterpretationAgent extends StandardAgent {
    private static LogManager log = new LogManager(LiveInterpretationAgent.class);

    /** How many recent chains keep their matches for delegation. */
    private static final int KEPT_CHAINS = 20;

    private List matchers = new ArrayList();

    /** Makes and actuates the claims of this agent. */
    private ClaimMaker claimMaker;

    /** Chain → (policy ID → matched entry), for the recent inputs. */
    private final Map matchesByChain = new LinkedHashMap() {
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > KEPT_CHAINS;
        }
    };

    /**
     * The policy engine of a live-interpretation agent: it claims through the policies it is
     * given and actuates its claims from the live data.
     */
    private static class ClaimMaker extends AASAPAgent {
        private final LiveInterpretationAgent owner;

        ClaimMaker(LiveInterpretationAgent owner) {
            super();
            this.owner = owner;
        }

        public MessageContent receive(Agent sender, MessageContent message) {
            if (message instanceof DelegationMessage) {
                return owner.actuate((DelegationMessage) message);
            }
            return super.receive(sender, message);
        }
    }

    /** A match found for an input, with the matcher that found it. */
    private static class Entry {
        final LiveInterpretationMatcher matcher;
        final LiveInterpretationMatcher.Match match;

        Entry(LiveInterpretationMatcher matcher, LiveInterpretationMatcher.Match match) {
            this.matcher = matcher;
            this.match = match;
        }
    }

    /** Creates an agent with no matchers. */
    public LiveInterpretationAgent() {
        super();
    }

    /** Creates an agent with an address. */
    public LiveInterpretationAgent(AgentAddress address) {
        super(address);
    }

    /** Creates an agent with a name, a functionality description and an agent type. */
    public LiveInterpretationAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with Matchers. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("Matchers");
        return names;
    }

    /**
     * Returns the matchers (a new List of LiveInterpretationMatcher).
     */
    public List getMatchers() {
        return new ArrayList(matchers);
    }

    /**
     * Sets the matchers (a List of LiveInterpretationMatcher; other elements are dropped).
     */
    public void setMatchers(List newMatchers) {
        List list = new ArrayList();
        for (int i = 0; newMatchers != null && i < newMatchers.size(); i++) {
            if (newMatchers.get(i) instanceof LiveInterpretationMatcher) {
                list.add(newMatchers.get(i));
            }
        }
        matchers = list;
    }

    /**
     * Starts the agent and its claim maker.
     */
    public void start() {
        ClaimMaker maker = new ClaimMaker(this);
        maker.setAddress(getAddress());
        maker.setNetworkTable(getNetworkTable());
        maker.start();
        claimMaker = maker;
        super.start();
    }

    /**
     * Stops the agent and its claim maker.
     */
    public void stop() {
        if (claimMaker != null) {
            claimMaker.stop();
        }
        super.stop();
    }

    /**
     * Handles InterpretIt messages (claims) and Delegation messages (actuations).
     */
    public MessageContent receive(Agent sender, MessageContent message) {
        if (message instanceof InterpretItMessage) {
            return interpret(sender, (InterpretItMessage) message);
        }
        if (message instanceof DelegationMessage) {
            return actuate((DelegationMessage) message);
        }
        return null;
    }

    /**
     * Looks up the input through the matchers and answers the claims of the matches.
     */
    private synchronized MessageContent interpret(Agent sender, InterpretItMessage message) {
        TextInput input = message.getInput();
        ClaimMaker maker = claimMaker;
        if (input == null || maker == null) {
            return new NoClaimMessage(message.getChainID());
        }
        TextToken[] tokens = input.getTokens();
        String[] words = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            words[i] = tokens[i].getLowerCase();
        }
        Map entries = new LinkedHashMap();
        StringBuffer policies = new StringBuffer();
        for (int m = 0; m < matchers.size(); m++) {
            LiveInterpretationMatcher matcher = (LiveInterpretationMatcher) matchers.get(m);
            List found;
            try {
                found = matcher.match(words);
            } catch (RuntimeException e) {
                log.error("Matcher " + matcher.getMatcherName() + " of agent " + getName() + " failed", e);
                continue;
            }
            for (int f = 0; f < found.size(); f++) {
                LiveInterpretationMatcher.Match match = (LiveInterpretationMatcher.Match) found.get(f);
                String id = "match" + (entries.size() + 1);
                entries.put(id, new Entry(matcher, match));
                policies.append(id).append(": '").append(match.getText()).append("';\n");
            }
        }
        if (entries.isEmpty()) {
            return new NoClaimMessage(message.getChainID());
        }
        synchronized (matchesByChain) {
            matchesByChain.put(message.getChainID(), entries);
        }
        maker.setNetworkTable(getNetworkTable());
        maker.setPolicies(policies.toString());
        return maker.receive(sender, message);
    }

    /**
     * Answers a delegation of one of this agent's claims with the XML of its match.
     */
    private MessageContent actuate(DelegationMessage message) {
        Claim claim = message.getClaim();
        Entry entry = null;
        if (claim != null) {
            synchronized (matchesByChain) {
                Map entries = (Map) matchesByChain.get(message.getChainID());
                if (entries != null) {
                    entry = (Entry) entries.get(claim.getPolicyID());
                }
            }
        }
        if (entry == null) {
            log.warn("Agent " + getName() + " was delegated a claim it did not make");
            return new ActuationMessage(message.getChainID(), "");
        }
        return new ActuationMessage(message.getChainID(), toXml(entry, claim));
    }

    /**
     * Returns the XML of a match: the matcher's element holding the return fields.
     */
    private static String toXml(Entry entry, Claim claim) {
        List fields = entry.match.getFields();
        StringBuffer body = new StringBuffer();
        for (int i = 0; fields != null && i < fields.size(); i++) {
            String[] field = (String[]) fields.get(i);
            String tag = xmlName(field[0], "field");
            body.append('<').append(tag).append('>').append(XMLUtility.xmlEscapeContent(field[1]))
                    .append("</").append(tag).append('>');
        }
        if (body.length() == 0) {
            return XMLUtility.xmlEscapeContent(claim.getClaimedText());
        }
        String tag = xmlName(entry.matcher.getMatcherName(), "match");
        return "<" + tag + ">" + body + "</" + tag + ">";
    }

    /**
     * Returns a text usable as an XML element name: other characters become '_'.
     */
    private static String xmlName(String text, String fallback) {
        if (text == null || text.trim().length() == 0) {
            return fallback;
        }
        StringBuffer name = new StringBuffer();
        String trimmed = text.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            name.append(ok ? c : '_');
        }
        if (!(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
            name.insert(0, '_');
        }
        return name.toString();
    }

    /**
     * Keeps the claim maker in the agent's network.
     */
    public void setNetworkTable(NetworkTable network) {
        super.setNetworkTable(network);
        if (claimMaker != null) {
            claimMaker.setNetworkTable(network);
        }
    }
}
