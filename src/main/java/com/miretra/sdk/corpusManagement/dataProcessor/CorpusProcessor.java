/*
 * Provides a Swing window that runs a corpus of test cases against a loaded agent network and lets
 * the user edit those cases. A CaseRepository read from a case file holds the cases. A sorted
 * filter list of functional points, each labelled with its success rate, and a failures-only
 * switch decide which cases appear in the case list; each case label carries the 1-based
 * repository index, which handlers parse back to find the case. Running the whole corpus happens
 * on a worker thread: it sets the repository's test filter, loads the network if needed, mutes
 * recording agents and polls a CaseProcessorIOMode until it finishes. A single case runs on the
 * calling thread with a one-case repository. The network arrives through update() when the IDE
 * notifies this observer, and that callback first stops any running suite.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.PresentationAgent;
import com.miretra.core.io.WindowConsoleIOMode;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.agents.UserInputRecorderAgent;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.ide.RecentFileList;
import com.miretra.security.LicenseManager;
import com.miretra.utils.BusyFlag;
import com.miretra.utils.diff.StringDiff;
import com.miretra.utils.gui.AboutDialog;
import com.miretra.utils.gui.AreYouSureDialog;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.DetailedResultsFilePrinter;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.ReadOnlyFileDialog;
import com.miretra.utils.gui.ResultsFilePrinter;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.TextComponent;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Frame for processing the cases contained within a Case File in a
 * corpus management suite context.
 */
 
public class CorpusProcessor extends JFrame implements Observer, ClipboardOwner {
   /**
    * Splits text at a CR or LF together with any whitespace after it, so a CRLF pair counts as one
    * break and blank lines collapse. For example "a\r\n  b\n\nc" splits into "a", "b" and "c",
    * because the \s* after \r also takes the "\n  ". The same pattern splits case input, console
    * input and both outputs for the diff.
    */
   private String INPUT_SPLIT_REGEX = "(\\r|\\n)\\s*";
   /**
    * The five bundles are filled by the static initializer, so every static label below can read
    * from them during class initialization.
    */
   public static final ResourceBundle corpusProcessorResources;
   public static final ResourceBundle caseBrowserResources;
   public static final ResourceBundle guiResources;
   public static final ResourceBundle ideResources;
   public static final ResourceBundle readOnlyResources;
   /**
    * Menu and radio-button labels, read once from the corpus processor bundle in the static
    * initializer.
    */
   private static final String ALL_FUNCTIONAL_POINTS;
   private static final String SELECTED_FUNCTIONAL_POINTS;
   private static final String SELECTED_CASE;
   private static final String PROCESS_LABEL;
   private static final int STARTING_FRAME_WIDTH = 900;  // default width size - in pixels
   private static final int STARTING_FRAME_HEIGHT = 676; // default height size - in pixels
   /**
    * The run currently in progress or last finished. A new one is created for each run.
    * processAllCases uses doneProcessing() to decide between stopping and starting, and update()
    * stops it before switching networks.
    */
   private CaseProcessorIOMode testSuite; 
   /**
    * Stays null until update() copies the IDE's current network into it. loadAgentNetwork only
    * loads a file while it is null, and getAvailableFormatterNames returns null while it is null.
    */
   private NetworkTable network = null;
   /**
    * Mirrors the failures-only check box. It starts as true to match the box, which the
    * constructor selects, and updateCaseList reads it to hide passing cases.
    */
   private boolean    showFailuresOnlyValue = true;
   /**
    * The repository that every list, editor and save operation works on. It is replaced wholesale
    * by the New menu item and whenever a case file is loaded.
    */
   private CaseRepository cases = new CaseRepository();
   public static final String PERCENT_LABEL;
   public static final String ON_PREVIOUS_RUN;
   /**
    * The three list listeners are kept in fields so that rebuild methods can detach and reattach
    * the same instances. This stops clearing and refilling a list from triggering a case list
    * rebuild for every element.
    */
   private ListSelectionListener caseListSelectionListener = new CaseListSelectionListener();
   private ListSelectionListener functionalPointSelectionEventListener = new FunctionalPointSelectionEventListener();
   private ListDataListener functionalPointEventListener = new FunctionalPointEventListener();
   /**
    * The three patterns innerTrim removes, checked in this order.
    */
   public static final String DOUBLE_CR = "\r\n\r\n";
   public static final String SPACE_CR = " \r\n";
   public static final String DOUBLE_SPACE = "  ";
   /**
    * Pause in milliseconds between the doneProcessing polls in every wait loop of this class.
    */
   private static final long SLEEP_INTERVAL = 300;
   /**
    * Sentinel entry placed first in the formatter choice; choosing it clears the repository's
    * formatter name instead of storing this text.
    */
   private static final String NO_FORMATTER = " - NONE - ";
   private static LogManager log;

   /**
    * Set by addNotify after its first inset adjustment, so a later peer creation does not grow the
    * frame a second time.
    */
   boolean fComponentsAdjusted = false;
   static {
        // The license check is the first step of class initialization and runs before any bundle
        // is loaded. If it throws, the class fails to initialize and no frame can be built.
        LicenseManager.checkLicense(1);
        // getBundle throws MissingResourceException when a base name cannot be found, which would
        // also abort class initialization.
        corpusProcessorResources = ResourceBundle.getBundle("com.miretra.resources.CorpusProcessorResourceBundle");
        caseBrowserResources = ResourceBundle.getBundle("com.miretra.resources.CaseBrowserResourceBundle");
        guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
        ideResources = ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");
        readOnlyResources = ResourceBundle.getBundle("com.miretra.resources.ReadOnlyDialogResourceBundle");
        ALL_FUNCTIONAL_POINTS = corpusProcessorResources.getString("CP_ALL_FUNCTIONAL_POINTS");
        SELECTED_FUNCTIONAL_POINTS = corpusProcessorResources.getString("CP_SELECTED_FUNCTIONAL_POINT");
        SELECTED_CASE = corpusProcessorResources.getString("CP_SELECTED_CASE");
        PROCESS_LABEL = corpusProcessorResources.getString("CP_PROCESS_CASES");
        PERCENT_LABEL = corpusProcessorResources.getString("CP_PERCENT_PASSED");
        ON_PREVIOUS_RUN = corpusProcessorResources.getString("CP_ON_PREVIOUS_RUN");
        // Logger used by the highlighting methods when an offset cannot be mapped to a line.
        log = new LogManager(CorpusProcessor.class);
    }

    /**
     * Builds the layout, menus and listeners. The field initializers at the bottom of the class
     * have already run by this point, so every component referenced here exists but the lists are
     * still empty.
     */
    public CorpusProcessor() {
       //{{INIT_CONTROLS
       getContentPane().setLayout(new GridBagLayout());
      // The size has to be set before the centering at the end of the constructor, which reads
      // getBounds().
      setSize(STARTING_FRAME_WIDTH, STARTING_FRAME_HEIGHT);
      setVisible(false);
      statusPanel.setLayout(new GridBagLayout());
      // The content pane has the scroll pane in row 1 with both weights 1.0 and the status bar in
      // row 2 with weighty 0.0, so extra height goes to the form and the status line keeps its
      // height.
      getContentPane().add(statusPanel, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0),0,0));
      statusLabel.setText(corpusProcessorResources.getString("CP_READY"));
      statusPanel.add(statusLabel, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,2,0,5),0,0));
      statusHeader.setText(corpusProcessorResources.getString("CP_STATUS"));
      statusPanel.add(statusHeader, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,5,0,0),0,0));
      getContentPane().add(scrollPane, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
      setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      panelRightBorder.setBackground(SystemColor.activeCaption);
      processPanelBorder.setBackground(SystemColor.activeCaption);
      selectProcessingModeLabel.setText(corpusProcessorResources.getString("CP_SELECT_PROCESSING_MODE"));
      panelMain.setLayout(new GridBagLayout());
      functionalPointPanel.setLayout(new GridBagLayout());
      panelRight.setLayout(new GridBagLayout());
  		panelRightBorder.setLayout(new GridBagLayout());		
      // panelMain is the view of the scroll pane, so the whole form scrolls when the frame is
      // smaller than its preferred size.
      scrollPane.getViewport().setView(panelMain);
  		panelRightBorder.setLayout(new GridBagLayout());		
      panelRightBorder.add(panelRight, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2, 2, 2, 2),0,0));
      // Starts checked so the box agrees with showFailuresOnlyValue, which is initialized to true.
      showFailuresOnly.setSelected(true);
      showFailuresOnly.setText(corpusProcessorResources.getString("CP_FAILED_CASES_ONLY"));
      inputPanel.setLayout(new GridBagLayout());
      inputLabel.setText(corpusProcessorResources.getString("CP_INPUT"));
      functionalPointLabel.setText(corpusProcessorResources.getString("CP_FUNCTIONAL_POINT"));
      inputPanel.add(functionalPointLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,12,5,5),0,0));
      inputPanel.add(functionalPoint,new GridBagConstraints(1,1,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,11,5,11),0,0));
      inputPanel.add(inputLabel,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,12,5,5),0,0));
      inputPanel.add(inputFieldScrollPane,new GridBagConstraints(1,2,4,1,1.0,0.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,11,0,11),0,0));
      actualOutputArea.setEditable(false);
      actualOutputArea.setSelectedTextColor(Color.white);
      actualOutputArea.setSelectionColor(Color.blue);
      actualOutputLabel.setText(corpusProcessorResources.getString("CP_ACTUAL_OUTPUT"));
      expectedOutputArea.setEditable(true);
      expectedOutputArea.setSelectedTextColor(Color.white);
      expectedOutputArea.setSelectionColor(Color.blue);
      expectedOutputLabel.setText(corpusProcessorResources.getString("CP_EXPECTED_OUTPUT"));
      buttonPanel.setLayout(new GridBagLayout());
      updateExpectedOutput.setText(corpusProcessorResources.getString("CP_SET_EXPECTED_ACTUAL"));
      saveSampleButton.setText(corpusProcessorResources.getString("CP_SAVE_CASE"));
      newSampleButton.setText(corpusProcessorResources.getString("CP_NEW_CASE"));
      removeSampleButton.setText(corpusProcessorResources.getString("CP_REMOVE_CASE"));
      caseListScrollPane.setPreferredSize(new Dimension(250, 190));
      // Single selection, because the editing handlers read one selected label and turn it into
      // one repository index.
      caseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The case list model is still empty here, so this first branch runs and the four case
      // buttons start disabled until a case is listed.
      if(caseListModel.getSize() == 0) {
         updateExpectedOutput.setEnabled(false);
         newSampleButton.setEnabled(false);
         saveSampleButton.setEnabled(false);
         removeSampleButton.setEnabled(false);
      }
      else{
         newSampleButton.setEnabled(true);
         saveSampleButton.setEnabled(true);
         removeSampleButton.setEnabled(true);
         updateExpectedOutput.setEnabled(true);
      }
      // The two filler labels in columns 3 and 8 each take half of the spare width, which keeps
      // the four buttons centred between them.
      buttonPanel.add(labelFillerLeftForButtons, new GridBagConstraints(3,8,1,1,0.5,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 5, 0),0,0));
      buttonPanel.add(updateExpectedOutput, new GridBagConstraints(4,8,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 6, 5, 5),0,0));
      buttonPanel.add(newSampleButton, new GridBagConstraints(5,8,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 5, 5),0,0));
      buttonPanel.add(saveSampleButton, new GridBagConstraints(6,8,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 5, 5),0,0));
      buttonPanel.add(removeSampleButton, new GridBagConstraints(7,8,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 6, 5, 0),0,0));
      buttonPanel.add(labelFillerRightForButtons, new GridBagConstraints(8,8,1,1,0.5,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 5, 0),0,0));
      // The input panel gets weighty 0.5 while each output area gets 1.0, so the output areas
      // receive twice the input panel's share of extra height.
      panelRight.add(inputPanel, new GridBagConstraints(4,0,4,1,1.0,0.5,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
      panelRight.add(actualOutputLabel, new GridBagConstraints(4,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(3,12,0,0),0,0));
      panelRight.add(actualOutputAreaScrollPane, new GridBagConstraints(4,2,4,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,12,0,11),0,0));
      panelRight.add(expectedOutputLabel, new GridBagConstraints(4,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(3,12,0,0),0,0));
      panelRight.add(expectedOutputAreaScrollPane, new GridBagConstraints(4,4,4,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,12,6,11),0,0));
      panelRight.add(buttonPanel, new GridBagConstraints(4,5,4,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
      filePanel.setLayout(new GridBagLayout());
		// Both filename fields are read-only and are filled only by code. Their document listener
		// turns the Process button on and off as they change.
		sampleFilename.setColumns(20);
		sampleFilename.setText("");
      sampleFileLabel.setText(corpusProcessorResources.getString("CP_CASE_FILE"));
      sampleFilename.setEditable(false);
      caseBrowse.setText(caseBrowserResources.getString("CB_BROWSE"));
		opalFilename.setColumns(20);
		opalFilename.setText("");
		opalFilename.setEditable(false);
      domainBrowse.setText(caseBrowserResources.getString("CB_BROWSE"));
      opalFileLabel.setText(corpusProcessorResources.getString("CP_NETWORK_FILE"));
      // Both fields were just set to empty text, so Process starts disabled.
      // BrowseFileDocumentListener enables it once both fields hold names.
      if(opalFilename.getText().equals("") || sampleFilename.getText().equals("")) {
         process.setEnabled(false);
      }
      else{
         process.setEnabled(true);
      }
      JScrollPane functionalPointFilterScrollPane = new JScrollPane(functionalPointFilter, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      functionalPointFilterScrollPane.setPreferredSize(new Dimension(250, 190));
      // Multiple selection lets several functional points be listed at once.
      // isFunctionalPointSelected treats each selected entry as a separate match.
      functionalPointFilter.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      samplesLabel.setText(caseBrowserResources.getString("CB_SCENARIO_CASE"));
      functionalPointFilterLabel.setText(corpusProcessorResources.getString("CP_FUNCTIONAL_POINT_FILTER"));
      setTitle(corpusProcessorResources.getString("CP_MIRETRA_NETWORK_TESTER"));
      processPanel.setLayout(new GridBagLayout());
      processPanelBorder.setLayout(new GridBagLayout());
     	processPanelBorder.add(processPanel, new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.NORTH,GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),0,0)); 
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the mode label spans the rest of its
      // row above the radio buttons.
      processPanel.add(selectProcessingModeLabel,new GridBagConstraints(0,0,0,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(6,6,0,0),0,0));
      process.setText(PROCESS_LABEL);
      processPanel.add(process,new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,0),0,0));
      processAll.setText(ALL_FUNCTIONAL_POINTS);
      processSelectedFunctionalPoints.setText(SELECTED_FUNCTIONAL_POINTS);
      processSelectedCase.setText(SELECTED_CASE);
      // All cases is the default mode. Selected case starts disabled because
      // validateProcessSelectedCase enables it only while exactly one case is selected.
      processAll.setSelected(true);
      processSelectedCase.setEnabled(false);
      processPanel.add(processAll, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,24,0,0),0,0));
      processPanel.add(processSelectedFunctionalPoints, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,24,0,0),0,0));
      processPanel.add(processSelectedCase, new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,24,0,5),0,0));
      // The group makes the three radio buttons mutually exclusive, which
      // validateProcessSelectedCase relies on when it moves the choice back to processAll.
      processGroup.add(processAll);
      processGroup.add(processSelectedFunctionalPoints);
      processGroup.add(processSelectedCase);
      filePanel.add(sampleFileLabel,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(6,0,5,0),0,0));
      filePanel.add(sampleFilename,new GridBagConstraints(2,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(6,10,6,11),0,0));
      filePanel.add(caseBrowse,new GridBagConstraints(3,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(6,6,6,11),0,0));
      filePanel.add(opalFileLabel,new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(6,0,5,0),0,0));
      filePanel.add(opalFilename,new GridBagConstraints(2,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(6,10,6,11),0,0));
      filePanel.add(domainBrowse,new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(6,6,6,11),0,0));

      functionalPointPanel.add(processPanelBorder,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(6,12,5,5),0,0));
      functionalPointPanel.add(samplesLabel,new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(3,12,0,0),0,0));
      functionalPointPanel.add(caseListScrollPane,new GridBagConstraints(1,2,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,12,5,5),0,0));
      functionalPointPanel.add(functionalPointFilterLabel,new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(3,12,0,0),0,0));
      functionalPointPanel.add(functionalPointFilterScrollPane,new GridBagConstraints(1,4,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,12,5,5),0,0));
      functionalPointPanel.add(showFailuresOnly,new GridBagConstraints(1,5,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,12,10,5),0,0));
      panelMain.add(functionalPointPanel, new GridBagConstraints(1,0,1,2,0.1,0.1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
      panelMain.add(panelRightBorder, new GridBagConstraints(2,0,1,1,1.0,0.1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(6,12,5,11),0,0));
      panelMain.add(filePanel,new GridBagConstraints(2,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 6, 0, 11),0,0));
      //}}
      //{{INIT_MENUS
      fileMenu.setText(guiResources.getString("NM_FILE_MENU_TITLE"));
      fileMenu.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.add(setCaseMenuItem);
      setCaseMenuItem.setText(corpusProcessorResources.getString("CP_SET_CASE_FILE_TEST"));
      setCaseMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.add(setOPALMenuItem);
      setOPALMenuItem.setText(corpusProcessorResources.getString("CP_SET_OPAL_FILE_TEST"));
      setOPALMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.addSeparator();
      recentCasesMenu.setText(corpusProcessorResources.getString("CP_RECENT_SMPS"));
      recentCasesMenu.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.add(recentCasesMenu);
      recentOPALsMenu.setText(corpusProcessorResources.getString("CP_RECENT_OPALS"));
      recentOPALsMenu.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.add(recentOPALsMenu);
      fileMenu.addSeparator();
      fileMenu.add(newMenuItem);
      newMenuItem.setText(corpusProcessorResources.getString("CP_NEW"));
      newMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      newMenuItem.setEnabled(true);
      fileMenu.add(saveMenuItem);
      saveMenuItem.setText(corpusProcessorResources.getString("CP_SAVE"));
      saveMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      saveMenuItem.setEnabled(true);
      fileMenu.add(saveAsMenuItem);
      saveAsMenuItem.setText(corpusProcessorResources.getString("CP_SAVE_AS"));
      saveAsMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      saveAsMenuItem.setEnabled(true);
      fileMenu.add(saveWithoutTestResultsMenuItem);
      saveWithoutTestResultsMenuItem.setText(corpusProcessorResources.getString("CP_SAVE_WITHOUT_TEST_RESULTS"));
      saveWithoutTestResultsMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      saveWithoutTestResultsMenuItem.setEnabled(true);
      fileMenu.addSeparator();
      fileMenu.add(setFormatterMenuItem);
      setFormatterMenuItem.setText(corpusProcessorResources.getString("CP_SET_FORMATTER"));
      setFormatterMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      setFormatterMenuItem.setEnabled(true);
      fileMenu.addSeparator();
      fileMenu.add(printMenuItem);
      printMenuItem.setText(corpusProcessorResources.getString("CP_PRINT"));
      printMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      printMenuItem.setEnabled(true);
      fileMenu.add(printDetailResultMenuItem);
      printDetailResultMenuItem.setText(corpusProcessorResources.getString("CP_DETAILED_PRINT"));
      printDetailResultMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      printDetailResultMenuItem.setEnabled(true);
      fileMenu.addSeparator();
      fileMenu.add(exitMenuItem);
      exitMenuItem.setText(corpusProcessorResources.getString("CP_CLOSE_NETWORK_TESTER"));
      exitMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      fileMenu.add(exitAllMenuItem);
      exitAllMenuItem.setText(ideResources.getString("IDE_QUIT_MENU"));
      exitAllMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      mainMenuBar.add(fileMenu);
      corpusManagementSuiteMenu.setText(ideResources.getString("IDE_CORPUS_MANAGEMENT_SUITE_MENU"));
      corpusManagementSuiteMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
      
      scenarioBuilderMenuItem.setText(ideResources.getString("IDE_SCENARIO_BUILDER_MENU"));
      scenarioBuilderMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      corpusManagementSuiteMenu.add(scenarioBuilderMenuItem);
      
      dataCollectorMenuItem.setText(ideResources.getString("IDE_DATA_COLLECTOR_MENU"));
      dataCollectorMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      corpusManagementSuiteMenu.add(dataCollectorMenuItem);
      
      corpusManagerMenuItem.setText(ideResources.getString("IDE_CORPUS_MANAGER_MENU"));
      corpusManagerMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      corpusManagementSuiteMenu.add(corpusManagerMenuItem);
      
      // The network manager item and the test submenu are added to the applications menu, which is
      // then added to the menu bar after the File menu.
      ANDEMenuItem.setText(ideResources.getString("IDE_NETWORK_MANAGER_MENU"));
      ANDEMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      applicationsMenu.add(ANDEMenuItem);
      
      ANTEMenu.setText(ideResources.getString("IDE_NETWORK_TEST_MENU"));
      ANTEMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
      networkTesterMenuItem.setText(ideResources.getString("IDE_NETWORK_TESTER_MENU"));
      // The frame's title and its close path refer to the network tester, so the item that would
      // show this same window starts disabled.
      networkTesterMenuItem.setEnabled(false);
      networkTesterMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      ANTEMenu.add(networkTesterMenuItem);
      
      networkTestsuiteMenuItem.setText(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));
      networkTestsuiteMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      ANTEMenu.add(networkTestsuiteMenuItem);
      applicationsMenu.add(ANTEMenu);
      
      applicationsMenu.setText(ideResources.getString("IDE_APPLICATIONS_MENU"));
      applicationsMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
      mainMenuBar.add(applicationsMenu);

      helpMenu.setText(ideResources.getString("IDE_HELP_MENU"));
      helpMenu.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      ANDEGuideMenuItem.setText(ideResources.getString("IDE_ANDE_GUIDE_MENU"));
      ANDEGuideMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
      helpMenu.add(ANDEGuideMenuItem);
      helpMenu.addSeparator();
      helpMenu.add(aboutMenuItem);
      aboutMenuItem.setText(ideResources.getString("IDE_ABOUT_MENU"));
      aboutMenuItem.setFont(new Font(corpusProcessorResources.getString("CP_DIALOG"), Font.PLAIN, 12));
      mainMenuBar.add(helpMenu);
      setJMenuBar(mainMenuBar);
      //}}
      //{{REGISTER_LISTENERS
      SymWindow aSymWindow = new SymWindow();
      this.addWindowListener(aSymWindow);
      // One SymAction instance serves every button and menu item and dispatches on the event
      // source.
      SymAction lSymAction = new SymAction();
      
      // From here on, a change of case selection loads that case into the editors.
      caseList.addListSelectionListener(caseListSelectionListener);
      functionalPointFilter.addListSelectionListener(functionalPointSelectionEventListener);
      functionalPointFilterModel.addListDataListener(functionalPointEventListener);
      FailuresOnlyItemListener lFailuresOnlyItemListener = new FailuresOnlyItemListener();
      showFailuresOnly.addItemListener(lFailuresOnlyItemListener);
      updateExpectedOutput.addActionListener(lSymAction);
      // Each button also gets a key listener, so releasing Enter while the button has focus runs
      // the same handler as a click.
      updateExpectedOutput.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               updateExpectedOutput_ActionPerformed();
            }      
         }
      });
      newSampleButton.addActionListener(lSymAction);
      newSampleButton.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               newSample_ActionPerformed(null);
            }      
         }
      });
      saveSampleButton.addActionListener(lSymAction);
      saveSampleButton.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               saveSample_ActionPerformed();
            }      
         }
      });
      removeSampleButton.addActionListener(lSymAction);
      removeSampleButton.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               removeCaseButton_ActionPerformed();
            }      
         }
      });
      process.addActionListener(lSymAction);
      process.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               process_ActionPerformed();
            }      
         }
      });
      caseBrowse.addActionListener(lSymAction);
      caseBrowse.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               browseSampleFiles_ActionPerformed();
            }      
         }
      });
      domainBrowse.addActionListener(lSymAction);
      domainBrowse.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
               browseOpalFiles_ActionPerformed();
            }      
         }
      });
      // One listener instance watches both filename documents, so a change to either field
      // re-evaluates whether Process is enabled.
      BrowseFileDocumentListener documentListener = new BrowseFileDocumentListener();
      sampleFilename.getDocument().addDocumentListener(documentListener);
      opalFilename.getDocument().addDocumentListener(documentListener);
      expectedOutputArea.getDocument().addDocumentListener(new ExpectedOutputDocumentListener());

      scenarioBuilderMenuItem.addActionListener(lSymAction);
      dataCollectorMenuItem.addActionListener(lSymAction);
      corpusManagerMenuItem.addActionListener(lSymAction);
      networkTesterMenuItem.addActionListener(lSymAction);
      networkTestsuiteMenuItem.addActionListener(lSymAction);
      ANDEMenuItem.addActionListener(lSymAction);
      exitAllMenuItem.addActionListener(lSymAction);
      exitMenuItem.addActionListener(lSymAction);
      setOPALMenuItem.addActionListener(lSymAction);
      setCaseMenuItem.addActionListener(lSymAction);
      ANDEGuideMenuItem.addActionListener(lSymAction);
      aboutMenuItem.addActionListener(lSymAction);
      newMenuItem.addActionListener(lSymAction);
      saveMenuItem.addActionListener(lSymAction);
      saveAsMenuItem.addActionListener(lSymAction);
      saveWithoutTestResultsMenuItem.addActionListener(lSymAction);
      setFormatterMenuItem.addActionListener(lSymAction);
      printMenuItem.addActionListener(lSymAction);
      printDetailResultMenuItem.addActionListener(lSymAction);
      // The recent-file menu items are created and wired once. The populate methods later only set
      // their text and add them to a menu, and SymAction finds them by array position.
      for (int i = recentCaseMenuItems.length - 1; i >= 0; i--) {
         recentCaseMenuItems[i] = new JMenuItem();
         recentCaseMenuItems[i].addActionListener(lSymAction);
      }
      for (int i = recentOPALMenuItems.length - 1; i >= 0; i--) {
         recentOPALMenuItems[i] = new JMenuItem();
         recentOPALMenuItems[i].addActionListener(lSymAction);
      }
      //}}
      this.clipboard = this.getToolkit().getSystemClipboard();
      // The three editable fields whose typing can re-enable the Save and Set expected buttons.
      // checkMenuItemsForEnablement tests membership in this vector.
      this.textComponents = new Vector();
      this.textComponents.addElement(this.functionalPoint);
      this.textComponents.addElement(this.inputField);
      this.textComponents.addElement(this.expectedOutputArea);
      SymKey key = new SymKey();
      for (int i = this.textComponents.size() - 1; i >= 0; i--) {
         ((JTextComponent)this.textComponents.elementAt(i)).addKeyListener(key);
      }
      // Rows and columns shape the preferred sizes of the text areas inside their scroll panes.
      inputField.setRows(4);
      inputField.setColumns(40);
      actualOutputArea.setRows(10);
		actualOutputArea.setColumns(40);
      expectedOutputArea.setRows(10);
		expectedOutputArea.setColumns(40);
      // center the frame on the screen
      Dimension dim = getToolkit().getScreenSize(); 
      // Centres the frame on screen. For example, a 1920 by 1080 screen and the 900 by 676 frame
      // give a location of (510, 202).
      setLocation((dim.width - getBounds().width) / 2, (dim.height - getBounds().height) / 2);
   }

    public CorpusProcessor(String title) {
       // Runs the full construction first, so the given title replaces the one read from the
       // bundle.
       this();
       setTitle(title);
    }

    /**
     * Shows or hides the component depending on the boolean flag b.
     * Do this instead of show
 */
    public void setVisible(boolean b) {
        // The icon is set each time the frame is shown, after the superclass has made it visible.
        super.setVisible(b);
        if (b)
            GUIUtil.initFrameIcon(this, corpusProcessorResources.getString("CP_ICON_LOCATION"));
    }

    /**
     * Used as the application entry point when no platform information is known
 */
    
    public static void main(String args[]) {
       // Standard error and output are redirected before the frame is created, so output during
       // construction already goes to the redirected streams.
       RunParameters.redirectStandardError();
       RunParameters.redirectStandardOutput();
       CorpusProcessor window = new CorpusProcessor();
       window.setVisible(true);
    }

    /**
     * A notification that all peers of this container have been created.
 */
    
    public void addNotify() {
       // The size is read before super.addNotify(), because the insets are only known once the
       // peer exists. The frame then grows by the insets so the content area keeps its requested
       // size. For example, 900 by 676 with insets of 4, 4, 30 and 4 becomes 908 by 710, and each
       // child moves right by 4 and down by 30.
       Dimension size = getSize();
       super.addNotify();
       if (fComponentsAdjusted)
          return;
       // Adjust components according to the insets
       Insets insets = getInsets();
       setSize(insets.left + insets.right + size.width, insets.top + 
               insets.bottom + size.height);
       Component components[] = getComponents();
       for (int i = 0; i < components.length; i++) {
          Point pos = components[i].getLocation();
          pos.translate(insets.left, insets.top);
          components[i].setLocation(pos);
       }
       fComponentsAdjusted = true;
    }
    
    /**
     * Returns whatever the close routine returns, which in the code shown is true.
     */
    public boolean forceClose() {
       return CorpusProcessor_WindowClosing();
    }
    
    /**
     * Hides the frame and tells the IDE the tester is hidden before asking it to re-check its
     * state. The frame and its repository are kept for the next time it is shown.
     */
    boolean CorpusProcessor_WindowClosing() {
       this.setVisible(false); 
       IDE.instance.hideNetworkTester();
       IDE.instance.statusCheck();
       return true;
    }

    /**
     * Starts an empty corpus. Clearing the case filename makes the document listener disable
     * Process. The filter is rebuilt from the empty repository before the case list, so the case
     * list finds no selected points and comes out empty.
     */
    private void newMenuItem_ActionPerformed() {
        this.cases = new CaseRepository();
        sampleFilename.setText("");
        functionalPointFilter.removeAll();
        initCaseFields();
        updateFunctionalPointFilterList(null);
        updateCaseList(null, 0);
    }

    /**
     * saveAsDialog returns null when the user cancels, and then nothing changes. On success the
     * new name is shown and recorded as a recent case file. On an IOException the error is shown
     * and the old filename stays in place.
     */
    private void saveAsMenuItem_ActionPerformed() {
    	String newFilename = CaseBrowser.saveAsDialog(this, corpusProcessorResources.getString("CP_SAVE_AS"), this.cases);
        if (newFilename != null) {
            try {
                this.cases.save(newFilename);
                sampleFilename.setText(newFilename);
                addRecentCase(newFilename);
            }
            catch (IOException ioe) {
               CaseBrowser.displayGenericFileError(this, "WARNING: " + ioe.getMessage());
               return;
            }
        }
    }

    /**
     * The same save path as the Save menu item, with false passed so the file is written without
     * test results.
     */
    private void saveWithoutTestResultsMenuItem_ActionPerformed() {
    	saveSampleFile_ActionPerformed(false);
    }

    /**
     * Lets the user pick an output formatter for the repository. The dialog returns null on
     * cancel, which leaves the current setting alone. Choosing the NO_FORMATTER entry clears the
     * formatter name.
     */
    private void setFormatterMenuItem_ActionPerformed() {
    	Object formatterName = null;
    	Object[] names = getAvailableFormatterNames();
    	if( names != null ){
    	    // names[0] is the NO_FORMATTER sentinel that getAvailableFormatterNames inserts first,
    	    // so it is preselected unless the repository already names a formatter.
    	    Object initialSelectedValue = names[0];
    	    if( this.cases.getFormatterName() != null ) {
    	        initialSelectedValue = this.cases.getFormatterName();
    	    }
    	    formatterName = JOptionPane.showInputDialog( this, "Choose one", "Output Formatter",
    	            JOptionPane.INFORMATION_MESSAGE, null, names, initialSelectedValue);
    	}
    	else {
    	    JOptionPane.showMessageDialog( this, "No formatters available\nMake sure you have an agent network loaded,"+
    	            "\nAnd, the loaded agent network is using PresentationAgent" );
    	}
    	if( formatterName != null ) {
    	    if( formatterName.toString().equals(NO_FORMATTER) ){
    	        this.cases.setFormatterName(null);
    	    }
    	    else {
    	        this.cases.setFormatterName(formatterName.toString());
    	    }
    	}
    }

	/**
	* Returns an array of the registered formatter names, or null if none are available
	*/
	private Object[] getAvailableFormatterNames(){
	    // Returns null unless a network is set and its interaction agent is a PresentationAgent.
	    // Otherwise it inserts the sentinel at position 0 of the returned list and copies the list
	    // into an array; for example, names A and B become the sentinel, A, B.
	    Object[] names = null;
	    if( this.network != null ) {
	        Agent pa = this.network.getInteractionAgent();
	        if( pa instanceof PresentationAgent ){
	            List nameList = ((PresentationAgent)pa).getFormatterNames();
	            nameList.add(0, NO_FORMATTER );
	            names = new Object[nameList.size()];
	            for( int i = 0; i < nameList.size(); i++ ){
	                names[i] = nameList.get(i);
	            }
	        }
	    }
	    return names;
	}

    /**
     * Prompt for a printer and print the message to that printer.
 */
    private void printMenuItem_ActionPerformed() {
    	// The report document is built from both filenames and the repository; the detailed
    	// variant below differs only in the printer class that receives it.
    	ResultsFileGenerator rlfg = new ResultsFileGenerator(opalFilename.getText(), sampleFilename.getText(), this.cases);
 		ResultsFilePrinter rlfp = new ResultsFilePrinter(rlfg.generateDocument());
    	rlfp.print();
     }
 
    /**
	* Prompt for a printer and print the detailed message to that printer.
	*/
    private void printDetailResultMenuItem_ActionPerformed() {
    	ResultsFileGenerator rlfg = new ResultsFileGenerator(opalFilename.getText(), sampleFilename.getText(), this.cases);
 		DetailedResultsFilePrinter rlfp = new DetailedResultsFilePrinter(rlfg.generateDocument());
    	rlfp.print();
    }

    void ANDGuideMenuItem_ActionPerformed() {
        // Opens the locale-specific guide document whose file name comes from the IDE bundle.
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_ANDE_GUIDE_FILE_NAME"));
    }

    private void aboutMenuItem_ActionPerformed() {
       // The About dialog is modal, so this call returns after the dialog is closed. Exceptions
       // raised while showing it are caught and dropped.
       try {
          (new AboutDialog(this, true)).setVisible(true);  
       }
       catch (Exception e) {
       }
    }

    private void exitMenuItem_ActionPerformed() {
    	CorpusProcessor_WindowClosing();
    }

    private void exitAllMenuItem_ActionPerformed() {
    	IDE.instance.shutdown();
    }

    private void setCaseMenuItem_ActionPerformed() {
    	browseSampleFiles_ActionPerformed();
    }

    private void setOPALMenuItem_ActionPerformed() {
    	browseOpalFiles_ActionPerformed();
    }

    /**
     * Keeps the selected-case mode valid: it is enabled only when exactly one case is selected. If
     * the mode loses its enablement while it is chosen, processAll is selected instead so that one
     * radio button stays on.
     */
    private void validateProcessSelectedCase() {
        if (caseList.getSelectedIndices().length == 1) {
            this.processSelectedCase.setEnabled(true);
        }
        else {
            this.processSelectedCase.setEnabled(false);
            if (processSelectedCase.isSelected()) {
                processSelectedCase.setSelected(false);
                processAll.setSelected(true);                            
            }
        }
    }

    /**
     * Reads the number in front of the first period of a case label. For example, "12. [a, b]"
     * gives 12, and callers subtract 1 to get the repository index. A label with no period makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private int extractIndex(String caseLabel) {
        return Integer.parseInt(caseLabel.substring(0, caseLabel.indexOf('.')));
    }

    /**
     * Stores the new check state and rebuilds the case list with the first entry selected.
     */
    void showFailuresOnly_ItemStateChanged() {
        this.showFailuresOnlyValue = showFailuresOnly.isSelected();
        updateCaseList(null, 0);
    }

    /**
     * Copies the selected case's actual output into its expected output, refreshes statistics and
     * the filter list, and saves with test results. A selection outside the model returns early.
     * If the file exists and cannot be written, a read-only dialog appears and the case is not
     * changed.
     */
    void updateExpectedOutput_ActionPerformed() {
        int selectedIndex = caseList.getSelectedIndex();
    	if( selectedIndex < 0 || selectedIndex >= this.caseListModel.size()){
    	    return;
    	}
        Object o = this.caseListModel.getElementAt(selectedIndex);
        if(o == null){
            return;
        }
        String caseLabel = (String)o;
        // The label's number is 1-based, so subtracting 1 gives the repository index.
        Case _case = this.cases.getCaseByIndex(extractIndex(caseLabel) - 1);
        
        File file = new File(sampleFilename.getText());
        if (file.exists() && !file.canWrite()) {
            ReadOnlyFileDialog readOnlyDialog = new ReadOnlyFileDialog(this, true);
            readOnlyDialog.setMessageText(readOnlyResources.getString("ROD_MESSAGE_2"));
            readOnlyDialog.setVisible(true);
        }
        else
        {  
           _case.setExpectedOutput(this.actualOutputArea.getText());
           updateStats();
           updateFunctionalPointFilterList(null);
          
           try {
              this.cases.save(sampleFilename.getText(), true);
           }
           catch (IOException ioe) {
              CaseBrowser.displayGenericFileError(this, "WARNING: " + ioe.getMessage());
              return;
           }      
        }
    }

    /**
     * Saves the editor contents into the selected case, or into a new case when nothing is
     * selected. A selected case whose functional point text changed is removed and added again
     * under the new name, and the case list is then rebuilt around that point. When the name is
     * unchanged, updateList is false and the current selection is kept.
     */
    void saveSample_ActionPerformed() {
        String caseLabel = (String)caseList.getSelectedValue();
        Case _case = null;
        boolean updateList = true;
        if (caseLabel == null) {
            _case = new Case();
            _case.setFunctionalPoint(functionalPoint.getText());
            this.cases.addCase(_case);
        }
        else {
            _case = this.cases.getCaseByIndex(extractIndex(caseLabel)-1);
            String oldFunctionalPointLabel = _case.getFunctionalPoint();
            if (oldFunctionalPointLabel != null && !oldFunctionalPointLabel.equals(functionalPoint.getText())) {
               this.cases.removeCase(_case);
               _case.setFunctionalPoint(functionalPoint.getText());
               this.cases.addCase(_case);
            }
            else{
               updateList = false;
            }
        }
        // split returns a single empty string for empty text, and an empty array for text made
        // only of line breaks and the whitespace after them, such as "\r\n". Only that second case
        // stores the single placeholder input "n/a".
        String[] inputs = inputField.getText().split(INPUT_SPLIT_REGEX);
        _case.setInput(new Vector());
        if (inputs.length == 0) {
            Vector vec = new Vector();
            vec.addElement("n/a");
            _case.setInput(vec);
        }
        else{
            for (int n = 0; n < inputs.length; n++)
               _case.addInput(inputs[n]);
        }
        // An empty expected output is replaced by "n/a" in the editor itself, so the case and the
        // field agree.
        if(expectedOutputArea.getText().length() == 0){
			   expectedOutputArea.setText("n/a");
        }
        _case.setExpectedOutput(expectedOutputArea.getText());
        _case.setActualOutput(actualOutputArea.getText());
        updateStats();
        // Passing the case's functional point makes that point the only selected filter entry,
        // which keeps the saved case visible in the rebuilt case list.
        updateFunctionalPointFilterList(_case.getFunctionalPoint());
        if (updateList) {
           updateCaseList(_case.getFunctionalPoint(), 0);
        }
        else{
           updateCaseList(null, this.caseList.getSelectedIndex());
        }
        // Writes the file with results, or opens Save As when no case file name is set yet.
        saveSampleFile_ActionPerformed(true);

        // Rewrites the input field from the split parts joined by "\n", which normalizes the text.
        // For example, "a\r\n  b" becomes "a\nb".
        if(inputs.length == 0){
			   inputField.setText("n/a");
        }
        else{
            StringBuffer sampleInput = new StringBuffer();
            for(int k = 0; k < inputs.length; k++){
			   	   if(k > 0){
                   sampleInput.append("\n");
                }
               sampleInput.append(inputs[k]); 
                }
            inputField.setText(sampleInput.toString());
        }
    }

    /**
     * With no file name, this falls back to Save As. A file that exists but cannot be written gets
     * the read-only dialog instead of a save. An IOException is reported and the method returns.
     */
    private void saveSampleFile_ActionPerformed(boolean saveWithTestResults) {
        if (sampleFilename.getText().length() == 0) {
            saveAsMenuItem_ActionPerformed();
        }
        else{
            File file = new File(sampleFilename.getText());
            if (file.exists() && !file.canWrite()) {
                ReadOnlyFileDialog readOnlyDialog = new ReadOnlyFileDialog(this, true);
               readOnlyDialog.setMessageText(this.readOnlyResources.getString("ROD_MESSAGE_2"));
               readOnlyDialog.setVisible(true);
            }
            else{
                try {
                   this.cases.save(sampleFilename.getText(), saveWithTestResults);
                }
                catch (IOException ioe) {
                    CaseBrowser.displayGenericFileError(this, "WARNING: " + ioe.getMessage());
                    return;
                }      
            }
        }
    }
    
    /**
     * Adds an empty case that shares the selected case's functional point, with "n/a" as input and
     * expected output. Nothing happens without a selection.
     */
    void newSample_ActionPerformed(ActionEvent event) {
        String caseLabel = (String)caseList.getSelectedValue();
        if(caseLabel == null){
            return;
        }
        
        Case _case = this.cases.getCaseByIndex(extractIndex(caseLabel) - 1);
          
        Case newCase = new Case();
        this.cases.addCase(newCase);

        initCaseFields();
        functionalPoint.setText(_case.getFunctionalPoint());
        newCase.setFunctionalPoint(_case.getFunctionalPoint());
        Vector col_1 = new Vector();
        col_1.addElement("n/a");
        newCase.setInput(col_1);
        
        newCase.setExpectedOutput("n/a");
        updateFunctionalPointFilterList(null);
        // The old list size is passed as the selection. If the rebuilt list grew by one, that
        // index is the new last entry; for example, 3 entries give index 3 of 4. If it did not
        // grow, updateCaseList falls back to index size minus 1.
        updateCaseList(_case.getFunctionalPoint(), this.caseListModel.size());
    }

    /**
     * After the run, the selected-case mode is validated again and re-chosen if it is still
     * enabled, so repeated runs of the same case keep that mode.
     */
    private void processSelectedCase(){
        processCaseAndUpdateFrame();
        validateProcessSelectedCase();
        if(this.processSelectedCase.isEnabled()) {
            this.processSelectedCase.setSelected(true);
        }
    }

    /**
     * Runs only the selected case by wrapping it in a temporary repository that carries the main
     * repository's formatter name. When no network is set, the cast of
     * network.getInteractionAgent() throws NullPointerException, which is reported as a missing
     * interaction agent before anything is processed.
     */
    private void processCaseAndUpdateFrame(){
        int selected = this.caseList.getSelectedIndex();
        String selectedString = (String)this.caseList.getSelectedValue();
        Case selectedCase = this.cases.getCaseByIndex(extractIndex(selectedString) - 1);
        CaseRepository tmpSamples = new CaseRepository();
        tmpSamples.addCase(selectedCase);
        tmpSamples.setFormatterName(this.cases.getFormatterName());
        
        this.setStatus(corpusProcessorResources.getString("CP_PROCESSING_CASE_CORPUS"));
        try {
            InteractionAgent interactionAgent = (InteractionAgent) network.getInteractionAgent();
            this.testSuite = new CaseProcessorIOMode(tmpSamples);
            this.testSuite.setOwningInteractionAgent(interactionAgent);
        }
        catch(NullPointerException npe) {
            this.setError(corpusProcessorResources.getString("CP_COULD_NOT_LOCATE_INTERACTION_AGENT"));
            return;
        }

        // Polls on the calling thread every SLEEP_INTERVAL milliseconds until the run reports
        // done. An interruption only ends the current sleep.
        this.testSuite.startProcessing();
        while( ! this.testSuite.doneProcessing() ){
            try {
                Thread.sleep(SLEEP_INTERVAL);
            } catch (InterruptedException ie) {
                //continue...
            }
        }
        // Statistics are recalculated and the case list rebuilt first. For a passing case both
        // editors are then refreshed from the case. For a failing case only highlighting is
        // applied, which also enables the Set expected button.
        this.updateStats();
        if( !selectedCase.isFailure() ) {
            this.expectedOutputArea.setText(selectedCase.getExpectedOutput());
            this.actualOutputArea.setText(selectedCase.getActualOutput());
            this.highlightDifference(selectedCase);
        }
        else{
            this.highlightDifference(selectedCase);
        }
    }

    /**
     * Recalculates statistics and rebuilds the case list around the current selection. The status
     * gets a "~" prefix unless all-cases mode is chosen; for example, 75 percent shows as "~75"
     * followed by the percent label.
     */
    protected void updateStats(){
		this.cases.calculateStatistics();
        this.updateCaseList(null, this.caseList.getSelectedIndex());
        if(this.processAll.isSelected()){
		    this.setStatus(this.cases.getPercentCorrect()+PERCENT_LABEL);
        }
        else {
		    this.setStatus("~"+this.cases.getPercentCorrect()+PERCENT_LABEL);
        }
    }

    /**
     * Sends the input field's lines, split by INPUT_SPLIT_REGEX, to the IDE's console IO mode,
     * then brings the network manager window forward. The IDE's user IO mode must be a
     * WindowConsoleIOMode, or the cast throws ClassCastException.
     */
    private void processCaseInConsole(){
        WindowConsoleIOMode consoleIOMode= (WindowConsoleIOMode)IDE.instance.getUserIOMode();
        consoleIOMode.process(inputField.getText().split(INPUT_SPLIT_REGEX), false);
        IDE.instance.showNetworkManager();
    }

    /**
     * Removes the selected case after confirmation and saves the file at once with test results; a
     * save failure is reported. When the functional point field has no cases left, its filter entry
     * is removed with the listeners detached.
     */
    private void removeCaseButton_ActionPerformed() {
        // The modal confirmation returns once answered; any answer other than yes leaves the
        // corpus untouched.
        AreYouSureDialog warningDialog = new AreYouSureDialog(this, this.corpusProcessorResources.getString("CP_CONFIRM_CASE_REMOVAL"), true);
        warningDialog.setMessageText(this.corpusProcessorResources.getString("CP_CONFIRM_CASE_REMOVAL_MESSAGE"));
        warningDialog.setFirstButtonLabel(this.corpusProcessorResources.getString("CP_CONFIRM_CASE_REMOVAL_OK"));
        warningDialog.setSecondButtonLabel(this.corpusProcessorResources.getString("CP_CONFIRM_CASE_REMOVAL_CANCEL"));
        warningDialog.setVisible(true);
        if(!warningDialog.answeredYes()) {
            return;
        }
        // The selected label gives the repository index. The case is removed and the file saved
        // with results at once; a save failure is reported without undoing the removal.
        int index = extractIndex((String)this.caseList.getSelectedValue()) - 1;
        Case _case = this.cases.getCaseByIndex(index);
        this.cases.removeCase(_case);
        try {
            this.cases.save(this.sampleFilename.getText(), true);
        }
        catch (IOException e){
            CaseBrowser.displayGenericFileError(this, "WARNING: " + e.getMessage());
        }
        // The functional point field still holds the removed case's point. If no case of any kind
        // remains for it, its filter entry is removed and the entry before it, or the first one,
        // is selected.
        if( this.cases.findCasesForFunctionalPoint(this.functionalPoint.getText(), CaseRepository.ALL_FP).size() == 0 ) {
            if( this.functionalPointFilter.getSelectedIndex() >= 0 ){
                this.functionalPointFilter.setVisible(false);
                this.functionalPointFilter.removeListSelectionListener(this.functionalPointSelectionEventListener);
                this.functionalPointFilterModel.removeListDataListener(this.functionalPointEventListener);
                this.functionalPointFilterModel.removeElementAt(this.functionalPointFilter.getSelectedIndex());
                this.functionalPointFilter.setSelectedIndex(this.functionalPointFilter.getSelectedIndex() > 0 ? this.functionalPointFilter.getSelectedIndex() - 1 : 0);
                this.functionalPointFilter.addListSelectionListener(this.functionalPointSelectionEventListener);
                this.functionalPointFilterModel.addListDataListener(this.functionalPointEventListener);
                this.functionalPointFilter.setVisible(true);
            }
            else{  
               // Without a filter selection there is no entry to remove by index, so the whole
               // filter list is rebuilt instead.
               updateFunctionalPointFilterList(null);
            }
        }
        // Reselects the entry above the old selection, or the first entry; for example, removing
        // the case at list index 2 selects index 1.
        updateCaseList(null, this.caseList.getSelectedIndex() > 0 ? this.caseList.getSelectedIndex() - 1 : 0);
    }

    /**
     * Selected-case mode needs at least one listed case, and the other two modes need at least one
     * case in the repository. processAllCases starts or stops the worker thread.
     */
    void process_ActionPerformed() {
        if(this.processSelectedCase.isSelected()) {
            if(this.caseListModel.size() > 0){
               processSelectedCase();
            }
        }     
        else{
            if(this.cases.caseCount() > 0){
                processAllCases();
            }
        }
    }

    /**
     * Only acts while no network is set. The working directory becomes the part of the network
     * path up to the last '/', or else up to the last '\'. For example, "C:\nets\a.opal" gives
     * "C:\nets\". A path without either separator is reported as invalid and false is returned.
     */
    private boolean loadAgentNetwork(){
        this.setStatus(this.corpusProcessorResources.getString("CP_LOADING_AGENT_NETWORK"));
        if(this.network == null){
            String networkFilename = opalFilename.getText();
            int lastSlash = networkFilename.lastIndexOf("/");
            if(lastSlash == -1){
                lastSlash = networkFilename.lastIndexOf("\\");
            }
            if(lastSlash == -1){
               this.setError(this.corpusProcessorResources.getString("CP_INVALID_OPAL_FILES"));
               return false;
            }
            String networkDirectory = networkFilename.substring(0, lastSlash + 1);
            // The working-directory busy flag is held only around the change, so other users of
            // the shared working directory do not see it half-set.
            BusyFlag.workingDirectoryBusyFlag.getBusyFlag();
            RunParameters.setWorkingDirectory(networkDirectory);
            BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();
            // Asks the IDE to load the file. this.network itself is assigned later, when the IDE
            // calls update().
            this.designateOPALFromFilename(opalFilename.getText());
        }
        return true;
    }

    /**
     * Runs the whole repository through the network on the worker thread and shows progress while
     * it runs. Tracing is switched off for the run if it was on, and switched back on both on
     * success and on the missing-agent error path.
     */
    private boolean processAgentNetwork(){
        this.setStatus(this.corpusProcessorResources.getString("CP_PROCESSING_CASE_CORPUS"));

        //disable tracing
           boolean disabledTracing = false;
           if(IDE.instance.getAdminGUI().getAgentDisplayManager().isTracingOn()){
              disabledTracing = true;
              IDE.instance.getAdminGUI().getAgentDisplayManager().setTracing(false);
           }   

        try {
            InteractionAgent interactionAgent = (InteractionAgent) network.getInteractionAgent();
            this.testSuite = new CaseProcessorIOMode(this.cases);
            this.testSuite.setOwningInteractionAgent(interactionAgent);
        }
        catch(NullPointerException npe) {
            this.setError(this.corpusProcessorResources.getString("CP_COULD_NOT_LOCATE_INTERACTION_AGENT"));
            if(disabledTracing){
               IDE.instance.getAdminGUI().getAgentDisplayManager().setTracing(true);
            }
                 return false;
        }
        
        long totalCases = 0;
        // The progress total counts only the cases of the selected functional points in that mode.
        // Otherwise it is the size of the processing run.
        if(this.processSelectedFunctionalPoints.isSelected()){
             totalCases = this.cases.findCasesForFunctionalPoints(stripStatistics(this.functionalPointFilter.getSelectedValues()), CaseRepository.ALL_FP).size();
        }
        else{
            totalCases = this.testSuite.size();
        }
        this.testSuite.startProcessing(true);
        while(!this.testSuite.doneProcessing()){
            try {
                Thread.sleep(SLEEP_INTERVAL);
                // The status shows the processed count against the total on each poll. An
                // interrupted sleep skips that update.
                this.setStatus(this.corpusProcessorResources.getString("CP_PROCESSING_CASE_CORPUS")+this.testSuite.getProcessedCount()+this.corpusProcessorResources.getString("CP_OUT_OF_TOTAL")+totalCases);
            } catch (InterruptedException ie){
                //continue...
            }
        }

        //enable tracing
           if(disabledTracing){
              IDE.instance.getAdminGUI().getAgentDisplayManager().setTracing(true);
           }   

        return true;
    }

    /**
     * Rebuilds the case list from the repository. Scenario cases, cases whose functional point is
     * not selected in the filter, and passing cases while failures-only is on are all skipped. An
     * empty filter selection therefore lists nothing.
     */
    private void updateCaseList(String functionalPoint, int selected){
        Object o = null;
        int totalCases = this.cases.size();
        this.caseList.setVisible(false);
    
        int newSelected = -1;
        // The selection listener is detached while the model is cleared and refilled, so emptying
        // the list does not try to load a case.
        this.caseList.removeListSelectionListener(this.caseListSelectionListener);
        this.caseListModel.clear();
        for(int i = 0; i < totalCases; i++) {
            Case _case = this.cases.getCaseByIndex(i);
            if(_case.isScenario()) {
                continue;
            }
            if(!isFunctionalPointSelected(_case.getFunctionalPoint())) {
                continue;
            }
            if(!_case.isFailure() && this.showFailuresOnlyValue) {
                continue;
            }
            // newSelected starts at -1 and goes up once per listed case with the given functional
            // point, so it ends one below that count and serves as the last fallback index.
            if(_case.getFunctionalPoint().equals(functionalPoint)){
                newSelected++;
            }
            StringBuffer caseLabel = new StringBuffer();
            // The number is the repository index plus 1, not the list position, so it stays valid
            // however many cases are filtered out. For example, showing only repository cases 1
            // and 3 gives labels "2. ..." and "4. ...", and the Vector's toString supplies the
            // bracketed input.
            caseLabel.append(i+1);
            caseLabel.append(". ");
            caseLabel.append(_case.getInput());
            this.caseListModel.addElement(caseLabel.toString());
        }

        // With nothing listed, the editors get placeholders and every case button is disabled.
        if(this.caseListModel.size() == 0) {
            initCaseFields();
            newSampleButton.setEnabled(false);
            saveSampleButton.setEnabled(true);
            removeSampleButton.setEnabled(false);
            updateExpectedOutput.setEnabled(false);
            saveSampleButton.setEnabled(false);
            this.caseList.addListSelectionListener(this.caseListSelectionListener);
        }
        else{
            saveSampleButton.setEnabled(false);
            // The listener is back before the selection is set, so the chosen entry is loaded into
            // the editors.
            this.caseList.addListSelectionListener(this.caseListSelectionListener);
            // Selection order: the requested index if it is in range; otherwise the one before it
            // when the request equals the size, so 4 on a 4-entry list selects 3; otherwise the
            // newSelected fallback.
            if(selected >= 0 && selected < this.caseListModel.size()){
                caseList.setSelectedIndex(selected);
            }
            else if(selected > 0 && (selected - 1) < this.caseListModel.size()){
                caseList.setSelectedIndex(selected - 1);
            }
            else if(newSelected >= 0 && newSelected < this.caseListModel.size()){
                caseList.setSelectedIndex(newSelected);
            }
        }
        this.caseList.setVisible(true);
        this.validateProcessSelectedCase();
    }

    /**
     * The chooser opens in the working directory, filtered by the case-file extension from the
     * bundle. Only an approved choice loads a file.
     */
    void browseSampleFiles_ActionPerformed() {
        JFileChooser fileChooser = new JFileChooser(RunParameters.getWorkingDirectory());
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        fileChooser.setFileFilter(new BrowseFilter(corpusProcessorResources.getString("CP_SAMPLE_FILE_EXTENSION")));
        int retVal = fileChooser.showOpenDialog(getRootPane());
        if (retVal == JFileChooser.APPROVE_OPTION) {
              String caseFile = fileChooser.getSelectedFile().getPath();
              this.designateCaseFromFilename(caseFile);
           }
    }

    void browseOpalFiles_ActionPerformed() {
        JFileChooser fileChooser = new JFileChooser(RunParameters.getWorkingDirectory());
        // When a case file is set, the network chooser starts in that file's directory rather than
        // the working directory.
        String samplePathName = this.sampleFilename.getText();
        if (samplePathName.length() > 0){
            File sampleFile = new File(samplePathName);
            fileChooser.setCurrentDirectory(new File(sampleFile.getParent()));
        }
        else{  
           fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        }
        fileChooser.setFileFilter(new BrowseFilter(corpusProcessorResources.getString("CP_OPAL_FILE_EXTENSION")));
        int retVal = fileChooser.showOpenDialog(getRootPane());
        if (retVal == JFileChooser.APPROVE_OPTION) {
            designateOPALFromFilename(fileChooser.getSelectedFile().getPath());
        }
    }
    
    /**
     * The status bar has two labels: the header switches between the status and error captions,
     * and the label holds the message.
     */
    private void setStatus(String status){
        statusHeader.setText(this.corpusProcessorResources.getString("CP_STATUS"));
        statusLabel.setText(status);
    }
    
    private void setError(String error){
        statusHeader.setText(this.corpusProcessorResources.getString("CP_ERROR"));
        statusLabel.setText(error);
    }

    /**
     * True while the last message was written by setError, because only setError sets the error
     * caption.
     */
    private boolean inErrorState(){
        return statusHeader.getText().equals(this.corpusProcessorResources.getString("CP_ERROR"));
    }
    
    /**
     * Resets the editors to their placeholders, with the actual output empty and the other fields
     * "n/a".
     */
    private void initCaseFields(){
        actualOutputArea.setText("");
        expectedOutputArea.setText("n/a");

        inputField.setText("n/a");
        functionalPoint.setText("n/a");
    }
    
    /**
     * Rebuilds the functional point filter with labels like "login [80 %]" and restores the
     * previous selection by name, or selects only searchName when one is given. The list's
     * listeners are detached throughout, so callers rebuild the case list themselves.
     */
    private void updateFunctionalPointFilterList(String searchName){
        this.functionalPointFilter.setVisible(false);
        this.functionalPointFilter.removeListSelectionListener(this.functionalPointSelectionEventListener);
        this.functionalPointFilterModel.removeListDataListener(this.functionalPointEventListener);
        
        Vector tmpFunctionalPoints = this.cases.getAllFunctionalPoints();
        String selected[] = null;
        if(searchName == null){
            // Names are taken from the old entries before the model is cleared, with the
            // statistics suffix removed.
            selected = stripStatistics(this.functionalPointFilter.getSelectedValues());
        }
        else{
            selected = new String[1];
            selected[0] = searchName;
        }
        this.functionalPointFilterModel.clear();

        for(int i = 0; i < tmpFunctionalPoints.size(); i++) {
            String functionalPoint = (String)tmpFunctionalPoints.elementAt(i);
            
            // keep the list sorted alphabetically
            int index = 0;
            // Finds the insertion point by scanning past entries that sort before the new name.
            // For example, with "beta [50 %]" already present, "alpha" goes to index 0.
            while(true){
                if(this.functionalPointFilterModel.size() > index 
                        && this.functionalPointFilterModel.elementAt(index).toString().compareTo(functionalPoint) < 0){
                    index++;
                }
                else{
                    break;
                }
            }

            StringBuffer caseLabel = new StringBuffer();
            caseLabel.append(functionalPoint);
            caseLabel.append(" [");
            caseLabel.append(this.cases.getSuccessRateofFunctionalPoint(functionalPoint));
            caseLabel.append(" %]");
            this.functionalPointFilterModel.insertElementAt(caseLabel.toString(), index);
        }

        //reconfigure selections
        for (int i = 0; i < selected.length; i++) {
            for (int j = 0; j < this.functionalPointFilterModel.getSize(); j++) {
                if (stripStatistic(this.functionalPointFilterModel.getElementAt(j).toString()).equals(selected[i])) {
                    // Each matching entry is added to the selection, so every previously selected
                    // name stays selected.
                    this.functionalPointFilter.addSelectionInterval(j, j);
                }
            }
        }
        // If no case is selected but cases are listed, the last case is selected; the case list
        // listener is attached at this point, so that case is loaded into the editors.
        if (caseList.getSelectedIndex() == -1 && this.caseListModel.getSize() > 0) {
            caseList.setSelectedIndex(this.caseListModel.getSize() - 1);
        }
        this.functionalPointFilter.addListSelectionListener(this.functionalPointSelectionEventListener);
        this.functionalPointFilterModel.addListDataListener(this.functionalPointEventListener);
        this.functionalPointFilter.setVisible(true);
    }

    /**
     * Compares the given name with each selected entry after cutting the entry at one character
     * before its last '['. Using the last bracket keeps names that contain '[' whole; for example,
     * "a [b] [80 %]" gives "a [b]".
     */
    private boolean isFunctionalPointSelected(String functionalPoint){
        Object selected[] = this.functionalPointFilter.getSelectedValues();
        
        for (int i = 0; i < selected.length; i++) {
            if(selected[i].toString().substring(0, selected[i].toString().lastIndexOf("[") - 1).equals(functionalPoint)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Returns the plain names of the given entries in the same order; the backward loop fills each
     * position by its own index.
     */
    private String[] stripStatistics(Object[] selected){
        String[] result = new String[selected.length];

        for (int i = selected.length - 1; i >= 0; i--) {
            result[i] = stripStatistic(selected[i].toString());
        }
        return result;
    }

    /**
     * Removes the " [rate %]" suffix that updateFunctionalPointFilterList appends; "login [80 %]"
     * gives "login". Text without '[' makes substring throw.
     */
    private String stripStatistic(String in){
        return in.substring(0, in.lastIndexOf("[") - 1);
    }
    
    /**
     * Repeatedly removes the first occurrence after position 0 of "\r\n\r\n", and only when none
     * is left " \r\n", and then two spaces. Each pattern is removed outright rather than
     * shortened, so "a  b" becomes "ab" and "x\r\n\r\n\r\n\r\ny" becomes "xy". A match that begins
     * at position 0 is left in place. Each step shortens the text, so the recursion ends.
     */
    static public String innerTrim(String in){
        int index = in.indexOf(DOUBLE_CR);
        if(index > 0){
            String part1 = in.substring(0, index);
            String part2 = in.substring(index + DOUBLE_CR.length());
            return innerTrim(part1+part2);
        }
        else{
            index = in.indexOf(SPACE_CR);
            if(index > 0){
                String part1 = in.substring(0, index);
                String part2 = in.substring(index + SPACE_CR.length());
                return innerTrim(part1+part2);
            }
            else{
                index = in.indexOf(DOUBLE_SPACE);
                if(index > 0){
                    String part1 = in.substring(0, index);
                    String part2 = in.substring(index + DOUBLE_SPACE.length());
                    return innerTrim(part1+part2);
                }
            }
        }
        return in;
    }
    
    /**
     * Switches to another IDE window. The first three tests are separate if statements, and the
     * remaining else-if chain continues from the corpus manager test.
     */
    private void applicationSwitch(JMenuItem item){
       if(item == this.scenarioBuilderMenuItem){
          IDE.instance.showScenarioBuilder();
       }
       if(item == this.dataCollectorMenuItem){
          IDE.instance.showDataCollector();
       }
       if(item == this.corpusManagerMenuItem){
          IDE.instance.showCorpusManager();
       }
       else if(item == this.ANDEMenuItem){
          IDE.instance.showNetworkManager();
       }
       else if (item == this.networkTesterMenuItem){
          IDE.instance.showNetworkTester();
       }
        else if (item == this.networkTestsuiteMenuItem){
           // The test suite window is shown first. If the admin GUI's closing interaction returns
           // false, that window is closed again and this tester stays as it is. Otherwise the
           // current network is reset and this tester is closed.
           IDE.instance.showNTSProcessor();
           if (!IDE.instance.getAdminGUI().adminGUI_WindowClosing_Interaction1()) {
              IDE.instance.closeNTSProcessor();
              return;
           }
           IDE.instance.resetCurrentNetwork();
           IDE.instance.closeNetworkTester();
     }
    }

    /**
     * Observer callback. A change to either recent-file list repopulates its menu. A notification
     * from the IDE first stops any unfinished run, retrying every SLEEP_INTERVAL milliseconds
     * until it reports done, and then restores the cursor and adopts the IDE's current network and
     * its filename.
     */
    public void update(Observable observable, Object argument) {
        if(observable == this.recentOPALs){
            populateRecentOPALMenu();
        }
        else if(observable == this.recentCases){
            populateRecentCaseMenu();
        }
        else if(observable == IDE.instance){
            while(this.testSuite != null && !this.testSuite.doneProcessing()){
                this.testSuite.stopProcessing();
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (InterruptedException ie){
                
                }
            }
            setCursor(this.oldCursor);
            opalFilename.setText(IDE.instance.getCurrentNetworkFilename());
            this.network = IDE.instance.getCurrentNetwork();
            setStatus(this.corpusProcessorResources.getString("CP_READY"));
        }
    }
    
    /**
     * Recording a file goes through the shared RecentFileList, whose observers, this frame among
     * them, are told about changes.
     */
    void addRecentOPAL(String filename){
            recentOPALs.add(filename);
    }

    void addRecentCase(String filename){
        recentCases.add(filename);
        // The recent cases menu is enabled whenever a case file is recorded.
        recentCasesMenu.setEnabled(true);
    }    

    /**
     * Names shorter than 50 characters are returned as they are. Longer names keep their first 3
     * characters, then " ... ", then their last 42 characters, so an 80-character path becomes a
     * 50-character label.
     */
    String makeFilenameLabel(String filename) {
        final int maxDisplayLength = 50; // truncate
        if (filename.length() < maxDisplayLength) {
          return filename;
        }
        return filename.substring(0,3) + " ... " + filename.substring(filename.length()-(maxDisplayLength-8));
    }

    /**
     * Fills the menu from the fixed item array in list order. Adding an item that is already in
     * the menu moves it rather than adding a second copy, so repeated calls reuse the same items.
     */
    void populateRecentCaseMenu(){
        if(this.recentCases == null || this.recentCases.size() == 0){
            this.recentCasesMenu.setEnabled(false);
            return;
        }
        for(int i = 0; i < this.recentCases.size(); i++){
            String name = makeFilenameLabel((String)recentCases.elementAt(i));
            recentCaseMenuItems[i].setText(name);
            recentCasesMenu.add(recentCaseMenuItems[i]);
        }
    }
    
    void populateRecentOPALMenu(){
        if(this.recentOPALs == null || this.recentOPALs.size() == 0){
            this.recentOPALsMenu.setEnabled(false);
            return;
        }
        this.recentOPALsMenu.setEnabled(true);
        for(int i = 0; i < this.recentOPALs.size(); i++){
            String name = makeFilenameLabel((String)recentOPALs.elementAt(i));
            this.recentOPALMenuItems[i].setText(name);
            recentOPALsMenu.add(this.recentOPALMenuItems[i]);
        }
    }

    /**
     * The index is the item's position in the array, which matches the element position used when
     * the menu was populated.
     */
    void recentOPALMenuItem_ActionPerformed(ActionEvent event, int i) {
        this.designateOPALFromFilename((String) this.recentOPALs.elementAt(i));
    }

    void recentCaseMenuItem_ActionPerformed(ActionEvent event, int i) {
        this.designateCaseFromFilename((String) this.recentCases.elementAt(i));
    }

   /**
    * The file name is shown before loading and is cleared again when loading fails. In
    * that case this.cases is whatever the fresh repository holds after the failed load. The file
    * is added to the recent list either way.
    */
   void designateCaseFromFilename(String filename) {
         this.sampleFilename.setText(filename);
         try {
            this.cases = new CaseRepository();
            // The second argument is false; the percentage shown afterwards comes from the results
            // stored in the file and is labelled as the previous run's.
            this.cases.load(filename, false);
	        this.cases.calculateStatistics();
            setStatus(this.cases.getPercentCorrect() + PERCENT_LABEL + ON_PREVIOUS_RUN);
         }
         catch (IOException ioe) {
            this.sampleFilename.setText("");
            this.process.setText(this.corpusProcessorResources.getString("CP_PROCESS_CASES"));
            this.setError(filename + this.caseBrowserResources.getString("CB_VALID_SMP_FILE"));
         }
         catch (Exception ioe) {
            this.sampleFilename.setText("");
            this.process.setText(this.corpusProcessorResources.getString("CP_PROCESS_CASES"));
            this.setError(filename + this.caseBrowserResources.getString("CB_VALID_SMP_FILE"));
         }
         // The filter is rebuilt from the newly loaded repository. Its first entry is then
         // selected while the list is hidden, which also triggers a case list rebuild through the
         // filter's selection listener.
         this.functionalPointFilter.removeAll();
         initCaseFields();
         updateFunctionalPointFilterList(null);
	 if(this.functionalPointFilterModel.getSize() > 0) {
	              this.functionalPointFilter.setVisible(false);
                  this.functionalPointFilter.setSelectedIndex(0);
		  this.functionalPointFilter.setVisible(true);
          }	 
         updateCaseList(null, 0);
         addRecentCase(filename);
    }

   /**
    * Asks the IDE to load a network file, showing a wait cursor meanwhile. The file is loaded when
    * no network is set yet, or when a different file is named and the admin GUI reports the
    * current network as expendable. Names are compared ignoring case, so "C:\A.opal" and
    * "c:\a.opal" count as the same file.
    */
   void designateOPALFromFilename(String filename){
        setStatus(this.corpusProcessorResources.getString("CP_LOADING_AGENT_NETWORK"));
        // The cursor is remembered so that update() can restore it after the IDE reports the
        // loaded network.
        this.oldCursor = this.getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
      
        if(this.network == null){
            IDE.instance.loadNetwork(filename);
        }
        else if(!IDE.instance.getCurrentNetworkFilename().equalsIgnoreCase(filename)){
            if(IDE.instance.getAdminGUI().currentNetworkIsExpendable()) {
                IDE.instance.loadNetwork(filename);
            }
            else{
                this.setStatus(this.corpusProcessorResources.getString("CP_READY"));
            }
        }
        else{
            this.setStatus(this.corpusProcessorResources.getString("CP_READY"));
        }
        setCursor(this.oldCursor);
    }

    /**
     * Registers this frame as an observer of the shared list before populating, so later changes
     * reach update().
     */
    public void setRecentCases(RecentFileList list){
        this.recentCases = list;
        this.recentCases.addObserver(this);
        populateRecentCaseMenu();
    }

    public void setRecentOPALs(RecentFileList list) {
        this.recentOPALs = list;
        this.recentOPALs.addObserver(this);
        populateRecentOPALMenu();
    }
   
   JPanel statusPanel = new JPanel();
   JLabel statusLabel = new JLabel();
   JLabel statusHeader = new JLabel();
   JScrollPane scrollPane = new JScrollPane();
   JPanel panelRight = new JPanel();
   JPanel panelMain = new JPanel();
   JPanel panelRightBorder = new JPanel();
   JPanel buttonPanel = new JPanel();
   JButton process = new JButton();
   JCheckBoxMenuItem processFunctionalPoints = new JCheckBoxMenuItem();
   /**
    * Holds the case labels in the form "N. input", where N is the 1-based repository index.
    */
   DefaultListModel caseListModel = new DefaultListModel();
   JList caseList = new JList(caseListModel);
   JCheckBox showFailuresOnly = new JCheckBox();
   JLabel functionalPointLabel = new JLabel();
   JTextField functionalPoint = new JTextField(30);
   JLabel inputLabel = new JLabel();
   UndoAbleJTextArea inputField = new UndoAbleJTextArea();
   JLabel actualOutputLabel = new JLabel();
   JLabel selectProcessingModeLabel = new JLabel();
   JLabel labelFillerRightForButtons = new JLabel();
   JLabel labelFillerLeftForButtons = new JLabel();
   UndoAbleJTextArea actualOutputArea = new UndoAbleJTextArea();
   JLabel expectedOutputLabel = new JLabel();
   UndoAbleJTextArea expectedOutputArea = new UndoAbleJTextArea();
   JPanel inputPanel = new JPanel();
   JPanel functionalPointPanel = new JPanel();
   JPanel filePanel = new JPanel();
   JLabel sampleFileLabel = new JLabel();
   JLabel opalFileLabel = new JLabel();
   JButton caseBrowse = new JButton();
   JButton domainBrowse = new JButton();
   JTextField sampleFilename = new JTextField();
   JTextField opalFilename = new JTextField();
   JButton updateExpectedOutput = new JButton();
   JButton newSampleButton = new JButton();
   JButton saveSampleButton = new JButton();
   JButton removeSampleButton = new JButton();
   /**
    * Holds the filter labels in the form "name [rate %]", kept in the order produced by
    * updateFunctionalPointFilterList.
    */
   DefaultListModel functionalPointFilterModel = new DefaultListModel();
   JList functionalPointFilter = new JList(functionalPointFilterModel);
   JLabel samplesLabel = new JLabel();
   JLabel functionalPointFilterLabel = new JLabel();
   JMenu helpMenu = new JMenu();
   JPanel processPanel = new JPanel();
   JPanel processPanelBorder = new JPanel();
   JRadioButton processAll = new JRadioButton();
   JRadioButton processSelectedFunctionalPoints = new JRadioButton();
   JRadioButton processSelectedCase = new JRadioButton();
   ButtonGroup processGroup = new ButtonGroup();
   JMenuBar mainMenuBar = new JMenuBar();
   JMenu fileMenu = new JMenu();
   JMenuItem newMenuItem = new JMenuItem();
   JMenuItem saveMenuItem = new JMenuItem();
   JMenuItem saveAsMenuItem = new JMenuItem();
   JMenuItem saveWithoutTestResultsMenuItem = new JMenuItem();
   JMenuItem setFormatterMenuItem = new JMenuItem();   
   JMenuItem printMenuItem = new JMenuItem();
   JMenuItem printDetailResultMenuItem = new JMenuItem();
   JMenuItem exitMenuItem = new JMenuItem();
   JMenuItem exitAllMenuItem = new JMenuItem();
   JMenuItem setOPALMenuItem = new JMenuItem();
   JMenuItem setCaseMenuItem = new JMenuItem();
   JMenuItem duplicatesMenuItem = new JMenuItem();
   JMenuItem ANDEGuideMenuItem = new JMenuItem();
   JMenuItem aboutMenuItem = new JMenuItem();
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
    * Both recent menus have 5 items, indexed in the same order as their RecentFileList.
    */
   JMenuItem[] recentCaseMenuItems = new JMenuItem[5];
   JMenuItem[] recentOPALMenuItems = new JMenuItem[5];
   JMenu recentCasesMenu = new JMenu();
   JMenu recentOPALsMenu = new JMenu();

   /**
    * Both lists stay null until the matching setter is called; the populate methods treat null
    * like an empty list.
    */
   RecentFileList recentCases = null;
   RecentFileList recentOPALs = null;
   
   private JScrollPane actualOutputAreaScrollPane = new JScrollPane(this.actualOutputArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private JScrollPane expectedOutputAreaScrollPane = new JScrollPane(this.expectedOutputArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private JScrollPane caseListScrollPane = new JScrollPane(this.caseList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private JScrollPane inputFieldScrollPane = new JScrollPane(inputField, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   Clipboard clipboard;
   Vector textComponents;
   /**
    * Cyan marks whole lines present on one side only; magenta marks the differing middle of paired
    * lines.
    */
   Highlighter.HighlightPainter insertionHighlighter = new CorpusProcessorHighlightPainter(Color.CYAN);
   Highlighter.HighlightPainter changeHighlighter = new CorpusProcessorHighlightPainter(Color.MAGENTA);
   /**
    * Receives the whole expected-output text at its front on every document change while a case is
    * selected, so it grows with each edit.
    */
   StringBuffer strExpectedOutAreaTextBefore = new StringBuffer();
   /**
    * Cursor saved by designateOPALFromFilename and restored after loading and in update().
    */
   Cursor oldCursor;

   /**
    * Ignores close events from any window other than this frame.
    */
   class SymWindow extends WindowAdapter {
      public void windowClosing(WindowEvent event) {
         Object object = event.getSource();
         if (object == CorpusProcessor.this) 
            CorpusProcessor_WindowClosing();
      }
   }


    /**
     * Dispatches every action to its handler by comparing the event source with each component.
     */
    class SymAction implements ActionListener {
      public void actionPerformed(ActionEvent event) {
         Object object = event.getSource();
         if (object == updateExpectedOutput)
            updateExpectedOutput_ActionPerformed();
         else if (object == newSampleButton)
            newSample_ActionPerformed(event);
         else if (object == saveSampleButton)
            saveSample_ActionPerformed();
         else if (object == removeSampleButton)
            removeCaseButton_ActionPerformed();
         else if (object == process)
            process_ActionPerformed();
         else if (object == caseBrowse)
            browseSampleFiles_ActionPerformed();
         else if (object == domainBrowse)
            browseOpalFiles_ActionPerformed();
         else if (object == exitMenuItem)
            exitMenuItem_ActionPerformed();
         else if (object == exitAllMenuItem)
            exitAllMenuItem_ActionPerformed();
         else if (object == setCaseMenuItem)
            setCaseMenuItem_ActionPerformed();
         else if (object == setOPALMenuItem)
            setOPALMenuItem_ActionPerformed();
            
         else if (object == newMenuItem)
            newMenuItem_ActionPerformed();
         else if (object == saveMenuItem)
            saveSampleFile_ActionPerformed(true);
         else if (object == saveAsMenuItem)
            saveAsMenuItem_ActionPerformed();
         else if (object == saveWithoutTestResultsMenuItem)
            saveWithoutTestResultsMenuItem_ActionPerformed();
         else if (object == setFormatterMenuItem)
            setFormatterMenuItem_ActionPerformed();
         else if (object == printMenuItem) 
            printMenuItem_ActionPerformed();
      	 else if (object == printDetailResultMenuItem)
       		printDetailResultMenuItem_ActionPerformed();
         else if (object == ANDEGuideMenuItem)
            ANDGuideMenuItem_ActionPerformed();
         else if (object == aboutMenuItem)
            aboutMenuItem_ActionPerformed();
         else if (object == scenarioBuilderMenuItem || object == dataCollectorMenuItem || object == corpusManagerMenuItem || object == networkTesterMenuItem || object == ANDEMenuItem || object == networkTestsuiteMenuItem)
            applicationSwitch((JMenuItem)object);
        // These loops run after the chain for every event, but only an event from a recent-file
        // item matches, and its array index picks the file.
        for(int i = recentCaseMenuItems.length - 1; i >= 0; i--){
            if(object == recentCaseMenuItems[i]){
                recentCaseMenuItem_ActionPerformed(event, i);
            }
        }
        for(int i = recentOPALMenuItems.length - 1; i >= 0; i--){
            if(object == recentOPALMenuItems[i]){
                recentOPALMenuItem_ActionPerformed(event, i);
            }
        }
      }
   }
	
   class FunctionalPoint{
     String functionalPointName;
      
     private FunctionalPoint(String functionalPointName){
      this.functionalPointName = functionalPointName;
     }
      
     public String toString(){
      StringBuffer caseLabel = new StringBuffer();
      caseLabel.append(this.functionalPointName);
      caseLabel.append(" [");
      caseLabel.append(cases.getSuccessRateofFunctionalPoint(this.functionalPointName));
      caseLabel.append(" %]");
      return super.toString();
     }
	}	

	/**
	 * Removing entries or changing them rebuilds the case list from the first entry; additions are
	 * ignored. The listener is detached during full rebuilds so that they do not trigger it.
	 */
	class FunctionalPointEventListener implements ListDataListener{
		public void contentsChanged(ListDataEvent event){
            updateCaseList(null, 0);
		}
		public void intervalAdded(ListDataEvent event){
		
		}
		public void intervalRemoved(ListDataEvent event){
            updateCaseList(null, 0);
		}
	}
	
	/**
	 * Any change of filter selection rebuilds the case list with the first entry selected.
	 */
	class FunctionalPointSelectionEventListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent event){
            updateCaseList(null, 0);
		}
	}

	class FailuresOnlyItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			if (event.getSource() == showFailuresOnly) 
				showFailuresOnly_ItemStateChanged();
		}
	}
    
    /**
     * Loads the newly selected case into the editors and refreshes highlighting and button states.
     * Selections outside the model are ignored, which covers the -1 reported when the selection is
     * cleared.
     */
    class CaseListSelectionListener implements ListSelectionListener{
        public void valueChanged(ListSelectionEvent event){
            int selected = caseList.getSelectedIndex();
            if(selected < 0 || selected >= caseListModel.size()){
                return;
            }
            Object o = caseListModel.getElementAt(selected);
            if(o == null){
                return;
            }
            String caseLabel = (String)o;
            // The label's number, minus 1, is the repository index, whatever filtering is in
            // force.
            Case _case = cases.getCaseByIndex(extractIndex(caseLabel) - 1);
          
            expectedOutputArea.setText(_case.getExpectedOutput());
            actualOutputArea.setText(_case.getActualOutput());
            highlightDifference(_case);
          
            Vector col_1 = _case.getInput();
            inputField.setText("");
            // Each input is followed by "\r\n". For example, inputs a and b become "a\r\nb\r\n",
            // which saveSample_ActionPerformed splits back into a and b because split drops the
            // trailing empty part.
            for (int k = 0; k < col_1.size(); k++) {
               inputField.append((String)col_1.elementAt(k) + "\r\n");
            }
            if(caseListModel.getSize() == 0){
                initCaseFields();
                newSampleButton.setEnabled(false);
                saveSampleButton.setEnabled(true);
                removeSampleButton.setEnabled(false);
                updateExpectedOutput.setEnabled(false);
            }   
            else{
                functionalPoint.setText(_case.getFunctionalPoint());
                newSampleButton.setEnabled(true);
                saveSampleButton.setEnabled(false);
                removeSampleButton.setEnabled(true);
            }
            validateProcessSelectedCase();
        }
    }
    
  /**
   * Process is enabled only while both filename fields hold text. Emptying either one disables it
   * and resets the status to ready.
   */
  class BrowseFileDocumentListener implements DocumentListener{
        public void checkProcessable(){
           if(opalFilename.getText().equals("") || sampleFilename.getText().equals("")){
                process.setEnabled(false);
                setStatus(corpusProcessorResources.getString("CP_READY"));
           }
            
           else{
              if((sampleFilename.getText().length() > 0) &&  opalFilename.getText().length() > 0){
                   process.setEnabled(true);
              }
           }   
        }
        
 
        public void changedUpdate(DocumentEvent event){
      		    checkProcessable();
      	}
      
        public void insertUpdate(DocumentEvent event){
      		    checkProcessable();
        }
      
        public void removeUpdate(DocumentEvent event){
      		    checkProcessable();
            }
  }

  /**
   * Worker that runs all cases, or those of the selected functional points, away from the calling
   * thread. It sets the repository's test filter, loads the network, mutes recording agents,
   * processes and then refreshes statistics and lists. Recorder logging is restored whenever
   * loading succeeded, and the Process label is restored at the end in every case.
   */
  class UpdateThread extends Thread {
      public void run(){
          if(processSelectedFunctionalPoints.isSelected()){
             // The test filter must be set before processAgentNetwork builds its run from this
             // repository; null means no filtering.
             cases.setTestFilter(stripStatistics(functionalPointFilter.getSelectedValues()));
          }
          else {
             cases.setTestFilter(null);
          }
          
          boolean success = loadAgentNetwork();
          if(success){
              //disable logging of all UserInputRecorderAgents that currently log
              
               disableUserInputRecorderAgentLogging();

               success = processAgentNetwork();
               if(success){
                  cases.calculateStatistics();
                 updateFunctionalPointFilterList(null);        
                 updateCaseList(null, 0);
                 if(processAll.isSelected()){
                    setStatus(cases.getPercentCorrect()+PERCENT_LABEL);
                 }
                 else {
                    setStatus("~"+cases.getPercentCorrect()+PERCENT_LABEL);
                }
			}

          //re-enable logging of the agents disabled above
         enableUserInputRecorderAgentLogging();  

		}

		process.setText(PROCESS_LABEL);
            System.gc();
        }

		/**
		 * Agents this thread switched off, so that only those are switched back on afterwards.
		 */
		private Vector userInputRecorderAgents = new Vector();
		private static final String USER_INPUT_RECORDER_AGENT_CLASSNAME
								= "com.miretra.sdk.agents.UserInputRecorderAgent";

		/**
		 * Walks every agent of every domain and picks out UserInputRecorderAgents by class name.
		 * Those currently logging are muted and remembered. Exceptions from the setter are
		 * ignored, and the agent stays in the list either way.
		 */
		private void disableUserInputRecorderAgentLogging () {
			UserInputRecorderAgent uira = null;

			if ( network != null) {
				Domain [] domains = network.getDomains ();
				for ( int i = 0 ; i < domains.length ; i++) {
					Agent [] agents = network.getAgents ( domains [i]);
					for ( int j = 0 ; j < agents.length ; j++) {
						if ( agents [j].getClassName ().equals (
								USER_INPUT_RECORDER_AGENT_CLASSNAME)) {
							uira = (UserInputRecorderAgent) agents [j];
							if ( uira.getUserLogging () == true) {
								userInputRecorderAgents.add (agents [j]);
								try {
									uira.setUserLogging ( new Boolean ( false));
								} catch ( Exception e) {
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Turns logging back on for the remembered agents in reverse order, then starts a new
		 * empty list so a later run begins with none.
		 */
		private void enableUserInputRecorderAgentLogging () {
			UserInputRecorderAgent uira = null;
			for ( int i = userInputRecorderAgents.size () - 1 ; i >= 0; i--) {
				uira = (UserInputRecorderAgent)userInputRecorderAgents.elementAt ( i);
				try {
					uira.setUserLogging ( new Boolean ( true));
				} catch ( Exception e) {
				}
			}
			userInputRecorderAgents = new Vector();
		}
   }

   /**
    * A default highlight painter with a given colour; the two instances are the insertion and
    * change highlighters.
    */
   class CorpusProcessorHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
      public CorpusProcessorHighlightPainter(Color color) {
         super(color);
      }
   }
    
   /**
    * Loads the network first and then the case file; either path may be null to skip it.
    */
   synchronized public void open(String opalPath, String cpsPath) {
      if (opalPath != null)
         {
         this.designateOPALFromFilename(opalPath);
         }
      if (cpsPath != null)
         {
         this.designateCaseFromFilename(cpsPath);
         }
   }

   /**
    * Process button handler for all-cases and functional-point modes, acting as start or stop. The
    * button label shows "Stop" while a thread is running and returns to the process label when
    * stopped here or when the thread ends.
    */
   public void processAllCases()
      {
      /** if processing is already running, stop it; otherwise start it */
      if ((this.testSuite != null) && (this.testSuite.doneProcessing() == false))
         {
         this.testSuite.stopProcessing();
         this.process.setText(PROCESS_LABEL);
         }
      else
         {
         this.process.setText(this.corpusProcessorResources.getString("CP_STOP"));
         this.caseList.removeAll();
         (new UpdateThread()).start();
         }
      }

   /**
    * Highlights the differences between a failing case's actual and expected output. Both are
    * split into lines with INPUT_SPLIT_REGEX and compared block by block with StringDiff. Passing
    * cases, and failures with empty actual output, only disable the Set expected button.
    */
   protected void highlightDifference(Case _case) {
      String original = _case.getActualOutput();
      String revised = _case.getExpectedOutput();
      if (_case.isFailure() && original.length() > 0) {
         this.updateExpectedOutput.setEnabled(true);
         String [] inputLines = original.split(INPUT_SPLIT_REGEX);
         String [] modifiedLines = revised.split(INPUT_SPLIT_REGEX);
         StringDiff diff = new StringDiff(inputLines, modifiedLines);
         int start1, end1, start2, end2;
         int i = 0;
         while(diff.more() != StringDiff.DONE) {
	         start1 = diff.getLeftIndex() - diff.leftDiff.size();
	         end1 = diff.getLeftIndex() - 1;
	         if (start1 < 0)
	            start1 = 0;
	         start2 = diff.getRightIndex() - diff.rightDiff.size();
	         end2 = diff.getRightIndex() - 1;
	         if (start2 < 0)
	            start2 = 0;
	         // For the first block only, both carets move to its first line, which scrolls each
	         // area to the first difference.
	         if (i == 0) {
	            try {
	               this.actualOutputArea.setCaretPosition(this.actualOutputArea.getLineStartOffset(start1));
	               this.expectedOutputArea.setCaretPosition(this.expectedOutputArea.getLineStartOffset(start2));
	            }
	            catch(BadLocationException ble){
	               log.error("Cannot highligh difference!");
	            }
	         }
            i++;
            // Lines are paired off for character-level highlighting; whatever one side has left
            // over is marked as a whole-line insertion.
            while ((start1 <= end1) && (start2 <= end2)){
               this.highlightChange(start1, start2, this.actualOutputArea, this.expectedOutputArea);
               start1++;
               start2++;
            }
            if (start1 <= end1)
               this.highlightInsertion(start1, end1, this.actualOutputArea);
            if (start2 <= end2)
               this.highlightInsertion(start2, end2, this.expectedOutputArea);
         }
      }
      else
         this.updateExpectedOutput.setEnabled(false);
   }
    
   /**
    * Highlights the part of two paired lines that differs. Leading blanks and tabs are skipped,
    * then the common prefix, then trailing blanks and tabs and the common suffix are trimmed from
    * the end. For example, "total: 42\n" against "total: 45\n" at offset 0 starts at 8 and, after
    * the shared newline, ends at 9, so only "2" and "5" are marked.
    */
   void highlightChange(int line1, int line2, JTextArea ta1, JTextArea ta2){
      try{
         int start1 = ta1.getLineStartOffset(line1);
         int end1 = ta1.getLineEndOffset(line1);
         String s1 = ta1.getText(start1, end1 - start1);
         int i = 0;
         int start2 = ta2.getLineStartOffset(line2);
         int end2 = ta2.getLineEndOffset(line2);
         String s2 = ta2.getText(start2, end2 - start2);
         int j = 0; 
         while ((i < s1.length()) && (s1.charAt(i) == ' ' || s1.charAt(i) == '\t')){
            start1++;
            i++;
         }
         while ((j < s2.length()) && (s2.charAt(j) == ' ' || s2.charAt(j) == '\t')){
            start2++;
            j++;
         }
         while ((i < s1.length()) && (j < s2.length()) && (s1.charAt(i) == s2.charAt(j))) {
            start1++;
            start2++;
            i++;
            j++;
         }
         int kEnd1 = s1.length() - 1;
         int kEnd2 = s2.length() - 1;
         while (kEnd1 >= 0 && (s1.charAt(kEnd1) == ' ' || s1.charAt(kEnd1) == '\t')) {
            end1--;
            kEnd1--;
         }
         while (kEnd2 >= 0 && (s2.charAt(kEnd2) == ' ' || s2.charAt(kEnd2) == '\t')) {
            end2--;
            kEnd2--;
         }
         while (kEnd1 >= 0 && kEnd2 >= 0 && s1.charAt(kEnd1) == s2.charAt(kEnd2)){
            end1--;
            end2--;
            kEnd1--;
            kEnd2--;
         }
         ta1.getHighlighter().addHighlight(start1, end1, this.changeHighlighter);
         ta2.getHighlighter().addHighlight(start2, end2, this.changeHighlighter);
      }
      catch(BadLocationException ble){
         log.error("Cannot highligh difference!");
      }
   } 
    
   /**
    * Marks everything from the start of the first line to the end of the last line, including its
    * line break when it has one.
    */
   void highlightInsertion(int line1, int line2, JTextArea ta){
      try{
         int start = ta.getLineStartOffset(line1);
         int end = ta.getLineEndOffset(line2);
         ta.getHighlighter().addHighlight(start, end, this.insertionHighlighter);
      }
      catch(BadLocationException ble){
         log.error("Cannot highligh difference!");
      }
   } 

   /**
    * Each key typed in one of the watched text fields re-checks the button states.
    */
   class  SymKey extends KeyAdapter {
      public void keyTyped(KeyEvent event){
         checkMenuItemsForEnablement(event);
      }
   }

   /**
    * Each kind of document change gets the same handling; the text is only recorded while a case
    * is selected.
    */
   class  ExpectedOutputDocumentListener implements DocumentListener {
      void updateExpectedOutputTextAreaBefore() {
         if (CorpusProcessor.this.caseList.getSelectedIndex() != -1) {
            CorpusProcessor.this.strExpectedOutAreaTextBefore.insert(0, CorpusProcessor.this.expectedOutputArea.getText());
         }
      }
      
      public void changedUpdate(DocumentEvent event) {
         updateExpectedOutputTextAreaBefore();
         }
      public void insertUpdate(DocumentEvent event) {
         updateExpectedOutputTextAreaBefore();
         }
      public void removeUpdate(DocumentEvent event) {
         updateExpectedOutputTextAreaBefore();
         }
      }
    
   /**
    * Collapses an AWT text component's selection to position 0; a null component is ignored.
    */
   private void deselectText(TextComponent textComponent){
        if (textComponent == null){
            return;
        }
        textComponent.setSelectionStart(0);
        textComponent.setSelectionEnd(0);
    }

   /**
    * Typing in the input, expected output or functional point field enables Save and Set expected
    * once that field's text is non-empty. Nothing is disabled here.
    */
   private void checkMenuItemsForEnablement(KeyEvent event){
      //check to see if any items should be enabled
      Component component = event.getComponent();
      if(this.textComponents.contains(component)){
         JTextComponent textComponent = (JTextComponent)component;
         if((component == this.inputField)
               || (component == this.expectedOutputArea)
               || (component == this.functionalPoint)){
            if(textComponent.getText().length() > 0){
               saveSampleButton.setEnabled(true);
               updateExpectedOutput.setEnabled(true);
            }
         }  
      }
   }
    
   /**
    * Required by ClipboardOwner; losing clipboard ownership needs no action in this frame.
    */
   public void lostOwnership(Clipboard clipboard, Transferable contents)
      {
      }   
   }
