/*
 * Builds a two-agent network in which an interaction agent passes input to a root agent whose
 * three policies all claim 'tv', then checks which policy's action the reply carries. setUp wires
 * listeners both ways before starting either agent.
 */
package com.miretra.core.agents;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.MatchCriteria;

/**
 * The rule that chooses between competing claims: more coverage first, then higher priority
 * (then smaller span, then earlier policy), in the order the agent's MatchCriteria gives.
 */
public class AASAPAgentTest {
    private InteractionAgent interaction;
    private AASAPAgent root;

    @Before
    public void setUp() throws Exception {
        NetworkTable network = new NetworkTable();
        interaction = new InteractionAgent(new AgentAddress("Interaction", InteractionAgent.class.getName(), "test"));
        root = new AASAPAgent(new AgentAddress("Root", AASAPAgent.class.getName(), "test"));
        network.addAgent(interaction);
        network.addAgent(root);
        interaction.addListener(root, MessageLibrary.getMessage("InitiateInterpretationMessage"));
        root.addListener(interaction, MessageLibrary.getMessage("StandardMessage"));
        // WIDE covers three input words, while PLAIN and URGENT cover one each and differ only in
        // priority.
        root.setPolicies(
            "PLAIN: 'tv' {action: 'plain'};\n"
            + "URGENT: 'tv' {priority: 9} {action: 'urgent'};\n"
            + "WIDE: 'turn' & 'on' & 'tv' {action: 'wide'};\n");
        interaction.start();
        root.start();
    }

    private String reply(String input) {
        return interaction.process(input).toString();
    }

    @Test
    public void coverageWinsOverPriority() {
        // WIDE's claim covers three words against URGENT's one, so coverage wins even though
        // URGENT has priority 9.
        assertEquals("wide", reply("turn on the tv"));
    }

    @Test
    public void priorityDecidesEqualCoverage() {
        assertEquals("urgent", reply("tv"));
    }

    @Test
    public void criteriaOrderComesFromMatchCriteria() {
        MatchCriteria criteria = new MatchCriteria();
        // Only two criteria are given; the saved string shows span and order appended after them,
        // keeping their default order.
        criteria.loadCriteriaPriority("priority, coverage");
        assertEquals("priority, coverage, span, order", criteria.saveCriteriaPriority());
        root.setCriteria(criteria);
        // With priority ranked first, URGENT now beats WIDE on the same input.
        assertEquals("urgent", reply("turn on the tv"));
    }
}
