package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.converter.Claim;

/**
 * The order in which an AASAPAgent applies the claim comparison criteria:
 * <ul>
 * <li>coverage: more covered input tokens (common words excluded) is better;</li>
 * <li>priority: a higher priority is better;</li>
 * <li>span: a smaller distance between the first and the last covered token is better;</li>
 * <li>order: a claim of an earlier policy in the agent's text is better.</li>
 * </ul>
 * The default order is "coverage, priority, span, order". Criteria left out of a loaded text
 * keep their default relative order after the listed ones.
 */
public class MatchCriteria implements Comparator {
    /** Name of the coverage criterion. */
    public static final String COVERAGE = "coverage";
    /** Name of the priority criterion. */
    public static final String PRIORITY = "priority";
    /** Name of the span criterion. */
    public static final String SPAN = "span";
    /** Name of the policy order criterion. */
    public static final String ORDER = "order";

    private static final String[] DEFAULT = {COVERAGE, PRIORITY, SPAN, ORDER};

    private String[] criteria = (String[]) DEFAULT.clone();

    /** Creates the default criteria order. */
    public MatchCriteria() {
    }

    /**
     * Loads the criteria order from a text listing criterion names separated by commas or
     * spaces, e.g. "priority, coverage".
     *
     * @throws IllegalArgumentException for an unknown or repeated name
     */
    public void loadCriteriaPriority(String priorities) {
        List order = new ArrayList();
        StringTokenizer st = new StringTokenizer(priorities == null ? "" : priorities, ", \t\r\n");
        while (st.hasMoreTokens()) {
            String name = st.nextToken().toLowerCase();
            int known = Arrays.asList(DEFAULT).indexOf(name);
            if (known < 0) {
                throw new IllegalArgumentException("Unknown match criterion: " + name
                    + " (known: coverage, priority, span, order)");
            }
            if (order.contains(name)) {
                throw new IllegalArgumentException("Match criterion listed twice: " + name);
            }
            order.add(DEFAULT[known]);
        }
        for (int i = 0; i < DEFAULT.length; i++) {
            if (!order.contains(DEFAULT[i])) {
                order.add(DEFAULT[i]);
            }
        }
        criteria = (String[]) order.toArray(new String[order.size()]);
    }

    /** Returns the criteria order as a text, e.g. "coverage, priority, span, order". */
    public String saveCriteriaPriority() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < criteria.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(criteria[i]);
        }
        return text.toString();
    }

    /** Returns the criteria order (the persistent form of this bean). */
    public String getOrder() {
        return saveCriteriaPriority();
    }

    /** Sets the criteria order (the persistent form of this bean). */
    public void setOrder(String order) {
        loadCriteriaPriority(order);
    }

    /**
     * Compares two claims: negative when the first is better.
     */
    public int compare(Object a, Object b) {
        return compare((Claim) a, (Claim) b, true);
    }

    /**
     * Compares two claims by the criteria: negative when the first is better, 0 when they tie.
     *
     * @param includeOrder false to leave out the policy order criterion
     */
    public int compare(Claim a, Claim b, boolean includeOrder) {
        for (int i = 0; i < criteria.length; i++) {
            int c = 0;
            if (COVERAGE.equals(criteria[i])) {
                c = b.getCoveredCount() - a.getCoveredCount();
            } else if (PRIORITY.equals(criteria[i])) {
                c = b.getPriority() - a.getPriority();
            } else if (SPAN.equals(criteria[i])) {
                c = a.getSpan() - b.getSpan();
            } else if (includeOrder) {
                c = a.getPolicyIndex() - b.getPolicyIndex();
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public String toString() {
        return saveCriteriaPriority();
    }
}
