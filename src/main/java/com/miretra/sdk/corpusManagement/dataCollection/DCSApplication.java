package com.miretra.sdk.corpusManagement.dataCollection;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.ReadOnlyFileDialog;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/*
	CLASS: DCSApplication.java

	This class is the main class for the data collection server.
		
 */
public class DCSApplication
	extends Frame
	implements ActionListener
	{

/**	
 * This does the work of handling text string resources in the 
 * appropriate language.
 */
	
	public static final ResourceBundle dcsApplicationResources
		= ResourceBundle.getBundle(
					"com.miretra.resources.DCSApplicationResourceBundle");

	private static final int BUTTON_HEIGHT = 25;
	private static final int BUTTON_WIDTH  = 100;
	private static final int VERTICAL_SPACING_INSIDE_BUTTON = 6;
	private static final int HORIZONTAL_SPACING_INSIDE_BUTTON = 14;
	
	/**
	 * The working directory is concatenated directly, so it is expected to end with a path
	 * separator.
	 */
	private static final String EMPTY_IMAGE_DIR =  RunParameters.getWorkingDirectory() + "resources/";
	private static final String EMPTY_IMAGE =  EMPTY_IMAGE_DIR + "no_pic.gif";
	
/**
 * The scenarios read from the SCN file, the indices of the valid
 * ones, and those indices in presentation order.
 */
 
	private CaseRepository   caseRep;
	private Vector           scenarioIndices;
	private Vector           scenarioIndicesMixed;

/**
 * This contains the results of this collection session.
 */
 
	private CaseRepository    resultsRepository = new CaseRepository();

/**
 * the current scenario definition, as scraped from the scn 
 * file and stored in this repository at start-up
 */
 
	private Case             currentCase;

/**
 * This is the name of the file in the properties directory whose
 * text is shown when the session is completed.
 */
 
	private static final String COMPLETION_FILE_NAME
		= "completion.txt";

/**
 * This is the prefix of the case names given to the collected
 * cases of a scenario.
 */
 
	private static final String CASE_LABEL = "case";

/**
 * This is the number of the current case within the scenario
 * being shown.
 */
	
private int currentCaseInScenario = 1;

/**
 * This is the partial results file read when resuming a previous
 * session; it is deleted before results are saved.
 */

	private File partialResultsFile = null;
	
/**
 * This is the position of the current scenario in the presentation
 * order, starting at 1.
 */
 
	private int currentCaseIndex = 0;

/**
 * This is the number (count) of all scenarios for this user.
 */
 
 private int numberOfCases = 0;	

/**
 *	These are the buttons and related widgets used in the panel; the
 *	GUIUtil methods that pad buttons need access to them to set their
 *	size. See also the initCollectionScreen method.
 */
 
	private TextField inputField;
	private TextArea userDataLog;
	private TextArea scenarioDescription;
	private TextArea promptDescription;
	private Button cancelButton;
	private Button nextButton;
	private Button backButton;
	private Button helpButton;
	private Button suspendButton;
	private Button submitButton;
	private Panel panel1;
	private Panel panel2;
	
/**
 * This is the full name of the user for this session, as typed on 
 * the login screen.
 */

	private String userName;
	
/**
 * This is the full name of the administrator from whom the user
 * received credentials to use the system.
 */
 
	private String adminName;
	
/**
 * We never use userName for file names; we use the filesystem-name
 * aware fileUserName instead, where spaces and tabs are replaced.
 */
 
	private String fileUserName;
	private int scenarioIndex; // position in scenarioIndicesMixed
	Dialog helpDialog;
	Dialog errorDialog;
	private ImageCanvas startScreen;
	private ImageCanvas endScreen;
	private Date date;
	private DateFormat dateFormat;
	private String testDate;
	private Label countLabel;
	private DataCollectorIDDialog idDialog;
	
/**
 *	This is the filename used to saved the partial results.
 */
 
	private String partialResultsFileName = "";
	
/**
 *	This is the filename used to saved the complete results.
 */
 
	private String completedResultsFileName = "";

	private Label _startLabel;
	private Label _endLabel;

	public DCSApplication() {
		
// Setup GUI elements.

		inputField = new TextField(20);
		userDataLog = new TextArea("",30,30,TextArea.SCROLLBARS_VERTICAL_ONLY);
		scenarioDescription = new TextArea("",30,30,TextArea.SCROLLBARS_VERTICAL_ONLY);
		promptDescription = new TextArea("",30,30,TextArea.SCROLLBARS_VERTICAL_ONLY);
		nextButton = new Button(dcsApplicationResources.getString(
									"DCSA_NEXT"));
		// Enter on a focused button runs its action with a null event. The handlers do not use the
		// event.
		nextButton.addKeyListener(new KeyAdapter() {
	  		public void keyReleased(KeyEvent event) {
	  			if (event.getKeyCode() == KeyEvent.VK_ENTER)
	  				nextButton_actionPerformed(null);
	  		}		
		});
		cancelButton = new Button(dcsApplicationResources.getString(
										"DCSA_CANCEL"));
		cancelButton.addKeyListener(new KeyAdapter() {
	  		public void keyReleased(KeyEvent event) {
	  			if (event.getKeyCode() == KeyEvent.VK_ENTER)
	  				cancelCollection_actionPerformed(null);
	  		}		
		});
		backButton  = new Button(dcsApplicationResources.getString("DCSA_BACK"));
		backButton.addKeyListener(new KeyAdapter() {
	  		public void keyReleased(KeyEvent event) {
	  			if (event.getKeyCode() == KeyEvent.VK_ENTER)
	  				backButton_actionPerformed(null);
	  		}		
		});
		helpButton  = new Button(dcsApplicationResources.getString("DCSA_HELP"));
		suspendButton  = new Button(dcsApplicationResources.getString(
										"DCSA_SUSPEND"));
		suspendButton.addKeyListener(new KeyAdapter() {
	  		public void keyReleased(KeyEvent event) {
	  			if (event.getKeyCode() == KeyEvent.VK_ENTER)
	  				suspendButton_actionPerformed(null);
	  		}		
		});
		submitButton  = new Button(dcsApplicationResources.getString("DCSA_SUBMIT"));
		submitButton.addKeyListener(new KeyAdapter() {
	  		public void keyReleased(KeyEvent event) {
	  			if (event.getKeyCode() == KeyEvent.VK_ENTER)
	  				handleInput();
	  		}		
		});
		panel1 = new Panel();
		panel2 = new Panel();
		countLabel = new Label();

// Setup the application state

		scenarioIndex = 0;
		helpDialog = new Dialog(this, 
			dcsApplicationResources.getString("DCSA_HELP"), true);
		errorDialog = new Dialog(this, 
			dcsApplicationResources.getString("DCSA_ERROR"), true);
		startScreen = new ImageCanvas();
		endScreen = new ImageCanvas();
		date = new Date();
		dateFormat = DateFormat.getDateInstance();

// Receive events.

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		enableEvents(AWTEvent.KEY_EVENT_MASK);

// Finish GUI layout and set title.

		setLayout(null);

// Put the focus on the input field when the window opens.

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent event) {
				inputField.requestFocus();
			}
		});
		setTitle(dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"));
	}

	public void actionPerformed(ActionEvent e) {
		// idDialog is read for every non-null event, so this listener must not get events before
		// initLoginScreen has run. A null event is treated as the login Continue action. The Exit
		// and OK branches compare action commands, not sources, so they are reached only when the
		// source matched none of the buttons tested before them.
		if (e!=null && e.getSource() == idDialog.getContinueButton())
			continueButton_actionPerformed(e);
		else if(e==null)
			continueButton_actionPerformed(e);
		else if (e!=null && e.getSource() == idDialog.getCancelButton())
			cancelButton_actionPerformed(e);
		else if (e.getSource() == cancelButton)
			cancelCollection_actionPerformed(e);
		else if (e.getSource() == nextButton)
			nextButton_actionPerformed(e);
		else if (e.getSource() == backButton)
			backButton_actionPerformed(e);
		else if (e.getSource() == inputField)
			handleInput();
		else if (e.getSource() == submitButton)
			handleInput();
		else if (e.getActionCommand().equals(dcsApplicationResources.getString("DCSA_EXIT")))
			shutDown();
		else if (e.getSource() == helpButton)
			helpDialog.setVisible(true);
		else if (e.getActionCommand().equals(dcsApplicationResources.getString("DCSA_OK"))) {
			// OK on the error dialog also ends the session.
			errorDialog.setVisible(false);
			shutDown();
		}
		else if (e.getSource() == suspendButton)
			suspendButton_actionPerformed(e);
	}

/**
 * CALL IT: Back button.
 * Go to the previous step.
 *
 * OUTPUT: None.
 */

	private void backButton_actionPerformed(ActionEvent event) {
		// Back does nothing on the first scenario.
		if (scenarioIndex <= 0)
			return;
		String newItem = inputField.getText();
		if(newItem != null) {
			if (!newItem.equals("")) {
				if (!userDataLog.getText().equals(""))
					userDataLog.append("\r\n");
				userDataLog.append(newItem);
				saveCurrentCase();
			}
		}
		// Leaving the scenario at the first-unused position marks it as used. Going back and
		// forward over scenarios already used does not move that position.
		if (scenarioIndex == resultsRepository.getFirstUnusedScenario())
			resultsRepository.incrementFirstUnusedScenario();
		scenarioIndex--;
		showCollectionScreen(scenarioIndex);
	}

/**
 * CALL IT: User presses the Cancel button on the login screen.
 * Shut down without asking.
 *
 * OUTPUT: None.
 */

	private void cancelButton_actionPerformed(ActionEvent event) {
		shutDown();
	}

/**
 * CALL IT: User presses the Cancel button on the collection screen.
 * Confirm the user's action, and shut down if they stand firm.
 *
 * OUTPUT: None.
 */

	private void cancelCollection_actionPerformed(ActionEvent event) {
		String message = dcsApplicationResources.getString(
									"DCSA_ASK_CANCEL_DLG_TITLE");
		MessageDialog dlg = new MessageDialog(
			message, dcsApplicationResources.getString("DCSA_ASK_CANCEL_DLG_TEXT"), 
			true);
		if (!dlg.isCancelled())
			shutDown();
	}

/**
 *	CALL IT: User presses continue button on the login screen.
 * Call login routine; resume previous session if user requests one.
 *
 * OUTPUT: None.
 */

	private void continueButton_actionPerformed(ActionEvent event) {
		processDCSLogin();
		if (idDialog.getResumePreviousSession().getState())
		{
			String login_name = idDialog.getUserIDChoice();
			try {
				// The resumed file name is built from the login name with no date part. This
				// replaces the dated name set by processDCSLogin, so a later suspend writes back
				// to the file that was read.
				setPartialResultsFileName(login_name + "_partial_result.smp");
				resultsRepository  = new CaseRepository(getPartialResultsFileName(), false);
				partialResultsFile = new File(getPartialResultsFileName());
			}
			catch (IOException e1) {
				e1.printStackTrace();
				displayGenericFileError(
					dcsApplicationResources.getString("DCSA_FILE_NOT_FOUND")
					+ "\n" + e1.getMessage());
				return;
			}
			catch (Exception e2) {
				new MessageDialog(dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"), 
					dcsApplicationResources.getString("DCSA_PARSE_ERROR") + "\n" + e2.getMessage(), false);
				return;
			}
			// The partial results file must hold at least one case, because the user and
			// administrator names are taken from case 0. Suspend saves only when the repository is
			// non-empty, so its own files meet this rule.
			Case firstCase = resultsRepository.getCaseByIndex(0);
			setUserName(firstCase.getUserName());
			setAdminName(firstCase.getAdministratorName());
			setCompletedResultsFileName(fileUserName + "_" + testDate + "_result.smp");
			int[] oldOrder = resultsRepository.getPresentationOrder();
			scenarioIndicesMixed.removeAllElements();
			for (int count = 0; count < oldOrder.length; count++)
			{
				// Replaces the order built by init with the presentation order stored in the
				// partial results file, so the resumed session walks the scenarios as that file
				// records them.
				scenarioIndicesMixed.add(
					new Integer(scenarioIndices.elementAt(oldOrder[count]).toString()));
			}
			// Resumes at the first scenario not yet finished. If every scenario was used, that
			// value equals the order length, so step back to the last valid index. With 5
			// scenarios and a first unused value of 5, the screen opens on index 4.
			scenarioIndex = resultsRepository.getFirstUnusedScenario();
			if (resultsRepository.getFirstUnusedScenario() == 
																	resultsRepository.getPresentationOrder().length)
			{
				scenarioIndex--;
			}
		}
		// If the first scenario cannot be shown, the session shuts down instead of showing an
		// empty screen.
		if (0 != showCollectionScreen(scenarioIndex))
		{
			cancelButton_actionPerformed(null);
		}
		
		setVisible(true);
	}

/**
 * INPUT: The text of an error message.
 *
 * CALL ME: This routine is called to cope with errors in the
 * file stuff.
 *
 * OUTPUT: None.
 */

	private void displayGenericFileError(String message) {
		MessageDialog dlg = new MessageDialog(
			dcsApplicationResources.getString("DCSA_TITLE"),
			message, false);
		dlg.setVisible(true);
	}

	/**
	 * This method reads a file in as a string.
	 *
	 * @param fileName the file to read
	 * @return the file's lines joined without line breaks
	 */
	public static String fileToString(String fileName)
	{
		StringBuffer holdForRet = new StringBuffer();
		
		try
		{
			InputStreamReader ISR = 
				new InputStreamReader(new FileInputStream(fileName));
			BufferedReader BR = new BufferedReader(ISR);
			String line = BR.readLine();
			while(line != null)
			{
				holdForRet.append(line);
				line = BR.readLine();
			}
			BR.close();
			ISR.close();
		}
		catch(IOException IOE)
		{
			IOE.printStackTrace();
		}
		return holdForRet.toString();
	}
	
/**
 *	INPUT: None.
 *
 *	CALL IT: this is how one gets the name of the completed results file
 *	written by the data collection server.
 *
 *	OUTPUT: The completed results file name.
 */
	
	protected String getCompletedResultsFileName() {
		return completedResultsFileName;
	}
	
	/**
 * @return the text of the count label, showing the position of the
 * current scenario among all scenarios
 */
private String getCountLabel() {
	// The text is the DCSA_SCENARIO string, the position, the separator string and the total,
	// joined by spaces. On the third of 10 scenarios it is "<DCSA_SCENARIO> 3 <separator> 10".
	StringBuffer phrase = new StringBuffer();
	phrase.append(DCSApplication.dcsApplicationResources.getString("DCSA_SCENARIO"));
	phrase.append(" ");
	phrase.append(currentCaseIndex);
	phrase.append(" ");
	phrase.append(DCSApplication.dcsApplicationResources.getString(
										"DCSA_PREPOSITIONAL_SEPARATOR"));
	phrase.append(" ");
	phrase.append(numberOfCases);
	return phrase.toString();
}

/**
 *	CALL IT: this is how one gets the name of the partial results file
 *	written by the data collection server.
 *
 *	OUTPUT: The partial results file name.
 */

	protected String getPartialResultsFileName() {
		return partialResultsFileName;
	}

/**
 * This routine collects the text input field's data and saves it along
 * with the current case to the current repository. It clears the text
 * field for the next case.
 * OUTPUT: None.
 */
private void handleInput() {
	// Blank or whitespace-only input is not saved. Focus returns to the field.
	if ((inputField.getText() == null) || inputField.getText().trim().equals(""))
	{
		inputField.requestFocus(); return;
	}
	if (!userDataLog.getText().equals(""))
		userDataLog.append("\r\n");
	userDataLog.append(inputField.getText());
	// saveCurrentCase reads inputField itself, so it must run before the field is cleared below.
	saveCurrentCase();
	// Numbers the next case of this scenario. After "case 002" is saved, the next save is named
	// "case 003".
	currentCaseInScenario++;
	inputField.setText("");
	inputField.requestFocus();
}

/**
 * INPUT: The name of a SCN file containing scenarios to present to the
 * 	client of this service.
 *
 * CALL ME: This method is called to fill the cases vector variable
 * with data from the SCN file.
 *
 * OUTPUT: 0 on success, -1 if the SCN file could not be read.
 */

	public int init(String ProgramArgument)
	{
// Read all the scenarios in the SCN file.
		try {
					// With no argument, the default scenarios.scn in the properties directory is
					// used. When it is missing, the user is told and init returns -1.
					if(ProgramArgument != null)
					{
						caseRep = new CaseRepository(ProgramArgument);
					}
					else
					{
						// The properties directory is concatenated directly and is expected to end
						// with a separator.
						File scnFile = new File(RunParameters.getPropertiesDirectory() + "scenarios.scn");
						if(scnFile.exists())
						{
							caseRep = new CaseRepository(RunParameters.getPropertiesDirectory() + "scenarios.scn");
						}
						else
						{
							MessageDialog md = new MessageDialog(
								dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"),
								dcsApplicationResources.getString("DCSA_PROGRAM_ARGUMENT_MUST_NAME"), false);
							return -1;
						}
					}
			} catch (IOException e) {
				System.err.println(
							dcsApplicationResources.getString(
								"DCSA_PROGRAM_ARGUMENT_MUST_NAME"));
				MessageDialog md = new MessageDialog(
					dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"),
					"Cannot find '" + ProgramArgument + "'. " +
					dcsApplicationResources.getString(
						"DCSA_PROGRAM_ARGUMENT_MUST_NAME"), false);
				return -1;
			}
			catch (Exception e)
			{
				MessageDialog md = new MessageDialog(
					dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"),
					"Cannot parse '" + ProgramArgument + "'. " +
					dcsApplicationResources.getString(
						"DCSA_PARSING_ERROR"), false);
				return -1;
			}
// extract valid scenarios from all scenarios in repository

		scenarioIndices = caseRep.getValidScenarios();
		
// Now that we know how big the scenario set is, build the presentation order.

		int scenariosSize = scenarioIndices.size();
		// Positions of the valid scenarios, currently kept in their original order.
		Vector CaseOrder = randomize(scenariosSize);
		scenarioIndicesMixed = new Vector();
		int[] toRepository = new int[scenariosSize];
		// scenarioIndicesMixed gets repository indices of valid scenarios, while toRepository gets
		// their positions in scenarioIndices. For example, with valid scenarios 2, 5 and 7, the
		// mixed vector is [2, 5, 7] and the stored order is [0, 1, 2].
		for (int count = 0; count < scenarioIndices.size(); count++) {
			int Lindex = ((Integer) CaseOrder.elementAt(count)).intValue();
			scenarioIndicesMixed.addElement(
				new Integer(scenarioIndices.elementAt(Lindex).toString()));
			toRepository[count] = Lindex;
		}
		resultsRepository.setPresentationOrder(toRepository);
		numberOfCases = scenariosSize;
		return 0;
	}

/**
 * CALL ME: This method loads up the data collection screen. 
 * OUTPUT: None.
 */

	private void initCollectionScreen() {
		setVisible(false);
		setLayout(new GridBagLayout());
		panel1.setVisible(true);
		panel2.setVisible(true);
		add(
			panel2, 
			new GridBagConstraints(
							1,5,1,1,0.0,0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(-1,7,10,7),0,0));
		
		panel2.setLayout(new GridBagLayout());

// Add a header line above the data.

		panel2.setBackground(SystemColor.activeCaptionBorder);
		Canvas headerLine = new Canvas();
		panel2.add(
			headerLine, 
			new GridBagConstraints(
				1,0,5,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,0,0),0,0));
		headerLine.setBounds(0, 0, 580, 2);
		headerLine.setBackground(Color.black);
		Label vInputLabel = new Label();
		panel2.add(
			vInputLabel, 
			new GridBagConstraints(1,1,1,1,0.0,0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(0,0,0,0),0,0));
		vInputLabel.setText(dcsApplicationResources.getString("DCSA_USER_INPUT"));
		vInputLabel.setFont(new Font(dcsApplicationResources.getString("DCSA_DIALOG"), Font.BOLD, 13));
		vInputLabel.setBackground(SystemColor.activeCaptionBorder);

// Add the user input text field.
		
		panel2.add(
			inputField, 
			new GridBagConstraints(
							1,2,3,1,0.0,0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0,0,0,0),0,0));
		inputField.addActionListener(this);

// Add the heading over the user Input Log text area.

		Label vInputLogLabel = new Label();
		panel2.add(
			vInputLogLabel, 
			new GridBagConstraints(
							1,3,1,1,0.0,0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(0,0,0,0),0,0));
		vInputLogLabel.setText(
						dcsApplicationResources.getString(
									"DCSA_INPUT_LOG"));
		vInputLogLabel.setFont(new Font(
						dcsApplicationResources.getString("DCSA_DIALOG"), 
						Font.BOLD, 13));

		setFont(new Font("Dialog", Font.PLAIN, 12));

// Add the Submit button.

		int horizontalPad = 
			GUIUtil.calculateButtonXPad(this, submitButton, 
						BUTTON_WIDTH, 
						HORIZONTAL_SPACING_INSIDE_BUTTON);
		int verticalPad = GUIUtil.calculateButtonYPad(
							this,
							BUTTON_HEIGHT, 
							VERTICAL_SPACING_INSIDE_BUTTON);
		panel2.add(submitButton, 
			new GridBagConstraints(4,2,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,10,0,0),
				horizontalPad, verticalPad));
		submitButton.setBounds(175, 150, 50, 25);
		submitButton.addActionListener(this);

// Add the "User Input Log" text area (disable user modification).

		panel2.add(
			userDataLog, 
			new GridBagConstraints(
							1,4,4,1,0.0,0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets(0,0,0,0),
							0,0));
		userDataLog.setEditable(false);
		userDataLog.setRows(3);

// Add the count label saying how many of how many cases out
// we have, at the bottom right.

		panel2.add(
			countLabel, 
			new GridBagConstraints(
									1,5,4,1,0.0,0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.BOTH,
									new Insets(2,0,2,0),
									2,2));
		countLabel.setAlignment(Label.RIGHT);
		countLabel.setFont(
			new Font(dcsApplicationResources.getString("DCSA_DIALOG"), Font.PLAIN, 11));

// Add the Next button (and let ourselves handle the events).

		horizontalPad = 
			GUIUtil.calculateButtonXPad(this, nextButton, 
						BUTTON_WIDTH, 
						HORIZONTAL_SPACING_INSIDE_BUTTON);
		verticalPad = GUIUtil.calculateButtonYPad(
							this,
							BUTTON_HEIGHT, 
							VERTICAL_SPACING_INSIDE_BUTTON);
		panel2.add(
			nextButton, 
			new GridBagConstraints(4,6,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,10,0,0),
				horizontalPad, verticalPad));
		nextButton.addActionListener(this);

// Add the Back button.

		horizontalPad = 
			GUIUtil.calculateButtonXPad(this, backButton, 
						BUTTON_WIDTH, 
						HORIZONTAL_SPACING_INSIDE_BUTTON);
		verticalPad = GUIUtil.calculateButtonYPad(
							this,
							BUTTON_HEIGHT, 
							VERTICAL_SPACING_INSIDE_BUTTON);
		panel2.add(
			backButton, 
			new GridBagConstraints(3,6,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,130,0,0),
				horizontalPad, verticalPad));
		backButton.addActionListener(this);

// Add the Suspend button.

		horizontalPad = 
			GUIUtil.calculateButtonXPad(this, suspendButton, 
						BUTTON_WIDTH, 
						HORIZONTAL_SPACING_INSIDE_BUTTON);
		verticalPad = GUIUtil.calculateButtonYPad(
							this,
							BUTTON_HEIGHT, 
							VERTICAL_SPACING_INSIDE_BUTTON);
		panel2.add(
			suspendButton, 
			new GridBagConstraints(1,6,1,1,0.0,0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,0,0),
				horizontalPad, verticalPad));
		suspendButton.addActionListener(this);
		
// Add the Cancel button.

		horizontalPad = 
			GUIUtil.calculateButtonXPad(this, cancelButton, 
						BUTTON_WIDTH, 
						HORIZONTAL_SPACING_INSIDE_BUTTON);
		verticalPad = GUIUtil.calculateButtonYPad(
							this,
							BUTTON_HEIGHT, 
							VERTICAL_SPACING_INSIDE_BUTTON);
		panel2.add(
			cancelButton, 
			new GridBagConstraints(2,6,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,20,0,0),
				horizontalPad, verticalPad));
		cancelButton.addActionListener(this);
		
		Label vDescriptionLabel = new Label();
		add(
			vDescriptionLabel, 
			new GridBagConstraints(1,1,1,1,0.0,0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0,8,0,0),0,0));

// Add the label over the description text area.

		vDescriptionLabel.setText(
			dcsApplicationResources.getString("DCSA_DESCRIPTION"));
		vDescriptionLabel.setFont(
			new Font(dcsApplicationResources.getString("DCSA_DIALOG"), Font.BOLD, 12));
		vDescriptionLabel.setBackground(SystemColor.activeCaptionBorder);

// Add the description text area (disable user modification).

		add(
			scenarioDescription, 
			new GridBagConstraints(1,2,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,8,0,8),0,0));
		scenarioDescription.setEditable(false);
		scenarioDescription.setRows(4);
		scenarioDescription.setFont(
			new Font(dcsApplicationResources.getString("DCSA_DIALOG"), Font.BOLD, 13));

// Add the panel with the start and end screen images.

		add(
			panel1, 
			new GridBagConstraints(1,3,1,1,0.0,0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
			new Insets(0,0,10,0),0,0));

		// panel1 uses absolute positions. The two 200 by 300 image canvases sit side by side at x
		// 120 and x 380.
		panel1.setLayout(null);
		panel1.setBounds(0, 0, 600, 340);
		panel1.setBackground(SystemColor.activeCaptionBorder);
		_startLabel = new Label();
		panel1.add(_startLabel);
		_startLabel.setBounds(170, 10, 100, 25);
		// The canvas needs an image before it is first painted, so the placeholder is set here.
		if(!startScreen.hasImage())
		{
			startScreen.setImage(getToolkit().getImage(EMPTY_IMAGE));
		}

		_startLabel.setFont(new Font(dcsApplicationResources.getString(
											"DCSA_DIALOG"), Font.BOLD, 12));
		panel1.add(startScreen);
		startScreen.setBounds(120, 40, 200, 300);
		startScreen.setBackground(Color.white);
		startScreen.setVisible(true);
		startScreen.setEnabled(false);
		_startLabel.setText(
			dcsApplicationResources.getString("DCSA_START_SCREEN"));
		_endLabel = new Label();
		panel1.add(_endLabel);
		_endLabel.setBounds(430, 10, 100, 25);
		if(!endScreen.hasImage())
		{
			endScreen.setImage(getToolkit().getImage(EMPTY_IMAGE));
		}
		_endLabel.setFont(
			new Font(dcsApplicationResources.getString(
								"DCSA_DIALOG"), Font.BOLD, 12));
		panel1.add(endScreen);
		endScreen.setBounds(380, 40, 200, 300);
		endScreen.setBackground(Color.white);
		endScreen.setVisible(true);
		endScreen.setEnabled(false);
		_endLabel.setText(
			dcsApplicationResources.getString("DCSA_END_SCREEN"));
	}

/**
 * INPUT: None.
 *
 * CALL IT: This routine is called from launch to initialize the
 * help screen.
 *
 * OUTPUT: None.
 */

	private void initHelpScreen() {

		TextArea documentation = new TextArea(
			"", 
			30, 
			30, 
			TextArea.SCROLLBARS_VERTICAL_ONLY); 
		helpDialog.setLayout(null);
		helpDialog.setResizable(false);
		helpDialog.setBackground(SystemColor.activeCaptionBorder);
		helpDialog.setBounds(150, 75, 400, 330);
		helpDialog.add(documentation);
		documentation.setBounds(25, 25, 350, 225);
		documentation.setEditable(false);
		String LineOfText = new String();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("help.txt"));
			while ((LineOfText = reader.readLine()) != null) {
				// A blank line in help.txt becomes a paragraph break, and other lines are joined
				// with a space. help.txt is opened relative to the process's current directory. If
				// it cannot be read, the help text stays empty.
				if (LineOfText.equalsIgnoreCase("")) {
					documentation.append("\r\n\r\n");
				} else {
					documentation.append(LineOfText + " ");
				}
			}
			reader.close();
		} catch (Exception e) {
		}
		Button vOK = new Button();
		helpDialog.add(vOK);
		vOK.setLabel("OK");
		vOK.setLabel("OK");
		vOK.setBounds(175, 275, 50, 25);
		helpDialog.validate();
		helpDialog.setVisible(false);
	}

/**
 * CALL IT: This routine simply instancilizes the idDialog, the login
 * panel for this object.
 *
 * OUTPUT: None.
 */

	private void initLoginScreen() {
		idDialog = new DataCollectorIDDialog(this, true);
	}

/**
 * INPUT: None.
 *
 * CALL IT: this is how things get started with the stand-alone data
 * collection utility.
 *
 * OUTPUT: None.
 */

	public static void main(String[] Args) {
		DCSApplication DCSA = new DCSApplication();
		try {
			if (Args.length > 0)
				DCSA.launch(Args[0]);
			else DCSA.launch(null);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

/**
 * INPUT: None.
 *
 * CALL IT: User presses the Next button. Save the user data, if any,
 * and go to the next scenario; after the last one, ask for the file
 * to save the results to.
 *
 * OUTPUT: None.
 */

	private void nextButton_actionPerformed(ActionEvent event) {
		String newItem = inputField.getText();
		if(newItem != null) {
			// Whitespace-only input is skipped here.
			if (!newItem.trim().equals("")) {
				if (!userDataLog.getText().equals(""))
					userDataLog.append("\r\n");
				userDataLog.append(newItem);
				saveCurrentCase();
				inputField.setText("");
			}
		}
		// Same rule as backButton_actionPerformed: leaving the first-unused scenario moves the
		// frontier on by one. Suspend and resume rely on this value.
		if (scenarioIndex == resultsRepository.getFirstUnusedScenario())
			resultsRepository.incrementFirstUnusedScenario();
		scenarioIndex++;
		if (scenarioIndex >= scenarioIndices.size()) 
		{
			boolean vFinished = false;
			boolean vCancelled = false;
			// Repeats until the results are saved or the save dialog is cancelled. When the chosen
			// file is read-only, the dialog is shown again. On cancel, the method returns without
			// showing another scenario.
			while (!vFinished && !vCancelled) 
			{
				FileDialog dlg = 
					new FileDialog(this, 
						dcsApplicationResources.getString("DCSA_SAVE_AS"),
						FileDialog.SAVE);
				dlg.setFile(getCompletedResultsFileName());
				dlg.setDirectory(RunParameters.getWorkingDirectory());
				dlg.setVisible(true);
				if ((dlg.getDirectory() == null) || (dlg.getFile() == null)) 
				{
					vCancelled = true;
					continue;
				}
				setCompletedResultsFileName(dlg.getDirectory() + dlg.getFile());
		
// make sure it is a smp file
		
				if (!getCompletedResultsFileName().endsWith(".smp"))
					setCompletedResultsFileName(getCompletedResultsFileName() + ".smp");
		
// Check for read-only.
		
				File test = new File(getCompletedResultsFileName());
				if (test.exists() && !test.canWrite()) 
				{
					new ReadOnlyFileDialog(this, true).setVisible(true);
					continue;
				}
				saveResult();
				showCompletionScreen(true);
				vFinished = true;
				continue;
			}
			return;
		}
		// Reset for the new scenario. showCollectionScreen recomputes it from the stored cases.
		currentCaseInScenario = 1;
		showCollectionScreen(scenarioIndex);
	}
	
/**
 * INPUT: None, but uses class variable userName and date and
 *                 crates the filenames (partial and completed)
 * CALL IT: User enters the login information, process it...
 *
 * OUTPUT: None.
 */
 

	protected void processDCSLogin() {

// Resize our container for the collection screen.

		setSize(690, 700);
		// The collection screen is laid out for this fixed size.
		this.setResizable(false);

// Remember the user's name

		setUserName(idDialog.getUserID());
		setAdminName(idDialog.getAdminID());
		testDate = dateFormat.format(date);
		// Spaces and slashes in the formatted date are replaced with underscores so the date can
		// sit in a file name. Other characters of the locale's format are kept.
		testDate = testDate.replace(' ', '_');
		testDate = testDate.replace('/', '_');
		setPartialResultsFileName(fileUserName + "_" + testDate + "_partial_result.smp");
		setCompletedResultsFileName(fileUserName + "_" + testDate + "_result.smp");
	}
	
/**
* Ask to cancel the collection when the window's close box is clicked.
*/
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Closing the window only asks for confirmation. If the user declines, the session stays
		// open.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
				cancelCollection_actionPerformed(null);
	}

/**
 * INPUT: The number of scenarios.
 *
 * CALL IT: this is how we build the presentation order of the cases;
 * the scenarios currently keep their original order.
 *
 * OUTPUT: A vector holding the positions 0 to bound - 1.
 */

	private Vector randomize(int bound) {
		// Returns the positions 0 to bound - 1 in order. For example, 3 gives [0, 1, 2] and 0
		// gives an empty vector.
		Vector items = new Vector();
		items.setSize(bound);
		if (bound == 1) {
			items.setElementAt(new Integer(0), 0);
			return items;
		}
		for (int count = 0; count < bound; count++) {
			items.setElementAt(new Integer(count), count);
		}
		return items;
	}

/**
 * CALL IT: This routine is called to record the user's input for
 * the current scenario as a new case in the results repository.
 * 
 * OUTPUT: None.
 */

	private void saveCurrentCase() {
		// Each collected case is a spawn of the scenario definition and carries the raw field text
		// as its only input, untrimmed, together with the session's user and administrator names.
		Case tempCase = currentCase.spawn();
		Vector tInput = new Vector();
		tInput.add(inputField.getText());
		tempCase.setInput(tInput);	
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// Case names are "case " plus the count padded to at least three digits with no grouping.
		// For example, 1 gives "case 001", 12 gives "case 012" and 1234 gives "case 1234".
		numberFormat.setMinimumIntegerDigits(3);
		numberFormat.setGroupingUsed(false);
		StringBuffer tCaseName = new StringBuffer(CASE_LABEL);
		tCaseName.append(" ");
		tCaseName.append(numberFormat.format(currentCaseInScenario));
		tempCase.setCaseName(tCaseName.toString());
		tempCase.setUserName(userName);
		tempCase.setAdministratorName(adminName);
		resultsRepository.addCase(tempCase);
	}

/**
 * CALL IT: This routine is called whenever we have a fully loaded
 * data repository and need to record the data presently in it to
 * the partial results file. It is called by the
 * suspendButton_actionPerformed routine.
 *
 * OUTPUT: None, but we write data into the partial results file.
 */

	protected void savePartialResults()
	{
		// partialResultsFile is set only when a session was resumed. The file that was read is
		// removed before new results are written.
		if (partialResultsFile != null) 
		{
			if (partialResultsFile.exists())
				partialResultsFile.delete();
		}
		try {
			resultsRepository.save(getPartialResultsFileName(), "ALL");
		} catch (IOException e) {
			displayGenericFileError(
				dcsApplicationResources.getString("DCSA_FILE_NOT_FOUND")
				+ "\n" + e.getMessage());
		}
	}

/**
 * CALL IT: This routine is called whenever we have a fully loaded
 * data repository and the user has typed in a valid filename for
 * writing the session data.
 *
 * OUTPUT: None, but we write data into the completed results file.
 */

	protected void saveResult() 
	{
		// After a completed save the resumed partial file is removed. The session can then no
		// longer be resumed from it.
		try {
			resultsRepository.save(getCompletedResultsFileName(), "ALL");
			if (partialResultsFile != null) 
			{
				if (partialResultsFile.exists())
					partialResultsFile.delete();
			}
		} catch (IOException e) {
			displayGenericFileError(
				dcsApplicationResources.getString(
								"DCSA_FILE_NOT_FOUND")
				+ "\n" + e.getMessage());
		}
	}

/**
 * CALL IT: This routine is called when the user logs on.
 * It saves the trimmed administrator name.
 * 
 * OUTPUT: None.
 */

	private void setAdminName(String nameString) {
		// The administrator name is stored trimmed. A null name is not allowed here.
		String trimName = nameString.trim();
		adminName = new String(trimName);
	}

/**
 *	INPUT: the file name of the completed results file.
 *
 *	CALL IT: to set the name of the file the completed results
 *	are saved to.
 *
 *	OUTPUT: None.
 */

	protected void setCompletedResultsFileName(
		String fileName) {
		completedResultsFileName = fileName;
	}

/**
 *	INPUT: the file name of the partial results file.
 *
 *	CALL IT: to set the name of the file the partial results
 *	are saved to.
 *
 *	OUTPUT: None.
 */
	
	protected void setPartialResultsFileName(String fileName) {
		partialResultsFileName = fileName;
	}

/**
 * CALL IT: This routine is called when the user logs on.
 * It saves the user name and prepares the filename-appropriate
 * version for later use.
 *
 * OUTPUT: None.
 */

	private void setUserName(String nameString)
	{
		String trimName = nameString.trim();
		userName = new String(trimName);
		// An empty user name gets the anonymous resource string as its file-name form. Otherwise
		// spaces and tabs become underscores, so "Ann Lee" becomes "Ann_Lee".
		if (!userName.equalsIgnoreCase("")) 
		{
			trimName = trimName.replace(' ', '_');
			trimName = trimName.replace('\t', '_');
			fileUserName = new String(trimName);
		}
		else 
		{
			fileUserName = new String(
				dcsApplicationResources.getString(
							"DCSA_ANONYMOUS"));
		}
	}

/**
 * CALL IT: This routine is called to display (or hide) this panel.
 *
 * OUTPUT: None.
 */

	public void setVisible(boolean vis) {
		// Each time the window is shown, the icon is loaded from the working directory plus the
		// icon resource path.
		super.setVisible(vis);
		if(vis)
		{
			StringBuffer iconLocation = 
				new StringBuffer(RunParameters.getWorkingDirectory());
			iconLocation.append(dcsApplicationResources.getString("DCSA_ICON_LOCATION"));
			Image icon = Toolkit.getDefaultToolkit().getImage(iconLocation.toString());
			if(iconLocation != null)
				{	setIconImage(icon); }
		}
	}

/**
 * CALL IT: This routine is called to display the properly
 * initialized data collection screen to get user info for
 * a particular case.
 *
 * OUTPUT: 0 on success, -1 if the scenario could not be found.
 */

	protected int showCollectionScreen(int index) {

// Enable or disable the Back button as appropriate.
	
		if (index == 0)
			backButton.setEnabled(false);
		else backButton.setEnabled(true);

// Change the Next button to read Finished when it is time to do that.

		if (index == (scenarioIndicesMixed.size() - 1))
			nextButton.setLabel(dcsApplicationResources.getString(
										"DCSA_FINISH"));
		else
			nextButton.setLabel(dcsApplicationResources.getString(
										"DCSA_NEXT"));

		
		currentCase = caseRep.getCaseByIndex(
			((Integer) scenarioIndicesMixed.elementAt(index)).intValue());
			
		// A presentation index that finds no case yields -1. Callers shut down on this result.
		if (currentCase == null) {
			MessageDialog dlg = new MessageDialog(
				dcsApplicationResources.getString("DCSA_AASAP_DATA_COLLECTION"), 
				dcsApplicationResources.getString("DCSA_PARSE_ERROR"), false);
			return -1;
		}

// Show the description unless the scenario hides it.

		String descriptionHiddenString = currentCase.getDescriptionHiddenString();
		promptDescription.setText(currentCase.getPrompt());
		// The description is hidden only when the flag reads "true" in any letter case. Any other
		// value shows it.
		if(descriptionHiddenString.toLowerCase().equals("true"))
			{ scenarioDescription.setText("");}
		else
			{ scenarioDescription.setText(currentCase.getDescription());}
		String beforePicName = currentCase.getBeforePicName();
		// Only the file name part of each picture path is kept, and it is looked up under the
		// relative "resources/" directory. For example, "pics/a.gif" becomes "resources/a.gif".
		File bpnFile = new File(beforePicName.trim());
		String beforePicFile = bpnFile.getName();
		beforePicName = "resources/" + beforePicFile;
		String afterPicName = currentCase.getAfterPicName();
		File apnFile = new File(afterPicName.trim());
		String afterPicFile = apnFile.getName();
		afterPicName = "resources/" + afterPicFile;
		setBackground(SystemColor.activeCaptionBorder);
		startScreen.setImage(getToolkit().getImage(beforePicName));
		endScreen.setImage(getToolkit().getImage(afterPicName));
		_startLabel.setText(dcsApplicationResources.getString("DCSA_START_SCREEN"));
		_endLabel.setText(dcsApplicationResources.getString("DCSA_END_SCREEN"));
		// A blank picture name leaves an empty file name. In that case the placeholder image
		// replaces the one set just above.
		if(beforePicFile.length() <= 0)
		{
			startScreen.setImage(getToolkit().getImage(EMPTY_IMAGE));
		}
		if(afterPicFile.length() <= 0)
		{
			endScreen.setImage(getToolkit().getImage(EMPTY_IMAGE));
		}
		inputField.setText("");
		
// Fill in the scenario log text box.

// in this version, the scenario log will contain input for each case.
// only list values at the moment, not names. In order to display these
// an additional vector would need to be kept.

		String targetScenarioName = currentCase.getScenarioName();
		// The log is rebuilt from the results repository each time a scenario is shown. Inputs
		// given before going back or resuming therefore reappear.
		Vector relatedCases = 
			resultsRepository.findCasesForScenario(targetScenarioName);

// In this version, we're only logging the input responses for a given
// scenario to the "User Input Log" text field at right below the
// user input field. If none, show nothing.

		if (relatedCases.size() > 0) 
		{
			userDataLog.setText("");
			for (int i = 0; i < relatedCases.size(); i++) 
			{
				Case vCase = (Case) relatedCases.elementAt(i);
				Vector vInput = vCase.getInput();
				if (i > 0)
					userDataLog.append("\r\n");
				// Each reloaded entry is the input Vector's toString, so an entry shows in
				// brackets, for example "[hello]". Text appended directly from the field has no
				// brackets.
				userDataLog.append(vInput.toString());
			}
		} 
		else 
		{
			userDataLog.setText("");
		}

// Now that we have loaded the old inputs, we're on
// the current case.

		currentCaseInScenario = relatedCases.size() + 1;
		
// Set the values in the case label field at the 
// bottom right of the UI.

		currentCaseIndex = index + 1;
		countLabel.setText(getCountLabel());
		startScreen.repaint();
		endScreen.repaint();
		return 0;
	}

/**
 * INPUT: A boolean completedOK.
 *
 * CALL IT: This routine is called when all cases have been responded
 * to by the client's end user. It displays a text message informing
 * them of the completion and then shuts down.
 * 
 * If completed = false, interpret this as a request to offer the user
 * the chance to stop now to finish later.
 *
 * If the user chooses to stop now, return 1.
 * Otherwise, return 0.
 *
 */
	private int showCompletionScreen(boolean completedOK) {
		MessageDialog dlg;
		StringBuffer message = new StringBuffer();

		if (completedOK) {
			if (new File(RunParameters.getPropertiesDirectory() + COMPLETION_FILE_NAME).exists()) {
				String s = fileToString(RunParameters.getPropertiesDirectory() + COMPLETION_FILE_NAME);
				int holdForparse = 0;
				for (int q = 0; q < s.length(); q++)
				{
					message.append(s.charAt(q));
					// Worked example: a 130-character text gets breaks after characters 62 and
					// 124. fileToString drops the file's own line breaks, so this is the only
					// wrapping applied.
					if(holdForparse++ == 61) // break the line every 62 characters
					{
						holdForparse = 0;
						message.append("\n");
					}
				}
				message = new StringBuffer(message.toString());
			} else {
				message = new StringBuffer(DCSApplication.dcsApplicationResources.getString(
				"DCSA_DEFAULT_COMPLETION_TEXT"));
			}
		} 
		else 
		{
			// A suspend with nothing collected reports that nothing will be saved. Otherwise the
			// message names the partial results file.
			if (resultsRepository.size() == 0) 
			{
				message = new StringBuffer(DCSApplication.dcsApplicationResources.getString(
							"DCSA_NO_RESPONSES_NO_SAVED"));
			} 
			else 
			{
				message = new StringBuffer(DCSApplication.dcsApplicationResources.getString(
							"DCSA_RESPONSES_SAVED_FOR_FUTURE_1"));
				message.append(getPartialResultsFileName());
				message.append(DCSApplication.dcsApplicationResources.getString(
							"DCSA_RESPONSES_SAVED_FOR_FUTURE_2"));
			}
		}
		String errorMessage = dcsApplicationResources.getString(
									"DCSA_SESSION_RESULT");
		if (!completedOK) 
		{
			dlg = new MessageDialog(errorMessage,
					message.toString(),
					true);
			// A confirmed dialog returns 1 so the caller goes on to save and shut down. A
			// cancelled dialog returns 0 and the session continues.
			if (!dlg.isCancelled())
				return 1;
			else return 0;
		} 
		else 
		{
			dlg = new MessageDialog(errorMessage,
					message.toString(),
					false);
			dlg.setVisible(true);
			// The completed path always ends the session here. Callers must finish saving before
			// calling it.
			shutDown();
			return 1;
		}
	}
	

	/**
	 * Show an error that occured while initializing
	 * 
 * INPUT: A message to display in an error dialog.
 *
 * CALL IT: This routine is called whenever the data collection server
 * encounters an error that confuses it--for example, a parse error
 * on the SCN file.
 *
 * OUTPUT: None.
 */
	protected void showInitializeError(String message)
	{
		Dialog dlg = new Dialog(this, dcsApplicationResources.getString("DCSA_INITIALIZATION_ERROR"), false);
		Label messageLabel1 = new Label();
		Label messageLabel2 = new Label();
		// The label doubles as the action command that DCSErrorActionListener compares against.
		Button button = new Button(dcsApplicationResources.getString("DCSA_OK"));

		dlg.setBounds(150, 250, 350, 200);
		dlg.setResizable(false);
		dlg.setLayout(null);
		dlg.add(messageLabel1);
		dlg.add(messageLabel2);
		messageLabel1.setText(message);
		messageLabel1.setFont(new Font(dcsApplicationResources.getString(
							"DCSA_DIALOG"), Font.BOLD, 12));
		messageLabel1.setAlignment(Label.LEFT);
		messageLabel1.setBackground(SystemColor.activeCaptionBorder);
		messageLabel1.setBounds(20, 50, 360, 25);
		messageLabel1.setForeground(Color.black);
		messageLabel2.setText("");
		messageLabel2.setFont(new Font(dcsApplicationResources.getString(
							"DCSA_DIALOG"), Font.BOLD, 12));
		messageLabel2.setAlignment(Label.LEFT);
		messageLabel2.setBackground(SystemColor.activeCaptionBorder);
		messageLabel2.setBounds(20, 75, 360, 25);
		messageLabel2.setForeground(Color.black);
		dlg.add(button);
		button.setBounds(150, 150, 50, 30);
		button.addActionListener(new DCSErrorActionListener());
		dlg.setBackground(SystemColor.activeCaptionBorder);
		dlg.setVisible(true);
	}

/**
 * CALL IT: This routine is called whenever we want to display
 * the login screen.
 *
 * OUTPUT: None.
 */

	private void showLoginScreen() {
		this.setBackground(Color.white);
		idDialog.setVisible(true);
	}

/**
 * CALL IT: User presses the Suspend button. Confirm the user's intention,
 * save any pending input and the partial results, and shut down.
 *
 * OUTPUT: None.
 */

	private void suspendButton_actionPerformed(ActionEvent event) {
		// Nothing is saved and the session continues when the user declines to stop.
		if (0 == showCompletionScreen(false)) 
		{
			return;
		}

// Save the input not yet submitted.

		String newItem = inputField.getText();
		if(newItem != null) {
			if (!newItem.equals("")) {
				if (!userDataLog.getText().equals(""))
					userDataLog.append("\r\n");
				userDataLog.append(newItem);
				saveCurrentCase();
				if (scenarioIndex == resultsRepository.getFirstUnusedScenario())
					resultsRepository.incrementFirstUnusedScenario();
			}
		}
		// An empty repository is never written. This keeps a resumable file from having no case 0.
		if (resultsRepository.size() > 0)
			savePartialResults();
		shutDown();
	}

	/**
 * CALL IT: by the API as needed.
 *
 * OUTPUT: None.
 */
public void launch()
	{
		String specFile = doFileNameDialog();
		if(specFile != null)
		{
			launch(specFile);
		}
		else
		{
			return;
		}
	}

	/**
	 * @return the SCN file chosen by the user, or null if none was chosen
	 */
	private String doFileNameDialog()
	{
		// prompt with file dialog for spec file

		String specFile = null;
		FileDialog scnDialog =
			new FileDialog(
				this,
				DCSApplication.dcsApplicationResources.getString("DCSA_SCENARIO"),
				FileDialog.LOAD);
		scnDialog.setFile("*.scn");
		scnDialog.setDirectory(RunParameters.getWorkingDirectory());
		scnDialog.setVisible(true);
		// Cancelling leaves specFile null, so launch() returns without starting.
		if ((scnDialog.getDirectory() == null) || (scnDialog.getFile() == null))
		{
		}
		else
		{
			specFile = scnDialog.getDirectory() + scnDialog.getFile();
		}
		return specFile;
	}

	/**
 * CALL IT: by the API as needed.
 *
 * OUTPUT: None.
 */
public void launch(String specFile)
	{
		// When the scenarios cannot be loaded, the session ends before any screen is built.
		// Otherwise the login, help and collection screens are built before the login is shown.
		if (0 != init(specFile)) 
		{
			shutDown();
		}
		else
		{
			initLoginScreen();
			initHelpScreen();
			initCollectionScreen();
			showLoginScreen();
		}
	}

/**
 * CALL IT: by the API when necessary to shut down the data collection server.
 *
 * OUTPUT: None.
 */
	public void shutDown()
	{
		// Hides the window and tells the IDE. The process is not exited.
		setVisible(false);
		IDE.instance.hideDataCollector();
		IDE.instance.statusCheck();
	}

/**
 * REFERENCE CLASS: This class closes the dialog shown by
 * showInitializeError when its OK button is pressed.
 */
	class DCSErrorActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae) {
			// Only the OK button closes and disposes of the enclosing dialog.
			if (ae.getActionCommand().equals(DCSApplication.dcsApplicationResources.getString("DCSA_OK")))
			{
				((Button)ae.getSource()).getParent().setVisible(false);
				((Dialog)((Button)ae.getSource()).getParent()).dispose();
			}
		}
	}

class ImageCanvas extends java.awt.Component 
{
	java.awt.Image image;
	public void setImage(java.awt.Image im) 
	{
		image = im;
		// Starts loading the image now, so its size may be known by the first paint.
		prepareImage(image,this);
	}
	public void paint(java.awt.Graphics g)
	{
		// Painting goes straight to update. setImage must have been called first, because update
		// reads the image without a null check.
		update(g);
	}
	public void update(java.awt.Graphics g) 
	{
		// -1 means the dimension is not known yet. Drawing starts once either width or height is
		// known, and the observer repaints as loading goes on.
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		if ((w >= 0) || h >= 0) 
		{
			g.drawImage(image, 0, 0, this);
		}
	}
	public boolean hasImage()
	{
		// initCollectionScreen uses this to install the placeholder only when no image was set
		// yet.
		if(image != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
}
