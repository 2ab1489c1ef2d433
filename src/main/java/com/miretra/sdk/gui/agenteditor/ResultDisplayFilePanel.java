/*
 * Lets the user edit an XML DisplayProperties document in a file-editor dialog, and can fill in
 * whatever that document leaves out from the default display configuration of the root
 * interpretation agent. The constructor builds the window and registers a single
 * ResultEventHandler on every button, and that handler routes each click to load, save, new,
 * save-as, generate, OK or cancel. Generate runs the static generateResultElement, which uses
 * getDefaultObjects and getFields to build maps of the defaults and of the user's fields, then
 * copies in only the entries the user has not written.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.io.ResultDisplayFormatter;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.XML;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.FilePropertyEditor;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Dialog which allows the editing of Query result display properties from a 
 * file or text passed to it. This is a  simple version which
 * allows the changing of various properties,and returns the XML 
 */
public class ResultDisplayFilePanel extends FilePropertyEditor {
    private static LogManager log = new LogManager(ResultDisplayFilePanel.class);

    /**
     * Loaded once when the class is loaded; the title, button label, error text, default file
     * name, extension and object depth all come from this bundle.
     */
    private static ResourceBundle resultDisplayResourceBundle =
        ResourceBundle.getBundle(
            "com.miretra.resources.ResultDisplayFilePanel");

  protected JButton                    generateButton;
  protected ResultEventHandler resultEventHandler;  

  //============================================================================	
    public ResultDisplayFilePanel(){
      super();
      // set the current directory
      fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
      setBackground(SystemColor.activeCaptionBorder);
	  setTitle(resultDisplayResourceBundle.getString("title"));
	  getContentPane().add(getTopPanel());
	  GUIUtil.centreWindow(this, new Dimension(600,600), IDE.instance.getAdminGUI().getBounds());
	  GUIUtil.initFrameIcon(this, "/resources/explanation_config_file.gif");

	  // The handler has to exist before initConnections runs, because initConnections adds this
	  // same instance as the listener on each button.
	  resultEventHandler = new ResultEventHandler();
      initConnections();

      // Set the extension if it exists
      extension = resultDisplayResourceBundle.getString("extension");
      // A filter is installed only for a non-empty extension; with an empty one the chooser shows
      // every file.
      if (extension != null && extension.length() > 0) {
		fileChooser.setFileFilter(new BrowseFilter(extension));
      }
    }

  //============================================================================
    private JButton getGenerate() {
	// Created lazily, so getButtonHolderPanel and initConnections both get the same button. Its
	// name "Generate" is also used as the layout constraint when it is added to the panel.
	if (generateButton == null) {
	    try {
		generateButton = new javax.swing.JButton();
		generateButton.setName("Generate");
		generateButton.setText(resultDisplayResourceBundle.getString("generate"));
		generateButton.setActionCommand("Generate");
	    } catch (java.lang.Throwable e) {
		handleException(e);
	    }
	}
	return generateButton;
    }
  //============================================================================
    protected JPanel getButtonHolderPanel() {
	JPanel buttonHolderPanel =  super.getButtonHolderPanel();
	buttonHolderPanel.add(getGenerate(), getGenerate().getName());
    return buttonHolderPanel;
    }
  //============================================================================

    protected void initConnections() {
	  getNew().addActionListener(resultEventHandler);
	  getLoad().addActionListener(resultEventHandler);
	  getSave().addActionListener(resultEventHandler);
	  getSaveAs().addActionListener(resultEventHandler);
	  getOK().addActionListener(resultEventHandler);
	  getCancel().addActionListener(resultEventHandler);
	  getGenerate().addActionListener(resultEventHandler);
    }
  //============================================================================
    protected void generate() {
	try {
	    Element result =
		ResultDisplayFilePanel.generateResultElement(
							     fileText.getText(), agentDisplayManager.getRootInterpretationAgent());
	    // The editor text is replaced by the merged document. Save is enabled only when a file
	    // name is already set, while Save As is always enabled.
	    fileText.setText(getXmlString(result));
	    needsToBeSaved = true;
	    getSaveAs().setEnabled(true);
	    if (getFileName().getText().length() > 0) {
		getSave().setEnabled(true);
	    }
	} catch (Exception e) {
	    MessageFormat format =
		new MessageFormat(resultDisplayResourceBundle.getString("xmlSourceError"));
	    Object[] messageArguments = {e.getMessage()};
	    log.error(format.format(messageArguments));
	    JOptionPane.showMessageDialog(
                               this,
                               format.format(messageArguments),
                               resultDisplayResourceBundle.getString("title"),
                               JOptionPane.ERROR_MESSAGE);
	    // The caret goes back to the start on both the error path and the success path.
	    fileText.setCaretPosition(0);
		return;
	}
    fileText.setCaretPosition(0);
    }
  //============================================================================
    /**
       This method takes the XML of a <DisplayProperties> element and adds
       any missing instructions to it from the agent's default configuration.
    */
    public static Element generateResultElement(String xmlSource, Agent agent) throws JDOMException, IOException {
	Element emptyResult = new Element("DisplayProperties");

	// Null or empty input is treated as an empty DisplayProperties element, so the result is then
	// just the agent's defaults.
	if (xmlSource == null || xmlSource.length() == 0) {
	    xmlSource = ResultDisplayFilePanel.getXmlString(emptyResult);
	}

	Element topElement = XML.convertStringToElement(xmlSource);
	// With no agent there are no defaults to merge, so the parsed document is returned unchanged.
	if (agent == null) {
	    return topElement;
	}
	List children = topElement.getChildren();
	Map defaultObjects = getDefaultObjects(agent);

	for (int i = 0; i < children.size(); i++) {
	    Element wholeObject = (Element) children.get(i);
	    String name = wholeObject.getAttributeValue("name", "");
	    if (name.length() == 0) {
		log.error("Found Result Display Object with no name attribute");
		continue;
	    }

	    // Removing the matched default object keeps it out of the final loop, which appends only
	    // default objects that no user object has claimed.
	    Element defaultObject = (Element) defaultObjects.remove(name);

	    // For each of the paths in this object add the default object's
	    // path Elements to it.
	    Map defaultFields = new HashMap();
	    if (defaultObject != null) {
		defaultFields = getFields(defaultObject);
		// The default fields are detached from their parent here so they can be re-parented under
		// the user's object; JDOM refuses to add an element that still has a parent.
		defaultObject.removeContent();
	    }

	    Map fields = getFields(wholeObject);
	    Iterator fieldKeys = fields.keySet().iterator();
	    // Fields the user already defines win. For example, if the user object has Path values
	    // "name" and the defaults have "name" and "id", only the "id" element is added.
	    while (fieldKeys.hasNext()) {
		defaultFields.remove(fieldKeys.next());
	    }


	    // Add the remaining fields.
	    Iterator defaultFieldKeys = defaultFields.keySet().iterator();
	    // The added fields come out in HashMap order, so their order in the output is not fixed.
	    while (defaultFieldKeys.hasNext()) {
		wholeObject.addContent(
				       (Element) defaultFields.get(defaultFieldKeys.next()));
	    }
	}

	// Add any remaining default objects
	Iterator defaultObjectKeys = defaultObjects.keySet().iterator();
	while (defaultObjectKeys.hasNext()) {
	    Object key = defaultObjectKeys.next();
	    topElement.addContent(
				  (Element) defaultObjects.get(key));
	}
	return topElement;
    }
  //============================================================================
	/**
	 * Saves file using a chosen filename
	 */
    public boolean saveAs() {
	fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        fileChooser.setSelectedFile(new File(resultDisplayResourceBundle.getString("defaultFile")));
	int choice = fileChooser.showSaveDialog(getRootPane());
	if (choice == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
	  String file_str = file.getName();
	  // The extension is appended unless the name already ends with it. With extension "ext",
	  // "results" becomes "results.ext", "results.ext" stays as it is, and "a.ext.bak" becomes
	  // "a.ext.bak.ext".
	  String ext = "." + extension;

	  int pos = file_str.lastIndexOf(ext);
	  if(pos == -1 || (pos != file_str.length()-ext.length())) {
	     file_str += ext; // automatically append the extension
	  }

	  boolean useAsLibrary = isLibraryFile(file);
	  String baseDir = RunParameters.getWorkingDirectory();
	  // Library files are stored relative to the resources directory, and all other files relative
	  // to the working directory.
	  if (useAsLibrary)	  baseDir = RunParameters.getResourcesDirectory();
	  String relativeDirString = getRelativePath(baseDir, file.getParent());
	  // A null relative path ends the save without setting the name or writing anything.
	  if (relativeDirString == null) return false;
	  getFileName().setText(relativeDirString + file_str);
	  getUseLibrary().setSelected(useAsLibrary);
	  return save();
	}
	else return false;
    }
  //============================================================================
    private static Map getFields(Element object) {
	Map map = new HashMap();
	List pathElements = object.getChildren();
	// Only children that have a Path child with a non-empty value attribute are kept, keyed by
	// that value. If two children share a value, the later one replaces the earlier.
	for (int i = 0; i < pathElements.size(); i++) {
	    Element pathElement = (Element) pathElements.get(i);
	    Element path = pathElement.getChild("Path");
	    if (path == null) {
		continue;
	    }
	    String value = path.getAttributeValue("value", "");
	    if (value.length() > 0) {
		map.put(value, pathElement);
	    }
	}
	return map;
  }
  //============================================================================
  /**
   * Returns a map of the default objects, with the field that names them as
   * the key.
   */
  private static Map getDefaultObjects(Agent agent) {
	String objectDepthString = resultDisplayResourceBundle.getString("objectDepth");
	// The depth is 2 when the bundle value is empty, and 1 when it cannot be parsed, since
	// NumberFormatException is an IllegalArgumentException.
	int objectDepth = 2;
	try {
	    if (objectDepthString != null && objectDepthString.length() > 0) {
		objectDepth = Integer.parseInt(objectDepthString);
	    }
	} catch (IllegalArgumentException e) {
	    objectDepth = 1;
	}
	// The default configuration is that for the agent itself.
 	Map defaultObjects = new HashMap();
	Element defaultConfiguration = ResultDisplayFormatter.getDefaultConfiguration(agent, objectDepth);
	List children = defaultConfiguration.getChildren();

	for (int i = 0; i < children.size(); i++) {
	    Element wholeObject = (Element) children.get(i);

	    String name = wholeObject.getAttributeValue("name", "");
	    // Default objects without a name attribute cannot be matched to a user object, so they are
	    // dropped.
	    if (name.length() > 0) {
		defaultObjects.put(name, wholeObject);
	    }
	}
	// Detaching all children lets callers add these default objects to another document.
	defaultConfiguration.removeContent();
	return defaultObjects;
  }
  //============================================================================
    protected class ResultEventHandler implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    if (event.getSource() == getLoad()) {
		load();
	    } else if (event.getSource() == getSave()) {
		save();
	    }  else if (event.getSource() == getNew()) {
		newFile();
	    }  else if (event.getSource() == getSaveAs()) {
		saveAs();
	    }  else if (event.getSource() == getGenerate()) {
		generate();
	    }  else if (event.getSource() == getOK()) {
		// The chosen file and its library flag are copied back to the owning field only when the
		// save succeeds, but the dialog closes either way.
		if (saveCurrentFile()) {
			textField.setText(getFile());
			isLibrary.setSelected(getIsLibraryCopy());
		}
		setVisible(false);
	    }  else if (event.getSource() == getCancel()) {
		  cancelled = true;
		  setVisible(false);
	    }
	}
   }
  //============================================================================
}
