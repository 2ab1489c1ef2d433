package com.miretra.sdk.console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * AdminConsoleBatchProcessor
 * is used to call the AdminConsole class multiple times so as to process the OPAL files also one by one.
 * 
 */
public class AdminConsoleBatchProcessor {
	/**
	 * An array list containing all the found OPAL files from the directory structure search
	 */
	private ArrayList list = new ArrayList();

	/**
	 * Called by the JVM in order to initiate the batch process.
	 * @param args  Must contain at least TWO (2) strings, i.e. a directory structure path and a scripting file name. A help message will be printed and execution will end, otherwise.
	 */
	public static void main(String[] args) {

		AdminConsoleBatchProcessor processor = new AdminConsoleBatchProcessor();

		// Only the first two arguments are used. Any more are ignored.
		if (args.length > 1) {
			processor.batchProcess(args[0], args[1]);
		} else {
			usage(System.out);
		}
		System.exit(args.length > 1 ? 0 : 1);
	}

	/**
	 * Prints the usage info to the appropriate printstream.
	 * @param ps  is the appropriate printstream
	 */
	private static void usage(PrintStream ps) {
		ps.println(
			"============================================================================");
		ps.println(
			"  USAGE: java AdminConsoleBatchProcess "
				+ "<OPALFileDirectoryPath> <commandsFileName>\t");
		ps.println(
			"  USAGE: java AdminConsoleBatchProcess "
				+ "\"C:\\Program Files\\Answers Anywhere Platform 4.0.2"
				+ "\\IDE\\projects\" \"C:\\upgrade.commands\"\t");
		ps.println(
			"============================================================================");
		ps.flush();
	}

	/**
	 * Applies the scripting file to all OPAL files found under the given directory.
	 * @param dirPath directory to search for OPAL files
	 * @param commandFileName scripting file run against each OPAL file
	 * @return the OPAL file paths found
	 */
	public List batchProcess(String dirPath, String commandFileName) {

		// Collects every OPAL path under the directory before any of them is processed.
		filesToUpgrade(new File(dirPath));

		for (int i = 0; i < list.size(); i++) {
			try {
				// Each file gets a new stream because start reads the command file to its end.
				// Each file also gets a new AdminConsole, so the loaded network and variables do
				// not carry over from one file to the next.
				callAdminConsole(
					list.get(i).toString(),
					new FileInputStream(commandFileName));
			} catch (FileNotFoundException e) {
				System.out.println("Commands File Not Found!");
				e.printStackTrace();
			}

		}

		System.out.println("Finished batch process.");

		return list;

	}

	/**
	 * Calls the AdminConsole passing in the appropriate command file
	 * @param projectName path of the OPAL file to load
	 * @param commandFileinputStream commands to run on it
	 */
	private void callAdminConsole(
		String projectName,
		InputStream commandFileinputStream) {
		AdminConsole console = new AdminConsole();
		try {
			// The path is wrapped in single quotes because the load command expects a quoted
			// string.
			console.process("load '" + projectName + "'");
			// start returns when the commands run out or an exit command is reached, which lets
			// the batch continue with the next file.
			console.start(commandFileinputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For the directory structure path provided, adds the OPAL file paths found to the list. 
	 * @param dir The directory path.
	 */
	private void filesToUpgrade(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read.
		File[] children = dir.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				File child = children[i];
				// recursive call
				if (child.isDirectory()) {
					filesToUpgrade(child.getAbsoluteFile());
				}
				// Matching is by the trimmed name ending in "opal". It is case-sensitive and needs
				// no dot before it.
				if (child.getName().trim().endsWith("opal")) {
					list.add(child.getAbsolutePath());
					System.out
						.println("Adding file..." + child.getAbsolutePath());
				}
			}

		} else {
			System.out.println("Zero(0) OPAL file found for upgrade");
		}
	}
}
