package com.miretra.core.converter;

import java.util.*;
import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.TextToken;

/**
 * A claim of an agent on part of an input: the policy that made it, its priority, the input
 * tokens it covers and its parts in input order. A part is either a run of input tokens matched
 * by a quoted token (a {@link TokenPart}) or the claim of another policy of the same agent or of
 * a downchain agent (a Claim). While a condition is evaluated, intermediate candidates are
 * Claims without a policy.
 */
public class Claim {
    private final AASAPAgent agent;
    private final PolicyInfo policy;
    private final int priority;
    private final BitSet coverage;
    private final int coveredCount;
    private final List parts;
    private final TextInput input;

    /**
     * Creates a claim.
     *
     * @param agent the agent making the claim
     * @param policy the policy that made it (null for an intermediate candidate)
     * @param priority the priority of the claim
     * @param coverage the covered token positions
     * @param parts the parts (TokenPart or Claim), sorted here in input order
     * @param input the input claimed
     */
    Claim(AASAPAgent agent, PolicyInfo policy, int priority, BitSet coverage, List parts, TextInput input) {
        this.agent = agent;
        this.policy = policy;
        this.priority = priority;
        this.coverage = coverage;
        this.input = input;
        List sorted = new ArrayList(parts);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return firstPosition(a) - firstPosition(b);
            }
        });
        this.parts = Collections.unmodifiableList(sorted);
        int count = 0;
        for (int i = coverage.nextSetBit(0); i >= 0; i = coverage.nextSetBit(i + 1)) {
            if (!input.isCommonWord(i)) {
                count++;
            }
        }
        this.coveredCount = count;
    }

    /** Returns the agent that made the claim. */
    public AASAPAgent getAgent() {
        return agent;
    }

    /** Returns the policy that made the claim (null for an intermediate candidate). */
    public PolicyInfo getPolicy() {
        return policy;
    }

    /** Returns the ID of the policy that made the claim, or "". */
    public String getPolicyID() {
        return policy == null ? "" : policy.getPolicyID();
    }

    /** Returns the position of the policy in its agent's text (0 for a candidate). */
    public int getPolicyIndex() {
        return policy == null ? 0 : policy.getIndex();
    }

    /** Returns the priority. */
    public int getPriority() {
        return priority;
    }

    /** Returns the number of covered tokens that are not common words. */
    public int getCoveredCount() {
        return coveredCount;
    }

    /** Returns the distance between the first and the last covered token. */
    public int getSpan() {
        int first = coverage.nextSetBit(0);
        return first < 0 ? 0 : coverage.length() - 1 - first;
    }

    /** Returns a copy of the covered token positions. */
    public BitSet getCoverage() {
        return (BitSet) coverage.clone();
    }

    /** Returns the parts (TokenPart or Claim) in input order. */
    public List getParts() {
        return parts;
    }

    /** Returns the claimed input. */
    public TextInput getInput() {
        return input;
    }

    /** Returns the covered positions as text, e.g. "[0, 1, 3]". */
    public String getCoverageText() {
        List positions = new ArrayList();
        for (int i = coverage.nextSetBit(0); i >= 0; i = coverage.nextSetBit(i + 1)) {
            positions.add(Integer.valueOf(i));
        }
        return positions.toString();
    }

    /** Returns the covered input words, separated by spaces. */
    public String getClaimedText() {
        StringBuffer text = new StringBuffer();
        TextToken[] tokens = input.getTokens();
        for (int i = coverage.nextSetBit(0); i >= 0; i = coverage.nextSetBit(i + 1)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(tokens[i].getText());
        }
        return text.toString();
    }

    /**
     * Returns the text of this claim as the n-th claim of a claim message: the lines
     * "Claim n::policy", "claimed '...'", "coverage [...]" and "priority p", each ending with
     * "\r\n".
     */
    public String toClaimText(int n) {
        return "Claim " + n + "::" + getPolicyID() + "\r\n"
            + "claimed '" + getClaimedText() + "'\r\n"
            + "coverage " + getCoverageText() + "\r\n"
            + "priority " + priority + "\r\n";
    }

    /**
     * Returns the input token runs this claim is made of, each with the agent that matched it
     * (found through the claim parts at any depth). Two claims with the same runs only differ
     * in how the same agents grouped them.
     */
    public Set getMatchedRuns() {
        Set runs = new TreeSet();
        collectRuns(runs);
        return runs;
    }

    private void collectRuns(Set runs) {
        for (int i = 0; i < parts.size(); i++) {
            Object p = parts.get(i);
            if (p instanceof TokenPart) {
                runs.add(((TokenPart) p).start + "-" + ((TokenPart) p).end + "@"
                    + System.identityHashCode(agent));
            } else {
                ((Claim) p).collectRuns(runs);
            }
        }
    }

    /** Returns a key that is equal for claims with the same policy, coverage and parts. */
    String signature() {
        StringBuffer key = new StringBuffer();
        key.append(policy == null ? "-" : String.valueOf(System.identityHashCode(policy)));
        key.append(coverage);
        for (int i = 0; i < parts.size(); i++) {
            Object p = parts.get(i);
            key.append(p instanceof TokenPart ? "t" + ((TokenPart) p).start + "-" + ((TokenPart) p).end
                : "c" + System.identityHashCode(p));
        }
        return key.toString();
    }

    public String toString() {
        return (agent == null ? "" : agent.getName()) + "::" + getPolicyID() + " " + getCoverageText();
    }

    private static int firstPosition(Object part) {
        if (part instanceof TokenPart) {
            return ((TokenPart) part).start;
        }
        return ((Claim) part).coverage.nextSetBit(0);
    }

    /**
     * A run of input tokens matched by a quoted token of a policy.
     */
    public static class TokenPart {
        private final TextInput input;
        private final int start;
        private final int end;

        TokenPart(TextInput input, int start, int end) {
            this.input = input;
            this.start = start;
            this.end = end;
        }

        /** Returns the matched input words as typed, separated by spaces. */
        public String getWords() {
            StringBuffer text = new StringBuffer();
            TextToken[] tokens = input.getTokens();
            for (int i = start; i < end; i++) {
                if (i > start) {
                    text.append(' ');
                }
                text.append(tokens[i].getText());
            }
            return text.toString();
        }

        public String toString() {
            return getWords();
        }
    }
}
