/*
 * Lays out every entry of a case repository for printing, one block per entry, and prints it on
 * demand. The constructor creates a PrintDocument for the given frame with page numbering on. It
 * may set a header showing the file name, shortened to fit the page width, and then fills the
 * document through construct(). Each entry becomes a SectionPrintObject ending in a separator
 * rule, and scenario entries get a shorter block than ordinary cases. Labels and values line up at
 * a shared 150-unit tab stop.
 */
package com.miretra.sdk.util;

import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.utils.gui.NewLinePrintObject;
import com.miretra.utils.gui.PrintDocument;
import com.miretra.utils.gui.PrintObject;
import com.miretra.utils.gui.SectionPrintObject;
import com.miretra.utils.gui.SeparatorPrintObject;
import com.miretra.utils.gui.SetFontPrintObject;
import com.miretra.utils.gui.StringPrintObject;
import com.miretra.utils.gui.TabPrintObject;
import com.miretra.utils.gui.WrappingStringPrintObject;

import java.awt.Font;
import java.awt.Frame;
import java.util.Vector;

public class CaseRepositoryPrinter
{
  private static final PrintObject NEW_LINE = new NewLinePrintObject();
  private static final PrintObject TAB_STOP_1 = new TabPrintObject(150);
  private static final Font DEFAULT_FONT = new Font("MonoSpaced", Font.
                                             PLAIN, 10);
  private PrintDocument document;
  private CaseRepository repository;

  public PrintDocument getPrintDocument() {
    return document;
  }

  public CaseRepositoryPrinter(Frame a_frame, CaseRepository a_repository,
                               String filename) {
    repository = a_repository;
    document = new PrintDocument(a_frame);
    document.setPageNumbering(true);
    // A null or blank file name leaves the pages without a header.
    if (filename != null && !filename.trim().equals("")) {
      document.setHeaderFont(DEFAULT_FONT);
      int width = (int)document.pageSize().getWidth();
      System.out.println("width is " + document.pageSize().getWidth());
      // The header's width is the page width less both margins; it is measured with the frame's
      // metrics for the header font, so the header font is set first.
      int printableWidth = width - document.getLeftMargin() -
          document.getRightMargin();
      int maxCharacters = computeMaxCharacters(a_frame, document.getHeaderFont(),
                                               printableWidth);
      System.out.println("maxCharacters = " + maxCharacters);
      document.setHeader(makeFilenameLabel(filename, maxCharacters));
    }
    construct();
  }

  private PrintObject makeCasePrintObject(Case item) {
    SectionPrintObject result = new SectionPrintObject();
    result.addObject(new StringPrintObject("Sample:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getCaseName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Scenario ID:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getScenarioName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Funtional Point:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getFunctionalPoint()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Expected Output:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new WrappingStringPrintObject(item.getExpectedOutput(),
                                                   document.getLeftMargin(),
                                                   document.getRightMargin()));
    result.addObject(NEW_LINE);
    result.addObject(new StringPrintObject("Description:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new WrappingStringPrintObject(item.getDescription(),
                                                   document.getLeftMargin(),
                                                   document.getRightMargin()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Before Picture:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getBeforePicName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("After Picture:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getAfterPicName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("User:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getUserName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Input:"));
    result.addObject(TAB_STOP_1);

    // Input entries are joined with a newline between them, for example ["a", "b"] becomes "a\nb",
    // and printed as one wrapped value; each element is cast to String.
    Vector userInput = item.getInput();
    boolean firstTime = true;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < userInput.size(); i++) {
      if (firstTime) {
        firstTime = false;
      }
      else {
        sb.append("\n");
      }
      sb.append( (String) userInput.get(i));
    }

    result.addObject(new WrappingStringPrintObject(sb.toString(),
                                                   document.getLeftMargin(),
                                                   document.getRightMargin()));
    result.addObject(NEW_LINE);

    result.addObject(NEW_LINE);

    // Every block ends with a separator, the last one included.
    result.addObject(new SeparatorPrintObject(document.getLeftMargin(),
        document.getRightMargin()));

    return result;
  }

  /**
   * Scenario block: it has no sample name, user or input, and its expected output comes last,
   * after the pictures.
   */
  private PrintObject makeSenarioPrintObject(Case item) {
    SectionPrintObject result = new SectionPrintObject();
    result.addObject(new StringPrintObject("Scenario ID:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getScenarioName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Funtional Point:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getFunctionalPoint()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Description:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new WrappingStringPrintObject(item.getDescription(),
                                                   document.getLeftMargin(),
                                                   document.getRightMargin()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Before Picture:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getBeforePicName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("After Picture:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new StringPrintObject(item.getAfterPicName()));
    result.addObject(NEW_LINE);

    result.addObject(new StringPrintObject("Expected Output:"));
    result.addObject(TAB_STOP_1);
    result.addObject(new WrappingStringPrintObject(item.getExpectedOutput(),
                                                   document.getLeftMargin(),
                                                   document.getRightMargin()));
    result.addObject(NEW_LINE);
    result.addObject(NEW_LINE);

    result.addObject(new SeparatorPrintObject(document.getLeftMargin(),
                                              document.getRightMargin()));

    return result;
  }

  private void construct() {
    document.addObject(new SetFontPrintObject(DEFAULT_FONT));
    // Entries print in repository index order, and isScenario() picks the shorter block.
    for (int i = 0; i < repository.size(); i++) {
      Case c = repository.getCaseByIndex(i);
      if (c.isScenario()) {
        document.addObject(makeSenarioPrintObject(c));
      }
      else {
        document.addObject(makeCasePrintObject(c));
      }
    }
  }

  public void print() {
    getPrintDocument().printIt();
  }

  /**
   * Names shorter than maxCharacters pass unchanged; longer ones keep the first 3 and last
   * maxCharacters - 8 characters around " ... ", so the result is exactly maxCharacters long.
   * Example: a 60-character name with a limit of 40 becomes 3 + 5 + 32 = 40 characters. A name of
   * exactly maxCharacters is also shortened, and maxCharacters must be at least 8 for the second
   * substring index to stay in range.
   */
  private String makeFilenameLabel(String a_file, int maxCharacters) {
    if (a_file.length() < maxCharacters) {
      return a_file;
    }
    else {
      return a_file.substring(0, 3) + " ... " +
          a_file.substring(a_file.length() - (maxCharacters - 8));
    }
  }

  /**
   * Counts how many 'W' characters fit in printableWidth. W is a wide glyph, so the count is a
   * cautious limit for other text.
   */
  private int computeMaxCharacters(Frame a_frame, Font headerFont,
                                   int printableWidth) {
    StringBuffer proposed = new StringBuffer();
    char c = 'W';
    int count = 0;
    // These println calls write the measured widths to standard output on every pass.
    System.out.print("width of proposed characters = " +
        a_frame.getFontMetrics(headerFont).stringWidth(proposed.toString()));
    System.out.println(" and printable space is " + printableWidth);
    while ( (a_frame.getFontMetrics(headerFont).stringWidth(proposed.toString())) <=
           printableWidth) {
      System.out.print("width of proposed characters = " +
          a_frame.getFontMetrics(headerFont).stringWidth(proposed.toString()));
      System.out.println(" and printable space is " + printableWidth);
      proposed.append(c);
      count++;
    }
    // The loop exits on the first string wider than the space, so count is one past the last fit:
    // if 3 W fit and 4 do not, the loop ends with count 4 and 3 is returned.
    return count - 1;
  }
}
