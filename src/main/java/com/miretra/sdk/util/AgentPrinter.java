/*
 * Builds a paginated print layout for a list of agent displays and prints it on demand. The
 * constructor copies the list into an array, creates a PrintDocument owned by this Frame with page
 * numbering on, and fills it at once through construct(), so getPrintDocument() and print() see a
 * finished document. For each agent, construct() adds a centered, underlined name heading with the
 * class name, then one section per outbound message with its listener names, then one line per
 * introspected property. A separator rule goes between agents, and the newline and tab-stop print
 * objects are shared statics added many times.
 */
package com.miretra.sdk.util;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.MessageContent;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.utils.gui.CenteredUnderlinedStringPrintObject;
import com.miretra.utils.gui.NewLinePrintObject;
import com.miretra.utils.gui.PrintDocument;
import com.miretra.utils.gui.PrintObject;
import com.miretra.utils.gui.SectionPrintObject;
import com.miretra.utils.gui.SeparatorPrintObject;
import com.miretra.utils.gui.SetFontPrintObject;
import com.miretra.utils.gui.StringPrintObject;
import com.miretra.utils.gui.TabPrintObject;
import com.miretra.utils.gui.WrappingStringPrintObject;
import com.miretra.utils.log.LogManager;

import java.awt.Font;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class AgentPrinter
    extends Frame {
  private static final PrintObject NEW_LINE = new NewLinePrintObject();
  private static final PrintObject FIXED_TAB_STOP_1 = new TabPrintObject(100);
  private static final Font DEFAULT_FONT = new Font("MonoSpaced", Font.
      PLAIN, 10);
  private static final Font DEFAULT_AGENT_NAME_FONT = new Font("MonoSpaced",
      Font.PLAIN, 14);
  /**
   * Indent of the "Sends:" and "To:" labels under the MESSAGES heading; their values line up at
   * the 100-unit stop.
   */
  private static final int TAB_DISTANCE = 25;
  private static final PrintObject SERIES_TAB_STOP_1 = new TabPrintObject(
      TAB_DISTANCE);
  private static final PrintObject SERIES_TAB_STOP_4 = new TabPrintObject(100);
  private static LogManager log = new LogManager(AgentPrinter.class);
  private PrintDocument document;
  private AgentDisplay[] selectedAgents;

  public PrintDocument getPrintDocument() {
    return document;
  }

  public AgentPrinter(List selectedAgents) {
    // The typed array makes toArray throw ArrayStoreException if any list element is not an
    // AgentDisplay.
    this.selectedAgents = (AgentDisplay[]) selectedAgents.toArray(new
        AgentDisplay[selectedAgents.size()]);
    document = new PrintDocument(this);
    document.setPageNumbering(true);
    construct();
  }

  private void construct() {
    // Sets the 10-point body font once up front; each agent heading switches to 14 point and back.
    document.addObject(new SetFontPrintObject(DEFAULT_FONT));
    boolean firstOne = true;
    for (int i = 0; i < selectedAgents.length; i++) {
      AgentDisplay agentDisplay = selectedAgents[i];
      // The flag puts separators only between agents, so three agents get two separators and none
      // before the first or after the last.
      if (firstOne) {
        firstOne = false;
      }
      else {
        document.addObject(new SeparatorPrintObject(document.getLeftMargin(),
            document.getRightMargin()));
      }
      addAgentDisplayPrintObject(agentDisplay);
    }
  }

  public void print() {
    getPrintDocument().printIt();
  }

  private void addAgentDisplayPrintObject(AgentDisplay ad) {
    addAgentDisplayBeginning(ad);
    addAgentDisplayMessages(ad);
    addAgentDisplayProperties(ad);
  }

  private void addAgentDisplayBeginning(AgentDisplay ad) {
    document.addObject(new SetFontPrintObject(DEFAULT_AGENT_NAME_FONT));
    document.addObject(new CenteredUnderlinedStringPrintObject("Agent: " +
        ad.getAgent().getName(), document.getLeftMargin(),
        document.getRightMargin()));
    // Restoring the body font right after the name keeps the class line and everything after it at
    // 10 point.
    document.addObject(new SetFontPrintObject(DEFAULT_FONT));
    document.addObject(NEW_LINE);
    document.addObject(new StringPrintObject("Class:"));
    document.addObject(FIXED_TAB_STOP_1);
    document.addObject(new StringPrintObject(ad.getAgent().getClassName()));
    document.addObject(NEW_LINE);
  }

  private void addAgentDisplayMessages(AgentDisplay ad) {
    Enumeration messageContents = ad.getAgent().getOutboundMessages().
        elements();
    // With outbound messages, the heading is followed by a newline and one section per message;
    // with none, "  None" lands on the heading's own line, giving "MESSAGES:  None".
    document.addObject(new StringPrintObject("MESSAGES:"));
    boolean firstTime = true;
    while (messageContents.hasMoreElements()) {
      if (firstTime) {
        firstTime = false;
        document.addObject(NEW_LINE);
      }
      addMessageContent(ad, (MessageContent) messageContents.nextElement());
    }
    if (firstTime) {
      document.addObject(new StringPrintObject("  None"));
      document.addObject(NEW_LINE);

    }
  }

  private void addAgentDisplayProperties(AgentDisplay ad) {
    Enumeration enumProperties = ad.getAgent().getPropertyNames().elements();
    Map propMap = ObjectIntrospector.getObjectPropertiesMap(ad.
        getAgent());

    // Only names that are non-null Strings and, once trimmed, keys of the introspected property
    // map are printed; any other entry is logged and skipped without stopping the rest.
    while (enumProperties.hasMoreElements()) {
      Object curProperty = enumProperties.nextElement();
      if (curProperty == null) {
        log.error("Invalid Property Name: null" + " Method getPropertyNames" +
                  " should return property names as Vector of Strings.");
        continue;
      }
      else if (! (curProperty instanceof String)) {
        log.error(INVALID_PROPERTY + curProperty.toString() + INVALID_PROPERTY_MESSAGE);
        continue;
      }
      String propertyName = ( (String) curProperty).trim();

      if (!propMap.containsKey(propertyName)) {
        log.error(INVALID_PROPERTY + propertyName);
        continue;
      }

      Object propertyValue = null;
      // If the getter throws, the error is logged and the value stays null, so the property still
      // prints with an empty value.
      try {
        propertyValue = ObjectIntrospector.getProperty(ad.getAgent(),
            propertyName);
      }
      catch (InvocationTargetException ex) {
        log.error(ex.getMessage());
      }
      if (propertyValue == null) {
        propertyValue = "";
      }
      String labelName = convertPropertyToLabel(propertyName);
      labelName += ": ";
      document.addObject(new StringPrintObject(labelName));
      // The label includes ": ", so a 16-character label such as "Max Queue Size: " pushes its
      // value to the next line; shorter labels keep the value on the same line at the 100-unit
      // stop.
      if (labelName.length() > 15) {
        document.addObject(NEW_LINE);
      }
      document.addObject(SERIES_TAB_STOP_4);
      String stringValue = propertyValue.toString();
      document.addObject(new StringPrintObject(stringValue));
      document.addObject(NEW_LINE);
    }
  }


  private static final String INVALID_PROPERTY = "Invalid Property Name: ";
  private static final String INVALID_PROPERTY_MESSAGE =
      " Method getPropertyNames should return property names as Vector of Strings.";


  /**
   * Turns a camel-case name into a spaced title: the first letter is capitalized, a space goes
   * before a capital that starts a word, and digit runs are set apart by spaces, with the letter
   * after them capitalized. Traced: "maxQueueSize" gives "Max Queue Size", "URLPath" gives "URL
   * Path", and "port8080x" gives "Port 8080 X". An empty string yields "".
   */
  public static String convertPropertyToLabel(String property) {
    String newProperty = "";
    int length = property.length();
    for (int i = 0; i < length; i++) {
      // Index 0 is handled first, so the later branches that read charAt(i - 1) never run at the
      // start.
      if (i == 0) {
        newProperty += Character.toUpperCase(property.charAt(i));
      }
      else if (Character.isUpperCase(property.charAt(i)) &&
               (!Character.isUpperCase(property.charAt(i - 1))) &&
               (!Character.isDigit(property.charAt(i - 1)))) {
        newProperty += (" " + property.charAt(i));
      }
      else if (Character.isUpperCase(property.charAt(i)) &&
               (i < (length - 1)) &&
               (!Character.isUpperCase(property.charAt(i + 1))) &&
               (!Character.isDigit(property.charAt(i + 1))) &&
               (!Character.isDigit(property.charAt(i - 1)))) {
        // Catches the last capital of an uppercase run when lowercase follows, such as the 'P' in
        // "URLPath", so the acronym stays joined.
        newProperty += (" " + property.charAt(i));
      }
      else if (Character.isDigit(property.charAt(i))) {
        // A space goes before a digit run and after it, unless the run ends the string.
        if (!Character.isDigit(property.charAt(i - 1))) {
          newProperty += " ";
        }
        newProperty += property.charAt(i);
        if ( (i < (length - 1)) &&
            (!Character.isDigit(property.charAt(i + 1)))) {
          newProperty += " ";
        }
      }
      else if (Character.isDigit(property.charAt(i - 1))) {
        // A letter right after a digit is capitalized; the space before it was already added after
        // the digit.
        newProperty += Character.toUpperCase(property.charAt(i));
      }
      else {
        newProperty += property.charAt(i);
      }
    }
    return newProperty;
  }

  private void addMessageContent(AgentDisplay ad, MessageContent mc) {
    // One section per message: the message content's class name after "Sends:", and after "To:"
    // the names of its listening agents joined with ", " and wrapped within the margins; no
    // listeners leaves the "To:" value empty.
    SectionPrintObject spo = new SectionPrintObject();
    spo.addObject(SERIES_TAB_STOP_1);
    spo.addObject(new StringPrintObject("Sends:"));
    spo.addObject(SERIES_TAB_STOP_4);
    spo.addObject(new StringPrintObject(mc.getClass().getName()));
    spo.addObject(NEW_LINE);
    spo.addObject(SERIES_TAB_STOP_1);
    spo.addObject(new StringPrintObject("To:"));
    spo.addObject(SERIES_TAB_STOP_4);
    Enumeration listeners = ad.getAgent().getListenersTo(mc).elements();
    StringBuffer sb = new StringBuffer();
    boolean firstTime = true;
    while (listeners.hasMoreElements()) {
      if (firstTime) {
        firstTime = false;
      }
      else {
        sb.append(", ");
      }
      Agent curAgent = (Agent) listeners.nextElement();
      sb.append(curAgent.getName());
    }
    spo.addObject(new WrappingStringPrintObject(sb.toString(),
                                                document.getLeftMargin(),
                                                document.getRightMargin()));
    spo.addObject(NEW_LINE);
    // The second newline leaves a blank line between message sections.
    spo.addObject(NEW_LINE);
    document.addObject(spo);
  }
}
