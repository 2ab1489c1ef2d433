/*
 * Loads a parent network whose component agent points to an OPAL file in a subdirectory, then
 * checks where the component's agents land, how they link to the component agent, which path it
 * keeps and what saving writes.
 */
package com.miretra.core.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Test;

import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;

/**
 * A component network whose OPAL file lies in a subdirectory of the network that uses it.
 */
public class ComponentNetworkAgentTest {

    private static final String AASAP = AASAPAgent.class.getName();

    @Before
    public void forgetLoadedComponents() {
        OPALConverter.reset();
    }

    @Test
    public void componentLoadedFromRelativePath() throws Exception {
        // The resource is turned into a File so that its directory can anchor the component's
        // relative path below.
        File parent = new File(getClass().getResource("componentnet/parent.opal").toURI());

        NetworkTable network = OPALConverter.loadFromXMLFile(parent.getPath());

        // The component agent lives in the parent's layer "main"; the agents read from its file
        // are looked up in layer "cities".
        Agent agent = network.getAgent(new AgentAddress("Cities", ComponentNetworkAgent.class.getName(), "main"));
        assertTrue(agent instanceof ComponentNetworkAgent);
        ComponentNetworkAgent component = (ComponentNetworkAgent) agent;
        // The component agent itself is not flagged as a component agent, while City and Town,
        // loaded from the component file, are.
        assertFalse(component.isComponentAgent());

        Agent city = network.getAgent(new AgentAddress("City", AASAP, "cities"));
        Agent town = network.getAgent(new AgentAddress("Town", AASAP, "cities"));
        assertNotNull(city);
        assertNotNull(town);
        assertTrue(city.isComponentAgent());
        assertTrue(town.isComponentAgent());

        // The component's top agent is the component agent's downchain.
        assertSame(city, component.getTopAgent());
        // City must be the only downchain listener, so interpretation passes from the component
        // agent to the component's top agent alone.
        List downchains = ComponentNetworkAgent.getDownChainInterpMessageListeners(component);
        assertEquals(1, downchains.size());
        assertSame(city, downchains.get(0));
        // Comparing canonical paths makes the test pass whether getFilePath returns a relative,
        // absolute or unnormalised form of cities/cities.opal beside parent.opal.
        assertEquals(new File(parent.getParentFile(), "cities" + File.separator + "cities.opal").getCanonicalPath(),
                new File(component.getFilePath()).getCanonicalPath());

        // Saving the network writes the component agent, not the component's agents.
        Element agentList = OPALGenerator.networkToXMLElement(network);
        // City and Town are not written; only the component agent appears as an Agent element.
        assertEquals(1, agentList.getChildren("Agent").size());
    }
}
