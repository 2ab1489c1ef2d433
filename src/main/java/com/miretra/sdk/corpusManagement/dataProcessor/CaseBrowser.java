package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.ide.RecentFileList;
import com.miretra.sdk.util.CaseRepositoryPrinter;
import com.miretra.security.LicenseManager;
import com.miretra.utils.gui.ATFFileFilter;
import com.miretra.utils.gui.AboutDialog;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.DirtyDialog;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.GenericInformationalMessageDialog;
import com.miretra.utils.gui.PictureFilenameFilter;
import com.miretra.utils.gui.ReadOnlyFileDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class defines the Case Browser (shown as the Corpus Manager), the
 * component of the Corpus Management Suite which allows the user to create
 * and edit corpora of test cases.
 */
public class CaseBrowser extends Frame
	implements Observer, ClipboardOwner {
	/**
	 * A {@link ResourceBundle} specific to the Corpus Processor
	 */
	public final static ResourceBundle corpusProcessorResources;

	/**
	 * a {@link ResourceBundle} specific to the IDE
	 */
	public final static ResourceBundle ideResources;

	/**
	 * a {@link ResourceBundle} specific to Cases
	 */
	public final static ResourceBundle caseBrowserResources;

	/**
	 * A {@link ResourceBundle} specific to Data Collector Exporter
	 */
	public final static ResourceBundle dataCollectorExporterResources;

	/**
	 * A {@link ResourceBundle} with general GUI strings
	 */
	public final static ResourceBundle guiResources;

	// The license is checked before any resources are loaded
	static {
		// Runs once, when the class is initialised. If the license check throws, no bundle is
		// loaded and the class cannot be used. ResourceBundle.getBundle throws
		// MissingResourceException for a bundle it cannot find, which also fails initialisation.
		LicenseManager.checkLicense(1);
		corpusProcessorResources =
			ResourceBundle.getBundle(
				"com.miretra.resources.CorpusProcessorResourceBundle");
		ideResources =
			ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");
		caseBrowserResources =
			ResourceBundle.getBundle(
				"com.miretra.resources.CaseBrowserResourceBundle");
		dataCollectorExporterResources =
			ResourceBundle.getBundle(
				"com.miretra.resources.DCExporterResourceBundle");
		guiResources =
			ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
	}

	/**
	 * The default frame width
	 */
	private static final int STARTING_FRAME_WIDTH = 780;
	/**
	 * The default frame height
	 */
	private static final int STARTING_FRAME_HEIGHT = 600;

	/**
	 * the minimum width of the frame
	 */
	private static final int MINIMUM_FRAME_WIDTH = 780;
	/**
	 * the minimum height of the frame
	 */
	private static final int MINIMUM_FRAME_HEIGHT = 635;

	/**
	 * the preferred button height
	 */
	private static final int BUTTON_HEIGHT = 25;
	/**
	 * the preferred button width
	 */
	private static final int BUTTON_WIDTH = 100;
	/**
	 * vertical spacing between the button text and its border
	 */
	private static final int VERTICAL_SPACING_INSIDE_BUTTON = 6;
	/**
	 * horizontal spacing between the button text and its border
	 */
	private static final int HORIZONTAL_SPACING_INSIDE_BUTTON = 14;

	/**
	 * Used for adjusting components upon the first call of addNotify ()
	 * (which indicates that Java is about to construct the native window
	 * representation).  This is necessary because Java's Frame#setSize
	 * () specifies the size of a window as the edges of its border, not
	 * the client window area (i.e. everything inside the window's
	 * insets (the borders, title bar, etc.)).  So, upon the first call
	 * to addNotify (), CaseBrowser's frames subcomponents are physically
	 * adjusted to fit inside the frame.
	 */
	boolean fComponentsAdjusted = false;

	/**
	 * Used for preparing a dialog that will accept a file name
	 */
	FileDialog openFileDialog1 = new FileDialog(this);

	/**
	 * main scroll panel.  Used for holding the main top
	 * {@link Panel}
	 */
	ScrollPane mainScrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	/**
	 * bottom panel of the main area.  Currently not displayed
	 */
	Panel mainBottomPanel = new Panel();
	/**
	 * main top panel.  Holds the case navigation, scenario,
	 * input, functional point and expected output
	 * components.
	 */
	Panel mainTopPanel = new Panel();
	/**
	 * outer panel of the case navigation area
	 */
	Panel leftBottomPanel = new Panel();
	/**
	 * inner panel of the case navigation area
	 */
	Panel leftTopPanel = new Panel();
	/**
	 * outer panel of the case data entry area
	 */
	Panel rightBottomPanel = new Panel();
	/**
	 * inner panel of the case data entry area
	 */
	Panel rightTopPanel = new Panel();
	/**
	 * holds the case list and the case navigation buttons
	 */
	Panel controlPanel = new Panel();
	/**
	 * case creation button
	 */
	Button newCaseButton = new Button();
	/**
	 * case removal button
	 */
	Button removeCaseButton = new Button();
	/**
	 * case navigation button
	 */
	Button nextCaseButton = new Button();
	/**
	 * case navigation button
	 */
	Button previousCaseButton = new Button();
	/**
	 * scrolling list of case names
	 */
	List caseList = new List(4);
	/**
	 * description label
	 */
	Label label14 = new Label();
	/**
	 * case data entry parts panel
	 */
	Panel panel1 = new Panel();
	/**
	 * description label
	 */
	Label label1 = new Label();
	/**
	 * description label
	 */
	Label caseLabel = new Label();
	/**
	 * description label
	 */
	Label priorityLabel = new Label();
	/**
	 * description label
	 */
	Label label4 = new Label();
	/**
	 * description label
	 */
	Label label5 = new Label();
	/**
	 * description label
	 */
	Label label6 = new Label();
	/**
	 * description label
	 */
	Label label13 = new Label();
	/**
	 * description label
	 */
	Label label7 = new Label();
	/**
	 * description label
	 */
	Label userLabel = new Label();
	/**
	 * description label
	 */
	Label administratorLabel = new Label();
	/**
	 * description label
	 */
	Label inputLabel = new Label();
	/**
	 * description label
	 */
	Label label11 = new Label();
	/**
	 * description label
	 */
	Label label12 = new Label();
	/**
	 * text field for user entry of the scenario name
	 */
	TextField scenarioField = new TextField();
	/**
	 * text field for user entry of complexity.  Currently not displayed
	 */
	TextField complexityField = new TextField();
	/**
	 * text field for user entry of functional point
	 */
	TextField functionalPointField = new TextField();
	/**
	 * text field for user entry of the expected output
	 */
	TextArea expectedOutputArea = new TextArea(3, 0);
	/**
	 * description text field
	 */
	TextArea descriptionArea = new TextArea("", 3, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
	/**
	 * prompt field.  Currently not displayed
	 */
	TextField promptField = new TextField();
	/**
	 * before picture name.  Currently not displayed
	 */
	TextField beforeField = new TextField();
	/**
	 * after picture name.  Currently not displayed
	 */
	TextField afterField = new TextField();
	/**
	 * Case name/number text field
	 */
	TextField caseField = new TextField();
	/**
	 * priority field.  Currently not displayed
	 */
	TextField priorityField = new TextField();
	/**
	 * text field for user entry of the input text
	 */
	TextArea inputArea = new TextArea(3, 50);
	/**
	 * text field for user entry of the Case owner's name
	 */
	TextField userField = new TextField();
	/**
	 * text field for user entry of the name of the Case owner's administrator
	 */
	TextField administratorField = new TextField();
	/**
	 * description checkbox.  Currently unused
	 */
	Checkbox descriptionHidden = new Checkbox();
	/**
	 * used by user for choosing the name of the "after" picture file
	 */
	Button afterBrowse = new Button();
	/**
	 * used by user for launching a dialog to preview the "after" picture file
	 */
	Button afterPreview = new Button();
	/**
	 * used by user for choosing the name of the "before" picture file
	 */
	Button beforeBrowse = new Button();
	/**
	 * used by user for launching a dialog to preview the "before" picture file
	 */
	Button beforePreview = new Button();
	/**
	 * used by user for editing the input text
	 */
	Button inputEdit = new Button();
	/**
	 * window menu bar
	 */
	MenuBar mainMenuBar = new MenuBar();
	/**
	 * File menu.  Contains the following menu items: "New", "Open", "Save",
	 * "Save As", "Import ATF", "Recent Cases List Menu", "Print Cases",
	 * "Quit Corpus Manager" and "Quit".
	 */
	Menu menu1 = new Menu();
	/**
	 * "New" menu item label
	 */
	MenuItem newMenuItem = new MenuItem();
	/**
	 * "Open" menu item label
	 */
	MenuItem openMenuItem = new MenuItem();
	/**
	 * "Save" menu item label
	 */
	MenuItem saveMenuItem = new MenuItem();
	/**
	 * "Save As" menu item label
	 */
	MenuItem saveAsMenuItem = new MenuItem();
	/**
	 * "Import ATF" menu item label
	 */
	MenuItem importATFMenuItem = new MenuItem();
	/**
	 * separator menu item.
	 */
	MenuItem separatorMenuItem = new MenuItem();
	/**
	 * separator menu item.
	 */
	MenuItem separatorMenuItem1 = new MenuItem();
	/**
	 * "Recent Cases List Menu" items
	 */
	MenuItem[] recentCaseMenuItems = new MenuItem[5];
	/**
	 * "Recent Cases List Menu" displayed in the Corpus
	 * Manager's File menu.
	 */
	Menu recentCasesMenu = new Menu();
	/**
	 * separator menu item.
	 */
	MenuItem separatorMenuItem2 = new MenuItem();
	/**
	 * "Print Cases" menu item label
	 */
	MenuItem printCasesMenuItem = new MenuItem();
	/**
	 * separator menu item.
	 */
	MenuItem separatorMenuItem3 = new MenuItem();
	/**
	 * "Quit Corpus Manager" menu item label
	 */
	MenuItem exitMenuItem = new MenuItem();
	/**
	 * "Quit" under File menu.  Forces IDE to close.
	 */
	MenuItem exitAllMenuItem = new MenuItem();
	/**
	 * Edit menu
	 */
	Menu menu2 = new Menu();
	/**
	 * "Cut" menu item label
	 */
	MenuItem cutMenuItem = new MenuItem();
	/**
	 * "Copy" menu item label
	 */
	MenuItem copyMenuItem = new MenuItem();
	/**
	 * "Paste" menu item label
	 */
	MenuItem pasteMenuItem = new MenuItem();
	/**
	 * Process menu
	 */
	Menu menu3 = new Menu();
	/**
	 * "Merge Case Files" menu item label. Currently not shown in any menu.
	 */
	MenuItem mergeMenuItem = new MenuItem();
	/**
	 * "Generate Case Statistics" menu item label
	 */
	MenuItem statsMenuItem = new MenuItem();
	/**
	 * "Eliminate Duplicate Cases" menu item label
	 */
	MenuItem duplicatesMenuItem = new MenuItem();
	/**
	 * Help menu
	 */
	Menu helpMenu = new Menu();
	/**
	 * "Corpus Management Guide" menu item label
	 */
	MenuItem corpusGuideMenuItem = new MenuItem();
	/**
	 * "About" menu item label
	 */
	MenuItem aboutMenuItem = new MenuItem();
	/**
	 * Applications menu.  Controls switching between IDE
	 * applications.
	 */
	Menu applicationsMenu = new Menu();
	/**
	 * Corpus Management Suite menu
	 */
	Menu corpusManagementSuiteMenu = new Menu();
	/**
	 * "Scenario Builder" menu item label
	 */
	MenuItem scenarioBuilderMenuItem = new MenuItem();
	/**
	 * "Data Collector" menu item label
	 */
	MenuItem dataCollectorMenuItem = new MenuItem();
	/**
	 * "Corpus Manager" menu item label.  Disabled, since this
	 * is the Corpus Manager.
	 */
	MenuItem corpusManagerMenuItem = new MenuItem();
	/**
	 * "Network Manager" menu item label
	 */
	MenuItem ANDEMenuItem = new MenuItem();
	Menu ANTEMenu = new Menu();
	/**
	 * "Network Tester" menu item label
	 */
	MenuItem networkTesterMenuItem = new MenuItem();
	/**
	 * "Network Test Suite" menu item label
	 */
	MenuItem networkTestsuiteMenuItem = new MenuItem();

	/**
	 * The RecentFileList object used to keep track of recently opened case files
	 */
	RecentFileList recentCases = null;

	/**
	 * Used to achieve cut,copy and paste functionality
	 */
	Clipboard clipboard;

	/**
	 * Contains a list of all java.awt.TextComponent objects which may be
	 * subject to clipboard operations
	 */
	Vector textComponents;

	/**
	 * used for storing all cases currently held in memory
	 */
	private CaseRepository cases = new CaseRepository();
	/**
	 * a handle to the currently active case
	 */
	private Case currentCase = null;
	/**
	 * designates whether changes have been made to the current case or the case list
	 * since startup or the last save
	 */
	private boolean dirty = false;
	/**
	 * the filename of the case(s) currently loaded
	 */
	private String currentFilename = null;
	/**
	 * the number that will be assigned to the next case created
	 */
	private int caseCount = 1;

	/**
	 * Constructs a new Case Browser object
	 */
	public CaseBrowser() {
		// Specify grid bag layout

		setLayout(new GridBagLayout());

		// Specify initial size
		setSize(STARTING_FRAME_WIDTH, STARTING_FRAME_HEIGHT);

		// Specify initially invisible and with
		// default font and grey background

		setVisible(false);
		setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		setBackground(SystemColor.activeCaptionBorder);

		// Initialize panel background

		mainBottomPanel.setBackground(SystemColor.activeCaption);
		mainTopPanel.setBackground(SystemColor.activeCaptionBorder);
		leftBottomPanel.setBackground(SystemColor.activeCaption);
		leftTopPanel.setBackground(SystemColor.activeCaptionBorder);
		rightBottomPanel.setBackground(SystemColor.activeCaption);
		rightTopPanel.setBackground(SystemColor.activeCaptionBorder);

		mainBottomPanel.setLayout(new GridBagLayout());
		mainTopPanel.setLayout(new GridBagLayout());
		leftBottomPanel.setLayout(new GridBagLayout());
		leftTopPanel.setLayout(new GridBagLayout());
		rightBottomPanel.setLayout(new GridBagLayout());
		rightTopPanel.setLayout(new GridBagLayout());

		// Prepare the open file dialog
		openFileDialog1.setMode(FileDialog.LOAD);
		openFileDialog1.setTitle(ideResources.getString("IDE_OPEN_MENU"));

		add(
			mainScrollPane,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

		mainScrollPane.add(mainTopPanel);
		mainTopPanel.add(
			leftBottomPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(12, 12, 11, 0),
				0,
				0));

		leftBottomPanel.add(
			leftTopPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));
		controlPanel.setLayout(new GridBagLayout());
		leftTopPanel.add(
			controlPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(6, 12, 11, 11),
				0,
				0));

		// Set button labels before adding to panel
		newCaseButton.setLabel(
			caseBrowserResources.getString("CB_NEW_CASE"));

		// Calculate somewhat platform/locale/L&F independant padding
		// for text inside button
		int xPadding =
			GUIUtil.calculateButtonXPad(
				this,
				newCaseButton,
				BUTTON_WIDTH,
				HORIZONTAL_SPACING_INSIDE_BUTTON);
		// Recomputed for each button, because the x padding depends on that button's label.
		int yPadding =
			GUIUtil.calculateButtonYPad(
				this,
				BUTTON_HEIGHT,
				VERTICAL_SPACING_INSIDE_BUTTON);

		controlPanel.add(
			newCaseButton,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0),
				xPadding,
				yPadding));

		newCaseButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter on the focused button runs the same action as a click. The handlers never
				// read the event, so null is passed.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					newCaseButton_ActionPerformed(null);
			}
		});

		// Set button labels before adding to panel
		removeCaseButton.setLabel(
			caseBrowserResources.getString("CB_REMOVE"));

		// Calculate somewhat platform/locale/L&F independant padding
		// for text inside button
		xPadding =
			GUIUtil.calculateButtonXPad(
				this,
				removeCaseButton,
				BUTTON_WIDTH,
				HORIZONTAL_SPACING_INSIDE_BUTTON);
		yPadding =
			GUIUtil.calculateButtonYPad(
				this,
				BUTTON_HEIGHT,
				VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(
			removeCaseButton,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0),
				xPadding,
				yPadding));

		removeCaseButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					removeCaseButton_ActionPerformed(null);
			}
		});

		// Set button labels before adding to panel
		previousCaseButton.setLabel(
			caseBrowserResources.getString("CB_PREVIOUS"));

		// Calculate somewhat platform/locale/L&F independant padding
		// for text inside button
		xPadding =
			GUIUtil.calculateButtonXPad(
				this,
				previousCaseButton,
				BUTTON_WIDTH,
				HORIZONTAL_SPACING_INSIDE_BUTTON);
		yPadding =
			GUIUtil.calculateButtonYPad(
				this,
				BUTTON_HEIGHT,
				VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(
			previousCaseButton,
			new GridBagConstraints(
				1,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0),
				xPadding,
				yPadding));

		previousCaseButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					previousCaseButton_ActionPerformed(null);
			}
		});

		// Set button labels before adding to panel
		nextCaseButton.setLabel(caseBrowserResources.getString("CB_NEXT"));

		// Calculate somewhat platform/locale/L&F independant padding
		// for text inside button
		xPadding =
			GUIUtil.calculateButtonXPad(
				this,
				nextCaseButton,
				BUTTON_WIDTH,
				HORIZONTAL_SPACING_INSIDE_BUTTON);
		yPadding =
			GUIUtil.calculateButtonYPad(
				this,
				BUTTON_HEIGHT,
				VERTICAL_SPACING_INSIDE_BUTTON);

		controlPanel.add(
			nextCaseButton,
			new GridBagConstraints(
				1,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0),
				xPadding,
				yPadding));

		nextCaseButton.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					nextCaseButton_ActionPerformed(null);
			}
		});

		controlPanel.add(
			caseList,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.1,
				0.1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		label14.setText(
			caseBrowserResources.getString("CB_CASES"));
		controlPanel.add(
			label14,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		mainTopPanel.add(
			rightBottomPanel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(11, 12, 11, 11),
				0,
				0));
		rightBottomPanel.add(
			rightTopPanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));
		panel1.setLayout(new GridBagLayout());
		rightTopPanel.add(
			panel1,
			new GridBagConstraints(
				2,
				2,
				1,
				1,
				0.2,
				0.5,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(12, 12, 11, 11),
				0,
				0));

		label1.setText(caseBrowserResources.getString("CB_SCENARIO"));
		label1.setAlignment(Label.RIGHT);
		panel1.add(
			label1,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		caseLabel.setText(
			caseBrowserResources.getString("CB_SAMPLE"));
		caseLabel.setAlignment(Label.RIGHT);

		label4.setText(
			caseBrowserResources.getString("CB_DESCRIPTION"));
		label4.setAlignment(Label.RIGHT);
		panel1.add(
			label4,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		userLabel.setText(
			caseBrowserResources.getString("CB_USER"));
		userLabel.setAlignment(Label.RIGHT);
		panel1.add(
			userLabel,
			new GridBagConstraints(
				1,
				13,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		administratorLabel.setText(
			caseBrowserResources.getString("CB_ADMINISTRATOR"));
		administratorLabel.setAlignment(Label.RIGHT);
		panel1.add(
			administratorLabel,
			new GridBagConstraints(
				3,
				13,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		inputLabel.setText(
			caseBrowserResources.getString("CB_INPUT"));
		inputLabel.setAlignment(Label.RIGHT);
		label11.setText(
			caseBrowserResources.getString("CB_EXPECTED_OUTPUT"));
		label11.setAlignment(Label.RIGHT);
		panel1.add(
			label11,
			new GridBagConstraints(
				1,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		label12.setText(
			caseBrowserResources.getString("CB_FUNCTIONAL_OUTPUT"));
		label12.setAlignment(Label.RIGHT);
		panel1.add(
			label12,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		panel1.add(
			scenarioField,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.2,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));

		panel1.add(
			caseLabel,
			new GridBagConstraints(
				3,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// The case name field spans three columns and gets 70 pixels of extra internal width.
		panel1.add(
			caseField,
			new GridBagConstraints(
				4,
				1,
				3,
				1,
				0.2,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				70,
				0));
		panel1.add(
			functionalPointField,
			new GridBagConstraints(
				2,
				2,
				5,
				1,
				0.2,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 0, 0),
				0,
				0));

		panel1.add(
			inputLabel,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));

		panel1.add(
			inputArea,
			new GridBagConstraints(
				2,
				3,
				5,
				1,
				0.2,
				0.1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 5, 0, 0),
				0,
				3));
		panel1.add(
			descriptionArea,
			new GridBagConstraints(
				2,
				4,
				5,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 5, 0, 0),
				0,
				0));

		panel1.add(
			expectedOutputArea,
			new GridBagConstraints(
				2,
				5,
				5,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 5, 0, 0),
				0,
				0));

		// Picture name fields are filled in through the browse dialogs
		beforeField.setEditable(false);
		afterField.setEditable(false);

		panel1.add(
			userField,
			new GridBagConstraints(
				2,
				13,
				1,
				1,
				0.2,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 0, 0),
				0,
				0));
		panel1.add(
			administratorField,
			new GridBagConstraints(
				4,
				13,
				3,
				1,
				0.2,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 0, 0),
				0,
				0));
		afterBrowse.setLabel(
			caseBrowserResources.getString("CB_BROWSE"));
		afterPreview.setLabel(
			caseBrowserResources.getString("CB_PREVIEW"));
		// Preview stays disabled until the matching field holds a picture name; browsing or typing
		// enables it.
		afterPreview.setEnabled(false);

		beforeBrowse.setLabel(
			caseBrowserResources.getString("CB_BROWSE"));
		beforePreview.setLabel(
			caseBrowserResources.getString("CB_PREVIEW"));
		beforePreview.setEnabled(false);

		inputEdit.setLabel(
			caseBrowserResources.getString("CB_EDIT_BUTTON"));
		setTitle(
			caseBrowserResources.getString("CB_MIRETRA_CORPUS_MANAGER"));

		this.menu1.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));

		this.menu1.setLabel(
			ideResources.getString("IDE_FILE_MENU_TITLE"));
		this.menu1.add(newMenuItem);
		newMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		newMenuItem.setLabel(ideResources.getString("IDE_NEW_MENU"));
		newMenuItem.setShortcut(
			new MenuShortcut(java.awt.event.KeyEvent.VK_N, false));
		openMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu1.add(openMenuItem);
		openMenuItem.setLabel(ideResources.getString("IDE_OPEN_MENU"));
		openMenuItem.setShortcut(
			new MenuShortcut(java.awt.event.KeyEvent.VK_O, false));
		saveMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu1.add(saveMenuItem);
		// Save starts disabled; setDirty then keeps it in step with the dirty flag.
		saveMenuItem.setEnabled(false);
		saveMenuItem.setLabel(ideResources.getString("IDE_SAVE_MENU"));
		saveMenuItem.setShortcut(
			new MenuShortcut(java.awt.event.KeyEvent.VK_S, false));
		this.menu1.add(saveAsMenuItem);
		saveAsMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		saveAsMenuItem.setEnabled(true);
		saveAsMenuItem.setLabel(
			caseBrowserResources.getString("CB_SAVE_AS"));

		// AWT shows a MenuItem labelled "-" as a separator line.
		separatorMenuItem1.setLabel("-");

		this.menu1.add(separatorMenuItem1);

		this.menu1.add(importATFMenuItem);
		importATFMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		importATFMenuItem.setLabel(
			caseBrowserResources.getString("CB_IMPORT_SAMPLES"));
		this.menu1.add(separatorMenuItem);

		separatorMenuItem.setLabel("-");

		this.menu1.add(recentCasesMenu);
		recentCasesMenu.setLabel(
			caseBrowserResources.getString("CB_RECENT_ATF"));
		recentCasesMenu.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));

		this.menu1.add(separatorMenuItem2);

		separatorMenuItem2.setLabel("-");
		printCasesMenuItem.setLabel(
			caseBrowserResources.getString("CB_PRINT_CASES"));
		printCasesMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu1.add(printCasesMenuItem);
		this.menu1.add(separatorMenuItem3);
		separatorMenuItem3.setLabel("-");
		this.menu1.add(exitMenuItem);
		exitMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		exitMenuItem.setLabel(
			caseBrowserResources.getString("CB_CLOSE_CORPUS_MANAGER"));

		this.menu1.add(exitAllMenuItem);
		exitAllMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		exitAllMenuItem.setLabel(
			ideResources.getString("IDE_QUIT_MENU"));

		mainMenuBar.add(this.menu1);

		this.menu2.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu2.setLabel(caseBrowserResources.getString("CB_EDIT"));
		this.menu2.add(cutMenuItem);
		cutMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		cutMenuItem.setEnabled(false);
		cutMenuItem.setLabel(
			ideResources.getString("IDE_CUT_MENU"));
		this.menu2.add(copyMenuItem);
		copyMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		copyMenuItem.setEnabled(false);
		copyMenuItem.setLabel(
			caseBrowserResources.getString("CB_COPY"));

		this.menu2.add(pasteMenuItem);
		pasteMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		pasteMenuItem.setEnabled(false);
		pasteMenuItem.setLabel(
			caseBrowserResources.getString("CB_PASTE"));

		mainMenuBar.add(this.menu2);

		this.menu3.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu3.setLabel(
			caseBrowserResources.getString("CB_PROCESS"));

		mergeMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		mergeMenuItem.setLabel(
			caseBrowserResources.getString("CB_MERGE_SAMPLE_FILES"));

		this.menu3.add(statsMenuItem);
		statsMenuItem.setLabel(
			caseBrowserResources.getString("CB_GENERATE_CASE_STATISTICS"));
		statsMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));
		this.menu3.add(duplicatesMenuItem);
		statsMenuItem.setLabel(
			caseBrowserResources.getString("CB_GENERATE_CASE_STATISTICS"));
		duplicatesMenuItem.setLabel(
			caseBrowserResources.getString("CB_ELIMINATE_DUPLICATE"));
		duplicatesMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));

		mainMenuBar.add(this.menu3);

		//Applications menu/////////////////////////////////////////////////////

		corpusManagementSuiteMenu.setLabel(
			ideResources.getString("IDE_CORPUS_MANAGEMENT_SUITE_MENU"));
		corpusManagementSuiteMenu.setFont(new Font("Dialog", Font.PLAIN, 12));

		scenarioBuilderMenuItem.setLabel(
			ideResources.getString("IDE_SCENARIO_BUILDER_MENU"));
		scenarioBuilderMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		corpusManagementSuiteMenu.add(scenarioBuilderMenuItem);

		dataCollectorMenuItem.setLabel(
			ideResources.getString("IDE_DATA_COLLECTOR_MENU"));
		dataCollectorMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		corpusManagementSuiteMenu.add(dataCollectorMenuItem);

		corpusManagerMenuItem.setLabel(
			ideResources.getString("IDE_CORPUS_MANAGER_MENU"));
		corpusManagerMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Disabled because this window is the Corpus Manager itself.
		corpusManagerMenuItem.setEnabled(false);
		corpusManagementSuiteMenu.add(corpusManagerMenuItem);

		applicationsMenu.add(corpusManagementSuiteMenu);

		ANDEMenuItem.setLabel(
			ideResources.getString("IDE_NETWORK_MANAGER_MENU"));
		ANDEMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		applicationsMenu.add(ANDEMenuItem);

		ANTEMenu.setLabel(
			ideResources.getString("IDE_NETWORK_TEST_MENU"));
		ANTEMenu.setFont(new Font("Dialog", Font.PLAIN, 12));

		networkTesterMenuItem.setLabel(
			ideResources.getString("IDE_NETWORK_TESTER_MENU"));
		networkTesterMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		ANTEMenu.add(networkTesterMenuItem);

		networkTestsuiteMenuItem.setLabel(
			ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));
		networkTestsuiteMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		ANTEMenu.add(networkTestsuiteMenuItem);

		applicationsMenu.add(ANTEMenu);

		applicationsMenu.setLabel(
			ideResources.getString("IDE_APPLICATIONS_MENU"));
		applicationsMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
		mainMenuBar.add(applicationsMenu);
		///////////////////////////////////////////////////////////////////////////////

		helpMenu.setLabel(
			ideResources.getString("IDE_HELP_MENU"));
		helpMenu.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));

		corpusGuideMenuItem.setLabel(
			ideResources.getString("IDE_CORPUS_GUIDE_MENU"));
		corpusGuideMenuItem.setFont(new Font("Dialog", Font.PLAIN, 12));
		helpMenu.add(corpusGuideMenuItem);

		helpMenu.addSeparator();

		helpMenu.add(aboutMenuItem);
		aboutMenuItem.setLabel(
			caseBrowserResources.getString("CB_ABOUT"));
		aboutMenuItem.setFont(
			new Font(
				caseBrowserResources.getString("CB_DIALOG"),
				Font.PLAIN,
				12));

		mainMenuBar.add(helpMenu);

		setMenuBar(mainMenuBar);

		// Enforce the minimum window size and handle window closing
		addComponentListener(new SymComponent());
		addWindowListener(new SymWindow());

		SymAction lSymAction = new SymAction();
		openMenuItem.addActionListener(lSymAction);
		exitMenuItem.addActionListener(lSymAction);
		exitAllMenuItem.addActionListener(lSymAction);
		cutMenuItem.addActionListener(lSymAction);
		copyMenuItem.addActionListener(lSymAction);
		pasteMenuItem.addActionListener(lSymAction);
		mergeMenuItem.addActionListener(lSymAction);
		scenarioBuilderMenuItem.addActionListener(lSymAction);
		dataCollectorMenuItem.addActionListener(lSymAction);
		corpusManagerMenuItem.addActionListener(lSymAction);
		networkTesterMenuItem.addActionListener(lSymAction);
		networkTestsuiteMenuItem.addActionListener(lSymAction);
		ANDEMenuItem.addActionListener(lSymAction);
		newCaseButton.addActionListener(lSymAction);
		removeCaseButton.addActionListener(lSymAction);
		nextCaseButton.addActionListener(lSymAction);
		previousCaseButton.addActionListener(lSymAction);
		caseList.addActionListener(lSymAction);
		saveMenuItem.addActionListener(lSymAction);
		saveAsMenuItem.addActionListener(lSymAction);
		importATFMenuItem.addActionListener(lSymAction);
		printCasesMenuItem.addActionListener(lSymAction);

		SymItem lSymItem = new SymItem();
		caseList.addItemListener(lSymItem);

		// Enter moves the focus on to the next field
		SymText lSymText = new SymText();
		scenarioField.addTextListener(lSymText);
		  // The Enter chain runs from scenario to case name, functional point and input area, and
		  // separately from user to administrator.
		  scenarioField.addKeyListener( new KeyAdapter () {
			   public void keyReleased( KeyEvent e ) {
			      if ( e.getKeyCode() == KeyEvent.VK_ENTER )
			         caseField.requestFocus();
			      }
			  });

		complexityField.addTextListener(lSymText);
		complexityField.setBackground(Color.pink);
		functionalPointField.addTextListener(lSymText);
		  functionalPointField.addKeyListener( new KeyAdapter () {
			   public void keyReleased( KeyEvent e ) {
			      if ( e.getKeyCode() == KeyEvent.VK_ENTER )
			         inputArea.requestFocus();
			      }
			  });

		expectedOutputArea.addTextListener(lSymText);
		promptField.addTextListener(lSymText);
		beforeField.addTextListener(lSymText);
		afterField.addTextListener(lSymText);
		caseField.addTextListener(lSymText);
		  caseField.addKeyListener( new KeyAdapter () {
			   public void keyReleased( KeyEvent e ) {
			      if ( e.getKeyCode() == KeyEvent.VK_ENTER )
			         functionalPointField.requestFocus();
			      }
			  });

		priorityField.addTextListener(lSymText);
		descriptionArea.addTextListener(lSymText);
		userField.addTextListener(lSymText);
		  userField.addKeyListener( new KeyAdapter () {
			   public void keyReleased( KeyEvent e ) {
			      if ( e.getKeyCode() == KeyEvent.VK_ENTER )
			         administratorField.requestFocus();
			      }
			  });

		administratorField.addTextListener(lSymText);

		SymFocus lSymFocus = new SymFocus();

		duplicatesMenuItem.addActionListener(lSymAction);
		statsMenuItem.addActionListener(lSymAction);
		corpusGuideMenuItem.addActionListener(lSymAction);
		aboutMenuItem.addActionListener(lSymAction);
		scenarioField.addActionListener(lSymAction);
		complexityField.addActionListener(lSymAction);

		SymKey lSymKey = new SymKey();
		complexityField.addKeyListener(lSymKey);
		promptField.addKeyListener(lSymKey);
		priorityField.addKeyListener(lSymKey);
		inputArea.addKeyListener(lSymKey);

		beforeBrowse.addActionListener(lSymAction);
		beforePreview.addActionListener(lSymAction);
		afterBrowse.addActionListener(lSymAction);
		afterPreview.addActionListener(lSymAction);

		newMenuItem.addActionListener(lSymAction);

		SymMouse lSymMouse = new SymMouse();

		// Add recent file menu item listener

		for (int i = recentCaseMenuItems.length - 1; i >= 0; i--) {
			recentCaseMenuItems[i] = new MenuItem();
			recentCaseMenuItems[i].addActionListener(lSymAction);
		}

		// init runs while dirty is still false, so no save prompt appears; it creates the first
		// default case.
		init();

		setDirty(false);

		// Initialize clipboard

		clipboard = getToolkit().getSystemClipboard();

		// Initialize vector of components used for clipboard operations

		textComponents = new Vector();

		// Add to components used for clipboard operations

		textComponents.addElement(scenarioField);
		// The order of this list decides which field getSelectedText and paste check first.
		textComponents.addElement(functionalPointField);
		textComponents.addElement(expectedOutputArea);
		textComponents.addElement(descriptionArea);
		textComponents.addElement(beforeField);
		textComponents.addElement(afterField);
		textComponents.addElement(caseField);
		textComponents.addElement(userField);
		textComponents.addElement(administratorField);
		textComponents.addElement(inputArea);

		// Adds MouseListener, KeyListener and FocusListener to
		// aid in communicating when and where selections are being
		// made, and thus set status of cut and copy buttons.

		for (int i = textComponents.size() - 1; i >= 0; i--) {
			TextComponent curComponent =
				(TextComponent) textComponents.elementAt(i);
			curComponent.addMouseListener(lSymMouse);
			curComponent.addKeyListener(lSymKey);
			curComponent.addFocusListener(lSymFocus);
		}
	}

	/**
	 * Constructs a new Case Browser object that will be displayed
	 * in a window with the given title.
	 * @param    title the title which the window will display
	 */
	public CaseBrowser(String title) {
		this();
		setTitle(title);
	}

	/**
	 * This method sets the visibility of the window.  When shown,
	 * the Corpus Manager's icon is set.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Only showing does extra work; hiding just delegates.
		if (b == true) {
			Frame f = this;
			String iconFile =
				caseBrowserResources.getString("CB_ICON_LOCATION");
			// The icon path from the bundle is resolved relative to this class. When no resource
			// is found, the icon is left unchanged.
			URL iconURL = f.getClass().getResource(iconFile);
			Image icon =
				Toolkit.getDefaultToolkit().getImage(iconURL);

			if (iconURL != null) {
				f.setIconImage(icon);
			}

			// The description area is reset to three rows each time the window is shown.
			descriptionArea.setRows(3);
		}
	}

	/**
	 * main () method for testing the CaseBrowser component
	 */
	public static void main(String args[]) {
		// Any failure while building or showing the window prints the stack trace and exits with
		// status 1.
		try {
			(new CaseBrowser()).setVisible(true);
		} catch (Throwable t) {
			System.err.println(t);
			t.printStackTrace();
			//Ensure the application exits with an error condition.
			System.exit(1);
		}
	}

	/**
	 * Used for adjusting components upon the first call to addNotify ().
	 * The frame is enlarged by its insets and its components are moved
	 * inside the insets.  If the components have already been adjusted,
	 * this method returns right after calling super.addNotify ().
	 */
	public void addNotify() {
		// Record the size of the window prior to calling super.addNotify.
		Dimension sizeBeforeAddNotify = getSize();

		super.addNotify();

		// Only perform the following once, i.e. the first time addNotify
		// is called.
		if (fComponentsAdjusted)
			return;

		// Insets are only known once super.addNotify has created the native peer, which is why the
		// size was read before that call. The frame grows by its insets so the client area keeps
		// the size set in the constructor. With insets of 30 at the top and 4 on the other sides,
		// 780 x 600 becomes 788 x 634.
		setSize(
			getInsets().left
				+ getInsets().right
				+ sizeBeforeAddNotify.width,
			getInsets().top
				+ getInsets().bottom
				+ sizeBeforeAddNotify.height);

		// Adjust components according to Frame's insets
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			// Each direct child is shifted right by the left inset and down by the top inset.
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		// Set only after the first adjustment. A later addNotify, e.g. when the frame is shown
		// again after dispose, leaves size and positions alone, so the insets are never added
		// twice.
		fComponentsAdjusted = true;
	}

	/**
	 * This method allows simulation of a close by a user from some external agent.
	 * @return      true if closing CaseBrowser, false otherwise.
	 */
	public boolean forceClose() {
		// Must simulate proper closing or IDE will be confused

		return CaseBrowser_WindowClosing(null);
	}

	/**
	 * Processes shutdown protocol, prompting the user to
	 * save unsaved work if appropriate.
	 */
	private boolean CaseBrowser_WindowClosing(java.awt.event.WindowEvent event) {
		// The event is never read, so callers such as forceClose pass null.
		return CaseBrowser_WindowClosing_Interaction1(event);
	}

	/**
	 * Returns true when the browser was shut down and false when it stays open. Save leads to
	 * shutdown only if nothing is left unsaved afterwards. Discard shuts down at once. Any other
	 * way out of the dialog keeps the window open.
	 */
	private boolean CaseBrowser_WindowClosing_Interaction1(java.awt.event.WindowEvent event) {
		try {
			if (dirty) {

				DirtyDialog dirtyDialog =
					new DirtyDialog(this, true);

				// The Corpus Manager title is prefixed to the dialog's own title.
				dirtyDialog.setTitle(
					caseBrowserResources.getString("CB_CM_TITLE")
						+ ": "
						+ dirtyDialog.getTitle());

				dirtyDialog.setVisible(true);

				if (dirtyDialog.savePressed()) {
					saveMenuItem_ActionPerformed(null);

					// Do not close window if
					// the user cancelled file save or it failed.

					if (dirty) {
						// Abort shutdown
						return false;
					} else
						shutdown();

					return true;
				} else if (dirtyDialog.discardPressed()) {
					shutdown();

					return true;
				}

			} else {
				shutdown();

				return true;
			}

		}

		catch(Exception e) {
			// Any exception during this exchange is reported as closed, but shutdown is not
			// called.
			return true;
		}

		// user cancelled, don't close
		return false;
	}

	/**
	 * Hides this window and then calls into the IDE; the frame itself is not disposed here.
	 */
	private void shutdown() {
		setVisible(false);

		IDE.instance.hideCorpusManager();

		IDE.instance.statusCheck();
	}

	/**
	 * Asks for confirmation, then loads the file twice. The first load goes into a scratch
	 * repository to check that the file parses and holds at least one case, so a bad or empty file
	 * leaves the cases on screen untouched. The second load goes into cases itself. Returns true
	 * only when the import ran to the end; declining the confirmation returns false.
	 */
	private boolean importATF(String filename) throws IOException {
		boolean imported = false;
		GenericInformationalMessageDialog gimdialog =
			new GenericInformationalMessageDialog(
				this,
				caseBrowserResources.getString("CB_CONFIRM_ATF_CONVERSION"),
				caseBrowserResources.getString("CB_CONFIRM_SAMPLE_EXTRACTION_PROMPT"),
				true,
				caseBrowserResources.getString("CB_CONFIRM_ATF_YES_BUTTON"),
				caseBrowserResources.getString("CB_CONFIRM_ATF_NO_BUTTON"),
				caseBrowserResources.getString("CB_CONFIRM_ATF_CANCEL_BUTTON"));

		// Default button to leftmost
		gimdialog.setFocus(gimdialog.getFirstButton());

		gimdialog.setVisible(true);

		if (gimdialog.firstButtonPressed()) {

			// Test for existence of cases 

			CaseRepository tc = new CaseRepository();

			try {
				tc.load(filename, false);
			} catch (Exception exp) {
				GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_CM_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
				dialog.setFocus(dialog.getFirstButton());
				dialog.setVisible(true);
				return imported;

			}

			// A file that parses but yields no cases is reported and not imported.
			if (tc.caseCount() <= 0) {

				GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, true);
				dialog.setTitle(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR"));
				dialog.setMessageText(caseBrowserResources.getString("CB_NO_SAMPLES_FOUND_ERROR"));
				dialog.showOneButton();
				dialog.setButtonLabel(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR_OK"));
				dialog.setFocus(dialog.getFirstButton());
				dialog.setVisible(true);
				imported = false;
			} else {


				setCurrentFilename(filename);

				try {
				// Loads the same file again, this time into the repository shown in the browser.
				cases.load(
					currentFilename,
					false);
				} catch (Exception exp) {
					GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_CM_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
					dialog.setFocus(dialog.getFirstButton());
					dialog.setVisible(true);
					return imported;

				}

				// Replace the "atf" extension with "smp"
				setCurrentFilename(
					currentFilename.substring(
						0,
						currentFilename.length() - 3)
						+ "smp");

				// Save to avoid accidental data loss
				saveMenuItem_ActionPerformed(null);

				// currentFilename now has the new extension: "/data/run.atf" is saved as
				// "/data/run.smp". The last three characters are dropped whatever they are, so the
				// imported name must end in a three-letter extension.
				addRecentCase(currentFilename);

				imported = true;
			}

		}
		return imported;
	}

	/**
	 * imports ATF files.
	 */
	private void importATFMenuItem_ActionPerformed(ActionEvent event) {
		// Request ATF file name
		FileDialog resultDialog =
			new FileDialog(
				this,
				caseBrowserResources.getString("CB_SELECT_ATF_FILE"),
				FileDialog.LOAD);

		resultDialog.setFilenameFilter(new ATFFileFilter());

		// Default choose ATF
		resultDialog.setFile("*.atf");

		resultDialog.setVisible(true);

		// Both directory and file are null when the dialog is cancelled.
		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {
			importATFAttempt(
				resultDialog.getDirectory() + resultDialog.getFile());
		}
	}

	/**
	 * @param filename the filename
	 */
	private void importATFAttempt(String filename) {
		try {
			if (importATF(filename)) {
				// On success the list is rebuilt and its first case shown. The save inside
				// importATF already wrote the file, so the state counts as clean.
				updateCaseList();
				caseList.select(0);
				updateDataFields();
				setDirty(false);
			}

		} catch (IOException ioe) {
			// Read failures here are only reported on standard error.
			System.err.println(
				currentFilename
					+ caseBrowserResources.getString("CB_VALID_ATF_FILE"));
		}
	}

	/** 
	 * opens SMP files.  ATF files are imported instead: based on
	 * the file extension, the routine determines whether the file is ATF or SMP. 
	 */
	void openMenuItem_ActionPerformed(ActionEvent event) {
		// Unsaved work is handled first. Save stores it, going through Save As when there is no
		// filename yet. Unsaved work afterwards means the save was cancelled or failed, so opening
		// is abandoned. Leaving the dialog without Save or Discard also abandons it.
		if (dirty) {
			DirtyDialog dialog = new DirtyDialog(this, true);
			dialog.setVisible(true);

			if (dialog.savePressed()) {
				saveMenuItem_ActionPerformed(null);

				// Do not continue if
				// the user cancelled file save or it failed.

				if (dirty)
					return;
			} else if (!dialog.discardPressed())
				return;
		}

		// Request SMP file name
		FileDialog resultDialog =
			new FileDialog(
				this,
				caseBrowserResources.getString("CB_SELECT_SAMPLE_FILE"),
				FileDialog.LOAD);

		boolean dialogMatchesSMP = false;

		// Ask again until an existing file is chosen or the dialog is cancelled
		while (true)
		{
		   // Directory and default name are reset on every round, so each retry starts again from
		   // the working directory.
		   resultDialog.setDirectory(RunParameters.getWorkingDirectory());
		   resultDialog.setFile(corpusProcessorResources.getString("CP_SAMPLE_FILE_EXTENSION"));
		   resultDialog.setVisible(true);
		   // A null file means the dialog was cancelled.
		   if ( resultDialog.getFile() == null )
		   {
		   	break;
		   }
		   // A name that does not exist on disk brings up the error message and then the dialog
		   // again.
		   if ( new File( resultDialog.getDirectory(), resultDialog.getFile() ).exists() )
		   {
		   	dialogMatchesSMP = true;
		   	break;
		   }
		   else
		   {
		   	GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, "Error Message ", "Invalid Directory or Filename. Please re-enter a valid name.", true);
		   	dialog.setButtonLabel("OK");
		   	dialog.setVisible(true);
		   }
		   if ( dialogMatchesSMP )
		   {
		   	break;
		   }
		}

		// Determine if filename is an ATF file

		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {
			setCurrentFilename(
				resultDialog.getDirectory() + resultDialog.getFile());

			// The ".atf" test is case-sensitive; any other name is loaded directly as a case file.
			if (currentFilename.endsWith(".atf")) {
				importATFAttempt(currentFilename);
			} else {
				try {
					cases.load(
						currentFilename,
						false);
				} catch (FileNotFoundException fnfe) {
					displayGenericFileError(
						this,
						caseBrowserResources.getString("CB_FILE_NOT_FOUND"));

					// Do not set to dirty after an error.

					return;
				} catch (IOException ioe) {
					displayGenericFileError(
						this,
						caseBrowserResources.getString("CB_FILE_NOT_FOUND"));

					// Do not set to dirty after an error.
					return;
				} catch (Exception exp) {
					displayGenericFileError(
						this,
						caseBrowserResources.getString("CB_PARSE_ERROR")
							+ "\n"
							+ exp.getMessage());

					// Do not set to dirty after an error.
					return;
				}

				// Only a successful load enters the recent list.
				addRecentCase(currentFilename);
				updateCaseList();
				caseList.select(0);
				updateDataFields();
			}
		}

		// Also reached when the file dialog was cancelled, so a cancelled open leaves the browser
		// marked clean.
		setDirty(false);
	}

	/**
	 * Displays the specified error message to the user.
	 * @param     dialogParent the frame owning the dialog
	 * @param     message     the message to display in the dialog box
	 */
	public static void displayGenericFileError(
		Frame dialogParent,
		String message) {
		GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(dialogParent, caseBrowserResources.getString("CB_CM_TITLE"), message, true, caseBrowserResources.getString("CB_OK"));

		dialog.setFocus(dialog.getFirstButton());

		dialog.setVisible(true);
	}

	void mergeMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {}

	void exitMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		exitMenuItem_ActionPerformed_Interaction1(event);
	}

	void exitMenuItem_ActionPerformed_Interaction1(java.awt.event.ActionEvent event) {
		// The result is ignored; a cancelled close simply leaves the window open.
		CaseBrowser_WindowClosing_Interaction1(null);
	}

	private void exitAllMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		// Quits through the IDE; this method shows no unsaved-work prompt of its own.
		IDE.instance.shutdown();
	}

	/**
	 * cuts selected text from any of the text components which
	 * are able to be cut, copied or pasted.
	 */
	private void cutMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		// getSelectedText(true) has already removed the text from its field. That removal is an
		// edit, so the state becomes dirty.
		String selectedText = getSelectedText(true);

		if (selectedText != null) {
			Transferable transferText = new StringSelection(selectedText);
			clipboard.setContents(transferText, this);

			// If user has successfully cut something,
			// enable paste operation

			pasteMenuItem.setEnabled(true);
			setDirty(true);

		}
	}

	/**
	 * called when user wants to copy text to clipboard.
	 */
	private void copyMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		String selectedText = getSelectedText();

		if (selectedText != null) {
			Transferable transferText = new StringSelection(selectedText);
			clipboard.setContents(transferText, this);

			// If user has successfully copied something,
			// enable paste operation

			pasteMenuItem.setEnabled(true);
		}
	}

	/**
	 * called when user wants to put clipboard contents into
	 * one of the editable text areas.
	 */
	private void pasteMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		Transferable transferText = clipboard.getContents(this);

		// Content that is not a string throws UnsupportedFlavorException, which is printed, and
		// the paste is skipped.
		if (transferText != null) {
			try {
				String transferData =
					(String) transferText.getTransferData(
						DataFlavor.stringFlavor);

				TextComponent curComponent;

				for (int i = 0; i < textComponents.size(); i++) {
					curComponent =
						(TextComponent) textComponents.elementAt(i);

					// Only the tracked field holding focus receives the paste. If none has focus,
					// nothing changes.
					if (curComponent.hasFocus()) {
						String oldText = curComponent.getText();
						int selectionStart =
							curComponent.getSelectionStart();
						int selectionEnd = curComponent.getSelectionEnd();

						// Replaces the selection of the focused field. "abcdef" with selection 2
						// to 4 and clipboard "XY" becomes "abXYef". With an empty selection (start
						// equal to end) the text is inserted at that position.
						String newText =
							oldText.substring(0, selectionStart)
								+ transferData
								+ oldText.substring(selectionEnd);
						curComponent.setText(newText);
						setDirty(true);
						return;
					}
				}

			} catch (IOException ioe) {
				ioe.printStackTrace();
				return;
			} catch (UnsupportedFlavorException ufe) {
				ufe.printStackTrace();
				return;
			}
		}
	}

	/**
	 * adds a new case and selects it.
	 */
	private void newCaseButton_ActionPerformed(ActionEvent event) {
		// Stores the edits of the case on screen before currentCase is replaced by the new case.
		synchCurrentCase();

		Case c = new Case();
		c.setCaseName("" + caseCount);
		// caseCount is read and then incremented. With caseCount 3 the case is named "3", its
		// input is "input 3", and caseCount becomes 4. The counter only restarts at 1 in init, so
		// names keep rising after removals.
		c.addInput("input " + caseCount++);

		// inherit params from the current case if it exists
		if (currentCase != null) {
			// Expected output, scenario, functional point, complexity, description, prompt and
			// picture names are copied from the case on screen. Case name, input, priority, user
			// and administrator are not copied.
			c.setExpectedOutput(currentCase.getExpectedOutput());
			c.setScenarioName(currentCase.getScenarioName());
			c.setFunctionalPoint(currentCase.getFunctionalPoint());
			c.setComplexity(currentCase.getComplexity());
			c.setDescription(currentCase.getDescription());
			c.setPrompt(currentCase.getPrompt());
			c.setBeforePicName(currentCase.getBeforePicName());
			c.setAfterPicName(currentCase.getAfterPicName());
		} else {
			c.setScenarioName("scenario 001");
		}

		cases.addCase(c);
		currentCase = c;
		updateCaseList();
		// The new case is the last list entry, so selecting the last index shows it.
		caseList.select(caseList.getItemCount() - 1);
		updateDataFields();
		functionalPointField.requestFocus();

		setDirty(true);
	}

	private void CaseBrowser_WindowClosed(java.awt.event.WindowEvent event) {}

	/**
	 * removes the selected case and selects the next case.
	 */
	private void removeCaseButton_ActionPerformed(
		java.awt.event.ActionEvent event) {
		// This local currentCase shadows the field. The selected index is captured before
		// updateCaseList empties and refills the list.
		Case currentCase = getSelectedCase();
		int indexToDelete = caseList.getSelectedIndex();

		cases.removeCase(currentCase);
		updateCaseList();

		// Deleting index 4 of 5 leaves 4 items; 4 + 1 > 4, so index 3, the new last case, is
		// selected. Otherwise the same index now holds the case that followed the removed one.
		// With an empty list nothing is selected, and updateDataFields clears every field.
		if (caseList.getItemCount() > 0) {
			// Boundary condition regarding
			// index of last item on delete
			if (indexToDelete + 1 > caseList.getItemCount())
				caseList.select(--indexToDelete);
			else
				caseList.select(indexToDelete);
		}
		updateDataFields();

		setDirty(true);
	}

	/**
	 * Navigate to next case in list.
	 */
	private void nextCaseButton_ActionPerformed(java.awt.event.ActionEvent event) {
		synchCurrentCase();

		// Wraps around: from the last index it goes to 0. With no selection getSelectedIndex
		// returns -1, so the first case is selected.
		int index = caseList.getSelectedIndex() + 1;
		if (index == caseList.getItemCount()) {
			index = 0;
		}

		caseList.select(index);
		updateDataFields();
	}

	/**
	 * navigate to previous case in list.
	 */
	private void previousCaseButton_ActionPerformed(java.awt.event.ActionEvent event) {
		synchCurrentCase();

		// Wraps around: from 0 it goes to the last index. With no selection, -1 - 1 = -2, and the
		// last case is selected.
		int index = caseList.getSelectedIndex() - 1;
		if (index < 0) {
			index = caseList.getItemCount() - 1;
		}

		caseList.select(index);
		updateDataFields();
	}

	/**
	 * Placeholder.  Selection changes in the case list are handled
	 * through java.awt.event.ItemEvent instead.
	 */
	private void caseList_ActionPerformed(java.awt.event.ActionEvent event) {}

	/**
	 * Saves the file.
	 */
	private void saveMenuItem_ActionPerformed(ActionEvent saveMenuItemActionEvent) {
		// Without a filename, Save becomes Save As. Callers check the dirty flag afterwards to
		// see whether the save happened.
		if (currentFilename != null && currentFilename.length() > 0) {
			// If the file exists, it must be writable
			File testFile = new File(currentFilename);

			// An existing read-only file gets the read-only dialog, and nothing is written.
			if ( testFile.exists() && !testFile.canWrite() ) {
				if (!testFile.canWrite()) {
					ReadOnlyFileDialog readOnlyFileDialog = new ReadOnlyFileDialog(this, true);

					readOnlyFileDialog.setFocus(
						readOnlyFileDialog.getFirstButton());

					readOnlyFileDialog.setVisible(true);
				}
			} else {
				// Must synch current case before saving
				synchCurrentCase();

				try {
					cases.save( currentFilename );
					setDirty(false);
				} catch (IOException ioe) {
					displayGenericFileError(this, "WARNING: " + ioe.getMessage());

					updateDataFields();

					return;
				}

			}

		} else
			saveAsMenuItem_ActionPerformed(saveMenuItemActionEvent);
	}

	/**
	 * saves the file with a user-supplied filename.
	 */
	void saveAsMenuItem_ActionPerformed(
		java.awt.event.ActionEvent event) {
		saveATFFileAs(event, caseBrowserResources.getString("CB_SELECT_SAMPLE_FILE"));
	}

	/*
	 * Processes file save dialog before writing the case file to disk
	 * @return    true if a file was chosen, not rejected as read-only and not
	 * declined for overwrite, false otherwise
	 */
	private boolean saveATFFileAs(ActionEvent event, String saveDialogTitle) {
		// Request result file name
		FileDialog resultDialog =
			new FileDialog(this, saveDialogTitle, FileDialog.SAVE);

		// Ask again until an existing directory is chosen or the dialog is cancelled
		while (true)
		{
		   resultDialog.setDirectory(RunParameters.getWorkingDirectory());
		   resultDialog.setFile(corpusProcessorResources.getString("CP_SAMPLE_FILE_EXTENSION"));
		   resultDialog.setVisible(true);
		   // getDirectory is null only when the dialog is cancelled. A directory that does not
		   // exist brings up the error message and then the dialog again.
		   if ( resultDialog.getDirectory() == null )
		   {
		   	break;
		   }
		   if ( new File( resultDialog.getDirectory() ).exists() )
		   {
		   	break;
		   }
		   else
		   {
		   GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this,
		   guiResources.getString("NM_INVALID_FILENAME_DIALOG_TITLE"),
		   guiResources.getString("NM_INVALID_FILENAME_DIALOG_MESSAGE"),
		   true);
		   dialog.setButtonLabel(guiResources.getString("NM_INVALID_FILENAME_DIALOG_OK"));
		   dialog.setVisible(true);
		   }
		}

		// check to see if user filled in a filename
		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {

			File fileObject = new File( resultDialog.getDirectory() + resultDialog.getFile() );
			// An existing read-only target returns false before currentFilename changes.
			if ( fileObject.exists() && !fileObject.canWrite() )
			{
				if ( !fileObject.canWrite() )
				{
					ReadOnlyFileDialog modalDialog = new ReadOnlyFileDialog(this, true);

					modalDialog.setFocus(
						modalDialog.getFirstButton());

					modalDialog.setVisible(true);
					return false;
				}
			}

			String previousFilename = currentFilename;
			setCurrentFilename(
				resultDialog.getDirectory() + resultDialog.getFile());

				// Synched so the save writes the values currently in the fields.
				synchCurrentCase();
	
				// Fill in extension if absent.
				boolean extensionAdded = false;
				
				String suffix =
						"." +
						corpusProcessorResources.getString(
							"CP_SAMPLE_FILE_EXTENSION");
	
				// The extension is appended unless the name already ends with it. With a suffix
				// ".x", "cases" becomes "cases.x", "cases.x" stays, and "cases.x.old" becomes
				// "cases.x.old.x".
				if ( currentFilename.lastIndexOf( suffix ) == -1
					|| currentFilename.lastIndexOf( suffix ) != currentFilename.length()-suffix.length() ) 
				{
					currentFilename += suffix;
					extensionAdded = true;					
				}
	
					
				File f = new File(currentFilename);
				
				// Only a name that gained the extension here is checked for overwrite. The name as
				// picked in the dialog is not asked about again.
				if ( extensionAdded && f.exists() )
				{
					GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog( this, true );
					dialog.showTwoButtons();
					dialog.setTitle(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_TITLE"));
					dialog.setMessageText
					( 
						caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_1")
					    + currentFilename +
					    caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_2")
					);
					dialog.setFirstButtonLabel(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_OK"));
					dialog.setSecondButtonLabel(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_CANCEL"));
					dialog.setVisible(true);
					
					// Any answer other than the first button skips the write, restores the
					// previous filename and returns false.
					if (!dialog.firstButtonPressed()) {
						setCurrentFilename(previousFilename);
						return false;
					}
				}				
				
				try {
					cases.save(currentFilename);
					setDirty(false);
					// The name enters the recent list only after a successful write.
					addRecentCase(currentFilename);
				} catch (IOException ioe) {
					displayGenericFileError(
						this,
						"WARNING: " + ioe.getMessage());
	
					updateDataFields();
	
					return false;
				}

			return true;
		}

		return false;

	}

	/**
	 * Lets the user choose a case file name.  If the chosen file already
	 * exists and the user confirms, the given repository is saved to it.
	 * @return    the chosen file name, or null if cancelled, read-only or
	 * the save failed
	 */
	public static String saveAsDialog(Frame caller, String dialogTitle, CaseRepository caseRepository) {

		String fileName = new String();
		JFileChooser fc = new JFileChooser(RunParameters.getWorkingDirectory());
		fc.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
		fc.setFileFilter(new BrowseFilter(corpusProcessorResources.getString("CP_SAMPLE_FILE_EXTENSION")));
		int returnVal = fc.showSaveDialog(caller);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			// An existing read-only file returns null.
			if ( f.exists() && !f.canWrite() )
			{
				if ( !f.canWrite() )
				{
					ReadOnlyFileDialog modalDialog = new ReadOnlyFileDialog(caller, true);
	
					modalDialog.setFocus(
						modalDialog.getFirstButton());
	
					modalDialog.setVisible(true);
					return null;
				}
			}
			else
			{
				fileName = f.getPath();

				String suffix =
						"." +
						corpusProcessorResources.getString(
							"CP_SAMPLE_FILE_EXTENSION");
	
				// Fill in extension if absent.
				if ( fileName.lastIndexOf( suffix ) == -1
					|| fileName.lastIndexOf( suffix ) != fileName.length()-suffix.length() ) 
				{
					// Same suffix rule as in saveATFFileAs: appended unless the name already ends
					// with it.
					fileName += suffix;
				}
	
				f = new File(fileName);
				
				// The repository is written only when the file already exists, the user answers
				// Yes, and a repository was given. Otherwise only the name is returned for the
				// caller to use. With a null repository, as passed from
				// duplicatesMenuItem_ActionPerformed, this method only picks a name. Any answer
				// other than Yes for an existing file returns null.
				if ( f.exists() )
				{
					if ( JOptionPane.showConfirmDialog(
					    caller,
					    caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_1")
					    + fileName +
					    caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_2"),
					    caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_TITLE"),
					    JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION )
						return null;
					if ( caseRepository != null )
					{
						try {
							caseRepository.save( fileName, true );
						} catch (IOException ioe) {
							displayGenericFileError(
								caller,
								caseBrowserResources.getString("CB_FILE_NOT_FOUND") +
								"\n" + ioe.getMessage());
		
							return null;						
						}
					}
				}
			}
		} else {
			return null;
		}

		return fileName;

	}

	private void printCasesMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		new CaseRepositoryPrinter (this, cases, currentFilename).print();
	}

	/**
	 * Runs after the list selection has already moved. currentCase still points at the case being
	 * left, and the fields still hold its text, so synchCurrentCase writes those edits back to it.
	 * updateDataFields then loads the new case and repoints currentCase.
	 */
	void caseList_ItemStateChanged(java.awt.event.ItemEvent event) {
		synchCurrentCase();
		updateDataFields();
	}

	private void setCurrentFilename(String filename) {
		currentFilename = filename;
		setTitle(getTitleText());
	}

	// title text reflecting the current filename
	private String getTitleText() {
		// With no file loaded the plain title is shown. Otherwise the name passes through
		// makeFilenameLabel, so long paths are shortened to 50 characters.
		if (currentFilename == null) {
			return caseBrowserResources.getString("CB_MIRETRA_CORPUS_MANAGER");
		} else {
			return caseBrowserResources.getString("CB_MIRETRA_CORPUS_MANAGER_2") + makeFilenameLabel(currentFilename);
		}
	}

	private void updateCaseList() {
		// The list is rebuilt from scratch, which drops the selection; callers select an entry
		// afterwards.
		caseList.removeAll();
		int count = cases.size();
		for (int i = 0; i < count; i++) {
			Case c = cases.getCaseByIndex(i);
			// The label is the 1-based position followed by scenario and case name, e.g. "1.
			// scenario 001:1". getSelectedCase parses this prefix to find the case, so the label
			// format and the repository order must stay aligned.
			String item = (i + 1) + ". " + c.getScenarioName() + ":" + c.getCaseName();

			caseList.add(item);
		}
	}

	/**
	 * Parses a list label back to its number: "3. scenario 001:2" gives 3. The first '.' is always
	 * the one after the number, so dots inside scenario or case names do no harm. The number and
	 * its period must stay first in the label.
	 */
	private int extractIndex(String item) {
		return Integer.parseInt(item.substring(0, item.indexOf('.')));
	}

	private Case getSelectedCase() {
		Case sc = null;
		String itemText = caseList.getSelectedItem();
		if (itemText != null)
			sc = cases.getCaseByIndex(extractIndex(itemText) - 1);
		return sc;
	}

	private void updateDataFields() {
		Case c = getSelectedCase();

		if (c != null) {

			scenarioField.setText(c.getScenarioName());
			complexityField.setText(c.getComplexity());
			functionalPointField.setText(c.getFunctionalPoint());
			descriptionArea.setText(c.getDescription());
			expectedOutputArea.setText(c.getExpectedOutput());
			caseField.setText(c.getCaseName());
			priorityField.setText(c.getPriority() + "");
			promptField.setText(c.getPrompt());
			beforeField.setText(c.getBeforePicName());
			afterField.setText(c.getAfterPicName());
			userField.setText(c.getUserName());
			administratorField.setText(c.getAdministratorName());

			Vector inputV = c.getInput();
			inputArea.setText("");

			// A scenario entry has no input of its own. Input, case name, priority, user,
			// administrator and the edit button are disabled, their labels are greyed, and the
			// input area stays empty.
			if (c.isScenario()) {

				inputArea.setEnabled(false);
				caseField.setEnabled(false);
				priorityField.setEnabled(false);
				userField.setEnabled(false);
				administratorField.setEnabled(false);
				inputEdit.setEnabled(false);

				// change label colors to grey to indicate ghosting
				inputLabel.setForeground(Color.gray); 
				caseLabel.setForeground(Color.gray);
				priorityLabel.setForeground(Color.gray);
				userLabel.setForeground(Color.gray);
				administratorLabel.setForeground(Color.gray);
			} else {
				StringBuffer sb = new StringBuffer();
				int length = inputV.size();
				// Inputs are joined with "\n" and no trailing newline; parseStringIntoVector
				// splits them back into the same lines.
				for (int i = 0; i < length; i++) {
					sb.append((String) inputV.elementAt(i));
					if (i < length - 1) {
						sb.append("\n");
					}
				}

				inputArea.setText(sb.toString());

				// reset the selection to the start of the text
				inputArea.setSelectionStart(0);
				// Leaves no text selected in the input area, so Cut and Copy find nothing there.
				inputArea.setSelectionEnd(0);

				inputArea.setEnabled(true);
				caseField.setEnabled(true);
				priorityField.setEnabled(true);
				userField.setEnabled(true);
				administratorField.setEnabled(true);
				inputEdit.setEnabled(true);

				// change label colors to black to indicate un-ghosting
				inputLabel.setForeground(Color.black);
				caseLabel.setForeground(Color.black);
				priorityLabel.setForeground(Color.black);
				userLabel.setForeground(Color.black);
				administratorLabel.setForeground(Color.black);
			}

		} else {
			// With no selected case, every field is cleared.
			scenarioField.setText("");
			complexityField.setText("");
			functionalPointField.setText("");
			descriptionArea.setText("");
			expectedOutputArea.setText("");
			caseField.setText("");
			priorityField.setText("");
			inputArea.setText("");
			promptField.setText("");
			beforeField.setText("");
			afterField.setText("");
			userField.setText("");
			administratorField.setText("");
		}

		// currentCase is repointed only here, after the fields are loaded. Every navigation path
		// calls synchCurrentCase before this method so that edits reach the case they were made
		// on; loading first would drop them. With no selection, currentCase becomes null and later
		// synchs do nothing.
		currentCase = c;
	}

	private void synchCurrentCase() {
		if (currentCase != null) {

			// guard against duplicate case names
			Enumeration caseSet = cases.getElements();
			// Looks for another case in the same scenario, by trimmed field text, that already has
			// the case name typed in the field. It only fires when the typed name differs from the
			// current case's stored name. On a clash a dialog is shown and the case name field is
			// reset to the stored name; the other edits are still written back.
			while (caseSet.hasMoreElements()) {
				Case caseToCheck = (Case) caseSet.nextElement();
				if (caseToCheck.getScenarioName().equals(scenarioField.getText().trim())) {
					String nameToCheck = caseToCheck.getCaseName();
					if ((!currentCase.getCaseName().equals(caseField.getText().trim()))
						&& nameToCheck.equals(caseField.getText().trim())) {
						GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_CM_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
						dialog.setFocus(dialog.getFirstButton());
						dialog.setVisible(true);
						caseField.setText(currentCase.getCaseName());
						break;
					}
				}

			}

			boolean refresh = false;
			// List labels are built from scenario and case names, so the list is rebuilt only when
			// one of them changed.
			if ( (!currentCase.getScenarioName().equals(scenarioField.getText())) || (!currentCase.getCaseName().equals(caseField.getText())) ) {
				refresh = true;
			}

			currentCase.setScenarioName(scenarioField.getText());
			currentCase.setComplexity(complexityField.getText());
			currentCase.setFunctionalPoint(functionalPointField.getText());
			currentCase.setExpectedOutput(expectedOutputArea.getText());
			currentCase.setDescription(descriptionArea.getText());
			currentCase.setPrompt(promptField.getText());
			currentCase.setBeforePicName(beforeField.getText());
			currentCase.setAfterPicName(afterField.getText());
			currentCase.setCaseName(caseField.getText());
			currentCase.setPriority(priorityField.getText());
			currentCase.setUserName(userField.getText());
			currentCase.setAdministratorName(administratorField.getText());

			// The case's own input Vector is emptied and refilled in place rather than replaced.
			Vector inputV = currentCase.getInput();
			inputV.removeAllElements();
			parseStringIntoVector(inputArea.getText(), inputV);

			if (refresh) {
				// The rebuild drops the selection, so it is restored afterwards.
				int selectedIndex = caseList.getSelectedIndex();
				updateCaseList();
				if (selectedIndex >= 0)
					caseList.select(selectedIndex);
			}
		}
	}

	private void parseStringIntoVector(String src, Vector dest) {
		// Each line becomes one input, trimmed, and blank lines are dropped: "a\r\n\r\n  b " gives
		// ["a", "b"]. Both \r and \n are delimiters, so CRLF, CR and LF line ends split the same
		// way.
		StringTokenizer st = new StringTokenizer(src, "\r\n");
		String trimmed = "";
		while (st.hasMoreTokens()) {
			trimmed = st.nextToken().trim();
			if (trimmed.length() > 0)
				dest.addElement(trimmed);
		}
	}

	/**
	 * saves the current state of the cases
	 * without any duplicate cases.
	 */
	void duplicatesMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		CaseRepository noDupCases = new CaseRepository();

		boolean fileSaved = false;

		// unsaved changes must be saved first
		if (dirty) {
			// Unsaved changes are written through Save As first; cancelling that ends the command.
			fileSaved =
				saveATFFileAs(
					event,
					caseBrowserResources.getString("CB_SAVE_ATF_FILE"));
			if (!fileSaved) {
				// Exit if file not saved
				return;
			}
		}

		String filePathComposite = null;

		filePathComposite =
			saveAsDialog(
				this,
				caseBrowserResources.getString("CB_SAVE_ATF_FILE_WITHOUT_DUPLICATE"),
				null);
		if (filePathComposite != null) {

			// scenarios is the same repository as cases, not a copy. eliminateDuplicates therefore
			// acts on the cases held by the browser as well as on the saved file.
			CaseRepository scenarios = cases;

			try {
				scenarios.eliminateDuplicates();
				scenarios.save(filePathComposite);
			} catch (IOException ioe) {
				displayGenericFileError(
					this,
					caseBrowserResources.getString("CB_FILE_NOT_FOUND")
						+ "\n"
						+ ioe.getMessage());
			}

			// The browser's own cases changed, so list and fields are rebuilt.
			updateCaseList();
			caseList.select(0);
			updateDataFields();
			setDirty(true);
		}
	}

	private void statsMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		// Request word frequency count file name
 		FileDialog resultDialog =
			new FileDialog(
				this,
				caseBrowserResources.getString("CB_STATISTICS_FILENAME_LOCATION"),
				FileDialog.SAVE);

		resultDialog.setVisible(true);

		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {

			// The counts go to the file picked in the dialog; a cancelled dialog writes nothing.
			cases.generateWordFrequencyCount(
				resultDialog.getDirectory() + resultDialog.getFile());
		}
	}

	/**
	 * launches the about dialog
	 */
	void aboutMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		try {
			(new AboutDialog(this, true)).setVisible(true);
		} catch (Exception e) {}
	}

	/**
	 * launches the hypertext corpus management guide
	 */
	void corpusGuideMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		IDE.instance.launchDocumentForLocale(
			ideResources.getString("IDE_CORPUS_GUIDE_FILE_NAME"));
	}

	/**
	 * Placeholder for "enter" pressed in the scenario field.
	 */
	void scenarioField_ActionPerformed(java.awt.event.ActionEvent event) {}

	/**
	 * Placeholder for "enter" pressed in the complexity field.
	 */
	void complexityField_ActionPerformed(java.awt.event.ActionEvent event) {}

	/**
	 * Placeholder for keys typed in the scenario field.
	 */
	private void scenarioField_KeyTyped(KeyEvent keyEvent) {
	}

	/**
	 * check the content of the input area for changes
	 */
	private void inputEdit_FocusLost(java.awt.event.FocusEvent event) {
		if (currentCase == null)
			return;
		// This local dirty shadows the field. The method can only mark the browser dirty, never
		// clean.
		boolean dirty = false;

		Vector changedInput = new Vector();
		parseStringIntoVector(inputArea.getText(), changedInput);

		// Compares against the input last stored in the case, i.e. as of the last
		// synchCurrentCase. A different line count or any differing line marks the state dirty.
		// Only parsed lines count, so blank lines or spaces around a line do not register as a
		// change.
		Vector origInput = currentCase.getInput();

		if (origInput.size() != changedInput.size()) {
			dirty = true;
		} else {
			for (int i = origInput.size() - 1; i >= 0; i--) {
				if (!(origInput.get(i).equals(changedInput.get(i)))) {
					dirty = true;
				}
			}
		}

		if (dirty) {
			setDirty(true);
		}
	}

	/**
	 * Sets the before picture filename.
	 */
	void beforeBrowse_ActionPerformed(java.awt.event.ActionEvent event) {
		// Request before picture file name
		FileDialog resultDialog =
			new FileDialog(
				this,
				caseBrowserResources.getString("CB_SELECT_IMAGE"),
				FileDialog.LOAD);

		resultDialog.setFilenameFilter(new PictureFilenameFilter());
		resultDialog.setFile("*.gif; *.jpg; *.jpeg");

		resultDialog.setVisible(true);

		// A cancelled dialog leaves the field and the dirty flag unchanged; Preview is
		// re-evaluated either way.
		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {

			beforeField.setText(
				resultDialog.getDirectory() + resultDialog.getFile());

			setDirty(true);
		}
		// Preview is possible only with a filename
		beforePreview.setEnabled(beforeField.getText().trim().length() > 0);
	}

	/**
	 * Launches the before picture dialog.
	 */
	void beforePreview_ActionPerformed(java.awt.event.ActionEvent event) {
		previewImage(beforeField);
	}

	/**
	 * Launches the after picture dialog.
	 */
	void afterPreview_ActionPerformed(java.awt.event.ActionEvent event) {
		previewImage(afterField);
	}

	/**
	 * Previews the image.
	 * @param       curField  the field holding the image filename.
	 */
	private void previewImage(TextField curField) {
		String filename = curField.getText();
		File picFile = new File(filename);

		// A missing path or a directory shows an error instead of the preview.
		if (picFile.exists() && !picFile.isDirectory()) {
			new ImagePreviewDialog(this, filename, true).setVisible(true);
		} else {
			GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_INVALID_FILENAME_TITLE"), caseBrowserResources.getString("CB_NOT_VALID_FILE") + filename, true, caseBrowserResources.getString("CB_OK"));
			dialog.setFocus(dialog.getFirstButton());
			dialog.setVisible(true);
		}
	}

	/**
	 * Sets the after picture filename.
	 */
	void afterBrowse_ActionPerformed(java.awt.event.ActionEvent event) {
		// Request after picture file name
		FileDialog resultDialog =
			new FileDialog(
				this,
				caseBrowserResources.getString("CB_SELECT_IMAGE"),
				FileDialog.LOAD);

		resultDialog.setFilenameFilter(new PictureFilenameFilter());
		resultDialog.setFile("*.gif; *.jpg; *.jpeg");

		resultDialog.setVisible(true);

		if (resultDialog.getDirectory() != null
			&& resultDialog.getFile() != null) {

			afterField.setText(
				resultDialog.getDirectory() + resultDialog.getFile());

			setDirty(true);
		}
		afterPreview.setEnabled(afterField.getText().trim().length() > 0);
	}

	/**
	 * marks the current state of <code>CaseBrowser</code>
	 * as dirty or not, and enables saving accordingly.
	 * @param           d          true if the state is dirty.
	 */
	private void setDirty(boolean d) {
		dirty = d;
		// Save is enabled exactly while there are unsaved changes.
		saveMenuItem.setEnabled(dirty);
	}

	/**
	 * resets the <code>CaseBrowser</code> to a new case list
	 */
	void newMenuItem_ActionPerformed(java.awt.event.ActionEvent event) {
		// Set to default state
		init();

		// After New the state is marked unsaved, even though init just cleared the flag.
		setDirty(true);
	}

	private void init() {
		// Same unsaved-work prompt as Open. Cancelling leaves cases, filename and case counter
		// untouched.
		if (dirty) {
			DirtyDialog dialog = new DirtyDialog(this, true);
			dialog.setVisible(true);

			if (dialog.savePressed()) {
				saveMenuItem_ActionPerformed(null);

				// Do not continue if
				// the user cancelled file save or it failed.

				if (dirty)
					return;
			} else if (!dialog.discardPressed())
				return;
		}
		// Case numbering restarts at 1 for the new list.
		caseCount = 1;
		cases = new CaseRepository();
		currentCase = null;

		// set filename to show that there isn't a file loaded
		setCurrentFilename(null);

		updateCaseList();
		updateDataFields();

		// add default cases
		newCaseButton_ActionPerformed(null);
		// The default case added just above marks the state dirty; a freshly reset list counts as
		// clean.
		setDirty(false);
	}

	void descriptionHidden_ItemStateChanged(java.awt.event.ItemEvent event) {}

	void descriptionHidden_MouseClicked(java.awt.event.MouseEvent event) {
		setDirty(true);
	}

	public String intTo3Digit(int i) {
		// Pads non-negative values to at least three digits: 7 gives "007", 42 gives "042", and
		// 123 and 1234 stay as they are. Negative values are returned without padding, e.g. -5
		// gives "-5".
		if (i > 99)
			return "" + i;
		else if (i > 9)
			return "0" + i;
		if (i >= 0)
			return "00" + i;
		else
			return i + "";
	}

	/**
	 * Switches to the specified application.
	 * @param       mi  the application <code>MenuItem</code>, which
	 * launches the application when pressed.
	 */
	private void applicationSwitch(MenuItem mi) {
		if (mi == scenarioBuilderMenuItem) {
			IDE.instance.showScenarioBuilder();
		}
		if (mi == dataCollectorMenuItem) {
			IDE.instance.showDataCollector();
		}
		// The first two checks stand alone and the rest form one else-if chain. Each application
		// item matches exactly one branch.
		if (mi == corpusManagerMenuItem) {
			IDE.instance.showCorpusManager();
		} else if (mi == ANDEMenuItem) {
			IDE.instance.showNetworkManager();
		} else if (mi == networkTesterMenuItem) {
			IDE.instance.showNetworkTester();
		} else if (mi == networkTestsuiteMenuItem) {
			IDE.instance.showNTSProcessor();

		} 
	}

	/**
	 * Received when one of our Observables
	 * changed.
	 * @param o the Observable
	 * @param arg any arguments.
	 */
	public void update(Observable o, Object arg) {
		// Update recent file menu
		if (o == recentCases)
			populateRecentCasesMenu();
	}

	/**
	 * Adds the specified filename to the recent cases list.
	 * @param       filename  the name of the recent case file.
	 */
	void addRecentCase(String filename) {
		// Enabled here because populateRecentCasesMenu only ever disables the submenu.
		recentCasesMenu.setEnabled(true);
		recentCases.add(filename);
	}

	/**
	 * Loads the cases from the specified file, prompting the user to
	 * save unsaved work first if appropriate.
	 * @param       filename  the name of the case file.
	 */
	void loadCaseFromFilename(String filename) {
		if (dirty) {
			DirtyDialog dialog = new DirtyDialog(this, true);
			dialog.setVisible(true);

			if (dialog.savePressed()) {
				saveMenuItem_ActionPerformed(null);

				// Do not continue if
				// the user cancelled file save or it failed.

				if (dirty)
					return;
			} else if (!dialog.discardPressed())
				return;
		}

		// Read failures are only printed, while other load failures show a dialog. Both return
		// before the filename, recent list and dirty flag change.
		try {
			cases.load(filename, false);
		} catch (IOException ioe) {
			System.err.println(
				currentFilename
					+ caseBrowserResources.getString("CB_VALID_ATF_FILE"));
					return;
		} catch (Exception e) {
			GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, true);
		 	dialog.setTitle(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR"));
			dialog.setMessageText(caseBrowserResources.getString("SB_NO_SCENARIOS_FOUND_ERROR"));
			dialog.showOneButton();
			dialog.setButtonLabel(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR_OK"));
			dialog.setFocus(dialog.getFirstButton());
			dialog.setVisible(true);
			return;			
		}

		// The filename is taken over only after a successful load.
		setCurrentFilename(filename);

		addRecentCase(filename);
		updateCaseList();
		caseList.select(0);
		updateDataFields();
		setDirty(false);
	}

	/*
	* makes a filename label that will be used in menus, shortening
	* long filenames.
	* @param filename the filename to use
	* @return a label
	*/

	String makeFilenameLabel(String filename) {
		final int MAX_LENGTH = 50;
		// Names of 49 characters or fewer are returned unchanged.
		if (filename.length() < MAX_LENGTH) {
			return filename;
		} else {
			// Keeps the first 3 and the last 42 characters around " ... ", so any name of 50 or
			// more characters becomes exactly 3 + 5 + 42 = 50 characters.
			return filename.substring(0, 3) + " ... " + filename.substring(filename.length() - (MAX_LENGTH - 8));
		}

	}

	/**
	* Populates the recent cases menu with the recently loaded case files,
	* if any.
	*/
	void populateRecentCasesMenu() {
		if (recentCases == null) {
			// With no list or an empty list the submenu is disabled; items already in it are not
			// removed.
			recentCasesMenu.setEnabled(false);
		} else if (recentCases.size() == 0) {
			recentCasesMenu.setEnabled(false);
		} else {
			// Item i is labelled with entry i, which is how SymAction maps a click back to the
			// file. Only five items exist, so the list may hold at most five names. Adding an item
			// already in an AWT menu moves it rather than duplicating it.
			for (int i = 0; i < recentCases.size(); i++) {
				String fName = (String) recentCases.elementAt(i);

				fName = makeFilenameLabel(fName);

				recentCaseMenuItems[i].setLabel(fName);
				recentCasesMenu.add(recentCaseMenuItems[i]);
			}
		}
	}

	/**
	 * loads the chosen recent case file
	 * @param   event the action event
	 * @param   index the index of the file in the recent cases list
	 */
	private void recentCaseMenuItem_ActionPerformed(java.awt.event.ActionEvent event, int index) {
		// index is the position of the clicked item in recentCaseMenuItems, matching its position
		// in recentCases.
		loadCaseFromFilename((String) recentCases.elementAt(index));
	}

	/**
	 * Sets recent file list.
	 * @param recentCases the recent file list
	 */
	public void setRecentCases(RecentFileList recentCases) {
		this.recentCases = recentCases;
		// The browser observes the list, so update() repopulates the menu whenever the list
		// changes.
		recentCases.addObserver(this);

		populateRecentCasesMenu();
	}

	void beforeField_FocusLost(java.awt.event.FocusEvent event) {
		String pictureName = beforeField.getText();

		if (pictureName != null) {
			// Blank names are not checked. A name with any other extension asks whether to browse
			// for a new file.
			if (!(pictureName.trim().equals("")))
				if (!this.validPictureName(pictureName)) {
					PictureNameVerificationDialog pnvd = new PictureNameVerificationDialog(this, caseBrowserResources.getString("CB_VERIFY_PICTURE_NAME"), true);

					pnvd.setVisible(true);

					if (pnvd.answeredChange()) {
						beforeBrowse_ActionPerformed(null);
					}
				}
		}
	}

	void afterField_FocusLost(java.awt.event.FocusEvent event) {
		String pictureName = afterField.getText();

		if (pictureName != null) {
			if (!(pictureName.trim().equals("")))

				if (!this.validPictureName(pictureName)) {
					PictureNameVerificationDialog pnvd = new PictureNameVerificationDialog(this, caseBrowserResources.getString("CB_VERIFY_PICTURE_NAME"), true);

					pnvd.setVisible(true);

					if (pnvd.answeredChange()) {
						afterBrowse_ActionPerformed(null);
					}
				}
		}
	}

	// Only gif and jpeg image files are accepted
	private boolean validPictureName(String pictureName) {
		boolean retVal = false;
		// Takes the extension after the last dot and compares it case-sensitively. "a.gif",
		// "b.jpg" and "c.jpeg" pass; "d.GIF" and "e" (no dot) do not.
		int extensionPosition = pictureName.lastIndexOf(".");

		if (extensionPosition >= 0) {
			String extension =
				pictureName.substring(extensionPosition + 1);

			// first check for GIF file extension
			if (extension.equals("gif")) {
				retVal = true;

				// next, check for JPEG file extension
			} else if (extension.equals("jpg") || extension.equals("jpeg")) {
				retVal = true;
			}

		}

		return retVal;
	}

	// Clears the selection of the given text component

	private void deselectText(TextComponent textComponent) {
		if (textComponent != null) {
			textComponent.setSelectionStart(0);
			textComponent.setSelectionEnd(0);
		}
	}

	// Returns the selected text without removing it from its field
	private String getSelectedText() {
		return getSelectedText(false);
	}

	// This method gets selected text for the cut, copy
	// and paste operations.  Accomplishes this functionality
	// by cycling through the editable fields
	// possibly containing selected text, and returning
	// the first nonempty selected text.

	// Also used by cut method, in which case the selected
	// text is removed from its field.

	private String getSelectedText(boolean segmentCleared) {
		TextComponent curComponent;
		String selectedText;
		String selectedTextCopy = "";
		String curText;

		// Fields are scanned in the order they were added to textComponents, and the first
		// non-empty selection wins. focusLost clears the selection of the field being left, so
		// normally at most one field holds a selection.
		for (int i = 0; i < textComponents.size(); i++) {
			curComponent =
			    (TextComponent) textComponents.elementAt(i);

			selectedText = curComponent.getSelectedText();

			// No more processing needed unless > 0 chars
			// selected in current field
			if (selectedText.length() > 0) {

				if (segmentCleared == true) {
					curText = curComponent.getText();

					int selectionStart =
					    curComponent.getSelectionStart();
					int selectionEnd =
					    curComponent.getSelectionEnd();

					// Removes the selected range: "abcdef" with 2 to 4 selected leaves "abef".
					curText =
					    curText.substring(0, selectionStart)
					    + curText.substring(selectionEnd);
					curComponent.setText(curText);
				}

				selectedTextCopy =
				    new String(selectedText);

				break; // found non-empty TextField for selected text
			}
		}

		// Returns "" when nothing is selected; never null.
		return selectedTextCopy;
	}

	private void checkMenuItemsForEnablement(ComponentEvent event) {
		Component source = event.getComponent();

		// Cut and Copy are enabled only while a tracked field has a non-empty selection. Events
		// from any other component disable both.
		if (textComponents.contains(source)) {

			TextComponent component = (TextComponent) source;

			String selectedText = component.getSelectedText();

			// Turn on cut and copy operations if there is
			// something selected, otherwise turn off

			cutMenuItem.setEnabled(selectedText.length() > 0);

			copyMenuItem.setEnabled(selectedText.length() > 0);
		}

		else {

			cutMenuItem.setEnabled(false);
			copyMenuItem.setEnabled(false);
		}
	}

	// Nothing to do when the clipboard ownership is lost
	public void lostOwnership(Clipboard c, Transferable t) {}

	class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosed(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == CaseBrowser.this)
				CaseBrowser_WindowClosed(event);
		}
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == CaseBrowser.this)
				CaseBrowser_WindowClosing(event);
		}
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == openMenuItem)
				openMenuItem_ActionPerformed(event);
			else if (object == mergeMenuItem)
				mergeMenuItem_ActionPerformed(event);
			else if (object == exitMenuItem)
				exitMenuItem_ActionPerformed(event);
			else if (object == exitAllMenuItem)
				exitAllMenuItem_ActionPerformed(event);
			else if (object == cutMenuItem)
				cutMenuItem_ActionPerformed(event);
			else if (object == copyMenuItem)
				copyMenuItem_ActionPerformed(event);
			else if (object == pasteMenuItem)
				pasteMenuItem_ActionPerformed(event);
			else if (object == newCaseButton)
				newCaseButton_ActionPerformed(event);
			else if (object == removeCaseButton)
				removeCaseButton_ActionPerformed(event);
			else if (object == nextCaseButton)
				nextCaseButton_ActionPerformed(event);
			else if (object == previousCaseButton)
				previousCaseButton_ActionPerformed(event);
			else if (object == caseList)
				caseList_ActionPerformed(event);
			else if (object == saveMenuItem)
				saveMenuItem_ActionPerformed(event);
			else if (object == saveAsMenuItem)
				saveAsMenuItem_ActionPerformed(event);
			else if (object == importATFMenuItem)
				importATFMenuItem_ActionPerformed(event);
			else if (object == printCasesMenuItem)
				printCasesMenuItem_ActionPerformed(event);
			else if (object == duplicatesMenuItem)
				duplicatesMenuItem_ActionPerformed(event);
			else if (object == statsMenuItem)
				statsMenuItem_ActionPerformed(event);
			else if (object == aboutMenuItem)
				aboutMenuItem_ActionPerformed(event);
			else if (object == corpusGuideMenuItem)
				corpusGuideMenuItem_ActionPerformed(event);
			else if (object == scenarioField)
				scenarioField_ActionPerformed(event);
			else if (object == complexityField)
				complexityField_ActionPerformed(event);
			else if (object == beforeBrowse)
				beforeBrowse_ActionPerformed(event);
			else if (object == beforePreview)
				beforePreview_ActionPerformed(event);
			else if (object == afterBrowse)
				afterBrowse_ActionPerformed(event);
			else if (object == afterPreview)
				afterPreview_ActionPerformed(event);
			else if (object == newMenuItem)
				newMenuItem_ActionPerformed(event);
			else if (object == scenarioBuilderMenuItem
				|| object == dataCollectorMenuItem
				|| object == corpusManagerMenuItem
				|| object == networkTesterMenuItem
				|| object == ANDEMenuItem
				|| object == networkTestsuiteMenuItem
			)
				applicationSwitch((MenuItem) object);

			// Test for source of recently loaded
			// Case activation
			for (int i = recentCaseMenuItems.length - 1; i >= 0; i--) {
				// Checked for every source after the if-chain; only recent-file items match here.
				if (object == recentCaseMenuItems[i]) {
					recentCaseMenuItem_ActionPerformed(
						event,
						i);

					return;
				}
			}

		}
	}

	class SymText implements java.awt.event.TextListener {
		public void textValueChanged(java.awt.event.TextEvent event) {
		}
	}

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();

			if (object == caseList)
				caseList_ItemStateChanged(event);
		}
	}

	class SymFocus implements java.awt.event.FocusListener {
		public void focusGained( java.awt.event.FocusEvent evt )
		{
			// Is focus on one of clipboard-able components?
			// If so, paste operation enabled when the clipboard
			// holds a nonzero length string.

			Component component = evt.getComponent();

			// Paste is enabled when a tracked field gains focus and the clipboard holds a
			// non-empty string. An empty string disables it. Non-string content throws before
			// setEnabled, leaving Paste as it was.
			if ( textComponents.contains( component ) )
			{
				Transferable transferText
					= clipboard.getContents ( this );

				if ( transferText != null )
				{
					try
					{
						boolean pasteAvailable = false;

						String transferData =
							(String) transferText.getTransferData
							( DataFlavor.stringFlavor );
							
						pasteAvailable =
							( transferData.length() > 0 );
								
						pasteMenuItem.setEnabled ( pasteAvailable );
						
					}

					catch ( IOException ioe )
					{
						ioe.printStackTrace();
					}

					catch ( UnsupportedFlavorException ufe )
					{
						ufe.printStackTrace();
					}
				}
			}
		}

		public void focusLost( java.awt.event.FocusEvent event )
		{
			Object object = event.getSource();

			// Input lines are compared with the stored case when the input area loses focus.
			if ( object == inputArea )
			{
				inputEdit_FocusLost( event );
			}

			if ( object instanceof TextComponent )
			{
				// Clearing the selection keeps getSelectedText from picking up a stale selection
				// in a field the user has left.
				deselectText( (TextComponent) object );
			}

			// Paste stays off until a tracked field gains focus again.
			pasteMenuItem.setEnabled( false );
		}
	}

	class SymKey extends java.awt.event.KeyAdapter {
		public void keyTyped(KeyEvent keyEvent) {
			Object object = keyEvent.getSource();

			// Any character typed in a field with this listener marks the state unsaved.
			setDirty(true);

			if (object == scenarioField)
				scenarioField_KeyTyped(keyEvent);
		}

		// Deletions and selection changes are reported on key release
		public void keyReleased(KeyEvent keyEvent) {
			Object object = keyEvent.getSource();

			if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE)
				setDirty(true);

			// Each Preview button follows whether its field holds non-blank text.
			if (object == afterField) {
				boolean textEntered =
					(afterField.getText().trim().length() > 0);
				afterPreview.setEnabled(textEntered);
			} else if (object == beforeField) {
				boolean textEntered =
					(beforeField.getText().trim().length() > 0);
				beforePreview.setEnabled(textEntered);
			}

			checkMenuItemsForEnablement(keyEvent);
		}
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mouseClicked(java.awt.event.MouseEvent event) {
			Object object = event.getSource();

			if (object == descriptionHidden)
				descriptionHidden_MouseClicked(event);
		}

		public void mouseReleased(MouseEvent mouseEvent) {
			// Releasing the mouse can end a drag selection, so Cut and Copy are rechecked.
			checkMenuItemsForEnablement(mouseEvent);
		}
	}

	class SymComponent extends java.awt.event.ComponentAdapter {
		public void componentResized(java.awt.event.ComponentEvent event) {
			// Enforces a minimum of 780 x 635. The starting height of 600 is below that minimum,
			// so the first resize raises it to 635 unless the insets added in addNotify already
			// reach it. Both checks use the size read at the start of this handler.
			Dimension size = getSize();

			int width = size.width;
			int height = size.height;

			// Reset if too small
			if (width < MINIMUM_FRAME_WIDTH)
				setSize(MINIMUM_FRAME_WIDTH, size.height);
			if (height < MINIMUM_FRAME_HEIGHT)
				setSize(size.width, MINIMUM_FRAME_HEIGHT);
		}
	}
}
