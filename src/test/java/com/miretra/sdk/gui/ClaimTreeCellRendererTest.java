package com.miretra.sdk.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import com.miretra.core.agents.LogAgent;
import com.miretra.core.agents.MessageTracer;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.messages.LogMessage;
import com.miretra.sdk.AgentNetwork;

/**
 * The claim view reads the trace of the last input from the network's LogAgent: ClaimFrame
 * starts at getClaimRoot() and follows the claim messages whose receiver is that very address
 * object, splits their text into lines at NEW_LINE and groups them at "Claim n"; the renderer
 * shows each claim's policy, claimed words and coverage, bold when it was delegated.
 */
public class ClaimTreeCellRendererTest {

    private static final ResourceBundle BUNDLE =
        ResourceBundle.getBundle("com.miretra.resources.ClaimFrameResourceBundle");

    @Test
    public void traceOfAnInputReadsAsTheClaimViewExpects() throws Exception {
        AgentDisplayManager manager = new AgentDisplayManager();
        AgentNetwork network = new AgentNetwork(manager);
        network.load(new File(getClass().getResource("/benchmark/home.opal").toURI()).getPath());
        network.addAgent("Log", LogAgent.class.getName());
        network.process("turn off the lamp and turn on the tv");

        MessageTracer tracer = manager.getMessageTracer();
        AgentAddress root = tracer.getClaimRoot();
        assertSame(network.getAgent("Home").getAddress(), root);
        LinkedList<LogMessage> claims = tracer.getClaimMessages();
        assertSame(root, claims.getFirst().getSender());
        assertNull(claims.getFirst().getReceiver());

        LogMessage lights = null;
        for (LogMessage message : claims) {
            if (message.getReceiver() == root && message.getSender() == network.getAgent("Lights").getAddress()) {
                lights = message;
            }
        }
        assertNotNull("no claim of Lights sent to the root", lights);
        String[] lines = lights.getContent().toString().split(BUNDLE.getString("NEW_LINE"));
        assertEquals(BUNDLE.getString("CF_CLAIM") + "1::LIGHTS", lines[0].trim());
        assertEquals(BUNDLE.getString("CLAIMED") + " 'off lamp'", lines[1].trim());
        assertEquals(BUNDLE.getString("COVERAGE") + " [1, 3]", lines[2].trim());

        // Lights' first claim was delegated to it; its second one and that coverage to TV were not.
        assertTrue(tracer.doesDelegate(root, lights.getSender(), "[1, 3]"));
        assertFalse(tracer.doesDelegate(root, lights.getSender(), "[3, 6]"));
        assertFalse(tracer.doesDelegate(root, network.getAgent("TV").getAddress(), "[1, 3]"));
        // The renderer shows the sender, then one label per claim, bold when it was delegated.
        Component[] labels = ((JPanel) new ClaimTreeCellRenderer(tracer, manager).getTreeCellRendererComponent(
            new JTree(), new DefaultMutableTreeNode(lights), false, false, true, 0, false)).getComponents();
        assertEquals("Lights", ((JLabel) labels[0]).getText());
        assertEquals(" (LIGHTS) 'off lamp' [1, 3]", ((JLabel) labels[1]).getText());
        assertTrue(labels[1].getFont().isBold());
        assertEquals(" (LIGHTS) 'lamp on' [3, 6]", ((JLabel) labels[2]).getText());
        assertFalse(labels[2].getFont().isBold());
    }
}
