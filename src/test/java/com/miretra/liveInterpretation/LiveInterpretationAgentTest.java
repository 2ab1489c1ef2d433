package com.miretra.liveInterpretation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.miretra.core.agents.LogAgent;
import com.miretra.core.messages.LogMessage;
import com.miretra.sdk.AgentNetwork;
import com.miretra.sdk.gui.AgentDisplayManager;

/**
 * A LiveInterpretationAgent inside a network: its CacheLiveInterpretationMatcher keeps its
 * records in the data column of its definition store (saved in the OPAL file, edited as table
 * rows by the SDK's MatcherPanel). The agent claims the input words equal to a record's search
 * field, and its actuation carries the record's return fields.
 */
public class LiveInterpretationAgentTest {

    private static final String NO_INTERPRETATION =
        "<AAP_ERRORS><AAP_MISC_ERROR>no interpretation</AAP_MISC_ERROR></AAP_ERRORS>";

    @Test
    public void claimsRecordWordsAndActuatesTheirReturnFields() throws Exception {
        AgentDisplayManager manager = new AgentDisplayManager();
        AgentNetwork network = new AgentNetwork(manager);
        network.load(new File(getClass().getResource("weather.opal").toURI()).getPath());
        network.addAgent("Log", LogAgent.class.getName());

        assertEquals("<weather><city><name>New York</name><country>USA</country></city></weather>",
            network.process("weather in new york"));
        // the claim City sent covers both words of the record
        List claims = manager.getMessageTracer().getClaimMessages();
        LogMessage city = (LogMessage) claims.get(claims.size() - 1);
        assertSame(network.getAgent("City").getAddress(), city.getSender());
        assertTrue(city.getContent().toString(), city.getContent().toString().contains("coverage [2, 3]"));
        assertEquals("<weather><city><name>Paris</name><country>France</country></city></weather>",
            network.process("Paris weather"));
        assertEquals(NO_INTERPRETATION, network.process("weather in york"));

        // A record added through the table rows, as the matcher editor saves them.
        LiveInterpretationMatcher matcher =
            (LiveInterpretationMatcher) network.getLiveInterpretationAgent().getMatchers().get(0);
        LiveInterpretationDefintionStore store = matcher.getLiveInterpretationDefintionStore();
        Vector rows = store.returnFieldDefinitions();
        ((Vector) rows.get(0)).set(2, ((Vector) rows.get(0)).get(2) + ", Rome");
        ((Vector) rows.get(1)).set(2, ((Vector) rows.get(1)).get(2) + ", Italy");
        store.setReturnFieldDefinitions(rows);
        assertEquals("<weather><city><name>Rome</name><country>Italy</country></city></weather>",
            network.process("weather in rome"));
    }
}
