/*
 * Runs a timed benchmark of a network file against a sample case file and writes the results to a
 * log. main parses key=value arguments and builds a Benchmarker, whose constructor opens the log
 * and writes a version header. startTesting then loads a NetworkTest, replays the samples, and
 * logs timing, memory, case count and correctness. When an end time is given, run() acts as a
 * timer on a separate thread that clears the shared volatile endTime, and that ends the replay
 * loop.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.CaseRepository;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class Benchmarker implements Runnable {
	
    private String opalFile = null;
    private String sampleFile = null;
    private String logFile = "benchmark.log";

    private NetworkTest tester = null;

    private long time;
    /**
     * Seconds to keep replaying, where 0 means a single pass. It is written by the timer thread
     * and read by the replay loop, hence volatile.
     */
    volatile int endTime = 0;

    public final static ResourceBundle versionBundle =
	ResourceBundle.getBundle("com.miretra.resources.VersionResourceBundle");
 
    private PrintWriter m_log;
    private final String TEST_SEPARATOR = "========================================";

    public Benchmarker(String opalFile, String sampleFile, String log, int end)
	throws NetworkTestException, IOException
    {
	this.opalFile = opalFile;
	this.sampleFile = sampleFile;
	if (log != null) {
	    logFile = log;
	}
	this.endTime = end;

	setLog(logFile);
	logHeader();
    }

    /**
     * Logs the milliseconds since the last assignment to time, plus heap in use as total minus
     * free memory. Callers reset time before each phase they want measured.
     */
    private void track()
    {
	long curTime = System.currentTimeMillis();

	// Memory figures are kept as long, so a heap above Integer.MAX_VALUE bytes is reported
	// correctly.
	long tm = Runtime.getRuntime().totalMemory();

	long curMem = tm
	    - Runtime.getRuntime().freeMemory();

	log("time = " + (curTime - time) + " msec");
	log("total mem = " + tm + " bytes");
	log("used mem = " + curMem + " bytes");
    }        

    private void startTesting()
    {
	try {
	    log("load opal and sample...");
	    time = System.currentTimeMillis();
	    tester = new NetworkTest(opalFile, sampleFile);
	    track();
            
	    log("process...");
	    time = System.currentTimeMillis();
	    try {
		// Each pass starts a timer thread and replays the samples once. With end=5 the first timer
		// sleeps 6000 ms and then sets endTime to 0, so the loop stops after the pass running at
		// that moment. Timers started while endTime is still non-zero also sleep. With end=0 the
		// timer returns at once and only one pass runs. Any exception here ends the process with
		// status -1.
		do {
		    new Thread(this).start();
		    tester.startTesting();
		    track();
		} while (endTime != 0);
	    } catch (Exception ex) {
		System.exit(-1);
	    }

	    // Results are read from the tester's repository after all passes finish.
	    CaseRepository cases = tester.getCases();
	    log("case count = " + cases.caseCount());
	    log("correctness = " + cases.getPercentCorrect() + "%");

	    tester.close();
	} catch (Exception e) {
	    e.printStackTrace(System.err);
	}
    }

    private void logHeader() {
	log("Benchmarking results...");
	log(timestamp());
	log("Core " + versionBundle.getString("CORE_MAIN") +
	    "." + versionBundle.getString("CORE_MINOR") +
	    "." + versionBundle.getString("CORE_PATCH") +
	    "." + versionBundle.getString("CORE_INTERNAL") +
	    " " + versionBundle.getString("CORE_SPECIAL") +
	    "/ SDK " + versionBundle.getString("SDK_MAIN") +
	    "." + versionBundle.getString("SDK_MINOR") +
	    "." + versionBundle.getString("SDK_PATCH") +
	    "." + versionBundle.getString("SDK_INTERNAL") +
	    " " + versionBundle.getString("SDK_SPECIAL"));
	log("OPAL: " + opalFile);
	log("SAMPLE: " + sampleFile);
	log(TEST_SEPARATOR);
    }

    private String timestamp()
    {
	return DateFormat.getDateTimeInstance(DateFormat.LONG,
					      DateFormat.LONG)
	    .format(new Date(System.currentTimeMillis()));
    }

    private void log(String entry)
    {
	m_log.println(entry);
    }

    private static void usage(PrintStream out) {
	out.println("============================================================================");
	out.println("  USAGE: java Benchmarker opal=<opal> sample=<sample> [end=<endTime>] [log=<log>]");
	out.println("");
	out.println("            opal: name of the network file");
	out.println("          sample: name of the sample cases file");
	out.println("             end: the minimum time to spend processing sample cases file");
	out.println("             log: name of the log file");
	out.println("");
	out.println("  If a log file is not provided, a default file will be used (benchmark.log).");
	out.println("  If endTime is not provided the test will finish after the sample file is processed once.");
	out.println("  If usersCount is not provided a default users count will be used (20 users).");
	out.println("============================================================================");
	out.flush();
    }

    private boolean setLog(String logName) throws IOException {
	// Autoflush is on, so each println in log reaches the file without an explicit flush.
	m_log = new PrintWriter(new BufferedWriter(new FileWriter(logName)),
		true);
	return true;
    }

    public static void main(String[] args) {
	String opal = null;
	String sample = null;
	String log = null;
	int end = 0;

	// Two to six arguments are accepted. Each must be key=value, with keys opal, sample, end or
	// log matched case-insensitively, and opal and sample are required.
	if (args.length < 2 || args.length > 6) {
	    usage(System.out);
	    return;
	}

	for (int i = 0; i < args.length; i++) {
	    int index = args[i].indexOf("=");
	    if (index < 0) {
		System.out.println("ERROR: Argument \"" + args[i] + "\" does not contain a key.");
		usage(System.out);
		return;
	    }
	    String key = args[i].substring(0, index);
	    String value = args[i].substring(index + 1);
	    if (key.equalsIgnoreCase("opal")) {
		opal = value;
	    } else if (key.equalsIgnoreCase("sample")) {
		sample = value;
	    } else if (key.equalsIgnoreCase("end")) {
		try {
		    // A non-numeric end value prints a stack trace and leaves end at 0, so the run is a
		    // single pass.
		    end = new Integer(value).intValue();
		} catch (NumberFormatException nfe) {
		    nfe.printStackTrace();
		}
	    } else if (key.equalsIgnoreCase("log")) {
		log = value;
	    } else {
		System.out.println("ERROR: Argument key \"" + key + "\" is not valid.");
		usage(System.out);
		return;
	    }
	}

	if (opal == null) {
	    System.out.println("ERROR: The name of the opal file was not provided.");
	    usage(System.out);
	    return;
	}
	if (sample == null) {
	    System.out.println("ERROR: The name of the sample file was not provided.");
	    usage(System.out);
	    return;
	}

	Benchmarker bench = null;
	try {
	    bench = new Benchmarker(opal, sample, log, end);
	} catch (Exception e) {
	    System.out.println(e.getMessage());
	    e.printStackTrace(System.out);
	    return;
	}
	bench.startTesting();
	// Exit status is 1 even after a normal run.
	System.exit(1);
    }

    // Waits for the requested time (plus one second), then ends the test loop.
    public void run() {
	if (endTime==0) return;
	try {
	    Thread.sleep((endTime+1)*1000);
	} catch (InterruptedException ex) {
	    ex.printStackTrace();
	}
	endTime = 0;
    }
}
