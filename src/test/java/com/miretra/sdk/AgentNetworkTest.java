/*
 * Checks AgentNetwork on the benchmark home.opal network. Connecting two agents adds listener
 * messages in both directions and rejects a repeat. Removing an agent unlinks it, so its input
 * finds no interpretation. Setting an unknown property must surface InvocationTargetException.
 * Each test loads its own network, and the helpers compare message class names as sets, so order
 * and repeats are ignored.
 */
package com.miretra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.Test;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;

/**
 * Connecting two agents through AgentNetwork.connect adds the messages that the bundle
 * resources/messageListeners names for their classes.
 */
public class AgentNetworkTest {

    /**
     * Each key maps to a comma-separated list of fully qualified message class names; if the
     * bundle is missing, the class fails to load.
     */
    private static final ResourceBundle LISTENERS = ResourceBundle.getBundle("resources/messageListeners");

    @Test
    public void connectAddsTheDefaultMessagesBothWaysOnce() throws Exception {
        AgentNetwork network = new AgentNetwork();
        network.load(new File(getClass().getResource("/benchmark/home.opal").toURI()).getPath());
        network.addAgent("Radio");
        Agent home = network.getAgent("Home");
        Agent radio = network.getAgent("Radio");

        network.connect("Home", "Radio");

        // Home is an AASAPAgent; Radio, a TemplatizedAgent, has no keys of its own and takes
        // those of AASAPAgent, which it extends.
        assertEquals(bundleSet(AASAPAgent.class.getName() + ".upchain"), names(radio.getOutboundMessagesTo(home)));
        assertEquals(bundleSet(AASAPAgent.class.getName() + ".downchain"), names(home.getOutboundMessagesTo(radio)));
        try {
            network.connect("Home", "Radio");
            fail("a second connect of Home to Radio was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void removeAgentUnlinksItFromItsUpchain() throws Exception {
        AgentNetwork network = new AgentNetwork();
        network.load(new File(getClass().getResource("/benchmark/home.opal").toURI()).getPath());

        network.removeAgent("TV");

        // Comparing as lists also checks that Lights is the only downchain agent left.
        assertEquals(Arrays.asList(network.getAgent("Lights")), Arrays.asList(network.getDownchainAgents("Home")));
        // With TV gone, nothing claims "tv", so processing returns the no-interpretation error.
        assertEquals("<AAP_ERRORS><AAP_MISC_ERROR>no interpretation</AAP_MISC_ERROR></AAP_ERRORS>", network.process("tv"));
    }

    @Test(expected = InvocationTargetException.class)
    public void settingAnUnknownPropertyThrowsTheDeclaredException() throws Exception {
        AgentNetwork network = new AgentNetwork();
        network.load(new File(getClass().getResource("/benchmark/home.opal").toURI()).getPath());

        network.setAgentPropertyValue("TV", "NoSuchProperty", "x");
    }

    private static Set bundleSet(String key) {
        // Trimming and splitting on commas with optional spaces turns " a.B , c.D " into {"a.B",
        // "c.D"}; repeated names collapse in the set.
        return new HashSet(Arrays.asList(LISTENERS.getString(key).trim().split("\\s*,\\s*")));
    }

    /** The fully qualified class names of the message kinds. */
    private static Set names(List messages) {
        Set names = new HashSet();
        for (int i = 0; i < messages.size(); i++) {
            // Only the runtime class counts, so two messages of one class add a single name.
            names.add(messages.get(i).getClass().getName());
        }
        return names;
    }
}
