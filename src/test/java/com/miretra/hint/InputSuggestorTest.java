package com.miretra.hint;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import com.miretra.sdk.AgentNetwork;

/**
 * The console's auto-completion (AutoCompleteComboBox, SDKWindowConsoleIOMode) asks the
 * InputSuggestor for the completions of what is typed: the quoted tokens of the network's
 * policies (not the literals of their actions) and their synonyms. The test network is the
 * console's: Lamp claims 'lamp', whose synonym file adds 'lantern'.
 */
public class InputSuggestorTest {

    @Test
    public void suggestionsComeFromPolicyTokensAndSynonyms() throws Exception {
        AgentNetwork network = new AgentNetwork();
        File opal = new File(getClass().getResource("/com/miretra/sdk/console/network/console.opal").toURI());
        network.load(opal.getPath());
        InputSuggestor suggestor = new InputSuggestor(network);

        assertEquals("[lamp, lantern]", Arrays.asList(suggestor.giveSuggestions("")).toString());
        assertEquals("[lantern]", Arrays.asList(suggestor.giveSuggestions("lan")).toString());
        assertEquals("[turn on the lamp, turn on the lantern]",
            Arrays.asList(suggestor.giveSuggestions("turn on the la")).toString());
        assertEquals("[]", Arrays.asList(suggestor.giveSuggestions("tv")).toString());
    }
}
