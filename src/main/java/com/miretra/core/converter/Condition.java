package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.nlp.text.MatchCriteria;
import com.miretra.core.nlp.text.SynonymList;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.TextToken;
import com.miretra.utils.log.LogManager;

/**
 * The compiled condition of a policy. Evaluated against an input, a condition gives its
 * candidate claims, best first:
 * <ul>
 * <li>a quoted token matches the input tokens equal to it or to one of its synonyms;</li>
 * <li>a name gives the claims of the policy of that ID, else those of the downchain agent of
 * that name, else nothing;</li>
 * <li>A | B gives the candidates of both sides;</li>
 * <li>A &amp; B gives every non-overlapping pair of candidates, their coverage united;</li>
 * <li>A+ gives one candidate made of the non-overlapping candidates of A, taken greedily best
 * first.</li>
 * </ul>
 */
public abstract class Condition {
    /** At most this many candidates are kept at each node of a condition. */
    static final int MAX_CANDIDATES = 64;

    private static LogManager log = new LogManager(Condition.class);

    Condition() {
    }

    /** Returns a condition matching a quoted token (one or more words). */
    public static Condition quoted(String text) {
        return new Quoted(text);
    }

    /** Returns a condition naming a policy of the same agent or a downchain agent. */
    public static Condition name(String name) {
        return new Name(name);
    }

    /** Returns the alternative of two conditions. */
    public static Condition or(Condition left, Condition right) {
        return new Or(left, right);
    }

    /** Returns the conjunction of two conditions. */
    public static Condition and(Condition left, Condition right) {
        return new And(left, right);
    }

    /** Returns the repetition of a condition. */
    public static Condition repeat(Condition term) {
        return new Repeat(term);
    }

    /** Returns the candidates of this condition, best first. */
    abstract List evaluate(Evaluation ev);

    /** Adds the names this condition refers to. */
    abstract void collectNames(Set names);

    static class Quoted extends Condition {
        private final String text;
        private final String[] words;

        Quoted(String text) {
            this.words = TextInput.lowerCaseTokens(text);
            this.text = text.trim().toLowerCase().replaceAll("\\s+", " ");
        }

        List evaluate(Evaluation ev) {
            List result = new ArrayList();
            Set seen = new HashSet();
            List phrases = new ArrayList();
            phrases.add(words);
            phrases.addAll(ev.synonyms(text));
            TextToken[] tokens = ev.input.getTokens();
            for (int p = 0; p < phrases.size(); p++) {
                String[] phrase = (String[]) phrases.get(p);
                if (phrase.length == 0) {
                    continue;
                }
                for (int start = 0; start + phrase.length <= tokens.length; start++) {
                    boolean match = true;
                    for (int k = 0; match && k < phrase.length; k++) {
                        match = tokens[start + k].getLowerCase().equals(phrase[k]);
                    }
                    if (match && seen.add(start + ":" + phrase.length)) {
                        BitSet coverage = new BitSet();
                        coverage.set(start, start + phrase.length);
                        List parts = new ArrayList();
                        parts.add(new Claim.TokenPart(ev.input, start, start + phrase.length));
                        result.add(ev.candidate(coverage, parts, 0));
                    }
                }
            }
            return ev.best(result);
        }

        void collectNames(Set names) {
        }

        public String toString() {
            return "'" + text + "'";
        }
    }

    static class Name extends Condition {
        private final String name;

        Name(String name) {
            this.name = name;
        }

        List evaluate(Evaluation ev) {
            List claims = ev.claimsOf(name);
            List result = new ArrayList();
            for (int i = 0; i < claims.size(); i++) {
                Claim c = (Claim) claims.get(i);
                List parts = new ArrayList();
                parts.add(c);
                result.add(ev.candidate(c.getCoverage(), parts, c.getPriority()));
            }
            return ev.best(result);
        }

        void collectNames(Set names) {
            names.add(name);
        }

        public String toString() {
            return name;
        }
    }

    static class Or extends Condition {
        private final Condition left;
        private final Condition right;

        Or(Condition left, Condition right) {
            this.left = left;
            this.right = right;
        }

        List evaluate(Evaluation ev) {
            List result = new ArrayList(left.evaluate(ev));
            result.addAll(right.evaluate(ev));
            return ev.best(result);
        }

        void collectNames(Set names) {
            left.collectNames(names);
            right.collectNames(names);
        }

        public String toString() {
            return "(" + left + " | " + right + ")";
        }
    }

    static class And extends Condition {
        private final Condition left;
        private final Condition right;

        And(Condition left, Condition right) {
            this.left = left;
            this.right = right;
        }

        List evaluate(Evaluation ev) {
            List a = left.evaluate(ev);
            List b = a.isEmpty() ? Collections.EMPTY_LIST : right.evaluate(ev);
            List result = new ArrayList();
            for (int i = 0; i < a.size(); i++) {
                for (int j = 0; j < b.size(); j++) {
                    Claim x = (Claim) a.get(i);
                    Claim y = (Claim) b.get(j);
                    if (!x.getCoverage().intersects(y.getCoverage())) {
                        result.add(ev.merge(x, y));
                    }
                }
            }
            return ev.best(result);
        }

        void collectNames(Set names) {
            left.collectNames(names);
            right.collectNames(names);
        }

        public String toString() {
            return "(" + left + " & " + right + ")";
        }
    }

    static class Repeat extends Condition {
        private final Condition term;

        Repeat(Condition term) {
            this.term = term;
        }

        List evaluate(Evaluation ev) {
            List candidates = term.evaluate(ev);
            Claim combined = null;
            for (int i = 0; i < candidates.size(); i++) {
                Claim c = (Claim) candidates.get(i);
                if (combined == null) {
                    combined = c;
                } else if (!combined.getCoverage().intersects(c.getCoverage())) {
                    combined = ev.merge(combined, c);
                }
            }
            List result = new ArrayList();
            if (combined != null) {
                result.add(combined);
            }
            return result;
        }

        void collectNames(Set names) {
            term.collectNames(names);
        }

        public String toString() {
            return term + "+";
        }
    }

    /**
     * The state of the evaluation of an agent's policies against one input.
     */
    static class Evaluation {
        final AASAPAgent agent;
        final TextInput input;
        final MatchCriteria criteria;
        private final Map policiesByID;
        private final Map downchainClaims;
        private final Map policyClaims = new HashMap();
        private final Set inProgress = new HashSet();
        private final Map synonymCache = new HashMap();

        Evaluation(AASAPAgent agent, TextInput input, Map policiesByID, Map downchainClaims) {
            this.agent = agent;
            this.input = input;
            this.criteria = agent.getCriteria() == null ? new MatchCriteria() : agent.getCriteria();
            this.policiesByID = policiesByID;
            this.downchainClaims = downchainClaims;
        }

        /** Returns the claims of a policy of the agent, computing them once. */
        List claimsOf(PolicyInfo policy) {
            List claims = (List) policyClaims.get(policy);
            if (claims != null) {
                return claims;
            }
            if (policy.getConditionTree() == null || !inProgress.add(policy)) {
                return Collections.EMPTY_LIST;
            }
            List candidates = policy.getConditionTree().evaluate(this);
            inProgress.remove(policy);
            claims = new ArrayList();
            for (int i = 0; i < candidates.size(); i++) {
                Claim c = (Claim) candidates.get(i);
                Claim claim = new Claim(agent, policy, policy.getPriorityValue(), c.getCoverage(),
                    c.getParts(), input);
                if (claim.getCoveredCount() > 0) {
                    claims.add(claim);
                }
            }
            claims = best(claims);
            policyClaims.put(policy, claims);
            return claims;
        }

        /** Returns the claims named by an identifier: a policy ID, else a downchain agent. */
        List claimsOf(String name) {
            PolicyInfo policy = (PolicyInfo) policiesByID.get(name);
            if (policy != null) {
                return claimsOf(policy);
            }
            List claims = (List) downchainClaims.get(name);
            return claims == null ? Collections.EMPTY_LIST : claims;
        }

        /** Returns the synonyms of a quoted token as arrays of lower-case words. */
        List synonyms(String target) {
            List result = (List) synonymCache.get(target);
            if (result != null) {
                return result;
            }
            result = new ArrayList();
            SynonymTable table = agent.getSynonymTable();
            if (table != null) {
                try {
                    SynonymList list = table.getSynonyms(target);
                    List phrases = list == null ? null : list.getSynonyms(target);
                    for (int i = 0; phrases != null && i < phrases.size(); i++) {
                        result.add(TextInput.lowerCaseTokens(String.valueOf(phrases.get(i))));
                    }
                } catch (Exception e) {
                    log.warn("Synonyms of '" + target + "' of agent " + agent.getName()
                        + " are not available: " + e.getMessage());
                }
            }
            synonymCache.put(target, result);
            return result;
        }

        /** Creates an intermediate candidate. */
        Claim candidate(BitSet coverage, List parts, int priority) {
            return new Claim(agent, null, priority, coverage, parts, input);
        }

        /** Unites two non-overlapping candidates. */
        Claim merge(Claim a, Claim b) {
            BitSet coverage = a.getCoverage();
            coverage.or(b.getCoverage());
            List parts = new ArrayList(a.getParts());
            parts.addAll(b.getParts());
            return candidate(coverage, parts, Math.max(a.getPriority(), b.getPriority()));
        }

        /** Sorts claims best first (stable), drops duplicates and keeps the best ones. */
        List best(List claims) {
            List sorted = new ArrayList(claims);
            Collections.sort(sorted, criteria);
            List result = new ArrayList();
            Set seen = new HashSet();
            for (int i = 0; i < sorted.size() && result.size() < MAX_CANDIDATES; i++) {
                if (seen.add(((Claim) sorted.get(i)).signature())) {
                    result.add(sorted.get(i));
                }
            }
            return result;
        }
    }
}
