/*
 * Converts test corpora into ATF form. readOldCorpusFile parses a tab-separated corpus with '#'
 * scenario headers, and readUserDialogFile scrapes a dialog transcript; each builds a
 * CaseRepository of Case objects. saveToFile then writes each case back out as input, separator
 * and expected output. main chains the first reader and the writer using fixed file names. Both
 * readers end the process with exit status 1 on an IOException, so their trailing return null only
 * satisfies the compiler.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class ATFProducer {
    public static void main(String []args) {
	String oldCorpus = "test";
	String corpusLocation = "test.atf";
	
	CaseRepository repository;
	repository = readOldCorpusFile(oldCorpus);

	saveToFile (repository, corpusLocation);
    }

    public static CaseRepository readOldCorpusFile(String fileName) {
	String splitter = "\t";   //Used to split each line
	String commentStarter = "#";
	String scenarioName = "";
	// Stays 0 until the first '#' line, so data lines before any header are named from Query#0 and
	// get an empty scenario name.
	int caseNum = 0;
	String sourceName = fileName;
	BufferedReader inputStream = null;
	try {
	    inputStream = new BufferedReader(new FileReader(sourceName));

	    String currentLine;
	    CaseRepository newRepository = new CaseRepository();

	    while ((currentLine = inputStream.readLine()) != null) {
		StringTokenizer parsedLine = new StringTokenizer (currentLine, splitter);

		// A line is either
		// 1. a new scenario name
		// 2. a case input and its expected output
		if (currentLine.startsWith(commentStarter)) {
		    // 1
		    // this is a line that has a new scenario name
		    caseNum = 1;
		    // The header is the text before the first tab, trimmed, with its leading '#' dropped:
		    // '#Greeting\tx' gives scenario 'Greeting', and numbering restarts at Query#1.
		    scenarioName = parsedLine.nextToken().trim().substring(1);
		} else {
		    // 2
		    Case newCase = new Case();

		    String caseName = "Query#" + caseNum;
		    // Each data line needs at least two tab-separated fields; fields after the second are
		    // ignored. A blank or one-field line makes nextToken throw NoSuchElementException,
		    // which the IOException handler does not catch.
		    String inputSegment = parsedLine.nextToken().trim();
		    String expectedSegment = parsedLine.nextToken().trim();

		    newCase.addInput (inputSegment);
		    newCase.setExpectedOutput (expectedSegment);
		    newCase.setCaseName (caseName);
		    newCase.setScenarioName (scenarioName);

		    newRepository.addCase (newCase);
		    caseNum++;
		}
	    }
	  
	    inputStream.close();

	    return newRepository;

	} catch (IOException ioe) {
	    System.out.println ("Error: " + ioe);
	    System.exit(1);
	    return null;
	}
    }


    public static CaseRepository readUserDialogFile(String fileName) {
	String scenarioName = "UserDialog";
	int caseNum = 0;
	String sourceName = fileName;
	BufferedReader inputStream = null;

	try {
	    inputStream = new BufferedReader (new FileReader(sourceName));

	    String currentLine;
	    CaseRepository newRepository = new CaseRepository();
	    
	    while ((currentLine = inputStream.readLine()) != null) {
		// need to extract user input from interaction

		String compareString = "USER_INPUT == ";
		int offset = compareString.length();

		if (currentLine.indexOf(compareString) != -1) {
		    // warning -- no error checking is occurring now
		    String inputSegment = currentLine.substring(currentLine.indexOf(compareString) + offset);
		    // The input is everything after 'USER_INPUT == ' on the marker line. The next two
		    // lines are skipped, and the third line after the marker becomes the expected output;
		    // it is null if the file ends first.
		    currentLine = inputStream.readLine();

		    currentLine = inputStream.readLine();

		    currentLine = inputStream.readLine();
		    String expectedSegment = currentLine;
		    
		    Case newCase = new Case();

		    // Post-increment names the cases input0, input1 and so on, all under scenario
		    // UserDialog.
		    String caseName = "input" + (caseNum++);
		    newCase.setCaseName (caseName);
		    newCase.addInput (inputSegment);
		    newCase.setScenarioName (scenarioName);
		    newCase.setExpectedOutput (expectedSegment);

		    newRepository.addCase (newCase);
		}
	    }
	    inputStream.close();

	    return newRepository;

	} catch (IOException ioe) {
	    System.out.println ("Error: " + ioe);
	    System.exit(1);
	    return null;
	}
    }


    public static void saveToFile (CaseRepository repository, String newCorpusFileName) {
	String sourceName = newCorpusFileName;
	PrintWriter outputStream;
	Case element;
	Enumeration elements = repository.getElements();
	
	try {
	    outputStream = new PrintWriter(new FileWriter (sourceName));
	    
	    while (elements.hasMoreElements()) {
		element = (Case) elements.nextElement();

		// One line per case in repository enumeration order: the string form of the input, a
		// tab-three-asterisks-tab separator, then the expected output.
		outputStream.print(element.getInput());
		outputStream.print("\t***\t");
		outputStream.println(element.getExpectedOutput());
	    }
	    outputStream.close();
	} catch (IOException ioe) {
	    System.out.println (ioe);
	    System.exit(1);
	}
    }
}
