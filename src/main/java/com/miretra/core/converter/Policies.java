package com.miretra.core.converter;

import java.text.ParseException;
import java.util.*;
import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.policyparser.AASAPPolicyParser1;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.nlp.text.MatchCriteria;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.utils.log.LogManager;

/**
 * The parsed policies of an AASAPAgent, and the engine that applies them: finding the claims of
 * the agent on an input and actuating a claim.
 */
public class Policies {
    private static LogManager log = new LogManager(Policies.class);

    private Vector policyInfos = new Vector();
    private Map policiesByID = new HashMap();

    /** Creates an empty set of policies. */
    public Policies() {
    }

    /** Returns the PolicyInfo objects of the last parse, in text order. */
    public Vector getPolicyInfos() {
        return policyInfos;
    }

    /**
     * Parses a policy text of an agent.
     *
     * @param agent the agent the text is for
     * @param text the policy text
     * @throws ParseException if the text is malformed; its message gives the line and column
     */
    public void parseAgentProperty(Agent agent, String text) throws ParseException {
        Vector infos = new AASAPPolicyParser1(text).parsePolicies();
        Map byID = new HashMap();
        for (int i = 0; i < infos.size(); i++) {
            PolicyInfo pi = (PolicyInfo) infos.elementAt(i);
            byID.put(pi.getPolicyID(), pi);
        }
        policyInfos = infos;
        policiesByID = byID;
    }

    /**
     * Parses the current policies of an agent, adds the PolicyInfo objects to
     * <code>infos</code> and logs a warning for every name in a condition that is neither a
     * policy ID nor the name of one of <code>listeners</code> (agents or agent addresses).
     *
     * @throws ParseException if the agent's text is malformed
     */
    public void loadPolicies(AASAPAgent agent, Vector infos, Vector listeners) throws ParseException {
        parseAgentProperty(agent, agent.getPolicies());
        if (infos != null) {
            infos.addAll(policyInfos);
        }
        Set names = new HashSet();
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            Object l = listeners.get(i);
            names.add(l instanceof Agent ? ((Agent) l).getName()
                : l instanceof AgentAddress ? ((AgentAddress) l).getName() : String.valueOf(l));
        }
        warnUnresolvedNames(agent, names);
    }

    /**
     * Logs a warning for every name in a condition that is neither a policy ID nor one of the
     * given agent names.
     */
    public void warnUnresolvedNames(Agent agent, Collection agentNames) {
        Set names = new TreeSet();
        for (int i = 0; i < policyInfos.size(); i++) {
            Condition c = ((PolicyInfo) policyInfos.elementAt(i)).getConditionTree();
            if (c != null) {
                c.collectNames(names);
            }
        }
        Iterator it = names.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (!policiesByID.containsKey(name) && !agentNames.contains(name)) {
                log.warn("Agent " + agent.getName() + ": '" + name
                    + "' is neither a policy nor a downchain agent; it never matches");
            }
        }
    }

    /**
     * Finds the claims of an agent on an input.
     *
     * @param agent the agent
     * @param input the input
     * @param downchainClaims downchain agent name -> List of its claims, best first
     * @return the claims of all policies, best first by the agent's match criteria
     */
    public List findClaims(AASAPAgent agent, TextInput input, Map downchainClaims) {
        Condition.Evaluation ev = new Condition.Evaluation(agent, input, policiesByID, downchainClaims);
        List all = new ArrayList();
        for (int i = 0; i < policyInfos.size(); i++) {
            all.addAll(ev.claimsOf((PolicyInfo) policyInfos.elementAt(i)));
        }
        return ev.best(all);
    }

    /**
     * Returns true if the best claim ties on every criterion except the policy order with another
     * claim made of different input token runs or of runs matched by different agents (claims
     * that only regroup the runs of the best one are passed over).
     */
    public static boolean isAmbiguous(List claims, MatchCriteria criteria) {
        if (claims.size() < 2) {
            return false;
        }
        Claim first = (Claim) claims.get(0);
        for (int i = 1; i < claims.size(); i++) {
            Claim other = (Claim) claims.get(i);
            if (criteria.compare(first, other, false) == 0
                && !first.getMatchedRuns().equals(other.getMatchedRuns())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Actuates a claim of this agent's policies: the policy's action (or ambiguity action)
     * items, wrapped in the policy's xml-tag. The claims of downchain agents among the parts are
     * actuated by those agents (through delegation).
     *
     * @param claim the claim
     * @param ambiguity true to use the ambiguity action
     * @param chain the chain of the request
     * @return the actuation text, or null if an ambiguity action was asked for and the policy
     *         has none
     */
    public String actuate(Claim claim, boolean ambiguity, ChainIdentifier chain) {
        PolicyInfo policy = claim.getPolicy();
        ActionInfo action = ambiguity ? policy.getOnAmbiguityAction() : policy.getDefaultAction();
        if (ambiguity && action == null) {
            return null;
        }
        List items = action == null ? Collections.EMPTY_LIST : action.getItems();
        StringBuffer text = new StringBuffer();
        if (items.isEmpty()) {
            text.append(actuateParts(claim, null, chain));
        }
        for (int i = 0; i < items.size(); i++) {
            Object[] item = (Object[]) items.get(i);
            int kind = ((Integer) item[0]).intValue();
            if (kind == ActionInfo.LITERAL) {
                text.append(item[1]);
            } else {
                text.append(actuateParts(claim, kind == ActionInfo.PART ? (String) item[1] : null, chain));
            }
        }
        String body = text.toString();
        if (policy.getXmlTag().length() > 0) {
            StringBuffer tag = new StringBuffer("<").append(policy.getXmlTag());
            if (policy.getXmlType().length() > 0) {
                tag.append(" type=\"").append(policy.getXmlType()).append('"');
            }
            if (policy.getAttributes().length() > 0) {
                tag.append(' ').append(policy.getAttributes());
            }
            tag.append('>').append(body).append("</").append(policy.getXmlTag()).append('>');
            body = tag.toString();
        }
        return body;
    }

    /**
     * Returns the actuations of the parts of a claim (all of them, or those of the given name),
     * in input order, separated by spaces.
     */
    private String actuateParts(Claim claim, String name, ChainIdentifier chain) {
        StringBuffer text = new StringBuffer();
        List parts = claim.getParts();
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.get(i);
            String actuation = null;
            if (part instanceof Claim.TokenPart) {
                if (name == null) {
                    actuation = ((Claim.TokenPart) part).getWords();
                }
            } else {
                Claim sub = (Claim) part;
                boolean local = sub.getAgent() == claim.getAgent();
                String partName = local ? sub.getPolicyID() : sub.getAgent().getName();
                if (name == null || name.equals(partName)) {
                    actuation = local ? actuate(sub, false, chain)
                        : claim.getAgent().requestActuation(sub, chain);
                }
            }
            if (actuation != null && actuation.length() > 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(actuation);
            }
        }
        return text.toString();
    }
}
