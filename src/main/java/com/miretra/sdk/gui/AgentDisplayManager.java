package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.BaseComponentNetworkAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.ComponentNetworkInfo;
import com.miretra.core.agents.DynamicComponentNetworkAgent;
import com.miretra.core.agents.FilePropertyInterface;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.LogAgent;
import com.miretra.core.agents.MessageTracer;
import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.converter.ExtendedNetworkInfo;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.io.WindowConsoleIOMode;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.messages.DelegationMessage;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.dbExtensions.DBConnection;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.sdk.AgentNetwork;
import com.miretra.sdk.gui.agenteditor.AgentEditor;
import com.miretra.sdk.gui.agenteditor.RenamedAgentInconsistentProperties;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.util.MessageListenersLibrary;
import com.miretra.serviceProviders.ServiceProvidersActuationAgent;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.utils.gui.FileCopier;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds a list of {@link com.miretra.sdk.gui.AgentDisplay}s that can then be
 * drawn. It is also responsible for loading and saving Opal files.
 */
public class AgentDisplayManager extends Observable implements ListModel {

//   For saving information in opal files
    public static final String LOCATIONS_TAG = "MiretraAgentNetworkLocations";
    public static final String AGENT_VISUALIZATION_TAG = "AgentVisualization";
    public static final String SELECTED_MESSAGES_TAG = "SelectedMessagesToDisplay";
    public static final String AGENT_EDITOR_TYPE_TAG = "AgentEditorType";
    public static final String AWT = "AWT";
    public static final String SWING = "SWING";

    // Keeps track of drawing agents
    private static final int CENTER_X = 200;
    private static final int CENTER_Y = 150;
    private static final int ANGLE_INCREMENT = 60;
    private static final int AGENT_SIZE = 24;
    /**
     * Layout state is static, shared by every manager and reset by clear().
     */
    private static int radius = 2 * AGENT_SIZE;
    private static int angle = 0;
    private static int level = 1;

    public static final Color[] COLORS = {Color.black, Color.green, Color.blue, Color.orange, Color.red};

    // Which messages to draw
    private Object[] drawnMessages = new Object[]{};
    /**
     * Shared by all managers, so a domain keeps its color across networks.
     */
    private static Hashtable domainColors = new Hashtable();
    private static int nextColor = 0;
    private Vector agentDisplays = new Vector();
    private Vector messages = new Vector();
    private int previouslyKnownMessages = 0;
    /**
     * Message names read from the last loaded opal.
     */
    private Vector savedSelectedItems = new Vector();
    private NetworkTable network = new NetworkTable();

    // Agents that are being copied when copying agents to clipboard
    private Vector clipboardAgents = new Vector();
    private String clipboardAgentsDirectory;


    /** Holds all the open message editors for this project */
    private Vector messageEditorList = new Vector();

    private boolean swingAgentEditor = true;

    /**
     * True while an opal is loading or a paste runs; addAgentDisplay then skips dirty marking.
     */
    private boolean loadingOpal = false;
    /** The name of the opal load into the agent network */
    private String opalName = null;

    
    /** Implements component agent tasks */
    private ComponentAgentDisplayManager componentAgentDisplayManager = new ComponentAgentDisplayManager(this);

    /** For accessing the GUI resource bundle */
    static final ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");

    /** For accessing the version resource bundle */
    static final ResourceBundle versionBundle =
            ResourceBundle.getBundle("com.miretra.resources.VersionResourceBundle");

    /** To access a limited set of resources for tabs and menu names */
    public static final ResourceBundle domainFrameResources = ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");

    /** The file extension used to backup original Opal file before saving */
    private static final String OPAL_BACKUP_EXT = ".backup";

    /** The file extension used when automatically backing up Opal during editing session */
    private static final String OPAL_AUTOSAVE_EXT = ".autosave";

    /** For copying files to backup Opal and preparing the autosave directory */
    private FileCopier fileCopier = new FileCopier();


    private static final Dimension MINIMUM_DISPLAY_SIZE = new Dimension(1000, 600);
    private static final Dimension INSET = new Dimension(224, 74);
    protected Dimension displaySize = new Dimension(MINIMUM_DISPLAY_SIZE);

    /** The dialog for filling in templates for agent properties */
    protected ReplaceTemplateDialog replaceTemplateDialog = null;

    private static LogManager log = new LogManager(AgentDisplayManager.class);

    private WindowConsoleIOMode consoleIO;

    /**
     * Created lazily through setIoMode, which also registers the claim view and binds the agent
     * network.
     */
    WindowConsoleIOMode getConsoleIO() {
        if (consoleIO == null) {
            this.setIoMode(new SDKWindowConsoleIOMode());
        }
        return consoleIO;
    }

    private ClaimFrameManager claimView;

    ClaimFrameManager getClaimView() {
        if (this.claimView == null) {
            this.claimView = new ClaimFrameManager(this);
        }
        return claimView;
    }

    private boolean dirty = false;

    /** Has the agent network changed since the last auto save */
    private boolean autoSaveDirty = false;

    // Width reserved for the agent names when computing the bounds of the displays
    static final int AGENT_NAME_WIDTH = 100;

    /** The open agent editors */
    private List agentEditors = Collections.synchronizedList(new LinkedList());

    public AgentDisplayManager() {
        consoleIO = null;
        claimView = null;
    }

    /**
     * Remove all the displays and reset the display values.
     */
    public void clear() {
        reportRemovedContent(0, agentDisplays.size());
        agentDisplays = new Vector();
        // The next automatic placement starts again on the innermost ring.
        angle = 0;
        level = 1;
    }

    /**
     * @param display the display to add
     */
    public void addAgentDisplay(AgentDisplay display) {
        // Make sure the agent display also gets put with the agent in the agent network
        // This can happen if a new agent is added
        if (this.network.getAgent(display.getAgent().getAddress()) != display.getAgent()) {
            try {
                this.network.addAgent(display.getAgent());
                display.getAgent().setNetworkTable(this.network);
            } catch (NetworkException e) {
                // * shouldn't happen
            }
        }

        String name = display.getAgent().getName();
        int index = 0;
        // Keeps agentDisplays sorted by agent name (case-sensitive compareTo), because the list
        // doubles as the ListModel shown to users. Inserting "c" into ["b", "d"] gives index 1. An
        // equal name is inserted before the existing one.
        while (index < agentDisplays.size() &&
                name.compareTo(((AgentDisplay) agentDisplays.get(index)).getAgent().getName()) > 0) {
            index++;
        }
        agentDisplays.insertElementAt(display, index);
        reportAddedContent(index, index);
        display.updateFont();
        if (isLogAgent((display.getAgent()))) {
            display.forceLogAgentVisible();
        }

        // During opal loads and pastes, dirty marking is suppressed; those callers mark dirty once
        // at the end, or not at all for loadOpal.
        if (! loadingOpal) {
            makeDirtyAndNotify();
        }
    }

    /**
     * Produce an agent address with a unique name for the given domain
     * @param address The address to modify
     * @return An address with a unique agent name for the given domain
     */
    public AgentAddress createAgentAddressWithUniqueName(AgentAddress address) {
        AgentAddress result = address;

        Domain domain = this.network.getDomain(address);

        String name = address.getName();
        String candidate = name;
        int copyIndex = 0;
        // Tries name, then name + suffix + 1, + 2, and so on, until the domain has no agent with
        // that name. An earlier copy suffix is cut off, so copying "A" + suffix + "1" yields "A" +
        // suffix + "2", not a doubly suffixed name. The cut happens only when the suffix is found
        // after the first character (indexOf > 0).
        while (domain.getAgent(candidate) != null) {
            // Strip any earlier copy suffix so that repeated copies keep the original
            // prefix and only the copy index changes.
            int indexOf = candidate.indexOf(guiResources.getString("ADM_COPY_OF_SUFFIX"));
            if (indexOf > 0)  {
                name = candidate.substring(0, indexOf);
            }
            copyIndex++;
            candidate = name + guiResources.getString("ADM_COPY_OF_SUFFIX") + copyIndex;
        }

        // The address is cloned only when a new name was needed; otherwise the caller's address
        // object is returned as is.
        if (name.equals(candidate) == false) {
            result = (AgentAddress) address.clone();
            result.setName(candidate);
        }

        return result;
    }

    /**
     * Draw this agent, if there is not already an agent with this name.
     *
     * There is only one agent per name currently allowed, so do not add an agent
     * with the same name as an existing agent.
     *
     * @param agent the agent to draw
     * @param point the location of the agent
     */
    public void addAgentDisplay(Agent agent, Point point) {
        if (getAgentDisplay(agent) == null) {
            addAgentDisplay(new AgentDisplay(this, agent, point));
        }
    }

    /**
     * Remove the agent's display from the canvas but not from the agent network.
     * @param agentDisplay to remove
     */
    public void removeTheAgentDisplay(AgentDisplay agentDisplay) {
        for (int i = agentDisplays.size() - 1; i >= 0; i--) {
            ((AgentDisplay) agentDisplays.elementAt(i)).removeListenTo(agentDisplay);
        }
        // The display must be invisible before updateConnections, because that method hides arrows
        // only for invisible ends.
        agentDisplay.setVisible(false);
        updateConnections(agentDisplay); // this will hide all inbound and outbound message displays
        // for agentDisplay
        int index = agentDisplays.indexOf(agentDisplay);
        // The display must be in agentDisplays; indexOf returns -1 otherwise and removeElementAt
        // then throws.
        agentDisplays.removeElementAt(index);
        Agent agent = agentDisplay.getAgent();
        network.removeAgent(agent);

        // Record that the TopAgent has been deleted.
        if (agent.getAddress().equals(network.getTopAgent())) {
            network.setTopAgent(null);
            log.warn("No Top Agent is currently set for the agent network");
        }

        // update templates for this agent
        TemplateManager.getInstance().removeTemplateFromAgent(agent);

        if (agent instanceof BaseComponentNetworkAgent) {
            ((BaseComponentNetworkAgent) agent).removeConnectionsToTopAgent();
        }

        // Reports the index the display held before removal.
        reportRemovedContent(index, index);
        makeDirtyAndNotify();
    }

    /**
     * Remove the displayed agent, deleting it and its related message displays from the AgentNetworkCanvas.
     * Remove the agent from the network, removing all its associated information and its place in the
     * agent network.
     *
     * @param agentDisplay to remove
     */
    public void removeAgentDisplay(AgentDisplay agentDisplay) {
        this.removeTheAgentDisplay(agentDisplay);
        Agent agent = agentDisplay.getAgent();

        // The display and its network entry are gone before the component network is deleted.
        // Unused domain defaults are pruned last, so domains emptied by this removal are included.
        if (agent instanceof BaseComponentNetworkAgent) {
            BaseComponentNetworkAgent componentNetworkAgent = (BaseComponentNetworkAgent) agent;

            componentNetworkAgent.deleteComponentNetwork(this.network);
        }

        // Remove unused domain defaults
        DomainDefaults.removeUnsedDomains(this.network);
    }

    /** Get the display with this agent
     * @param agent to match against displays
     * @return null if not found, else the display
     */
    public AgentDisplay getAgentDisplay(Agent agent) {
        for (int i = agentDisplays.size() - 1; i >= 0; i--) {
            if (((AgentDisplay) agentDisplays.elementAt(i)).represents(agent)) {
                return ((AgentDisplay) agentDisplays.elementAt(i));
            }
        }
        return null;
    }

    /**
     * @param index to access
     * @return null if index does not exist
     */
    public AgentDisplay getAgentDisplay(int index) {
        if (index < agentDisplays.size()) {
            return (AgentDisplay) agentDisplays.elementAt(index);
        } else {
            return null;
        }
    }
    /** Get the display that contains this point
     * @param point to match
     * @return null if not found, else the display
     */
    public AgentDisplay getAgentDisplay(Point point) {
        for (int i = agentDisplays.size() - 1; i >= 0; i--) {
            if (((AgentDisplay) agentDisplays.elementAt(i)).contains(point)) {
                return (AgentDisplay) agentDisplays.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Get the message display containing this point.
     * @param point to find the display
     * @return null if not found, else the display
     */
    public MessageDisplay getMessageDisplay(Point point) {
        MessageDisplay display = null;

        for (Iterator iterator = this.messages.iterator(); iterator.hasNext();) {
            MessageDisplay messageDisplay = (MessageDisplay) iterator.next();

            if (messageDisplay.contains(point)) {
                display = messageDisplay;
                break;
            }
        }

        return display;
    }

    /**
     * Get all the agent displays of agents located in the "domainName" domain
     * @param domainName that the displays are located in
     * @return Vector of agent displays
     */
    public Vector getAgentsInDomain(String domainName) {
        Vector agentDisplays = new Vector();
        for (int i = this.agentDisplays.size() - 1; i >= 0; i--) {
            AgentDisplay agentDisplay = (AgentDisplay) this.agentDisplays.elementAt(i);
            if (agentDisplay.getAgent().getAddress().getDomainName().equals(domainName)) {
                agentDisplays.addElement(agentDisplay);
            }
        }

        return agentDisplays;
    }

    /**
     * Get all the agent displays of agents located in the domain
     * @param domain that the displays are located in
     * @return Vector of agent displays
     */
    public Vector getAgentsInDomain(Domain domain) {
        return getAgentsInDomain(domain.getName());
    }

    /**
     * @return the number of displays
     */
    public int size() {
        return agentDisplays.size();
    }

    public Domain[] getDomains() {
        return network.getDomains();
    }

    /**
     * @return an enumeration of all the displays
     */
    public Enumeration getAgentDisplays() {
        return agentDisplays.elements();
    }

    public int getAgentCount() {
        return this.agentDisplays.size();
    }

    /**
     * @return an enumeration of all the agent messages
     */
    public Enumeration getMessages() {
        return messages.elements();
    }

    /**
     * Paint each display and the messages between them
     *
     * @param graphics to draw on
     * @param canvas the display will be drawn on
     */
    public void paint(Graphics graphics, NetworkCanvas canvas) {
        // The size is recomputed from the minimum on every paint, so the canvas can shrink again.
        displaySize.setSize(MINIMUM_DISPLAY_SIZE);

        // Find of negative control points.
        int xMin = 0;
        int yMin = 0;
        for (int i = agentDisplays.size() - 1; i >= 0; i--) {
            AgentDisplay agentDisplay = (AgentDisplay) agentDisplays.elementAt(i);
            if (agentDisplay.getLocation().x < xMin) {
                xMin = agentDisplay.getLocation().x;
            }
            if (agentDisplay.getLocation().y < yMin) {
                yMin = agentDisplay.getLocation().y;
            }
        }

        if (xMin < 0 || yMin < 0) {
            // If any display has a negative coordinate, everything shifts so the smallest becomes
            // 12. Both axes move: xMin = -30 and yMin = 0 give an offset of (42, 12).
            offsetAgents(-xMin + 12, -yMin + 12);
        }


        for (int i = agentDisplays.size() - 1; i >= 0; i--) {
            AgentDisplay agentDisplay = (AgentDisplay) agentDisplays.elementAt(i);
            agentDisplay.paint(graphics, canvas);

            // The canvas grows to keep 224 by 74 pixels beyond the furthest display. A display at
            // x = 900 exceeds 1000 - 224, so the width becomes 1124.
            if (agentDisplay.getLocation().x > displaySize.width - INSET.width) {
                displaySize.width = agentDisplay.getLocation().x + INSET.width;
            }
            if (agentDisplay.getLocation().y > displaySize.height - INSET.height) {
                displaySize.height = agentDisplay.getLocation().y + INSET.height;
            }
        }

        // Arrows are painted after the agents, so they are drawn over them.
        for (int i = 0; i < messages.size(); i++) {
            MessageDisplay msgDisplay = (MessageDisplay) messages.get(i);

            msgDisplay.paint(graphics);
        }
    }

    public synchronized Point calculateLocation() {
        // Places agents on rings around (200, 150). Ring n has radius 48·n and gets 6·n points,
        // because the angle advances 60 per call but is divided by the ring number. With integer
        // division on ring 2, angle 60 gives 30 degrees, so the point is (200 + 96·cos30, 150 +
        // 96·sin30) = (283, 198). When angle/level reaches 360 the next ring starts. From ring 7
        // on, the division truncates (60/7 = 8), so spacing on those rings is uneven.
        int newX = CENTER_X + (int) ((radius * level) * Math.cos(toRadians(angle / level)));
        int newY = CENTER_Y + (int) ((radius * level) * Math.sin(toRadians(angle / level)));
        Point point = new Point(newX, newY);
        angle += ANGLE_INCREMENT;
        if (angle / level == 360) {
            angle = 0;
            level++;
        }
        return point;
    }

    /**
     * @param domainName to get color for
     * @return the next color to be used
     */
    public static Color getColorForDomain(String domainName) {
        if (domainName == null || domainName.equals("")) {
            return COLORS[0];
        } else {
            Color color = (Color) domainColors.get(domainName);
            if (color != null) {
                return color;
            } else {
                // Five colors cycle, so the sixth new domain gets black again, the same color as
                // an unnamed domain. The map is static and shared by all managers.
                color = COLORS[nextColor++ % COLORS.length];
                domainColors.put(domainName, color);
                return color;
            }
        }
    }

    private double toRadians(double degrees) {
        return (degrees * (2 * Math.PI)) / 360;
    }

    public synchronized NetworkTable loadOpal(String filename) throws OPALParseException {

        // The old network is stopped and released before reset() builds a fresh table. The
        // finalization, gc, connection closing and half-second sleep that follow let resources
        // held by the old agents be let go before the new ones load.
        if (network != null)  {
            network.stop();
            network = null; // needed below so that the old agents get garbage collected
        }
        try {
            loadingOpal = true;
            // Relative paths inside the opal resolve against the opal's own directory, so this
            // must precede addOpal.
            RunParameters.setWorkingDirectory(new File(filename).getAbsoluteFile().getParent());
            reset(); // resets the color set to 0 so that domains have the same color, every time
            // * this is a kludge
            System.runFinalization();
            System.gc();
            DBConnection.closeAllConnections();
            // * end kludge
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            addOpal(filename);
            this.opalName = filename;
            loadingOpal = false;
        } catch (OPALParseException e) {
            loadingOpal = false;
            throw e;
        }


        Thread.yield(); // ensure that all threads get properly started so that agents
        // have a chance to run
        return network;
    }

    /**
     * Merge agent network in the file with this agent network.
     * 
     * @param filename of agent network to merge with this agent network
     * @return the new network table for this agent network
     * @throws OPALParseException if there was a problem reading or loading the agent network
     */
    public synchronized NetworkTable mergeOpal(String filename) throws OPALParseException {
        // Unlike loadOpal, nothing is reset: the file's agents are added to the current network.
        // Displays that already exist are kept, and the result is marked dirty.
        try {
            loadingOpal = true;
            addOpal(filename);
            loadingOpal = false;
        } catch (OPALParseException e) {
            loadingOpal = false;
            throw e;
        }
        makeDirtyAndNotify();
        return network;
    }

    /**
     * Get the message display for the "upChain" and "otherAgent" agents
     * @param upChainAgent agent
     * @param otherAgent agent
     * @return messageDisplay or null, if none exists
     */
    public MessageDisplay getMessageDisplay(Agent upChainAgent, Agent otherAgent) {
        MessageDisplay display = null;
        for (Iterator iterator = this.messages.iterator(); iterator.hasNext();) {
            MessageDisplay messageDisplay = (MessageDisplay) iterator.next();
            if (messageDisplay.connects(upChainAgent, otherAgent)) {
                display = messageDisplay;
                break;
            }
        }
        return display;
    }

    /** Connect the upChain agent to the other agent with messages in the default category.
     * Make sure that the messages to exchange make sense.
     * @param upChain - the agent that holds up the chain
     * @param other - the other agent in the chain
     * @return true if successful
     */
    public boolean addDefaultListensTo(AgentDisplay upChain, AgentDisplay other) {
        // Already-connected pairs are refused. The two listen sets must be non-null; empty sets
        // still connect and return true.
        if (exchangeMessages(upChain.getAgent(), other.getAgent())) {
            return false;
        }
        String[] upMessages = MessageListenersLibrary.getUpchainListensToMessageSet(upChain.getAgent());
        String[] otherMessages = MessageListenersLibrary.getDownchainListensToMessageSet(other.getAgent());

        if (upMessages == null || otherMessages == null) {
            return false;
        }

        int i = 0;
        for (i = 0; i < upMessages.length; i++) {
            other.addListener(upChain, upMessages[i]);
        }

        for (i = 0; i < otherMessages.length; i++) {
            upChain.addListener(other, otherMessages[i]);
        }

        // Log the agent connection
        if ((upChain.getAgent() instanceof AASAPAgent) && (other.getAgent() instanceof AASAPAgent)
                && ! (upChain.getAgent() instanceof ActuationAgent)
                && ! (other.getAgent() instanceof ActuationAgent)
                ) {
            // Log upchain/downchain distinction.
            log.info("Connected " + upChain.getAgent().getName() + " as an upchain to " + other.getAgent().getName());
        } else {
            log.info("Connected " + upChain.getAgent().getName() + " to " + other.getAgent().getName());
        }

        // The upchain's template policy changes once it has new downchains.
        try {
            // Update the agent templates
            TemplateManager.getInstance().updateAgentPolicy(upChain.getAgent());
        } catch (TemplateException e) {
            // This exception should not occur unless the wrong agent was marked as an upchain by
            // the user.
            log.error(e.toString());
        }

        this.makeDirtyAndNotify();
        return true;
    }

    /**
     * Hide the message display between these two agents.
     * <p>
     * <b>Note:</b> this method does not remove the connection between the two agents, it just removes
     * the visual connection.
     * 
     * @param upChain agent holding up the chain
     * @param other - the other agent in the chain
     */
    public void hideConnection(AgentDisplay upChain, AgentDisplay other) {
        MessageDisplay messageDisplay = getMessageDisplay(upChain.getAgent(), other.getAgent());
        if (messageDisplay != null) {
            messages.remove(messageDisplay);
        }
    }

    /**
     * Show the message display between these two agents. If no message
     * display exists for this connection then a new one is created.
     *
     * @param upChain agent that holds up the chain
     * @param other agent that is in the chain
     * @return the message display that represents the connection between these two agents
     */
    public MessageDisplay showConnection(AgentDisplay upChain, AgentDisplay other) {
        // if one exists, just update
        // else create one update
        MessageDisplay messageDisplay = getMessageDisplay(upChain.getAgent(), other.getAgent());
        if (messageDisplay != null) {
            messageDisplay.updateArrows();
        } else {
            messages.add(messageDisplay = new MessageDisplay(this, upChain, other));
        }
        return messageDisplay;
    }

    /**
     * Return true if these two agents exchange messages. The two agents do not
     * have to really be able to exchange messages yet, outbound messages are enough.
     * @param agent1
     * @param agent2
     * @return true if these two agents exchange messages
     */
    private boolean exchangeMessages(Agent agent1, Agent agent2) {
        return agent1.getOutboundMessagesTo(agent2).size() > 0 ||
                agent2.getOutboundMessagesTo(agent1).size() > 0;
    }

    /**
     * Update the connections for this agent display.
     * @param agentDisplay
     */
    private void updateConnections(AgentDisplay agentDisplay) {
        Agent agent1 = agentDisplay.getAgent();

        // reset the connections drawn for this agent
        Enumeration outs = agent1.getOutboundMessages().elements();
        while (outs.hasMoreElements()) {
            Enumeration downChainAgents = agent1.getListenersTo((MessageContent) outs.nextElement()).elements();
            while (downChainAgents.hasMoreElements()) {
                Agent agent2 = (Agent) downChainAgents.nextElement();
                AgentDisplay display2 = getAgentDisplay(agent2);
                if (display2 == null) {
                    continue;
                }

                // remove any previous arrows between agents and only worry about making sense afterwards
                if (!agentDisplay.isVisible() || !display2.isVisible()) {
                    hideConnection(agentDisplay, display2);
                } else {
                    if (getMessageDisplay(agent1, agent2) == null) {
                        showConnection(agentDisplay, display2);
                    }
                }

            }
        }
    }

    /**
     * Update the connections
     */
    public void updateConnections() {
        // All message displays are discarded and rebuilt. The first pass draws outbound arrows for
        // visible displays that are not plain AASAP agents; actuation agents are included. The
        // second pass redraws for every expanded display.
        messages.removeAllElements();

        // Restore previous connections (outbounds only).
        Enumeration enumeration = agentDisplays.elements();
        while (enumeration.hasMoreElements()) {
            AgentDisplay display = (AgentDisplay) enumeration.nextElement();
            if (!(display.getAgent() instanceof AASAPAgent) || ((display.getAgent() instanceof ActuationAgent))) {
                if (display.isVisible()) {
                    updateConnections(display);
                }
            }
        }
        // Paint inbounds
        for (Enumeration enumeration1 = agentDisplays.elements(); enumeration1.hasMoreElements();) {
            AgentDisplay display =  (AgentDisplay) enumeration1.nextElement();
            if (display.isExpanded()) {
                updateConnections(display);
            }
        }
    }

    /**
     * Check that the connections for agentDisplay are to agents that are still in the
     * agent network. Remove listeners registered outside of the agent network.
     * @param agentDisplay
     */
    private void validateConnections(AgentDisplay agentDisplay) {
        Agent upChain = agentDisplay.getAgent();

        Enumeration outs = upChain.getOutboundMessages().elements();
        while (outs.hasMoreElements()) {
            Enumeration downChainAgents = upChain.getListenersTo((MessageContent) outs.nextElement()).elements();
            while (downChainAgents.hasMoreElements()) {
                Agent downChainAgent = (Agent) downChainAgents.nextElement();
                // only validate non-component agents as component agents are in fact outside
                // of the network
                if (downChainAgent.isComponentAgent()) {
                    continue;
                }
                AgentDisplay display2 = getAgentDisplay(downChainAgent);
                if (display2 == null) {
                    // Remove the listener registered to down-chain agent.
                    upChain.removeListensTo(downChainAgent);
                }
            }
        }
    }

    /**
     * Check all the agent connections and remove any connection that are to agents outside of the network.
     */
    public void validateConnections() {
        Enumeration enumeration = agentDisplays.elements();
        while (enumeration.hasMoreElements()) {
            AgentDisplay display = (AgentDisplay) enumeration.nextElement();
            validateConnections(display);
        }
    }

    /**
     * Merge opal file at name with the current network
     * @param name
     * @return a NetworkTable - the new network table, maybe null if error
     * @throws OPALParseException if there was an exception while trying to open the Opal file
     */
    private synchronized NetworkTable addOpal(String name) throws OPALParseException {
        Domain[] domains = null;
        Hashtable locations = new Hashtable();
        Hashtable expandedStates = new Hashtable();
        Hashtable visibleStates = new Hashtable();

        System.out.println("Loading agents");
        Document document = null;
        try {
            // An empty filename is reported as a parse error with a resource-bundle message. A
            // null document returns null without touching the current network.
            if (name.length() == 0) {
                throw new OPALParseException(guiResources.getString("ADM_UNDEFINED_OPAL_FILENAME"));
            }

            document = OPALConverter.openOpal(name);
        } catch (OPALParseException e) {
            log.error("Error loading opal file: " + name +
                    ". Make sure opal has the right format.", e);
            throw e;
        }
        if (document == null) {
            return null;
        }

        Element miretraAgentNetworkElement = document.getRootElement();

        Element agentNetworkDefaults = miretraAgentNetworkElement.getChild("MiretraAgentNetworkDefaults");

        OPALConverter.setLocale(document);

        Element miretraAgentNetworkAgentListElement =
                miretraAgentNetworkElement.getChild("MiretraAgentNetworkAgentList");

        try {
            network = OPALConverter.loadNewNetworkFromXMLElement(network,
                    miretraAgentNetworkAgentListElement, RunParameters.getWorkingDirectory(),
                    agentNetworkDefaults);
        } catch (Exception t) {
            log.error("Error loading opal file: " + name +
                    ". Make sure opal has the right format.", t);
            throw new OPALParseException("Error loading opal file: " + name + ". " + t.getMessage());
        }

        savedSelectedItems = new Vector();
        // The opal must contain the selected-messages element; it is read without a null check.
        // The saved names replace any earlier selection.
        List selMsgElements = miretraAgentNetworkElement.getChild(SELECTED_MESSAGES_TAG).getChildren();
        for (int i = 0; i < selMsgElements.size(); i++) {
            Element messageElement = (Element) selMsgElements.get(i);
            savedSelectedItems.addElement(messageElement.getText());
        }

        Element miretraAgentNetworkLocationsElement =
                miretraAgentNetworkElement.getChild(LOCATIONS_TAG);

        if (miretraAgentNetworkLocationsElement != null) {
            // Get the locations for the new extended agents
            ExtendedNetworkInfo extendedInfo = network.getExtendedNetworkInfo();
            if (extendedInfo != null) {
                OPALInheritanceProcessor.mergeNetworkLocations(miretraAgentNetworkLocationsElement,
                        extendedInfo.getLocationsElement());
            }
            getLocationInfo(miretraAgentNetworkLocationsElement, locations,
                    expandedStates, visibleStates);
        }

        Attribute attribute = miretraAgentNetworkLocationsElement != null
                ? miretraAgentNetworkLocationsElement.getAttribute(AGENT_EDITOR_TYPE_TAG) : null;
        // An empty value or SWING selects the Swing editor, and any other value selects AWT.
        // Without the attribute, the current choice is kept.
        if (attribute != null) {
            String value = attribute.getValue();
            if (value.equals("") || value.equals(SWING)) {
                swingAgentEditor = true;
            } else {
                swingAgentEditor = false;
            }
        }

        Rectangle bounds = (Rectangle) locations.get("AASAPCANVASSIZE");
        if (bounds == null) {
            new Rectangle(0, 0, 1000, 1000);
        }

        if (network != null) {
            domains = network.getDomains();
        }

        if (domains != null) {
            for (int i = 0; i < domains.length; i++) {
                Agent[] agents = network.getAgents(domains[i]);
                if (agents != null) {
                    for (int k = 0; k < agents.length; k++) {
                        Agent agent = agents[k];
                        // Component agents will not have AgentDisplays
                        // associated with them.
                        if (!agent.isComponentAgent()) {
                            Point newPoint = (Point) locations.get(agent.getAddress());
                            if (newPoint == null) {
                                newPoint = calculateLocation();
                            }
                            Boolean expandedState = (Boolean) expandedStates.get(agent.getAddress());
                            Boolean visibleState = (Boolean) visibleStates.get(agent.getAddress());
                            // On a merge the existing display is kept, but saved states from the
                            // file are still applied to it.
                            addAgentDisplay(agent, newPoint);
                            AgentDisplay display = getAgentDisplay(agent);
                            if (expandedState != null) {
                                display.setExpanded(expandedState.booleanValue());
                            }
                            if (visibleState != null) {
                                display.setVisible(visibleState.booleanValue());
                            }
                        }
                    }
                }
            }
        }

        // Runs only after every display exists, so arrows can find both ends.
        updateConnections();
        notifyObservers();
        return network;
    }

    public static void getLocationInfo(Element miretraAgentNetworkLocationsElement, Hashtable locations,
                                       Hashtable expandedStates, Hashtable visibleStates) {
        if (miretraAgentNetworkLocationsElement == null) {
            return;
        }
        java.util.List agentVisualizationElements =
                miretraAgentNetworkLocationsElement.getChildren(AGENT_VISUALIZATION_TAG);
        for (int i = 0; i < agentVisualizationElements.size(); i++) {
            Element element = (Element) agentVisualizationElements.get(i);

            String name = element.getAttributeValue("name");
            String className = element.getAttributeValue("className");
            String domainName = element.getAttributeValue("domainName");


            try {
                // Entries are keyed by an AgentAddress built from the three attributes. addOpal
                // finds them only when that address equals agent.getAddress(). A non-integer
                // coordinate drops the whole entry.
                int xLocation = element.getAttribute("xLocation").getIntValue();
                int yLocation = element.getAttribute("yLocation").getIntValue();

                AgentAddress address = new AgentAddress(name, className, domainName);
                locations.put(address, new Point(xLocation, yLocation));

                Attribute expanded = element.getAttribute("expanded");
                if (expanded != null) {
                    // The location is already stored at this point. A non-boolean expanded value
                    // keeps the location but skips the visible state.
                    expandedStates.put(address, new Boolean(expanded.getBooleanValue()));
                }

                Attribute visible = element.getAttribute("visible");
                if (visible != null) {
                    visibleStates.put(address, new Boolean(visible.getBooleanValue()));
                }
            } catch (DataConversionException dce) {  // intValue failed
            }
        }
    }

    /**
     * Save the network to the file, do not skip component networks and do not do a backup.
     *
     * @param filename to save opal network to
     */
    public synchronized void saveOpal(String filename) {
        saveOpal(filename, null, false, false);
    }

    /**
     * Save the Opal using the given file name either including or skipping component networks.
     * 
     * @param filename opal to save
     * @param drawnMessages list of messages selected for display, saved with the opal
     * @param skipComponentNetworks if true then skip component networks
     * @param backup if true then backup opal before saving
     */
    public synchronized void saveOpal(String filename, Object[] drawnMessages, boolean skipComponentNetworks, boolean backup) {

        // The existing file is copied to filename + ".backup" before being overwritten; for
        // example, net.opal is copied to net.opal.backup.
        if (backup) {
            backupOpal(filename);
        }

        // The document is built before component networks are written, so it reflects the
        // in-memory network.
        Document doc = new Document(saveOpalToXMLElement(drawnMessages, this.network, agentDisplays));

        if (!skipComponentNetworks) {
            saveComponentNetworks();
        }

        saveOpalFile(filename, doc);

        // Also clears autoSaveDirty and notifies the service-provider agents.
        setDirty(false);

        //filename may be the same as the network filename if user has not
        // seen the "Save As" dialog yet
        // but if its different and we are not just doing an auto save
        // then it was done from "Save As" dialog so notify IDE of new net file
        if (! skipComponentNetworks && ! IDE.instance.getCurrentNetworkFilename().equals(filename)) {
            IDE.instance.setCurrentNetworkFilename(filename);
            IDE.instance.setChanged();
            IDE.instance.notifyObservers();
        }
    }

    /**
     * Save Extended agent network to opal file
     * 
     * @param name to save extended network to
     * @param agentList the array of agent elements
     * @param baseOpalXmlDocument XML document for extended network
     */
    public void saveExtendedComponentOpal(String name, Element agentList, Element baseOpalXmlDocument) {
        Element miretraAgentNetworkElement = getRootElement();

        Document doc = new Document(miretraAgentNetworkElement);

        miretraAgentNetworkElement.addContent(baseOpalXmlDocument);
        miretraAgentNetworkElement.addContent(agentList);

        Element miretraAgentNetworkLocations = new Element(LOCATIONS_TAG);
        miretraAgentNetworkLocations.setAttribute(AGENT_EDITOR_TYPE_TAG, SWING);

        miretraAgentNetworkElement.addContent(miretraAgentNetworkLocations);

        // An empty selected-messages element is required, because addOpal reads its children
        // without a null check.
        miretraAgentNetworkElement.addContent(new Element(SELECTED_MESSAGES_TAG));

        saveOpalFile(name, doc);
    }

    /**
     * Save opal document to the give file name
     * 
     * @param filename to save document to
     * @param doc XML document representing the Opal file
     */
    private void saveOpalFile(String filename, Document doc) {
        // Save the file
        // Write failures are logged, not thrown, so callers such as saveOpal still clear the dirty
        // flag.
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
            xmlOutputter.output(doc, fos);
        } catch (IOException ex1) {
            log.error("Unable to save opal file " + filename + ": " + ex1.getMessage());
        }
    }

    /**
     * Save all modified component networks attached to the agent network
     */
    public void saveComponentNetworks() {
        List opalFilesToSave = BaseComponentNetworkAgent.getModifiedComponentOpalFiles();

        for (int index=0; index < opalFilesToSave.size(); index++) {
            // Every modified component opal is backed up before it is rewritten.
            ComponentNetworkInfo networkInfo = (ComponentNetworkInfo) opalFilesToSave.get(index);
            // Back up the original opal file
            backupOpal(networkInfo.getFullOpalPath());
            // If the component network is also extended network defer to code for handling
            // extended network.
            if (networkInfo.getComponentNetwork().getExtendedNetworkInfo() != null) {
                saveExtendedComponentNetwork(networkInfo);
            } else {
                saveComponentNetwork(networkInfo);
            }
        }
    }

    /**
     * Save an extended component network.
     *
     * @param networkInfo information about the network to save
     */
    private void saveExtendedComponentNetwork(ComponentNetworkInfo networkInfo) {
        // Get the extended network information.
        NetworkTable componentNetwork = networkInfo.getComponentNetwork();
        ExtendedNetworkInfo extendedInfo = componentNetwork.getExtendedNetworkInfo();
        
        NetworkTable saveNetwork = new NetworkTable();
        try {
            // Add all the agents from the component network
            saveNetwork.addAgents(networkInfo.getLocalAgents());
        } catch (NetworkException networkException) {
            // * shouldn't happen
            log.error("Unable to save modified component network " +
                    networkInfo.getFullOpalPath() + ": " + networkException.getMessage());
            return;
        }
        // Temporarily turn off component network agents so they appear as real agents.
        ComponentNetworkAgent.setAsComponentAgents(saveNetwork, false);
        // Convert the local agents to XML elements.
        Element agentElements = OPALGenerator.networkToXMLElement(saveNetwork);
        // Turn the component network agents back on.
        ComponentNetworkAgent.setAsComponentAgents(saveNetwork, true);

        // Processes the agents using the unchanged agent elements to see what changed over the base.
        OPALInheritanceProcessor.saveForInheritedAgents(agentElements, extendedInfo.getAgentElement(),
                extendedInfo.getExtenedPath(), extendedInfo.getExtendedOpal(),
                extendedInfo.isLibrary(), ComponentNetworkAgent.getTopAgent(componentNetwork), false, true);
        
        // * we need to transfer the DeletedAgents element from the original vanilla file to the greater extended one.
        Element orig = extendedInfo.getAgentElement();
        Element deletedAgentsElement;
        deletedAgentsElement = orig.getChild("DeletedAgents");
        
        // The DeletedAgents element comes from the base agent list. A clone is added because a
        // JDOM element can have only one parent.
        agentElements.removeChild("DeletedAgents");
        if (deletedAgentsElement != null) {
            Element clone = (Element)deletedAgentsElement.clone();
            agentElements.addContent(clone);
        }

        // Write the agent elements with remaining changes (e.g. changes to components)
        // to the extended file.
        try {
            Document document = ComponentNetworkAgent.loadDocument(networkInfo.getFullOpalPath());
            
            Element agentNetworkElement = document.getRootElement();
            // Only the agent list of the file's document is replaced; other top-level elements are
            // kept as they were.
            agentNetworkElement.removeChild("MiretraAgentNetworkAgentList");
            agentNetworkElement.addContent(agentElements);
            
            saveOpalFile(networkInfo.getFullOpalPath(), document);
        } catch (OPALParseException parseException) {
            // * shouldn't occur since opal should be loaded already
            // If it does, error is shown in the console?
            log.error("Unable to save modified component network " +
                    networkInfo.getFullOpalPath() + ": " + parseException.getMessage());
        }
    }

    /**
     * Save a component network
     *
     * @param networkInfo information about the network to save
     */
    private void saveComponentNetwork(ComponentNetworkInfo networkInfo) {
        try {
            // Load the current document of the opal file.
            Document document = ComponentNetworkAgent.loadDocument(networkInfo.getFullOpalPath());

            // Create temporary networks to merge the changed properties of the agents in the
            // component network.
            NetworkTable saveNetwork = new NetworkTable();
            saveNetwork.addAgents(networkInfo.getLocalAgents());

            // Update the agent properties in the agent elements in the document.
            Element agentNetworkElement = document.getRootElement().getChild("MiretraAgentNetworkAgentList");
            
            List agentElements = agentNetworkElement.getChildren("Agent");
            for (int i = 0; i < agentElements.size(); i++) {
                Element agentElement = (Element) agentElements.get(i);

                AgentAddress address = OPALConverter.createAgentAddress(agentElement);
                if (address != null) {
                    Agent networkAgent = saveNetwork.getAgent(address);
                    // Only update agents that can be found in the local network
                    if (networkAgent != null) {
                        // removeContent detaches all remaining children, so the new Properties
                        // element comes first and the original children follow in their old order.
                        // Agents not found in the local network are left untouched.
                        agentElement.removeChild("Properties");
                        List contents = agentElement.removeContent();
                        
                        // Use non-defaults to produce agent properties
                        Element propertiesElement = OPALGenerator.propertyToXMLElement(networkAgent);
                        // Place the new properties in the agent element.
                        if (propertiesElement != null) {
                            agentElement.addContent(propertiesElement);
                        }
                        // Place the other elements from the original agent element in the document
                        if (contents != null) {
                            for (int j = 0; j < contents.size(); j++) {
                                agentElement.addContent((Content) contents.get(j));
                            }
                        }
                    }
                }
            }
            // Older element forms in the list are updated before the file is written back.
            OPALConverter.backwardCompatabilityUpdates(agentNetworkElement);

            saveOpalFile(networkInfo.getFullOpalPath(), document);
        } catch (OPALParseException parseException) {
            // * shouldn't occur since opal should be loaded already
            // If it does, error is shown in the console?
            log.error("Unable to save modified component network " +
                    networkInfo.getFullOpalPath() + ": " + parseException.getMessage());
        } catch (NetworkException parseException) {
            // * shouldn't occur since opal should be loaded already
            // If it does, error is shown in the console?
            log.error("Unable to save modified component network " +
                    networkInfo.getFullOpalPath() + ": " + parseException.getMessage());
        }
    }

    /**
     * Save the current network to baseName.autosave in the working directory.
     *
     * This method does not backup component opal files.
     * 
     * @param baseName of file to use as new autosave name
     */
    public synchronized void autosaveOpal(String baseName) {
        if (! isAutoSaveDirty()) {
            return;
        }
        // saveOpal clears the dirty flag, so it is captured here and restored afterwards. The user
        // is still asked to save after an autosave.
        boolean isDirty = isDirty();

        String workingDirectory = RunParameters.getWorkingDirectory();

        // Plain concatenation: the working directory must end in a separator. "/w/" with base name
        // "net" gives "/w/net.autosave".
        String autoSaveFilename = workingDirectory + baseName + OPAL_AUTOSAVE_EXT;

        fileCopier.ensureDirectoryExistence(workingDirectory);
        saveOpal(autoSaveFilename, null, true, false); // do not back up during autosaves

        // setDirty also sets autoSaveDirty, so it is cleared afterwards.
        setDirty(isDirty); // ensure that the application deems the Opal should be saved
        setAutoSaveDirty(false);
    }

    /**
     * Backup this opal file with the .backup extension
     *
     * @param filename of opal to backup
     */
    private synchronized void backupOpal(String filename) {
        String backupFilename = filename + OPAL_BACKUP_EXT;

        File src = new File(filename);
        File dest = new File(backupFilename);

        FileCopier.copyFile(src, dest);
    }

    public Element saveOpalToXMLElement(Object[] drawnMessages,
                                        NetworkTable nt,
                                        Vector agentDisplays) {
        Element miretraAgentNetworkElement = getRootElement();
        // save XML parser parameters
        Element xmlParserParametersElement = ParserParameters.saveToXMLElement();

        Element agentListElement = OPALGenerator.networkToXMLElement(nt);
        Element locationsElement = agentDrawPropertiesToXMLElement(agentDisplays);

        // Add any agents that were part of the extended network to the properties.
        ExtendedNetworkInfo extendedInfo = nt.getExtendedNetworkInfo();
        if (extendedInfo != null) {
            // Use the current elements as the base where no base element is saved yet
            if (extendedInfo.getParserParameters() == null) {
                extendedInfo.setParserParameters((Element)xmlParserParametersElement.clone());
            }
            if (extendedInfo.getAgentElement() == null) {
                extendedInfo.setAgentElement((Element)agentListElement.clone());
            }
            if (extendedInfo.getLocationsElement() == null) {
                    extendedInfo.setLocationsElement((Element)locationsElement.clone());
            }
            // Properties
            OPALInheritanceProcessor.updateForInherited(xmlParserParametersElement, extendedInfo.getParserParameters());

            // Agents
            OPALInheritanceProcessor.saveForInheritedAgents(agentListElement, extendedInfo.getAgentElement(),
                    extendedInfo.getExtenedPath(), extendedInfo.getExtendedOpal(),
                    extendedInfo.isLibrary(), ComponentNetworkAgent.getTopAgent(nt) , true, true);
            // Locations
            OPALInheritanceProcessor.updateForInherited(locationsElement, extendedInfo.getLocationsElement());
        }
        miretraAgentNetworkElement.addContent(xmlParserParametersElement);

        miretraAgentNetworkElement.addContent(agentListElement);
        miretraAgentNetworkElement.addContent(locationsElement);

        miretraAgentNetworkElement.addContent(selectedMessagesToXMLElement(drawnMessages));

        return miretraAgentNetworkElement;
    }

    /** Get the root element for Opal files.
     * @return the root element for Opal files
     */
    public Element getRootElement() {
        // Create the root element.
        Element miretraAgentNetworkElement = new Element("MiretraAgentNetwork");

        // Written as main.minor.patch.internal followed by a space and the special tag, for the
        // core and again for the SDK.
        miretraAgentNetworkElement.setAttribute("CoreVersion", versionBundle.getString("CORE_MAIN") +
                "." +
                versionBundle.getString("CORE_MINOR") +
                "." +
                versionBundle.getString("CORE_PATCH") +
                "." +
                versionBundle.getString("CORE_INTERNAL") +
                " " +
                versionBundle.getString("CORE_SPECIAL")
                );

        miretraAgentNetworkElement.setAttribute("SDKVersion", versionBundle.getString("SDK_MAIN") +
                "." +
                versionBundle.getString("SDK_MINOR") +
                "." +
                versionBundle.getString("SDK_PATCH") +
                "." +
                versionBundle.getString("SDK_INTERNAL") +
                " " +
                versionBundle.getString("SDK_SPECIAL")
                );

        miretraAgentNetworkElement.setAttribute("locale", Locale.getDefault().toString());

        return miretraAgentNetworkElement;
    }

    private Element agentDrawPropertiesToXMLElement(Vector agentDisplays) {
        // Get all the agents and a mapping from the agents to the drawn agent.
        Agent[] agents = new Agent[agentDisplays.size()];
        // Maps each agent back to its display, because OPALGenerator returns the agents in its own
        // order.
        Map agent2agentdisplays = new HashMap();
        for (int i = 0; i < agentDisplays.size(); i++) {
            Agent agent = ((AgentDisplay) agentDisplays.elementAt(i)).getAgent();
            agents[i] = agent;
            agent2agentdisplays.put(agent, agentDisplays.elementAt(i));
        }
        // Order the agents to prepare for output to XML
        java.util.List orderedAgents = OPALGenerator.getOrderedAgents(agents);

        Element locationsElement = new Element(LOCATIONS_TAG);
        for (int i = 0; i < orderedAgents.size(); i++) {
            Element locationElement = new Element(AGENT_VISUALIZATION_TAG);

            Agent agent = (Agent) orderedAgents.get(i);
            AgentDisplay drawAgent = (AgentDisplay) agent2agentdisplays.get(agent);
            Point newPoint = drawAgent.getLocation();
            locationElement.setAttribute("name", agent.getName());
            locationElement.setAttribute("className", agent.getClassName());
            locationElement.setAttribute("domainName", agent.getDomainName());
            // Coordinates are truncated to int when saved.
            locationElement.setAttribute("xLocation", (int) newPoint.getX() + "");
            locationElement.setAttribute("yLocation", (int) newPoint.getY() + "");
            boolean expanded = drawAgent.isExpanded();
            boolean visible = drawAgent.isVisible();

            locationElement.setAttribute("expanded", expanded + "");
            locationElement.setAttribute("visible", visible + "");
            locationsElement.addContent(locationElement);
        }

        // Written into the locations element, where addOpal reads it back.
        locationsElement.setAttribute(AGENT_EDITOR_TYPE_TAG, swingAgentEditor ? SWING : AWT);

        return locationsElement;
    }

    private Element selectedMessagesToXMLElement(Object[] drawnVisibleMessages) {
        Element selectedMessagesElement = new Element(SELECTED_MESSAGES_TAG);
        if (drawnVisibleMessages != null) {
            for (int i = 0; i < drawnVisibleMessages.length; i++) {
                Element msg = new Element("Message");
                // Entries are saved by toString, which is the form addOpal reads back into
                // savedSelectedItems.
                msg.addContent(drawnVisibleMessages[i].toString());
                selectedMessagesElement.addContent(msg);
            }
        }
        return selectedMessagesElement;
    }

    public void checkKnownMessages() {
        if (previouslyKnownMessages != MessageLibrary.getNumberOfKnownMessages()) {
            notifyObservers();
            previouslyKnownMessages = MessageLibrary.getNumberOfKnownMessages();
        }
    }

    /**
     * Set which messages are drawn.
     * @param drawnMessages which messages to draw
     */
    public synchronized void setDrawnMessages(Object[] drawnMessages) {
        this.drawnMessages = drawnMessages;
        for (int i = 0; i < this.drawnMessages.length; i++) {
            // Names without a package are qualified in place, so the caller's array changes too.
            // For example, "DelegationMessage" becomes
            // "com.miretra.core.messages.DelegationMessage", which matches the class names that
            // isDrawnMessage compares.
            if (drawnMessages[i].toString().indexOf('.') == -1) {
                drawnMessages[i] = "com.miretra.core.messages." + drawnMessages[i];
            }
        }
        updateConnections();
    }

    /**
     * @param message to match
     * @return true if the message is in the list of drawn messages
     */
    public boolean isDrawnMessage(MessageContent message) {
        return isDrawnMessage(message.getClass().getName());
    }

    /**
     * @param name to match
     * @return true if the name is in the list of drawn messages
     */
    public boolean isDrawnMessage(String name) {
        for (int i = drawnMessages.length - 1; i >= 0; i--) {
            if (name.equals(drawnMessages[i])) {
                return true;
            }
        }
        return false;
    }


//   This is a special case addition. Need to send the AgentDisplayManager
//   to observers at start
//   ************************************
    public void addObserver(Observer observer) {
        // A new observer is updated at once with a null argument, so it can pick up this manager
        // without waiting for a change.
        super.addObserver(observer);
        observer.update(this, null);
    }

// If this method is used the previous one must be as well. Otherwise they will just be confusing.
    public void notifyObservers() {
        // setChanged first makes every call notify, even when nothing changed.
        setChanged();
        super.notifyObservers();
    }

    /**
     * Notify Observers that this ADM has changed
     */
    public void updateObservers() {
        makeDirtyAndNotify();
    }

    public void makeDirtyAndNotify() {
        setDirty(true); // know that the agent network has changed and needs to be saved
        notifyObservers();
    }

    /**
     * Get the message tracer for this agent network
     *
     * @return the network's message tracer
     */
    public MessageTracer getMessageTracer() {
        for (int i = 0; i < agentDisplays.size(); i++) {
            if (((AgentDisplay) agentDisplays.elementAt(i)).getAgent() instanceof LogAgent) {
                return ((LogAgent) ((AgentDisplay) agentDisplays.elementAt(i)).getAgent()).getMessageTracer();
            }
        }
        return null;
    }

    public Vector getSavedSelectedItems() {
        return savedSelectedItems;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Let the ADM know that the agent network topology (agents and interactions) have changed and
     * need to be saved.
     * <P>
     * <b>Note:</b> When dirty == false then this method also sets autoSaveDirty to false
     *
     * @param dirty whether the network needs to be saved
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        // Even setDirty(false) makes every service-provider actuation agent reinitialize its
        // interpretation network.
        setAutoSaveDirty(dirty); // autoSaveDirty must be set to dirty

        // Collect all service providers and have them reinitialize their interpretation networks
        List serviceProvidersActuationAgents = this.network.getAgents(ServiceProvidersActuationAgent.class);
        for (int i = 0; i < serviceProvidersActuationAgents.size(); i++) {
            ServiceProvidersActuationAgent netChangeNotify =
                    (ServiceProvidersActuationAgent) serviceProvidersActuationAgents.get(i);

            netChangeNotify.interpretationNetworkChanged();
        }
    }

    /**
     * Has anything changed since the last autosave
     * 
     * @return true if the agent network topology or properties have changed
     */
    public boolean isAutoSaveDirty() {
        return autoSaveDirty;
    }

    /**
     * Set having changes that should be autosaved
     *
     * @param autoSaveDirty if changes have been made to the network that should be autosaved
     */
    public void setAutoSaveDirty(boolean autoSaveDirty) {
        this.autoSaveDirty = autoSaveDirty;
    }

    /**
     * Close the editors, clear the displays and reset the agent network.
     */
    public void reset() {
        // Editors are closed before the displays are cleared and the network is replaced, so none
        // keeps editing a discarded agent.
        OPALConverter.reset();
        closeAgentEditors();
        closeMessageEditor();
        messages.clear();
        clear();
        // Only the counter restarts; domainColors is kept, so domains seen before keep their
        // colors.
        nextColor = 0;
        resetNetwork();
        if (network != null) {
            notifyObservers();
        }
        setDirty(false);
    }

    /**
     * Gets the smallest bounds that will show all agent displays.
     *
     * @return Rectangle of the smallest bounds that will show all agent displays
     */
    public Rectangle getBounds() {
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            Rectangle bounds = agentDisplay.getBounds();
            if (bounds.width + bounds.x > x) {
                x = bounds.width + bounds.x;
            }
            if (bounds.height + bounds.y > y) {
                y = bounds.height + bounds.y;
            }

            if (bounds.x < minX) {
                minX = bounds.x;
            }
            if (bounds.y < minY) {
                minY = bounds.y;
            }
        }
        // Add one name width to width
        return new Rectangle(minX, minY, x - minX + AGENT_NAME_WIDTH, y - minY);
    }

    public Point getInteractionAgentLocation() {
        Point point = new Point(0,0);

        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            if (agentDisplay.getAgent() instanceof InteractionAgent) {
                point = agentDisplay.getLocation();
                break;
            }
        }

        return point;
    }

    public Rectangle getCanvasBounds() {
        Rectangle rectangle = getBounds();
        // Each side is at least 700 before 300 is added, so the result is never smaller than 1000
        // by 1000.
        if (rectangle.width < 700) {
            rectangle.width = 700;
        }
        if (rectangle.height < 700) {
            rectangle.height = 700;
        }
        rectangle.width += 300;
        rectangle.height += 300;
        return rectangle;
    }

    /**
     * Offset all the agents
     * @param dx for horizontal offset
     * @param dy for vertical offset
     */
    public void offsetAgents(int dx, int dy) {
        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            agentDisplay.addOffset(dx, dy);
        }
    }

    /**
     * Return a list of selected messages
     * @return a vector of selected messages
     */
    public Iterator getSelectedMessages() {
        Vector selected = new Vector();
        for (Iterator iterator = this.messages.iterator(); iterator.hasNext();) {
            MessageDisplay message = (MessageDisplay) iterator.next();
            if (message.getSelected()) {
                selected.add(message);
            }
        }
        return selected.iterator();
    }

    public int getSelectedMessagesCount() {
        Vector selected = new Vector();
        for (Iterator iterator = this.messages.iterator(); iterator.hasNext();) {
            MessageDisplay message = (MessageDisplay) iterator.next();
            if (message.getSelected()) {
                selected.add(message);
            }
        }
        return selected.size();
    }

    protected void deleteSelectedAgents() {
        LinkedList agents = getSelectedAgents();

        // handle templatized agents to be deleted in the next couple of lines
        Set agentsUpdated = TemplateManager.getInstance().handleTemplatizedAgentsDeletion(agents, this);

        for (Iterator iterator = agents.iterator(); iterator.hasNext();) {
            removeAgentDisplay((AgentDisplay) iterator.next());
        }

        TemplateManager.getInstance().updatePolicies(agentsUpdated);
        notifyObservers();
    }

    protected void deleteSelectedMessages() {
        Iterator iterator = getSelectedMessages();
        // Dirty is set only when at least one message is selected.
        if (iterator.hasNext()) {
            makeDirtyAndNotify();
        }
        while (iterator.hasNext()) {
            ((MessageDisplay) iterator.next()).remove();
        }
        notifyObservers();
    }

    /**
     * Return a list of selected agents
     * @return a list of selected agents
     */
    public LinkedList getSelectedAgents() {
        LinkedList selected = new LinkedList();
        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            if (agentDisplay.getSelected()) {
                selected.add(agentDisplay);
            }
        }
        return selected;
    }

    public void rectSelect(Rectangle rectangle) {
        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            if (rectangle.contains(agentDisplay.getLocation())) {
                agentDisplay.setSelected(true);
            }
        }
    }

    public void removeSelection() {
        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            AgentDisplay agentDisplay = (AgentDisplay) enumeration.nextElement();
            agentDisplay.setSelected(false);
        }
        for (Enumeration enumeration = messages.elements(); enumeration.hasMoreElements();) {
            MessageDisplay messageDisplay = (MessageDisplay) enumeration.nextElement();
            messageDisplay.setSelected(false);
        }
    }

    /**
     * @param agents a Vector of agents (the Vector will be iterated in backwards so make sure
     * the vector ordered correctly if it matters)
     */
    public void selectAgents(Vector agents) {
        // Every agent passed must have a display, since getAgentDisplay's result is used without a
        // null check.
        removeSelection();
        int i;
        for (i = agents.size() - 1; i >= 0; i--) {
            Agent element = (Agent) agents.elementAt(i);
            AgentDisplay agentDisplay = getAgentDisplay(element);
            agentDisplay.setSelected(true);
        }
        notifyObservers();
    }

    public void removeAgents(LinkedList selected) {
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            // Only the displays are dropped; the agents stay in the network and no list-data event
            // is sent.
            this.agentDisplays.remove(iterator.next());
        }
        makeDirtyAndNotify();
    }

    /**
     * Get the display of the agent with the given name.
     *
     * @param name of agent to get
     * @return AgentDisplay or null if not found
     */
    public AgentDisplay getAgent(String name) {
        AgentDisplay agentDisplay = null;
        for (Enumeration enumeration = getAgentDisplays(); enumeration.hasMoreElements();) {
            agentDisplay = (AgentDisplay) enumeration.nextElement();
            if (agentDisplay.getAgent().getName().equals(name)) {
                break;
            }
            // Reset on every miss, so the result is null unless a name matches. The first match in
            // sorted order wins.
            agentDisplay = null;
        }
        return agentDisplay;
    }

    /**
     * Notify the observers to focus on the display of the agent with this name.
     *
     * @param name see getAgent(String name)
     */
    public void focusOnAgent(String name) {
        setChanged();
        // The display, possibly null, is passed as the notification argument.
        super.notifyObservers(getAgent(name));
    }

    //  ***************************************************
    //  ************* view controller methods *************
    //  ***************************************************

    private FindFrame findWindow = null;

    public FindFrame getFindWindow() {
        return findWindow;
    }

    void doFindView() {
        if (findWindow == null) {
            findWindow = new FindFrame(this);
            findWindow.setVisible(true);
        } else {
            findWindow.setState(JFrame.NORMAL);
            findWindow.toFront();
        }
    }

    void findWindowClosing() {
        findWindow = null;
    }

    public void doClaimView() {
        getClaimView().openClaimFrame();
    }

    MessageEditor messageEditor = null;

    public void doMessageDialog(AgentNetworkCanvas canvas, MessageDisplay messageDisplay) {
        // closeMessageEditor() sets the list to null; it is recreated here when needed.
        if (messageEditorList == null) {
            messageEditorList = new Vector();
        }
        MessageEditor tmpMessageEditor = new MessageEditor(GUIUtil.getParentFrame(canvas), this, messageDisplay);
        // Editors are matched by the identity of their upchain and other agents, so each pair gets
        // at most one listed editor.
        int messageIndex = messageEditorExists(tmpMessageEditor);
        if (-1 == messageIndex) {
            messageEditorList.addElement(tmpMessageEditor);
            messageEditor = tmpMessageEditor;
        } else if (messageIndex >= 0) {
            messageEditor = (MessageEditor) messageEditorList.elementAt(messageIndex);
        }

        if (null != messageEditor) {
            messageEditor.setVisible(true);
            messageEditor.toFront();
        }

    }

    private int messageEditorExists(MessageEditor messageEditor) {
        if (messageEditorList.size() > 0) {
            for (int i = 0; i < messageEditorList.size(); i++) {
                if ((((MessageEditor) messageEditorList.elementAt(i)).getUpchainAgent() ==
                        messageEditor.getUpchainAgent())
                        && (((MessageEditor) messageEditorList.elementAt(i)).getOtherAgent() == messageEditor.getOtherAgent())) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void closeMessageEditor(MessageEditor messageEditor) {
        if ((null != messageEditor) && (messageEditorList != null) && (messageEditorList.size() > 0)) {
            for (int i = 0; i < messageEditorList.size(); i++) {
                if ((((MessageEditor) messageEditorList.elementAt(i)).getUpchainAgent() ==
                        messageEditor.getUpchainAgent())
                        && (((MessageEditor) messageEditorList.elementAt(i)).getOtherAgent() == messageEditor.getOtherAgent())) {
                    messageEditorList.removeElementAt(i);
                }
            }
        }
    }

    public void closeMessageEditor() {
        if (null != messageEditor) {
            messageEditor.dispose();
            messageEditor = null;
        }

        if ((null != messageEditorList) && (messageEditorList.size() > 0)) {
            messageEditorList.removeAllElements();
            messageEditorList = null;
        }
    }

    public void doMessageDialog(AgentNetworkCanvas canvas,
                                AgentDisplay upChain,
                                AgentDisplay other) {
        MessageDisplay messageDisplay = showConnection(upChain, other);
        doMessageDialog(canvas, messageDisplay);
        // The arrow is shown so the dialog has a display to edit. It is hidden again if the pair
        // exchanges no messages.
        if (!exchangeMessages(upChain.getAgent(), other.getAgent())) {
            hideConnection(upChain, other);
        }
    }

    public void messageEditorClosing(MessageEditor messageEditor) {
        if ((messageEditorList != null) && (messageEditorList.size() > 0)) {
            for (int i = 0; i < messageEditorList.size(); i++) {
                if (((MessageEditor) messageEditorList.elementAt(i)).getUpchainAgent() == messageEditor.getUpchainAgent()
                        && ((MessageEditor) messageEditorList.elementAt(i)).getOtherAgent() == messageEditor.getOtherAgent()) {

                    messageEditorList.removeElementAt(i);
                }
            }
        }
        messageEditor = null;
    }

    public void doAgentDialog(AgentDisplay display, Frame frame) {
        AgentEditor agentEditor = null;
        // Find the agent editor for the display selected
        for (Iterator iterator = agentEditors.iterator(); iterator.hasNext();) {
            AgentEditor nextEditor = (AgentEditor) iterator.next();
            if (nextEditor.getAgentDisplay() == display) {
                agentEditor = nextEditor;
                // A hidden editor is reloaded so it shows the agent's current properties.
                if (! nextEditor.isVisible()) {
                    agentEditor.reload();
                }
                break;
            }
        }
        // If no agent editor exists then create a new one and add it to the list
        if (agentEditor == null) {
            agentEditor = new AgentEditor(this, display, frame);
            agentEditors.add(agentEditor);
        }
        agentEditor.setVisible(true);
        agentEditor.setState(Frame.NORMAL);
        agentEditor.toFront();
    }

    public AgentEditor getAgentEditor(AgentDisplay display, Frame frame) {
        AgentEditor agentEditor = null;
        // Find the agent editor for the display selected
        for (Iterator iterator = agentEditors.iterator(); iterator.hasNext();) {
            AgentEditor nextEditor = (AgentEditor) iterator.next();
            if (nextEditor.getAgentDisplay() == display) {
                agentEditor = nextEditor;
                if (! nextEditor.isVisible()) {
                    agentEditor.reload();
                }
                break;
            }
        }

        return agentEditor;
    }

    public void doAgentDialog(String name, Frame frame) {
        doAgentDialog(getAgent(name), frame);
    }

    public void doSetIoMode(JFrame parentFrame) {
        new SetIoModeDialog(parentFrame, this).setVisible(true);
    }

    public void setIoMode(WindowConsoleIOMode newConsoleIO) {
        // The short-circuit keeps getConsoleIO from running while consoleIO is null, which would
        // call back into this method. A mode of the same class as the current one is ignored.
        if (consoleIO == null || ! newConsoleIO.getClass().getName().equals(getConsoleIO().getClass().getName())) {
            consoleIO = newConsoleIO;
            consoleIO.addObserver(getClaimView());
            if (consoleIO instanceof SDKWindowConsoleIOMode) {
                SDKWindowConsoleIOMode sdkWindowConsoleIOMode = (SDKWindowConsoleIOMode) consoleIO;
                sdkWindowConsoleIOMode.setAgentNetwork(new AgentNetwork(this));
            }
        }
    }

    /**
     * Compute the average X, Y point using agent displays.
     * @param agents - a list of agent displays
     * @return the average X,Y point-location
     */
    private Point getMidpoint(LinkedList agents) {
        Point point = new Point(0, 0);
        for (ListIterator iterator = agents.listIterator(); iterator.hasNext();) {
            AgentDisplay agent = (AgentDisplay) iterator.next();
            point.translate(agent.getLocation().x, agent.getLocation().y);
        }
        // The list must not be empty, since the sums are divided by its size. The averages
        // truncate: (10, 20) and (30, 41) give (20, 30).
        int avgX = point.getLocation().x / agents.size();
        int avgY = point.getLocation().y / agents.size();
        point = new Point(avgX, avgY);
        return point;
    }

    /**
     * Aligns the selected agents horizontally.
     */
    public void alignHorizontally() {
        LinkedList agents = getSelectedAgents();
        ListIterator listIterator = agents.listIterator();
        Point point = getMidpoint(agents);
        boolean change = false;
        while (listIterator.hasNext()) {
            AgentDisplay agent = (AgentDisplay) listIterator.next();
            // Each agent keeps its x and takes the average y, so the selection lines up
            // horizontally. Dirty is set only if some agent moved.
            point = new Point(agent.getLocation().x,
                    point.getLocation().y);
            if (!agent.getLocation().equals(point)) {
                change = true;
            }
            agent.setLocation(point);
        }
        if (change) {
            makeDirtyAndNotify();
        }
    }

    /**
     * Aligns the selected agents vertically.
     */
    public void alignVertically() {
        LinkedList agents = getSelectedAgents();
        ListIterator listIterator = agents.listIterator();
        Point point = getMidpoint(agents);
        boolean change = false;
        while (listIterator.hasNext()) {
            AgentDisplay agent = (AgentDisplay) listIterator.next();
            // Each agent keeps its y and takes the average x.
            point = new Point(point.getLocation().x,
                    agent.getLocation().y);
            if (!(agent.getLocation().distance(point) < 1)) {
                change = true;
            }
            agent.setLocation(point);
        }
        if (change) {
            makeDirtyAndNotify();
        }
    }

    public NetworkTable getNetwork() {
        return this.network;
    }

    private void resetNetwork() {
        // The console and claim views are dropped and later recreated lazily, so they bind to the
        // new network.
        if (this.network != null)  {
            this.network.stop();
        }
        this.network = new NetworkTable();

        if (consoleIO != null) {
            consoleIO.setVisible(false);
            if (consoleIO instanceof SDKWindowConsoleIOMode) {
                SDKWindowConsoleIOMode sdkWindowConsoleIOMode = (SDKWindowConsoleIOMode) consoleIO;
                sdkWindowConsoleIOMode.removeHyperlinkListener();
                sdkWindowConsoleIOMode.setAgentNetwork(null);
            }
        }

        if ((null != claimView) && (null != claimView.claimFrame)) { // * is claim frame ever null at this point?
            claimView.claimFrame.setVisible(false);
        }

        if (UndoAbleJTextArea.getFindAndReplaceDialog() != null) {
            UndoAbleJTextArea.getFindAndReplaceDialog().setTextEditor(null);
        }
        consoleIO = null;
        claimView = null;
    }

    /**
     * Get the log agent for the agent network or null if there is not one.
     *
     * @return the LogAgent or null if not agent network log agent is found
     */
    protected LogAgent getLogAgent() {
        if (network == null) {
            return null;
        }
        LogAgent logAgent = null;
        Domain[] domains = this.network.getDomains();
        for (int i = 0; domains != null && i < domains.length; i++) {
            Agent[] agents = this.network.getAgents(domains[i]);
            for (int j = 0; agents != null && j < agents.length; j++) {
                if (isLogAgent(agents[j])) {
                    logAgent = (LogAgent) agents[j];
                    // Setting i past the end also leaves the outer loop; the first log agent found
                    // wins.
                    i = domains.length;
                    break;
                }
            }
        }
        return logAgent;
    }

    /**
     * Turn on or off the tracing of messages in the agent network. This method tests to see if there is
     * a log agent before turning on or off tracing.
     *
     * @param tracing true then turn tracing on, else off
     */
    public void setTracing(boolean tracing) {
        LogAgent logAgent = getLogAgent();
        if (logAgent != null) {
            try {
                logAgent.setMessageTracing(tracing);
            } catch (Exception exception) {
                log.error("unable to enable/disable message tracing");
            }
        }
    }

    /**
     * If the agent network has a log agent, return true if the message tracing is on.
     * @return boolean if the agent network has a agent and if the message tracing is on
     */
    public boolean isTracingOn() {
        boolean messageTracing = false;
        LogAgent logAgent = getLogAgent();
        if (logAgent != null) {
            messageTracing = logAgent.getMessageTracing();
        }
        return messageTracing;
    }

    /**
     * @return boolean as to whether the log agent exists
     */
    public boolean hasLogAgent() {
        return getLogAgent() != null;
    }

    /**
     * @param agent to test
     * @return true if agent is an instance of LogAgent
     */
    protected boolean isLogAgent(Agent agent) {
        return agent instanceof LogAgent;
    }

    //  *******************************************************************************
    /**
     * An agent in this network has changed name.
     *
     * @param oldAgentName of renamed agent
     */
    protected void agentNameChanged(String oldAgentName) {
        // Observers receive the old name, since the agent already carries the new one.
        setChanged();
        super.notifyObservers(oldAgentName);
    }

    public void makeSelectionVisible() {
        LinkedList selectedAgents = getSelectedAgents();
        for (Iterator iterator = selectedAgents.iterator(); iterator.hasNext();) {
            AgentDisplay agentDisplay = (AgentDisplay) iterator.next();
            agentDisplay.setVisible(true);
            updateConnections(agentDisplay);
        }
        notifyObservers();
    }

    public void makeSelectionInvisible() {
        LinkedList selectedAgents = getSelectedAgents();
        for (Iterator iterator = selectedAgents.iterator(); iterator.hasNext();) {
            AgentDisplay agentDisplay = (AgentDisplay) iterator.next();
            agentDisplay.setVisible(false);
            updateConnections(agentDisplay);
        }
        notifyObservers();
    }

    public void collapseSelection() {
        LinkedList selectedAgents = getSelectedAgents();
        for (Iterator iterator = selectedAgents.iterator(); iterator.hasNext();) {
            collapseAgentDisplay((AgentDisplay) iterator.next());
        }
        notifyObservers();
    }

    public void expandSelection() {
        LinkedList selectedAgents = getSelectedAgents();
        for (Iterator iterator = selectedAgents.iterator(); iterator.hasNext();) {
            expandAgentDisplay((AgentDisplay) iterator.next());
        }
        notifyObservers();
    }

    public void collapseAgentDisplay(AgentDisplay agentDisplay) {
        if (agentDisplay.isExpanded()) {
            agentDisplay.setExpanded(false);
            collapseConnections(agentDisplay);
            makeDirtyAndNotify();
        }
    }

    public void expandAgentDisplay(AgentDisplay agentDisplay) {
        if (! agentDisplay.isExpanded()) {
            agentDisplay.setExpanded(true);
            expandConnections(agentDisplay);
            makeDirtyAndNotify();
        }
    }

    private void collapseConnections(AgentDisplay agentDisplay) {
        Agent agent = agentDisplay.getAgent();
        // Recurses through delegation listeners. collapseAgentDisplay acts only on expanded
        // displays, so cycles end once every display on them is collapsed.
        Vector messages = agent.getOutboundMessages();
        for (int i = 0; i < messages.size(); i++) {
            MessageContent message = (MessageContent) messages.elementAt(i);
            if (message instanceof DelegationMessage) {
                Vector listeners = agent.getListenersTo(message);
                for (int j = 0; j < listeners.size(); j++) {
                    Agent downChain = (Agent) listeners.elementAt(j);
                    AgentDisplay downChainDisplay = getAgentDisplay(downChain);
                    if (downChainDisplay == null) {
                        continue;
                    }
                    hideConnection(agentDisplay, downChainDisplay);
                    collapseAgentDisplay(downChainDisplay);
                }
            }
        }
    }

    private void expandConnections(AgentDisplay agentDisplay) {
        Agent agent = agentDisplay.getAgent();
        // Same recursion for expansion; it stops at displays that are already expanded.
        Vector messages = agent.getOutboundMessages();
        for (int i = 0; i < messages.size(); i++) {
            MessageContent message = (MessageContent) messages.elementAt(i);
            if (message instanceof DelegationMessage) {
                Vector listeners = agent.getListenersTo(message);
                for (int j = 0; j < listeners.size(); j++) {
                    Agent downChain = (Agent) listeners.elementAt(j);
                    AgentDisplay downChainDisplay = getAgentDisplay(downChain);
                    if (downChainDisplay == null) {
                        continue;
                    }
                    if (agentDisplay.isVisible() && downChainDisplay.isVisible()) {
                        showConnection(agentDisplay, downChainDisplay);
                    } else {
                        hideConnection(agentDisplay, downChainDisplay);
                    }
                    expandAgentDisplay(downChainDisplay);
                }
            }
        }
    }

    /**
     * Close all of the open agent editors
     */
    public void closeAgentEditors() {
        // Editors are cancelled from a snapshot, so the list may change during cancel without
        // disturbing the loop.
        AgentEditor[] array = new AgentEditor[agentEditors.size()];
        int count = 0;
        for (Iterator iterator = agentEditors.iterator(); iterator.hasNext();) {
            AgentEditor editor = (AgentEditor) iterator.next();
            array[count++] = editor;
        }
        for (int i = count - 1; i >= 0; i--) {
            array[i].cancel();
        }
    }

    /**
     * Agent editor is closing. Remove it from the list of current editors.
     * @param agentEditor The editor to remove.
     */
    public void agentEditorClosing(AgentEditor agentEditor) {
        agentEditors.remove(agentEditor);
    }

    public void toggleAgentEditorType() {
        swingAgentEditor = ! swingAgentEditor;
        makeDirtyAndNotify();
    }

    public String getAgentEditorType() {
        return (swingAgentEditor ? SWING : AWT);
    }

    public boolean isLoadingOpal() {
        return loadingOpal;
    }



    /**
     * Copy the current selection to the clipboard.
     */
    public synchronized void copyToClipboard() {
        // An empty selection leaves the clipboard as it was. The clipboard keeps new displays over
        // the same agent objects and remembers the directory they came from.
        LinkedList agentDisplays = getSelectedAgents();
        if (agentDisplays.size() == 0) {
            return;
        }
        clipboardAgents.removeAllElements();
        clipboardAgentsDirectory = RunParameters.getWorkingDirectory();

        for (int i = 0; i < agentDisplays.size(); i++) {
            AgentDisplay agentDisplay = (AgentDisplay) agentDisplays.get(i);
            clipboardAgents.addElement(new AgentDisplay(this, agentDisplay.getAgent(),
                    agentDisplay.getLocation()));
        }
    }

    /**
     * Cut the current selection to the clipboard.
     */
    public void cutToClipboard() {
        copyToClipboard();
        deleteSelectedAgents();
    }

    /**
     * Paste the agents from the clipboard.
     *
     * @param pasteLocation display's location for the pasted agents
     */
    public synchronized void pasteFromClipboard(Point pasteLocation) {
        // Paste turns the clipboard displays into fresh agents. Each clipboard agent briefly takes
        // a unique address in the first non-component domain and is written to XML. Its real
        // address is then restored, and the XML is loaded back as new agent objects. loadingOpal
        // stays true throughout, so each addAgentDisplay does not mark the network dirty on its
        // own.
        loadingOpal = true;
        // * Is there always a NonComponentDomain? Do agents in component networks paste to that domain as well?
        Domain nonComponentDomain = (Domain) network.getNonComponentDomains().get(0);
        Map pasteAgents2clipboardAddresses = new HashMap();

        // Setup agents and XML document for use in creating copies
        NetworkTable generateOpalNetworkTable = new NetworkTable();
        // Call this only after a copy (see canPaste). clipboardAgentsDirectory is set only by
        // copyToClipboard and by this method. When the working directory changed since the copy,
        // file-based properties are rewritten relative to the new directory.
        boolean different = ! clipboardAgentsDirectory.equals(RunParameters.getWorkingDirectory());
        for (int i = 0; i < clipboardAgents.size(); i++) {
            AgentDisplay clipboardDisplay = (AgentDisplay) clipboardAgents.get(i);
            Agent agent = clipboardDisplay.getAgent();
            AgentAddress agentAddress = agent.getAddress();
            // Set domain name to default domain
            // * Is it always using index 0 for the domain name?
            AgentAddress clone = (AgentAddress) agentAddress.clone();
            clone.setDomainName(nonComponentDomain.getName());
            // The clipboard holds the same agent objects as the copied displays, so this
            // temporarily renames a live agent. The original address is kept in
            // pasteAgents2clipboardAddresses and put back in the next loop.
            clipboardDisplay.getAgent().setAddress(createAgentAddressWithUniqueName(clone));
            pasteAgents2clipboardAddresses.put(agent, agentAddress);

            if (different) {
                // Fix the file paths of the component networks or of the agent itself
                if (agent instanceof DynamicComponentNetworkAgent) {
                    DynamicComponentNetworkAgent dynamicAgent = (DynamicComponentNetworkAgent) agent;
                    List componentNetworks = dynamicAgent.getComponentNetworks();
                    for (int index = 0; index < componentNetworks.size(); index++) {
                        ComponentNetworkAgent network = (ComponentNetworkAgent) componentNetworks.get(index);
                        updateFileProperties(network);
                    }
                } else {
                    updateFileProperties(agent);
                }
            }

            try {
                generateOpalNetworkTable.addAgent(agent);
            } catch (NetworkException networkException) {
                log.error("Unable to process clipboard agent " + agent + ":" + networkException.getMessage());
            }
        }

        // Generate copies of the agents by fooling the agent network loader to perform a pasteFromClipboard
        List pastedAgents = new ArrayList();
        Element agentsElement = OPALGenerator.networkToXMLElement(generateOpalNetworkTable);
        Map conversionTable = new HashMap();

        // Restore the clipboard addresses and remember the unique addresses used for the copies
        for (int i = 0; i < clipboardAgents.size(); i++) {
            Agent agent = ((AgentDisplay) clipboardAgents.elementAt(i)).getAgent();
            if (pasteAgents2clipboardAddresses.containsKey(agent)) {
                AgentAddress clipboardAddress = (AgentAddress) pasteAgents2clipboardAddresses.get(agent);
                // conversionTable maps each original address to the unique address used in the
                // XML. It is the only link from a clipboard display to its copy in
                // newNetworkTable.
                conversionTable.put(clipboardAddress, agent.getAddress());
                agent.setAddress(clipboardAddress);
            }
        }
        // Browse through the XML Document of the selected agents and generate copies of the agents
        NetworkTable newNetworkTable = OPALConverter.networkFromXMLElement(new NetworkTable(), agentsElement,
                            RunParameters.getWorkingDirectory(), ParserParameters.saveToXMLElement());
        // Place the selected agents in the agent network box.

        for (int i = 0; i < clipboardAgents.size(); i++) {
            AgentDisplay clipboardDisplay = (AgentDisplay) clipboardAgents.elementAt(i);
            AgentAddress clipboardAddress = clipboardDisplay.getAgent().getAddress();
            AgentAddress address = (AgentAddress) conversionTable.get(clipboardAddress);
            Agent pastedAgent = null;
            if (address != null) {
                pastedAgent = newNetworkTable.getAgent(address);
            }

            if (pastedAgent != null)
            {
                pastedAgents.add(pastedAgent);
                // The clipboard display now refers to the copy. A second paste therefore copies
                // from the previous paste's agents, not from the originally copied ones.
                clipboardDisplay.setAgent(pastedAgent);
                // Fix problems in property interface where user originally entered the non-unique
                // name for the agent.
                new RenamedAgentInconsistentProperties(pastedAgent, clipboardAddress).fixInconsistentProperties();
            }
        }

        // Paths were already adjusted to the current directory, so a repeat paste here must not
        // adjust them again.
        clipboardAgentsDirectory = RunParameters.getWorkingDirectory();

        // Zero out the location for each agent relative to the selection.
        Point zeroLocation = getMinimumLocation(clipboardAgents);
        int xOffset = zeroLocation.x;
        int yOffset = zeroLocation.y;

        removeSelection();

        // Place the agents in the agent display.
        for (int i = 0; i < clipboardAgents.size(); i++) {
            AgentDisplay clipboardDisplay = (AgentDisplay) clipboardAgents.elementAt(i);
            // Shifts the selection so that its top-left display lands on the paste point. With
            // clipboard displays at (100, 50) and (160, 80) pasted at (300, 300), the offset is
            // (100, 50) and they land at (300, 300) and (360, 330).
            int x = clipboardDisplay.getLocation().x + pasteLocation.x - xOffset;
            int y = clipboardDisplay.getLocation().y + pasteLocation.y - yOffset;

            AgentDisplay pastedDisplay;
            pastedDisplay = new AgentDisplay(this, clipboardDisplay.getAgent(), new Point(x, y));

            pastedDisplay.setSelected(true);
            addAgentDisplay(pastedDisplay);
        }

        List allAgents = newNetworkTable.getAllAgents();
        for (int i=0; i < allAgents.size(); i++) {
            try {
                Agent agent = (Agent) allAgents.get(i);
                // Agents loaded with the copies but not pasted themselves, such as component
                // network agents, join the network without getting a display.
                if (! pastedAgents.contains(agent)) {
                    this.network.addAgent(agent);               
                    agent.setNetworkTable(this.network);
                }
            } catch (NetworkException networkException) {
                log.error("Unable to add component network agent from paste operation " + networkException.getMessage());
            }
        }

        // Rebuild agent connections
        validateConnections();
        updateConnections();
        loadingOpal = false;

        // Only make the ADM dirty if agents were pasted as this will result in an autosave occurring
        if (clipboardAgents.size() > 0) {
            makeDirtyAndNotify();
        }
    }
    
    /**
     * Update the paths in the properties of the agent to be relative to the clipboard
     * 
     * @param agent the agent whose FilePropertyInterface to modify, or an object in a list
     *            property of the agent (a formatter, a service provider)
     */
    private void updateFileProperties(Object agent) {
        Set propertyNames = ObjectIntrospector.getObjectPropertiesMap(agent).keySet();
        
        Iterator iterator = propertyNames.iterator();
        while (iterator.hasNext()) {
            String propertyName = (String) iterator.next();
            Object property = null;
            try {
                property = ObjectIntrospector.getProperty(agent, propertyName);
            } catch (InvocationTargetException e) {
                property = null;
            }
            // Template files are collections of paths and are moved relative to the new directory.
            // Library copies are never repathed, and an unreadable property counts as null.
            if (propertyName.equals("TemplateProperties") && property != null) {
                // Since agents may have been copied with templates attached and when renamed the
                // template file might be copied to the new agent's relative position in the directory
                // structure, rename the files to the correct location
                Collection fileProperties = (Collection) property;
                OPALInheritanceProcessor.updateTemplateRelativePaths(fileProperties,
                        RunParameters.getWorkingDirectory(), clipboardAgentsDirectory);
                continue;
            }
            if (property instanceof FilePropertyInterface) {
                FilePropertyInterface fileProperty = (FilePropertyInterface) property;
                if (! fileProperty.getIsLibraryCopy()) {
                    OPALInheritanceProcessor.updateFilePropertyPath(RunParameters.getWorkingDirectory(),
                            clipboardAgentsDirectory, fileProperty);
                }
            } else if (property instanceof Collection) {
                // Formatters and service providers hold their files in their own properties.
                for (Iterator items = ((Collection) property).iterator(); items.hasNext();) {
                    Object item = items.next();
                    if (! (item instanceof Agent)) {
                        updateFileProperties(item);
                    }
                }
            }
        }
    }

    /**
     * Get the smallest x and y locations of the displays.
     * @param agentDisplays
     * @return The smallest x and y of the displays in the copy selection.
     */
    public static Point getMinimumLocation(Vector agentDisplays) {
        // -1 marks "not yet set"; an empty vector returns (-1, -1).
        int minX = -1;
        int minY = -1;
        for (int i = 0; i < agentDisplays.size(); i++) {
            AgentDisplay display = ((AgentDisplay) agentDisplays.elementAt(i));
            int x = display.getLocation().x;
            int y = display.getLocation().y;
            if (x < minX || minX == -1) {
                minX = x;
            }
            if (y < minY || minY == -1) {
                minY = y;
            }
        }
        return new Point(minX, minY);
    }

    public boolean canPaste() {
        return clipboardAgents.size() > 0;
    }

    public void editDomain(Frame parentFrame) {
        componentAgentDisplayManager.editDomain(parentFrame);
    }

    /**
     * Bring up the dialog for filling in fields for the selected agent template.
     *
     * @param adminGUI that is running the dialog
     */
    public void replaceTemplate(AdminGUI adminGUI) {
        if (replaceTemplateDialog == null) {
            replaceTemplateDialog = new ReplaceTemplateDialog(adminGUI);
        }
        replaceTemplateDialog.initialize();

        // if the dialog was canceled then exit
        if (!replaceTemplateDialog.changeMade()) {
            return;
        }
        makeDirtyAndNotify();
    }

    /**
     * Set the topAgent selected the top agent
     *
     * @param parent frame
     * @param topAgent to set as the top agent
     */
    public void setTopAgent(Frame parent, Agent topAgent) {
        componentAgentDisplayManager.setTopAgent(parent, getNetwork(), topAgent);
    }

    public ComponentAgentDisplayManager getComponentAgentDisplayManager() {
        return componentAgentDisplayManager;
    }

    public void subsumeComponentNetwork(ComponentNetworkAgent selectedAgent) {
        componentAgentDisplayManager.subsumeComponentNetwork(selectedAgent);
    }

    public Vector createComponentNetwork(Agent agent, String domainName, String subDirectory,
                                    String opalFileName, NetworkTable networkTable, Vector attachedAgents) {
        return componentAgentDisplayManager.createComponentNetwork(agent, domainName, subDirectory,
                opalFileName, networkTable, attachedAgents);
    }

    public void loadComponentNetwork(JFileChooser chooser,
                                     ComponentAgentCreationDialog componentAgentCreationDialog,
                                     Point pasteLocation,
                                     boolean isLibraryCopy, boolean ignoreFileCopy) {
        componentAgentDisplayManager.loadComponentNetwork(chooser,
                componentAgentCreationDialog, pasteLocation, isLibraryCopy, ignoreFileCopy);
    }

    /**
     * @return a Vector of all the agents in the clipboard
     */
    public Vector getClipboardAgents() {
        return this.clipboardAgents;
    }

    /**
     * Convert network to DTD and return it as a big String
     *
     * @return big String containing the DTD for the entire network
     */
    public synchronized String networkToDTD() {
        StringBuffer dtd = new StringBuffer();
        dtd.append("<!-- Created by Answers Anywhere. -->\n");
        dtd.append("<!-- Some elements, element attributes or element attribute values may be missing! -->\n");
        dtd.append("<!-- Please check completeness and correctness of this document before using. -->\n\n");

        // Exactly one agent of type interpretation is needed. Otherwise the error is logged and
        // only the header comment is returned.
        List topAgents = this.network.findAgents("type", "interpretation");
        if (topAgents.size() == 0) {
            log.error("Did not find a top interpretation agent in the network. Cannot produce DTD.");
        } else if (topAgents.size() > 1) {
            // Maybe should look for XMLBasedInterpretationAgent downchains to determine top agent?
            log.error("Found more than one top interpretation agent in the network. Cannot produce DTD.");
        } else {
            Object topAgent = topAgents.get(0);
            if (topAgent instanceof XMLBasedInterpretationAgent) {
                agentToDTD(new Vector(), new Vector(), dtd, (XMLBasedInterpretationAgent) topAgent, true);
            } else {
                log.error("Top interpretation agent is not an instance of XMLBasedInterpretationAgent. Cannot produce DTD.");
            }
        }

        return dtd.toString();
    }

    /**
     * Method called recursively to produce a DTD for the XMLBasedInterpretationAgent passed in
     *
     * @param uris Vector of namespaces already encountered
     * @param tags Vector of tags already processed
     * @param dtd StringBuffer for the DTD being produced
     * @param agent XMLBasedInterpretationAgent to be processed
     * @param topInterpretationAgent if this agent is the top interpretation agent in the tree
     */
    private void agentToDTD(Vector uris, Vector tags, StringBuffer dtd, XMLBasedInterpretationAgent agent, boolean topInterpretationAgent) {
        // Determine whether agent name is prefixed with namespace
        String uri = agent.getUri();
        // The default domain's name is not a namespace, so such tags are written without a prefix.
        if ((uri != null) && uri.equals(ParserParameters.DEFAULT_DOMAIN.getName())) {
            uri = null; // DEFAULT_DOMAIN is no real namespace
        }
        String prefix = XmlActuation.getPrefix(uri);
        String fullTag;
        if (prefix != null) {
            fullTag = prefix + ":" + agent.getTag();
        } else {
            fullTag = agent.getTag();
        }

        // Check if we have already processed this agent
        if (! tags.contains(fullTag)) {
            int startLength = dtd.length();

            tags.add(fullTag);

            if (uri != null) {
                // Namespace handling
                if (! uris.contains(uri)) {
                    uris.add(agent.getUri());

                    dtd.append("<!ATTLIST ");
                    dtd.append(fullTag);
                    dtd.append(" xmlns:" + prefix);
                    dtd.append(" CDATA #FIXED \"");
                    dtd.append(uri);
                    dtd.append("\">\n");
                }
            }

            Vector downChains = agent.getXmlBasedDownChains();

            // Creating element declaration
            dtd.append("<!ELEMENT ");
            dtd.append(fullTag);
            // Top agent "a" with downchains "b" and "c" gives <!ELEMENT a (b, c, AAP_ERRORS)>. An
            // agent with no downchains gives <!ELEMENT a>.
            if (downChains.size() > 0) {
                dtd.append(" (");
                for (int i = 0; i < downChains.size(); i++) {
                    XMLBasedInterpretationAgent downChainAgent = (XMLBasedInterpretationAgent) downChains.get(i);
                    if (i > 0) {
                        dtd.append(", ");
                    }

                    // * abstract out this code and have a method from that uses the tag without prefix?
                    // Get prefix for child agent element
                    String downChainURI = downChainAgent.getUri();
                    if ((downChainURI != null) && downChainURI.equals(ParserParameters.DEFAULT_DOMAIN.getName())) {
                        downChainURI = null; // DEFAULT_DOMAIN is no real namespace
                    }
                    String downChainPrefix = XmlActuation.getPrefix(downChainURI);

                    if (downChainPrefix != null) {
                        dtd.append(downChainPrefix + ":");
                    }

                    dtd.append(downChainAgent.getTag());
                }
                if (topInterpretationAgent) {
                    // Only using one AAP_Errors element regardless of whether there are
                    // multiple top interpretation agents in the network
                    if (downChains.size() > 0) {
                        dtd.append(", ");
                    }
                    dtd.append("AAP_ERRORS");
                }
                dtd.append(")");
            }
            dtd.append(">\n");

            // Create list of the agent attributes
            HashMap attributesMap = agent.getAttributesDefinition();
            Object[] keys = attributesMap.keySet().toArray();
            if (keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    String attrName = keys[i].toString();
                    Vector attrValues = (Vector) attributesMap.get(attrName);

                    dtd.append("<!ATTLIST ");
                    dtd.append(fullTag);
                    dtd.append(" " + attrName);

                    // Values x and y for attribute mode give <!ATTLIST a mode (x|y)>. An empty
                    // value list gives <!ATTLIST a mode>. Attribute order follows the HashMap.
                    for (int j = 0; j < attrValues.size(); j++) {
                        if (j == 0) {
                            dtd.append(" (");
                        } else {
                            dtd.append("|");
                        }
                        dtd.append(attrValues.elementAt(j));

                        if (j == (attrValues.size() - 1)) {
                            dtd.append(")");
                        }
                    }

                    dtd.append(">\n");
                }
            }

            if (dtd.length() > startLength) {
                dtd.append("\n");
            }

            if (topInterpretationAgent) {
                // Add a AAP_ERRORS element
                // * Is this not allowed for component networks? Need to provide suport like the actuations entry
                dtd.append("<!ELEMENT ");
                dtd.append("AAP_ERRORS");
                dtd.append(" (");
                dtd.append("AAP_LIVE_INTERPRETATION_ERROR");
                dtd.append(", ");
                dtd.append("AAP_ACTUATION_ERROR");
                dtd.append(", ");
                dtd.append("AAP_SERVICE_METHOD_ERROR");
                dtd.append(", ");
                dtd.append("AAP_LICENSE_ERROR");
                dtd.append(", ");
                dtd.append("AAP_MISC_ERROR");
                dtd.append(")");
                dtd.append(">\n\n");

                dtd.append("<!ELEMENT ");
                dtd.append("AAP_LIVE_INTERPRETATION_ERROR");
                dtd.append(">\n\n");

                dtd.append("<!ELEMENT ");
                dtd.append("AAP_ACTUATION_ERROR");
                dtd.append(">\n\n");

                dtd.append("<!ELEMENT ");
                dtd.append("AAP_SERVICE_METHOD_ERROR");
                dtd.append(">\n");

                dtd.append("<!ATTLIST ");
                dtd.append("AAP_SERVICE_METHOD_ERROR");
                dtd.append(" ");
                dtd.append("agent");
                dtd.append(" CDATA #REQUIRED>\n");

                dtd.append("<!ATTLIST ");
                dtd.append("AAP_SERVICE_METHOD_ERROR");
                dtd.append(" ");
                dtd.append("policy");
                dtd.append(" CDATA #REQUIRED>\n");

                dtd.append("<!ATTLIST ");
                dtd.append("AAP_SERVICE_METHOD_ERROR");
                dtd.append(" ");
                dtd.append("serviceMethod");
                dtd.append(" CDATA #REQUIRED>\n\n");

                dtd.append("<!ELEMENT ");
                dtd.append("AAP_LICENSE_ERROR");
                dtd.append(">\n\n");
            }

            // Process childs elements
            if (downChains.size() > 0) {
                for (int i = 0; i < downChains.size(); i++) {
                    agentToDTD(uris, tags, dtd, (XMLBasedInterpretationAgent) downChains.get(i), false);
                }
            }
        } // if we are on an already processed agent we simply skip this one
    }

    /**
     * Take the agent defaults and save their settings to the network and then reload the network.
     * After the network is loaded update the properties using the network.
     * 
     * @param agentDefaults Properties files containing all the defaults for currently loaded agent classes
     * @param componentsOnly if the reload should only effect components and not the interpretation network
     */
    public void updateNetworkDefaults(Element agentDefaults, boolean componentsOnly) {
        try {
            // An empty network is left alone and not marked dirty.
            if (this.network == null || this.network.getAllAgents().size() == 0) {
                // don't worry about defaults if getting agent information that does not have defaults
                return;
            }

            log.info("Reloading agents due to updated agent network defaults");
            // The network is stopped first so component changes made during the reload are not
            // autosaved.
            this.network.stop(); //  don't want any component changes to be autosaved at this point

            // Save the current agent network as an XML element since it needs to be modified
            Element networkXML = OPALGenerator.networkToXMLElement(this.network);

            // The agent templates will not be changed when only components are updated
            if (! componentsOnly) {
                // A full reload first severs every listen-to link with interpretation-network
                // agents and removes their templates and domain defaults. A components-only reload
                // instead clears templates, loaded top agents and domain defaults outright.
                List allAgents = this.network.getAllAgents();
                // Only remove listeners etc. of interpretation network agents if the agent network itself is modified
                List nonComponentAgents = this.network.getNonComponentAgents();
                for (int i = 0; i < allAgents.size(); i++) {
                    Agent upChain = (Agent) allAgents.get(i);
                    // Remove interpretation network relationships once agent is deleted
                    for (int j = 0; j < nonComponentAgents.size(); j++) {
                        Agent downChain = (Agent) nonComponentAgents.get(j);
                        upChain.removeListensTo(downChain);
                        downChain.removeListensTo(upChain);
                    }
                }
                TemplateManager.getInstance().removeTemplatesFromAgents(nonComponentAgents);
                DomainDefaults.removeDomainDefaults(this.componentAgentDisplayManager.getNonComponentDomains());
            } else {
                // Proactively clear agent templates and loaded top agent information so
                // that agents don't receive updates for loaded templates
                TemplateManager.getInstance().clearTemplatizedAgents();
                ComponentNetworkAgent.clearLoadedTopAgents();
                DomainDefaults.clearDomainDefaults();
            }

            // All agents are then recreated from the saved XML using the new defaults.
            this.network.removeAgents(this.network.getAllAgents());

            // Load all the agents defined in the XML Element with the defaults.
            OPALConverter.loadNewNetworkFromXMLElement(this.network, networkXML,
                    RunParameters.getWorkingDirectory(), agentDefaults);

            // Add the agents of the loaded component networks that are missing from the network.
            List topNetworkAgents = BaseComponentNetworkAgent.getLoadedTopAgents();
            // Agents of loaded component networks that the XML does not recreate are added back
            // from their component tables.
            for (int i=0; i < topNetworkAgents.size(); i++) {
                AgentAddress topNetworkAddress = (AgentAddress) topNetworkAgents.get(i);
                NetworkTable componentNetwork = BaseComponentNetworkAgent.getComponentNetworkTable(topNetworkAddress);
                if (componentNetwork != null) {
                    List componentNetworkAgents = componentNetwork.getAllAgents();
                    for (int j = 0; j < componentNetworkAgents.size(); j++) {
                        Agent agent = (Agent) componentNetworkAgents.get(j);
                        if (this.network.getAgent(agent.getAddress()) == null) {
                            this.network.addAgent(agent);
                            agent.setNetworkTable(this.network);
                        }
                    }
                }
            }

            // Reset all the appropriate information in the displays
            for (int i = 0; i < this.agentDisplays.size(); i++) {
                AgentDisplay display = (AgentDisplay)this.agentDisplays.get(i);
                // Displays are rebound to the new agent objects by address.
                display.setAgent(this.network.getAgent(display.getAgent().getAddress()));
                display.updateFont();
            }

            Agent interactionAgent = this.network.getInteractionAgent();
            if (interactionAgent != null) {
                InteractionAgent agent = (InteractionAgent) interactionAgent;
                getConsoleIO().setOwningInteractionAgent(agent);
            }

        } catch (Exception exception) {
            log.error("Error loading reloading opal file after agent network defaults update", exception);
        }

        // Runs even when the reload failed and was only logged.
        makeDirtyAndNotify();
    }

    /**
     * Implementation of ListModel to be used as the model of the aas canvas.
     * 
     * @return number of agents in the network
     */
    public int getSize() {
        return this.agentDisplays.size();
    }

    /**
     * @param index of agent to get
     * @return name of the agent at position in the list
     */
    public Object getElementAt(int index) {
        return ((AgentDisplay) this.agentDisplays.get(index)).getAgent().getName();
    }

    private Vector dataListeners = new Vector();
    public void addListDataListener(ListDataListener listener) {
        this.dataListeners.add(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        this.dataListeners.remove(listener);
    }

    /**
     * Listeners receive removals through contentsChanged, with the event type telling removals
     * from additions.
     */
    private void reportRemovedContent(int index0, int index1) {
        for (int i = 0; i < this.dataListeners.size(); i++) {
            ((ListDataListener) this.dataListeners.get(i)).contentsChanged(new ListDataEvent(this,
                    ListDataEvent.INTERVAL_REMOVED, index0, index1));
        }
    }

    private void reportAddedContent(int index0, int index1) {
        for (int i = 0; i < this.dataListeners.size(); i++) {
            ((ListDataListener) this.dataListeners.get(i)).contentsChanged(new ListDataEvent(this,
                    ListDataEvent.INTERVAL_ADDED, index0, index1));
        }
    }

    /**
     * @return the name of the opal that is loaded into the agent network
     */
    public String getOpalName() {
        return opalName;
    }

    /**
     * Find the top Interpretation agent for this agent network or a component network.
     * 
     * @return top interpretation agent
     */
    public Agent getRootInterpretationAgent() {
        Agent rootInterpretationAgent = null;
        NetworkTable networkTable = getNetwork();
        if (networkTable != null) {
            // A top agent found by search is stored in the table, so later calls use it directly.
            AgentAddress address = networkTable.getTopAgent();
            // If no top agent set look for one
            if (address == null) {
                rootInterpretationAgent = ComponentNetworkAgent.getTopAgent(networkTable);
                if (rootInterpretationAgent != null) {
                    networkTable.setTopAgent(rootInterpretationAgent.getAddress());
                }
            } else {
                rootInterpretationAgent = networkTable.getAgent(address);
            }
            if (rootInterpretationAgent == null){
                // * Can we correct this if we are in a component network, but its not a big deal?
                log.error("Unable to find Top Agent for network");
            }
        }

        return rootInterpretationAgent;
    }

}
