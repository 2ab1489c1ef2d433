package com.miretra.core.nlp.text;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.policyparser.ParseException;
import com.miretra.core.kernel.Agent;
import com.miretra.core.library.MessageLibrary;
import com.miretra.templates.TemplateTokenizer;
import com.miretra.templates.Token;
import com.miretra.templates.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Adds the English plural of each word or phrase the agents of a network claim (the quoted
 * strings in the conditions of their policies; for a phrase, its last word) as a synonym of it:
 * <code>light: lights</code>. The text given is kept as it is; an entry is appended for every
 * target whose plural it does not already list.
 */
public class PluralSynonymGenerator implements SynonymGenerator {

    private static final Map IRREGULAR = new HashMap();

    static {
        String[][] pairs = { { "man", "men" }, { "woman", "women" }, { "child", "children" },
            { "person", "people" }, { "foot", "feet" }, { "tooth", "teeth" }, { "mouse", "mice" } };
        for (int i = 0; i < pairs.length; i++) {
            IRREGULAR.put(pairs[i][0], pairs[i][1]);
        }
    }

    /**
     * Creates the generator.
     */
    public PluralSynonymGenerator() {
    }

    /**
     * Returns the document followed by a line "word: plural" for each claimed word or phrase of
     * the agents below topAgent (topAgent included) whose plural the document does not list.
     */
    public String getSynonyms(String document, Agent topAgent, String synonymFilePath) {
        String text = (document == null) ? "" : document;
        Map known = readEntries(text, synonymFilePath);

        List words = new ArrayList();
        collectWords(topAgent, new HashSet(), words);

        Map added = new LinkedHashMap();
        for (int i = 0; i < words.size(); i++) {
            String word = (String) words.get(i);
            String plural = plural(word);
            if (plural == null) {
                continue;
            }
            List synonyms = (List) known.get(word);
            if (synonyms != null && synonyms.contains(plural)) {
                continue;
            }
            List list = new ArrayList();
            list.add(plural);
            added.put(word, list);
        }
        if (added.isEmpty()) {
            return text;
        }
        StringBuffer result = new StringBuffer(text);
        if (result.length() > 0 && result.charAt(result.length() - 1) != '\n') {
            result.append('\n');
        }
        return result.append(SynonymList.format(added)).toString();
    }

    /** The entries of the document; lines that are not entries are ignored. */
    private static Map readEntries(String text, String source) {
        Map entries = new HashMap();
        String[] lines = text.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++) {
            try {
                SynonymList list = new SynonymList(lines[i], source);
                for (java.util.Iterator it = list.getTargets().iterator(); it.hasNext();) {
                    String target = (String) it.next();
                    List synonyms = (List) entries.get(target);
                    if (synonyms == null) {
                        synonyms = new ArrayList();
                        entries.put(target, synonyms);
                    }
                    synonyms.addAll(list.getSynonyms(target));
                }
            } catch (ParseException e) {
                // not an entry
            }
        }
        return entries;
    }

    /** Collects the claimed words of an agent and of its downchains, depth first. */
    private static void collectWords(Agent agent, Set visited, List words) {
        if (agent == null || !visited.add(agent)) {
            return;
        }
        if (agent instanceof AASAPAgent) {
            String policies = ((AASAPAgent) agent).getPolicies();
            TokenManager tm = new TemplateTokenizer(policies).getTokenManager();
            int depth = 0;
            for (Token t = tm.getCurrentToken(); t != null; tm.getNextToken(), t = tm.getCurrentToken()) {
                if (t.getKind() == Token.SYMBOL && t.toString().equals("{")) {
                    depth++;
                } else if (t.getKind() == Token.SYMBOL && t.toString().equals("}")) {
                    depth = Math.max(0, depth - 1);
                } else if (t.getKind() == Token.QUOTED && depth == 0) {
                    String quoted = t.toString();
                    String word = SynonymList.normalize(quoted.substring(1, quoted.length() - 1)
                            .replaceAll("\\\\(.)", "$1"));
                    if (word.length() > 0 && !words.contains(word)) {
                        words.add(word);
                    }
                }
            }
        }
        Vector downchains = agent.getListenersTo(MessageLibrary.getMessage("InterpretItMessage"));
        for (int i = 0; downchains != null && i < downchains.size(); i++) {
            if (downchains.get(i) instanceof Agent) {
                collectWords((Agent) downchains.get(i), visited, words);
            }
        }
    }

    /**
     * Returns the plural of a word or phrase (its last word made plural), or null when it has
     * none (numbers, words that already end in s).
     */
    static String plural(String phrase) {
        int space = phrase.lastIndexOf(' ');
        String head = phrase.substring(0, space + 1);
        String word = phrase.substring(space + 1);
        if (word.length() < 2 || !Character.isLetter(word.charAt(word.length() - 1))) {
            return null;
        }
        String plural;
        if (IRREGULAR.containsKey(word)) {
            plural = (String) IRREGULAR.get(word);
        } else if (word.endsWith("ss") || word.endsWith("x") || word.endsWith("z")
                || word.endsWith("ch") || word.endsWith("sh")) {
            plural = word + "es";
        } else if (word.endsWith("s")) {
            return null;
        } else if (word.endsWith("y") && "aeiou".indexOf(word.charAt(word.length() - 2)) < 0) {
            plural = word.substring(0, word.length() - 1) + "ies";
        } else {
            plural = word + "s";
        }
        return head + plural;
    }
}
