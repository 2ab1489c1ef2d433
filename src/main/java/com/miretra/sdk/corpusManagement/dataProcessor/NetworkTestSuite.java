package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.security.LicenseManager;
import com.miretra.utils.log.LogManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Processes a sequence of network/corpus pairings  <BR>
 * <BR>
 * TEST SUITE FILE FORMAT: <BR>
 * NETWORK=<filename> <BR>
 * CORPUS=<filename> <BR>
 * ... <BR>
 * SUITE=<filename> <BR>
 */
public class NetworkTestSuite  {

	// license must be checked before anything else is set up
	static {
		LicenseManager.checkLicense(1);
	}

	// my log
	private PrintWriter m_log;
	/**
	 * This diagnostic logger is separate from the results file written through m_log.
	 */
	private static LogManager log = new LogManager(NetworkTestSuite.class);
	
	// the network file names, paired by index with the corpus files
	private Vector m_networkFile;

	// vector of datasets to run Opal next on
	private Vector m_corpusFile;
	
	/** files below this location are useful relative paths */
	private String m_pathPrefix = null;
	
	// Separators used in the log
	private final String TEST_SEPARATOR = "================================================================================";
	private final String CASE_SEPARATOR = "--------------------------------------------------------------------------------";
	
	// exceptions occurred while loading the test suite
	private Vector loadExceptions = new Vector();
	
	// tracks files opened to detect event of loading a file more than once
	private HashSet m_filesBeingLoaded;
	
	/** Indent level for logging */
	private String m_indent = "";
	private String m_indentIncrement;
	
	private boolean logFileHeader = true;
	public static final boolean LOG_FILE_HEADER = true;
	
	private static final String timeLogHeader = "Time Log; ";
	
	
	public static final String TIME_RECORDS_FILE_NAME = "TimeRecords.log";
	
	/***********************************************************************************************************************
	 *                                      Internationalisation Section                                                   *
	 ***********************************************************************************************************************/
	/** This is our locale resource bundle for the NTSProcessor. */
	public final static ResourceBundle ntsResources=ResourceBundle.getBundle("com.miretra.resources.NTSProcessorResourceBundle");
	/** This is our version resource bundle from the sdk imeplementation. */
	public final static ResourceBundle versionBundle=ResourceBundle.getBundle("com.miretra.resources.VersionResourceBundle");
	/***********************************************************************************************************************/

	// store listeners
	private Vector networkTestSuiteListeners;
	
	/**
	   * New NetworkTestSuite
	   *
	   * @param	testSuiteFilename
	   * @param	logFilename
	   */
	public NetworkTestSuite(String testSuiteFilename, String logFilename, String pathPrefix, boolean logFileHeader) throws IOException, IllegalArgumentException {

		// verify valid parameters
		if (testSuiteFilename == null) {
			throw new IllegalArgumentException("testSuiteFilename is null");
		}

		this.logFileHeader = logFileHeader;
		
		m_pathPrefix = pathPrefix;

		m_indentIncrement = "  ";
		
		// create vectors
		m_networkFile = new Vector();
		m_corpusFile = new Vector();
		m_filesBeingLoaded = new HashSet();
		
		// set log file
		if (logFilename == null && logFileHeader) {
			String thisName = toString();
			logFilename = thisName.substring(thisName.lastIndexOf(".") + 1) + ".log";
			
			System.out.println("Logging results to " + logFilename);
		}
		// With no log name and logFileHeader false, no writer is opened here. setLog must then be
		// called before process or any other path that logs.
		if (logFilename != null) {
			setLog(logFilename);
		}
		
		if (this.logFileHeader) {
			this.logHeader(testSuiteFilename);
		}
		
		// load suite
		loadTestSuite(testSuiteFilename, null);
				
		// This is created only after loading, which fires no listener events. addListener cannot
		// be used before construction ends.
		networkTestSuiteListeners = new Vector();
	}
	
	public void logHeader (String testSuiteFilename) {
		// indicate what's being done
		log("NETWORK TEST SUITE RESULTS");
		log("Core " + versionBundle.getString("CORE_MAIN")+ "." + versionBundle.getString("CORE_MINOR") + "." + versionBundle.getString("CORE_PATCH") + "."
				+ versionBundle.getString("CORE_INTERNAL") + " " + versionBundle.getString("CORE_SPECIAL") + "/ SDK "
				+ versionBundle.getString("SDK_MAIN") + "." + versionBundle.getString("SDK_MINOR") + "." + versionBundle.getString("SDK_PATCH") + "."
				+ versionBundle.getString("SDK_INTERNAL") + " " + versionBundle.getString("SDK_SPECIAL"));
		
		log("TEST SUITE: " + testSuiteFilename);
		log(timestamp());
		
		log(TEST_SEPARATOR);
	}

	/**
	   * Make a string timestamp
	   *
	   * @return	the current date and time in a long format
	   */
	private String timestamp() {
		// Long date and time in the default locale.
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(System.currentTimeMillis()));
	}

	/** Process the dataset */
	public boolean process(boolean saveAdditionalInformation) {
		
		NetworkTest networkTest = new NetworkTest();
		
		log(TEST_SEPARATOR);
		
		if (saveAdditionalInformation) {
			log("TEST RESULTS");
		}

		int totalFiles = 0;
		int failedFiles = 0;
		int totalPassed = 0;
		
		// run a corpus through each Opal file
		for (int i=0; i < m_networkFile.size() && i < m_corpusFile.size(); i++) {
			try {
				String networkFileName = (String) m_networkFile.elementAt(i);
				String corpusFileName = (String) m_corpusFile.elementAt(i);
				
				if (!fireStartProcessingCorpus(i, networkFileName, corpusFileName)) {
					// A listener veto stops the whole run. The loop is left before the count
					// below, so this corpus is not included in the total.
					break;
				}
				totalFiles++;
				
				// minimise network loading if using the same network
				
				if (i > 0 && networkFileName.equals(m_networkFile.elementAt(i-1))) {
					networkTest.open(corpusFileName);
				} else {
					networkTest.open(networkFileName, corpusFileName);
				}
				
				for (int d = 0; d < networkTestSuiteListeners.size(); d++) {
					// Every registered NetworkTestSuiteListener must also implement
					// CaseProcessorListener, or this cast throws. That exception is not caught by
					// the loop.
					networkTest.addListener((CaseProcessorListener) networkTestSuiteListeners.get(d));
				}
				
				log.info("Started testing " + networkFileName + " on corpus: " +corpusFileName);
				networkTest.startTesting(false);
				// Listeners are attached per corpus and removed right after testing. Otherwise
				// they would pile up on the one NetworkTest reused across the loop.
				networkTest.removeListeners();
				
				if (saveAdditionalInformation) {
					// Percentages are only summed when saveAdditionalInformation is set. Without
					// it the summary rate stays 0% and process returns false.
					totalPassed += networkTest.getCases().getPercentCorrect();
					if (networkTest.getCases().getPercentCorrect() < 100) {
						failedFiles++;
					}
					recordResults(networkTest, networkFileName, corpusFileName);
				}			
				
				if (!fireCorpusProcessed(i, networkFileName, corpusFileName, networkTest)) {
					break;
				}
				
			} catch (NetworkTestException e) {
				log(e.getMessage());
				failedFiles++;
			}
		}

		// write the summary
		log(TEST_SEPARATOR);
		int successPercent = 0;
		if (totalFiles > 0) {
			// Pass percentages are summed and then averaged with integer division, so corpora
			// scoring 100 and 50 give 150 / 2 = 75. A corpus whose test throws is logged and counts
			// in the total and as failed, but adds nothing to the sum.
			successPercent = totalPassed / totalFiles;
		}
		log("TOTAL: " + totalFiles + ", FAILED: " + failedFiles + ", SUCCES RATE: " + successPercent + "%");
		
		networkTest.close();
		
		// Success means an average of exactly 100, so a single failing case anywhere makes this
		// false.
		return successPercent == 100;
	}
	
	private boolean fireStartProcessingCorpus(int index, String networkFile, String corpusFile) {
		for (int i = 0; i < networkTestSuiteListeners.size(); i++) {
			NetworkTestSuiteListener listener = (NetworkTestSuiteListener) networkTestSuiteListeners.get(i);
			
			if (!listener.startedProcessingCorpus(index, networkFile, corpusFile)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean fireCorpusProcessed(int index, String networkFile, String corpusFile, NetworkTest networkTest) {
		for (int i = 0; i < networkTestSuiteListeners.size(); i++) {
			NetworkTestSuiteListener listener = (NetworkTestSuiteListener) networkTestSuiteListeners.get(i);
			
			if (!listener.corpusProcessed(index, networkFile, corpusFile, networkTest)) {
				return false;
			}
		}
		return true;
	}
	
	private void recordResults(NetworkTest networkTest, String networkFileName, String corpusFileName) {
		log(TEST_SEPARATOR);
		log("NETWORK: " + stripPathPrefix(networkFileName));
		log("CORPUS: " + stripPathPrefix(corpusFileName));
		
		// display results
		
		CaseRepository cases = networkTest.getCases();
		
		log("NUMBER OF CASES: " + cases.caseCount());
		log("CASES PASSED: " + cases.getPercentCorrect() + "%");
		if (cases.getPercentCorrect() < 100) {
			// The failed count is the total cases minus the successful ones.
			log("(*** " + (cases.caseCount() - cases.getSuccessfulSamples()) + " CASES FAILED ***)");
		}
		
		log(CASE_SEPARATOR);
		
		Case curCorpusCase = null;
		for (Enumeration e = cases.getElements(); e.hasMoreElements();) {
			curCorpusCase = (Case) e.nextElement();
			log("CASE: " + curCorpusCase.getCaseName());
			log(curCorpusCase.isSuccessful() ? "PASSED" : "FAILED");
			
			log("INPUT: " + curCorpusCase.getInput());
			log("EXPECTED OUTPUT: " + curCorpusCase.getExpectedOutput());
			log("ACTUAL OUTPUT: " + curCorpusCase.getActualOutput());
			log(CASE_SEPARATOR);
		}
	}

	/**
	   * Set the log file name
	   *
	   * @param	fileName
	   * @return	true, if successful
	   */
	public boolean setLog(String fileName) throws IOException {

		// open file
		
		if (m_log != null) {
			m_log.close();
		}
		m_log = new PrintWriter(new BufferedWriter(new FileWriter(fileName)), true);
		
		return true;
	}

	/**
	 * Load files listed in a testSuite
	 * @param testSuiteFileName
	 * @param commonNetworkFile network used for corpus files until the suite names its own
	 */
	private boolean loadTestSuite(String testSuiteFileName, String commonNetworkFile) {
		
		// The absolute path is the cycle-detection key, so the same suite reached through
		// different relative paths is still recognised.
		File effectiveTestSuiteFile = new File(testSuiteFileName).getAbsoluteFile();
		String parentDirectory = effectiveTestSuiteFile.getParent(); 

		// check if loading the same test suite
		
		if (m_filesBeingLoaded.contains(effectiveTestSuiteFile)) {
			if (logFileHeader) {
				log(stripPathPrefix(testSuiteFileName) + " will be ignored because it is already being loaded.");
			}
			return false;
		}

		m_filesBeingLoaded.add(effectiveTestSuiteFile);
		
		// create reader
		LineNumberReader lineReader = createLineNumberReader(testSuiteFileName);
		if (lineReader == null) {
			return false;
		}
		
		// This starts from the including suite's network. A NETWORK= line here changes it only for
		// the rest of this file and for sub-suites loaded after it; the caller's value is
		// unaffected.
		String networkFileName = commonNetworkFile;
		String line = null;
		String subTestSuiteFileName = null;
		String previousIndent = m_indent;

		if (logFileHeader) {
			log("Loading file '" + stripPathPrefix(testSuiteFileName) + "'...");
		}
		// Each nested suite indents its log lines one step further. The previous indent is
		// restored in the finally block.
		m_indent +=  m_indentIncrement;
		if (logFileHeader) {
			log(TEST_SEPARATOR);
		}
		
		try {
			// must read the network first, rest of the corpus files will follow
			while ((line = lineReader.readLine()) != null) {

				if (line.startsWith("NETWORK=")) {
					// The startsWith check guarantees an '=' is present, so everything after the
					// first '=' is the file name.
					String networkFileNameSpecified = line.substring(line.indexOf("=")+1);
					networkFileName = isReadable(networkFileNameSpecified, "NETWORK", parentDirectory, lineReader.getLineNumber());

					if (networkFileName == null) {
						loadExceptions.addElement(new NetworkTestException(null, networkFileNameSpecified, null, ntsResources.getString("NTS_OPAL_LOAD_ERROR")));
					}
					
				} else if (line.startsWith("CORPUS=") && networkFileName != null) {
					String corpusFileNameSpecified = line.substring(line.indexOf("=")+1);
					String corpusFileName = isReadable(corpusFileNameSpecified, "CORPUS", parentDirectory, lineReader.getLineNumber());
					
					if (corpusFileName != null) {
						m_networkFile.add(networkFileName);
						m_corpusFile.add(corpusFileName);
					}
	
				} else if (line.startsWith("SUITE=")) {
					String subTestSuiteFileNameSpecified = line.substring(line.indexOf("=")+1);
					subTestSuiteFileName = isReadable(subTestSuiteFileNameSpecified, "SUITE", parentDirectory, lineReader.getLineNumber());

					if (subTestSuiteFileName != null) {
						loadTestSuite(subTestSuiteFileName, networkFileName);
					} else {
						loadExceptions.addElement(new NetworkTestException(null, subTestSuiteFileNameSpecified, null, ntsResources.getString("NTS_SAMPLE_LOAD_ERROR")));
					}
				}
			}
		} catch (Exception e) {
			if (m_log == null) {
				e.printStackTrace(System.out);
			} else {
				e.printStackTrace(m_log);
			}
			loadExceptions.addElement(new NetworkTestException(networkFileName, subTestSuiteFileName, null, e.getMessage()));
			// Returning from the catch still runs the finally block, so the indent and the loading
			// set are restored either way.
			return true;
		} finally {
			try {
				lineReader.close();
			} catch (IOException e) {}
			
			if (logFileHeader) {
				this.log(TEST_SEPARATOR);
			}
			
			m_indent = previousIndent;
			
			// The path is removed once loading ends. This blocks only a suite that includes itself
			// through its own nesting chain, while sibling suites may include the same file again.
			m_filesBeingLoaded.remove(effectiveTestSuiteFile);
			
		}
			
		return true;
	}

	/**
	   * Create a line number reader
	   *
	   * @param	fileName
	   * @return	a LineNumberReader for the file, or null if the file did not exist
	   */
	private LineNumberReader createLineNumberReader(String fileName) {
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(fileName);
		} catch (FileNotFoundException e) {
			if (m_log == null) {
				System.out.println("ERROR: Could not open test suite file '" + fileName + "' for reading.");
				return null;
			}
			log("Could not open test suite file '"+ fileName + "' for reading.");
			log("Check file and directory permissions.");
			e.printStackTrace(m_log);
			return null;
		}
		return new LineNumberReader(fileReader);
	}

	/**
	   * Check whether a specified file can be read from or not
	   *
	   * @param	fileName
	   * @return	the readable file path, or null if the file is not readable
	   */
	private String isReadable(String fileName, String fileDescription, String parentDirectory, int lineNumber) {

		File theFile = null;
		boolean isReadable = false;

		// check if file is readable (true for directories)
		if (fileName != null) {
			theFile = new File(fileName);
			// File.canRead is also true for a readable directory, so a directory name passes this
			// check.
			if (theFile.canRead()) {
				isReadable = true;
			} else {

				// check if file is readable relative to parent directory
				fileName = parentDirectory + File.separator + fileName;
				theFile = new File(fileName);
				if (theFile.canRead()) {
					isReadable = true;
				} 
			}
		}

		if (!isReadable) {

			// indicate the file cannot be read from
			System.out.println("ERROR: The " + fileDescription + " file '" + fileName + "' is not readable (LINE "+lineNumber+").");

			// null the filename indicating file is not readable
			fileName = null;

		}

		return fileName;
	}

	/** Remove the path prefix form a file path if applicable */
	private String stripPathPrefix(String filePath) {
		if (m_pathPrefix == null) {
			return filePath;
		}
		String strippedFilePath = null;
		// The prefix is matched anywhere in the path, not only at the start. With prefix "/data/",
		// "/x/data/a.opal" becomes "a.opal" (index 2, plus length 6).
		int pos = filePath.indexOf(m_pathPrefix);
		if (pos >= 0) {
			strippedFilePath = filePath.substring(pos + m_pathPrefix.length());
		} else {
			strippedFilePath = filePath;
		}
		return strippedFilePath;
	}

	/** Write a message to the log, indented at the current level. */
	private void log(String message) {
		// Every line carries the current indent, so messages logged while a sub-suite loads appear
		// nested under it.
		m_log.println(m_indent+message);
	}

	/**
	   * Prints instructions to use this class
	   */
	private static void usage(PrintStream out) {
		out.println("============================================================================");
		out.println("  USAGE: java NetworkTestSuite suite=<suite> [log=<log>] [prefix=<prefix>]  ");
		out.println("                               [-<option>]+                                 ");
		out.println("                                                                            ");
		out.println("         suite: name of the network test suite file                         ");
		out.println("           log: name of the log file                                        ");
		out.println("        prefix: path to remove when recording file paths to the log file    ");
		out.println("        option: valid options are:                                          ");
		out.println("                -noTimestats: prevents time statistics from being logged    ");
		out.println("                -noLog: prevents test results from being logged;            ");
		out.println("                        information about which file was run will be logged ");
		out.println("                                                                            ");
		out.println("                                                                            ");
		out.println("  If a log file is not provided, a default file will be used.               ");
		out.println("  If a path prefix is not provided, the full path of each file will be      ");
		out.println("  written to the log files.                                                 ");
		out.println("============================================================================");
		out.flush();
	}

	/** Main */
	public static void main(String[] argString) {

		String testSuiteName = null;
		String logFileName = null;
		String pathPrefix = null;
		NetworkTestSuite networkTestSuite = null;
		boolean saveAdditionalFiles = true;

		// extract arguments
		
		for (int d = 0; d < argString.length; d++) {
			
			// The key=value form is checked first, so an argument such as "-log=x" is read as key
			// "-log" and rejected.
			int equalsIndex = argString[d].indexOf("=");
			int dashIndex = argString[d].indexOf("-");
			
			if (equalsIndex >= 0) { 
				
				// in key=value form
				
				String key = argString[d].substring(0, equalsIndex);
				String value = argString[d].substring(equalsIndex + 1);
				
				if (key.equalsIgnoreCase("suite")) {
					testSuiteName = value;
				} else if (key.equalsIgnoreCase("log")) {
					logFileName = value;
				} else if (key.equalsIgnoreCase("prefix")) {
					pathPrefix = value;
				} else {
					System.out.println("ERROR: Argument key \"" + key + "\" is not valid.");
					usage(System.out);
					return;
				}
			} else if  (dashIndex == 0) {
				
				// in -<option> form
				
				String option = argString[d].substring(dashIndex + 1);
				
				// This is the only option accepted. It turns off per-corpus results and with them
				// the pass tally.
				if (option.equalsIgnoreCase("noResults")) {
					saveAdditionalFiles = false;
				} else {
					System.out.println("ERROR: Option \"" + option + "\" is not valid.");
					usage(System.out);
					return;
				}
			} else {
				System.out.println("ERROR: Invalid argument: \"" + argString[d] + "\".");
				usage(System.out);
				return;
			}
		}
		
		// the test suite file is required
		
		if (testSuiteName == null) {
			System.out.println("ERROR: The name of the network test suite file was not provided.");
			usage(System.out);
			return;
		}

		// create network test suite
		
		try {
			networkTestSuite = new NetworkTestSuite(testSuiteName, logFileName, pathPrefix, true);
		} catch (IOException e) {
			e.printStackTrace(System.out);
			return;
		}
		
		if (networkTestSuite.process(saveAdditionalFiles)) {
			// Exit status 0 only when every corpus fully passed, otherwise 1.
			System.exit(0);
		} else {
			System.exit(1);
		}

	}

	
	
	/**
	 * @return Returns the network files to run.
	 */
	public Vector getOpalFiles() {
		// This returns the internal vector itself, so changes made through it alter the suite.
		return m_networkFile;
	}
	
	
	public void setPathPrefix(String pathPrefix) {
		m_pathPrefix = pathPrefix;
	}
	
	
	/**
	 * Network and corpus files are added separately. Callers must keep both vectors in step, since
	 * they are paired by index.
	 */
	public void addOpalFile(String opalFile) {
		m_networkFile.add(opalFile);
	}

	/**
	 * @return Returns vector of corpus files to run.
	 */
	public Vector getCorpusFiles() {
		return m_corpusFile;
	}
	
	/**
	 * Adds a corpus file.
	 * @param corpusFile
	 */
	public void addCorpusFile(String corpusFile) {
		m_corpusFile.add(corpusFile);
	}
	
	
	/**
	 * @return Returns the timeLogHeader.
	 */
	public static String getTimeLogHeader() {
		return timeLogHeader;
	}
	
	
	/**
	 * Saves the tst suite into a file 
	 * @param fileName
	 * @throws IOException
	 */
	public void saveNtsFile(String fileName) throws IOException {
		
		// This points the log writer at the suite file. Any later log output, including process
		// results, goes into the same file.
		setLog(fileName);
		
		for (int i = 0; i < m_networkFile.size(); i++) {
			// do network first as network will not have to reload from each corpus
			log("NETWORK=" + (String) m_networkFile.get(i));
			log("CORPUS=" + (String) m_corpusFile.get(i));
		}
	}

	/**
	 * Returns non fatal exceptions that occurred while loading this test
	 * @return the load exceptions
	 */
	public Vector getLoadExceptions() {
		return loadExceptions;
	}
	
	public void addListener(NetworkTestSuiteListener networkTestSuiteListener) {
		networkTestSuiteListeners.add(networkTestSuiteListener);
	}
	
	public void removeListeners() {
		networkTestSuiteListeners.clear();
	}
	
}
