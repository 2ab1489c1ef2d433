/*
 * Provides the Swing frame for building, saving and running a network test suite, where each table
 * row pairs an opal file with an smp file plus a result column. A NetworkTestSuite object loaded
 * from an .nts file owns two parallel vectors (opal files and corpus files) that the add, delete
 * and duplicate handlers edit in step with the rows of TestSetTableModel, so row i in the table
 * matches index i in both vectors. The enabled state of saveMenuItem serves as the unsaved-changes
 * flag, and the enabled states of the two add buttons record whether the last row is still half
 * filled; both save paths refuse to write while a row is half filled. Runs start and stop through
 * an NtsProcessorThread, recent-file menus are rebuilt when the observed RecentFileList objects
 * notify update, and menu choices switch to other applications through IDE.instance.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.ide.RecentFileList;
import com.miretra.utils.gui.AboutDialog;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.GenericInformationalMessageDialog;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Description: Base class for the NTS GUI
 *
 */
public class NetworkTestSuiteGUIBase extends JFrame implements Observer
{
	
		/**
		 * All visible text, dialog titles and button labels come from these three bundles, so a
		 * key missing from a bundle makes getString throw while the frame is being built.
		 */
		public static final ResourceBundle ntsResources =    ResourceBundle.getBundle("com.miretra.resources.NTSProcessorResourceBundle");
		public static final ResourceBundle ideResources =    ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");
		public static final ResourceBundle cpResources =    ResourceBundle.getBundle("com.miretra.resources.CorpusProcessorResourceBundle");

		/**
		 * Replaced by every call to loadAndDisplayNtsFile; its opal and corpus vectors are edited
		 * in place by the add, delete and duplicate handlers and must stay index-aligned with the
		 * table rows.
		 */
		public NetworkTestSuite  networkTestSuite = null;

		/**
		 * Null is read by processSetButton_actionPerformed as "no run in progress": a press then
		 * starts a new thread, otherwise it asks the current one to stop.
		 */
		public NtsProcessorThread  ntsProcessor = null;
		public Hashtable   timeTextFields  = new Hashtable();

    /**
     * Shared by every instance of the frame, since the field is static.
     */
    public static LogManager log = new LogManager(NetworkTestSuiteGUI.class);

    final static Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    //
    // Main menu bar
    //

    JMenuBar menuBar = new JMenuBar();

    //
    // Main menu components
    //

    JMenu fileMenu = new JMenu();
    /**
     * File menu entries; openNTSMenuItem and openLOGMenuItem only forward to the matching Browse
     * button handlers.
     */
    JMenuItem openNTSMenuItem = new JMenuItem();
    JMenu applicationsMenu = new JMenu();
    JMenu corpusManagementSuiteMenu = new JMenu();
    JMenuItem scenarioBuilderMenuItem = new JMenuItem();
    JMenuItem dataCollectorMenuItem = new JMenuItem();
    JMenuItem corpusManagerMenuItem = new JMenuItem();
    JMenuItem ANDEMenuItem = new JMenuItem();
    JMenu ANTEMenu = new JMenu();
    JMenuItem networkTesterMenuItem = new JMenuItem();
    /**
     * Disabled in init because it would reopen this same frame.
     */
    JMenuItem networkTestsuiteMenuItem = new JMenuItem();
    JMenu helpMenu = new JMenu();
    JMenuItem ANDEGuideMenuItem = new JMenuItem();
    JMenuItem aboutMenuItem = new JMenuItem();
    JMenuItem openLOGMenuItem = new JMenuItem();
    JMenuItem exitMenuItem = new JMenuItem();

    /**
     * Doubles as the start and stop control; its label changes to the stop text while a run is
     * being started.
     */
    public JButton processSetButton = new JButton();
    JButton testOneButton = new JButton();
    JPanel statusPanel = new JPanel();
    JLabel statusHeader = new JLabel();
    public JTextField statusLabel = new JTextField();

		JMenuItem TestsuiteMenuItem = new JMenuItem();

    //Panels
    JPanel filePanel = new JPanel();
    JPanel ntsPanel = new JPanel();
		
		//scrollpanes
		JScrollPane tableScrollPane = new JScrollPane();
		JTextArea inputTextArea = new JTextArea();

    JLabel inputLabel = new JLabel();
    // JCheckBoxes
    JCheckBox failCheckBox = new JCheckBox();


		JPanel controlPanel = new JPanel();
		JPanel topPanel = new JPanel();

		JPanel timesPanel = new JPanel();
		JScrollPane timesScrollPane = new JScrollPane();
		JScrollPane inputScrollPane = new JScrollPane();
		public JProgressBar statusProgressBar = new JProgressBar();

    JMenu recentNtsMenu = new JMenu();
    JMenu recentLogMenu = new JMenu();
    /**
     * Five fixed menu slots per list; populateRecentNtsMenu and populateRecentLogMenu index these
     * arrays by list position, so each recent list must hold at most five names.
     */
    JMenuItem[] recentNtsMenuItems = new JMenuItem[5];
    JMenuItem[] recentLogMenuItems = new JMenuItem[5];
    /**
     * Stay null until setRecentNTSs or setRecentLOGs is called; only some handlers check for null
     * before adding a name.
     */
    RecentFileList recentNTSs = null;
    RecentFileList recentLOGs = null;
		JLabel prefixLabel = new JLabel();
		public JTextField prefixTextField = new JTextField();
		/**
		 * Must be declared before testSetTable because field initializers run in textual order and
		 * the TestSetTable constructor calls setModel(tableModel); swapping them would pass a null
		 * model.
		 */
		public TestSetTableModel tableModel = new TestSetTableModel();
		public TestSetTable testSetTable = new TestSetTable();
		JPanel ntsControl = new JPanel();
		/**
		 * Enabled flags of the two add buttons record row state: a button is disabled while the
		 * last row has its slot filled and the other slot empty, and the save handlers require
		 * both to be enabled.
		 */
		public JButton addOpalButton = new JButton();
		public JButton addSmpButton = new JButton();
    public JButton deleteButton = new JButton();
    public JButton saveAsButton = new JButton();
    JMenuItem newMenuItem = new JMenuItem();
    JMenuItem saveMenuItem = new JMenuItem();
    JMenuItem saveAsMenuItem = new JMenuItem();

		//
    //file panel
    //
    JLabel logLabel = new JLabel();
    /**
     * Read through getLogFileName, which falls back to the default log name when this field is
     * empty.
     */
    public JTextField logFilename = new JTextField("");
    JButton logBrowse = new JButton();

		JLabel ntsLabel = new JLabel();
    /**
     * Not editable by the user; its text is set by the browse, recent and save handlers and is the
     * target path of the Save menu item.
     */
    public JTextField ntsFilename = new JTextField("");
    JButton ntsBrowse = new JButton();

    /**
     * Concatenated directly onto RunParameters.getWorkingDirectory() with no separator added, so
     * that value needs its trailing separator for the log to land inside the directory.
     */
    public static final String DEFAULT_LOG_FILE_NAME = "nts.log";

    //
    // construction
    //

    public NetworkTestSuiteGUIBase()
    {
        // Builds the frame first, then loads an empty suite with empty names so networkTestSuite
        // is non-null before any button can be pressed; if that load throws, an error dialog is
        // shown and networkTestSuite stays null.
        try
        {
            init(); //routine to set up all the Panels and menus in the main frame
			 // At this point both name fields are empty, so the log argument resolves to the
			 // working directory plus nts.log.
			 loadAndDisplayNtsFile(ntsFilename.getText(), getLogFileName(), prefixTextField.getText());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		}


		/**
	 * Do a clean up on the NTS GUI, clear all the file names and clean the table
	 */
	public void newNTS(){
		// Clearing the log field makes the reload below fall back to the default log name, and the
		// empty NTS name gives a fresh, empty NetworkTestSuite.
		ntsFilename.setText("");
		logFilename.setText("");
		prefixTextField.setText("");
		tableModel.clear();
		repaint();
		 // Reloading also re-enables the add buttons and resets the save flag, so the frame ends
		 // in the same state as right after construction.
		 loadAndDisplayNtsFile(ntsFilename.getText(), getLogFileName(), prefixTextField.getText());

	}


	/**
	 * Set the current NTS file name
	 * @param fileName name of NTS file
	 */
	public void setNTSFileName(String fileName){
			ntsFilename.setText(fileName);
	}

	/**
	 * Return the NTS filename
	 */
	public String getNTSFileName(){
		return ntsFilename.getText();
	}

	/**
	 * Set the name of the output log file
	 * @param fileName name of log file
	 */
	public void setLogFileName(String fileName){
			logFilename.setText(fileName);
	}

	/**
	 * Get the name of the output log file
	 * @return name of the log file
	 */
	public String getLogFileName(){
		// Example: with an empty field and a working directory of /work/ the result is
		// /work/nts.log; any non-empty text is returned unchanged.
		String name = logFilename.getText();
		if (name.length() == 0){
			name = RunParameters.getWorkingDirectory() + DEFAULT_LOG_FILE_NAME;;
		}
		return name;
	}

    //
    // initialize
    //

    private void init()
    {
        // init layout
        pack();
        // The size set here is the one used for centering at the end of init, so the
        // setLocation(20,20) below is overridden by that later call.
        getContentPane().setLayout(new BorderLayout(0, 0));
        setSize(new Dimension(480, 620));
        setVisible(false);
		setLocation(20,20);

        // set frame properties
        setFont(DEFAULT_FONT);
		setTitle(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));

        // the menu
        setJMenuBar(menuBar);

        // init main menu
        fileMenu.setText(ideResources.getString("IDE_FILE_MENU_TITLE"));
        fileMenu.setFont(DEFAULT_FONT);
        // Each menu item forwards to a named handler method so the same logic is shared with the
        // matching buttons.
        openNTSMenuItem.setText(ntsResources.getString("NTS_OPEN_NTS"));
        openNTSMenuItem.setFont(DEFAULT_FONT);
        openNTSMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    openNTSMenuItem_actionPerformed(e);
                }
            }
									 );

		saveMenuItem.setText(ntsResources.getString("NTS_SAVE"));
        saveMenuItem.setFont(DEFAULT_FONT);
		// Save, Save As and New start disabled; loadAndDisplayNtsFile enables Save As and New,
		// while Save is enabled only by edits or removed duplicates once a file name is known.
		saveMenuItem.setEnabled(false);
		saveMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    saveMenuItem_actionPerformed(e);
				}
            }
									 );
		saveAsMenuItem.setText(ntsResources.getString("NTS_SAVE_AS"));
        saveAsMenuItem.setFont(DEFAULT_FONT);
		saveAsMenuItem.setEnabled(false);
		saveAsMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    saveAsMenuItem_actionPerformed(e);
				}
            }
									 );
		newMenuItem.setText(ntsResources.getString("NTS_NEW"));
        newMenuItem.setFont(DEFAULT_FONT);
		newMenuItem.setEnabled(false);
		newMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    newMenuItem_actionPerformed(e);
				}
            }
									 );

        // These submenus are filled later by populateRecentNtsMenu and populateRecentLogMenu once
        // the recent lists are supplied.
        recentNtsMenu.setText(ntsResources.getString("NTS_RECENT_NTS"));
        recentNtsMenu.setFont(DEFAULT_FONT);
        recentLogMenu.setText(ntsResources.getString("NTS_RECENT_LOG"));
        recentLogMenu.setFont(DEFAULT_FONT);

		// Set up the recent menu item holders
        OpenRecentFileAction openRecentFile = new OpenRecentFileAction();
        // Every slot of both arrays shares one OpenRecentFileAction, which finds the clicked slot
        // by object identity and uses its array index as the position in the recent list.
        for (int i = recentNtsMenuItems.length-1; i >= 0; --i) {
            recentNtsMenuItems[i] = new JMenuItem();
            recentNtsMenuItems[i].addActionListener(openRecentFile);
        }
        for (int i = recentLogMenuItems.length-1; i >= 0; --i) {
            recentLogMenuItems[i] = new JMenuItem();
            recentLogMenuItems[i].addActionListener(openRecentFile);
        }

        applicationsMenu.setText(ideResources.getString("IDE_APPLICATIONS_MENU"));
        applicationsMenu.setFont(DEFAULT_FONT);
        corpusManagementSuiteMenu.setText(ideResources.getString("IDE_CORPUS_MANAGEMENT_SUITE_MENU"));
        corpusManagementSuiteMenu.setFont(DEFAULT_FONT);
        scenarioBuilderMenuItem.setText(ideResources.getString("IDE_SCENARIO_BUILDER_MENU"));
        scenarioBuilderMenuItem.setFont(DEFAULT_FONT);
        corpusManagementSuiteMenu.add(scenarioBuilderMenuItem);
        dataCollectorMenuItem.setText(ideResources.getString("IDE_DATA_COLLECTOR_MENU"));
        dataCollectorMenuItem.setFont(DEFAULT_FONT);
        corpusManagementSuiteMenu.add(dataCollectorMenuItem);
        corpusManagerMenuItem.setText(ideResources.getString("IDE_CORPUS_MANAGER_MENU"));
        corpusManagerMenuItem.setFont(DEFAULT_FONT);
        corpusManagementSuiteMenu.add(corpusManagerMenuItem);
        ANDEMenuItem.setText(ideResources.getString("IDE_NETWORK_MANAGER_MENU"));
        ANDEMenuItem.setFont(DEFAULT_FONT);
        applicationsMenu.add(ANDEMenuItem);
        ANTEMenu.setText(ideResources.getString("IDE_NETWORK_TEST_MENU"));
        ANTEMenu.setFont(DEFAULT_FONT);
        networkTesterMenuItem.setText(ideResources.getString("IDE_NETWORK_TESTER_MENU"));
        networkTesterMenuItem.setFont(DEFAULT_FONT);
        ANTEMenu.add(networkTesterMenuItem);
        networkTestsuiteMenuItem.setText(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));
        networkTestsuiteMenuItem.setFont(DEFAULT_FONT);
		networkTestsuiteMenuItem.setEnabled(false);
        ANTEMenu.add(networkTestsuiteMenuItem);
        applicationsMenu.add(ANTEMenu);

        // One listener serves all application items and passes the clicked item to
        // applicationSwitch.
        OpenApplicationAction openApplication = new OpenApplicationAction();
        scenarioBuilderMenuItem.addActionListener(openApplication);
        dataCollectorMenuItem.addActionListener(openApplication);
        corpusManagerMenuItem.addActionListener(openApplication);
        networkTesterMenuItem.addActionListener(openApplication);
        networkTestsuiteMenuItem.addActionListener(openApplication);
        ANDEMenuItem.addActionListener(openApplication);
		helpMenu.setText(ideResources.getString("IDE_HELP_MENU"));
        helpMenu.setFont(DEFAULT_FONT);
        ANDEGuideMenuItem.setText(ideResources.getString("IDE_ANDE_GUIDE_MENU"));
        ANDEGuideMenuItem.setFont(DEFAULT_FONT);
		ANDEGuideMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ANDGuideMenuItem_ActionPerformed(e);
				}
            }
					       );
        helpMenu.add(ANDEGuideMenuItem);
        helpMenu.addSeparator();
        aboutMenuItem.setText(ideResources.getString("IDE_ABOUT_MENU"));
        aboutMenuItem.setFont(DEFAULT_FONT);
        aboutMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    aboutMenuItem_actionPerformed(e);
                }
            }
									);

		openLOGMenuItem.setText(ntsResources.getString("NTS_OPEN_LOG"));
        openLOGMenuItem.setFont(DEFAULT_FONT);
		openLOGMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
					openLOGMenuItem_actionPerformed(e);
                }
            }
					     );
        exitMenuItem.setText(ntsResources.getString("NTS_CLOSE_NTS_PROCESSOR"));
        exitMenuItem.setFont(DEFAULT_FONT);
        exitMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Routes Exit through the same closing routine as the window close button, so
                    // the unsaved-changes prompt applies to both.
                    NTSProcessor_WindowClosing(null);
                }
            }
												);


        // add menu
        menuBar.add(fileMenu);
        menuBar.add(applicationsMenu);
        menuBar.add(helpMenu);
        fileMenu.add(openNTSMenuItem);
		fileMenu.add(openLOGMenuItem);
        fileMenu.addSeparator();
		fileMenu.add(saveMenuItem);
		fileMenu.add(saveAsMenuItem);
		fileMenu.addSeparator();
        fileMenu.add(newMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(recentNtsMenu);
        fileMenu.add(recentLogMenu);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);

        helpMenu.add(aboutMenuItem);

        // The content pane now holds three areas: controlPanel in the north, ntsPanel with the
        // table in the center and actionPanel with the file fields and status bar in the south.
        getContentPane().setLayout(new BorderLayout());

        testOneButton.setText("Open In Test One");
		testOneButton.addActionListener(new ActionListener()
					   {
							   public void actionPerformed(ActionEvent e) {
								 testOneButton_actionPerformed(e); }
					   });

        // A single handler serves both the start and stop roles, choosing between them by whether
        // ntsProcessor is null.
        processSetButton.setText(cpResources.getString("CP_PROCESS_CASES"));
        processSetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    processSetButton_actionPerformed(e);
                }
            }
										   );

        statusHeader.setBorder(BorderFactory.createLoweredBevelBorder());
        statusHeader.setPreferredSize(new Dimension(80, 21));
        statusHeader.setHorizontalAlignment(SwingConstants.LEFT);
        statusHeader.setHorizontalTextPosition(SwingConstants.CENTER);
        statusHeader.setText(cpResources.getString("CP_STATUS"));
        statusPanel.setLayout(new BorderLayout());
        // The status field is read-only; code elsewhere writes progress text into it through the
        // public statusLabel field.
        statusLabel.setBackground(new Color(204, 204, 204));
        statusLabel.setForeground(new Color(102, 102, 153));
        statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        statusLabel.setPreferredSize(new Dimension(150, 21));
        statusLabel.setEditable(false);
        statusLabel.setText(cpResources.getString("CP_READY"));
        TestsuiteMenuItem.setEnabled(false);
        TestsuiteMenuItem.setText(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));

        //Panels
		filePanel.setLayout(new GridBagLayout());
		ntsPanel.setPreferredSize(new Dimension(380, 260));

		ntsPanel.setLayout(new BorderLayout());
		tableScrollPane.setPreferredSize(new Dimension(360, 280));
		// The table is placed in the scroll pane viewport so its header and rows scroll together.
		tableScrollPane.getViewport().setView(testSetTable);


        statusProgressBar.setBorder(BorderFactory.createLoweredBevelBorder());
		statusProgressBar.setBorderPainted(false);
        statusProgressBar.setPreferredSize(new Dimension(200, 21));

		// Buttons flow left to right in add order: add opal, add smp, delete, save as.
		ntsControl.setPreferredSize(new Dimension(320, 120));
		ntsControl.setLayout(new FlowLayout());
		addOpalButton.setPreferredSize(new Dimension(140, 30));
		addOpalButton.setText(ntsResources.getString("NTS_ADD_OPAL"));
		addOpalButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
		                   addOpalButton_actionPerformed(e);
                }
            }
				     );
		addSmpButton.setPreferredSize(new Dimension(140, 30));
		addSmpButton.setText(ntsResources.getString("NTS_ADD_SMP"));
		addSmpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
		                   addSmpButton_actionPerformed(e);
                }
            }
				     );

		// Delete and Save As stay disabled until a suite has been loaded.
		deleteButton.setEnabled(false);
		deleteButton.setPreferredSize(new Dimension(140, 30));
		deleteButton.setText(ntsResources.getString("NTS_DELETE"));
		deleteButton.addActionListener(new ActionListener()
					  {
							  public void actionPerformed(ActionEvent e)
							  {
								deleteButton_actionPerformed(e);
							  }
					  });

		saveAsButton.setEnabled(false);
		saveAsButton.setPreferredSize(new Dimension(140, 30));
		saveAsButton.setText(ntsResources.getString("NTS_SAVE_AS"));
		saveAsButton.addActionListener(new ActionListener()
					  {
							  public void actionPerformed(ActionEvent e)
							  {
								saveAsButton_actionPerformed(e);
							  }
					  });


		prefixLabel.setPreferredSize(new Dimension(80, 21));
		prefixLabel.setText(ntsResources.getString("NTS_PATH_PREFIX"));
		prefixLabel.setHorizontalAlignment(SwingConstants.CENTER);
		prefixTextField.setPreferredSize(new Dimension(70, 21));
		prefixTextField.setMinimumSize(new Dimension(50, 21));
		prefixTextField.setText("");

		ntsLabel.setPreferredSize(new Dimension(60, 21));
		ntsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ntsLabel.setText(ntsResources.getString("NTS_NTS_FILE"));

		ntsFilename.setPreferredSize(new Dimension(330, 18));
		ntsFilename.setMinimumSize(new Dimension(200, 18));
		// The path can only change through the browse, recent and save handlers; the action
		// listener below handles an action event fired by this field.
		ntsFilename.setEditable(false);
        ntsFilename.addActionListener(new ActionListener()
					   {
							public void actionPerformed(ActionEvent e)
							{
							 ntsFilename_actionPerformed(e);
							}
					   });
		ntsBrowse.setText(ntsResources.getString("NTS_BROWSE"));
		ntsBrowse.addActionListener(new ActionListener()
					   {
							public void actionPerformed(ActionEvent e)
							{
							 ntsBrowse_actionPerformed(e);
							}
					   });
		ntsBrowse.setFont(new Font("Dialog", Font.PLAIN, 11));

		logLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logLabel.setPreferredSize(new Dimension(60, 21));
		logLabel.setText(ntsResources.getString("NTS_LOG_FILE"));
		logFilename.setPreferredSize(new Dimension(330, 18));
		logFilename.setMinimumSize(new Dimension(200, 18));
		logBrowse.setText(ntsResources.getString("NTS_BROWSE"));
		logBrowse.addActionListener(new ActionListener()
					{
							public void actionPerformed(ActionEvent e) {
									logBrowse_actionPerformed(e);
							}
					});
		logBrowse.setFont(new Font("Dialog", Font.PLAIN, 11));
		inputScrollPane.setMinimumSize(new Dimension(100, 70));
		inputScrollPane.setPreferredSize(new Dimension(300, 90));
		// filePanel is a three-row grid: path prefix on row 0, NTS file on row 1 and log file on
		// row 2, with the text fields spanning columns 1 to 4 and taking all extra width.
		filePanel.add(prefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		filePanel.add(prefixTextField, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		filePanel.add(ntsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		filePanel.add(ntsFilename, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		filePanel.add(ntsBrowse, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		filePanel.add(logLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		filePanel.add(logFilename, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		filePanel.add(logBrowse, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));

		getContentPane().add(ntsPanel, BorderLayout.CENTER);

		ntsPanel.add(tableScrollPane, BorderLayout.CENTER);

		ntsPanel.add(ntsControl, BorderLayout.SOUTH);
		ntsControl.add(addOpalButton, null);
		ntsControl.add(addSmpButton, null);
		ntsControl.add(deleteButton, null);
		ntsControl.add(saveAsButton, null);


        // controlPanel keeps the default JPanel layout, a FlowLayout, which does not use these
        // GridBagConstraints, so the two buttons are simply laid out in add order.
        controlPanel.add(processSetButton,
			     new GridBagConstraints(0,0,1,2,0D,0D,
			   		     GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(5,5,5,5),0,0)
			     );
		controlPanel.add(testOneButton,
			     new GridBagConstraints(0,1,1,2,0D,0D,
			   		     GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(5,5,5,5),0,0)
			     );
        statusPanel.add(statusHeader, BorderLayout.WEST);
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        statusPanel.add(statusProgressBar, BorderLayout.EAST);
		getContentPane().add(controlPanel, BorderLayout.NORTH);


		//add the file and status panels at the bottom
		JPanel actionPanel = new JPanel(new GridBagLayout());
		// actionPanel stacks the file fields above the status bar; only the file panel gets
		// vertical weight.
		actionPanel.add(filePanel,
			     new GridBagConstraints(0,0,1,1,1D,1D,
			   		     GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(5,10,5,10),0,0)
			     );
		actionPanel.add(statusPanel,
			     new GridBagConstraints(0,1,1,1,1D,0D,
			   		     GridBagConstraints.SOUTHWEST,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(5,10,5,10),0,0)
					);
		getContentPane().add(actionPanel, BorderLayout.SOUTH);

        // set icon
        GUIUtil.initFrameIcon(this, cpResources.getString("CP_ICON_LOCATION"));

        // set the frame location
        Dimension screenSize = this.getToolkit().getScreenSize();
        // Centers the frame on screen; example: a 1920 by 1080 screen and a 480 by 620 frame give
        // a location of (720, 230).
        Rectangle frameBounds = this.getBounds();
        this.setLocation((screenSize.width - frameBounds.width) / 2,
                         (screenSize.height - frameBounds.height) / 2);
    }

    //
    // frame's events
    //

    protected void processWindowEvent(WindowEvent e)
    {
        // The closing routine runs before the default handling so the save prompt appears before
        // the window goes away.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            NTSProcessor_WindowClosing(null);
        super.processWindowEvent(e);
    }
		/**
		 * Offers to save when changes are pending, then hides this frame and tells the IDE it is
		 * hidden; as shown it returns true on every path.
		 */
		public boolean NTSProcessor_WindowClosing(WindowEvent event)
		{
			// Short-circuit order matters: the yes/no dialog is opened only when saveMenuItem is
			// enabled, meaning there are unsaved edits to a named file.
			if(saveMenuItem.isEnabled() &&
			   openYesNoDialog(ntsResources.getString("NTS_FILE_SAVE_PROMPT")).firstButtonPressed())
				saveAsButton_actionPerformed(null);
			setVisible(false);
			IDE.instance.hideNTSProcessor ();
			IDE.instance.statusCheck ();
			return true;

		}

	//
	// user processing
	//


    public void processSetButton_actionPerformed(ActionEvent e)
    {
		// Starting a run: the log must be set first so a failure to open it shows an error and
		// returns before the button label, prefix or header change.
		if(ntsProcessor == null)
		{
            try
            {
            	networkTestSuite.setLog(getLogFileName());
            }
            catch(IOException ex)
            {
                openErrorDialog(ex.getMessage());
                return;
            }
			processSetButton.setText(cpResources.getString("CP_STOP"));
			networkTestSuite.setPathPrefix(prefixTextField.getText());
			// The header is written to the log just opened, naming the NTS file before any case
			// runs.
			networkTestSuite.logHeader(ntsFilename.getText());
			ntsProcessor = new NtsProcessorThread(this);
			ntsProcessor.startProcessing();
		}
		else
        {
			// While a run exists, a second press only asks the thread to stop; a new run can start
			// once ntsProcessor is null again.
			ntsProcessor.stopProcessing();
        }
    }

		// Launch a test one instance with any selected case
		void testOneButton_actionPerformed(ActionEvent e)
		{
			// The selected row is checked against both -1 and the model size; the vectors may be
			// shorter than the table, in which case the missing side is passed as null.
			int row = testSetTable.getSelectedRow();
			if((row != -1) && (row < tableModel.getRowCount())) {
					Vector opalFiles = networkTestSuite.getOpalFiles();
					Vector smpFiles = networkTestSuite.getCorpusFiles();
					String opalFileToLoad = null;
					String smpFileToLoad = null;
					if (opalFiles.size() > row) {
							opalFileToLoad = (String) opalFiles.get(row);
					}
					if (smpFiles.size() > row) {
							smpFileToLoad = (String) smpFiles.get(row);
					}
					IDE.instance.activateNetworkTester (opalFileToLoad, smpFileToLoad);
					// This frame hides after handing the pair over to the network tester.
					setVisible(false);
			}
			else {
					openErrorDialog("No opal/smp files selected!");
			}
		}

// Select/launch a new nts file
void ntsBrowse_actionPerformed(ActionEvent e) {
		// If there are unsaved edits and the user answers yes, the current suite is saved and no
		// new file is chosen on this click; answering no or having no edits goes straight to the
		// chooser.
		if(saveMenuItem.isEnabled() &&
		   openYesNoDialog(ntsResources.getString("NTS_FILE_SAVE_PROMPT")).firstButtonPressed())
			saveAsButton_actionPerformed(null);
		else {
				File ntsPath = chooseFile("nts", ntsResources.getString("NTS_SELECT_NTS_FILE"));
				if (ntsPath != null) {
						String fileName = ntsPath.getPath();
						setNTSFileName(fileName);
						// The new file is loaded with the current log name and prefix, which
						// replaces networkTestSuite and rebuilds the table.
						loadAndDisplayNtsFile(fileName, getLogFileName(),prefixTextField.getText());
						if (null != recentNTSs) {
								recentNTSs.add(fileName);
						}
						recentNtsMenu.setEnabled(true);
						// The chosen file's folder becomes the start folder for every later
						// chooser.
						RunParameters.setWorkingDirectory (ntsPath.getParent());
				}
		}

    }

		/**
	 * Create a new NetworkTestSuite instance that loads an nts file
	 * and populate the table with its entries
	 * @param ntsFileToLoad file name of NTS file
	 * @param log file name of log file
	 * @param prefix file path prefix
	 */
		public void loadAndDisplayNtsFile(String ntsFileToLoad, String log, String prefix) {
		// The save flag is reset first; if constructing the suite throws, the method returns with
		// the previous suite and table left as they were.
		saveMenuItem.setEnabled(false);
		try {
			networkTestSuite = new NetworkTestSuite(ntsFileToLoad, log, prefix,false);
		} catch (Exception ex) {
			openErrorDialog(ntsResources.getString("NTS_TESTSUITE_IO"));
			return;
        }
        // Non-fatal problems collected while loading are shown in one dialog before the table is
        // filled.
        showAllExceptions(networkTestSuite.getLoadExceptions(),ntsResources.getString("NTS_LOAD_ERRORS"));
        tableModel.clear();
        addOpalButton.setEnabled(true);
        addSmpButton.setEnabled(true);
		Vector opalFiles = networkTestSuite.getOpalFiles();
		Vector smpFiles = networkTestSuite.getCorpusFiles();
		//sweep the two list to remove duplication entries
		boolean duplicationFound = false;
		// Removes every later repeat of an identical opal and smp pair, keeping the first one; j
		// is stepped back because removal shifts the next entry into index j. Example: rows (A,X),
		// (B,Y), (A,X) leave (A,X), (B,Y). The smp vector must be at least as long as the opal
		// vector for the get calls to succeed.
		for(int i = 0; i < opalFiles.size(); i++) {
			for(int j = i + 1; j < opalFiles.size(); j++) {
				if(opalFiles.get(i).equals(opalFiles.get(j)) && smpFiles.get(i).equals(smpFiles.get(j))) {
					opalFiles.remove(j);
			    	smpFiles.remove(j);
				    j--;
			    	duplicationFound = true;
				}
			}
		}

		// Each row holds the full opal path, the full smp path and an empty result column; the
		// table shows shortened names through getValueAt.
		for (int row = 0; row < opalFiles.size(); row++) {
			Vector newList = new Vector(3);
			String opalFileName = (String)opalFiles.get(row);
			String smpFileName = (String)smpFiles.get(row);
			newList.add(opalFileName);
			newList.add(smpFileName);
			newList.add("");
			tableModel.addNetwork(newList);
		}
		// Highlight the first row
		if(tableModel.getRowCount() > 0 ) {
			testSetTable.setRowSelectionInterval(0,0);
		}
		//notice user about duplication and prompt for saving
		if(duplicationFound) {
			openErrorDialog(ntsResources.getString("NTS_DUPLICATE_REMOVED"));
			// Save is enabled only when there is a file name to write to; an unnamed suite can
			// only be written through Save As.
			if(ntsFilename.getText().length() > 0)
				saveMenuItem.setEnabled(true);
		}
		// Delete, Save As and New become usable after any successful load, including the empty one
		// made at construction.
		deleteButton.setEnabled(true);
		saveAsButton.setEnabled(true);
		saveAsMenuItem.setEnabled(true);
		newMenuItem.setEnabled(true);
	}

	public String getShortName(String aPath) {
		String name;
		// Needs a separator and a period after it; otherwise the whole path is returned. Example with
		// "/" as separator: "/nets/shop.opal" gives "shop".
		int lastSeparatorIndex = aPath.lastIndexOf(File.separator);
		int lastPeriodIndex = aPath.lastIndexOf(".");
		if ((lastSeparatorIndex != -1) && (lastPeriodIndex > lastSeparatorIndex)) {
				name = aPath.substring(lastSeparatorIndex +1, lastPeriodIndex);
		} else {
				name = aPath;
		}
		return name;
	}

/**
 * Changing the log file does not touch the suite, so unlike the NTS browse there is no
 * unsaved-changes prompt.
 */
void logBrowse_actionPerformed(ActionEvent e) {
		File logPath = chooseFile("log", ntsResources.getString("NTS_SELECT_LOG_FILE"));
		if (logPath != null) {
				String fileName = logPath.getPath();
				logFilename.setText(fileName);
				if (null != recentLOGs) {
						recentLOGs.add(fileName);
				}
				recentLogMenu.setEnabled(true);
				RunParameters.setWorkingDirectory (logPath.getParent());
        	}
    }


    /**
     * Observer callback: the argument is matched by identity against the two recent lists to
     * rebuild only the affected menu.
     */
    public void update(Observable obs, Object obj)
    {

        if(obs == recentNTSs)
            populateRecentNtsMenu();
        else if (obs == recentLOGs)
			populateRecentLogMenu();
    }


    //
    // private  helpers
    //

    public boolean forceClose()
    {
		// Lets callers close this frame through the same prompt-and-hide path as the window
		// button.
		return NTSProcessor_WindowClosing(null);
    }

	/**
	 * The IDE is asked to show the chosen application, then this frame hides.
	 */
	private void applicationSwitch(JMenuItem selectedMenuItem)
    {
        if (selectedMenuItem == scenarioBuilderMenuItem) IDE.instance.showScenarioBuilder();
        if (selectedMenuItem == dataCollectorMenuItem) IDE.instance.showDataCollector();
        if (selectedMenuItem == corpusManagerMenuItem) IDE.instance.showCorpusManager();
        else if (selectedMenuItem == ANDEMenuItem) IDE.instance.showNetworkManager();
        else if (selectedMenuItem == networkTesterMenuItem) IDE.instance.showNetworkTester();
		else if (selectedMenuItem == networkTestsuiteMenuItem) IDE.instance.showNTSProcessor();
        setVisible(false);
    }

    //
    // menu events
    //

    void aboutMenuItem_actionPerformed(ActionEvent e)
    {
        // Any exception from creating or showing the about dialog is discarded, leaving the frame
        // as it was.
        try
        {
            AboutDialog dlg = new AboutDialog(this, true);
            dlg.setVisible(true);
        }
        catch (Exception ee)
        {
        }
    }

    void ANDGuideMenuItem_ActionPerformed(ActionEvent event) {
        // The guide's file name comes from the IDE bundle and is opened by the IDE for the current
        // locale.
        IDE.instance.launchDocumentForLocale (ideResources.getString("IDE_ANDE_GUIDE_FILE_NAME"));
    }


	void openNTSMenuItem_actionPerformed(ActionEvent event)
    {
        ntsBrowse_actionPerformed(event);
    }

    void openLOGMenuItem_actionPerformed(ActionEvent event)
    {
        logBrowse_actionPerformed(event);
    }

    //
    // dialogs
    //

    public void openErrorDialog(String errorMessage)
    {
        // Callers go on as soon as this returns, so the message is seen before the following step
        // runs.
        GenericInformationalMessageDialog dlg = new GenericInformationalMessageDialog (this, true);
        dlg.setTitle(ntsResources.getString("NTS_ERROR_TITLE"));
        dlg.setMessageText(errorMessage);
        dlg.setFirstButtonLabel(ntsResources.getString("NTS_OK"));
        dlg.setVisible(true);
    }

	/**
	 * Callers read firstButtonPressed on the returned dialog right away, which relies on
	 * setVisible(true) returning only after the user has answered; the first button is the yes
	 * answer.
	 */
	private GenericInformationalMessageDialog openYesNoDialog(String messageText) {
		GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog (this, "", messageText, true, ntsResources.getString("NTS_YES"), ntsResources.getString("NTS_NO"));
        dialog.setVisible(true);
		return dialog;
	}

    /**
     * Registers this frame as an observer and fills the menu immediately so it matches the list's
     * current contents.
     */
    public void setRecentNTSs(RecentFileList newRecentFiles)
    {
        this.recentNTSs = newRecentFiles;
        newRecentFiles.addObserver(this);
        populateRecentNtsMenu();
    }
    public void setRecentLOGs(RecentFileList newRecentFiles)
    {
        this.recentLOGs = newRecentFiles;
        newRecentFiles.addObserver(this);
        populateRecentLogMenu();
    }



	/**
	 * The index is the slot position set by populateRecentLogMenu, so it points at the same entry
	 * whose label was clicked; the name is re-added through the same add call used for newly
	 * chosen files.
	 */
	void recentLogMenuItem_ActionPerformed(ActionEvent event, int index)
    {
        String filename = (String) recentLOGs.elementAt(index);
		logFilename.setText(filename);
		recentLOGs.add(filename);
		recentLogMenu.setEnabled(true);
        RunParameters.setWorkingDirectory (new File (filename).getParent());
    }

    /**
     * Follows the same unsaved-changes rule as the NTS browse: answering yes saves and skips
     * opening the recent file on this click.
     */
    void  recentNtsMenuItem_ActionPerformed(ActionEvent event, int index)
    {
		if(saveMenuItem.isEnabled() &&
		   openYesNoDialog(ntsResources.getString("NTS_FILE_SAVE_PROMPT")).firstButtonPressed())
			saveAsButton_actionPerformed(null);
		else {
				String filename = (String) recentNTSs.elementAt(index);
				setNTSFileName(filename);
				loadAndDisplayNtsFile(filename, getLogFileName(),prefixTextField.getText());

				recentNTSs.add(filename);
				recentNtsMenu.setEnabled(true);
				RunParameters.setWorkingDirectory (new File (filename).getParent());
		}
    }


	void populateRecentNtsMenu()
    {
        // An empty or missing list only disables the menu; a non-empty list does not re-enable it
        // here, so callers call setEnabled(true) themselves after adding a name.
        if(recentNTSs == null || recentNTSs.size() == 0) {
            recentNtsMenu.setEnabled(false);
		} else {
            for (int i = 0; i < recentNTSs.size(); ++i)
            {
                String filename = makeFilenameLabel((String)recentNTSs.elementAt(i));
                recentNtsMenuItems[i].setText (filename);
                // Adding an item that is already in the menu moves it rather than duplicating it,
                // since a Swing component has one parent, so repeated rebuilds keep one entry per
                // slot.
                recentNtsMenu.add(recentNtsMenuItems[i]);
            }
		}
	}

    void populateRecentLogMenu  ()
    {
        if(recentLOGs == null || recentLOGs.size() == 0) {
            recentLogMenu.setEnabled(false);
		}
		else
        {
            for (int i = 0; i < recentLOGs.size(); ++i)
            {
                String filename = makeFilenameLabel((String)recentLOGs.elementAt(i));
                recentLogMenuItems[i].setText (filename);
                recentLogMenu.add (recentLogMenuItems[i]);
            }
		}
    }
    /**
     * Names shorter than 50 characters are returned whole; longer ones keep the first 3 and last
     * 42 characters around " ... ", so a 60-character path becomes a 50-character label.
     */
    private String makeFilenameLabel (String filename) {
        final int MAX_FILENAME_CHARS = 50;
        if (filename.length() < MAX_FILENAME_CHARS) {
            return filename;
        } else {
                // ie, "Com ... .xml"
                final int FIRST_N_CHARS = 3;
                return filename.substring(0,FIRST_N_CHARS) + " ... " +
                    filename.substring(filename.length() - (MAX_FILENAME_CHARS-FIRST_N_CHARS-5));
        }
    }


	/**
	 * Adds an opal file: if the last row was started by an smp file its empty opal slot is filled
	 * after a duplicate check, otherwise a new row is started and addOpal is disabled until an smp
	 * file completes it. Example: add opal A gives row (A, empty) with addOpal off; adding smp X
	 * then fills that row and turns addOpal back on.
	 */
	void addOpalButton_actionPerformed(ActionEvent event) {
		File aPath = chooseFile("opal", ntsResources.getString("NTS_ADD_OPAL"));
		if (aPath != null) {
				String fileName = aPath.getPath();
				Vector lastNetwork = tableModel.getLastRow();
				// fill the empty Opal slot of the last row, otherwise start a new row
				if ((lastNetwork != null) && (lastNetwork.get(0).equals(""))) {
						if (isDuplicateEntry(fileName, "OPAL")) {
								handleDuplicateEntry("OPAL");
								return;
						} else {
								// The model overload takes row, column, value in that order;
								// column 0 is the opal slot.
								tableModel.setValueAt(tableModel.getRowCount() - 1, 0, fileName);
								addSmpButton.setEnabled(true);
						}
				} else {
						Vector networkRow = new Vector(3);
						networkRow.add(fileName);
						networkRow.add("");
						networkRow.add("");
						tableModel.addNetwork(networkRow);
						addOpalButton.setEnabled(false);
				}
				// The suite vector is appended after the table so the duplicate check above
				// compares only rows that were complete before this file.
				networkTestSuite.getOpalFiles().add(fileName);
				RunParameters.setWorkingDirectory (aPath.getParent());
				// Marks unsaved changes only when a file name exists for Save to use.
				if(ntsFilename.getText().length() > 0)
					saveMenuItem.setEnabled(true);
		}
}

	/**
	 * Mirror of the opal handler: fills the empty smp slot of a row started by an opal file or
	 * starts a new row and disables addSmp until an opal file completes it.
	 */
	void addSmpButton_actionPerformed(ActionEvent event) {
		File newSmp = chooseFile("smp", ntsResources.getString("NTS_ADD_SMP"));
		if (newSmp != null) {
				String fileName = newSmp.getPath();
				Vector lastNetwork = tableModel.getLastRow();
				// fill the empty smp slot of the last row, otherwise start a new row
				if ((lastNetwork != null) && (lastNetwork.get(1).equals(""))) {
						if (isDuplicateEntry(fileName, "SMP")) {
								handleDuplicateEntry("SMP");
								return;
						} else {
								tableModel.setValueAt(tableModel.getRowCount() - 1, 1, fileName);
								addOpalButton.setEnabled(true);
						}
				} else {
						Vector networkRow = new Vector(3);
						networkRow.add("");
						networkRow.add(fileName);
						networkRow.add("");
						tableModel.addNetwork(networkRow);
						addSmpButton.setEnabled(false);
				}
				// Smp files are kept in the suite's corpus vector, index-aligned with the opal
				// vector.
				networkTestSuite.getCorpusFiles().add(fileName);
				RunParameters.setWorkingDirectory (newSmp.getParent());
				if(ntsFilename.getText().length() > 0)
					saveMenuItem.setEnabled(true);
		}
}

	/**
	 * Checks whether the pair formed by the new file and the last file of the other type already
	 * exists as a complete row.
	 */
	private boolean isDuplicateEntry(String fileName,  String fileType) {
		Vector opalFiles = networkTestSuite.getOpalFiles();
		Vector corpusFiles = networkTestSuite.getCorpusFiles();
		// The new file is not yet in its vector, so the shorter length counts only complete rows
		// and skips the half-filled last row. Example: opal [A, B], corpus [X], adding smp X: the
		// pair (B, X) is compared with row 0 (A, X) only and is not a duplicate.
		int rowCount = Math.min(opalFiles.size(), corpusFiles.size());
		String opal = null;
		String smp = null;

		// Any type other than OPAL is treated as SMP; lastElement throws if the other vector is
		// empty.
		if (fileType.equals("OPAL")) {
				opal = fileName;
				smp = (String) corpusFiles.lastElement();
		} else {
				smp = fileName;
				opal = (String) opalFiles.lastElement();
		}

		int row = 0;
		while (row < rowCount) {
				if (opalFiles.get(row).equals(opal) && corpusFiles.get(row).equals(smp)) {
						return true;
				} else {
						row++;
				}
		}
		return false;
	}

	/**
	 * Answering yes reopens the chooser for the same type; answering no drops the half-filled last
	 * row, removing the file that started it from the other vector and the row from the table.
	 */
	private void handleDuplicateEntry(String type) {
		GenericInformationalMessageDialog dialog = openYesNoDialog(ntsResources.getString("NTS_DUPLICATE_PROMPT"));
		if (dialog.firstButtonPressed()) {
				if (type.equals("OPAL"))
						addOpalButton_actionPerformed(null);
				else
						addSmpButton_actionPerformed(null);
		} else {
				Vector files = null;
				if (type.equals("OPAL")) {
						files = networkTestSuite.getCorpusFiles();
						// The other type's button is re-enabled because its pending row is
						// removed; deleteRow also re-enables both buttons when the last row goes.
						addSmpButton.setEnabled(true);
				} else {
						files = networkTestSuite.getOpalFiles();
						addOpalButton.setEnabled(true);
				}
				// Removes the entry that started the half-filled row, keeping the two vectors
				// aligned with the table after the row is deleted.
				files.remove(files.size() - 1);
				tableModel.deleteRow(tableModel.getRowCount() - 1);
		}
	}

	/**
	 * Removes the selected row from the table and, where present, from each suite vector, keeping
	 * indexes aligned even when one vector is shorter.
	 */
	void deleteButton_actionPerformed(ActionEvent event) {
		int row = testSetTable.getSelectedRow();
		if((row != -1) && (row < tableModel.getRowCount())) {
				tableModel.deleteRow(row);
				if(row < networkTestSuite.getOpalFiles().size())
					networkTestSuite.getOpalFiles().remove(row);
				if(row < networkTestSuite.getCorpusFiles().size())
					networkTestSuite.getCorpusFiles().remove(row);
				//decide the suitable row to be selected next
				row = Math.min(row, tableModel.getRowCount() - 1);
				// The next selection is the same index or the new last row; example: deleting row
				// 2 of 3 selects row 1, and deleting the only row leaves -1 and selects nothing.
				if(row != -1)
					testSetTable.setRowSelectionInterval(row,row);
				if (ntsFilename.getText().length() > 0)
					saveMenuItem.setEnabled(true);
		}
	}

	/**
	 * Saving requires both add buttons enabled, meaning no half-filled last row; otherwise a
	 * mismatch message is shown and nothing is written.
	 */
	void saveAsButton_actionPerformed(ActionEvent event) {
		if (addOpalButton.isEnabled() && addSmpButton.isEnabled()) {
				File savePath = chooseFile("nts", ntsResources.getString("NTS_SAVE_AS"));
				if (savePath != null) {
						String fileName = savePath.getPath();
						// The extension is added only when the whole path contains no dot, so
						// /suites/run1 becomes /suites/run1.nts while a dot in any folder name
						// also counts.
						if(fileName.indexOf(".") == -1)
							fileName += ".nts";
						// The writability check can create an empty file at the path before the
						// suite is saved.
						if (!checkFileWritability(fileName, true)) {
								return;
						}
						try {
								networkTestSuite.saveNtsFile(fileName);
						} catch (IOException ex) {
								openErrorDialog(ntsResources.getString("NTS_CAN_NOT_SAVE") + fileName);
								return;
						}
						// The saved path becomes the current NTS name, so later plain Save calls
						// write to it.
						setNTSFileName(fileName);
						recentNTSs.add(fileName);
						recentNtsMenu.setEnabled(true);
						RunParameters.setWorkingDirectory (savePath.getParent());
						// Clearing the save flag marks the suite as having no unsaved changes.
						saveMenuItem.setEnabled(false);
				}
		} else {
				openErrorDialog(ntsResources.getString("NTS_UNMATCH_PROMPT"));
		}
	}

	/**
	 * Reached through the New menu item; unsaved edits get the same yes/no prompt, and answering
	 * yes saves instead of clearing.
	 */
	void newButton_actionPerformed(ActionEvent event) {
		if(saveMenuItem.isEnabled() &&
		   openYesNoDialog(ntsResources.getString("NTS_FILE_SAVE_PROMPT")).firstButtonPressed())
			saveAsButton_actionPerformed(null);
		else {
				newNTS();
				saveMenuItem.setEnabled(false);
		}
	}


	/**
	 * Loads only a non-empty name that ends with .nts and exists on disk; anything else is
	 * ignored.
	 */
	void ntsFilename_actionPerformed(ActionEvent event) {
		if(saveMenuItem.isEnabled() &&
		   openYesNoDialog(ntsResources.getString("NTS_FILE_SAVE_PROMPT")).firstButtonPressed())
			saveAsButton_actionPerformed(null);
		else {
				String filename = ntsFilename.getText();
				if(!filename.equals("") && filename.endsWith(".nts") && (new File(filename)).exists()) {
						loadAndDisplayNtsFile(filename, getLogFileName(), prefixTextField.getText());
						recentNTSs.add(filename);
						recentNtsMenu.setEnabled(true);
						RunParameters.setWorkingDirectory (new File (filename).getParent());
				}
		}
	}

	/**
	 * createNewFile returns true only when it creates a new empty file; an existing file passes if
	 * canWrite is true. An IOException, for example from a missing folder, is reported as an
	 * invalid name.
	 */
	public boolean checkFileWritability (String fileName, boolean showMsg) {
		File fileToSave = new File(fileName);
		try {
				if (fileToSave.createNewFile() || fileToSave.canWrite()) {
						return true;
				} else {
						if (showMsg) {
								openErrorDialog(ntsResources.getString("NTS_FILE_READONLY") + ": " + fileName);
						}
						return false;
				}
		} catch (IOException ex){
				if(showMsg)
					openErrorDialog(ntsResources.getString("NTS_FILE_INVALID") + ": " + fileName);
				return false;
		}
	}

	/**
	 * Same rules as Save As but writes to the current NTS file name without a chooser.
	 */
	void saveMenuItem_actionPerformed(ActionEvent event){
		if (addOpalButton.isEnabled() && addSmpButton.isEnabled()) {
				String fileName = ntsFilename.getText();
				if(fileName.indexOf(".") == -1)
					fileName += ".nts";
				if (!checkFileWritability(fileName, true)) {
						return;
				}
				try {
						networkTestSuite.saveNtsFile(fileName);
				} catch (IOException ex) {
						openErrorDialog(ntsResources.getString("NTS_CAN_NOT_SAVE") + fileName);
						return;
				}
				recentNTSs.add(fileName);
				recentNtsMenu.setEnabled(true);
				RunParameters.setWorkingDirectory (new File(fileName).getParent());
				saveMenuItem.setEnabled(false);
		} else {
				openErrorDialog(ntsResources.getString("NTS_UNMATCH_PROMPT"));
		}
	}

	void saveAsMenuItem_actionPerformed(ActionEvent event){
		saveAsButton_actionPerformed(event);
	}

	void newMenuItem_actionPerformed(ActionEvent event){
		newButton_actionPerformed(event);

	}

	/**
	 * The chooser opens in the working directory, filters by the given extension type and uses an
	 * open dialog even when saving; cancel or close returns null.
	 */
	private File chooseFile(String fileType, String title) {
		JFileChooser aFileChooser = new JFileChooser();
		aFileChooser.setDialogTitle(title);
		aFileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
		aFileChooser.setFileFilter (new BrowseFilter(fileType));
		int result = aFileChooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
				return aFileChooser.getSelectedFile();
		} else {
				return null;
		}
	}

	private void showAllExceptions(Vector exceptions, String title) {
		if (exceptions.size() == 0) {
				return;
		}
		String s = title;
		int index = 1;
		for (int i = 0; i < exceptions.size(); i++) {
				if (exceptions.elementAt(i) instanceof Exception) {
						Exception e = (Exception) exceptions.elementAt(i);
						s += "\r\n" + index + ") " + e.getMessage();
						index++;
				}
		}
		openErrorDialog(s);
	}

	/**
	 * Public pass-throughs that let code outside this class read the row count and drive selection
	 * and the result column without reaching into the table.
	 */
	public int getRowCount(){
		return tableModel.getRowCount();
	}

	public void clearSelection(){
		testSetTable.clearSelection();
	}

	public void setRowSelectionInterval(int i, int j){
		testSetTable.setRowSelectionInterval(i,j);
	}

	public void clearPercentNumbers(){
		tableModel.clearPercentNumbers();
	}
	//
	// main method
	//
    public static void main(String[] args)
    {
		(new NetworkTestSuiteGUIBase()).setVisible(true);
    }
    /**
     * Handle menu item click to open one of the most recently opened files
     *
     */
    class OpenRecentFileAction implements ActionListener {
        /**
         * Checks the NTS slots first, then the log slots, by identity; the index found matches the
         * recent-list position because populate sets slot i from element i.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            int i;
            for (i = recentNtsMenuItems.length-1; i >= 0; --i) {
                if (source == recentNtsMenuItems[i]) {
                    recentNtsMenuItem_ActionPerformed (e, i);
                    return;
                }
            }
            for (i = recentLogMenuItems.length-1; i >= 0; --i) {
                if (source == recentLogMenuItems[i]) {
                    recentLogMenuItem_ActionPerformed (e, i);
                    return;
                }
            }
        }
    }

    /**
     * Forwards only events from the six application menu items; any other source is ignored.
     */
    class OpenApplicationAction implements ActionListener {
        // overridden actionPerformed action listener method
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == scenarioBuilderMenuItem
                || source == dataCollectorMenuItem
                || source == corpusManagerMenuItem
        		|| source == networkTesterMenuItem
        		|| source == ANDEMenuItem
                || source == networkTestsuiteMenuItem)

                applicationSwitch((JMenuItem) source);
        }
    }

	/**
	 * The table is bound to the outer tableModel and allows one selected row at a time; the first
	 * two columns start at 160 pixels.
	 */
	class TestSetTable extends JTable {
		DefaultTableCellRenderer tableCellRenderer;

		public TestSetTable(){
			super();
			setModel(tableModel);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			getSelectionModel().addListSelectionListener(new TestSuiteListSelectionListener());
			getColumnModel().getColumn(0).setPreferredWidth(160);
			getColumnModel().getColumn(1).setPreferredWidth(160);
			setRowHeight(20);
			tableCellRenderer = new DefaultTableCellRenderer();
		}

		/**
		 * One renderer is reused for every cell, so its tooltip is set to the full path or value
		 * for each cell just before it is painted, while the cell itself shows the shortened name.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
				tableCellRenderer.setToolTipText(tableModel.getCompleteNameValueAt(row, column).toString());
				return tableCellRenderer;
		}
	}

	class TestSuiteListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent listselectionevent) {
				Object obj = listselectionevent.getSource();
				if ((obj instanceof ListSelectionModel) && ((ListSelectionModel)obj == testSetTable.getSelectionModel())) {
						int row = testSetTable.getSelectedRow();
						if ((row != -1)&&((String)tableModel.getValueAt(row,2) != "")) {
						}
				}
		}
	}

	/**
	 * Each row is a three-element Vector of opal path, smp path and result text; the column names
	 * come from the NTS bundle.
	 */
	class TestSetTableModel extends AbstractTableModel {
		Vector columnNames;
		private Vector networks;

		public TestSetTableModel(){
			networks = new Vector();
			columnNames = new Vector(3);
			columnNames.add(ntsResources.getString("NTS_OPAL_HEADER"));
			columnNames.add(ntsResources.getString("NTS_SMP_HEADER"));
			columnNames.add(ntsResources.getString("NTS_PERCENT_HEADER"));
		}

		public int getColumnCount() {
			return columnNames.size();
		}

		public int getRowCount() {
			return networks.size();
		}

		public String getColumnName(int i) {
			return ((String)columnNames.get(i));
		}

		/**
		 * Columns 0 and 1 are shortened to the bare file name through getShortName; column 2 is
		 * returned as its string form.
		 */
		public Object getValueAt(int aRow, int aColumn) {
				Object obj = ((Vector)networks.get(aRow)).get(aColumn).toString();
				if (aColumn == 0 || aColumn == 1)
						obj = getShortName((String) obj);
				return obj;
			}

		/**
		 * Returns the stored value without shortening, used for tooltips.
		 */
		public Object getCompleteNameValueAt(int aRow, int aColumn) {
				return ((Vector) networks.get(aRow)).get (aColumn);
		}

		/**
		 * An overload with row, column, value order, distinct from the table editing method
		 * setValueAt(Object, int, int); it replaces the cell and repaints that row.
		 */
		public void setValueAt(int aRow, int aColumn, String value) {
			((Vector)networks.get(aRow)).set(aColumn, value);
			fireTableRowsUpdated(aRow,aRow);
		}

		public void addNetwork(Vector aNetwork) {
			networks.add(aNetwork);
			// The new row is the last one, so its index is size minus one.
			int index = networks.size();
			fireTableRowsInserted(index - 1, index - 1);
		}

		public void deleteRow (int aRow) {
			networks.remove(aRow);
			// When the removed row was the last one, any half-filled row is gone, so both add
			// buttons are re-enabled.
			if (networks.size() == aRow) {
					addOpalButton.setEnabled(true);
					addSmpButton.setEnabled(true);
			}
			fireTableRowsDeleted(aRow, aRow);
		}

		/**
		 * Returns null for an empty table, which the add handlers read as "start a new row".
		 */
		public Vector getLastRow() {
			if (networks.size() > 0) {
					return (Vector)networks.lastElement();
			} else {
					return null;
			}
		}

		public void clear() {
			networks.clear();
			fireTableDataChanged();
		}
		/**
		 * Blanks the result column of every row while keeping the file pairs.
		 */
		public void clearPercentNumbers() {
			for(int i = 0; i < networks.size(); i++) {
					((Vector)networks.get(i)).set(2, "");
			}
			fireTableDataChanged();
		}
	}


}
