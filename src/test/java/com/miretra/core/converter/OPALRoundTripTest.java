package com.miretra.core.converter;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.templates.TemplatizedAgent;

/**
 * Copy/paste (AgentDisplayManager) and the genetic optimiser (GeneticPolicyLoader) copy a
 * network by writing it with OPALGenerator.networkToXMLElement and reading the XML into a fresh
 * table with OPALConverter.networkFromXMLElement: the copy must be the same network, and an
 * agent whose class cannot be loaded must be written back as it was read. Values that cannot be
 * written (arrays, a way back to the owner) are left out without losing the rest.
 */
public class OPALRoundTripTest {

    @Test
    public void copyThroughXMLIsTheSameNetwork() throws Exception {
        File opal = new File(getClass().getResource("roundtrip/room.opal").toURI());
        NetworkTable original = OPALConverter.loadFromXMLFile(opal.getPath());

        Element xml = OPALGenerator.networkToXMLElement(original);
        NetworkTable copy = OPALConverter.networkFromXMLElement(new NetworkTable(), xml, opal.getParent(),
                ParserParameters.saveToXMLElement());

        TemplatizedAgent lamp = (TemplatizedAgent) copy.getAgent(address("Lamp", TemplatizedAgent.class.getName()));
        assertNotSame(original.getAgent(lamp.getAddress()), lamp);
        assertEquals("field.template", lamp.getTemplateName());
        assertEquals("lamp", lamp.getPropertyValue("word"));
        assertEquals(Integer.valueOf(2), lamp.getPropertyValue("priority"));
        assertEquals("TOKEN: 'lamp' {priority: 2};", lamp.getPolicies().trim());
        assertEquals("room.synonym", ((FileBasedSynonymTable) lamp.getSynonymTable()).getSource());

        // The links join the copies, and the copy interprets (its synonym file included).
        AASAPAgent home = (AASAPAgent) copy.getAgent(address("Home", AASAPAgent.class.getName()));
        Agent radio = copy.getAgent(address("Radio", "com.example.RetiredRadioAgent"));
        assertEquals(new HashSet(Arrays.asList(lamp, radio)),
                new HashSet(home.getListenersTo(MessageLibrary.getMessage("InterpretItMessage"))));
        InteractionAgent interaction = (InteractionAgent) copy.getInteractionAgent();
        assertEquals("<home>lantern</home>", interaction.process("switch on the lantern").toString());

        // Saving the copy writes the same XML; Radio, whose class is gone, as the file has it.
        Element copyXml = OPALGenerator.networkToXMLElement(copy);
        assertEquals(text(xml), text(copyXml));
        Element fileList = OPALConverter.openOpal(opal.getPath()).getRootElement()
                .getChild(OPALGenerator.AGENT_LIST_ELEMENT);
        assertEquals(text(agentElement(fileList, "Radio")), text(agentElement(copyXml, "Radio")));
    }

    /** An agent with a list and a map among its properties. */
    public static class IndexAgent extends Agent {
        private List words = new ArrayList();
        private Map index = new HashMap();

        public List getWords() { return words; }
        public void setWords(List newWords) { words = newWords; }
        public Map getIndex() { return index; }
        public void setIndex(Map newIndex) { index = newIndex; }

        public Vector getPropertyNames() {
            Vector names = super.getPropertyNames();
            names.add("Words");
            names.add("Index");
            return names;
        }
    }

    @Test
    public void listItemsThatAreArraysAndMapEntriesThatHoldTheOwnerAreLeftOut() {
        IndexAgent agent = new IndexAgent();
        agent.setAddress(address("Index", IndexAgent.class.getName()));
        agent.getWords().add("lamp");
        agent.getWords().add(new String[] {"tv", "radio"});
        agent.getIndex().put("lamp", "light");
        agent.getIndex().put("self", agent);

        Element properties = OPALGenerator.propertyToXMLElement(agent);
        assertEquals(1, properties.getChild("Words").getChildren(OPALGenerator.ITEM_ELEMENT).size());
        assertEquals(1, properties.getChild("Index").getChildren(OPALGenerator.ENTRY_ELEMENT).size());
    }

    private static AgentAddress address(String name, String className) {
        return new AgentAddress(name, className, "room");
    }

    private static Element agentElement(Element agentList, String name) {
        List agents = agentList.getChildren(OPALGenerator.AGENT_ELEMENT);
        for (int i = 0; i < agents.size(); i++) {
            Element agent = (Element) agents.get(i);
            if (name.equals(OPALConverter.createAgentAddress(agent).getName())) {
                return agent;
            }
        }
        fail("no agent " + name);
        return null;
    }

    private static String text(Element element) {
        return new XMLOutputter(Format.getPrettyFormat()).outputString(element);
    }
}
