package com.miretra.utils.gui;

import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Prints the summary of a network test results document (root element NetworkTesterResults, as
 * the corpus processor's ResultsFileGenerator makes it): the network and case files, the number
 * of samples, the overall success rate and the success rate of each functional point.
 */
public class ResultsFilePrinter {

    /** Font of the title. */
    static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);

    /** Font of the text. */
    static final Font TEXT_FONT = new Font("MonoSpaced", Font.PLAIN, 10);

    /** Column of the values, in points from the left margin. */
    static final int VALUE_TAB = 150;

    /** The results document. */
    private Document results;

    /**
     * Creates a printer for a results document.
     *
     * @param results the document with root NetworkTesterResults
     */
    public ResultsFilePrinter(Document results) {
        this.results = results;
    }

    /**
     * Asks for a printer and prints the summary.
     */
    public void print() {
        PrintDocument document = new PrintDocument(null);
        document.setPageNumbering(true);
        addSummary(document, "Network Test Results", results);
        document.printIt();
    }

    /**
     * Adds the title, the files, the totals and the functional points to the document.
     */
    static void addSummary(PrintDocument document, String title, Document results) {
        Element root = (results == null) ? null : results.getRootElement();
        document.addObject(new SetFontPrintObject(TITLE_FONT));
        document.addObject(new CenteredUnderlinedStringPrintObject(title,
            document.getLeftMargin(), document.getRightMargin()));
        document.addObject(new SetFontPrintObject(TEXT_FONT));
        document.addObject(new NewLinePrintObject());
        document.addObject(new NewLinePrintObject());
        if (root == null) {
            document.addObject(new StringPrintObject("No results."));
            document.addObject(new NewLinePrintObject());
            return;
        }
        addFile(document, "Network file:", root.getChild("NetworkFile"));
        addFile(document, "Sample file:", root.getChild("CaseFile"));
        addValue(document, "Saved:", formatDate(root.getAttributeValue("dateSaved")));
        addValue(document, "Samples:", root.getAttributeValue("count"));
        addValue(document, "Successful samples:", root.getAttributeValue("successfulSamples"));
        addValue(document, "Success rate:", percent(root.getAttributeValue("successRate")));
        document.addObject(new NewLinePrintObject());

        Element points = root.getChild("FunctionalPoints");
        List pointList = (points == null) ? null : points.getChildren("FunctionalPoint");
        if (pointList != null && pointList.size() > 0) {
            document.addObject(new StringPrintObject("Functional points:"));
            document.addObject(new NewLinePrintObject());
            for (int i = 0; i < pointList.size(); i++) {
                Element point = (Element) pointList.get(i);
                SectionPrintObject section = new SectionPrintObject();
                section.addObject(new TabPrintObject(20));
                section.addObject(new StringPrintObject(point.getText()));
                section.addObject(new TabPrintObject(VALUE_TAB + 100));
                section.addObject(new StringPrintObject(percent(point.getAttributeValue("successRate"))
                    + " of " + value(point.getAttributeValue("count")) + " samples"));
                section.addObject(new NewLinePrintObject());
                document.addObject(section);
            }
        }
    }

    /** Adds "label value" on a line of its own. */
    static void addValue(PrintDocument document, String label, String value) {
        document.addObject(new StringPrintObject(label));
        document.addObject(new TabPrintObject(VALUE_TAB));
        document.addObject(new WrappingStringPrintObject(value(value), document.getLeftMargin(),
            document.getRightMargin()));
        document.addObject(new NewLinePrintObject());
    }

    /** Adds a file line: the path, then its size and date. */
    private static void addFile(PrintDocument document, String label, Element file) {
        if (file == null) {
            return;
        }
        String details = file.getTextTrim();
        String size = file.getAttributeValue("size");
        String date = formatDate(file.getAttributeValue("date"));
        if (size != null || date.length() > 0) {
            details += " (" + value(size) + " bytes" + (date.length() > 0 ? ", " + date : "") + ")";
        }
        addValue(document, label, details);
    }

    /** Formats a time in milliseconds, as the generator writes it; other text is kept. */
    static String formatDate(String millis) {
        if (millis == null || millis.length() == 0) {
            return "";
        }
        try {
            long time = Long.parseLong(millis.trim());
            if (time <= 0) {
                return "";
            }
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(time));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** "75" gives "75%"; null gives "". */
    static String percent(String rate) {
        return (rate == null || rate.length() == 0) ? "" : rate + "%";
    }

    static String value(String text) {
        return (text == null) ? "" : text;
    }
}
