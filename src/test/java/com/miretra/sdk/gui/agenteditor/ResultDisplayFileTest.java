package com.miretra.sdk.gui.agenteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.miretra.core.agents.PresentationAgent;
import com.miretra.core.io.ResultDisplayFormatter;
import com.miretra.sdk.AgentNetwork;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.log.LogManager;

/**
 * The result display formatter of a presentation agent reads the configuration file its file
 * property names (here written as a plain path, as older networks hold it), and the property
 * panel the agent editor shows for the formatter gives that property a file row whose Edit...
 * button opens ResultDisplayFilePanel. The editors stop at the licence check (they centre on the
 * IDE's window), so the test ends where the panel tries the editor and falls back to a file
 * chooser. Needs an X display.
 */
public class ResultDisplayFileTest {

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test(timeout = 60000)
    public void formatterReadsItsFileAndItsRowOpensTheResultDisplayEditor() throws Exception {
        AgentNetwork network = new AgentNetwork();
        network.load(new File(getClass().getResource("display/display.opal").toURI()).getPath());

        assertEquals("order\n  Drink: tea\n",
            network.process("tea", null, null, "result display").getFormattedOutput());

        ResultDisplayFormatter formatter =
            (ResultDisplayFormatter) ((PresentationAgent) network.getInteractionAgent()).getFormatters().get(0);
        ObjectIntrospectorPanel panel = new ObjectIntrospectorPanel(null);
        EventQueue.invokeAndWait(() -> panel.initialize(formatter));
        JButton edit = (JButton) find(panel, JButton.class);
        assertEquals("Edit...", edit.getText());
        assertEquals("display.xml", ((JTextField) find(edit.getParent(), JTextField.class)).getText());

        LogManager.clearErrors();
        EventQueue.invokeLater(edit::doClick);
        JFileChooser chooser = null;
        while (chooser == null) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && find(window, JFileChooser.class) != null) {
                    chooser = (JFileChooser) find(window, JFileChooser.class);
                }
            }
        }
        String errors = LogManager.getErrors().toString();
        assertTrue(errors, errors.contains("Unable to open the file editor " + ResultDisplayFilePanel.class.getName()));
        EventQueue.invokeAndWait(chooser::cancelSelection);
    }

    /** The first component of a class in a container, depth first, or null. */
    private static Component find(Container root, Class type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
