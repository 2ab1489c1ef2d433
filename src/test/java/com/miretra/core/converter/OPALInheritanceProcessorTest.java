package com.miretra.core.converter;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.AgentNetwork;
import com.miretra.sdk.gui.AgentDisplayManager;

/**
 * New Project › Extend network writes a project that extends a parent OPAL (here the benchmark
 * network) by its differences only; the IDE saves it with AgentDisplayManager.saveOpalToXMLElement,
 * again as differences from the parent, and loading it gives back the whole network.
 */
public class OPALInheritanceProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extendedNetworkSavesItsDifferencesAndLoadsWhole() throws Exception {
        File parent = new File(getClass().getResource("/benchmark/home.opal").toURI());
        File project = new File(folder.getRoot(), "project.opal");

        // New Project: the parent's agents, reduced to their differences (none yet).
        Element list = OPALGenerator.networkToXMLElement(OPALConverter.loadFromXMLFile(parent.getPath()));
        OPALInheritanceProcessor.saveForInheritedAgents(list, (Element) list.clone(),
                RunParameters.getRelativePath(folder.getRoot().getPath(), parent.getParent()), "home.opal",
                false, null, false, false);
        assertEquals(Collections.EMPTY_LIST, list.getChildren());
        write(project, new Element("MiretraAgentNetwork").addContent(list)
                .addContent(new Element("SelectedMessagesToDisplay")));

        // The project is opened and edited: Home changed, Radio added, Lights deleted.
        AgentDisplayManager manager = new AgentDisplayManager();
        AgentNetwork network = new AgentNetwork(manager);
        network.load(project.getPath());
        network.addAgent("Radio", AASAPAgent.class.getName());
        network.setAgentPropertyValue("Radio", "Policies", "RADIO: 'radio' {action: '<radio/>'};");
        network.connect("Home", "Radio");
        network.setAgentPropertyValue("Home", "Policies", "HOME: (TV | Radio)+ {action: '<home>', *, '</home>'};");
        network.removeAgent("Lights");

        Element saved = manager.saveOpalToXMLElement(null, manager.getNetwork(),
                new Vector(Collections.list(manager.getAgentDisplays())));
        Element agents = saved.getChild(OPALGenerator.AGENT_LIST_ELEMENT);
        assertEquals("[Home, Radio]", names(agents.getChildren("Agent")).toString());
        Element home = (Element) agents.getChildren("Agent").get(0);
        assertEquals("[Address, Policies]", names(home.getChild("Properties").getChildren()).toString());
        assertNotNull(home.getChild("ListensTo"));
        assertEquals("Lights", agents.getChild("DeletedAgents").getChild("DeletedAgent").getAttributeValue("name"));
        write(project, saved);

        // Loading the project again gives the whole network.
        AgentNetwork loaded = new AgentNetwork();
        loaded.load(project.getPath());
        assertEquals(4, loaded.getAllAgents().length);
        assertFalse(loaded.isAgentInNetwork("Lights"));
        assertEquals("<home><tv><power>on</power></tv> <radio/></home>",
                loaded.process("turn on the tv and the radio"));
    }

    /** The names of agent elements (their addresses) or of other elements. */
    private static List names(List elements) {
        List names = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            Element e = (Element) elements.get(i);
            names.add(e.getName().equals("Agent") ? OPALConverter.createAgentAddress(e).getName() : e.getName());
        }
        return names;
    }

    private static void write(File file, Element root) throws Exception {
        Files.write(file.toPath(), new XMLOutputter().outputString(new Document(root)).getBytes("UTF-8"));
    }
}
