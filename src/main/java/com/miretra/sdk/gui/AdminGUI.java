/*
 * Builds and runs the main Swing editing window for an agent network: a desktop pane with one
 * internal frame that scrolls the network canvas, a side panel with agent and message lists and a
 * small navigator canvas, and a status panel along the bottom, all under a menu bar. Every menu
 * item is wired either to a shared dispatcher that branches on the event source or to a listener
 * class belonging to the network canvas. The AgentDisplayManager holds the network, the selection,
 * the clipboard, the console IO and the dirty flag, and the canvases and lists share it. This
 * frame observes that manager, the IDE singleton, the console IO and the recent-file list, and
 * update() turns their notifications into new titles, menu enablement and repaints. Loading,
 * merging and saving hold the working-directory busy flag and usually a wait cursor. Actions that
 * would discard the current network first go through currentNetworkIsExpendable, which may prompt
 * the user to save.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.io.IOMode;
import com.miretra.core.io.WindowConsoleIOMode;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.sdk.gui.agenteditor.AgentEditorResourceBundle;
import com.miretra.sdk.gui.agenteditor.TemplatePanel;
import com.miretra.sdk.gui.agenteditor.TemplatePropertiesPanel;
import com.miretra.sdk.gui.statusview.view.ErrorViewSeveritySelectionDialog;
import com.miretra.sdk.gui.statusview.view.StatusViewPanel;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.ide.RecentFileList;
import com.miretra.sdk.util.AgentPrinter;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.BusyFlag;
import com.miretra.utils.FileUtil;
import com.miretra.utils.gui.AboutDialog;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.DirtyDialog;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.GenericInformationalMessageDialog;
import com.miretra.utils.gui.ReadOnlyFileDialog;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;

/**
 * The frame registers as an Observer in several places: on the display manager in the constructor,
 * on the console IO in interact and getUserIOMode, and on the recent-file list in setRecentOPALs.
 * update() tells these sources apart by the argument type or by the observable's identity.
 */
public class AdminGUI extends JFrame implements Observer {

    /**
     * Initial bounds given to the scroll pane that holds the network canvas: x 0, y 45, 640 by 480
     * pixels.
     */
    static final Rectangle AGENT_NETWORK_CANVAS_BOUNDS = new Rectangle(0, 45, 640, 480);

    /**
     * The logger category is AgentDisplayManager, so messages logged from this frame appear under
     * that name. The logging menu item switches the level of this same instance between DEBUG and
     * INFO.
     */
    private static LogManager log = new LogManager(AgentDisplayManager.class);

    /**
     * Shared model for the whole window. It is passed to the message list, the agent list and both
     * canvases, and this frame observes it, so a change made through any of those views comes back
     * here through update().
     */
    private AgentDisplayManager agentDisplayManager = new AgentDisplayManager();

    /**
     * Main drawing surface, wrapped by agentNetworkPane. Many Edit menu items get listeners that
     * are inner classes of this canvas rather than going through the frame's dispatcher.
     */
    protected AgentNetworkCanvas agentNetworkCanvas = new AgentNetworkCanvas();

    /**
     * Navigator overview of the whole network. Its zoom rectangle follows the scroll position of
     * agentNetworkPane through ScrollAction and the resize listener set up in the constructor.
     */
    private AllAgentsCanvas allAgentsCanvas = new AllAgentsCanvas();

    /**
     * Bottom half of the vertical split. The View menu's error-view items clear its error view
     * control or open a severity filter on it.
     */
    protected StatusViewPanel logViewPanel = new StatusViewPanel();

    /** space to the top agent should have */
    public static final int UPPER_BORDER = 100;

    /** space to the left agent should have */
    public static final int LOWER_BORDER = 200;

    /** empty space in the agent network */
    public static final int MIN_NETWORK_SIZE = 700;

    /** size of the initial canvas */
    public static final int MIN_CANVAS_SIZE = 1000;

    /** minimal distance of an agent from the canvas border */
    public static final int MIN_AGENT_POS = 20;

    /**
     * Minimum width in pixels. ANDE_MoveAndResizeAdapter resizes the frame back up to this width
     * whenever it is made narrower.
     */
    private static final int MINIMUM_FRAME_WIDTH = 650;

    /**
     * Minimum height in pixels, enforced the same way as the minimum width.
     */
    private static final int MINIMUM_FRAME_HEIGHT = 500;

    /**
     * Created once, at the very end of the constructor, and given a reference to this frame. This
     * class keeps it only as a field.
     */
    private PeriodicOPALSaver periodicOPALSaver;

    /**
     * setCursor compares against this exact instance to set specialCursorActive. A separately
     * created wait cursor would therefore not be flagged, so callers should pass this constant or
     * use showWaitCursor.
     */
    public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * In update(), an IDE network file name that ends with this name is shown as NEW_OPAL_NAME. A
     * network started from the start template therefore appears untitled, and Save then goes
     * through Save As.
     */
    public static final String START_TEMPLATE_FILENAME = "startTemplate.opal";

    /** This resource bundle contains user interface strings
     **/
    public static final ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");

    /** This resource bundle contains templatizedAgentEditor strings
     **/
    private ResourceBundle templatizedAgentEditorResourceBundle = ResourceBundle.getBundle("com.miretra.resources.TemplatizedAgentEditor");

    /** This resource bundle contains the tool specific strings
     **/
    public static final ResourceBundle ideResources = ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");

    /**
     * Name used for a network that has not yet been saved. saveOpalMenuItem_ActionPerformed
     * compares currentFilename with it to decide whether to ask for a location through Save As.
     */
    private static final String NEW_OPAL_NAME = "untitled.opal";

    /** used to locate icon image within the jar file */
    private static final String JAR_RESOURCE_LOCATION = "/resources/";

    /**
     * Extension without its dot. It is used for the file chooser filters, appended on Save As when
     * missing, and cut from the file name when the network title is derived in setCurrentFilename.
     */
    public static final String OPAL_FILE_SUFFIX = "opal";

    /**
     * networkToDTD writes into the working directory under this fixed name, so each export
     * replaces the previous file.
     */
    public static final String DTD_FILE_NAME = "interpretation.dtd";

    /**
     * The callers in this class always pass a bare file name with no directory.
     * getCurrentDirectoryAndFilename joins it to RunParameters' working directory to get the full
     * path, and a null value means no title suffix in getTitleText.
     */
    private String currentFilename = null;

    /**
     * Title of the internal network frame. It is derived from currentFilename without the
     * extension, and update() may append the current console input to it.
     */
    private String currentNetworkName = guiResources.getString("NM_AGENT_NETWORK_TITLE");

    /**
     * Guard for addNotify, so the inset adjustment is applied once. It already becomes true during
     * the pack() call at the start of the constructor.
     */
    boolean fComponentsAdjusted = false;

    /**
     * JInternalFrame arguments are title, resizable, closable, maximizable and iconifiable. The
     * frame can be resized and iconified, but not closed or maximized.
     */
    JInternalFrame agentNetworkFrame = new JInternalFrame(currentNetworkName, true, false, false, true);

    /**
     * GridBag panel on the right side of the horizontal split. Top to bottom it holds the
     * agent/message tabs, a spacer, the navigator label and the framed navigator canvas.
     */
    JPanel propertyPanel = new JPanel();

    JPanel propertyBorderPanel = new JPanel();

    JPanel messagesBottomPanel = new JPanel();

    JPanel messagesTopPanel = new JPanel();

    /**
     * allAgentsBottomPanel wraps allAgentsTopPanel, which wraps allAgentsCanvas. The 2-pixel
     * insets and the different background colors form a visible border around the navigator.
     */
    JPanel allAgentsBottomPanel = new JPanel();

    JPanel allAgentsTopPanel = new JPanel();

    MessageList messageList = new MessageList(agentDisplayManager);

    AgentList agentList = new AgentList(agentDisplayManager, this);

    /**
     * The network canvas is the viewport view of this pane. Its scroll bar values are read by
     * ScrollAction, showAgent, newOpal and getLocation(AgentDisplay).
     */
    JScrollPane agentNetworkPane = new JScrollPane(agentNetworkCanvas);

    JLabel navigatorLabel = new JLabel();

    JMenuBar mainMenuBar = new JMenuBar();

    JMenu newMenu = new JMenu();

    JMenuItem newProjectMenuItem = new JMenuItem();

    JMenu fileMenu = new JMenu();

    JMenuItem newOpalMenuItem = new JMenuItem();

    JMenuItem loadOpalMenuItem = new JMenuItem();

    JMenuItem saveOpalMenuItem = new JMenuItem();

    JMenuItem saveAsOpalMenuItem = new JMenuItem();

    JMenuItem mergeOpalMenuItem = new JMenuItem();

    JMenuItem importOpalMenuItem = new JMenuItem();

    JMenuItem exportOpalMenuItem = new JMenuItem();

    JMenuItem separatorMenuItem = new JMenuItem();

    JMenuItem printMenuItem = new JMenuItem();

    JMenuItem networkToDTDMenuItem = new JMenuItem();

    JMenuItem printAgentsMenuItem = new JMenuItem();

    JMenuItem exitMenuItem = new JMenuItem();

    JMenuItem exitAllMenuItem = new JMenuItem();

    JMenu editMenu = new JMenu();

    JMenuItem openAgentEditorMenuItem = new JMenuItem();

    JMenuItem setLocale = new JMenuItem();

    JMenuItem extendNetwork = new JMenuItem();

    JMenuItem editNetworkDefaults = new JMenuItem();

    JMenuItem openMessageEditorMenuItem = new JMenuItem();

    JMenuItem deleteMenuItem = new JMenuItem();

    JMenuItem copyMenuItem = new JMenuItem();

    JMenuItem cutMenuItem = new JMenuItem();

    JMenuItem pasteMenuItem = new JMenuItem();

    JMenuItem selectAllMenuItem = new JMenuItem();

    JMenuItem editComponentNetworkMenuItem = new JMenuItem();

    JMenuItem subsumeComponentNetworkMenuItem = new JMenuItem();

    JMenuItem loadComponentNetworkMenuItem = new JMenuItem();

    JMenuItem createComponentNetworkMenuItem = new JMenuItem();

    JMenuItem setTopAgentMenuItem = new JMenuItem();

    JMenuItem clearAllMenuItem = new JMenuItem();

    JMenu utilsMenu = new JMenu();

    JMenu viewMenu = new JMenu();

    JMenuItem makeInvisibleMenuItem = new JMenuItem();

    JMenuItem makeVisibleMenuItem = new JMenuItem();

    JMenu errorViewSubMenu = new JMenu();

    JMenuItem clearErrorViewMenuItem = new JMenuItem();

    JMenuItem showSeverityChoiceDialogMenuItem = new JMenuItem();

    JMenuItem displayErrorLogFileMenuItem = new JMenuItem();

    JMenu interactionMenu = new JMenu();

    JMenu settingsMenu = new JMenu();

    JCheckBoxMenuItem loggingMenuItem = new JCheckBoxMenuItem();

    JCheckBoxMenuItem tracingMenuItem = new JCheckBoxMenuItem();

    JMenu helpMenu = new JMenu();

    JMenuItem claimViewMenuItem = new JMenuItem();

    JMenuItem interactionMenuItem = new JMenuItem();

    JMenuItem setIOMenuItem = new JMenuItem();

    JMenuItem aboutMenuItem = new JMenuItem();

    JMenuItem findReplaceMenuItem = new JMenuItem();

    JMenuItem findAgentMenuItem = new JMenuItem();

    JMenuItem domainMenuItem = new JMenuItem();

    JMenuItem replaceTemplateMenuItem = new JMenuItem();

    JMenu applicationsMenu = new JMenu();

    JMenu corpusManagementSuiteMenu = new JMenu();

    JMenuItem scenarioBuilderMenuItem = new JMenuItem();

    JMenuItem dataCollectorMenuItem = new JMenuItem();

    JMenuItem corpusManagerMenuItem = new JMenuItem();

    JMenuItem ANDEMenuItem = new JMenuItem();

    JMenu ANTEMenu = new JMenu();

    JMenuItem networkTesterMenuItem = new JMenuItem();

    JMenuItem networkTestsuiteMenuItem = new JMenuItem();

    /**
     * Fixed pool of five items, created once in the constructor and reused. populateRecentOpalMenu
     * fills item i from entry i of recentOpals, and the dispatcher maps a clicked item back to
     * that same index.
     */
    JMenuItem[] recentOPALMenuItems = new JMenuItem[5];

    JMenu recentOpalsMenu = new JMenu();

    JMenuItem alignHorizontallyMenuItem = new JMenuItem();

    JMenuItem alignVerticallyMenuItem = new JMenuItem();

    JMenuItem adjustAgentLocationMenuItem = new JMenuItem();

    JMenuItem ANDEGuideMenuItem = new JMenuItem();

    JMenuItem corpusGuideMenuItem = new JMenuItem();

    JMenuItem tutorialMenuItem = new JMenuItem();

    JMenuItem whatsNewMenuItem = new JMenuItem();

    JMenuItem libraryHelpMenuItem = new JMenuItem();

    JMenuItem examplesMenuItem = new JMenuItem();

    JMenuItem helpContentsMenuItem = new JMenuItem();

    JMenuItem answersAnywhereIntroMenuItem = new JMenuItem();

    JMenuItem endToEndExampleMenuItem = new JMenuItem();

    JMenuItem sdfMenuItem = new JMenuItem();

    JMenuItem policyReferenceMenuItem = new JMenuItem();

    JMenuItem embeddedTutorialMenuItem = new JMenuItem();

    JMenuItem embeddedReferenceMenuItem = new JMenuItem();

    JSplitPane hSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    JSplitPane vSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    JMenuItem copyNetworkMenuItem = new JMenuItem();

    JMenuItem applyAgentTemplateMenuItem = new JMenuItem();

    /**
     * Stays null until setRecentOPALs supplies the list. addRecentOpal, populateRecentOpalMenu and
     * recentOpalMenuItem_ActionPerformed all dereference it.
     */
    RecentFileList recentOpals = null;

    /**
     * Set only by setCursor: true while the frame shows WAIT_CURSOR and false after any other
     * cursor is set.
     */
    private boolean specialCursorActive = false;

    static final int PRINT_X_OFFSET = 10;

    static final int PRINT_Y_OFFSET = 10;

    /** Create a new agent network and message editor */
    public AdminGUI() {

        // pack() makes the frame displayable, which runs the overridden addNotify once here while
        // the content is still empty. fComponentsAdjusted is then true, so later addNotify calls
        // skip the inset adjustment.
        pack();

        propertyPanel.setVisible(true);
        propertyBorderPanel.setVisible(true);
        messagesBottomPanel.setVisible(true);
        messagesTopPanel.setVisible(true);
        allAgentsBottomPanel.setVisible(true);
        allAgentsTopPanel.setVisible(true);
        // Closing the window does nothing by default. ANDE_CloseWindowAdaptor routes the close
        // through the dirty check instead, and shutdown only hides the frame once the user allows
        // it.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // BorderLayout on the desktop pane lets the single internal frame added at CENTER fill the
        // whole left side, rather than keeping the absolute size of a normal desktop.
        JDesktopPane jDesktopPane1 = new JDesktopPane();
        jDesktopPane1.setLayout(new BorderLayout(0, 0));
        // Starting size of 850 by 540. The centering at the end of the constructor reads these
        // bounds.
        this.setSize(850, 540);
        this.setVisible(false);
        // Temporary 1000 by 1000 canvas. getNetworkRect replaces these bounds later with a
        // rectangle that fits the loaded agents.
        agentNetworkCanvas.setBounds(0, 0, MIN_CANVAS_SIZE, MIN_CANVAS_SIZE);
        this.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        propertyBorderPanel.setLayout(new BorderLayout());
        propertyPanel.setLayout(new GridBagLayout());
        messagesBottomPanel.setLayout(new GridBagLayout());
        messagesTopPanel.setLayout(new GridBagLayout());
        allAgentsBottomPanel.setLayout(new GridBagLayout());
        allAgentsTopPanel.setLayout(new GridBagLayout());

        propertyPanel.setBackground(SystemColor.activeCaptionBorder);
        messagesBottomPanel.setBackground(SystemColor.activeCaption);
        messagesTopPanel.setBackground(SystemColor.activeCaptionBorder);
        allAgentsBottomPanel.setBackground(SystemColor.activeCaption);
        allAgentsTopPanel.setBackground(SystemColor.activeCaptionText);

        propertyBorderPanel.add(propertyPanel, BorderLayout.CENTER);

        propertyBorderPanel.setSize(283, 500);

        JTabbedPane tabbedPane = new JTabbedPane();
        JScrollPane agentsScroll = new JScrollPane(agentList);
        tabbedPane.addTab(guiResources.getString("NM_AGENTS"), agentsScroll);

        JScrollPane messagesScroll = new JScrollPane(messageList);
        tabbedPane.addTab(guiResources.getString("NM_MESSAGES"), messagesScroll);

        // Clicking a tab moves keyboard focus to the list inside the selected tab, so the arrow
        // keys act on that list right away. The anonymous class reads the two scroll-pane locals
        // directly.
        tabbedPane.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTabbedPane source = (JTabbedPane) (e.getSource());
                if (source.getSelectedComponent() == messagesScroll) messageList.requestFocus(); else if (source.getSelectedComponent() == agentsScroll) agentList.requestFocus();
            }
        });

        // Row 1 of the grid has weight 1.0 in both directions, so the tabbed lists take all extra
        // space. Rows 2 to 4 only stretch horizontally.
        propertyPanel.add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        agentNetworkPane.setBounds(AGENT_NETWORK_CANVAS_BOUNDS);
        allAgentsCanvas.setBounds(5, 5, 50, 100);
        allAgentsCanvas.setPreferredSize(new Dimension(45, 95));
        allAgentsCanvas.setMinimumSize(new Dimension(45, 95));
        // Spacer label in row 2. The internal padding of 200 keeps the panel at least about 200
        // pixels wide, and the -12 top inset pulls it up under the tabs.
        propertyPanel.add(new JLabel(" "), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(-12, 12, 0, 0), 200, 0));
        propertyPanel.add(navigatorLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
        navigatorLabel.setText(guiResources.getString("NM_NAVIGATOR"));
        propertyPanel.add(allAgentsBottomPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
        allAgentsBottomPanel.add(allAgentsTopPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        allAgentsTopPanel.add(allAgentsCanvas, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // currentFilename is still null at this point, so the title is only the NM_TITLE text. The
        // setCurrentFilename call near the end of the constructor adds the file part.
        setTitle(getTitleText());

        agentNetworkFrame.getContentPane().add(agentNetworkPane);

        agentNetworkFrame.setVisible(true);
        agentNetworkFrame.setSize(100, 400);
        // Uses the add(String, Component) form, so the internal frame is placed in the CENTER
        // region of the desktop's BorderLayout.
        jDesktopPane1.add(BorderLayout.CENTER, agentNetworkFrame);

        hSplitPane.setLeftComponent(jDesktopPane1);

        hSplitPane.setRightComponent(propertyBorderPanel);
        // A resize weight of 1.0 gives all extra width to the left desktop side, so the right
        // property panel keeps its width when the window grows.
        hSplitPane.setResizeWeight(1.0);
        hSplitPane.setOneTouchExpandable(true);

        vSplitPane.setTopComponent(hSplitPane);
        vSplitPane.setBottomComponent(logViewPanel);
        // Likewise, all extra height goes to the top split, and the status panel at the bottom
        // keeps its height.
        vSplitPane.setResizeWeight(1.0);
        vSplitPane.setOneTouchExpandable(true);

        setContentPane(vSplitPane);

        //**********************************************************************************
        //**********************File Menu***************************************************
        //**********************************************************************************
        fileMenu.setText(ideResources.getString("IDE_FILE_MENU_TITLE"));
        fileMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        newMenu.setText(ideResources.getString("IDE_NEW_MENU"));
        newMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        fileMenu.add(newMenu);
        newProjectMenuItem.setText(ideResources.getString("IDE_NEW_PROJECT_MENU"));
        newProjectMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        newMenu.add(newProjectMenuItem);

        newOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        newOpalMenuItem.setText(ideResources.getString("IDE_NEW_OPAL_MENU"));
        // Hotkey codes are read from the bundle with getObject and cast to Integer. An entry of
        // any other type throws ClassCastException while the frame is being built. The false flag
        // makes the accelerator fire on key press.
        newOpalMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_NEW_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        newMenu.add(newOpalMenuItem);

        fileMenu.add(loadOpalMenuItem);
        loadOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        loadOpalMenuItem.setText(ideResources.getString("IDE_OPEN_MENU"));
        loadOpalMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_OPEN_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        loadOpalMenuItem.setEnabled(true);

        fileMenu.add(saveOpalMenuItem);
        saveOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        saveOpalMenuItem.setText(ideResources.getString("IDE_SAVE_MENU"));
        saveOpalMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_SAVE_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        // Save starts disabled. setDirty, tracing changes and update() later set it from the dirty
        // flag.
        saveOpalMenuItem.setEnabled(false);

        fileMenu.add(saveAsOpalMenuItem);
        saveAsOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        saveAsOpalMenuItem.setText(ideResources.getString("IDE_SAVE_AS_MENU"));
        // Save As, Print Agents and Network to DTD start disabled. setDirty,
        // newOpalMenuItem_ActionPerformed and update() enable them once there is a network to act
        // on.
        saveAsOpalMenuItem.setEnabled(false);

        fileMenu.add(mergeOpalMenuItem);
        mergeOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        mergeOpalMenuItem.setText(guiResources.getString("NM_MERGE_MENU"));

        fileMenu.add(exportOpalMenuItem);
        exportOpalMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        exportOpalMenuItem.setText(ideResources.getString("IDE_EXPORT_OPAL_MENU"));

        fileMenu.addSeparator();

        recentOpalsMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        recentOpalsMenu.setText(guiResources.getString("NM_RECENT_OPALS_MENU"));

        fileMenu.add(recentOpalsMenu);

        fileMenu.addSeparator();

        fileMenu.add(printMenuItem);
        printMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        printMenuItem.setText(guiResources.getString("NM_PRINT_MENU"));
        printMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_PRINT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        fileMenu.add(printAgentsMenuItem);
        printAgentsMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        printAgentsMenuItem.setText(guiResources.getString("NM_PRINT_AGENTS_MENU"));
        printAgentsMenuItem.setEnabled(false);

        fileMenu.add(copyNetworkMenuItem);
        copyNetworkMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        copyNetworkMenuItem.setText(guiResources.getString("NM_COPY_NETWORK_IMAGE"));

        fileMenu.add(networkToDTDMenuItem);
        networkToDTDMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        networkToDTDMenuItem.setText(guiResources.getString("NM_NETWORK_TO_DTD_MENU"));
        networkToDTDMenuItem.setEnabled(false);

        fileMenu.add(exitMenuItem);
        exitMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        exitMenuItem.setText(guiResources.getString("NM_CLOSE_MENU"));

        exitAllMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        exitAllMenuItem.setText(ideResources.getString("IDE_QUIT_MENU"));
        // Unlike the other File hotkeys, quit uses the Alt modifier instead of Ctrl.
        exitAllMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_EXIT_MENU_HOTKEY")).intValue(), java.awt.Event.ALT_MASK, false));
        fileMenu.add(exitAllMenuItem);

        mainMenuBar.add(fileMenu);

        //**********************************************************************************
        //**********************EditMenu*********************************************************
        //**********************************************************************************
        editMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        editMenu.setText(ideResources.getString("IDE_EDIT_MENU"));
        openAgentEditorMenuItem.setEnabled(false);
        openAgentEditorMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        openAgentEditorMenuItem.setText(ideResources.getString("IDE_OPEN_AGENT_EDITOR_MENU"));
        // A modifier of 0 makes the agent-editor accelerator a bare key with no Ctrl or Alt.
        openAgentEditorMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_OPEN_AGENT_EDITOR_MENU_HOTKEY")).intValue(), 0));
        editMenu.add(openAgentEditorMenuItem);

        openMessageEditorMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        openMessageEditorMenuItem.setText(ideResources.getString("IDE_OPEN_MESSAGE_EDITOR_MENU"));
        // The true flag makes this accelerator, and the next three, fire when the key is released
        // instead of when it is pressed.
        openMessageEditorMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_OPEN_MESSAGE_EDITOR_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, true));
        editMenu.add(openMessageEditorMenuItem);

        setLocale.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        setLocale.setEnabled(true);
        setLocale.setText(ideResources.getString("IDE_SET_LOCALE_MENU"));
        setLocale.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_SET_LOCALE_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, true));
        editMenu.add(setLocale);

        extendNetwork.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        extendNetwork.setEnabled(true);
        extendNetwork.setText(ideResources.getString("IDE_EXTEND_NETWORK_MENU"));
        extendNetwork.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_EXTEND_NETWORK_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, true));
        editMenu.add(extendNetwork);

        editNetworkDefaults.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        editNetworkDefaults.setEnabled(false);
        editNetworkDefaults.setText(ideResources.getString("IDE_EDIT_NETWORK_DEFAULTS_MENU"));
        editNetworkDefaults.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_EDIT_NETWORK_DEFAULTS_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, true));
        editMenu.add(editNetworkDefaults);

        editMenu.addSeparator();

        editMenu.add(deleteMenuItem);
        deleteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        deleteMenuItem.setEnabled(false);
        deleteMenuItem.setText(ideResources.getString("IDE_DELETE_MENU"));
        // Delete is a bare key fired on press. It is enabled by verifyEnablementOfMenuItems when
        // agents or messages are selected.
        deleteMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_DELETE_MENU_HOTKEY")).intValue(), 0, false));

        editMenu.add(copyMenuItem);
        copyMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        copyMenuItem.setEnabled(false);
        copyMenuItem.setText(ideResources.getString("IDE_COPY_MENU"));
        copyMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_COPY_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        editMenu.add(cutMenuItem);
        cutMenuItem.setEnabled(false);
        cutMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        cutMenuItem.setText(ideResources.getString("IDE_CUT_MENU"));
        cutMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_CUT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        editMenu.add(pasteMenuItem);
        pasteMenuItem.setEnabled(false);
        pasteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        pasteMenuItem.setText(ideResources.getString("IDE_PASTE_MENU"));
        pasteMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_PASTE_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        editMenu.addSeparator();

        editMenu.add(findReplaceMenuItem);
        findReplaceMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        findReplaceMenuItem.setText(guiResources.getString("NM_FIND_REPLACE_MENU"));
        findReplaceMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_FIND_REPLACE_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        findReplaceMenuItem.setEnabled(true);

        editMenu.add(findAgentMenuItem);
        findAgentMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        findAgentMenuItem.setText(guiResources.getString("NM_FIND_MENU"));
        findAgentMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_FIND_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        findAgentMenuItem.setEnabled(true);

        editMenu.add(domainMenuItem);
        domainMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        domainMenuItem.setText(guiResources.getString("NM_DOMAIN_MENU"));
        domainMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_DOMAIN_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        domainMenuItem.setEnabled(true);

        editMenu.add(replaceTemplateMenuItem);
        replaceTemplateMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        replaceTemplateMenuItem.setText(guiResources.getString("NM_REPLACE_TEMPLATE_MENU"));
        replaceTemplateMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_REPLACE_TEMPLATE_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        replaceTemplateMenuItem.setEnabled(true);
        
        editMenu.add(selectAllMenuItem);
        selectAllMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        selectAllMenuItem.setText(ideResources.getString("IDE_SELECT_ALL_MENU"));
        selectAllMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_SELECT_ALL_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        clearAllMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        clearAllMenuItem.setText(ideResources.getString("IDE_CLEAR_ALL_MENU"));
        clearAllMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_CLEAR_ALL_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        clearAllMenuItem.setEnabled(true);

        editMenu.addSeparator();

        loadComponentNetworkMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        loadComponentNetworkMenuItem.setText(ideResources.getString("IDE_LOAD_COMPONENT_MENU"));
        loadComponentNetworkMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_LOAD_COMPONENT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        loadComponentNetworkMenuItem.setEnabled(true);
        editMenu.add(loadComponentNetworkMenuItem);

        editComponentNetworkMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        editComponentNetworkMenuItem.setText(ideResources.getString("IDE_EDIT_COMPONENT_MENU"));
        editComponentNetworkMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_EDIT_COMPONENT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        editComponentNetworkMenuItem.setEnabled(false);
        editMenu.add(editComponentNetworkMenuItem);

        subsumeComponentNetworkMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        subsumeComponentNetworkMenuItem.setText(ideResources.getString("IDE_SUBSUME_COMPONENT_MENU"));
        subsumeComponentNetworkMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_SUBSUME_COMPONENT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        subsumeComponentNetworkMenuItem.setEnabled(false);
        editMenu.add(subsumeComponentNetworkMenuItem);

        createComponentNetworkMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        createComponentNetworkMenuItem.setText(ideResources.getString("IDE_CREATE_COMPONENT_MENU"));
        createComponentNetworkMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_CREATE_COMPONENT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        createComponentNetworkMenuItem.setEnabled(false);
        editMenu.add(createComponentNetworkMenuItem);

        setTopAgentMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        setTopAgentMenuItem.setText(ideResources.getString("IDE_SET_TOP_AGENT_MENU"));
        setTopAgentMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_SET_TOP_AGENT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));
        setTopAgentMenuItem.setEnabled(false);
        editMenu.add(setTopAgentMenuItem);

        editMenu.addSeparator();

        alignHorizontallyMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        alignHorizontallyMenuItem.setText(guiResources.getString("NM_ALIGN_HORIZONTALLY_MENU"));
        alignHorizontallyMenuItem.setEnabled(false);
        editMenu.add(alignHorizontallyMenuItem);

        alignVerticallyMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        alignVerticallyMenuItem.setText(guiResources.getString("NM_ALIGN_VERTICALLY_MENU"));
        alignVerticallyMenuItem.setEnabled(false);
        editMenu.add(alignVerticallyMenuItem);

        editMenu.setEnabled(true);

        editMenu.addSeparator();

        applyAgentTemplateMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        applyAgentTemplateMenuItem.setText(guiResources.getString("NM_APPLY_AGENT_TEMPLATE_MENU"));
        applyAgentTemplateMenuItem.setEnabled(true);
        editMenu.add(applyAgentTemplateMenuItem);

        editMenu.addSeparator();

        adjustAgentLocationMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        adjustAgentLocationMenuItem.setText(guiResources.getString("NM_ADJUST_AGENT_LOCATION_MENU"));
        adjustAgentLocationMenuItem.setEnabled(false);

        // The Edit menu is added after File, so the menu bar order follows the order of these
        // mainMenuBar.add calls.
        mainMenuBar.add(editMenu);

        //**********************************************************************************
        //**********************ViewMenu*********************************************************
        //**********************************************************************************
        viewMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        viewMenu.setText(guiResources.getString("NM_VIEW_MENU"));

        // Interact brings up the console IO window through interact(true).
        interactionMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        interactionMenuItem.setText(guiResources.getString("NM_INTERACT_MENU"));
        interactionMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_INTERACT_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        viewMenu.add(interactionMenuItem);

        claimViewMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        claimViewMenuItem.setText(guiResources.getString("NM_CLAIM_VIEW_MENU"));
        claimViewMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) guiResources.getObject("NM_CLAIM_VIEW_MENU_HOTKEY")).intValue(), java.awt.Event.CTRL_MASK, false));

        viewMenu.add(claimViewMenuItem);

        viewMenu.addSeparator();

        viewMenu.add(makeInvisibleMenuItem);
        makeInvisibleMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        makeInvisibleMenuItem.setText(ideResources.getString("IDE_INVISIBLE_MENU"));
        makeInvisibleMenuItem.setEnabled(false);
        // Hide and show agent items use Alt hotkeys and stay disabled until
        // verifyEnablementOfMenuItems finds a selection.
        makeInvisibleMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_INVISIBLE_MENU_HOTKEY")).intValue(), java.awt.Event.ALT_MASK, false));

        viewMenu.add(makeVisibleMenuItem);
        makeVisibleMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        makeVisibleMenuItem.setEnabled(false);
        makeVisibleMenuItem.setText(ideResources.getString("IDE_VISIBLE_MENU"));
        makeVisibleMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(((Integer) ideResources.getObject("IDE_VISIBLE_MENU_HOTKEY")).intValue(), java.awt.Event.ALT_MASK, false));

        viewMenu.addSeparator();
        // The error-view submenu groups three actions on the status panel: show the log file,
        // clear the view and filter by severity.
        errorViewSubMenu.setText(guiResources.getString("NM_ERRORVIEW_SUB_MENU"));
        displayErrorLogFileMenuItem.setText(guiResources.getString("NM_DISPLAY_LOGFILE_MENU"));
        displayErrorLogFileMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));

        viewMenu.add(errorViewSubMenu);
        errorViewSubMenu.add(displayErrorLogFileMenuItem);
        clearErrorViewMenuItem.setText(guiResources.getString("NM_CLEAR_ERRORVIEW_MENU"));
        clearErrorViewMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        errorViewSubMenu.add(clearErrorViewMenuItem);
        errorViewSubMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
        showSeverityChoiceDialogMenuItem.setText(guiResources.getString("NM_FILTER_ERRORVIEW_MENU"));
        showSeverityChoiceDialogMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        errorViewSubMenu.add(showSeverityChoiceDialogMenuItem);
        mainMenuBar.add(viewMenu);

        //**********************************************************************************
        //**********************Settings Menu*********************************************************
        //**********************************************************************************
        settingsMenu.setText(guiResources.getString("NM_SETTINGS_MENU"));
        settingsMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        mainMenuBar.add(settingsMenu);

        setIOMenuItem.setText(guiResources.getString("NM_SET_IO_MODE_MENU"));
        setIOMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        settingsMenu.add(setIOMenuItem);

        // Check box items report through the ItemListeners added further down rather than through
        // the action dispatcher.
        loggingMenuItem.setText(guiResources.getString("NM_DEBUGGING_ENABLED_MENU"));
        loggingMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        settingsMenu.add(loggingMenuItem);

        tracingMenuItem.setText(guiResources.getString("NM_VISUAL_TRACING_ENABLED_MENU"));
        tracingMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
        settingsMenu.add(tracingMenuItem);

        //**********************************************************************************
        //**********************Applications Menu*********************************************************
        //**********************************************************************************

        corpusManagementSuiteMenu.setText(ideResources.getString("IDE_CORPUS_MANAGEMENT_SUITE_MENU"));
        corpusManagementSuiteMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        scenarioBuilderMenuItem.setText(ideResources.getString("IDE_SCENARIO_BUILDER_MENU"));
        scenarioBuilderMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        corpusManagementSuiteMenu.add(scenarioBuilderMenuItem);

        dataCollectorMenuItem.setText(ideResources.getString("IDE_DATA_COLLECTOR_MENU"));
        dataCollectorMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        corpusManagementSuiteMenu.add(dataCollectorMenuItem);

        corpusManagerMenuItem.setText(ideResources.getString("IDE_CORPUS_MANAGER_MENU"));
        corpusManagerMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        corpusManagementSuiteMenu.add(corpusManagerMenuItem);

        ANDEMenuItem.setText(ideResources.getString("IDE_NETWORK_MANAGER_MENU"));
        ANDEMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        // The network manager item starts disabled. applicationSwitch still has a branch for it.
        ANDEMenuItem.setEnabled(false);
        applicationsMenu.add(ANDEMenuItem);

        ANTEMenu.setText(ideResources.getString("IDE_NETWORK_TEST_MENU"));
        ANTEMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        networkTesterMenuItem.setText(ideResources.getString("IDE_NETWORK_TESTER_MENU"));
        networkTesterMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        ANTEMenu.add(networkTesterMenuItem);

        networkTestsuiteMenuItem.setText(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));
        networkTestsuiteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        ANTEMenu.add(networkTestsuiteMenuItem);
        applicationsMenu.add(ANTEMenu);

        applicationsMenu.setText(ideResources.getString("IDE_APPLICATIONS_MENU"));
        applicationsMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        mainMenuBar.add(applicationsMenu);

        //**********************************************************************************
        //**********************Help Menu*********************************************************
        //**********************************************************************************
        helpMenu.setText(ideResources.getString("IDE_HELP_MENU"));
        helpMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpContentsMenuItem.setText(ideResources.getString("IDE_HELP_CONTENTS_MENU"));
        helpContentsMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(helpContentsMenuItem);

        helpMenu.addSeparator();

        answersAnywhereIntroMenuItem.setText(ideResources.getString("IDE_AA_INTRODUCTION_MENU"));
        answersAnywhereIntroMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(answersAnywhereIntroMenuItem);

        tutorialMenuItem.setText(ideResources.getString("IDE_TUTORIAL_MENU"));
        tutorialMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(tutorialMenuItem);

        endToEndExampleMenuItem.setText(ideResources.getString("IDE_END_TO_END_EXAMPLE_MENU"));
        endToEndExampleMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        sdfMenuItem.setText(ideResources.getString("IDE_SDF_MENU"));
        sdfMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(sdfMenuItem);

        ANDEGuideMenuItem.setText(ideResources.getString("IDE_ANDE_GUIDE_MENU"));
        ANDEGuideMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(ANDEGuideMenuItem);

        policyReferenceMenuItem.setText(ideResources.getString("IDE_POLICY_REFERENCE_MENU"));
        policyReferenceMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(policyReferenceMenuItem);

        embeddedTutorialMenuItem.setText(ideResources.getString("IDE_EMBEDDED_TUTORIAL_MENU"));
        embeddedTutorialMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(embeddedTutorialMenuItem);

        embeddedReferenceMenuItem.setText(ideResources.getString("IDE_EMBEDDED_REFERENCE_MENU"));
        embeddedReferenceMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.add(embeddedReferenceMenuItem);

        helpMenu.addSeparator();

        helpMenu.add(examplesMenuItem);
        examplesMenuItem.setText(ideResources.getString("IDE_EXAMPLES_MENU"));
        examplesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        helpMenu.add(libraryHelpMenuItem);
        libraryHelpMenuItem.setText(ideResources.getString("IDE_LIBRARY_HELP_MENU"));
        libraryHelpMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        helpMenu.add(whatsNewMenuItem);
        whatsNewMenuItem.setText(ideResources.getString("IDE_WHATS_NEW_MENU"));
        whatsNewMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        helpMenu.addSeparator();
        helpMenu.add(aboutMenuItem);
        aboutMenuItem.setText(ideResources.getString("IDE_ABOUT_MENU"));
        aboutMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

        mainMenuBar.add(helpMenu);

        setJMenuBar(mainMenuBar);

        // From here on, each menu item gets a listener. Items handled by the frame share one
        // ANDE_MenuActionListener, while selection-based edit actions use listener classes of
        // agentNetworkCanvas.
        addWindowListener(new ANDE_CloseWindowAdaptor());
        ANDE_MenuActionListener aANDE_MenuActionListener = new ANDE_MenuActionListener();

        printMenuItem.addActionListener(aANDE_MenuActionListener);

        networkToDTDMenuItem.addActionListener(aANDE_MenuActionListener);

        printAgentsMenuItem.addActionListener(aANDE_MenuActionListener);

        newProjectMenuItem.addActionListener(aANDE_MenuActionListener);

        newOpalMenuItem.addActionListener(aANDE_MenuActionListener);

        loadOpalMenuItem.addActionListener(aANDE_MenuActionListener);

        saveOpalMenuItem.addActionListener(aANDE_MenuActionListener);

        saveAsOpalMenuItem.addActionListener(aANDE_MenuActionListener);

        exitMenuItem.addActionListener(aANDE_MenuActionListener);

        exitAllMenuItem.addActionListener(aANDE_MenuActionListener);

        copyNetworkMenuItem.addActionListener(aANDE_MenuActionListener);

        // The agent-editor, message-editor, defaults, delete, copy, cut, paste, visibility,
        // component and top-agent items use listeners that are inner classes bound to this canvas
        // instance.
        openAgentEditorMenuItem.addActionListener(agentNetworkCanvas.new OpenAgentDialogActionListener());

        openMessageEditorMenuItem.addActionListener(agentNetworkCanvas.new OpenMessageEditorActionListener(agentNetworkCanvas));

        setLocale.addActionListener(aANDE_MenuActionListener);

        extendNetwork.addActionListener(aANDE_MenuActionListener);

        editNetworkDefaults.addActionListener(agentNetworkCanvas.new EditDefaultsActionListener());

        deleteMenuItem.addActionListener(agentNetworkCanvas.new DeleteActionListener());

        copyMenuItem.addActionListener(agentNetworkCanvas.new CopyActionListener());

        cutMenuItem.addActionListener(agentNetworkCanvas.new CutActionListener());

        pasteMenuItem.addActionListener(agentNetworkCanvas.new PasteAgentsActionListener());

        clearAllMenuItem.addActionListener(aANDE_MenuActionListener);

        makeVisibleMenuItem.addActionListener(agentNetworkCanvas.new MakeVisibleActionListener());

        makeInvisibleMenuItem.addActionListener(agentNetworkCanvas.new MakeInvisibleActionListener());

        editComponentNetworkMenuItem.addActionListener(agentNetworkCanvas.new EditComponentActionListener());

        subsumeComponentNetworkMenuItem.addActionListener(agentNetworkCanvas.new SubsumeComponentActionListener());

        loadComponentNetworkMenuItem.addActionListener(agentNetworkCanvas.new LoadComponentActionListener());

        createComponentNetworkMenuItem.addActionListener(agentNetworkCanvas.new CreateComponentActionListener());

        setTopAgentMenuItem.addActionListener(agentNetworkCanvas.new SetTopAgentActionListener());

        interactionMenuItem.addActionListener(aANDE_MenuActionListener);

        setIOMenuItem.addActionListener(aANDE_MenuActionListener);

        claimViewMenuItem.addActionListener(aANDE_MenuActionListener);

        aboutMenuItem.addActionListener(aANDE_MenuActionListener);

        ANDEGuideMenuItem.addActionListener(aANDE_MenuActionListener);
        corpusGuideMenuItem.addActionListener(aANDE_MenuActionListener);
        policyReferenceMenuItem.addActionListener(aANDE_MenuActionListener);
        embeddedTutorialMenuItem.addActionListener(aANDE_MenuActionListener);
        embeddedReferenceMenuItem.addActionListener(aANDE_MenuActionListener);
        tutorialMenuItem.addActionListener(aANDE_MenuActionListener);
        whatsNewMenuItem.addActionListener(aANDE_MenuActionListener);
        libraryHelpMenuItem.addActionListener(aANDE_MenuActionListener);
        examplesMenuItem.addActionListener(aANDE_MenuActionListener);
        endToEndExampleMenuItem.addActionListener(aANDE_MenuActionListener);
        sdfMenuItem.addActionListener(aANDE_MenuActionListener);
        helpContentsMenuItem.addActionListener(aANDE_MenuActionListener);
        answersAnywhereIntroMenuItem.addActionListener(aANDE_MenuActionListener);

        viewMenu.addActionListener(aANDE_MenuActionListener);

        // The same key adapter is registered on the frame and on the canvas, so Enter opens the
        // editor whichever of the two has focus.
        ANDE_OpenAgentEditorKeyAdapter anANDE_OpenAgentEditorKeyAdapter = new ANDE_OpenAgentEditorKeyAdapter();
        addKeyListener(anANDE_OpenAgentEditorKeyAdapter);
        agentNetworkCanvas.addKeyListener(anANDE_OpenAgentEditorKeyAdapter);

        importOpalMenuItem.addActionListener(aANDE_MenuActionListener);
        exportOpalMenuItem.addActionListener(aANDE_MenuActionListener);
        mergeOpalMenuItem.addActionListener(aANDE_MenuActionListener);
        // Creates the five recent-file items up front, all sharing the dispatcher.
        // populateRecentOpalMenu sets their text and accelerators and adds them to the menu later.
        for (int i = recentOPALMenuItems.length - 1; i >= 0; i--) {
            recentOPALMenuItems[i] = new JMenuItem();
            recentOPALMenuItems[i].addActionListener(aANDE_MenuActionListener);
        }

        scenarioBuilderMenuItem.addActionListener(aANDE_MenuActionListener);
        dataCollectorMenuItem.addActionListener(aANDE_MenuActionListener);
        corpusManagerMenuItem.addActionListener(aANDE_MenuActionListener);
        networkTesterMenuItem.addActionListener(aANDE_MenuActionListener);
        networkTestsuiteMenuItem.addActionListener(aANDE_MenuActionListener);
        ANDEMenuItem.addActionListener(aANDE_MenuActionListener);
        findReplaceMenuItem.addActionListener(aANDE_MenuActionListener);
        findAgentMenuItem.addActionListener(aANDE_MenuActionListener);
        domainMenuItem.addActionListener(aANDE_MenuActionListener);
        replaceTemplateMenuItem.addActionListener(aANDE_MenuActionListener);
        selectAllMenuItem.addActionListener(aANDE_MenuActionListener);
        // Enforces the minimum frame size on every resize.
        addComponentListener(new ANDE_MoveAndResizeAdapter());
        alignHorizontallyMenuItem.addActionListener(aANDE_MenuActionListener);
        alignVerticallyMenuItem.addActionListener(aANDE_MenuActionListener);
        applyAgentTemplateMenuItem.addActionListener(aANDE_MenuActionListener);

        // Mouse presses and releases on the canvas re-check menu enablement, so selection changes
        // made by clicking are reflected in the menus at once.
        ANDE_MouseListener mouseListener = new ANDE_MouseListener();
        agentNetworkCanvas.addMouseListener(mouseListener);
        clearErrorViewMenuItem.addActionListener(aANDE_MenuActionListener);
        showSeverityChoiceDialogMenuItem.addActionListener(aANDE_MenuActionListener);
        displayErrorLogFileMenuItem.addActionListener(aANDE_MenuActionListener);

        loggingMenuItem.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    loggingMenuItem_itemStateChanged(e);
                }
            });

        tracingMenuItem.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    tracingMenuItem_itemStateChanged(e);
                }
            });

        // The canvas needs the frame, the manager and the navigator; the navigator then needs the
        // initialized canvas. The two init calls must run in this order, before the observer and
        // scroll wiring below.
        agentNetworkCanvas.init(this, agentDisplayManager, allAgentsCanvas);
        allAgentsCanvas.init(agentDisplayManager, agentNetworkCanvas);

        // From now on the manager's observer notifications call update() on this frame.
        agentDisplayManager.addObserver(this);
        initScrollListeners();
        // getNetworkRect shifts the agents and sizes the canvas, and the navigator starts from
        // that rectangle with its zoom rectangle at the origin, matching the initial scroll
        // position.
        allAgentsCanvas.newNetwork(getNetworkRect());
        allAgentsCanvas.calcZoomRect(new Point(0, 0));

        // A second resize listener updates the navigator's zoom rectangle, because a resize
        // changes the visible part of the canvas even when the scroll bars do not move.
        this.addComponentListener(
            new ComponentAdapter() {
                public void componentResized(ComponentEvent evt) {
                    allAgentsCanvas.updateZoomRect(agentNetworkPane.getViewport().getViewPosition());
                }
            });

        // Marks the network as untitled and sets both the internal frame title and the window
        // title.
        setCurrentFilename(NEW_OPAL_NAME);
        periodicOPALSaver = new PeriodicOPALSaver(this);
        Dimension screenSize = this.getToolkit().getScreenSize();
        // Centers the frame on the screen. For example, a 1920 by 1080 screen and an 850 by 540
        // frame give a location of (535, 270).
        setLocation((screenSize.width - getBounds().width) / 2, (screenSize.height - getBounds().height) / 2);
    }

    /** Create a new agent network with the window caption set.
     */
    public AdminGUI(String title) {
        // Runs the full constructor first, then replaces the computed title. A later
        // setCurrentFilename call will overwrite it again through getTitleText.
        this();
        setTitle(title);
    }

    void aboutMenuItem_ActionPerformed() {
        aboutMenuItem_ActionPerformed_Interaction1();
    }

    /**
     * Each help handler here looks up a file name in ideResources and passes it to the IDE
     * singleton. Most use launchDocumentForLocale, while the what's-new, library and examples
     * handlers use other IDE launch methods.
     */
    void ANDGuideMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_ANDE_GUIDE_FILE_NAME"));
    }

    void corpusGuideMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_CORPUS_GUIDE_FILE_NAME"));
    }

    void policyReferenceMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_POLICY_REFERENCE_FILE_NAME"));
    }

    void embeddedTutorialMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_EMBEDDED_TUTORIAL_FILE_NAME"));
    }

    void embeddedReferenceMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_EMBEDDED_REFERENCE_FILE_NAME"));
    }

    void tutorialMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_TUTORIAL_FILE_NAME"));
    }

    /**
     * This one uses launchDocument rather than the locale-aware launcher used by most other help
     * entries.
     */
    void whatsNewMenuItem_ActionPerformed() {
        IDE.instance.launchDocument(ideResources.getString("IDE_WHATS_NEW_FILE_NAME"));
    }

    void libraryHelpMenuItem_ActionPerformed() {
        IDE.instance.launchLibraryDocument(ideResources.getString("IDE_LIBRARY_INDEX_FILE_NAME"));
    }

    void examplesMenuItem_ActionPerformed() {
        IDE.instance.launchExampleDocument(ideResources.getString("IDE_EXAMPLES_INDEX_FILE_NAME"));
    }

    void helpContentMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_HELP_CONTENTS_FILE_NAME"));
    }

    void answersAnywhereIntroMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_AA_INTRODUCTION_FILE_NAME"));
    }

    void endToEndExampleMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_END_TO_END_EXAMPLE_FILE_NAME"));
    }

    void sdfMenuItem_ActionPerformed() {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_SDF_FILE_NAME"));
    }

    /**
     * Any exception while building or showing the modal about dialog is caught and dropped, so the
     * menu action never propagates it.
     */
    void aboutMenuItem_ActionPerformed_Interaction1() {
        try {
            AboutDialog aAboutDialog = new AboutDialog(this, true);
            aAboutDialog.setVisible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Make sure that the dimension we set are actually the final dimensions of the window
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        // The size is read before super.addNotify and then treated as the content size. Once the
        // peer exists, getInsets reports the real decoration sizes, which are added on top of it.
        super.addNotify();

        // Only the first call adjusts sizes and positions. Later calls just create the peer
        // through super.addNotify.
        if (fComponentsAdjusted) return;

        // Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
        // Each direct child is shifted by the left and top insets. For example, with insets left 4
        // and top 30, a child at (0, 45) moves to (4, 75), clear of the title bar.
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    /**
     * Needs setRecentOPALs to have run first. While recentOpals is still null, this call throws
     * NullPointerException.
     */
    void addRecentOpal(String filename) {
        recentOpals.add(filename);
    }

    void adminGUI_ComponentMoved(ComponentEvent evt) {
    }

    /**
     * Enter with exactly one agent and no messages selected opens the agent dialog. Exactly one
     * message and no agents opens the message dialog. Any other mix, such as two agents or one
     * agent plus one message, does nothing.
     */
    void openAgentEditorKeyHandler(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            if (agentDisplayManager.getSelectedAgents().size() == 1 && agentDisplayManager.getSelectedMessagesCount() == 0) {
                AgentDisplay ad = (AgentDisplay) agentDisplayManager.getSelectedAgents().getFirst();
                agentDisplayManager.doAgentDialog(ad, this);
            }
            if (agentDisplayManager.getSelectedMessagesCount() == 1 && agentDisplayManager.getSelectedAgents().size() == 0) {
                agentDisplayManager.doMessageDialog(agentNetworkCanvas, (MessageDisplay) agentDisplayManager.getSelectedMessages().next());
            }
        }
    }

    /**
     * Drops the returned flag. Callers that need to know whether the user cancelled call
     * adminGUI_WindowClosing_Interaction1 directly.
     */
    void adminGUI_WindowClosing() {
        adminGUI_WindowClosing_Interaction1();
    }

    /** 
     * This method makes sure the current network is not dirty, and if so, instructs
     * the user to save their work.
     */
    public boolean adminGUI_WindowClosing_Interaction1() {
        // Returns true only if the network was clean, was saved or was discarded. In that case the
        // frame is hidden and the IDE is asked to check its status; otherwise the frame stays as
        // it is.
        boolean result = currentNetworkIsExpendable();

        if (result) shutdown();

        return result;
    }

    /**
     * The manager repositions the selected agents. Both canvases are repainted so the main view
     * and the navigator show the new positions.
     */
    private void alignHorizontallyMenuItem_ActionPerformed() {
        agentDisplayManager.alignHorizontally();
        repaintAllCanvases();
    }

    private void alignVerticallyMenuItem_ActionPerformed() {
        agentDisplayManager.alignVertically();
        repaintAllCanvases();
    }

    /**
     * This method applies a copy of the selected template to the selected agents
     */
    private void applyAgentTemplateMenuItem_ActionPerformed() {
        // Both canvases are repainted after the template work, since agent displays may have been
        // reloaded with new icons and names.
        applyAgentTemplate();
        repaintAllCanvases();
    }

    /**
     * The first two checks are independent if statements, and the else-chain starts at the corpus
     * manager. Scenario builder and data collector therefore never reach the network-test
     * branches.
     */
    private void applicationSwitch(JMenuItem source) {

        if (source == scenarioBuilderMenuItem) IDE.instance.showScenarioBuilder();
        if (source == dataCollectorMenuItem) IDE.instance.showDataCollector();
        if (source == corpusManagerMenuItem) IDE.instance.showCorpusManager(); else if (source == ANDEMenuItem) IDE.instance.showNetworkManager(); else if (source == networkTesterMenuItem) IDE.instance.showNetworkTester(); else if (source == networkTestsuiteMenuItem) {
            // For the test suite, the processor is shown first and then the close check runs on
            // the IDE's AdminGUI. If the user cancels, the processor is closed again; otherwise
            // the IDE's current network is reset and the network tester is closed.
            IDE.instance.showNTSProcessor();
            // need to see if network can be processed safely.
            if (!IDE.instance.getAdminGUI().adminGUI_WindowClosing_Interaction1()) {
                IDE.instance.closeNTSProcessor();
            } else {
                IDE.instance.resetCurrentNetwork();
                IDE.instance.closeNetworkTester();
            }
        }
    }

    void claimViewMenuItem_ActionPerformed() {
        agentDisplayManager.doClaimView();
    }

    void clearErrorViewMenuItem_ActionPerformed() {
        logViewPanel.getErrorViewControl().clear();
    }

    /**
     * This method asks the user to save or discard the current network if it has been changed. It is used
     * to ensure the user does not accidentally overwrite or lose his or her data
     */
    public boolean currentNetworkIsExpendable() {
        // A clean network returns true without asking. A dirty one shows the modal save/discard
        // dialog.
        if (agentDisplayManager.isDirty()) {
            DirtyDialog aDirtyDialog = new DirtyDialog(this, true);
            // The dialog title gets NM_TITLE as a prefix so the user can see which tool is asking.
            aDirtyDialog.setTitle(guiResources.getString("NM_TITLE") + ": " + aDirtyDialog.getTitle());
            aDirtyDialog.setVisible(true);

            if (aDirtyDialog.savePressed()) {
                // Save goes through the normal save handler. For an untitled network that opens
                // Save As, and if the user cancels it the manager stays dirty and false is
                // returned, so the calling action does not go ahead.
                saveOpalMenuItem_ActionPerformed(null);
                if (agentDisplayManager.isDirty()) {
                    return false;
                } else {
                    return true;
                }
            } else if (aDirtyDialog.discardPressed()) {
                // Discard clears the dirty flag without saving, so a later check in the same
                // session will not ask again.
                agentDisplayManager.setDirty(false);
                return true;
            } else {
                // Any other way out of the dialog, such as a cancel button or closing it, counts
                // as "keep the network" and returns false.
                return false;
            }
        }

        return true;
    }

    void displayErrorLogFileMenuItem_ActionPerformed() {
        LogFileViewDialog logFileViewDialog = new LogFileViewDialog("Log File");
        logFileViewDialog.setVisible(true);
    }

    private void exitAllMenuItem_ActionPerformed() {
        // Quitting hands control straight to the IDE's shutdown. This method runs no dirty check
        // itself.
        IDE.instance.shutdown();
    }

    /**
     * Tell the user about unsaved data in the system before the system exits
     */
    void exitMenuItem_ActionPerformed() {
        exitMenuItem_ActionPerformed_Interaction1();
    }

    /**
     * Close from the File menu takes the same path as the window's close button: dirty check, then
     * hide.
     */
    void exitMenuItem_ActionPerformed_Interaction1() {
        adminGUI_WindowClosing_Interaction1();
    }

    void findReplaceMenuItem_ActionPerformed() {
        UndoAbleJTextArea.showFindAndReplaceDialog();
    }

    void findAgentMenuItem_ActionPerformed() {
        agentDisplayManager.doFindView();
    }

    void domainMenuItem_ActionPerformed() {
        agentDisplayManager.editDomain(this);
    }

    void replaceTemplateMenuItem_ActionPerformed() {
        agentDisplayManager.replaceTemplate(this);
    }

    /**
     Forcably closes the AdminGUI.
     This allows parts of the app to
     shut down when the IDE shuts down.
     */
    public void forceClose() {
        // Goes through the same dirty check as window closing, so the user can still keep the
        // frame open by cancelling the save prompt.
        adminGUI_WindowClosing();
    }

    /**
     * Get the agent display manager, which holds all of the information for the agents
     */
    public AgentDisplayManager getAgentDisplayManager() {
        return agentDisplayManager;
    }

    /**
    * Get filename as the absolute path of the file
    */
    public String getCurrentDirectoryAndFilename() {
        // The working directory string is joined to the file name with no separator added. The
        // result is correct only when that string already ends in one, for example "C:\nets\" plus
        // "travel.opal".
        return new File(RunParameters.getWorkingDirectory() + currentFilename).getAbsolutePath();
    }

    /**
     * Returns the later of the last '/' and the last '\\', or -1 when neither occurs. For
     * "a/b\\c.opal", '/' is at 1 and '\\' at 3, so the result is 3.
     */
    private int getLastSlashIndex(String aString) {
        int slashIndex = aString.lastIndexOf("/");
        int backslashIndex = aString.lastIndexOf("\\");
        int lastSlashIndex = backslashIndex;

        if (slashIndex > backslashIndex) lastSlashIndex = slashIndex;

        return lastSlashIndex;
    }

    /**
     * Get dimension of the canvas that is big enough for the agents to fit inside.
     * It also moves the agents according to the algorithms positioning 
     */
    private Rectangle getNetworkRect() {
        // Every agent is shifted so that the network's bounding rectangle starts at (UPPER_BORDER,
        // UPPER_BORDER). For example, bounds at x 250, y 40 give an offset of (-150, 60).
        Rectangle network = agentDisplayManager.getCanvasBounds();

        agentDisplayManager.offsetAgents(UPPER_BORDER - network.x, UPPER_BORDER - network.y);
        agentNetworkCanvas.setBounds(network);
        return network;
    }

    /**
     * Create the string that indicates what the current window shows
     */
    private String getTitleText() {
        // The result is NM_TITLE, then " - " and the full path shortened by makeFilenameLabel when
        // a file name is set. With no file name it is NM_TITLE alone.
        StringBuffer title = new StringBuffer(guiResources.getString("NM_TITLE"));

        if (currentFilename != null) {
            title.append(" - ");
            title.append(makeFilenameLabel(getCurrentDirectoryAndFilename()));
        }
        return title.toString();
    }

    /**
     *
     * This is a handle to the IOMode description.
     *
     */
    public IOMode getUserIOMode() {
        // Registers this frame on the console IO before returning it, so input changes can reach
        // update() through its console branch.
        agentDisplayManager.getConsoleIO().addObserver(this);
        return agentDisplayManager.getConsoleIO();
    }

    /* adds a special adapter for the scrollbars of the agent network view to 
    the internal frame. It updates the navigator's zoom rectangle if the agents are scrolling,
    */
    private void initScrollListeners() {
        // One ScrollAction is shared by both bars. An arrow click on either bar moves the view by
        // 20 pixels.
        ScrollAction sa = new ScrollAction();
        agentNetworkPane.getHorizontalScrollBar().addAdjustmentListener(sa);
        agentNetworkPane.getHorizontalScrollBar().setUnitIncrement(20);
        agentNetworkPane.getVerticalScrollBar().addAdjustmentListener(sa);
        agentNetworkPane.getVerticalScrollBar().setUnitIncrement(20);
    }

    /**
     * Instructs the ConsoleIO to become visible
     */
    void interact(boolean visible) {
        // If a network is loaded and has an interaction agent, the console IO is bound to that
        // agent. This binding happens whether visible is true or false.
        Agent agent = null;
        WindowConsoleIOMode consoleIO = agentDisplayManager.getConsoleIO();
        if (agentDisplayManager.getNetwork() != null) {
            agent = agentDisplayManager.getNetwork().getInteractionAgent();
        }
        InteractionAgent interactionAgent;
        if (agent != null) {

            interactionAgent = (InteractionAgent)agent;
            if (interactionAgent != null)
                consoleIO.setOwningInteractionAgent(interactionAgent);
        }

        if (visible) {
            //make sure the frame is not minimized
            consoleIO.setState(java.awt.Frame.NORMAL);
            if (consoleIO.isVisible()) consoleIO.toFront(); else {
                consoleIO.setVisible(true);
                consoleIO.addObserver(this);
            }
        }
    }

    void interactionMenuItem_ActionPerformed() {
        interact(true);
    }
    
	public boolean isDirty() {
		return agentDisplayManager.isDirty();
	}

    /**
     * This method loads saved network templates from the HD. It reports any errors when loading data that do not
     * make a <CODE>com.miretra.core.kernel.NetworkTable</CODE>.
     * @return networks created from the given filename.
     */
    public NetworkTable loadOPALFromFilename(String filename) {
        // Loading a network makes the network-defaults editor usable from here on.
        editNetworkDefaults.setEnabled(true);

        // bring the agent network frame to the front so it can have focus.
        agentNetworkFrame.moveToFront();
        try {
            agentNetworkFrame.setSelected(true);
        } catch (PropertyVetoException pve) {
            log.error("Internal error. Can't give focus to the agent network canvas.", pve);
        }

        // Show wait cursor and remember previous
        Cursor previousCursor = showWaitCursor();

        // Raise the busy flag.
        BusyFlag.workingDirectoryBusyFlag.getBusyFlag();

        //Clear the current network
        agentNetworkCanvas.reset();
        // The canvas was reset just before, so if loadOpal throws, the previous network view is
        // already cleared. The error dialog names the file and the exception message, then the
        // busy flag and cursor are restored and null is returned.
        try {
            agentDisplayManager.loadOpal(filename);
        } catch (Exception e) {
            GenericInformationalMessageDialog aGenericInformationalMessageDialog = new GenericInformationalMessageDialog(this, guiResources.getString("NM_OPEN_PROMPT"), guiResources.getString("NM_LOAD_ERROR") + "\n" + filename + "\n" + e.getMessage(), true, guiResources.getString("NM_OK"));
            aGenericInformationalMessageDialog.setFocus(aGenericInformationalMessageDialog.getFirstButton());
            aGenericInformationalMessageDialog.setVisible(true);

            // Lower the busy flag.
            BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();

            // Set the cursor back
            setCursor(previousCursor);

            return null;
        }

        // Lower the busy flag.
        BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();
        
        // After a successful load, the message list is rebuilt and the dirty flag is cleared,
        // which also enables Save As and Network to DTD.
        messageList.newNetworkLoaded();
        setDirty(false);

        if (agentDisplayManager.getNetwork() != null) {

            InteractionAgent interactionAgent = null;
            Agent a = null;
            a = agentDisplayManager.getNetwork().getInteractionAgent();
            if (a != null) {
            // newOpal, which refits the navigator and scrolls to the interaction agent, runs only
            // when the loaded network has an interaction agent to bind the console to.
            interactionAgent = (InteractionAgent) a;
            agentDisplayManager.getConsoleIO().setOwningInteractionAgent(interactionAgent);
            newOpal();
            }
            // Only the bare file name is kept, so getCurrentDirectoryAndFilename depends on the
            // working directory pointing at the file's folder. The full path given is what goes
            // into the recent-file list.
            setCurrentFilename(new File(filename).getName());
            
            // add this filename to the list of recently loaded files
            addRecentOpal(filename);
        }

        // Save follows the dirty flag, which setDirty(false) cleared above unless something in
        // between marked the network changed again.
        saveOpalMenuItem.setEnabled(isDirty());

        // Set the cursor back
        setCursor(previousCursor);

        // Null when the manager ended up with no network, in which case the title and recent-file
        // list were left unchanged.
        return agentDisplayManager.getNetwork();
    }

    /**
     * Shows wait cursor for main window. Return the old cursor.
     * @return previous cursor
     */
    public Cursor showWaitCursor() {
        // Pair each call with setCursor(previousCursor) on every exit path, as the load and save
        // methods do. Otherwise the wait cursor and specialCursorActive stay set.
        Cursor previousCursor = getCursor();
        setCursor(WAIT_CURSOR);
        return previousCursor;
    }

    /**
    * Set cursor on frame and canvas.
    */
    public void setCursor(Cursor cursor) {
        // Identity comparison with WAIT_CURSOR decides the special-cursor flag. The canvas gets
        // the same cursor, so it shows over the network view too, even if the canvas carries its
        // own cursor.
        if (cursor == WAIT_CURSOR) {
            specialCursorActive = true;
        } else {
            specialCursorActive = false;
        }
        super.setCursor(cursor);
        agentNetworkCanvas.setCursor(cursor);
    }

    /**
     * Checked means DEBUG and unchecked means INFO, applied to this class's logger instance.
     */
    private void loggingMenuItem_itemStateChanged(ItemEvent e) {

        if (e.getStateChange() == ItemEvent.SELECTED) {
            log.setLogLevel(Level.DEBUG);
        } else {
            log.setLogLevel(Level.INFO);
        }
    }

    public static void main(String[] args) {
        try {
            // Redirect system error and output to error view
            RunParameters.redirectStandardError();
            RunParameters.redirectStandardOutput();
            AdminGUI aADMGUI = new AdminGUI();
            aADMGUI.setVisible(true);
        } catch (java.lang.Throwable e) {
            // Throwable is caught so that even initializer errors are printed with a stack trace
            // before the process exits with status 1.
            System.err.println(e);
            e.printStackTrace(); // to catch static initializer errors in release code...
            System.exit(1);
        }
    }

    /**
     * This method creates the text that is shown as the network's file displayed when saving/opening files
     * and indicates what directory it is located in.
     * ie C:\ ... \Network.opal
     */
    String makeFilenameLabel(String fullName) {
        // Names shorter than 50 characters are returned as they are. Longer ones keep the first 3
        // characters, " ... ", and the last 42 characters, which gives 50 characters in total, for
        // example "C:\ ... " followed by the tail of the path.
        int numChars = 50;

        if (fullName.length() < numChars) return fullName;
        return fullName.substring(0, 3) + " ... " + fullName.substring(fullName.length() - (numChars - 8));
    }

    void mergeOpalMenuItem_ActionPerformed(ActionEvent e) {
        // The chooser opens in the working directory and shows only files with the network
        // extension. The merge runs under the busy flag.
        JFileChooser jfc = new JFileChooser(RunParameters.getWorkingDirectory());
        jfc.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        BrowseFilter filter = new BrowseFilter(OPAL_FILE_SUFFIX);
        jfc.setFileFilter(filter);
        jfc.setDialogTitle(guiResources.getString("NM_MERGE_PROMPT"));
        jfc.setApproveButtonText(guiResources.getString("NM_MERGE_PROMPT"));

        if (jfc.showOpenDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION) {
            // Raise the busy flag.
            BusyFlag.workingDirectoryBusyFlag.getBusyFlag();
            
            // Load file
            String fullName = jfc.getSelectedFile().getPath();
            try {
                // On failure, the dialog reports the file and the message, the busy flag is freed,
                // and the method returns without marking the network dirty.
                agentDisplayManager.mergeOpal(fullName);
            } catch (Exception ex) {
                GenericInformationalMessageDialog aGenericInformationalMessageDialog = new GenericInformationalMessageDialog(this, guiResources.getString("NM_MERGE_PROMPT"), guiResources.getString("NM_MERGE_ERROR") + "\n" + fullName + "\n" + ex.getMessage(), true, guiResources.getString("NM_OK"));
                aGenericInformationalMessageDialog.setFocus(aGenericInformationalMessageDialog.getFirstButton());
                aGenericInformationalMessageDialog.setVisible(true);

                // Lower the busy flag.
                BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();

                return;
            }
            BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();

            // A successful merge always marks the network changed. newOpal then refits the
            // navigator and scrolls to the interaction agent.
            setDirty(true);          
            newOpal();
        }
    }

    void exportOpalMenuItem_ActionPerformed(ActionEvent e) {
        ExportOpalDialog aExportOpalDialog = new ExportOpalDialog(this);
        aExportOpalDialog.setVisible(true);
    }

    void setLocaleMenuItem_ActionPerformed() {
        SetLocaleDialog aSetLocaleDialog = new SetLocaleDialog(this);
        aSetLocaleDialog.setVisible(true);
    }

	/**
	 * The dirty check comes first. The new-project dialog is given the current network's full path
	 * as the network to extend.
	 */
	void extendNetworkMenuItem_ActionPerformed() {
		if (currentNetworkIsExpendable()) {
			NewProjectDialog dialog = new NewProjectDialog(this);
			dialog.setParentNetwork(getCurrentDirectoryAndFilename());
			dialog.setVisible(true);
		}
	}
        
    void newProjectMenuItem_ActionPerformed() {
        if (currentNetworkIsExpendable()) {
            NewProjectDialog aNewProjectTypeDialog = new NewProjectDialog(this);
            aNewProjectTypeDialog.setVisible(true);
        }
    }

    /**
     * Creates a fresh untitled network in the working directory, using the default locale string
     * such as "en_US". The two enable calls after the if run whether or not the prompt allowed the
     * new network.
     */
    void newOpalMenuItem_ActionPerformed() {
        if (currentNetworkIsExpendable()) {
            NewProjectDialog.createNewOpal(this, Locale.getDefault().toString(), RunParameters.getWorkingDirectory(), NEW_OPAL_NAME);            
        }
       
    	saveAsOpalMenuItem.setEnabled(true);
        networkToDTDMenuItem.setEnabled(true);
    }
    
    /* load new network */

    public void newOpal() {
        /* Initialize the all-agents overview */
        allAgentsCanvas.newNetwork(getNetworkRect());

        // scroll the view so that we can see the interaction agent
        SwingUtilities.invokeLater(new Runnable() {
            // Runs later on the event thread, after the canvas and navigator have been resized. It
            // scrolls so the interaction agent sits about 150 pixels from the left and 100 from
            // the top, clamped at 0. For example, an agent at (400, 80) gives scroll values (250,
            // 0).
            public void run() {
                Point interactionAgentLocation = agentDisplayManager.getInteractionAgentLocation();
                int scrollToX = interactionAgentLocation.x - 150;
                if (scrollToX < 0) {
                    scrollToX = 0;
                }
                int scrollToY = interactionAgentLocation.y - 100;
                if (scrollToY < 0) {
                    scrollToY = 0;
                }
                agentNetworkPane.getHorizontalScrollBar().setValue(scrollToX);
                agentNetworkPane.getVerticalScrollBar().setValue(scrollToY);
            }
        });
        // Asks the manager to notify its observers, which includes this frame's update(), so menus
        // and lists refresh after the network change.
        agentDisplayManager.notifyObservers();
    }

    /**
     * The actual load is delegated to the IDE singleton with the chosen path. This method itself
     * shows no dirty prompt.
     */
    void loadOpalMenuItem_ActionPerformed(ActionEvent e) {
    	JFileChooser jfc = new JFileChooser(RunParameters.getWorkingDirectory());

        jfc.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        BrowseFilter filter = new BrowseFilter(OPAL_FILE_SUFFIX);
        jfc.setFileFilter(filter);
        if (jfc.showOpenDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION) {
            IDE.instance.loadNetwork(jfc.getSelectedFile().getPath());
        }
    }

    /** Fill the Recent OPALs menu.
     * 
     *  @see #setRecentOPALs(RecentFileList)
     */
    void populateRecentOpalMenu() {

        // The menu is enabled only when the list has entries.
        if (recentOpals != null) recentOpalsMenu.setEnabled(recentOpals.size() > 0);

        // Entry i gets item i and the accelerator Alt+1 through Alt+5. Adding an item that is
        // already in the menu moves it rather than duplicating it, so repeated calls keep the list
        // order without growing the menu.
        for (int i = 0; i < recentOpals.size(); i++) {
            String name = makeFilenameLabel((String) recentOpals.elementAt(i));
            recentOPALMenuItems[i].setText(name);
            recentOPALMenuItems[i].setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, java.awt.event.KeyEvent.ALT_MASK));
            recentOpalsMenu.add(recentOPALMenuItems[i]);
        }
    }

    void printAgentsMenuItem_ActionPerformed(ActionEvent e) {
        // Prints only the currently selected agents, which is why the item is enabled just when
        // there is a selection.
        new AgentPrinter(agentDisplayManager.getSelectedAgents()).print();
        return;
    }

    /**
    * Called when "Print" button is pressed in Print Options dialog box
    */
    void printMenuItem_ActionPerformed(ActionEvent e) {
        PrintOptionsDialog aPrintOptionsDialog = new PrintOptionsDialog(this);
        aPrintOptionsDialog.setVisible(true);

        // Nothing is printed unless the dialog's print button was pressed. The dialog also chooses
        // between the single-page and multi-page layouts.
        if (!aPrintOptionsDialog.printButtonPressed()) return;

        if (aPrintOptionsDialog.singlePageRequested()) printNetworkOnSinglePage(); else printNetworkOnMultiplePages();
    }

    /** Print the agent network to multiple pages.
     * 
     */
    private void printNetworkOnMultiplePages() {

        PrintJob printJob = this.getToolkit().getPrintJob(this, guiResources.getString("NM_PRINT_ON_MULTIPLE_PAGES_TITLE"), new Properties());

        // A null print job means the user cancelled the system print dialog. An empty network ends
        // the job at once, so no page is produced.
        if (printJob == null) return; // the user cancelled printing
        if (agentDisplayManager.getAgentCount() <= 0) {
            printJob.end();
            return;
        }
        Graphics pg = printJob.getGraphics();

        /* set the agents on canvas in the right position, store the old position */
        Rectangle network = agentDisplayManager.getBounds();
        int oldX = network.x;
        int oldY = network.y;
        // The network is shifted so its top-left corner sits at (10, 10), half of MIN_AGENT_POS.
        // The offscreen image is rebuilt before printing and shifted back after the job.
        agentDisplayManager.offsetAgents(-oldX + MIN_AGENT_POS / 2, -oldY + MIN_AGENT_POS / 2);

        /* update the image of the network */
        agentNetworkCanvas.updateOffscreenImage();

        /* calculate the page values */
        Dimension networkSizeDim = network.getSize();
        int pageWidthPix = 500;
        int pageHeightPix = 600;
        // The page count rounds up in each direction. For example, a 1240 by 700 network over 500
        // by 600 tiles gives 3 columns (240 left over) and 2 rows (100 left over), so 6 pages.
        int widthPages = networkSizeDim.width / pageWidthPix;
        int heightPages = networkSizeDim.height / pageHeightPix;
        if (networkSizeDim.width % pageWidthPix > 0) widthPages++;
        if (networkSizeDim.height % pageHeightPix > 0) heightPages++;
        int x = 0;
        int y = 0;

        pg.setFont(new Font(guiResources.getString("NM_PRINT_ON_MULTIPLE_PAGES_FONT"), Font.BOLD, 12));

        // print network to pages
        // the coordinates are shifted around, so that the sub-area of the network the next page covers is positioned at (0,0).
        for (int j = 0; j < heightPages; j++) {
            for (int i = 0; i < widthPages; i++) {
                // Moves the tile's origin to the page origin, then offsets it by (60, 110) as a
                // page margin. The clip then limits drawing to this tile's 500 by 600 area.
                pg.translate(-x, -y);
                pg.translate(60, 110);
                pg.setClip(x, y, pageWidthPix, pageHeightPix);
                agentNetworkCanvas.print(pg);
                // Light gray lines mark the outer edges of the whole printout, and 18-pixel corner
                // marks are drawn on every tile to help line up the sheets.
                pg.setColor(Color.lightGray);
                if (i == 0) pg.drawLine(x, y, x, y + pageHeightPix);
                if (j == 0) pg.drawLine(x, y, x + pageWidthPix, y);
                if (i == widthPages - 1) pg.drawLine(x + pageWidthPix - 1, y, x + pageWidthPix - 1, y + pageHeightPix);
                if (j == heightPages - 1) pg.drawLine(x + pageWidthPix - 1, y + pageHeightPix - 1, x + pageWidthPix - pageWidthPix - 1, y + pageHeightPix - 1);
                pg.drawLine(x, y, x, y + 18);
                pg.drawLine(x, y, x + 18, y);
                pg.drawLine(x + pageWidthPix - 1, y, x + pageWidthPix - 1, y + 18);
                pg.drawLine(x + pageWidthPix - 1, y, x + pageWidthPix - 1 - 18, y);
                pg.drawLine(x, y + pageHeightPix, x, y + pageHeightPix - 18);
                pg.drawLine(x - 1, y + pageHeightPix - 1, x + 18 - 1, y + pageHeightPix - 1);
                pg.drawLine(x + pageWidthPix - 1, y + pageHeightPix - 1, x + pageWidthPix - 1, y + pageHeightPix - 18);
                pg.drawLine(x + pageWidthPix - 1, y + pageHeightPix - 1, x + pageWidthPix - 18 - 1, y + pageHeightPix - 1);
                x = x + pageWidthPix;
                pg.dispose();
                // getGraphics starts the next page of the job. It is skipped after the last tile
                // so that no blank page is added.
                if (j < heightPages - 1 || i < widthPages - 1) pg = printJob.getGraphics();
            }
            x = 0;
            y = y + pageHeightPix;
        }

        printJob.end();
        // reset the agents on the canvas
        agentDisplayManager.offsetAgents(oldX - MIN_AGENT_POS / 2, oldY - MIN_AGENT_POS / 2);
        agentNetworkCanvas.updateOffscreenImage();

    }

    protected void networkToDTD() {
        // Runs only when a file name is set. It writes the manager's text to interpretation.dtd in
        // the working directory, using the parser's file encoding.
        if (currentFilename != null) {
            String dtdFileName = RunParameters.getWorkingDirectory() + DTD_FILE_NAME;
            String dtdContent = agentDisplayManager.networkToDTD();

            try {
                FileUtil.saveToFile(dtdFileName, ParserParameters.getFileEncoding(), dtdContent);
                log.info("Saved dtd to " + dtdFileName);
            } catch (IOException exc) {
                // A failed write is only logged. No dialog is shown and nothing is returned to the
                // caller.
                log.error("Unable to save dtd " + dtdFileName + ": " + exc.getMessage());
            }
        }
    }

    /** Prints the complete agent network on a single page.
     * What's printed is the actual network, with the top left corner starting at (0,0)
     */
    private void printNetworkOnSinglePage() {
        // The image is as large as the whole canvas, not just the visible part. The manager paints
        // the network onto it, and SinglePageNetworkPrint is handed the image and its bounds.
        Rectangle imageSize = agentNetworkCanvas.getBounds();
        int width = imageSize.width;
        int height = imageSize.height;

        System.gc();
        Image offImage = agentNetworkCanvas.createImage(width, height);
        Graphics offScreen = offImage.getGraphics();

        /* paint the network on the new image */
        agentDisplayManager.paint(offScreen, agentNetworkCanvas);
        System.gc();

        SinglePageNetworkPrint aSinglePageNetworkPrint = new SinglePageNetworkPrint(offImage, imageSize);
    }

    /**
     * A OPAL that was recently used in the OPAL menu has been selected
     * @param i index of opal in recent opals list
     */
    void recentOpalMenuItem_ActionPerformed(ActionEvent e, int i) {
        // The index comes from the clicked item's position in the pool, so it matches the entry
        // that populateRecentOpalMenu put there. The network is loaded through the IDE only after
        // the dirty check passes.
        String currentNetworkFilename = (String) recentOpals.elementAt(i);
        if (currentNetworkIsExpendable()) {
            IDE.instance.loadNetwork(currentNetworkFilename);
        }
    }

    void repaintAllCanvases() {
        agentNetworkCanvas.repaint();
        allAgentsCanvas.repaint();
    }

    /**
     * Save given network. This method requests network file to be saved to via a File Choose dialog box
     */
    void saveAsOpalMenuItem_ActionPerformed(ActionEvent e) {
        // The chooser opens in the working directory and filters by the network extension. It uses
        // the Save As title and button text, although it is shown with showOpenDialog.
        JFileChooser jfc = new JFileChooser(RunParameters.getWorkingDirectory());

        jfc.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        BrowseFilter filter = new BrowseFilter(OPAL_FILE_SUFFIX);
        jfc.setFileFilter(filter);
        jfc.setDialogTitle(guiResources.getString("NM_SAVE_AS_PROMPT"));
        jfc.setApproveButtonText(guiResources.getString("NM_SAVE_AS_PROMPT"));

        if (jfc.showOpenDialog(this.getRootPane()) == JFileChooser.APPROVE_OPTION) {
            String fullName = jfc.getSelectedFile().getAbsolutePath();

            // The extension check ignores case, so "Net.OPAL" is kept, while "Net" becomes
            // "Net.opal".
            if (!fullName.toLowerCase().endsWith("." + OPAL_FILE_SUFFIX)) fullName += "." + OPAL_FILE_SUFFIX;

            File opalFile = new File(fullName);
            String currentWorkingDir = opalFile.getParent();
            // A file with no parent directory falls back to "/" as the new working directory.
            if (currentWorkingDir == null) {
                currentWorkingDir = "/";
            }

            // Warn the user when the network is saved outside the current working directory.
            File networkFile;
            int warnResult;

            networkFile = new File(RunParameters.getWorkingDirectory());  
            // Choosing a folder other than the working directory triggers a warning. Answering No
            // stops the save.
            if (!networkFile.equals(opalFile.getParentFile())) {
                warnResult = JOptionPane.showConfirmDialog(this, guiResources.getString("NM_SAVE_AS_WARNING"),
                                                           guiResources.getString("NM_SAVE_AS_TITLE"),
                                                           JOptionPane.YES_NO_OPTION,
                                                           JOptionPane.WARNING_MESSAGE);

                // If the user declines, drop out.
                if (warnResult == JOptionPane.NO_OPTION) return;
            }

            // If the file already exists, issue an check overwrite warning.
            if (opalFile.exists()) {
                // Overwriting an existing file needs explicit confirmation with the first button.
                // Any other outcome returns without saving.
                GenericInformationalMessageDialog confirmSave = new GenericInformationalMessageDialog(this, true);

                confirmSave.showTwoButtons();
                confirmSave.setTitle(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_TITLE"));
                confirmSave.setMessageText(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_MESSAGE_1") + fullName + guiResources.getString("NM_CONFIRM_SAVE_DIALOG_MESSAGE_2"));
                confirmSave.setFirstButtonLabel(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_OK"));
                confirmSave.setSecondButtonLabel(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_CANCEL"));
                confirmSave.setVisible(true);
                if (!confirmSave.firstButtonPressed()) return;
            }

            // A read-only target only shows the read-only dialog; nothing is saved and the working
            // directory is not changed.
            if (opalFile.exists() && !opalFile.canWrite()) {
                (new ReadOnlyFileDialog(this, true)).setVisible(true);
            } else {
                // Raise the busy flag.
                BusyFlag.workingDirectoryBusyFlag.getBusyFlag();
                	
                // The working directory moves to the chosen folder. The resource location of each
                // non-component domain is pointed there too, before the file name changes and the
                // save runs.
                RunParameters.setWorkingDirectory(currentWorkingDir);
                
                /*
                 * move the network's resource locations here
                 */
                List domains =
                agentDisplayManager.getNetwork().getNonComponentDomains();
                for (int i = 0; i < domains.size(); i++) {
                    DomainDefaults dd =
                    DomainDefaults.getDomainDefaults((Domain)domains.get(i));
                    dd.setLocation(currentWorkingDir);
                }

                setCurrentFilename(opalFile.getName());

                saveOpals(getCurrentDirectoryAndFilename());

                // Lower the busy flag.
                BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();
            }
        
        }
    }

    /* If the user asks to save a network, this method is called to really save the network
     */
    void saveOpalMenuItem_ActionPerformed(ActionEvent e) {
        // An untitled network is sent to Save As. Otherwise the network is saved to its current
        // path, unless the file exists and is read-only.
        if (currentFilename.equals(NEW_OPAL_NAME)) saveAsOpalMenuItem_ActionPerformed(e); else {
            File opalFile = new File(getCurrentDirectoryAndFilename());

            if (opalFile.exists() && !opalFile.canWrite()) {
                new ReadOnlyFileDialog(this, true).setVisible(true);
            } else {
                saveOpals(getCurrentDirectoryAndFilename());
            }
        }
    }

    private void saveOpals(String opalName){
    	File networkFile = new File(opalName);
    	String networkPath = networkFile.getPath();
    	File componentDirFile = new File(RunParameters.getComponentDirectory());
    	// The component-directory check is a substring match on the path. For example, saving to
    	// "C:\lib\components\x.opal" with components in "C:\lib\components" asks first, and No
    	// cancels the save.
    	if (networkPath.indexOf(componentDirFile.getPath()) != -1) {
			int saveComponentResult = JOptionPane.showConfirmDialog(this,
					ideResources.getString("IDE_SAVE_LIBRARY_COMPONENT"),
					ideResources.getString("IDE_SAVE_TITLE"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (saveComponentResult == JOptionPane.NO_OPTION)
				return;
    	}
        saveOpal(opalName);
    }
        
    
    private void saveOpal(String opalName){
        Cursor previousCursor = showWaitCursor();
        // The manager writes the file together with the message list's current selection, and the
        // saved path is pushed onto the recent-file list. The wait cursor covers the whole write.
        agentDisplayManager.saveOpal(opalName, messageList.getSelectedValues(), false, true);
        addRecentOpal(getCurrentDirectoryAndFilename());
        setCursor(previousCursor);
    }

    /**
     * Selects all agents in the network.
     */
    void selectAllMenuItem_ActionPerformed(ActionEvent e) {
        AgentDisplay aAgentDisplay;
        Enumeration agentDisplayEnum = agentDisplayManager.getAgentDisplays();

        // Marks every agent display as selected without a notification per agent. The single
        // notify afterwards refreshes the menus and canvases once.
        while (agentDisplayEnum.hasMoreElements()) {
            aAgentDisplay = (AgentDisplay) agentDisplayEnum.nextElement();
            aAgentDisplay.setSelected(true);
        }
        agentDisplayManager.notifyObservers();
    }

    /**
     * Allows users to set the filename of their network
     */
    public void setCurrentFilename(String currentFilename) {
        // The network title is the text before the last ".opal". With a bare name such as
        // "travel.opal" the start index is -1, which becomes 0, so the title is "travel". A name
        // without the extension is used whole.
        this.currentFilename = currentFilename;
        if (currentFilename == null) {
            currentNetworkName = guiResources.getString("NM_AGENT_NETWORK_TITLE");
        } else {
            int iStart = currentFilename.lastIndexOf(System.getProperty("file.separator"));
            int iEnd = currentFilename.lastIndexOf("." + OPAL_FILE_SUFFIX);
            if (iStart == -1) iStart = 0;
            if (iEnd == -1) iEnd = currentFilename.length();
            currentNetworkName = currentFilename.substring(iStart, iEnd);
        }
        agentNetworkFrame.setTitle(currentNetworkName);
        setTitle(getTitleText());
    }

    /**
     * Save follows the flag, while Save As and Network to DTD are always enabled here.
     */
    private void setDirty(boolean isDirty) {
        agentDisplayManager.setDirty(isDirty);
        saveOpalMenuItem.setEnabled(isDirty);
        saveAsOpalMenuItem.setEnabled(true);
        networkToDTDMenuItem.setEnabled(true);
    }

    void setIOMenuItem_ActionPerformed() {
        // doSetIoMode may replace the console IO. If it did, the new console is bound to the
        // interaction agent, shown only if the old one was visible, and the old console window is
        // disposed.
        WindowConsoleIOMode previousConsoleIO = agentDisplayManager.getConsoleIO();
        agentDisplayManager.doSetIoMode(this);
        if (!previousConsoleIO.equals(agentDisplayManager.getConsoleIO())) {
            interact(previousConsoleIO.isVisible());
            previousConsoleIO.dispose();
        }
    }

    /** Set the list of recently loaded opals
     * @param aRecentFileList  a recently loaded files data object
     */
    public void setRecentOPALs(RecentFileList aRecentFileList) {
        // Pass a non-null list. The frame observes it so that list changes repopulate the menu
        // through update().
        this.recentOpals = aRecentFileList;
        recentOpals.addObserver(this);
        populateRecentOpalMenu();
    }

    /**
     * Makes the network frame visible or not, and specifies the AGENT icon for the window
     */
    public void setVisible(boolean pShow) {
        // Each time the frame is shown, the frame icon is loaded from the jar path "/resources/"
        // plus the bundle's icon name, and the recent menu's enablement is refreshed.
        super.setVisible(pShow);

        if (pShow) {
            GUIUtil.initFrameIcon(this, JAR_RESOURCE_LOCATION + guiResources.getString("NM_ICON_NAME"));
            if (recentOpals != null) recentOpalsMenu.setEnabled(recentOpals.size() > 0);
        }
    }

    /** Show the agent given by the agent display.
     * The viewpoint in the agent network window is set to the agent's position.
     * The selected agent is highlighted
     * @param ad joins a particular agent with it's display characteristics and it's location
     */
    public void showAgent(AgentDisplay ad) {
        // Scrolls so the agent's location lands 24 pixels in from the top-left. The scroll bar
        // clamps the value to its range, so an agent at (10, 300) gives scroll values 0 and 276.
        // The selection is then cleared and only this agent is selected.
        Point p;
        Adjustable sby, sbx;
        p = ad.getLocation();
        // shift the agent rep to the top left of the area.
        sby = agentNetworkPane.getVerticalScrollBar();
        sbx = agentNetworkPane.getHorizontalScrollBar();
        sby.setValue(p.y - 24);
        sbx.setValue(p.x - 24);
        agentDisplayManager.removeSelection();
        ad.setSelected(true);
        agentNetworkCanvas.repaint();
    }

    /** Let the user choose the severity level for errors to be included in the log-view  */
    void showSeverityChoiceDialogMenuItem_ActionPerformed() {
        // Modal dialog acting on the status panel's error view control, which applies the chosen
        // severity filter.
        ErrorViewSeveritySelectionDialog errorViewSeveritySelectionDialog = new ErrorViewSeveritySelectionDialog(this, true,
                                                                              logViewPanel.getErrorViewControl());
        errorViewSeveritySelectionDialog.setVisible(true);
    }

    /**
     * Hides this window and lets the IDE check its status
     */
    private void shutdown() {
        // Only hides the frame. The IDE's status check decides what happens next.
        setVisible(false);
        IDE.instance.statusCheck();
    }

    /** 
     * Indicate whether a special cursor is active. Depending on the platform
     * mouse movements influence the cursor shape. Thus special cursor have to 
     * be marked and turned off to avoid "hanging" cursors.
     * @return true       a wait/"sanding" cursor is active
     *         false      a normal cursor is active
     */
    public boolean specialCursorActive() {
        return specialCursorActive;
    }

    private void tracingMenuItem_itemStateChanged(ItemEvent e) {
        // update() calls setState to mirror the manager, and setState fires this listener when the
        // box changes. The early return stops that echo from marking the network dirty.
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        if (agentDisplayManager.isTracingOn() == selected) return;
        agentDisplayManager.setTracing(selected);
        agentDisplayManager.setDirty(true);
        saveOpalMenuItem.setEnabled(isDirty());
    }

    /**
     * updates the shown agent, the network title,
     * the user input shown in the title and the menus
     */
    public void update(Observable observable, Object arg) {
        // Branches are tested in order: an AgentDisplay argument scrolls to that agent, the IDE
        // retitles the network, console input retitles the frame, and anything else does a full
        // refresh.
        if (arg instanceof AgentDisplay) {
            showAgent((AgentDisplay) arg);
        } else if (observable == IDE.instance) {
            String alternateNetworkFilename = IDE.instance.getCurrentNetworkFilename();
            // A network loaded from the start template is shown as untitled. Otherwise the name
            // after the last slash of either kind is used; for example, "C:/nets\\travel.opal"
            // gives "travel.opal".
            if (alternateNetworkFilename.endsWith(START_TEMPLATE_FILENAME)) {
            	setCurrentFilename(NEW_OPAL_NAME);
            } else {
            	int slashIndex = getLastSlashIndex(alternateNetworkFilename);
            	setCurrentFilename(alternateNetworkFilename.substring(slashIndex + 1));
            }
        } else if (arg instanceof WindowConsoleIOMode) {
            String inputString = agentDisplayManager.getConsoleIO().getUserInput();
            // Blank or null input restores the plain network name. Other input is quoted and added
            // to the frame title in parentheses after the NM_USER_INPUT_TITLE label.
            if (inputString == null || inputString.trim().equals("")) agentNetworkFrame.setTitle(currentNetworkName); else {
                inputString = "\""+inputString+"\"";
                agentNetworkFrame.setTitle(currentNetworkName + " (" + guiResources.getString("NM_USER_INPUT_TITLE") + ": " + inputString + ")");
            }
            agentNetworkPane.repaint();
        } else {
            // A notification from the recent-file list also runs the full refresh below, after the
            // menu has been repopulated.
            if (observable == recentOpals) populateRecentOpalMenu();
            // Tracing can be changed only when the network has a log agent, and the check box
            // mirrors the manager's tracing state.
            tracingMenuItem.setEnabled(agentDisplayManager.hasLogAgent());
            tracingMenuItem.setState(agentDisplayManager.isTracingOn());
            saveOpalMenuItem.setEnabled(isDirty());
            saveAsOpalMenuItem.setEnabled(true);
            networkToDTDMenuItem.setEnabled(true);
            verifyEnablementOfMenuItems();
            repaintAllCanvases();

            messageList.update();
        }
    }


    private void updateAlignMenuItems() {
        // Aligning needs at least two selected agents.
        if (agentDisplayManager.getSelectedAgents().size() > 1) {
            alignHorizontallyMenuItem.setEnabled(true);
            alignVerticallyMenuItem.setEnabled(true);
        } else {
            alignHorizontallyMenuItem.setEnabled(false);
            alignVerticallyMenuItem.setEnabled(false);
        }
    }

    private void updateAdjustMenuItems() {
        LinkedList selectedAgents = agentDisplayManager.getSelectedAgents();
        // Location adjustment is enabled only for exactly one selected agent whose agent is an
        // AASAPAgent.
        if (selectedAgents.size() == 1 && ((AgentDisplay) selectedAgents.get(0)).getAgent() instanceof AASAPAgent) {
            adjustAgentLocationMenuItem.setEnabled(true);
        } else {
            adjustAgentLocationMenuItem.setEnabled(false);
        }
    }

    /**
     * tells this menu that the selection of agents or the selected agents have changed,
     * which might enable or disable the print, edit, component or copy / cut / paste operations
     */
    public void verifyEnablementOfMenuItems() {
        // The paste option is disabled if there are no agents in the clipboard
        if (agentDisplayManager.getClipboardAgents().size() > 0) {
            // Paste depends only on whether the manager's clipboard holds agents, not on the
            // current selection.
            pasteMenuItem.setEnabled(true);
        } else {
            pasteMenuItem.setEnabled(false);
        }

        if (agentDisplayManager.getAgentCount() > 0) {
            // Setting a top agent needs at least one agent in the network, selected or not.
            setTopAgentMenuItem.setEnabled(true);
        } else {
            setTopAgentMenuItem.setEnabled(false);
        }

        // Agent operations are only enabled if there are selected agents
        if (agentDisplayManager.getSelectedAgents().size() > 0) {
            printAgentsMenuItem.setEnabled(true);
            deleteMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(true);
            cutMenuItem.setEnabled(true);
            makeVisibleMenuItem.setEnabled(true);
            makeInvisibleMenuItem.setEnabled(true);

            // The agent editor and component items are set only for exactly one selected agent.
            if (agentDisplayManager.getSelectedAgents().size() == 1) {
                openAgentEditorMenuItem.setEnabled(true);

                // A component network agent can be edited, or subsumed when the network has no
                // extended-network info. Any other agent can instead become a new component, under
                // the same condition.
                if (((AgentDisplay) (agentDisplayManager.getSelectedAgents().get(0))).getAgent() instanceof ComponentNetworkAgent) {
                    editComponentNetworkMenuItem.setEnabled(true);
                    // Enable subsumption only for non-subsumed networks.
                    if (agentDisplayManager.getNetwork().getExtendedNetworkInfo() == null) subsumeComponentNetworkMenuItem.setEnabled(true); else subsumeComponentNetworkMenuItem.setEnabled(false);

                    createComponentNetworkMenuItem.setEnabled(false);
                } else {
                    editComponentNetworkMenuItem.setEnabled(false);
                    subsumeComponentNetworkMenuItem.setEnabled(false);
                    // Enable creation of component only for no-subsumed networks. 
                    if (agentDisplayManager.getNetwork().getExtendedNetworkInfo() == null) createComponentNetworkMenuItem.setEnabled(true); else createComponentNetworkMenuItem.setEnabled(false);
                }
            }
        } else {
            printAgentsMenuItem.setEnabled(false);
            copyMenuItem.setEnabled(false);
            cutMenuItem.setEnabled(false);
            openAgentEditorMenuItem.setEnabled(false);
            editComponentNetworkMenuItem.setEnabled(false);
            subsumeComponentNetworkMenuItem.setEnabled(false);
            createComponentNetworkMenuItem.setEnabled(false);
            makeVisibleMenuItem.setEnabled(false);
            makeInvisibleMenuItem.setEnabled(false);

            // With no agents selected, Delete stays enabled while at least one message is
            // selected.
            if (agentDisplayManager.getSelectedMessages().hasNext()) {
                deleteMenuItem.setEnabled(true);
            } else {
                deleteMenuItem.setEnabled(false);
            }
        }

        updateAlignMenuItems();
        updateAdjustMenuItems();
    }

    /**
     *  @return the current filename (String)
     */
    public String getCurrentFilename() {
        return currentFilename;
    }

    private void copyNetworkMenuItem_ActionPerformed() {
        // Copies an image of the whole network canvas to the clipboard through ClipboardUtil.
        ClipboardUtil.copyNetworkImage(agentNetworkCanvas);
    }

    /**
     * Translates the position of an agent display in the AgentNetworkCanvas 
     * to a position relative to the location of this frame.
     * <p>The window that is shown in the Canvas starts in the top left corner 
     * with the coordinates given by the scrollbars. Hence the location has to 
     * be corrected by the position of the scrolling bars.
     * @param ad  the agent display of a agent that being looked at
     * @return    the translated location of the agent display
     */
    public Point getLocation(AgentDisplay ad) {
        // Overloads Component.getLocation(). The result is the frame's location plus the agent's
        // canvas position minus the scroll offsets. For example, frame (100, 50), agent (400, 300)
        // and scroll (250, 200) give (250, 150).
        JScrollPane jsp = agentNetworkPane;
        int convLocX;
        int valyBar, valxBar;
        Point adPoint;
        valyBar = jsp.getVerticalScrollBar().getValue();
        valxBar = jsp.getHorizontalScrollBar().getValue();
        adPoint = ad.getLocation();
        convLocX = getLocation().x + adPoint.x - valxBar;
        return new Point(convLocX, getLocation().y + adPoint.y - valyBar);
    }

	public AgentList getAgentList() {
		return agentList;
	}

	public MessageList getMessageList() {
		return messageList;
	}
        
    /**
     * This method applies the template the user selects to the selected agents.
     * The method gives warnings if the selected agents are not templatized agents.
     */
    public void applyAgentTemplate() {
        // The checks run before anything changes. If the user declines, no agent is modified.
        LinkedList selectedAgents = agentDisplayManager.getSelectedAgents();
        if (!checkTemplatizedAgents(selectedAgents)){
            return;
        }
        ListIterator agentIterator = selectedAgents.listIterator();
   
        TemplatePanel templatePanel = null;
        boolean templateSelected = false;
        boolean templatePanelExecuted = false;
        AgentEditorResourceBundle agentEditorResourceBundle = null;

        // Agents that are not templatized, or are component network agents, are logged and
        // skipped. The others get the template.
        while (agentIterator.hasNext()) {
            AgentDisplay agentDisplay = (AgentDisplay) agentIterator.next();
            if (!(agentDisplay.getAgent() instanceof TemplatizedAgent) || agentDisplay.getAgent() instanceof ComponentNetworkAgent) {
                log.error("Selected template could not applied to " + agentDisplay.getAgent().getName());
            } else {
                
                // The template dialog is shown only once, for the first eligible agent. Its choice
                // and its resource bundle are reused for every later agent in the selection.
                if (!templatePanelExecuted) {
                    agentEditorResourceBundle = new AgentEditorResourceBundle(agentDisplay.getAgent());
                    templatePanel =
                            new TemplatePanel(agentEditorResourceBundle,
                            (TemplatizedAgent) agentDisplay.getAgent(),
                            this.agentDisplayManager);

                    templateSelected = templatePanel.selectTemplate();
                    templatePanelExecuted = true;
                }
                if (templateSelected) {
                    /* stop agent */
                    agentDisplay.getAgent().stop();
                    LinkedList agentToBeUpdated = new LinkedList();
                    agentToBeUpdated.add(this.agentDisplayManager.getAgentDisplay(agentDisplay.getAgent()));

                    TemplateManager.getInstance().assignTemplateToAgent(
                            templatePanel.getTemplateFullName(),
                            (TemplatizedAgent) agentDisplay.getAgent());
                    ((TemplatizedAgent) agentDisplay.getAgent()).setIsTemplateLibraryCopy(
                            templatePanel.getUsingLibrary());
                    ((TemplatizedAgent) agentDisplay.getAgent()).setTemplateName(
                            templatePanel.getTemplateName().getText());

                    ((TemplatizedAgent) agentDisplay.getAgent()).setUseFullAgentNames(
                            false);

                    // Clears the agent's icon to the empty string, so the display no longer uses
                    // the previous icon.
                    agentDisplay.getAgent().getDescription().setIcon("");
                    /* set the properties according to a template properties panel */
                     TemplatePropertiesPanel tproperties =
                        new TemplatePropertiesPanel(
                                    agentEditorResourceBundle, 
                                    (TemplatizedAgent) agentDisplay.getAgent(),
                                    this.agentDisplayManager); 
    
                    ((TemplatizedAgent) agentDisplay.getAgent()).setTemplateProperties(tproperties.getTemplatePropertiesList());

                    //set the default files
                    templatePanel.copyDefaultFiles(
                            tproperties.getTemplatePropertiesList());
                    
                    /* updates all policies - follow-on agents have to be updated as well*/
                    Set agentsSet = new HashSet();
                    // Policies are updated with a set holding just this agent. The manager is then
                    // marked dirty and notified, so menus and canvases refresh once per agent.
                    agentsSet.add(agentDisplay.getAgent());
                    TemplateManager.getInstance().updatePolicies(agentsSet);

                    /* updates the view */
                    agentDisplay.reload();
                    agentDisplayManager.makeDirtyAndNotify();
                    agentDisplay.updateFont();

                    /* starts agent */
                    agentDisplay.getAgent().start();
               
                }
            }

        }
        
    }

    /**
     * Collects the names of selected agents that cannot take a template. These are the same kinds
     * that applyAgentTemplate later skips.
     */
    private boolean checkTemplatizedAgents(LinkedList selectedAgents){
        ListIterator agentIterator = selectedAgents.listIterator();
    
        List nonTemplatizedAgents = new ArrayList();
        while (agentIterator.hasNext()) {
            AgentDisplay agentDisplay = (AgentDisplay) agentIterator.next();
            if (!(agentDisplay.getAgent() instanceof TemplatizedAgent) ||
                agentDisplay.getAgent() instanceof ComponentNetworkAgent) {
                nonTemplatizedAgents.add(agentDisplay.getAgent().getName());
            }
        }
        // With no such agents, or with an empty selection, the method returns true without showing
        // a dialog.
        if (nonTemplatizedAgents.size() > 0) {
            StringBuffer nonTemplatizedAgentList = new StringBuffer();
            for (int i = 0; i < nonTemplatizedAgents.size(); i++) {
                nonTemplatizedAgentList.append((String) (nonTemplatizedAgents.get(i)) + "\n");
            }
            
            // The dialog lists the ineligible agents. With a null parent it is not tied to this
            // frame.
            int answer = javax.swing.JOptionPane.showConfirmDialog(null,
                    guiResources.getString("ADM_NON_TEMPLATIZED_AGENT_LIST_MESSAGE") + "\n" + nonTemplatizedAgentList.toString()
                    + guiResources.getString("ADM_NON_TEMPLATIZED_AGENT_MESSAGE"),
                    guiResources.getString("ADM_NON_TEMPLATIZED_AGENTS"),
                    javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
            
            // No or Cancel stops the whole operation. Yes continues, and the listed agents are
            // then skipped.
            if (answer == javax.swing.JOptionPane.CANCEL_OPTION || answer == javax.swing.JOptionPane.NO_OPTION) {
                return false;
            } else if (answer == javax.swing.JOptionPane.YES_OPTION) {
                return true;
            }
        }
        return true;

    }    
    
//	************************** inner classes **********************************

    class ANDE_MouseListener implements MouseListener {
        /**
         * Re-checking on release covers selections that change while dragging, such as a
         * rubber-band selection ending.
         */
        public void mouseReleased(MouseEvent e) {
            verifyEnablementOfMenuItems();
        }

        public void mousePressed(MouseEvent e) {
            // Gives focus to the frame, which carries the Enter-key adapter, before updating the
            // menus.
            requestFocus();
            verifyEnablementOfMenuItems();
        }

        public void mouseExited(MouseEvent e) {}

        public void mouseEntered(MouseEvent e) {}

        public void mouseClicked(MouseEvent e) {}
    }

    /**
     * Handles both move and resize events for this frame. Moves are passed on to
     * adminGUI_ComponentMoved.
     */
    class ANDE_MoveAndResizeAdapter extends ComponentAdapter {
        public void componentMoved(ComponentEvent ce) {
            if (ce.getSource() == AdminGUI.this) adminGUI_ComponentMoved(ce);
        }

        public void componentResized(ComponentEvent ce) {
            // Width and height are checked separately against the 650 by 500 minimum. Each setSize
            // raises another resize event that passes through here again.
            Dimension currentSize = getSize();

            if (currentSize.width < MINIMUM_FRAME_WIDTH) {
                setSize(MINIMUM_FRAME_WIDTH, currentSize.height);
            }
            if (currentSize.height < MINIMUM_FRAME_HEIGHT) {
                setSize(currentSize.width, MINIMUM_FRAME_HEIGHT);
            }
        }
    }

    class ANDE_OpenAgentEditorKeyAdapter extends KeyAdapter {
        /**
         * Forwards every key press. openAgentEditorKeyHandler ignores all keys except Enter.
         */
        public void keyPressed(KeyEvent e) {
            openAgentEditorKeyHandler(e);
        }
    }

    class ANDE_MenuActionListener implements ActionListener {
       
        /**
         * The source is compared by identity against each field, and the first match in the
         * else-if chain handles the event.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            int i;

            if (source == loadOpalMenuItem) loadOpalMenuItem_ActionPerformed(e); 
            else if (source == saveOpalMenuItem) saveOpalMenuItem_ActionPerformed(e); 
            else if (source == saveAsOpalMenuItem) saveAsOpalMenuItem_ActionPerformed(e); 
            else if (source == newProjectMenuItem) newProjectMenuItem_ActionPerformed(); 
            else if (source == setLocale) setLocaleMenuItem_ActionPerformed(); 
            else if (source == extendNetwork) extendNetworkMenuItem_ActionPerformed();
            else if (source == newOpalMenuItem) newOpalMenuItem_ActionPerformed(); 
            else if (source == claimViewMenuItem) claimViewMenuItem_ActionPerformed(); 
            else if (source == clearErrorViewMenuItem) clearErrorViewMenuItem_ActionPerformed(); 
            else if (source == showSeverityChoiceDialogMenuItem) showSeverityChoiceDialogMenuItem_ActionPerformed();
            else if (source == displayErrorLogFileMenuItem) displayErrorLogFileMenuItem_ActionPerformed();
            else if (source == interactionMenuItem) interactionMenuItem_ActionPerformed(); 
            else if (source == setIOMenuItem) setIOMenuItem_ActionPerformed(); 
            else if (source == aboutMenuItem) aboutMenuItem_ActionPerformed(); 
            else if (source == exitMenuItem) exitMenuItem_ActionPerformed(); 
            else if (source == exitAllMenuItem) exitAllMenuItem_ActionPerformed(); 
            else if (source == exportOpalMenuItem) exportOpalMenuItem_ActionPerformed(e); 
            else if (source == mergeOpalMenuItem) mergeOpalMenuItem_ActionPerformed(e); 
            else if (source == scenarioBuilderMenuItem || source == dataCollectorMenuItem ||
            source == corpusManagerMenuItem || source == networkTesterMenuItem ||
            source == ANDEMenuItem || source == networkTestsuiteMenuItem) {
                applicationSwitch((JMenuItem) source);
            } else if (source == printMenuItem) printMenuItem_ActionPerformed(e); 
            else if (source == networkToDTDMenuItem) networkToDTD(); 
            else if (source == printAgentsMenuItem) printAgentsMenuItem_ActionPerformed(e); 
            
            else if (source == findReplaceMenuItem) findReplaceMenuItem_ActionPerformed(); 
            else if (source == findAgentMenuItem) findAgentMenuItem_ActionPerformed(); 
            else if (source == domainMenuItem) domainMenuItem_ActionPerformed(); 
            else if (source == replaceTemplateMenuItem) replaceTemplateMenuItem_ActionPerformed(); 

            else if (source == selectAllMenuItem) selectAllMenuItem_ActionPerformed(e); 
            else if (source == alignHorizontallyMenuItem) alignHorizontallyMenuItem_ActionPerformed(); 
            else if (source == alignVerticallyMenuItem) alignVerticallyMenuItem_ActionPerformed(); 
            else if (source == applyAgentTemplateMenuItem) applyAgentTemplateMenuItem_ActionPerformed();
            else if (source == ANDEGuideMenuItem) {
                ANDGuideMenuItem_ActionPerformed();
            } else if (source == corpusGuideMenuItem) {
                corpusGuideMenuItem_ActionPerformed();
            } else if (source == tutorialMenuItem) {
                tutorialMenuItem_ActionPerformed();
            } else if (source == policyReferenceMenuItem) {
                policyReferenceMenuItem_ActionPerformed();
            } else if (source == embeddedTutorialMenuItem) {
                embeddedTutorialMenuItem_ActionPerformed();
            } else if (source == embeddedReferenceMenuItem) {
                embeddedReferenceMenuItem_ActionPerformed();
            } else if (source == whatsNewMenuItem) {
                whatsNewMenuItem_ActionPerformed();
            } else if (source == libraryHelpMenuItem) {
                libraryHelpMenuItem_ActionPerformed();
            } else if (source == examplesMenuItem) {
                examplesMenuItem_ActionPerformed();
            } else if (source == helpContentsMenuItem) {
                helpContentMenuItem_ActionPerformed();
            } else if (source == answersAnywhereIntroMenuItem) {
                answersAnywhereIntroMenuItem_ActionPerformed();
            } else if (source == endToEndExampleMenuItem) {
                endToEndExampleMenuItem_ActionPerformed();
            } else if (source == sdfMenuItem) {
                sdfMenuItem_ActionPerformed();
            } else if (source == copyNetworkMenuItem) {
                copyNetworkMenuItem_ActionPerformed();
            }

            // Runs after the chain for every event. At most one of the five recent items can
            // match, and its index selects the recent-file entry.
            for (i = recentOPALMenuItems.length - 1; i >= 0; i--) {
                if (source == recentOPALMenuItems[i]) recentOpalMenuItem_ActionPerformed(e, i);
            }
        }
    }

    class ANDE_CloseWindowAdaptor extends WindowAdapter {
        public void windowClosing(WindowEvent we) {
            // Reacts only to close events from this frame. The close then goes through the dirty
            // check.
            if (we.getSource() == AdminGUI.this) adminGUI_WindowClosing();
        }
    }

    /**
     *  It provides control of what happens if the sroll bars in the network canvas are moved.
     *  The Methods updates the zoom rectangle of the navigator.
     */

    class ScrollAction implements AdjustmentListener {
        /**
         * One Point is reused for every event instead of allocating a new one.
         */
        Point scrollLocation = new Point(0, 0);

        public void adjustmentValueChanged(AdjustmentEvent ae) {
            // Both bars are read on every adjustment, so an event from either bar sends the full
            // current scroll position to the navigator.
            scrollLocation.setLocation(agentNetworkPane.getHorizontalScrollBar().getValue(), agentNetworkPane.getVerticalScrollBar().getValue());
            allAgentsCanvas.updateZoomRect(scrollLocation);
        }
    }
}
