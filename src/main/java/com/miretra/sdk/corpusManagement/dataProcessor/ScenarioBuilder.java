/*
 * Provides an AWT frame for editing a repository of scenario and case entries. A list on the left
 * names each entry of the CaseRepository, and the form on the right shows and edits the selected
 * one. Edits live only in the widgets until synchCurrentCase copies them into currentCase. For
 * that reason navigation, new entries, saving, printing and exporting call it first, and
 * updateDataFields then loads the newly selected entry and makes it current. A dirty flag, kept in
 * step with the Save menu item by setDirty, is raised by typing, clipboard edits and list changes;
 * new, open, recent-file loading and closing ask through a DirtyDialog before dropping it. Files
 * are read and written through the repository, ATF files can be imported and converted, and a
 * RecentFileList observed by this frame feeds the recent files menu, while the listener inner
 * classes route events back into the handler methods.
 */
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
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

/**
 * Scenario Builder's GUI and associated code.
 */
public class ScenarioBuilder extends Frame implements Observer, ClipboardOwner {
	/**
	 * Bundles loaded once in the static block; labels, titles, dialog texts and the dialog font
	 * name are looked up in them by key throughout the class.
	 */
	public static final ResourceBundle ideResources;
	public static final ResourceBundle caseBrowserResources;
	public static final ResourceBundle dataCollectorExporterResources;
	public static final ResourceBundle guiResources;
	/**
	 * Size given to the frame in the constructor; addNotify later adds the frame insets to it, so
	 * these numbers end up as the inside dimensions.
	 */
	private static final int STARTING_FRAME_WIDTH = 880;
	private static final int STARTING_FRAME_HEIGHT = 600;
	/**
	 * Lower bounds that SymComponent restores whenever the frame is resized below them.
	 */
	private static final int MINIMUM_FRAME_WIDTH = 875;
	private static final int MINIMUM_FRAME_HEIGHT = 635;
	/**
	 * Target button size and inner spacing handed to GUIUtil; the two values it returns are used
	 * as the ipadx and ipady of each button's GridBag constraints.
	 */
	private static final int BUTTON_HEIGHT = 25;
	private static final int BUTTON_WIDTH = 100;
	private static final int VERTICAL_SPACING_INSIDE_BUTTON = 6;
	private static final int HORIZONTAL_SPACING_INSIDE_BUTTON = 14;
	/**
	 * Set once addNotify has grown the frame and shifted its components by the insets, so a later
	 * addNotify returns early instead of applying the insets a second time.
	 */
	boolean fComponentsAdjusted = false;
	/**
	 * Load-mode dialog prepared in the constructor with the open title; the open handler builds a
	 * separate FileDialog of its own each time.
	 */
	FileDialog openFileDialog1 = new FileDialog(this);
	/**
	 * Holds mainTopPanel, so the whole form can be scrolled when the frame is smaller than the
	 * layout wants.
	 */
	ScrollPane mainScrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	Panel mainBottomPanel = new Panel();
	/**
	 * Each bottom panel wraps a top panel inset by 2 pixels on every side; the two are given
	 * different system colours, so the bottom colour shows as a thin border around the top one.
	 */
	Panel mainTopPanel = new Panel();
	Panel leftBottomPanel = new Panel();
	Panel leftTopPanel = new Panel();
	Panel rightBottomPanel = new Panel();
	Panel rightTopPanel = new Panel();

	Panel controlPanel = new Panel();
	Button newScenarioButton = new Button();
	Button removeCaseButton = new Button();
	Button nextCaseButton = new Button();
	Button previousCaseButton = new Button();
	/**
	 * Shows one line per repository entry in the form 'n. scenario:case'; the leading 1-based
	 * number is what getSelectedCase parses to find the entry again, so list order must match
	 * repository order.
	 */
	List caseList = new List(4);
	Label label14 = new Label();
	Panel panel1 = new Panel();
	Label label1 = new Label();
	Label caseLabel = new Label();
	Label priorityLabel = new Label();
	Label label4 = new Label();
	Label label5 = new Label();
	Label label6 = new Label();
	Label label13 = new Label();
	Label label7 = new Label();
	Label userLabel = new Label();
	Label administratorLabel = new Label();
	Label inputLabel = new Label();
	Label label11 = new Label();
	Label label12 = new Label();
	TextField scenarioField = new TextField();
	TextField complexityField = new TextField();
	TextField functionalPointField = new TextField();
	TextArea expectedOutputArea = new TextArea(3, 0);
	TextArea descriptionArea = new TextArea("", 3, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
	TextField promptField = new TextField();
	TextField beforeField = new TextField();
	TextField afterField = new TextField();
	TextField caseField = new TextField();
	TextField priorityField = new TextField();
	TextArea inputArea = new TextArea(3, 50);
	TextField userField = new TextField();
	TextField administratorField = new TextField();
	Checkbox descriptionHidden = new Checkbox();
	Button afterBrowse = new Button();
	Button afterPreview = new Button();
	Button beforeBrowse = new Button();
	Button beforePreview = new Button();
	Button beforeClear = new Button();
	Button afterClear = new Button();
	Button inputEdit = new Button();
	MenuBar mainMenuBar = new MenuBar();
	Menu menu1 = new Menu();
	MenuItem newMenuItem = new MenuItem();
	MenuItem openMenuItem = new MenuItem();
	MenuItem saveMenuItem = new MenuItem();
	MenuItem saveAsMenuItem = new MenuItem();
	MenuItem exportMenuItem = new MenuItem();
	MenuItem importATFMenuItem = new MenuItem();
	MenuItem separatorMenuItem = new MenuItem();
	MenuItem separatorMenuItem1 = new MenuItem();
	/**
	 * Five reusable menu items for the recent files menu; item i stands for entry i of
	 * recentCases, both when labelled and when chosen, so the list must hold no more than five
	 * names.
	 */
	MenuItem[] recentCaseMenuItems = new MenuItem[5];
	Menu recentCasesMenu = new Menu();
	MenuItem separatorMenuItem2 = new MenuItem();
	MenuItem printCasesMenuItem = new MenuItem();
	MenuItem separatorMenuItem3 = new MenuItem();
	MenuItem exitMenuItem = new MenuItem();
	MenuItem exitAllMenuItem = new MenuItem();
	Menu menu2 = new Menu();
	MenuItem cutMenuItem = new MenuItem();
	MenuItem copyMenuItem = new MenuItem();
	MenuItem pasteMenuItem = new MenuItem();
	Menu menu3 = new Menu();
	MenuItem mergeMenuItem = new MenuItem();
	MenuItem statsMenuItem = new MenuItem();
	MenuItem duplicatesMenuItem = new MenuItem();
	Menu helpMenu = new Menu();
	MenuItem corpusGuideMenuItem = new MenuItem();
	MenuItem aboutMenuItem = new MenuItem();
	Menu applicationsMenu = new Menu();
	Menu corpusManagementSuiteMenu = new Menu();
	MenuItem scenarioBuilderMenuItem = new MenuItem();
	MenuItem dataCollectorMenuItem = new MenuItem();
	MenuItem corpusManagerMenuItem = new MenuItem();
	MenuItem ANDEMenuItem = new MenuItem();
	Menu ANTEMenu = new Menu();
	MenuItem networkTesterMenuItem = new MenuItem();
	MenuItem networkTestsuiteMenuItem = new MenuItem();
	/**
	 * Stays null until setRecentCases is called; it must be set before a file is opened, imported
	 * or saved, because addRecentCase calls it directly.
	 */
	RecentFileList recentCases = null;

	// For cut and paste
	Clipboard clipboard;
	/**
	 * The text widgets that take part in cut, copy, paste and selection tracking, in the order
	 * getSelectedText and paste search them.
	 */
	Vector textComponents;

	/**
	 * The loaded entries; init replaces it with a fresh repository, while opening and loading fill
	 * this same instance through its load method.
	 */
	private CaseRepository cases = new CaseRepository();
	/**
	 * The entry whose data the fields show and into which synchCurrentCase writes; init replaces
	 * this initial value during construction, and updateDataFields sets it to null whenever
	 * nothing is selected.
	 */
	private Case currentCase = new Case("TTT");
	/**
	 * True when widget edits or list changes have not yet been written to a file; change it only
	 * through setDirty so the Save menu item stays in step.
	 */
	private boolean dirty = false;
	/**
	 * Full path of the file last loaded from or saved to; null or empty makes Save behave as Save
	 * As, and the title shows it through setCurrentFilename.
	 */
	private String currentFilename = null;
	private int caseCount = 1;
	/**
	 * Number used for the next default scenario name; init sets it back to 1 and each new scenario
	 * takes the value and increments it.
	 */
	private int scenarioCount = 1;

	static {
		// Runs when the class is first initialized, before the bundles load, so no frame can be
		// built without the license check having run.
		LicenseManager.checkLicense(1);
		ideResources = ResourceBundle.getBundle("com.miretra.resources.IDEResourceBundle");
		caseBrowserResources = ResourceBundle.getBundle("com.miretra.resources.CaseBrowserResourceBundle");
		dataCollectorExporterResources = ResourceBundle.getBundle("com.miretra.resources.DCExporterResourceBundle");
		guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
	}

	/**
	 * ScenarioBuilder Constructor
	 */
	public ScenarioBuilder() {
		// The frame holds a single scroll pane that fills its one GridBag cell; inside it, the
		// left column carries the entry list and navigation buttons and the right column the entry
		// form.
		setLayout(new GridBagLayout());
		setSize(STARTING_FRAME_WIDTH, STARTING_FRAME_HEIGHT);
		setVisible(false);
		setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		setBackground(SystemColor.activeCaptionBorder);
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
		openFileDialog1.setMode(FileDialog.LOAD);
		openFileDialog1.setTitle(ideResources.getString("IDE_OPEN_MENU"));
		add(mainScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainScrollPane.add(mainTopPanel);
		mainTopPanel.add(leftBottomPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
		leftBottomPanel.add(leftTopPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		controlPanel.setLayout(new GridBagLayout());
		leftTopPanel.add(controlPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 12, 11, 11), 0, 0));
		newScenarioButton.setLabel(caseBrowserResources.getString("CB_NEW_SCENARIO"));
		// The same pair of padding calls repeats for every button below, always with the same
		// target width, height and spacing.
		int calculateButtonXPad = GUIUtil.calculateButtonXPad(this, newScenarioButton, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(newScenarioButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), calculateButtonXPad, calculateButtonYPad));
		// Enter on a focused button runs the same handler as a click, passing a null event; none
		// of the handlers reached this way reads its event argument.
		newScenarioButton.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					// Focus moves to the functional point field before the new entry is made, so
					// typing continues in the form of the entry that is about to be created.
					functionalPointField.requestFocus();
					newScenarioButton_ActionPerformed(null);
				}
			}
		}
		);

		removeCaseButton.setLabel(caseBrowserResources.getString("CB_REMOVE"));
		int calculateButtonXPad1 = GUIUtil.calculateButtonXPad(this, removeCaseButton, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad1 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(removeCaseButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), calculateButtonXPad1, calculateButtonYPad1));
		removeCaseButton.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					removeCaseButton_ActionPerformed(null);
				}
			}
		}
		);

		previousCaseButton.setLabel(caseBrowserResources.getString("CB_PREVIOUS"));
		int calculateButtonXPad2 = GUIUtil.calculateButtonXPad(this, previousCaseButton, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad2 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(previousCaseButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), calculateButtonXPad2, calculateButtonYPad2));
		previousCaseButton.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					previousCaseButton_ActionPerformed(null);
				}
			}
		}
		);

		nextCaseButton.setLabel(caseBrowserResources.getString("CB_NEXT"));
		int calculateButtonXPad3 = GUIUtil.calculateButtonXPad(this, nextCaseButton, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad3 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		controlPanel.add(nextCaseButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), calculateButtonXPad3, calculateButtonYPad3));
		nextCaseButton.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					nextCaseButton_ActionPerformed(null);
				}
			}
		}
		);

		// The list has weight 0.1 in both directions, so it takes the spare height of the control
		// column while the buttons beneath it keep their size.
		controlPanel.add(caseList, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		label14.setText(caseBrowserResources.getString("CB_SCENARIOS"));
		controlPanel.add(label14, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainTopPanel.add(rightBottomPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, 12, 11, 11), 0, 0));
		rightBottomPanel.add(rightTopPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		panel1.setLayout(new GridBagLayout());
		rightTopPanel.add(panel1, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
		label1.setText(caseBrowserResources.getString("CB_SCENARIO"));
		label1.setAlignment(Label.RIGHT);
		panel1.add(label1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		caseLabel.setText(caseBrowserResources.getString("CB_SAMPLE"));
		caseLabel.setAlignment(Label.RIGHT);
		label4.setText(caseBrowserResources.getString("CB_DESCRIPTION"));
		label4.setAlignment(Label.RIGHT);
		panel1.add(label4, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		label6.setText(caseBrowserResources.getString("CB_BEFORE_PICTURE"));
		label6.setAlignment(Label.RIGHT);
		panel1.add(label6, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		label7.setText(caseBrowserResources.getString("CB_AFTER_PICTURE"));
		label7.setAlignment(Label.RIGHT);
		panel1.add(label7, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		label11.setText(caseBrowserResources.getString("CB_EXPECTED_OUTPUT"));
		label11.setAlignment(Label.RIGHT);
		panel1.add(label11, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		label12.setText(caseBrowserResources.getString("CB_FUNCTIONAL_OUTPUT"));
		label12.setAlignment(Label.RIGHT);
		panel1.add(label12, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The scenario and functional point fields span six columns, matching the picture rows
		// whose path field, Browse, Preview and Clear cells cover columns 2 to 7, so the form
		// edges line up.
		panel1.add(scenarioField, new GridBagConstraints(2, 1, 6, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Enter in the scenario field moves focus to the next field; similar listeners below chain
		// through functional point to description and from the picture fields through user and
		// administrator to the new scenario button.
		scenarioField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					functionalPointField.requestFocus();
				}
			}
		}
		);

		panel1.add(functionalPointField, new GridBagConstraints(2, 2, 6, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(descriptionArea, new GridBagConstraints(2, 3, 6, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(expectedOutputArea, new GridBagConstraints(2, 5, 6, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(beforeField, new GridBagConstraints(2, 8, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The picture path fields cannot be typed into; Browse fills them and Clear empties them,
		// and paste skips them.
		beforeField.setEditable(false);
		beforeField.setBackground(SystemColor.activeCaptionBorder);
		panel1.add(afterField, new GridBagConstraints(2, 9, 3, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		afterField.setEditable(false);
		afterField.setBackground(SystemColor.activeCaptionBorder);
		afterBrowse.setLabel(caseBrowserResources.getString("CB_BROWSE"));
		int calculateButtonXPad4 = GUIUtil.calculateButtonXPad(this, afterBrowse, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad4 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(afterBrowse, new GridBagConstraints(5, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad4, calculateButtonYPad4));

		afterPreview.setLabel(caseBrowserResources.getString("CB_PREVIEW"));
		int calculateButtonXPad5 = GUIUtil.calculateButtonXPad(this, afterPreview, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad5 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(afterPreview, new GridBagConstraints(6, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad5, calculateButtonYPad5));
		// Preview and Clear start disabled and are switched on by the enablement helpers once a
		// non-blank path is present.
		afterPreview.setEnabled(false);
		afterBrowse.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					afterBrowse_ActionPerformed(null);
				}
			}
		}
		);

		afterPreview.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					afterPreview_ActionPerformed(null);
				}
			}
		}
		);

		beforeBrowse.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					beforeBrowse_ActionPerformed(null);
				}
			}
		}
		);

		beforePreview.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					beforePreview_ActionPerformed(null);
				}
			}
		}
		);

		beforeBrowse.setLabel(caseBrowserResources.getString("CB_BROWSE"));
		int calculateButtonXPad6 = GUIUtil.calculateButtonXPad(this, beforeBrowse, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad6 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(beforeBrowse, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad6, calculateButtonYPad6));
		beforePreview.setLabel(caseBrowserResources.getString("CB_PREVIEW"));
		int calculateButtonXPad7 = GUIUtil.calculateButtonXPad(this, beforePreview, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad7 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(beforePreview, new GridBagConstraints(6, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad7, calculateButtonYPad7));
		beforePreview.setEnabled(false);
		inputEdit.setLabel(caseBrowserResources.getString("CB_EDIT_BUTTON"));
		afterClear.setLabel(caseBrowserResources.getString("SB_CLEAR"));
		int calculateButtonXPad8 = GUIUtil.calculateButtonXPad(this, afterClear, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad8 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(afterClear, new GridBagConstraints(7, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad8, calculateButtonYPad8));
		afterClear.setEnabled(false);
		afterClear.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					afterClear_ActionPerformed(null);
				}
			}
		}
		);

		beforeClear.setLabel(caseBrowserResources.getString("SB_CLEAR"));
		int calculateButtonXPad9 = GUIUtil.calculateButtonXPad(this, beforeClear, BUTTON_WIDTH, HORIZONTAL_SPACING_INSIDE_BUTTON);
		int calculateButtonYPad9 = GUIUtil.calculateButtonYPad(this, BUTTON_HEIGHT, VERTICAL_SPACING_INSIDE_BUTTON);
		panel1.add(beforeClear, new GridBagConstraints(7, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), calculateButtonXPad9, calculateButtonYPad9));
		beforeClear.setEnabled(false);
		beforeClear.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					beforeClear_ActionPerformed(null);
				}
			}
		}
		);

		setTitle(caseBrowserResources.getString("CB_MIRETRA_SCENARIO_BUILDER"));
		menu1.setLabel(ideResources.getString("IDE_FILE_MENU_TITLE"));
		menu1.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu1.add(newMenuItem);
		newMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		newMenuItem.setLabel(ideResources.getString("IDE_NEW_MENU"));
		newMenuItem.setShortcut(new MenuShortcut('N'));
		menu1.add(openMenuItem);
		openMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		openMenuItem.setLabel(ideResources.getString("IDE_OPEN_MENU"));
		openMenuItem.setShortcut(new MenuShortcut('O'));
		menu1.add(saveMenuItem);
		saveMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		// Save starts disabled; setDirty enables it whenever there are unsaved changes and
		// disables it after a save.
		saveMenuItem.setEnabled(false);
		saveMenuItem.setLabel(ideResources.getString("IDE_SAVE_MENU"));
		saveMenuItem.setShortcut(new MenuShortcut('S'));
		menu1.add(saveAsMenuItem);
		saveAsMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		saveAsMenuItem.setEnabled(true);
		saveAsMenuItem.setLabel(caseBrowserResources.getString("CB_SAVE_AS"));
		menu1.add(separatorMenuItem1);
		// AWT shows a menu item whose label is a single hyphen as a separator line.
		separatorMenuItem1.setLabel("-");
		menu1.add(importATFMenuItem);
		importATFMenuItem.setLabel(caseBrowserResources.getString("CB_IMPORT_SCENARIOS"));
		importATFMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu1.add(exportMenuItem);
		exportMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		exportMenuItem.setLabel(caseBrowserResources.getString("CB_EXPORT"));
		menu1.add(separatorMenuItem);
		separatorMenuItem.setLabel("-");
		recentCasesMenu.setLabel(caseBrowserResources.getString("CB_RECENT_ATF"));
		recentCasesMenu.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu1.add(recentCasesMenu);
		menu1.add(separatorMenuItem2);
		separatorMenuItem2.setLabel("-");
		printCasesMenuItem.setLabel(caseBrowserResources.getString("CB_PRINT_CASES"));
		printCasesMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu1.add(printCasesMenuItem);
		menu1.add(separatorMenuItem3);
		separatorMenuItem3.setLabel("-");
		menu1.add(exitMenuItem);
		exitMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		exitMenuItem.setLabel(caseBrowserResources.getString("CB_CLOSE_SCENARIO_BUILDER"));
		menu1.add(exitAllMenuItem);
		exitAllMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		exitAllMenuItem.setLabel(ideResources.getString("IDE_QUIT_MENU"));
		mainMenuBar.add(menu1);
		menu2.setLabel(caseBrowserResources.getString("CB_EDIT"));
		menu2.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu2.add(cutMenuItem);
		cutMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		// Cut, copy and paste start disabled; mouse, key and focus events on the text widgets
		// enable them when there is a selection or clipboard text.
		cutMenuItem.setEnabled(false);
		cutMenuItem.setLabel(ideResources.getString("IDE_CUT_MENU"));
		copyMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu2.add(copyMenuItem);
		copyMenuItem.setEnabled(false);
		copyMenuItem.setLabel(caseBrowserResources.getString("CB_COPY"));
		menu2.add(pasteMenuItem);
		pasteMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		pasteMenuItem.setEnabled(false);
		pasteMenuItem.setLabel(caseBrowserResources.getString("CB_PASTE"));
		mainMenuBar.add(menu2);
		menu3.setLabel(caseBrowserResources.getString("CB_PROCESS"));
		menu3.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu3.add(mergeMenuItem);
		mergeMenuItem.setLabel(caseBrowserResources.getString("CB_MERGE_SCENARIO_FILES"));
		mergeMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu3.add(statsMenuItem);
		statsMenuItem.setLabel(caseBrowserResources.getString("CB_GENERATE_CASE_STATISTICS"));
		statsMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		menu3.add(duplicatesMenuItem);
		statsMenuItem.setLabel(caseBrowserResources.getString("CB_GENERATE_CASE_STATISTICS"));
		duplicatesMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		duplicatesMenuItem.setLabel(caseBrowserResources.getString("CB_ELIMINATE_DUPLICATE"));
		corpusManagementSuiteMenu.setLabel(ideResources.getString("IDE_CORPUS_MANAGEMENT_SUITE_MENU"));
		corpusManagementSuiteMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		scenarioBuilderMenuItem.setLabel(ideResources.getString("IDE_SCENARIO_BUILDER_MENU"));
		scenarioBuilderMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		// This tool's own entry in the applications menu is disabled; the other entries are routed
		// through applicationSwitch to show another tool of the IDE.
		scenarioBuilderMenuItem.setEnabled(false);
		corpusManagementSuiteMenu.add(scenarioBuilderMenuItem);
		dataCollectorMenuItem.setLabel(ideResources.getString("IDE_DATA_COLLECTOR_MENU"));
		dataCollectorMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		corpusManagementSuiteMenu.add(dataCollectorMenuItem);
		corpusManagerMenuItem.setLabel(ideResources.getString("IDE_CORPUS_MANAGER_MENU"));
		corpusManagerMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		corpusManagementSuiteMenu.add(corpusManagerMenuItem);
		applicationsMenu.add(corpusManagementSuiteMenu);
		ANDEMenuItem.setLabel(ideResources.getString("IDE_NETWORK_MANAGER_MENU"));
		ANDEMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		applicationsMenu.add(ANDEMenuItem);
		ANTEMenu.setLabel(ideResources.getString("IDE_NETWORK_TEST_MENU"));
		ANTEMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		networkTesterMenuItem.setLabel(ideResources.getString("IDE_NETWORK_TESTER_MENU"));
		networkTesterMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		ANTEMenu.add(networkTesterMenuItem);
		networkTestsuiteMenuItem.setLabel(ideResources.getString("IDE_NETWORK_TEST_SUITE_MENU"));
		networkTestsuiteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		ANTEMenu.add(networkTestsuiteMenuItem);
		applicationsMenu.add(ANTEMenu);
		applicationsMenu.setLabel(ideResources.getString("IDE_APPLICATIONS_MENU"));
		applicationsMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		mainMenuBar.add(applicationsMenu);
		helpMenu.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		helpMenu.setLabel(ideResources.getString("IDE_HELP_MENU"));
		corpusGuideMenuItem.setLabel(ideResources.getString("IDE_CORPUS_GUIDE_MENU"));
		corpusGuideMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		helpMenu.add(corpusGuideMenuItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutMenuItem);
		aboutMenuItem.setFont(new Font(caseBrowserResources.getString("CB_DIALOG"), Font.PLAIN, 12));
		aboutMenuItem.setLabel(caseBrowserResources.getString("CB_ABOUT"));
		mainMenuBar.add(helpMenu);
		setMenuBar(mainMenuBar);
		// One listener object of each kind serves many components; each dispatches by event
		// source, and SymAction also routes the recent file items by their array index.
		SymKey aSymKey = new SymKey();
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
		removeCaseButton.addActionListener(lSymAction);
		nextCaseButton.addActionListener(lSymAction);
		previousCaseButton.addActionListener(lSymAction);
		caseList.addActionListener(lSymAction);
		saveMenuItem.addActionListener(lSymAction);
		saveAsMenuItem.addActionListener(lSymAction);
		exportMenuItem.addActionListener(lSymAction);
		importATFMenuItem.addActionListener(lSymAction);
		printCasesMenuItem.addActionListener(lSymAction);
		// A selection change in the list first writes the fields into the previously shown entry
		// and then shows the newly selected one.
		SymItem caseListItemListener = new SymItem();
		caseList.addItemListener(caseListItemListener);
		// Text listeners are registered on the fields, but SymText takes no action; change
		// tracking comes from SymKey, the clipboard handlers and the button handlers.
		SymText lSymText = new SymText();
		scenarioField.addTextListener(lSymText);
		complexityField.addTextListener(lSymText);
		functionalPointField.addTextListener(lSymText);
		// Enter in the functional point field moves on to the description
		functionalPointField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					descriptionArea.requestFocus();
				}
			}
		}
		);
		expectedOutputArea.addTextListener(lSymText);
		promptField.addTextListener(lSymText);
		beforeField.addTextListener(lSymText);
		beforeField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					afterField.requestFocus();
				}
			}
		}
		);

		afterField.addTextListener(lSymText);
		afterField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					userField.requestFocus();
				}
			}
		}
		);

		caseField.addTextListener(lSymText);
		priorityField.addTextListener(lSymText);
		descriptionArea.addTextListener(lSymText);
		userField.addTextListener(lSymText);
		userField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					administratorField.requestFocus();
				}
			}
		}
		);

		administratorField.addTextListener(lSymText);
		administratorField.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					newScenarioButton.requestFocus();
				}
			}
		}
		);

		SymFocus lSymFocus = new SymFocus();
		duplicatesMenuItem.addActionListener(lSymAction);
		statsMenuItem.addActionListener(lSymAction);
		corpusGuideMenuItem.addActionListener(lSymAction);
		aboutMenuItem.addActionListener(lSymAction);
		scenarioField.addActionListener(lSymAction);
		complexityField.addActionListener(lSymAction);
		// The complexity and prompt fields are not in textComponents, so they get the
		// dirty-tracking key listener here; the widgets in textComponents get it in the loop at
		// the end of the constructor.
		complexityField.addKeyListener(aSymKey);
		promptField.addKeyListener(aSymKey);
		priorityField.addKeyListener(aSymKey);
		inputArea.addKeyListener(aSymKey);
		beforeBrowse.addActionListener(lSymAction);
		beforePreview.addActionListener(lSymAction);
		afterBrowse.addActionListener(lSymAction);
		afterPreview.addActionListener(lSymAction);
		afterClear.addActionListener(lSymAction);
		beforeClear.addActionListener(lSymAction);
		newMenuItem.addActionListener(lSymAction);
		newScenarioButton.addActionListener(lSymAction);
		SymMouse aSymMouse = new SymMouse();
		// The recent file menu items are created once and reused; populateRecentCasesMenu only
		// relabels them and adds them to the menu.
		for (int i = recentCaseMenuItems.length - 1; i >= 0; --i) {
			recentCaseMenuItems[i] = new MenuItem();
			recentCaseMenuItems[i].addActionListener(lSymAction);
		}
		// init runs after every listener is attached; with dirty still false it asks nothing,
		// builds an empty repository with one default scenario and clears the dirty flag.
		init();
		setDirty(false);
		clipboard = this.getToolkit().getSystemClipboard();
		// The order added here is the order in which getSelectedText and paste search for the
		// widget to act on.
		textComponents = new Vector();
		textComponents.addElement(scenarioField);
		textComponents.addElement(functionalPointField);
		textComponents.addElement(expectedOutputArea);
		textComponents.addElement(descriptionArea);
		textComponents.addElement(beforeField);
		textComponents.addElement(afterField);
		textComponents.addElement(caseField);
		textComponents.addElement(userField);
		textComponents.addElement(administratorField);
		textComponents.addElement(inputArea);
		// Each text widget gets mouse, key and focus listeners so that selection changes update
		// Cut and Copy, typing sets the dirty flag and focus changes update Paste.
		for (int i = textComponents.size() - 1; i >= 0; --i) {
			TextComponent tc = (TextComponent)textComponents.elementAt(i);
			tc.addMouseListener(aSymMouse);
			tc.addKeyListener(aSymKey);
			tc.addFocusListener(lSymFocus);
		}
	} // ScenarioBuilder
	/**
	 * The icon and the recent menu state are refreshed each time the frame is shown; the icon is
	 * applied only when the resource is found relative to this class.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			Class beanClass = this.getClass();
			String iconLocation = caseBrowserResources.getString("SB_ICON_LOCATION");
			URL iconURL = beanClass.getResource(iconLocation);
			Image scenarioBuilderIcon = Toolkit.getDefaultToolkit().getImage(iconURL);
			if (iconURL != null)
				this.setIconImage(scenarioBuilderIcon);
			// Make sure our menu is enabled properly
			recentCasesMenu.setEnabled((recentCases != null) && (recentCases.size() > 0));
			descriptionArea.setRows(3);
		}
	}
	/**
	 * Builds and shows one standalone frame; any failure during construction, including one from
	 * the static block, is printed and ends the process with status 1.
	 */
	public static void main(String args[]) {
		try {
			new ScenarioBuilder().setVisible(true);
		} catch (Throwable t) {
			System.err.println(t);
			t.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Grows the frame by its insets when the native peer is created, so the area inside the
	 * borders keeps the size set in the constructor; fComponentsAdjusted makes every later call
	 * return right after super.addNotify.
	 */
	public void addNotify() {
		// Record the frame's size before the peer is created.
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// Make sure this frame has those dimensions.
		setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
		// Adjust the location of each of the components due to the frame's insets.
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point point = components[i].getLocation();
			point.translate(getInsets().left, getInsets().top);
			components[i].setLocation(point);
		}
		fComponentsAdjusted = true;
	}
	/**
	 * Runs the same sequence as the window close box and returns whether the frame was hidden;
	 * false means the user cancelled or a requested save did not complete.
	 */
	public boolean forceClose() {
		return CaseBrowser_WindowClosing(null);
	} // forceClose()
	private boolean CaseBrowser_WindowClosing(WindowEvent event) {
		return CaseBrowser_WindowClosing_Interaction1(event);
	}
	/**
	 * Returns true when the frame was hidden, false when it stays open; the save prompt appears
	 * only with unsaved changes, and an exception anywhere in the sequence also returns true.
	 */
	private boolean CaseBrowser_WindowClosing_Interaction1(WindowEvent event) {
		try {
			if (dirty) {
				// The user has some work in the current case; ask if they want to save first.
				DirtyDialog dd = new DirtyDialog(this, true);
				// The dialog title is prefixed with this tool's name and a colon.
				dd.setTitle(caseBrowserResources.getString("CB_SB_TITLE") + ": " + dd.getTitle());
				dd.setVisible(true);
				if (dd.savePressed()) {
					saveMenuItem_ActionPerformed(null);
					// After Save, unsaved work remains when the save-as dialog was cancelled or the
					// save did not happen. The frame then stays open and false is returned.
					if (dirty)
						return false;
					else
						shutdown();
					return true;
				} else if (dd.discardPressed()) {
					shutdown();
					return true;
				} else {
					return false;
				}
			} else {
				shutdown();
				return true;
			} // if-else
		} catch (Exception exception) {
			return true;
		} // try-catch
	}
	/**
	 * Hides this frame and tells the IDE singleton that the Scenario Builder is hidden, then has
	 * the IDE check its state; the frame is hidden, not disposed, in this method.
	 */
	private void shutdown() {
		setVisible(false);
		IDE.instance.hideScenarioBuilder();
		IDE.instance.statusCheck();
	}

	/**
	 * The fields are synched first so the entry being edited is included; only the chosen
	 * directory is passed to DataCollectorExporter, the file name typed in the dialog is not
	 * passed on.
	 */
	private void exportMenuItem_ActionPerformed(ActionEvent event) {
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_EXPORT_VERIFICATION_DIALOG_TITLE"), FileDialog.SAVE);
		dialog.setFile(caseBrowserResources.getString("CB_EXPORT_FILENAME_ENTRY"));
		dialog.setVisible(true);
		if ((dialog.getDirectory() == null) || (dialog.getFile() == null)) {
			return;
		} else {
			synchCurrentCase();
			boolean status = new DataCollectorExporter().exportTo(cases, dialog.getDirectory());
			GenericInformationalMessageDialog diag = new GenericInformationalMessageDialog(this, true);
			diag.setTitle(dataCollectorExporterResources.getString("DCE_DIALOG_TITLE"));
			diag.setButtonLabel(dataCollectorExporterResources.getString("DCE_DIALOG_OK"));
			// A true status shows the two-line success message, false the single error message,
			// both in one modal dialog with an OK button.
			if (status) {
				StringBuffer sb = new StringBuffer();
				sb.append(dataCollectorExporterResources.getString("DCE_DIALOG_MESSAGE_LINE_1"));
				sb.append("\n");
				sb.append(dataCollectorExporterResources.getString("DCE_DIALOG_MESSAGE_LINE_3"));
				diag.setMessageText(sb.toString());
			} else {
				diag.setMessageText(dataCollectorExporterResources.getString("DCE_DIALOG_ERROR_MESSAGE"));
			}
			diag.setFocus(diag.getFirstButton());
			diag.setVisible(true);
		} // if-else
	}
	/**
	 * Returns true only when the user confirms with the first button and the file holds at least
	 * one scenario and loads into the live repository. The file is first parsed into a throwaway
	 * repository, so a file that fails to parse or has no scenarios leaves the current entries
	 * untouched; the second and third buttons return false.
	 */
	private boolean importATF(String fileName) {
		boolean imported = false;
		final GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_CONFIRM_ATF_CONVERSION"), caseBrowserResources.getString("SB_CONFIRM_SCENARIO_EXTRACTION_PROMPT"), true, caseBrowserResources.getString("CB_CONFIRM_ATF_YES_BUTTON"), caseBrowserResources.getString("CB_CONFIRM_ATF_NO_BUTTON"), caseBrowserResources.getString("CB_CONFIRM_ATF_CANCEL_BUTTON"));
		dialog.setFocus(dialog.getFirstButton());
		dialog.setVisible(true);
		if (dialog.firstButtonPressed()) {
			CaseRepository tempCases = new CaseRepository();
			try {
				tempCases.load(fileName, true);
			} catch (Exception e) {
				final GenericInformationalMessageDialog errorDialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_SB_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
				errorDialog.setFocus(errorDialog.getFirstButton());
				errorDialog.setVisible(true);
				return imported;
			}
			if (tempCases.scenarioCount() <= 0) {
				GenericInformationalMessageDialog noScenariosFound = new GenericInformationalMessageDialog(this, true);
				noScenariosFound.setTitle(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR"));
				noScenariosFound.setMessageText(caseBrowserResources.getString("SB_NO_SCENARIOS_FOUND_ERROR"));
				noScenariosFound.showOneButton();
				noScenariosFound.setButtonLabel(caseBrowserResources.getString("CB_ATF_CONVERSION_ERROR_OK"));
				noScenariosFound.setFocus(noScenariosFound.getFirstButton());
				noScenariosFound.setVisible(true);
				imported = false;
			} else {
				setCurrentFilename(fileName);
				try {
					// The same file is now loaded a second time, this time into the live
					// repository.
					cases.load(currentFilename, true);
				} catch (Exception e) {
					final GenericInformationalMessageDialog errorDialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_SB_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
					errorDialog.setFocus(errorDialog.getFirstButton());
					errorDialog.setVisible(true);
					return false;
				}
				// The last three characters are replaced with scn, so 'C:/data/demo.atf' becomes
				// 'C:/data/demo.scn'; the converted entries are then saved under that name and
				// added to the recent list.
				setCurrentFilename(currentFilename.substring(0, currentFilename.length() - 3) + "scn");
				saveMenuItem_ActionPerformed(null);
				addRecentCase(currentFilename);
				imported = true;
			} // if-else
		} // if
		return imported;
	} // importATF()
	/**
	 * The dialog starts with an *.atf name and an ATF filter; a cancelled dialog returns no file,
	 * and then nothing is imported.
	 */
	private void importATFMenuItem_ActionPerformed(ActionEvent event) {
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_SELECT_ATF_FILE"), FileDialog.LOAD);
		dialog.setFilenameFilter(new ATFFileFilter());
		dialog.setFile("*.atf");
		dialog.setVisible(true);
		if ((dialog.getDirectory() != null) && (dialog.getFile() != null)) {
			importATFAttempt(dialog.getDirectory() + dialog.getFile());
		}
	} // importATFMenuItem_ActionPerformed()
	/**
	 * After a successful import the list is rebuilt, its first entry selected and shown, and the
	 * dirty flag cleared.
	 */
	private void importATFAttempt(String fileName) {
		if (importATF(fileName)) {
			updateCaseList();
			caseList.select(0);
			updateDataFields();
			setDirty(false);
		}
	}
	/**
	 * Asks about unsaved work first, then repeats the file dialog until the user cancels or picks
	 * an existing file; a chosen .atf file takes the import path and anything else is loaded as a
	 * scenario file.
	 */
	void openMenuItem_ActionPerformed(ActionEvent event) {
		if (dirty) {
			DirtyDialog dd = new DirtyDialog(this, true);
			dd.setVisible(true);
			if (dd.savePressed()) {
				saveMenuItem_ActionPerformed(null);
				// If the save was cancelled or did not happen, the work is still unsaved, and
				// opening is abandoned so that nothing is lost.
				if (dirty) {
					return;
				}
			} else {
				if (!dd.discardPressed()) {
					return;
				}
			}
		} //if-else
		boolean success = false;
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_SELECT_SCENARIO_FILE"), FileDialog.LOAD);
		do {
			// Each pass of the loop restarts in the configured working directory with a *.scn
			// starting name.
			dialog.setDirectory(RunParameters.getWorkingDirectory());
			dialog.setFile("*.scn");
			dialog.setVisible(true);
			// A cancelled dialog has no file and ends the loop
			success = (dialog.getFile() == null) || new File(dialog.getDirectory(), dialog.getFile()).exists();
			if (!success) {
				GenericInformationalMessageDialog errdiag = new GenericInformationalMessageDialog(this, "Error Message ", "Invalid Directory or Filename. Please re-enter a valid name.", true);
				errdiag.setButtonLabel("OK");
				errdiag.setVisible(true);
			}
		} while (!success);
		if ((dialog.getDirectory() != null) && (dialog.getFile()) != null) {
			final String chosenFilename = dialog.getDirectory() + dialog.getFile();
			if (chosenFilename.endsWith(".atf")) {
				importATFAttempt(chosenFilename);
			} else {
				// FileNotFoundException is a kind of IOException, so both show the not-found
				// message; any other failure is reported as a parse error together with the
				// exception text.
				try {
					cases.load(chosenFilename, true);
				} catch (FileNotFoundException e) {
					displayGenericFileError(caseBrowserResources.getString("CB_FILE_NOT_FOUND"));
					return;
				} catch (IOException e) {
					displayGenericFileError(caseBrowserResources.getString("CB_FILE_NOT_FOUND"));
					return;
				} catch (Exception e) {
					displayGenericFileError(caseBrowserResources.getString("CB_PARSE_ERROR") + "\n" + e.getMessage());
					return;
				}
				// The file name, title, recent list and widgets change only after the load
				// succeeded; on failure they keep their previous state.
				setCurrentFilename(chosenFilename);
				addRecentCase(currentFilename);
				updateCaseList();
				caseList.select(0);
				updateDataFields();
				setDirty(false);
			} // if-else
		} // if-else
	}
	/**
	 * Shows a modal message with this tool's title and a single OK button that has the focus.
	 */
	private void displayGenericFileError(String message) {
		GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_SB_TITLE"), message, true, caseBrowserResources.getString("CB_OK"));
		dialog.setFocus(dialog.getFirstButton());
		dialog.setVisible(true);
	} // displayGenericFileError()
	void mergeMenuItem_ActionPerformed(ActionEvent event) {
	} // mergeMenuItem_ActionPerformed()
	void exitMenuItem_ActionPerformed(ActionEvent event) {
		exitMenuItem_ActionPerformed_Interaction1(event);
	}
	/**
	 * Closing from the menu runs the same save prompt as the window close box; the returned flag
	 * telling whether the frame closed is ignored here.
	 */
	void exitMenuItem_ActionPerformed_Interaction1(ActionEvent event) {
		CaseBrowser_WindowClosing_Interaction1(null);
	} // exitMenuItem_ActionPerformed_Interaction1()
	/**
	 * Delegates to the IDE singleton's shutdown rather than to this frame's own close sequence.
	 */
	private void exitAllMenuItem_ActionPerformed(ActionEvent event) {
		IDE.instance.shutdown();
	} // exitAllMenuItem_ActionPerformed()
	/**
	 * getSelectedText(true) removes the selected range from the first text widget in
	 * textComponents that has a selection and is editable, and returns that text; it goes onto the
	 * system clipboard with this frame as owner and Paste is enabled.
	 */
	private void cutMenuItem_ActionPerformed(ActionEvent event) {
		final String selectedText = getSelectedText(true);
		if (selectedText != null) {
			StringSelection ss = new StringSelection(selectedText);
			clipboard.setContents(ss, this);
			pasteMenuItem.setEnabled(true);
			// Removing text changes the entry, so the dirty flag is set.
			setDirty(true);
		}
	}
	/**
	 * Works like cut, but the text stays in place and the dirty flag is left alone.
	 */
	private void copyMenuItem_ActionPerformed(ActionEvent event) {
		final String selectedText = getSelectedText();
		if (selectedText != null) {
			StringSelection ss = new StringSelection(selectedText);
			clipboard.setContents(ss, this);
			pasteMenuItem.setEnabled(true);
		}
	}
	/**
	 * Inserts the clipboard string into the text widget that has focus, replacing its selection.
	 * Example: text 'abcdef' with 'cd' selected (start 2, end 4) and clipboard 'XY' becomes
	 * 'abXYef'. The picture path fields are skipped because they only change through Browse and
	 * Clear.
	 */
	private void pasteMenuItem_ActionPerformed(ActionEvent event) {
		Transferable data = clipboard.getContents(this);
		if (data != null) {
			try {
				// A clipboard without string data throws UnsupportedFlavorException, which is
				// printed and leaves every field unchanged.
				final String text = (String)data.getTransferData(DataFlavor.stringFlavor);
				for (int i = 0; i < textComponents.size(); ++i) {
					TextComponent component = (TextComponent)textComponents.elementAt(i);
					if (component.hasFocus() && (component != beforeField) && (component != afterField)) {
						final String originalText = component.getText();
						final int selectionStart = component.getSelectionStart();
						final int selectionEnd = component.getSelectionEnd();
						component.setText(originalText.substring(0, selectionStart) + text + originalText.substring(selectionEnd));
						setDirty(true);
						break;
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (UnsupportedFlavorException ufe) {
				ufe.printStackTrace();
			}
		}
	}
	private void CaseBrowser_WindowClosed(WindowEvent event) {}
	/**
	 * Removes the selected entry, rebuilds the list and keeps the position where possible:
	 * removing index 2 of 3 leaves 2 items, and since 2 + 1 > 2 index 1 is selected; removing
	 * index 0 of 3 keeps index 0, which is now the next entry. The fields are not synched first,
	 * so edits to the removed entry go with it.
	 */
	private void removeCaseButton_ActionPerformed(ActionEvent event) {
		final Case selectedCase = getSelectedCase();
		int selectedIndex = caseList.getSelectedIndex();
		cases.removeCase(selectedCase);
		updateCaseList();
		if (caseList.getItemCount() > 0) {
			if ((selectedIndex + 1) > caseList.getItemCount()) {
				caseList.select(--selectedIndex);
			} else {
				caseList.select(selectedIndex);
			}
		}
		// With the list empty nothing is selected, so updateDataFields blanks every field and
		// currentCase becomes null.
		updateDataFields();
		setDirty(true);
	} // removeCaseButton_ActionPerformed()
	/**
	 * Writes the fields into the current entry, then moves down one, wrapping from the last to the
	 * first: with 4 entries and index 3 selected the next index is 4, equal to the count, so 0 is
	 * chosen. With nothing selected getSelectedIndex is -1 and the first entry is chosen.
	 */
	private void nextCaseButton_ActionPerformed(ActionEvent event) {
		synchCurrentCase();
		int index = caseList.getSelectedIndex() + 1;
		if (index == caseList.getItemCount()) {
			index = 0;
		}
		caseList.select(index);
		updateDataFields();
	}
	/**
	 * Mirror of the next button, wrapping from the first entry to the last; with nothing selected,
	 * -1 - 1 = -2 is below zero, so the last entry is chosen.
	 */
	private void previousCaseButton_ActionPerformed(ActionEvent event) {
		synchCurrentCase();
		int index = caseList.getSelectedIndex() - 1;
		if (index < 0) {
			index = caseList.getItemCount() - 1;
		}
		caseList.select(index);
		updateDataFields();
	} // previousCaseButton_ActionPerformed()
	private void caseList_ActionPerformed(ActionEvent event) {
		// Currently nothing needs to be done when an item is selected from the case list.
	}
	/**
	 * Without a file name this becomes Save As. An existing file that cannot be written shows the
	 * read-only dialog and leaves dirty set, which callers read as a save that did not happen.
	 * Otherwise the fields are synched, the repository written, and dirty cleared only after the
	 * write succeeded.
	 */
	private void saveMenuItem_ActionPerformed(ActionEvent event) {
		if ((currentFilename == null) || (currentFilename.length() <= 0)) {
			saveAsMenuItem_ActionPerformed(event);
		} else {
			File ATFFile = new File(currentFilename);
			if (ATFFile.exists() && !ATFFile.canWrite()) {
				if (!ATFFile.canWrite()) {
					final ReadOnlyFileDialog readOnlyFileDialog = new ReadOnlyFileDialog(this, true);
					readOnlyFileDialog.setFocus(readOnlyFileDialog.getFirstButton());
					readOnlyFileDialog.setVisible(true);
				} // if
			} else {
				synchCurrentCase();
				try {
					cases.save(currentFilename);
				} catch (IOException e) {
					displayGenericFileError(caseBrowserResources.getString("CB_FILE_NOT_FOUND") + "\n" + e.getMessage());
					return;
				}
				setDirty(false);
			} // if-else
		}
	}
	void saveAsMenuItem_ActionPerformed(ActionEvent event) {
		saveATFFileAs(event, caseBrowserResources.getString("CB_SELECT_SCENARIO_FILE"));
	}
	/**
	 * Repeats the save dialog while the chosen directory does not exist, then writes the
	 * repository to the chosen file. A file name without any period gets .scn appended, so 'cases'
	 * becomes 'cases.scn' while 'cases.txt' keeps its name.
	 */
	private void saveATFFileAs(ActionEvent event, String dialogTitle) {
		FileDialog dialog = new FileDialog(this, dialogTitle, FileDialog.SAVE);
		boolean fileNameInvalid;
		do {
			dialog.setDirectory(RunParameters.getWorkingDirectory());
			dialog.setFile("*.scn");
			dialog.setVisible(true);
			String parentDir = dialog.getDirectory();
			// A cancelled dialog has no directory and ends the loop
			fileNameInvalid = (parentDir != null) && (!((new File(parentDir)).exists()));
			if (fileNameInvalid) {
				GenericInformationalMessageDialog diag = new GenericInformationalMessageDialog(this, guiResources.getString("NM_INVALID_FILENAME_DIALOG_TITLE"), guiResources.getString("NM_INVALID_FILENAME_DIALOG_MESSAGE"), true);
				diag.setButtonLabel(guiResources.getString("NM_INVALID_FILENAME_DIALOG_OK"));
				diag.setVisible(true);
			}
		} while (fileNameInvalid);
		// Cancel leaves the current file name unchanged. Callers detect that by the dirty flag
		// still being set.
		if ((dialog.getDirectory() == null) || (dialog.getFile() == null)) {
			return;
		} else {
			File ATFFile = new File(dialog.getDirectory() + dialog.getFile());
			if (ATFFile.exists() && !ATFFile.canWrite()) {
				if (!ATFFile.canWrite()) {
					final ReadOnlyFileDialog readOnlyFileDialog = new ReadOnlyFileDialog(this, true);
					readOnlyFileDialog.setFocus(readOnlyFileDialog.getFirstButton());
					readOnlyFileDialog.setVisible(true);
				} // if
			} else {
				// The fields are synched after the file name is set but before writing, so the
				// saved file includes the entry being edited.
				setCurrentFilename(dialog.getDirectory() + dialog.getFile());
				synchCurrentCase();
				boolean addedScn = false;
				if (!currentFilename.endsWith(".scn") && dialog.getFile().indexOf(".") < 0) {
					setCurrentFilename(currentFilename + ".scn");
					addedScn = true;
				}
				boolean notSaved = false;
				// An appended extension names a different file from the one picked in the dialog,
				// so when that file exists the user is asked here before it is overwritten;
				// declining skips the write and leaves dirty set.
				if (addedScn && ((new File(currentFilename)).exists())) {
					final GenericInformationalMessageDialog diag = new GenericInformationalMessageDialog(this, true);
					diag.showTwoButtons();
					diag.setTitle(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_TITLE"));
					diag.setMessageText(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_1") + currentFilename + caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_MESSAGE_2"));
					diag.setFirstButtonLabel(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_OK"));
					diag.setSecondButtonLabel(caseBrowserResources.getString("CB_SB_CONFIRM_SAVE_DIALOG_CANCEL"));
					diag.setVisible(true);
					notSaved = !diag.firstButtonPressed();
				}
				if (!notSaved) {
					try {
						cases.save(currentFilename);
					} catch (IOException e) {
						displayGenericFileError(caseBrowserResources.getString("CB_FILE_NOT_FOUND") + "\n" + e.getMessage());
						return;
					}
					// Dirty is cleared and the file added to the recent list only after a
					// successful write.
					setDirty(false);
					addRecentCase(currentFilename);
				} // if-else
			} // if-else
		} // if-else
	}
	private void printCasesMenuItem_ActionPerformed(ActionEvent event) {
		// Print the cases currently loaded.
		synchCurrentCase();
		// The current file name, which is null for a repository never saved, is handed to the
		// printer together with the repository.
		CaseRepositoryPrinter printer = new CaseRepositoryPrinter(this, cases, currentFilename);
		printer.print();
	} // printCasesMenuItem_ActionPerformed()
	/**
	 * Order matters: synchCurrentCase writes the fields into currentCase, which still refers to
	 * the previously shown entry, and only then does updateDataFields load the newly selected
	 * entry and make it current.
	 */
	void caseList_ItemStateChanged(ItemEvent event) {
		synchCurrentCase();
		updateDataFields();
	}
	/**
	 * Every change of file name also refreshes the frame title.
	 */
	private void setCurrentFilename(String filename) {
		currentFilename = filename;
		setTitle(getTitleText());
	} // setCurrentFilename()
	/**
	 * Without a file the plain tool name is used; otherwise the second title text followed by the
	 * path, shortened by makeFilenameLabel when it is 50 characters or longer.
	 */
	private String getTitleText() {
		if (currentFilename == null)
			return caseBrowserResources.getString("CB_MIRETRA_SCENARIO_BUILDER");
		else
			return caseBrowserResources.getString("CB_MIRETRA_SCENARIO_BUILDER_2") + makeFilenameLabel(currentFilename);
	} // getTitleText()
	/**
	 * Rebuilds the list from scratch in repository order, which leaves nothing selected, so
	 * callers select an item afterwards. Example label: entry 3 with scenario 'scenario 003' and
	 * case 'login' becomes '3. scenario 003:login'.
	 */
	private void updateCaseList() {
		caseList.removeAll();
		Case aCase = null;
		for (int i = 0, numCases = cases.size(); i < numCases; i++) {
			aCase = cases.getCaseByIndex(i);
			caseList.add(i + 1 + ". " + aCase.getScenarioName() + ":" + aCase.getCaseName());
		}
	} // updateCaseList()
	/**
	 * Parses the digits before the first period, so '12. scenario 012:x' gives 12; periods later
	 * in a scenario name do not matter. A label with no period throws
	 * StringIndexOutOfBoundsException, and one without a leading number NumberFormatException.
	 */
	private int extractIndex(String caseName) {
		final String index = caseName.substring(0, caseName.indexOf('.'));
		return Integer.parseInt(index);
	} // extractIndex()
	/**
	 * Maps the selected list label back to its repository entry through its 1-based prefix,
	 * subtracting one for the repository index; returns null when nothing is selected.
	 */
	private Case getSelectedCase() {
		final String selectedCase = caseList.getSelectedItem();
		if (selectedCase != null) {
			return cases.getCaseByIndex(extractIndex(selectedCase) - 1);
		} else {
			return null;
		}
	} // getSelectedCase()
	/**
	 * Copies the selected entry into the fields and makes it current; with nothing selected every
	 * field is blanked and currentCase becomes null. For a scenario entry the case-only fields are
	 * disabled and their labels greyed; for a case entry they are enabled and the input lines are
	 * joined with line breaks, none after the last, so lines a and b show as a then b on the next
	 * line.
	 */
	private void updateDataFields() {
		Case aCase = getSelectedCase();
		if (aCase != null) {
			scenarioField.setText(aCase.getScenarioName());
			complexityField.setText(aCase.getComplexity());
			functionalPointField.setText(aCase.getFunctionalPoint());
			descriptionArea.setText(aCase.getDescription());
			expectedOutputArea.setText(aCase.getExpectedOutput());
			caseField.setText(aCase.getCaseName());
			// Concatenating with an empty string turns the priority value into text whatever its
			// type.
			priorityField.setText(aCase.getPriority() + "");
			promptField.setText(aCase.getPrompt());
			beforeField.setText(aCase.getBeforePicName());
			afterField.setText(aCase.getAfterPicName());
			// Preview and Clear enablement is recomputed from the picture paths just placed in the
			// fields.
			setBeforePreviewEnablement();
			setAfterPreviewEnablement();
			setBeforeClearEnablement();
			setAfterClearEnablement();
			userField.setText(aCase.getUserName());
			administratorField.setText(aCase.getAdministratorName());
			// Input lines are shown one per line in the GUI
			Vector inputVector = aCase.getInput();
			inputArea.setText("");
			if (aCase.isScenario()) {
				inputArea.setEnabled(false);
				caseField.setEnabled(false);
				priorityField.setEnabled(false);
				userField.setEnabled(false);
				administratorField.setEnabled(false);
				inputEdit.setEnabled(false);
				inputLabel.setForeground(Color.gray);
				caseLabel.setForeground(Color.gray);
				priorityLabel.setForeground(Color.gray);
				userLabel.setForeground(Color.gray);
				administratorLabel.setForeground(Color.gray);
			} else {
				StringBuffer sb = new StringBuffer();
				final int numInternalItems = inputVector.size();
				final int lastElementIndex = numInternalItems - 1;
				for (int i = 0; i < numInternalItems; i++) {
					sb.append((String)inputVector.elementAt(i));
					if (i < lastElementIndex) {
						sb.append("\n");
					}
				} // for
				inputArea.setText(sb.toString());
				// Selection start and end are put at position 0 so no text is left selected after
				// loading.
				inputArea.setSelectionStart(0);
				inputArea.setSelectionEnd(0);
				inputArea.setEnabled(true);
				caseField.setEnabled(true);
				priorityField.setEnabled(true);
				userField.setEnabled(true);
				administratorField.setEnabled(true);
				inputEdit.setEnabled(true);
				inputLabel.setForeground(Color.black);
				caseLabel.setForeground(Color.black);
				priorityLabel.setForeground(Color.black);
				userLabel.setForeground(Color.black);
				administratorLabel.setForeground(Color.black);
			} // if-else
		} else {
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
		} // if-else
		currentCase = aCase;
	} // updateDataFields()
	/**
	 * Writes every field back into currentCase after refusing a scenario name already used by
	 * another entry; it does nothing when no entry is current. When the scenario or case name
	 * changed, the list is rebuilt and the same index reselected so its label shows the new names.
	 */
	private void synchCurrentCase() {
		if (currentCase != null) {
			Enumeration cases2 = cases.getElements();
			while (cases2.hasMoreElements()) {
				String existingScenarioName = ((Case)cases2.nextElement()).getScenarioName();
				// A rename is refused only when the trimmed field text differs from this case's
				// own scenario name and equals the name of another case in the repository.
				// The scenario name field is then reset to the stored name; the other edits are
				// still written back.
				if (!currentCase.getScenarioName().equals(scenarioField.getText().trim()) && existingScenarioName.equals(scenarioField.getText().trim())) {
					GenericInformationalMessageDialog diag = new GenericInformationalMessageDialog(this, true);
					diag.setTitle(caseBrowserResources.getString("CB_SB_TITLE"));
					diag.setMessageText(caseBrowserResources.getString("CB_DUPLICATE_SCENARIO"));
					diag.setButtonLabel(dataCollectorExporterResources.getString("DCE_DIALOG_OK"));
					diag.setFocus(diag.getFirstButton());
					diag.setVisible(true);
					scenarioField.setText(currentCase.getScenarioName());
					break;
				}
			} // while
			boolean scenarioNameChange = false;
			if (!currentCase.getScenarioName().equals(scenarioField.getText()) || !currentCase.getCaseName().equals(caseField.getText())) {
				// The list labels show both names, so it needs refreshing.
				scenarioNameChange = true;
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
			// The vector returned by getInput is cleared and refilled with the parsed lines of the
			// input area.
			Vector inputVector = currentCase.getInput();
			inputVector.removeAllElements();
			parseStringIntoVector(inputArea.getText(), inputVector);
			if (scenarioNameChange) {
				final int selectedIndex = caseList.getSelectedIndex();
				updateCaseList();
				if (selectedIndex >= 0) {
					caseList.select(selectedIndex);
				}
			}
		} // if
	} // synchCurrentCase()
	/**
	 * Splits on carriage returns and line feeds, trims each piece and drops empty ones, so a line
	 * 'a', a blank line and a line '  b ' add only 'a' and 'b'. Lines are appended to the given
	 * vector; clearing it beforehand is up to the caller.
	 */
	private void parseStringIntoVector(String inputString, Vector inputVector) {
		StringTokenizer st = new StringTokenizer(inputString, "\r\n");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0)
				inputVector.addElement(token);
		} // while
	} // parseStringIntoVector()
	/**
	 * With unsaved work the user is first offered Save As. Duplicates are then removed; if the
	 * count dropped, for example from 10 to 7, dirty is set and a second Save As with its own
	 * title offers to write the reduced set. The list and fields are rebuilt in every case.
	 */
	void duplicatesMenuItem_ActionPerformed(ActionEvent event) {
		final int origCount = cases.size();
		if (dirty) {
			saveATFFileAs(event, caseBrowserResources.getString("CB_SAVE_ATF_FILE"));
		}
		cases.eliminateDuplicates();
		final int postRemovalCount = cases.size();
		if (postRemovalCount != origCount) {
			setDirty(true);
			saveATFFileAs(event, caseBrowserResources.getString("CB_SAVE_ATF_FILE_WITH_DUPLICATE"));
		} // if
		// updateCaseList leaves nothing selected, so the following updateDataFields blanks the
		// fields and sets currentCase to null.
		updateCaseList();
		updateDataFields();
	} // duplicatesMenuItem_ActionPerformed()
	/**
	 * The repository writes its word frequency count to the chosen path; a cancelled dialog writes
	 * nothing.
	 */
	private void statsMenuItem_ActionPerformed(ActionEvent event) {
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_STATISTICS_FILENAME_LOCATION"), FileDialog.SAVE);
		dialog.setVisible(true);
		// Get the file name
		if ((dialog.getDirectory() == null) || (dialog.getFile() == null)) {
			return;
		} else {
			cases.generateWordFrequencyCount(dialog.getDirectory() + dialog.getFile());
		} // if-else
	}
	/**
	 * Asks the IDE singleton to open the guide document for the current locale, its name taken
	 * from a resource key.
	 */
	void corpusGuideMenuItem_ActionPerformed(ActionEvent event) {
		IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_CORPUS_GUIDE_FILE_NAME"));
	}
	/**
	 * Any exception while building or showing the About dialog is swallowed, so the frame keeps
	 * running.
	 */
	void aboutMenuItem_ActionPerformed(ActionEvent event) {
		try {
			final AboutDialog about = new AboutDialog(this, true);
			about.setVisible(true);
		} catch (Exception except) {
		}
	} // aboutMenuItem_ActionPerformed()
	void scenarioField_ActionPerformed(ActionEvent event) {
	} // scenarioField_ActionPerformed()
	void complexityField_ActionPerformed(ActionEvent event) {
	} // complexityField_ActionPerformed()
	private void scenarioField_KeyTyped(KeyEvent event) {}
	/**
	 * Sets dirty only when the parsed input differs from the entry's stored lines, comparing
	 * counts first and then line by line. Blank lines and surrounding spaces are ignored by the
	 * parse, so adding only a blank line or trailing space does not mark a change. The stored
	 * lines are not updated here; synchCurrentCase does that.
	 */
	private void inputEdit_FocusLost(FocusEvent event) {
		if (currentCase == null)
			return;
		boolean dataChanged = false;
		Vector newInput = new Vector();
		parseStringIntoVector(inputArea.getText(), newInput);
		Vector oldInput = currentCase.getInput();
		if (oldInput.size() != newInput.size()) {
			dataChanged = true;
		} else {
			for (int i = oldInput.size() - 1; i >= 0; i--) {
				if (!oldInput.get(i).equals(newInput.get(i))) {
					dataChanged = true;
					break;
				} // if
			} // for
		} // if-else
		if (dataChanged) {
			setDirty(true);
		}
	} // inputEdit_FocusLost()
	/**
	 * Puts the chosen image's full path into the before field and marks the entry changed; on
	 * cancel the field keeps its text. Preview and Clear enablement is refreshed in both cases.
	 */
	void beforeBrowse_ActionPerformed(ActionEvent event) {
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_SELECT_IMAGE"), FileDialog.LOAD);
		dialog.setFilenameFilter(new PictureFilenameFilter());
		dialog.setFile("*.gif; *.jpg; *.jpeg");
		dialog.setVisible(true);
		if ((dialog.getDirectory() != null) && (dialog.getFile() != null)) {
			beforeField.setText(dialog.getDirectory() + dialog.getFile());
			setDirty(true);
		}
		setBeforePreviewEnablement();
		setBeforeClearEnablement();
	} // beforeBrowse_ActionPerformed()
	/**
	 * Preview is usable only when the path has non-blank text; the same test drives the Clear
	 * button and the matching after-picture helpers.
	 */
	private void setBeforePreviewEnablement() {
		beforePreview.setEnabled(beforeField.getText().trim().length() > 0);
	}
	void beforePreview_ActionPerformed(ActionEvent event) {
		previewImage(beforeField);
	}
	void afterPreview_ActionPerformed(ActionEvent event) {
		previewImage(afterField);
	}
	/**
	 * Clearing empties the path, disables both buttons that need a path and marks the entry
	 * changed.
	 */
	void beforeClear_ActionPerformed(ActionEvent event) {
		beforeField.setText("");
		beforeClear.setEnabled(false);
		beforePreview.setEnabled(false);
		setDirty(true);
	}
	void afterClear_ActionPerformed(ActionEvent event) {
		afterField.setText("");
		afterClear.setEnabled(false);
		afterPreview.setEnabled(false);
		setDirty(true);
	} // afterClear_ActionPerformed()
	private void setBeforeClearEnablement() {
		beforeClear.setEnabled(beforeField.getText().trim().length() > 0);
	}
	private void setAfterClearEnablement() {
		afterClear.setEnabled(afterField.getText().trim().length() > 0);
	}
	/**
	 * Opens a preview only for a path naming an existing file that is not a directory; an empty,
	 * missing or directory path shows an error message ending with the text.
	 */
	private void previewImage(TextField field) {
		final String theText = field.getText();
		final File theFile = new File(theText);
		if (theFile.exists() && !theFile.isDirectory()) {
			ImagePreviewDialog ipd = new ImagePreviewDialog(this, theText, true);
			ipd.setVisible(true);
		} else {
			GenericInformationalMessageDialog diag = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_INVALID_FILENAME_TITLE"), caseBrowserResources.getString("CB_NOT_VALID_FILE") + theText, true, caseBrowserResources.getString("CB_OK"));
			diag.setFocus(diag.getFirstButton());
			diag.setVisible(true);
		}
	}
	/**
	 * Same flow as the before-picture browse, writing into the after field and refreshing its
	 * Preview and Clear buttons.
	 */
	void afterBrowse_ActionPerformed(ActionEvent event) {
		FileDialog dialog = new FileDialog(this, caseBrowserResources.getString("CB_SELECT_IMAGE"), FileDialog.LOAD);
		dialog.setFilenameFilter(new PictureFilenameFilter());
		dialog.setFile("*.gif; *.jpg; *.jpeg");
		dialog.setVisible(true);
		if ((dialog.getDirectory() != null) && (dialog.getFile() != null)) {
			afterField.setText(dialog.getDirectory() + dialog.getFile());
			setDirty(true);
		}
		setAfterPreviewEnablement();
		setAfterClearEnablement();
	} // afterBrowse_ActionPerformed()
	private void setAfterPreviewEnablement() {
		afterPreview.setEnabled(afterField.getText().trim().length() > 0);
	}
	/**
	 * The Save item is enabled exactly when there is something unsaved, so this is the one place
	 * the flag should change.
	 */
	private void setDirty(boolean dirt) {
		dirty = dirt;
		saveMenuItem.setEnabled(dirty);
	}
	/**
	 * Starts a new file through init, which first asks about unsaved work and may stop there.
	 */
	void newMenuItem_ActionPerformed(ActionEvent event) {
		init();
	} // newMenuItem_ActionPerformed()
	/**
	 * Writes the fields into the current entry, then appends a new entry named from the scenario
	 * counter: the first after init gets 'scenario 001', the next 'scenario 002'. The new entry is
	 * selected and shown, and the repository is marked changed.
	 */
	void newScenarioButton_ActionPerformed(ActionEvent event) {
		synchCurrentCase();
		// Add the case.
		Case newCase = null;
		newCase = new Case();
		newCase.setScenarioName("scenario " + intTo3Digit(scenarioCount++));
		cases.addCase(newCase);
		// currentCase is set here, and updateDataFields then sets it again from the selection,
		// which is this same entry because it is the last item in the list.
		currentCase = newCase;
		updateCaseList();
		// Select this newly created case.
		caseList.select(caseList.getItemCount() - 1);
		updateDataFields();
		setDirty(true);
	} // newScenarioButton_ActionPerformed()
	/**
	 * Clears the editor for a new file once the unsaved-work check lets it go on: counters back to
	 * 1, an empty repository, no current entry and no file name. One default scenario is then
	 * added, and dirty is cleared afterwards because adding it set the flag.
	 */
	private void init() {
		// Ask about prior work.
		if (dirty) {
			DirtyDialog dd = new DirtyDialog(this, true);
			dd.setVisible(true);
			if (dd.savePressed()) {
				saveMenuItem_ActionPerformed(null);
				if (dirty) {
					return;
				}
			} else {
				if (!dd.discardPressed()) {
					return;
				}
			}
		} // if
		caseCount = 1;
		scenarioCount = 1;
		cases = new CaseRepository();
		currentCase = null;
		setCurrentFilename(null);
		updateCaseList();
		// With an empty list all fields are blanked before the default entry is made, so the
		// synchCurrentCase in the next call finds no current entry to write into.
		updateDataFields();
		newScenarioButton_ActionPerformed(null);
		setDirty(false);
	} // init()
	void descriptionHidden_ItemStateChanged(ItemEvent event) {}
	/**
	 * Clicking the description checkbox counts as a change to the entry.
	 */
	void descriptionHidden_MouseClicked(MouseEvent event) {
		setDirty(true);
	}
	/**
	 * Convert the int to string whoose length is three digit
	 * @param  inputNumber  number to be converted
	 * @return outputNumber converted String
	 */
	public String intTo3Digit(int inputNumber) {
		// Pads with zeros to three digits: 7 gives '007', 42 gives '042', 123 and larger keep all
		// their digits, and a negative number such as -5 is returned as '-5' without padding.
		String outputNumber;
		if (inputNumber > 99)
			outputNumber = "" + inputNumber;
		else if (inputNumber > 9)
			outputNumber = "0" + inputNumber;
		else if (inputNumber >= 0)
			outputNumber = "00" + inputNumber;
		else
			outputNumber = "" + inputNumber;
		return (outputNumber);
	}
	/**
	 * Any typed character in a listened widget marks the repository changed; for the scenario
	 * field it also calls the empty scenarioField_KeyTyped hook.
	 */
	class SymKey extends KeyAdapter {
		public void keyTyped(KeyEvent event) {
			setDirty(true);
			if (event.getSource() == scenarioField)
				scenarioField_KeyTyped(event);
		}
		public void keyReleased(KeyEvent event) {
			// The delete key changes the text without a typed character
			if ((event.getKeyCode()) == KeyEvent.VK_DELETE) {
				setDirty(true);
			}
			// Key releases in a picture field recompute its Preview and Clear buttons, and every
			// release rechecks Cut and Copy since the keyboard may have changed the selection.
			Object source = event.getSource();
			if (source == afterField) {
				boolean enableButtons = afterField.getText().trim().length() > 0;
				afterPreview.setEnabled(enableButtons);
				afterClear.setEnabled(enableButtons);
			} else if (source == beforeField) {
				boolean enableButtons = beforeField.getText().trim().length() > 0;
				beforePreview.setEnabled(enableButtons);
				beforeClear.setEnabled(enableButtons);
			} // if-else
			checkMenuItemsForEnablement(event);
		}
	}
	/**
	 * Forwards only item events from the case list; the handler writes back the old entry before
	 * showing the new one.
	 */
	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			if (event.getSource() == caseList) {
				caseList_ItemStateChanged(event);
			}
		} // itemStateChanged()
	}
	/**
	 * Only window events from this frame are handled; closing goes through the save prompt and may
	 * leave the frame open.
	 */
	class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			if (event.getSource() == ScenarioBuilder.this)
				CaseBrowser_WindowClosing(event);
		}
		public void windowClosed(WindowEvent event) {
			if (event.getSource() == ScenarioBuilder.this)
				CaseBrowser_WindowClosed(event);
		} // windowClosed()
	}
	/**
	 * Dispatches by source identity to the matching handler; the recent file items fall through
	 * the chain and are matched by their array index in the loop after it.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == openMenuItem) {
				openMenuItem_ActionPerformed(event);
			} else if (object == mergeMenuItem) {
				mergeMenuItem_ActionPerformed(event);
			} else if (object == exitMenuItem) {
				exitMenuItem_ActionPerformed(event);
			} else if (object == exitAllMenuItem) {
				exitAllMenuItem_ActionPerformed(event);
			} else if (object == cutMenuItem) {
				cutMenuItem_ActionPerformed(event);
			} else if (object == copyMenuItem) {
				copyMenuItem_ActionPerformed(event);
			} else if (object == pasteMenuItem) {
				pasteMenuItem_ActionPerformed(event);
			} else if (object == removeCaseButton) {
				removeCaseButton_ActionPerformed(event);
			} else if (object == nextCaseButton) {
				nextCaseButton_ActionPerformed(event);
			} else if (object == previousCaseButton) {
				previousCaseButton_ActionPerformed(event);
			} else if (object == caseList) {
				caseList_ActionPerformed(event);
			} else if (object == saveMenuItem) {
				saveMenuItem_ActionPerformed(event);
			} else if (object == saveAsMenuItem) {
				saveAsMenuItem_ActionPerformed(event);
			} else if (object == exportMenuItem) {
				exportMenuItem_ActionPerformed(event);
			} else if (object == importATFMenuItem) {
				importATFMenuItem_ActionPerformed(event);
			} else if (object == printCasesMenuItem) {
				printCasesMenuItem_ActionPerformed(event);
			} else if (object == duplicatesMenuItem) {
				duplicatesMenuItem_ActionPerformed(event);
			} else if (object == statsMenuItem) {
				statsMenuItem_ActionPerformed(event);
			} else if (object == corpusGuideMenuItem) {
				corpusGuideMenuItem_ActionPerformed(event);
			} else if (object == aboutMenuItem) {
				aboutMenuItem_ActionPerformed(event);
			} else if (object == scenarioField) {
				scenarioField_ActionPerformed(event);
			} else if (object == complexityField) {
				complexityField_ActionPerformed(event);
			} else if (object == beforeBrowse) {
				beforeBrowse_ActionPerformed(event);
			} else if (object == beforePreview) {
				beforePreview_ActionPerformed(event);
			} else if (object == afterBrowse) {
				afterBrowse_ActionPerformed(event);
			} else if (object == afterPreview) {
				afterPreview_ActionPerformed(event);
			} else if (object == afterClear) {
				afterClear_ActionPerformed(event);
			} else if (object == beforeClear) {
				beforeClear_ActionPerformed(event);
			} else if (object == newMenuItem) {
				newMenuItem_ActionPerformed(event);
			} else if (object == newScenarioButton) {
				newScenarioButton_ActionPerformed(event);
			} else if ((object == scenarioBuilderMenuItem) || (object == dataCollectorMenuItem) || (object == corpusManagerMenuItem) || (object == networkTesterMenuItem) || (object == ANDEMenuItem) || (object == networkTestsuiteMenuItem)) {
				applicationSwitch((MenuItem)object);
			} // if-else
			// The source may also be one of the recent case menu items.
			for (int i = recentCaseMenuItems.length - 1; i >= 0; --i) {
				if (object == recentCaseMenuItems[i]) {
					recentCaseMenuItem_ActionPerformed(event, i);
				}
			}
		} // actionPerformed()
	} // innerclass SymAction
	/**
	 * Enforces the minimum size after each resize by setting a larger size, which is itself a
	 * resize and is checked again.
	 */
	class SymComponent extends ComponentAdapter {
		public void componentResized(ComponentEvent event) {
			Dimension size = getSize();
			if (size.width < MINIMUM_FRAME_WIDTH) {
				setSize(MINIMUM_FRAME_WIDTH, size.height);
			}
			if (size.height < MINIMUM_FRAME_HEIGHT) {
				setSize(size.width, MINIMUM_FRAME_HEIGHT);
			}
		}
	}
	// This changes the application we're showing
	private void applicationSwitch(MenuItem whichApplication) {
		// Switch to the appropriate application
		if (whichApplication == scenarioBuilderMenuItem) {
			// Each menu entry maps to one show call on the IDE singleton.
			IDE.instance.showScenarioBuilder();
		}
		if (whichApplication == dataCollectorMenuItem) {
			IDE.instance.showDataCollector();
		}
		if (whichApplication == corpusManagerMenuItem) {
			IDE.instance.showCorpusManager();
		} else if (whichApplication == ANDEMenuItem) {
			IDE.instance.showNetworkManager();
		} else if (whichApplication == networkTesterMenuItem) {
			IDE.instance.showNetworkTester();
		} else if (whichApplication == networkTestsuiteMenuItem) {
			IDE.instance.showNTSProcessor();
		}
	} // event handler for Applications Menu items
	/**
	 * Update - we're an Observer, watching the recent case list for changes.
	 */
	public void update(Observable observed, Object arg) {
		// Did our list of files change?
		if (observed == recentCases) {
			// Make sure this is enabled
			recentCasesMenu.setEnabled(recentCases.size() > 0);
			populateRecentCasesMenu(); // put these into the menu
		}
	} // update()
	/**
	 * AddRecentCase adds the passed in file name to the recent cases. It doesn't re-open, etc.
	 * @param fileName  a String of the filename to add
	 */
	void addRecentCase(String fileName) {
		// Adds the name to the observed list; when the list notifies its observers, update
		// rebuilds the recent files menu.
		recentCases.add(fileName);
	}
	/**
	 * LoadCaseFromFilename - the act of actually loading a case into Scenario Builder. Asks
	 * the user if it's okay to discard the current data, then loads the case file
	 * and updates the title. Called by recentCaseMenuItem_ActionPerformed.
	 * @param fileName file to load
	 */
	void loadCaseFromFilename(String fileName) {
		if (dirty) {
			final DirtyDialog dd = new DirtyDialog(this, true);
			dd.setVisible(true);
			dd.setFocus(dd.getFirstButton());
			if (dd.savePressed()) {
				// If the save was cancelled or failed, the work is still unsaved and loading is
				// abandoned.
				saveMenuItem_ActionPerformed(null);
				// if there was an error saving, or user cancels, go no further.
				if (dirty) {
					return;
				}
			} else if (!dd.discardPressed()) {
				// The Cancel button wins
				return;
			}
		}
		try {
			// The live repository is loaded directly; on failure a message is shown and the file
			// name, title, recent list and selection are left as they were.
			cases.load(fileName, true);
		} catch (IOException e) {
			// An IOException also writes the file name and a message to standard error before the
			// dialog is shown.
			System.err.println(fileName + caseBrowserResources.getString("CB_VALID_ATF_FILE"));
			displayGenericFileError(caseBrowserResources.getString("CB_FILE_NOT_FOUND"));
			return;
		} catch (Exception e) {
			GenericInformationalMessageDialog errorDialog = new GenericInformationalMessageDialog(this, caseBrowserResources.getString("CB_SB_TITLE"), caseBrowserResources.getString("CB_PARSE_ERROR"), true, caseBrowserResources.getString("CB_OK"));
			errorDialog.setFocus(errorDialog.getFirstButton());
			errorDialog.setVisible(true);
			return;
		}
		// Everything seemed successful. Set the new filename on success.
		setCurrentFilename(((fileName)));
		addRecentCase(fileName);
		// Update the UI - update the case list and set the initial focus on the first item
		updateCaseList();
		// The first entry is selected and shown, and dirty is cleared because the editor now
		// matches the file just loaded.
		caseList.select(0);
		updateDataFields();
		setDirty(false);
	} // loadCaseFromFilename
	/**
	 * Names shorter than 50 characters are returned whole; longer ones keep the first 3 and the
	 * last 42 characters around ' ... ', giving exactly 50. Example: a 60-character path becomes
	 * its first 3 characters, ' ... ' and its final 42.
	 */
	String makeFilenameLabel(String fileName) {
		int maxLen = 50;
		if (fileName.length() < maxLen) {
			return fileName;
		} else {
			return fileName.substring(0, 3) + " ... " + fileName.substring(fileName.length() - (maxLen - 8));
		}
	} // makeFilenameLabel()
	/**
	 * Relabels item i with the shortened name of entry i and adds it to the menu; the list may
	 * hold at most five names, one per reusable menu item.
	 */
	void populateRecentCasesMenu() {
		// "recentCases" is a list of case file names
		for (int i = 0; i < recentCases.size(); i++) {
			final String label = makeFilenameLabel((String)recentCases.elementAt(i));
			recentCaseMenuItems[i].setLabel(label);
			recentCasesMenu.add(recentCaseMenuItems[i]);
		}
	}
	/**
	 * recentCaseMenuItem_ActionPerformed - event handler for when these
	 * menu items are selected.
	 */
	private void recentCaseMenuItem_ActionPerformed(ActionEvent e, int caseToOpen) {
		// The menu item's index is used directly as the index into recentCases, matching the way
		// populateRecentCasesMenu assigned labels.
		loadCaseFromFilename((String)recentCases.elementAt(caseToOpen));
	}
	/**
	 * setRecentCases - accepts a list of file names to be used as the list of recent cases.
	 */
	public void setRecentCases(RecentFileList recentCases) {
		// Save off the list and make ourself an Observer on it so we get notified if it changes.
		this.recentCases = recentCases;
		// Registering as an observer means later changes to the list reach update, which enables
		// and rebuilds the menu.
		recentCases.addObserver(this);
		// Update the UI
		populateRecentCasesMenu();
	}
	/**
	 * A non-blank path whose extension is not gif, jpg or jpeg brings up the verification dialog;
	 * answering change opens the image browser for this field.
	 */
	void beforeField_FocusLost(FocusEvent e) {
		String fileName = beforeField.getText();
		if ((fileName != null) && !fileName.trim().equals("") && !validPictureName(fileName)) {
			PictureNameVerificationDialog dialog = new PictureNameVerificationDialog(this, caseBrowserResources.getString("CB_VERIFY_PICTURE_NAME"), true);
			dialog.setVisible(true);
			if (dialog.answeredChange()) {
				beforeBrowse_ActionPerformed(null);
			}
		}
	}
	/**
	 * Same check as for the before picture, applied to the after field and its browser.
	 */
	void afterField_FocusLost(FocusEvent e) {
		String fileName = afterField.getText();
		if ((fileName != null) && !fileName.trim().equals("") && !validPictureName(fileName)) {
			PictureNameVerificationDialog dialog = new PictureNameVerificationDialog(this, caseBrowserResources.getString("CB_VERIFY_PICTURE_NAME"), true);
			dialog.setVisible(true);
			if (dialog.answeredChange()) {
				afterBrowse_ActionPerformed(null);
			}
		}
	}
	/**
	 * Collapses the selection to position 0 so no text stays selected; null is ignored.
	 */
	private void deselectText(TextComponent component) {
		if (component != null) {
			component.setSelectionStart(0);
			component.setSelectionEnd(0);
		}
	} // deselectText()
	/**
	 * Takes the text after the last period and accepts only an exact lowercase gif, jpg or jpeg:
	 * 'shot.jpeg' passes, while 'shot.JPG' and 'shot' do not.
	 */
	private boolean validPictureName(String fileName) {
		String extension;
		boolean success = false;
		final int indexOfPeriod = fileName.lastIndexOf(".");
		if (indexOfPeriod >= 0) {
			extension = fileName.substring(indexOfPeriod + 1);
			if (extension.equals("gif") || extension.equals("jpg") || extension.equals("jpeg")) {
				success = true;
			}
		} // if
		return success;
	} // validPictureName()
	/**
	 **********************************************************
	 * Cut, copy and paste code
	 **********************************************************
	 */
	// Called when a menu item is chosen that needs a text component
	private String getSelectedText() {
		// The copy path: the selection is found and returned but the text stays in its widget.
		return getSelectedText(false); // Don't change the text
	} // getSelectedText()
	// We either want to change it (cut operation) or not (copy operation)
	private String getSelectedText(boolean changeText) {
		// The first component in textComponents order with a non-empty selection is used. With
		// changeText set, the selected range is removed from that component if it is editable.
		String selectedText = "";
		for (int i = 0; i < textComponents.size(); i++) {
			TextComponent tc = (TextComponent)textComponents.elementAt(i);
			String text = tc.getSelectedText();
			if (text.length() > 0) {
				if (changeText && tc.isEditable()) {
					final String currentText = tc.getText();
					final int selectionStart = tc.getSelectionStart();
					final int selectionEnd = tc.getSelectionEnd();
					tc.setText(currentText.substring(0, selectionStart) + currentText.substring(selectionEnd));
				} // if-else
				// Returns at the first widget in textComponents with a selection, so a selection
				// in a widget later in the list is ignored.
				return (new String(text));
			}
		}
		// With no selection anywhere the empty string is returned; this method never returns null.
		return selectedText;
	}
	// Handle a keyboard or mouse event
	private void checkMenuItemsForEnablement(ComponentEvent event) {
		// Cut and Copy are enabled only for an event from one of the listed text widgets that
		// currently has a non-empty selection; events from any other component disable both.
		Component comp = event.getComponent();
		if (textComponents.contains(comp)) {
			TextComponent tc = (TextComponent)comp;
			boolean enableFlag = tc.getSelectedText().length() > 0;
			cutMenuItem.setEnabled(enableFlag);
			copyMenuItem.setEnabled(enableFlag);
		} else {
			cutMenuItem.setEnabled(false);
			copyMenuItem.setEnabled(false);
		} // if-else
	}
	/**
	 **********************************************************
	 * Clipboard owner interface
	 **********************************************************
	 */
	public void lostOwnership(Clipboard clipBoard, Transferable content) {} // lostOwnership()
	/**
	 **********************************************************
	 * Listener classes
	 **********************************************************
	 */
	class SymFocus implements FocusListener {
		/**
		 * When a widget in textComponents gains focus, Paste is enabled if the clipboard holds a
		 * non-empty string; other data flavours print a stack trace and leave Paste as it was.
		 */
		public void focusGained(FocusEvent event) {
			Component thisComponent = event.getComponent();
			if (textComponents.contains(thisComponent)) {
				Transferable data = clipboard.getContents(this);
				if (data != null) {
					try {
						String text = (String)data.getTransferData(DataFlavor.stringFlavor);
						final boolean actionable = (text.length() > 0);
						pasteMenuItem.setEnabled(actionable);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} catch (UnsupportedFlavorException ufe) {
						ufe.printStackTrace();
					}
				} // if
			} // if
		} // focusGained()
		public void focusLost(FocusEvent event) {
			Component comp = event.getComponent();
			// Leaving the input area compares its text with the entry's stored lines to decide
			// whether the entry has changed.
			if (comp == inputArea) {
				inputEdit_FocusLost(event);
			} // if
			// Clearing the selection on focus loss keeps a stale selection in another field from
			// being the one cut or copied, since getSelectedText takes the first field with a
			// selection.
			if (comp instanceof TextComponent) {
				deselectText((TextComponent)comp);
			}
			// If the focus is lost the edit menu is not active
			pasteMenuItem.setEnabled(false);
		} // focusLost()
	}
	/**
	 * Mouse releases recheck Cut and Copy because dragging or clicking changes the selection;
	 * clicks on the description checkbox mark a change.
	 */
	class SymMouse extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			if (event.getSource() == descriptionHidden)
				descriptionHidden_MouseClicked(event);
		} // mouseClicked()
		public void mouseReleased(MouseEvent e) {
			checkMenuItemsForEnablement(e);
		}
	} // SymMouse()
	/**
	 * Receives text events from the fields but takes no action.
	 */
	class SymText implements TextListener {
		public void textValueChanged(TextEvent event) {
		}
	}
}
