/*
 * An XML editor for the network default settings that keeps the in-memory parser parameters in
 * step with what is edited. The element given to initialize is kept so cancel can reload the
 * parameters from it. setDefault stores text that reload puts back in the panel. save applies the
 * edited XML to the parser parameters, then pushes it to the agents on a SwingWorker while a wait
 * cursor is shown.
 */
package com.miretra.sdk.gui;

import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.SwingWorker;

import java.awt.Cursor;
import java.util.ResourceBundle;

import org.jdom.Element;

public class NetworkDefaultsEditor extends XmlEditor
{
  private String defaultXML = "";
  private Element origElement;
  private AdminGUI adminGUI;

  public NetworkDefaultsEditor(AdminGUI adminGUI, ResourceBundle rbl)
  {
    super(adminGUI, rbl);
    this.adminGUI = adminGUI;
	  GUIUtil.initFrameIcon(this, "/resources/network_defaults.gif");
  }

  public void initialize(Element defaultElement)
  {
    origElement = defaultElement;
    super.initialize(defaultElement);
  }

  public void setDefault(Element defaultElement)
  {
    // Stored as text so reload can restore it into the panel any number of times.
    defaultXML = getXmlString(defaultElement);
  }

  public void reload()
  {
    getXmlPanel().setText(defaultXML);
    // Puts the caret at the start of the restored text.
    getXmlPanel().setCaretPosition(0);
  }

  public void cancel()
  {
    super.cancel();
    // reset in memory parser parameters
    ParserParameters.loadFromXMLElement(origElement);
  }

  public void save()
  {
    super.save();

    // only reset in memory parser parameters
    ParserParameters.loadFromXMLElement(getEditedXML());

    // update network defaults in all agents
    SwingWorker updateNetworkDefaults = new SwingWorker() {
      public Object construct() {
        Cursor originalCursor = adminGUI.showWaitCursor();
        // The wait cursor stays in place until updateNetworkDefaults returns.
        adminGUI.getAgentDisplayManager().updateNetworkDefaults(getEditedXML(), false);
        adminGUI.setCursor(originalCursor);
        return null;
      }
    };
    updateNetworkDefaults.start();
  }
}
