package com.miretra.sdk.agents;

import com.miretra.core.agents.InteractionListener;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.io.Interaction;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.nlp.text.Input;
import com.miretra.sdk.corpusManagement.Case;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Records user input from the dialogue.
 * Each dialog is recorded in a separate .smd file (named with a date prefix).
 * Feedback is recorded in a separate text file.
 *
 */
public class UserInputRecorderAgent 
	extends StandardAgent
	implements InteractionListener
{
	/** Formatter for dates */
	private DateFormat dateFormatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");

	/** Output file suffix for user dialog */
	private static final String FILENAME_SUFFIX = "userDialog.smd";

	/** Filename suffix for feedback */
	private static final String FEEDBACK_SUFFIX = "userFeedback.txt";

	/** The most recently recorded case */
	private Case aCase;

	/** Name of the file being written to, if any. */
	private String caseFilename;

	/** Case number in the current dialog */
	private int caseNumber = 0;

	/** Current date */
	private String date;

	/** File writer for user dialog */
	private PrintWriter inputPrintWriter;

	/** File writer for feedback on the output */
	private PrintWriter feedbackPrintWriter;

	/** Record user dialog in case files */
	private Boolean userLogging = false;
	public static final String USER_LOGGING_PROPERTY = "userLogging";


	/**
	 * Default constructor.
	 */
	public UserInputRecorderAgent()
	{
		super();
	}

	/**
	 * Constructor with agent address.
	 *
	 * @param address the public agent address
	 */
	public UserInputRecorderAgent(AgentAddress address)
	{
		super(address);
	}

	/**
	 * Constructor passing the given values on to the superclass.
	 *
	 * @param address public agent address
	 * @param description description of the agent
	 * @param agentType type of agent
	 */
	public UserInputRecorderAgent(String address, String description, String agentType)
	{
		super(address, description, agentType);
	}

	public boolean interact(
		Interaction interaction,
		ChainIdentifier chain)
	{
		return true;
	}

	public boolean interactionResult(Input input, Interaction interaction)
	{
		// Only inputs seen while logging is on are recorded, each as a case whose expected output
		// is empty.
		if (userLogging.booleanValue())
			addCase(input.toString(), "");
		return true;
	}

	/**
	 * Record feedback sent by the user.
	 * @param input User response from dialog
	 * @return true if successful
	 */
	public boolean userFeedback(Input input)
	{
		boolean result = false;

		if (userLogging.booleanValue())
		{
			try
			{
				// The feedback file is opened on first use. Its name uses the date taken when
				// logging was last switched on.
				if(feedbackPrintWriter == null)
					openFeedbackFile();

				// caseFilename stays null until the first case file is opened, and again after
				// closeCaseFile, so feedback can name the case file only when one is open.
				if (caseFilename != null)
					feedbackPrintWriter.print("User Feedback for " +
						             caseFilename);
				else
					feedbackPrintWriter.print("User Feedback");

				// aCase is the last case written and is reset to null when logging is switched on,
				// so feedback names only a case from the current session.
				if (aCase != null)
					feedbackPrintWriter.println(" case named " + 
								  aCase.getCaseName() + ":");
				else
					feedbackPrintWriter.println(":");

				feedbackPrintWriter.println(input.toString());
				feedbackPrintWriter.println();

				// Each entry is flushed at once so it reaches the file while the writer stays
				// open.
				feedbackPrintWriter.flush();

				result = true;
			}
			catch (IOException ioe)
			{
				System.err.println(ioe);
			}
		}
		else
		{
			// With logging off there is nothing to write, and that still counts as success.
			result = true;
		}
		return result;
	}

	/**
	 * Add a Case with the given input and output strings.
	 * @param aInputString Input string
	 * @param aOutputString Expected output string.
	 */
	public void addCase(String aInputString, String aOutputString)
	{
		// write to log
		if (inputPrintWriter == null) 
			try 
			{
				openCaseFile();
			} 
			catch (IOException e) 
			{
				System.err.println(e.toString());
				return;
			}

		aCase = new Case();
		aCase.setScenarioName(date);
		// Cases are named Case0, Case1, and so on. The counter restarts at 0 each time logging is
		// switched on.
		aCase.setCaseName("Case" + caseNumber);
		aCase.addInput(aInputString);
		aCase.setExpectedOutput(aOutputString);
		inputPrintWriter.write(aCase.toXmlString());
		inputPrintWriter.flush();
		// The counter advances only after the case has been written and flushed.
		caseNumber++;
	}

	/**
	 * Open a new case file for recording user input.
	 *
	 * @throws IOException if the file cannot be opened
	 */
	private void openCaseFile() throws IOException
	{
		// The name is location + date + "_" + suffix, with the date in the form yyyy_MM_dd_HHmmss
		// followed by "_userDialog.smd".
		caseFilename =
			domainDefaults.getLocation() +
			date + "_" +
			FILENAME_SUFFIX;
		try 
		{
			// FileWriter without the append flag empties an existing file of the same name.
			inputPrintWriter =
				new PrintWriter(
					new BufferedWriter(
						new FileWriter(caseFilename)));
			recordSampleFileHeader(inputPrintWriter);
		} 
		catch (IOException e) 
		{
			throw e;
		}
	}

	/**
	 * Clean up opened files.
	 */
	private void closeCaseFile()
	{
		if (inputPrintWriter != null)
		{
			recordSampleFileFooter(inputPrintWriter);
			inputPrintWriter.close();
			inputPrintWriter = null;
		}
		// Clearing the name means the next addCase opens a new file, and feedback no longer refers
		// to the closed one.
		caseFilename = null;
	}

	/**
	 * Write XML header to the sample data file.
	 *
	 * @param aWriter Receives XML header information
	 */
	private void recordSampleFileHeader(PrintWriter aWriter)
	{
		// Write the XML
		aWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\r\n");
		aWriter.write("<CASES>" + "\r\n");
		aWriter.flush();
	}

	/**
	 * Write XML footer to the sample data file.
	 *
	 * @param aWriter Receives XML footer information
	 */
	private void recordSampleFileFooter(PrintWriter aWriter)
	{
		// Write the XML
		aWriter.write("<PRESENTATIONORDER>" + "\r\n");
		aWriter.write("</PRESENTATIONORDER>" + "\r\n");

		aWriter.write("</CASES>" + "\r\n");
		aWriter.flush();
	}

	/**
	 * Open a new feeback file for recording user input.
	 *
	 * @throws IOException if the file cannot be opened
	 */
	private void openFeedbackFile() throws IOException
	{
		String feedbackFilename =
			domainDefaults.getLocation() +
			date + "_" +
			FEEDBACK_SUFFIX;

		// Like the case file, this replaces any existing file with the same name.
		feedbackPrintWriter = 
			new PrintWriter(
				new BufferedWriter(
					new FileWriter(feedbackFilename)));
	}

	/**
	 * Clean up opened files.
	 */
	private void closeFeedbackFile()
	{
		if (feedbackPrintWriter != null)
		{
			feedbackPrintWriter.close();
			feedbackPrintWriter = null;
		}
	}

	/**
	 * Specifies if user input should be logged.
	 *
	 * @param aUserLogging The userLogging
	 */
	public void setUserLogging(Boolean aUserLogging)
	{
		this.userLogging = aUserLogging;
		// Switching on starts a new session with a new date, so new file names and case numbering
		// from 0. Writers that are already open stay open until logging is switched off.
		if (aUserLogging.booleanValue())
		{
			date = dateFormatter.format(new java.util.Date());
			caseNumber = 0;
			aCase = null;
		}
		else
		{
			// Closing both files and nulling the writers makes the next session open new files
			// under its own date.
			closeCaseFile();
			closeFeedbackFile();
		}
	}

	/**
	 * Determines if user input should be logged.
	 *
	 * @return Boolean Whether user input should be logged
	 */
	public Boolean getUserLogging()
	{
		return this.userLogging;
	}

	public Vector getPropertyNames()
	{
		Vector props = super.getPropertyNames();
		// Appends this agent's one property to the inherited list of names.
		props.addElement(USER_LOGGING_PROPERTY);
		return props;
	}
}
