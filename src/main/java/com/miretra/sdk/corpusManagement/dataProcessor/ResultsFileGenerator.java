/*
 * Builds an XML report of a test run from a case repository and the paths of the network and case
 * files, and can write it to disk. generateDocument assembles a root element carrying the case
 * count, success rate, successful-sample count and save time, then adds one child each for the
 * network file, the case file, the functional points and the individual cases, each built by a
 * private helper reading the shared repository. save builds that document and writes it
 * pretty-printed. One NumberFormat, configured in the constructor, turns file sizes and
 * millisecond timestamps into plain digit strings.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.CDATA;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ResultsFileGenerator {
    /**
     * Element and attribute names of the saved report; INPUT_TAG names both the wrapper around all
     * cases and each case element inside it, so cases appear as Input elements nested in an Input
     * element.
     */
    private static final String RESULTS_TAG = "NetworkTesterResults";
    private static final String NETWORK_FILE_TAG = "NetworkFile";
    private static final String CASE_FILE_TAG = "CaseFile";
    private static final String FUNCTIONAL_POINTS_TAG = "FunctionalPoints";
    private static final String FUNCTIONAL_POINT_TAG = "FunctionalPoint";
    private static final String INPUT_TAG = "Input";

    private static final String FUNCTIONAL_POINT_ATTRIBUTE_NAME = "functionalPointName";
    private static final String INPUT_NAME_ATTRIBUTE_NAME = "inputName";
    private static final String EXPECTED_RESULT_ATTRIBUTE_NAME = "expectedResult";
    private static final String ACTUAL_RESULT_ATTRIBUTE_NAME = "actualResult";
    private static final String COUNT_ATTRIBUTE_NAME = "count";
    private static final String SUCCESS_RATE_ATTRIBUTE_NAME = "successRate";
    private static final String SIZE_ATTRIBUTE_NAME = "size";
    private static final String DATE_ATTRIBUTE_NAME = "date";
    private static final String DATE_SAVED_ATTRIBUTE_NAME = "dateSaved";
    private static final String NUMBER_OF_SUCCESSFUL_SAMPLES = "successfulSamples";

    /**
     * Used for every attribute taken from a long: file sizes, modification times and the save
     * time; the other numbers go through Integer.toString.
     */
    private NumberFormat formatter = NumberFormat.getInstance();
    private String networkFilename = null;
    private String caseFilename = null;
    /**
     * Read by every generate method; the constructor stores it as given without any check.
     */
    private CaseRepository cases = null;

    /**
    *the file generator
    *@param nFilename network filename
    *@param cFilename case filename
    *@param cRepository case repository
    */
    public ResultsFileGenerator(String nFilename, String cFilename, CaseRepository cRepository) {
        networkFilename = nFilename;
        caseFilename = cFilename;
        cases = cRepository;

        // Whole numbers only, without grouping. For example, 1234567.8 is written as "1234568".
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        formatter.setGroupingUsed(false);
    }

    /**
    *Save the results document to the given file
    *@throws IOException if the file cannot be written
    */
    public void save(String filename) throws IOException {
        // The document is fully built before the file is opened, so an exception while reading the
        // repository leaves an existing file at that path untouched.
        Document document = generateDocument();

        FileOutputStream fileOutputStream = null;
        XMLOutputter outputter = null;
        try {
            fileOutputStream = new FileOutputStream(filename);
            outputter = new XMLOutputter(Format.getPrettyFormat());
            // Errors from opening or writing the file reach the caller as IOException; only a
            // failure in close is caught, and it is just printed.
            outputter.output(document, fileOutputStream);
        }
        finally {
            // Null when the FileOutputStream constructor itself threw, in which case there is
            // nothing to close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
    *generate a document
    *@return a new document
    */
    public Document generateDocument() {
        Element rootElement = new Element(RESULTS_TAG);

        // Summary values come straight from the repository; the save date is the current time in
        // milliseconds written as a whole number, such as 1234567890123.
        rootElement.setAttribute(COUNT_ATTRIBUTE_NAME, new Integer(cases.caseCount()).toString());
        rootElement.setAttribute(SUCCESS_RATE_ATTRIBUTE_NAME, new Integer(cases.getPercentCorrect()).toString());
        rootElement.setAttribute(DATE_SAVED_ATTRIBUTE_NAME, formatter.format((new Date()).getTime()));
        rootElement.setAttribute(NUMBER_OF_SUCCESSFUL_SAMPLES, new Integer(cases.getSuccessfulSamples()).toString());

        // Children are appended in this fixed order: network file, case file, functional points,
        // then the Input wrapper holding one Input per case.
        rootElement.addContent(generateNetworkFileElement());
        rootElement.addContent(generateCaseFileElement());
        rootElement.addContent(generateFunctionalPointsElement());
        rootElement.addContent(generateInputSamplesElement());

        return new Document(rootElement);
    }

    /**
    *generate network file element
    *@return network element
    */
    private Element generateNetworkFileElement() {
        Element element = new Element(NETWORK_FILE_TAG);
        // For a path that does not exist, File.length() and lastModified() both return 0, so the
        // element still gets size and date attributes of "0".
        File file = new File(networkFilename);

        element.setAttribute(SIZE_ATTRIBUTE_NAME, formatter.format(file.length()));
        element.setAttribute(DATE_ATTRIBUTE_NAME, formatter.format(file.lastModified()));
        // The path is written as CDATA text so characters such as & or < in it need no escaping.
        Content cdata = new CDATA(networkFilename);
        element.addContent(cdata);
        return element;
    }

    /**
    *generate case file element
    *@return case element
    */
    private Element generateCaseFileElement() {
        Element element = new Element(CASE_FILE_TAG);
        File file = new File(caseFilename);

        element.setAttribute(SIZE_ATTRIBUTE_NAME, formatter.format(file.length()));
        element.setAttribute(DATE_ATTRIBUTE_NAME, formatter.format(file.lastModified()));
        Content cdata = new CDATA(caseFilename);
        element.addContent(cdata);
        return element;
    }

    /**
    *generate functional point element
    *@return functional points element
    */
    private Element generateFunctionalPointsElement() {
        Element element = new Element(FUNCTIONAL_POINTS_TAG);
        // Names that are empty or only whitespace are skipped; every entry is cast to String, so
        // the vector has to hold strings only.
        Vector functionalPoints = cases.getAllFunctionalPoints();
        for (int i = 0; i < functionalPoints.size(); i++) {
            String functionalPointName = ((String)functionalPoints.elementAt(i));
            if (!functionalPointName.trim().equals("")) {
                element.addContent(generateFunctionalPointElement(functionalPointName));
            }
        }

        return element;
    }

    /**
    *generate the functional point element
    *@param name functional point name
    *@return element
    */
    private Element generateFunctionalPointElement(String name) {
        Element element = new Element(FUNCTIONAL_POINT_TAG);

        // Both values are computed by the repository for this name; the count is the number of
        // cases it returns for the name with the ALL_FP selector.
        int successRate = cases.getSuccessRateofFunctionalPoint(name);
        element.setAttribute(SUCCESS_RATE_ATTRIBUTE_NAME, new Integer(successRate).toString());

        Vector functionalPointInputSamples = cases.findCasesForFunctionalPoint(name, CaseRepository.ALL_FP);
        element.setAttribute(COUNT_ATTRIBUTE_NAME, new Integer(functionalPointInputSamples.size()).toString());

        Content cdata = new CDATA(name);
        element.addContent(cdata);

        return element;
    }

    /**
    *Generate the input sample element
    *@return input sample
    */
    private Element generateInputSamplesElement() {
        Element element = new Element(INPUT_TAG);

        // With no cases an empty Input wrapper is still written, so the document keeps all four
        // children.
        if (cases != null && cases.size() != 0) {
            Enumeration e = cases.getElements();
            while (e.hasMoreElements()) {
                Case c = (Case) e.nextElement();
                element.addContent(generateInputSampleElement(c));
            }
        }

        return element;
    }

    /**
    * Generate the input sample element
    *@param c input sample
    *@return element
    */
    private Element generateInputSampleElement(Case c) {
        // Functional point and input are written through toString(), while the expected and actual
        // outputs are used as returned; each case becomes an element that carries only attributes
        // and no content.
        Element element = new Element(INPUT_TAG);
        element.setAttribute(FUNCTIONAL_POINT_ATTRIBUTE_NAME, c.getFunctionalPoint().toString());
        element.setAttribute(INPUT_NAME_ATTRIBUTE_NAME, c.getInput().toString());
        element.setAttribute(EXPECTED_RESULT_ATTRIBUTE_NAME, c.getExpectedOutput());
        element.setAttribute(ACTUAL_RESULT_ATTRIBUTE_NAME, c.getActualOutput());

        return element;
    }
}
