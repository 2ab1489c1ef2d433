package com.miretra.utils.gui;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Prints a network test results document in detail: the summary that ResultsFilePrinter prints,
 * followed by every sample with its functional point, input, expected output and actual output.
 */
public class DetailedResultsFilePrinter {

    /** The results document. */
    private Document results;

    /**
     * Creates a printer for a results document.
     *
     * @param results the document with root NetworkTesterResults
     */
    public DetailedResultsFilePrinter(Document results) {
        this.results = results;
    }

    /**
     * Asks for a printer and prints the summary and the samples.
     */
    public void print() {
        PrintDocument document = new PrintDocument(null);
        document.setPageNumbering(true);
        ResultsFilePrinter.addSummary(document, "Detailed Network Test Results", results);

        Element root = (results == null) ? null : results.getRootElement();
        Element inputs = (root == null) ? null : root.getChild("Input");
        List samples = (inputs == null) ? null : inputs.getChildren("Input");
        if (samples != null && samples.size() > 0) {
            document.addObject(new NewLinePrintObject());
            document.addObject(new SeparatorPrintObject(document.getLeftMargin(),
                document.getRightMargin()));
            for (int i = 0; i < samples.size(); i++) {
                Element sample = (Element) samples.get(i);
                SectionPrintObject section = new SectionPrintObject();
                addLine(section, document, "Sample:", String.valueOf(i + 1));
                addLine(section, document, "Functional point:",
                    sample.getAttributeValue("functionalPointName"));
                addLine(section, document, "Input:", sample.getAttributeValue("inputName"));
                addLine(section, document, "Expected output:",
                    sample.getAttributeValue("expectedResult"));
                addLine(section, document, "Actual output:",
                    sample.getAttributeValue("actualResult"));
                section.addObject(new SeparatorPrintObject(document.getLeftMargin(),
                    document.getRightMargin()));
                document.addObject(section);
            }
        }
        document.printIt();
    }

    /** Adds "label value" to a section, the value wrapping at the right margin. */
    private static void addLine(SectionPrintObject section, PrintDocument document, String label,
                                String value) {
        section.addObject(new StringPrintObject(label));
        section.addObject(new TabPrintObject(ResultsFilePrinter.VALUE_TAB));
        section.addObject(new WrappingStringPrintObject(ResultsFilePrinter.value(value),
            document.getLeftMargin(), document.getRightMargin()));
        section.addObject(new NewLinePrintObject());
    }
}
