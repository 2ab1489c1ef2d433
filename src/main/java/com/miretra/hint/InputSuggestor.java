package com.miretra.hint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.nlp.text.SynonymList;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.exceptions.DataSourceException;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.sdk.AgentNetwork;
import com.miretra.utils.log.LogManager;

/**
 * Suggests completions of an input from what the network understands: the quoted tokens of
 * the policies of its agents (the words and phrases that conditions match) with their
 * synonyms from the agents' synonym tables, and the values of
 * the live-interpretation data of its LiveInterpretationAgents. A suggestion completes the word
 * being typed (or, after a space, adds a word or phrase), keeping the input typed so far; a
 * phrase whose first words are the last words of the input is completed too.
 */
public class InputSuggestor implements InputSuggestorInterface {
    private static LogManager log = new LogManager(InputSuggestor.class);

    /** The placeholder suggested for a live-interpretation value still to type. */
    public static final String FIELD_PLACEHOLDER = "\"<xxx>\"";

    /** The most suggestions given at once. */
    private static final int MAX_SUGGESTIONS = 100;

    private AgentNetwork agentNetwork;

    /** The phrases of the policies: original text → lower-case words; null until computed. */
    private Map policyPhrases;

    /** The number of live values at the previous reading; -1 before the first. */
    private int liveValueCount = -1;
    private boolean liveDataAdded = false;
    private boolean singleSuggestionsForFields = false;

    /**
     * Creates a suggestor for a network.
     *
     * @param network the network (may be null: nothing is suggested then)
     */
    public InputSuggestor(AgentNetwork network) {
        this.agentNetwork = network;
    }

    /**
     * Reads the policies of the network again (after it changed).
     */
    public synchronized void refreshAgentNetwork() {
        policyPhrases = null;
    }

    /**
     * Returns the completions of an input.
     */
    public String[] giveSuggestions(String input) {
        return giveSuggestions(input, null);
    }

    /**
     * Returns the completions of an input; the suggestions do not depend on the dialogue.
     */
    public synchronized String[] giveSuggestions(String input, ChainIdentifier chain) {
        if (input == null) {
            input = "";
        }
        if (policyPhrases == null) {
            policyPhrases = readPolicyPhrases();
        }
        List liveValues = readLiveValues();

        boolean newWord = input.length() == 0 || Character.isWhitespace(input.charAt(input.length() - 1));
        String trimmed = input.trim();
        String[] typed = (trimmed.length() == 0) ? new String[0] : trimmed.toLowerCase().split("\\s+");
        String partial = newWord ? "" : typed[typed.length - 1];
        int completedCount = newWord ? typed.length : typed.length - 1;
        String head = newWord ? input : input.substring(0, input.length() - partialLength(input));
        if (head.length() > 0 && !Character.isWhitespace(head.charAt(head.length() - 1))) {
            head = head + " ";
        }

        // suggestions by how many words of the input they continue (more first)
        List ranked = new ArrayList();
        addCompletions(policyPhrases, typed, completedCount, partial, head, ranked);
        Map live = new LinkedHashMap();
        for (int i = 0; i < liveValues.size(); i++) {
            String value = (String) liveValues.get(i);
            live.put(value, words(value));
        }
        if (singleSuggestionsForFields && partial.length() == 0 && !live.isEmpty()) {
            ranked.add(new Object[] { Integer.valueOf(0), head + FIELD_PLACEHOLDER });
        } else {
            addCompletions(live, typed, completedCount, partial, head, ranked);
        }

        Collections.sort(ranked, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                Object[] x = (Object[]) a;
                Object[] y = (Object[]) b;
                int byContext = ((Integer) y[0]).compareTo((Integer) x[0]);
                return (byContext != 0) ? byContext : ((String) x[1]).compareToIgnoreCase((String) y[1]);
            }
        });
        List result = new ArrayList();
        for (int i = 0; i < ranked.size() && result.size() < MAX_SUGGESTIONS; i++) {
            String suggestion = (String) ((Object[]) ranked.get(i))[1];
            if (!result.contains(suggestion)) {
                result.add(suggestion);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Returns the length of the word being typed at the end of the input (0 after a blank).
     */
    private static int partialLength(String input) {
        int i = input.length();
        while (i > 0 && !Character.isWhitespace(input.charAt(i - 1))) {
            i--;
        }
        return input.length() - i;
    }

    /**
     * Adds the completions by phrases: a phrase whose first t words are the last t completed
     * words of the input (t as large as possible) and whose next word starts with the partial
     * word gives the input's head followed by the rest of the phrase.
     */
    private static void addCompletions(Map phrases, String[] typed, int completedCount, String partial,
            String head, List ranked) {
        for (java.util.Iterator it = phrases.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String[] words = (String[]) entry.getValue();
            String[] original = ((String) entry.getKey()).trim().split("\\s+");
            if (words.length == 0 || original.length != words.length) {
                continue;
            }
            for (int t = Math.min(words.length - 1, completedCount); t >= 0; t--) {
                boolean continues = true;
                for (int k = 0; k < t && continues; k++) {
                    continues = words[k].equals(typed[completedCount - t + k]);
                }
                if (continues && words[t].startsWith(partial)) {
                    StringBuffer rest = new StringBuffer();
                    for (int k = t; k < original.length; k++) {
                        if (rest.length() > 0) {
                            rest.append(' ');
                        }
                        rest.append(original[k]);
                    }
                    // an exact repeat of what is typed completes nothing
                    if (!(t == words.length - 1 && words[t].equals(partial))) {
                        ranked.add(new Object[] { Integer.valueOf(t), head + rest });
                    }
                    break;
                }
            }
        }
    }

    private static String[] words(String text) {
        String trimmed = text.trim().toLowerCase();
        return (trimmed.length() == 0) ? new String[0] : trimmed.split("\\s+");
    }

    /**
     * Reads the quoted tokens of the policies of the network's agents.
     */
    private Map readPolicyPhrases() {
        Map phrases = new LinkedHashMap();
        List agents = agents();
        for (int i = 0; i < agents.size(); i++) {
            Object agent = agents.get(i);
            if (!(agent instanceof AASAPAgent)) {
                continue;
            }
            String policies;
            try {
                policies = ((AASAPAgent) agent).getPolicies();
            } catch (RuntimeException e) {
                continue;
            }
            List quoted = quotedTokens(policies);
            SynonymTable synonyms = ((AASAPAgent) agent).getSynonymTable();
            for (int q = 0; q < quoted.size(); q++) {
                String phrase = (String) quoted.get(q);
                addPhrase(phrases, phrase);
                if (synonyms != null) {
                    addSynonyms(phrases, synonyms, phrase);
                }
            }
        }
        return phrases;
    }

    private static void addPhrase(Map phrases, String phrase) {
        if (!phrases.containsKey(phrase)) {
            phrases.put(phrase, words(phrase));
        }
    }

    /**
     * Adds the synonyms of a quoted token, as the agent's synonym table gives them (the token
     * matches its synonyms too).
     */
    private static void addSynonyms(Map phrases, SynonymTable table, String target) {
        try {
            SynonymList list = table.getSynonyms(target.toLowerCase());
            List synonyms = (list == null) ? null : list.getSynonyms(target.toLowerCase());
            for (int i = 0; synonyms != null && i < synonyms.size(); i++) {
                addPhrase(phrases, synonyms.get(i).toString());
            }
        } catch (DataSourceException e) {
            log.warn("Cannot read the synonyms of '" + target + "': " + e.getMessage());
        } catch (RuntimeException e) {
            log.warn("Cannot read the synonyms of '" + target + "': " + e);
        }
    }

    /**
     * Returns the quoted tokens of the conditions of a policy text: the texts between single
     * quotes outside the {...} sections and outside comments.
     */
    static List quotedTokens(String policies) {
        List tokens = new ArrayList();
        if (policies == null) {
            return tokens;
        }
        int depth = 0;
        int i = 0;
        int n = policies.length();
        while (i < n) {
            char c = policies.charAt(i);
            if (c == '/' && i + 1 < n && policies.charAt(i + 1) == '/') {
                while (i < n && policies.charAt(i) != '\n') {
                    i++;
                }
                continue;
            }
            if (c == '/' && i + 1 < n && policies.charAt(i + 1) == '*') {
                int end = policies.indexOf("*/", i + 2);
                i = (end < 0) ? n : end + 2;
                continue;
            }
            if (c == '\'') {
                int end = policies.indexOf('\'', i + 1);
                if (end < 0) {
                    break;
                }
                String token = policies.substring(i + 1, end).trim();
                if (depth == 0 && token.length() > 0 && !tokens.contains(token)) {
                    tokens.add(token);
                }
                i = end + 1;
                continue;
            }
            if (c == '{') {
                depth++;
            } else if (c == '}' && depth > 0) {
                depth--;
            }
            i++;
        }
        return tokens;
    }

    /**
     * Reads the values of the live-interpretation data, and notes whether there are more than
     * at the previous reading.
     */
    private List readLiveValues() {
        List values = new ArrayList();
        List agents = agents();
        for (int i = 0; i < agents.size(); i++) {
            if (!(agents.get(i) instanceof LiveInterpretationAgent)) {
                continue;
            }
            List matchers = ((LiveInterpretationAgent) agents.get(i)).getMatchers();
            for (int m = 0; matchers != null && m < matchers.size(); m++) {
                try {
                    List matcherValues = ((LiveInterpretationMatcher) matchers.get(m)).getValues();
                    for (int v = 0; v < matcherValues.size(); v++) {
                        if (!values.contains(matcherValues.get(v))) {
                            values.add(matcherValues.get(v));
                        }
                    }
                } catch (RuntimeException e) {
                    log.warn("Cannot read the values of matcher " + matchers.get(m) + ": " + e.getMessage());
                }
            }
        }
        if (liveValueCount >= 0 && values.size() > liveValueCount) {
            liveDataAdded = true;
        }
        liveValueCount = values.size();
        return values;
    }

    /**
     * Returns the agents of the network (empty when there is none).
     */
    private List agents() {
        if (agentNetwork == null) {
            return new ArrayList();
        }
        try {
            NetworkTable table = agentNetwork.getNetworkTable();
            List agents = (table == null) ? null : table.getAllAgents();
            return (agents == null) ? new ArrayList() : agents;
        } catch (RuntimeException e) {
            return new ArrayList();
        }
    }

    /**
     * Returns true once after the live-interpretation data grew.
     */
    public synchronized boolean liveInterpretationDataAdded() {
        boolean added = liveDataAdded;
        liveDataAdded = false;
        return added;
    }

    /**
     * Sets whether live-interpretation values are suggested as one placeholder until one is
     * started.
     */
    public void setSingleSuggestionsForFields(boolean single) {
        this.singleSuggestionsForFields = single;
    }
}
