package com.miretra.sdk.corpusManagement.dataCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the data collector (DCSApplication) on a scenario file held as test data, the way a user
 * does: log in, type two inputs for the first scenario, then Suspend, which writes the partial
 * result file; a new session then resumes it. Needs an X display.
 *
 * Suspend ends with DCSApplication.shutDown(), which tells IDE.instance (building the whole IDE,
 * which exits the process when no window is left). The application under test therefore
 * overrides shutDown() to only hide its window, so the test stops before that exit path.
 */
public class DCSApplicationTest {

    private static final long TIMEOUT_MILLIS = 20000;

    /** User name typed at login; it starts the name of the partial result file. */
    private static final String USER = "dcsTestUser";

    private static final String ADMIN = "dcsTestAdmin";

    private static final String FIRST_INPUT = "turn on the light";

    private static final String SECOND_INPUT = "lights on please";

    private static final ResourceBundle DCSA_RESOURCES =
        ResourceBundle.getBundle("com.miretra.resources.DCSApplicationResourceBundle");

    /** The count label on the first of the two scenarios. */
    private static final String FIRST_OF_TWO_SCENARIOS = DCSA_RESOURCES.getString("DCSA_SCENARIO") + " 1 "
        + DCSA_RESOURCES.getString("DCSA_PREPOSITIONAL_SEPARATOR") + " 2";

    private TestDCSApplication application;

    private File partialResultFile;

    private String workingDirectory;

    /**
     * The data collector under test; shutDown() only hides the window instead of telling the IDE.
     */
    static class TestDCSApplication extends DCSApplication {
        volatile boolean shutDownCalled = false;

        public void shutDown() {
            shutDownCalled = true;
            setVisible(false);
        }
    }

    @Before
    public void setUp() {
        workingDirectory = RunParameters.getWorkingDirectory();
        deleteLeftOverResults();
    }

    @After
    public void tearDown() throws Exception {
        // Disposing closes any dialog still open (which also ends its modal loop); it sends no
        // window-closing event, so no exit path of the data collector runs.
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
        if (partialResultFile != null) {
            partialResultFile.delete();
        }
        deleteLeftOverResults();
        RunParameters.setWorkingDirectory(workingDirectory);
    }

    @Test(timeout = 120000)
    public void suspendWritesTheTypedInputsToThePartialResultFileAndResumeReopensIt() throws Exception {
        String scenarioFile = new File(getClass().getResource("twoScenarios.scn").toURI()).getPath();
        // As after loading a network elsewhere: the working directory is not the current one.
        RunParameters.setWorkingDirectory(new File(scenarioFile).getParent());

        EventQueue.invokeAndWait(() -> application = new TestDCSApplication());

        // launch shows the modal login dialog, so it runs in its own event and the test goes on
        // while the dialog waits for the user.
        EventQueue.invokeLater(() -> application.launch(scenarioFile));

        // Log in: type the user and administrator names, then press Continue.
        DataCollectorIDDialog login = (DataCollectorIDDialog) waitForWindow(DataCollectorIDDialog.class);
        onEventThread(() -> {
            List fields = findComponents(login, TextField.class);
            assertEquals("login text fields", 2, fields.size());
            type((TextField) fields.get(0), USER);
            type((TextField) fields.get(1), ADMIN);
            assertTrue("Continue is enabled once both names are typed", login.getContinueButton().isEnabled());
            press(login.getContinueButton());
            return null;
        });
        waitUntil(() -> application.isShowing() && !login.isShowing());

        // The collection screen shows the first scenario.
        onEventThread(() -> {
            assertEquals(FIRST_OF_TWO_SCENARIOS, countLabelText());
            List descriptions = findComponents(application, TextArea.class);
            boolean described = false;
            for (int i = 0; i < descriptions.size(); i++) {
                described |= ((TextArea) descriptions.get(i)).getText().startsWith("It is dark in the living room");
            }
            assertTrue("the first scenario's description is shown", described);
            return null;
        });

        // First input: type it and press Submit.
        onEventThread(() -> {
            TextField input = inputField();
            type(input, FIRST_INPUT);
            press(findButton(application, DCSA_RESOURCES.getString("DCSA_SUBMIT")));
            assertEquals("the input field is cleared after Submit", "", input.getText());
            return null;
        });

        // Second input: type it and press Enter in the field.
        onEventThread(() -> {
            TextField input = inputField();
            type(input, SECOND_INPUT);
            input.dispatchEvent(new ActionEvent(input, ActionEvent.ACTION_PERFORMED, input.getText()));
            assertEquals("", input.getText());
            String log = inputLogText();
            assertTrue(log, log.contains(FIRST_INPUT) && log.contains(SECOND_INPUT));
            return null;
        });

        // Suspend asks for confirmation in a modal dialog; it runs in its own event.
        Button suspend = onEventThread(() -> findButton(application, DCSA_RESOURCES.getString("DCSA_SUSPEND")));
        EventQueue.invokeLater(() -> press(suspend));
        Window confirmation = waitForNewDialog(application);
        onEventThread(() -> {
            pressConfirm(confirmation);
            return null;
        });
        waitUntil(() -> application.shutDownCalled);

        String fileName = onEventThread(() -> application.getPartialResultsFileName());
        assertTrue(fileName, fileName.startsWith(USER + "_") && fileName.endsWith("_partial_result.smp"));
        partialResultFile = new File(fileName);
        assertTrue("partial result file " + partialResultFile.getAbsolutePath(), partialResultFile.isFile());

        CaseRepository results = new CaseRepository(partialResultFile.getPath(), false);
        assertEquals("cases in the partial result file", 2, results.size());
        Case first = results.getCaseByIndex(0);
        Case second = results.getCaseByIndex(1);
        assertEquals(FIRST_INPUT, first.getInput().elementAt(0));
        assertEquals(SECOND_INPUT, second.getInput().elementAt(0));
        assertEquals(1, first.getInput().size());
        assertEquals(1, second.getInput().size());
        assertEquals("case 001", first.getCaseName());
        assertEquals("case 002", second.getCaseName());
        for (int i = 0; i < 2; i++) {
            Case c = results.getCaseByIndex(i);
            assertEquals("Lights on", c.getScenarioName());
            assertEquals(USER, c.getUserName());
            assertEquals(ADMIN, c.getAdministratorName());
        }
        // The presentation order of the two scenarios is kept; the first scenario is still the
        // first unused one (its inputs were submitted, it was not left with Next), so a resumed
        // session opens on it again.
        int[] order = results.getPresentationOrder();
        assertEquals(2, order.length);
        assertEquals(0, order[0]);
        assertEquals(1, order[1]);
        assertEquals(0, results.getFirstUnusedScenario());

        // A new session offers the suspended one and resumes it on its first unused scenario.
        EventQueue.invokeAndWait(() -> application = new TestDCSApplication());
        EventQueue.invokeLater(() -> application.launch(scenarioFile));
        DataCollectorIDDialog resume = (DataCollectorIDDialog) waitForWindow(DataCollectorIDDialog.class);
        onEventThread(() -> {
            Checkbox resumeBox = resume.getResumePreviousSession();
            assertTrue("the suspended session is offered", resumeBox.isEnabled());
            resumeBox.setState(true);
            resumeBox.dispatchEvent(new ItemEvent(resumeBox, ItemEvent.ITEM_STATE_CHANGED, resumeBox, ItemEvent.SELECTED));
            press(resume.getContinueButton());
            return null;
        });
        waitUntil(() -> application.isShowing() && !resume.isShowing());
        onEventThread(() -> {
            assertEquals(FIRST_OF_TWO_SCENARIOS, countLabelText());
            return null;
        });
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Types text into a field as a user does: the text appears and each key release reaches the
     * field's key listeners (the login dialog enables Continue on key release).
     */
    private static void type(TextField field, String text) {
        field.requestFocus();
        for (int i = 1; i <= text.length(); i++) {
            char c = text.charAt(i - 1);
            field.setText(text.substring(0, i));
            field.setCaretPosition(i);
            int code = KeyEvent.getExtendedKeyCodeForChar(c);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                code == KeyEvent.VK_UNDEFINED ? KeyEvent.VK_A : code, KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** Presses an AWT button: its action listeners get the event a click gives. */
    private static void press(Button button) {
        assertTrue("button " + button.getLabel() + " is enabled", button.isEnabled());
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
    }

    private TextField inputField() {
        List fields = findComponents(application, TextField.class);
        assertEquals("input fields on the collection screen", 1, fields.size());
        return (TextField) fields.get(0);
    }

    /** The input log is the text area that is not editable and holds the typed inputs. */
    private String inputLogText() {
        StringBuffer all = new StringBuffer();
        List areas = findComponents(application, TextArea.class);
        for (int i = 0; i < areas.size(); i++) {
            all.append(((TextArea) areas.get(i)).getText()).append('\n');
        }
        return all.toString();
    }

    private String countLabelText() {
        String prefix = DCSA_RESOURCES.getString("DCSA_SCENARIO") + " ";
        List labels = findComponents(application, Label.class);
        for (int i = 0; i < labels.size(); i++) {
            String text = ((Label) labels.get(i)).getText();
            if (text != null && text.startsWith(prefix)) {
                return text;
            }
        }
        fail("no count label");
        return null;
    }

    private static Button findButton(Container root, String label) {
        List buttons = findComponents(root, Button.class);
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            if (label.equals(b.getLabel()) && b.isShowing()) {
                return b;
            }
        }
        fail("no button " + label);
        return null;
    }

    /**
     * Presses the confirming button of a confirmation dialog: the one labelled OK or Yes (Swing
     * or AWT); with no such label, the first of its buttons.
     */
    private static void pressConfirm(Window dialog) {
        List candidates = new ArrayList();
        candidates.addAll(findComponents(dialog, AbstractButton.class));
        candidates.addAll(findComponents(dialog, Button.class));
        assertTrue("the confirmation dialog has buttons", candidates.size() > 0);
        String ok = UIManager.getString("OptionPane.okButtonText");
        String yes = UIManager.getString("OptionPane.yesButtonText");
        Object chosen = candidates.get(0);
        for (int i = 0; i < candidates.size(); i++) {
            Object b = candidates.get(i);
            String text = b instanceof AbstractButton ? ((AbstractButton) b).getText() : ((Button) b).getLabel();
            if (text != null && (text.equalsIgnoreCase("OK") || text.equalsIgnoreCase("Yes")
                    || text.equals(ok) || text.equals(yes))) {
                chosen = b;
                break;
            }
        }
        if (chosen instanceof AbstractButton) {
            ((AbstractButton) chosen).doClick();
        } else {
            press((Button) chosen);
        }
    }

    private static List findComponents(Container root, Class type) {
        List found = new ArrayList();
        collect(root, type, found);
        return found;
    }

    private static void collect(Container container, Class type, List found) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                collect((Container) children[i], type, found);
            }
        }
    }

    private static Window waitForWindow(Class type) throws Exception {
        AtomicReference found = new AtomicReference();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.set(w);
                    return true;
                }
            }
            return false;
        });
        return (Window) found.get();
    }

    /** Waits for a showing dialog, other than the login dialog, owned by nothing or by the frame. */
    private static Window waitForNewDialog(Window frame) throws Exception {
        AtomicReference found = new AtomicReference();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w != frame && w.isShowing() && !(w instanceof DataCollectorIDDialog)
                        && w instanceof java.awt.Dialog) {
                    found.set(w);
                    return true;
                }
            }
            return false;
        });
        return (Window) found.get();
    }

    /** Polls a condition on the event thread until it holds, failing after the time-out. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!onEventThread(condition).booleanValue()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the data collector");
            }
            Thread.sleep(50);
        }
    }

    /** Runs code on the event thread and returns its result; its failures are thrown here. */
    private static <T> T onEventThread(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        }
        if (failure.get() != null) {
            throw (Exception) failure.get();
        }
        return result.get();
    }

    /** Removes partial result files left by an earlier run of this test (they are written to the current directory). */
    private static void deleteLeftOverResults() {
        File[] files = new File(".").listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(USER + "_") && name.endsWith("_partial_result.smp")) {
                files[i].delete();
            }
        }
    }
}
