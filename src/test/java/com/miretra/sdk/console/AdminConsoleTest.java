package com.miretra.sdk.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the scripting console from its own command-file start on a copy of a small test network
 * (Interaction, Home and Lamp, whose synonym table is lamp.synonym) and checks what it prints.
 * AdminConsole.main ends with System.exit, so it runs in a child JVM.
 */
public class AdminConsoleTest {

    private static final String NO_INTERPRETATION =
        "<AAP_ERRORS><AAP_MISC_ERROR>no interpretation</AAP_MISC_ERROR></AAP_ERRORS>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 120000)
    public void commandFileEditsAndQueriesTheNetwork() throws Exception {
        File network = folder.getRoot();
        for (File file : new File(getClass().getResource("network").toURI()).listFiles()) {
            Files.copy(file.toPath(), new File(network, file.getName()).toPath());
        }
        String commands = new File(getClass().getResource("commands.txt").toURI()).getPath();

        ProcessBuilder builder = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            AdminConsole.class.getName(), "commandFile=" + commands);
        Process console = builder.directory(network).redirectErrorStream(true).start();
        String output;
        try {
            output = new String(console.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(output, 0, console.waitFor());
        } finally {
            console.destroyForcibly();
        }

        assertLinesInOrder(output,
            "Agent Lamp found.",
            "Description= Claims the lamp.",
            "Synonym Table...",
            "lamp: lantern",
            "Added Fan",
            "Connected Home to Fan",
            "<home><lamp/> <fan/></home>",
            "Lamp synonym table updated.",
            "<home><lamp/></home>",
            "Lamp synonym table updated.",
            NO_INTERPRETATION,
            "Removed connection between Home to Fan",
            NO_INTERPRETATION,
            "Cannot execute command. Reason: Cannot find: Ghost in loaded agent network.",
            "Variable ghost not found.",
            "Fan location is 310,230",
            "Agent count = 4",
            "Fan@room (com.miretra.templates.TemplatizedAgent)",
            "colour: value is now set to red",
            "colour: (java.lang.String) value=red",
            "Bye");
        // The synonym changes are saved at once: the lamp entry is gone from the file.
        assertEquals("", new String(Files.readAllBytes(new File(network, "lamp.synonym").toPath()),
            StandardCharsets.UTF_8).trim());
    }

    /** Fails unless each expected line is a whole line of the output, after the previous one. */
    private static void assertLinesInOrder(String output, String... expected) {
        List lines = Arrays.asList(output.split("\r?\n"));
        int from = 0;
        for (int i = 0; i < expected.length; i++) {
            int found = lines.subList(from, lines.size()).indexOf(expected[i]);
            if (found < 0) {
                fail("missing, after line " + from + ": " + expected[i] + "\n" + output);
            }
            from += found + 1;
        }
    }
}
