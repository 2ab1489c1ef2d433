package com.miretra.core.io;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.PresentationAgent;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.utils.log.LogManager;

/**
 * The interactive console window of an agent network: the user types an input, the owning
 * InteractionAgent interprets it and the output is shown. When the owning agent is a
 * PresentationAgent, the output can be formatted by any of its formatters (chosen in the
 * formatter list); "text" is the unformatted output.
 * <p>
 * The window is an Observable through an internal Observable: after each processed input its
 * observers are notified with the window itself as argument. A dialogue goes on over the
 * inputs: an input that answers a question of the network (a follow-up) is processed on the
 * same chain; run() starts a new dialogue.
 */
public class WindowConsoleIOMode extends JFrame implements IOMode, Runnable {
    private static LogManager log = new LogManager(WindowConsoleIOMode.class);

    /** Name of the formatter choice that shows the unformatted output. */
    public static final String TEXT_FORMAT = "text";

    /**
     * The texts of the window (bundle com.miretra.resources.WindowConsoleResourceBundle; keys
     * WC_NEWLINE, WC_TITLE, WC_FORMAT, WC_INPUT, WC_SUBMIT, WC_CLEAR, WC_NO_AGENT). Built-in
     * English texts are used when the bundle cannot be found.
     */
    protected static ResourceBundle wndRs = loadResources();

    /** Chooses the formatter of the output. */
    protected JComboBox formatterList;

    /** The text output. */
    protected JTextArea systemOut;

    /** The scroll pane of systemOut. */
    protected JScrollPane outputScrollPane;

    /** The editable input box, with the history of inputs. */
    protected JComboBox systemIn;

    /** The panel of the input controls (GridBagLayout: row 0 formatter, row 1 input). */
    protected JPanel mainPanel;

    /** The chain of the current dialogue. */
    protected ChainIdentifier currentChainID;

    private final Observable observable = new Observable() {
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    private InteractionAgent interactionAgent;

    private String userInput = "";

    /** The pending result of the previous input, when the network asked a question. */
    private Interactions pendingInteractions;

    private boolean processing = false;

    /**
     * Processes the current input of the console it belongs to, when the user confirms it (Enter
     * in the input box, or a button). Selecting an item of the input box alone does not.
     */
    protected static class InputHandler implements ActionListener {
        private final WindowConsoleIOMode mode;

        /**
         * Creates the handler of a console.
         *
         * @param mode the console whose input is processed
         */
        public InputHandler(WindowConsoleIOMode mode) {
            this.mode = mode;
        }

        /**
         * Processes the console's input, except for the selection changes of a combo box.
         */
        public void actionPerformed(ActionEvent e) {
            if ("comboBoxChanged".equals(e.getActionCommand())) {
                return;
            }
            mode.processSystemInput();
        }
    }

    /**
     * Creates the console window (hidden) and builds its layout through buildInitialLayout().
     */
    public WindowConsoleIOMode() {
        super(text("WC_TITLE", "Console"));
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        buildInitialLayout();
        setSize(new Dimension(640, 520));
        setLocationRelativeTo(null);
    }

    private static ResourceBundle loadResources() {
        try {
            return ResourceBundle.getBundle("com.miretra.resources.WindowConsoleResourceBundle");
        } catch (MissingResourceException e) {
            log.warn("com.miretra.resources.WindowConsoleResourceBundle not found, using built-in texts");
            return new ListResourceBundle() {
                protected Object[][] getContents() {
                    return new Object[][] { { "WC_NEWLINE", "<br>" } };
                }
            };
        }
    }

    /**
     * Returns a text of wndRs, or the given default when the key is missing.
     */
    private static String text(String key, String defaultText) {
        try {
            return wndRs.getString(key);
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }

    /**
     * Registers an observer, notified with this window after each processed input.
     */
    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    /**
     * Builds the window: the content pane (GridBagLayout) holds mainPanel at row 0 and the output
     * at row 1. mainPanel holds the formatter list at row 0 and the input box at row 1 (columns
     * 1-2). Other input boxes that a subclass adds to mainPanel start hidden, so that only one
     * input box shows.
     */
    protected void buildInitialLayout() {
        getContentPane().setLayout(new GridBagLayout());

        mainPanel = new JPanel(new GridBagLayout());
        formatterList = new JComboBox();
        formatterList.addItem(TEXT_FORMAT);
        systemIn = new JComboBox();
        systemIn.setEditable(true);
        systemIn.addActionListener(new InputHandler(this));
        JButton submit = new JButton(text("WC_SUBMIT", "Send"));
        submit.addActionListener(new InputHandler(this));
        JButton clear = new JButton(text("WC_CLEAR", "Clear"));
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                systemOut.setText("");
            }
        });

        mainPanel.add(new JLabel(text("WC_FORMAT", "Format:")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 6), 0, 0));
        mainPanel.add(formatterList, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        mainPanel.add(clear, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));
        mainPanel.add(new JLabel(text("WC_INPUT", "Input:")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 6), 0, 0));
        mainPanel.add(systemIn, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 0), 0, 0));
        mainPanel.add(submit, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 6, 11, 0), 0, 0));
        mainPanel.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                Component child = e.getChild();
                if (child instanceof JComboBox && child != systemIn && child != formatterList) {
                    child.setVisible(false);
                }
            }
        });

        systemOut = new JTextArea();
        systemOut.setEditable(false);
        systemOut.setLineWrap(true);
        systemOut.setWrapStyleWord(true);
        outputScrollPane = new JScrollPane(systemOut);

        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        getContentPane().add(outputScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 12, 11), 0, 0));
    }

    /**
     * Returns the formatter chosen in the formatter list, or null for "text" (or when the owning
     * agent has no formatter of that name).
     */
    protected FormatterInterface getFormatter() {
        Object name = formatterList.getSelectedItem();
        if (name == null || TEXT_FORMAT.equals(name) || !(interactionAgent instanceof PresentationAgent)) {
            return null;
        }
        Object formatters = ((PresentationAgent) interactionAgent).getPropertyValue("Formatters");
        if (formatters instanceof List) {
            List list = (List) formatters;
            for (int i = 0; i < list.size(); i++) {
                Object formatter = list.get(i);
                if (formatter instanceof FormatterInterface && name.equals(((FormatterInterface) formatter).getName())) {
                    return (FormatterInterface) formatter;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the chosen formatter produces HTML.
     */
    protected boolean isHTMLFormatter() {
        return getFormatter() instanceof HTMLPresentationFormatter;
    }

    /**
     * Processes the current input of the input box, then selects it for the next input.
     */
    protected void processSystemInput() {
        String input = getInput();
        if (input == null || input.trim().length() == 0) {
            return;
        }
        processInput(input.trim());
        addToHistory(input.trim());
        higlightInput();
    }

    /**
     * Returns the text of the input box ("" when empty).
     */
    protected String getInput() {
        Object item = systemIn.getEditor().getItem();
        if (item == null) {
            item = systemIn.getSelectedItem();
        }
        return (item == null) ? "" : item.toString();
    }

    /**
     * Puts a text in the input box.
     */
    protected void setInput(String sentence) {
        systemIn.setSelectedItem(sentence);
        systemIn.getEditor().setItem(sentence);
    }

    /**
     * Selects the text of the input box, so that typing replaces it.
     */
    protected void higlightInput() {
        systemIn.getEditor().selectAll();
        systemIn.requestFocusInWindow();
    }

    /**
     * Returns the last processed input ("" before any).
     */
    public String getUserInput() {
        return userInput;
    }

    /**
     * Processes several inputs in turn, as one dialogue (each answers the network's question
     * when the previous one left it asking), showing them in the console.
     *
     * @param inputs    the inputs
     * @param keepChain true to go on with the current dialogue, false to start a new one first
     */
    public void process(String[] inputs, boolean keepChain) {
        if (!keepChain) {
            run();
        }
        for (int i = 0; inputs != null && i < inputs.length; i++) {
            if (inputs[i] != null && inputs[i].trim().length() > 0) {
                setInput(inputs[i].trim());
                processInput(inputs[i].trim());
                addToHistory(inputs[i].trim());
            }
        }
        higlightInput();
    }

    /**
     * Starts a new dialogue: a new chain for the owning agent's default user.
     */
    public void run() {
        String user = null;
        if (interactionAgent != null) {
            user = interactionAgent.getDefaultUserName();
        }
        currentChainID = new ChainIdentifier(user);
        pendingInteractions = null;
    }

    /**
     * Sets the InteractionAgent that processes the inputs, fills the formatter list with its
     * formatters and starts a new dialogue.
     */
    public void setOwningInteractionAgent(InteractionAgent agent) {
        this.interactionAgent = agent;
        Object selected = formatterList.getSelectedItem();
        formatterList.removeAllItems();
        if (agent instanceof PresentationAgent) {
            List names = ((PresentationAgent) agent).getFormatterNames();
            for (int i = 0; names != null && i < names.size(); i++) {
                formatterList.addItem(names.get(i));
            }
        }
        if (formatterList.getItemCount() == 0) {
            formatterList.addItem(TEXT_FORMAT);
        }
        if (selected != null) {
            formatterList.setSelectedItem(selected);
        }
        run();
    }

    /**
     * Interprets one input, shows the output and notifies the observers.
     */
    private void processInput(String input) {
        if (processing) {
            return;
        }
        processing = true;
        try {
            userInput = input;
            if (interactionAgent == null) {
                systemOut.append("> " + input + "\n" + text("WC_NO_AGENT", "No interaction agent") + "\n\n");
                return;
            }
            if (currentChainID == null) {
                run();
            }
            String output;
            boolean html = false;
            FormatterInterface formatter = getFormatter();
            if (interactionAgent instanceof PresentationAgent) {
                String name = (formatter == null) ? TEXT_FORMAT : formatter.getName();
                try {
                    AgentNetworkOutput result = ((PresentationAgent) interactionAgent).process(input,
                            currentChainID, null, name);
                    output = result.getFormattedOutput();
                    if (result.getChainID() != null) {
                        currentChainID = result.getChainID();
                    }
                    html = formatter instanceof HTMLPresentationFormatter;
                } catch (UnsupportedFormatException e) {
                    output = ((PresentationAgent) interactionAgent).getFormatException();
                }
            } else {
                String text = input;
                if (pendingInteractions != null && pendingInteractions.needsFollowUp()) {
                    text = pendingInteractions.parseFollowUp(input);
                }
                Interactions interactions = interactionAgent.process(text, currentChainID);
                if (interactions.getChainID() != null) {
                    currentChainID = interactions.getChainID();
                }
                pendingInteractions = interactions;
                output = interactionsText(interactions);
            }
            if (html) {
                systemOut.append("> " + input + "\n" + output + "\n\n");
                appendOutputHTML(output);
            } else {
                outputScrollPane.setVisible(true);
                systemOut.append("> " + input + "\n" + output + "\n\n");
            }
            systemOut.setCaretPosition(systemOut.getDocument().getLength());
        } catch (RuntimeException e) {
            log.error("Error while processing '" + input + "'", e);
            systemOut.append("> " + input + "\n" + e + "\n\n");
        } finally {
            processing = false;
            validate();
            observable.notifyObservers(this);
        }
    }

    /**
     * Returns the text of an interpretation result: the messages of its display interactions.
     */
    private static String interactionsText(Interactions interactions) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < interactions.size(); i++) {
            Object interaction = interactions.get(i);
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(interaction instanceof DisplayInteraction ? ((DisplayInteraction) interaction).getMessage()
                    : String.valueOf(interaction));
        }
        return text.toString();
    }

    /**
     * Shows HTML output: through a static appendHTML(String) method of this window's class when
     * it has one (the SDK's console shows HTML in its own pane), the text output being hidden so
     * that the HTML shows.
     */
    private void appendOutputHTML(String html) {
        try {
            Method append = getClass().getMethod("appendHTML", new Class[] { String.class });
            if (Modifier.isStatic(append.getModifiers())) {
                outputScrollPane.setVisible(false);
                append.invoke(null, new Object[] { html });
            }
        } catch (NoSuchMethodException e) {
            // plain console: the HTML source is in systemOut
        } catch (Exception e) {
            log.error("Cannot show HTML output", e);
        }
    }

    /**
     * Adds an input to the history of the input box, unless it repeats the last one.
     */
    private void addToHistory(String input) {
        int count = systemIn.getItemCount();
        if (count == 0 || !input.equals(systemIn.getItemAt(count - 1))) {
            systemIn.addItem(input);
        }
        systemIn.setSelectedItem(input);
    }
}
