/*
 * A modal dialog in which the user checks templates that have agents assigned, checks which of
 * those agents to move, and points them at a different template file. Checking a template in the
 * left list pulls its agents into the right list through updateAgentList, and the Replace button
 * is switched on and off as that list fills and as agents are checked. Replace runs select to pick
 * a file and decide between referencing it in place, as a library reference or as a copy in the
 * working directory, then gathers property values. It then rewrites each checked agent's template
 * name and properties and passes the changed agents to the template manager. Callers show the
 * dialog with initialize, which blocks until close hides it, and can then read changeMade.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.BaseComponentNetworkAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.RunParameters;
import com.miretra.templates.StringTemplateProperty;
import com.miretra.templates.Template;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplateProperty;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

public class ReplaceTemplateDialog extends JDialog {

  /**
   * Holds every user-facing text, the template file extension used by the chooser filter, and the
   * message patterns formatted with MessageFormat.
   */
  public static final ResourceBundle templateResources = ResourceBundle.getBundle("com.miretra.resources.TemplatizedAgentEditor");
  private static LogManager log = new LogManager(ReplaceTemplateDialog.class);
  public static final String SPACE = " ";

  private static Border border = BorderFactory.createEmptyBorder();

  private TemplateManager templateManager = TemplateManager.getInstance();
  /**
   * Set to true in replace as soon as one agent is updated, and cleared by initialize, so it only
   * reports changes made during the current showing.
   */
  private boolean changeMade = false;

  private JPanel topPanel = null;
  private JPanel selectedTemplatesPanel = null;
  private JPanel selectedAgentsPanel = null;
  private JPanel replacingTemplatePanel = null;
  private JPanel buttonsPanel = null;
  private JPanel defaultsPanel = null;

  private JTextArea selectedTemplatesLabel  = null;
  private JTextArea selectedAgentsLabel = null;

  private JList selectedAgentsList = null;
  private JList selectedTemplatesList = null;
  
  private JButton replaceButton = null;
  private JButton closelButton = null;

	/**
	 * These hold the listener instances that addListListeners attached, so that resetDisplay can
	 * detach exactly those instances later. agentCheckListener is typed as the base class but
	 * holds an AgentCheckListener.
	 */
	private TemplateCheckListener templateCheckListener;
	private CheckListener agentCheckListener;

  private ExendedFileChooser fileChooser = null;

  private TemplatePropertyEditor templatePropertyEditor = null;
  
  private AgentDisplayManager agentDisplayManager;
  private EventHandler eventHandler = new EventHandler();

  /**
   * A string property value starting with this prefix names a property of the agent itself, and
   * updateAgentProperties resolves it per agent.
   */
  private final String THIS_DOT = "this.";

/**
 * init builds the whole layout and fills both lists before the window is centred. The file chooser
 * starts in the working directory, also knows the template directory, and only shows files with
 * the template extension. No list listeners exist until initialize runs.
 */
public ReplaceTemplateDialog(AdminGUI parent) {
  super(parent);

  agentDisplayManager = parent.getAgentDisplayManager();

  init();
  GUIUtil.centreWindow(this, new Dimension(400, 302), parent.getBounds());
  
  fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(), RunParameters.getTemplateDirectory());
  fileChooser.setFileFilter(new BrowseFilter(templateResources.getString("template.extension")));
  fileChooser.setDialogTitle(templateResources.getString("replaceTemplate.select"));

}

/**
 * Adds or removes the agents assigned to the given template in the agent list.
 * @param template com.miretra.templates.Template
 * @param selected boolean
 */
protected void updateAgentList(Template template, boolean selected) {

  // Assigned agents are looked up by the template's name, which is the same file-name key
  // initializeLists used to decide that the template had any agents. The new wrapper's checked
  // state follows the template's checked state.
  List agents = templateManager.getAssignedAgents(template.getName());

  DefaultListModel model = (DefaultListModel)getSelectedAgentsList().getModel();
  int size = agents.size();
  for (int i = 0; i < size; i++) {
    TemplatizedAgent agent = (TemplatizedAgent)agents.get(i);

    //Make sure that we don't assign component agents to templates that are outside the
    //component directory... otherwise bad bad things can happen when the agent is reloaded.
    AgentCheckBoxListData agentWrapper = new AgentCheckBoxListData(agent, selected);
    if (!selected) {
      // DefaultListModel matches by equals, so this fresh wrapper removes the entry for the same
      // agent only if wrapper equality does not depend on the checked state.
      model.removeElement(agentWrapper);
    } else {
      // If the agent is already listed, its entry is replaced in place below and its check is
      // reset to the new state. No duplicate entry is added.
      int index = model.indexOf(agentWrapper);
      // A component-directory agent is still listed, but it is unchecked and disabled, so replace
      // skips it. This applies unless the working directory itself lies under the component
      // directory.
      if (agent.getDomainDefaults().getLocation().startsWith(RunParameters.getComponentDirectory()) &&
          (!RunParameters.getWorkingDirectory().startsWith(RunParameters.getComponentDirectory()))) {
        agentWrapper.setSelected(false);
        agentWrapper.setEnabled(false);
      }
      if (index != -1) {
        model.setElementAt(agentWrapper, index);
      } else {
        model.addElement(agentWrapper);
      }
    }
  }

  // The entries are copied out and sorted by the wrappers' natural order, then loaded into a new
  // model. Sorting works on the fixed-size list from Arrays.asList because sorting does not change
  // its size.
  List newData =  Arrays.asList(model.toArray());
  Collections.sort(newData);
  // Replace is enabled whenever any entry is listed, even if every entry is disabled.
  // AgentCheckListener narrows this to "any entry checked" on the next agent toggle.
  if (newData.size() > 0) {
    getReplaceButton().setEnabled(true);
  } else {
    getReplaceButton().setEnabled(false);
  }
  model = new DefaultListModel();
  for (int i = 0; i < newData.size(); i++) {
    model.addElement(newData.get(i));
  }

  getSelectedAgentsList().setModel(model);
  getSelectedAgentsList().repaint();
  
}


/** Once any assigned agents are selected this action
 *  will be enabled.
 */ 
public void initialize() {

	// Every showing starts unchanged, with freshly rebuilt lists, no checks and Replace disabled.
	// Only Close is usable until an agent is checked.
	changeMade = false;

  resetDisplay();
  
  // The listeners are added on each showing; resetDisplay above removes any left from an earlier
  // showing, so they do not pile up across showings.
  addListListeners();
  
  getReplaceButton().setEnabled(false);
	getCloselButton().setEnabled(true);
  
  // pack resizes the dialog to its panels' preferred size, which replaces the size given when it
  // was centred in the constructor.
  pack();
  repaint();
  // Because the dialog is modal, setVisible(true) does not return until close hides it. A caller
  // can therefore read changeMade() straight after initialize.
  setModal(true);
  setVisible(true);
}

private void initializeLists() {

  //Initialize the list of templates available for selection
  List templateFileNames = templateManager.getTemplateFileNames();
  List assignedTemplates = new ArrayList();
  for (Iterator iter = templateFileNames.iterator(); iter.hasNext();) {
    String filename = (String)iter.next();
    //Only allow user to select templates with associate agents.
    List assignedAgents = templateManager.getAssignedAgents(filename);
    // A template with no assigned agents is not offered, because there would be nothing to
    // replace.
    if (assignedAgents.size() == 0) {
      continue;
    }
    File file = new File(filename);
    // A template under the component directory is not offered unless the working directory is also
    // under it. This is the same rule updateAgentList applies to agents.
    if (file.getPath().startsWith(RunParameters.getComponentDirectory()) &&
        (!RunParameters.getWorkingDirectory().startsWith(RunParameters.getComponentDirectory()))) {
          continue;
    }
    TemplateCheckBoxListData data = new TemplateCheckBoxListData(false, templateManager.getTemplate(filename));
    assignedTemplates.add(data);
  }

  //Need to sort the data to display appropriately
  Collections.sort(assignedTemplates);

  // A new model on every call throws away any checks left from earlier toggles.
  DefaultListModel model = new DefaultListModel();
  for (int i = 0; i < assignedTemplates.size(); i++) {
    model.addElement(assignedTemplates.get(i));
  }

	getSelectedTemplatesList().setModel(model);
   
  //Initialize the list of agents which will be updated. This list will
  //populated once templates are selected.
  model = new DefaultListModel();
	// The agent list starts empty and only fills as templates are checked.
	getSelectedAgentsList().setModel(model);

}

/**
 * New listener instances are created and attached on every call, so each call must follow a
 * resetDisplay. If two listeners were attached to one list, both would invert the same entry on a
 * single click, and the entry would appear not to change.
 */
private void addListListeners() {

	JList templateList = getSelectedTemplatesList();
	templateCheckListener = new TemplateCheckListener(templateList);
	templateList.addMouseListener(templateCheckListener);
	templateList.addKeyListener(templateCheckListener);
	JList agentList = getSelectedAgentsList();
	agentCheckListener = new AgentCheckListener(agentList);
	agentList.addMouseListener(agentCheckListener);
	agentList.addKeyListener(agentCheckListener);

}

/**
 * Runs once, from the constructor. The button listeners are wired here a single time, unlike the
 * list listeners, which are reattached on every showing.
 */
private void init() {

  setBackground(java.awt.SystemColor.activeCaptionBorder);
  setTitle(templateResources.getString("replaceTemplate.title"));
  getContentPane().add(getTopPanel());
  initConnections();
  
  initializeLists();
  
}

/**
 * Each panel and control getter creates its component on the first call and returns the same
 * instance afterwards. EventHandler relies on this when it compares event sources. Templates sit
 * on the left, agents fill the centre, and the buttons sit below.
 */
private JPanel getTopPanel() {

  if (topPanel == null) {
    topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout(0, 8));
    topPanel.setBorder(BorderFactory.createTitledBorder(border));
    topPanel.add(getSelectedTemplatesPanel(), "West");
    topPanel.add(getSelectedAgentsPanel(), "Center");
    topPanel.add(getReplacingTemplatePanel(), "South");
  }
  return topPanel;
  
}

private JPanel getSelectedAgentsPanel() {

  if (selectedAgentsPanel == null) {
    selectedAgentsPanel = new JPanel();
    selectedAgentsPanel.setLayout(new BorderLayout(0, 8));
    selectedAgentsPanel.setBorder(BorderFactory.createTitledBorder(border));
    selectedAgentsPanel.add(getSelectedAgentsLabel(), "North");
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(getSelectedAgentsList());
    selectedAgentsPanel.add(scrollPane, "Center");
  }
  return selectedAgentsPanel;
  
}

/**
 * A read-only text area with the dialog's background colour serves as the heading above the agent
 * list. The templates heading is built the same way.
 */
private JTextArea getSelectedAgentsLabel() {

  if (selectedAgentsLabel == null) {
    selectedAgentsLabel = new JTextArea();
    selectedAgentsLabel.setEditable(false);
    selectedAgentsLabel.setBackground(java.awt.SystemColor.activeCaptionBorder);
    selectedAgentsLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    selectedAgentsLabel.setText(templateResources.getString("replaceTemplate.selectedAgents"));
  }
  return selectedAgentsLabel;
  
}

/**
 * The check-box renderer draws the CheckBoxListData entries. Single-interval selection is allowed,
 * but check() only toggles getSelectedIndex, which is the lowest selected row.
 */
private JList getSelectedAgentsList() {

  if (selectedAgentsList == null) {
    selectedAgentsList = new JList();
    selectedAgentsList.setCellRenderer(new CheckBoxListRenderer());
    selectedAgentsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  }
  return selectedAgentsList;
  
}

private JPanel getSelectedTemplatesPanel() {

  if (selectedTemplatesPanel == null) {
    selectedTemplatesPanel = new JPanel();
    selectedTemplatesPanel.setLayout(new BorderLayout(0, 8));
    selectedTemplatesPanel.setBorder(BorderFactory.createTitledBorder(border));
    selectedTemplatesPanel.add(getSelectedTemplatesLabel(), "North");
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(getSelectedTemplatesList());
    selectedTemplatesPanel.add(scrollPane, "Center");
  }
  return selectedTemplatesPanel;
  
}

private JTextArea getSelectedTemplatesLabel() {

  if (selectedTemplatesLabel == null) {
    selectedTemplatesLabel = new JTextArea();
    selectedTemplatesLabel.setEditable(false);
    selectedTemplatesLabel.setBackground(java.awt.SystemColor.activeCaptionBorder);
    selectedTemplatesLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    selectedTemplatesLabel.setText(templateResources.getString("replaceTemplate.selectedTemplates"));
  }
  return selectedTemplatesLabel;
  
}

private JList getSelectedTemplatesList() {

  if (selectedTemplatesList == null) {
    selectedTemplatesList = new JList();
    selectedTemplatesList.setCellRenderer(new CheckBoxListRenderer());
    selectedTemplatesList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  }
  return selectedTemplatesList;
  
}

private JPanel getReplacingTemplatePanel() {

  if (replacingTemplatePanel == null) {
    replacingTemplatePanel = new JPanel();
    replacingTemplatePanel.setLayout(new BorderLayout(0, 8));
    replacingTemplatePanel.setBorder(BorderFactory.createTitledBorder(border));
    // The defaults panel goes above the buttons. The shown code adds nothing to it.
    replacingTemplatePanel.add(getDefaultsPanel(), "North");
    replacingTemplatePanel.add(getButtonsPanel(), "Center");
  }
  return replacingTemplatePanel;
  
}

private JButton getCloselButton() {

  if (closelButton == null) {
    closelButton = new JButton();
    closelButton.setText(templateResources.getString("replaceTemplate.close"));
    // The action command repeats the label text, but EventHandler dispatches on the event source,
    // not on the command.
    closelButton.setActionCommand(templateResources.getString("replaceTemplate.close"));
  }
  return closelButton;
  
}

private JButton getReplaceButton() {

  if (replaceButton == null) {
    replaceButton = new JButton();
    replaceButton.setText(templateResources.getString("replaceTemplate.replace"));
    replaceButton.setActionCommand(templateResources.getString("replaceTemplate.replace"));
  }
  return replaceButton;
  
}

private JPanel getButtonsPanel() {

  if (buttonsPanel == null) {
    buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));

    // The nested getButtonsPanel calls return the field that was just assigned, because it is no
    // longer null at this point.
    getButtonsPanel().add(getReplaceButton());
    getButtonsPanel().add(getCloselButton());

  }
  return buttonsPanel;
  
}

private JPanel getDefaultsPanel() {

  if (buttonsPanel == null) {
    defaultsPanel = new JPanel();
    defaultsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    defaultsPanel.setBorder(BorderFactory.createTitledBorder(border));

  }
  return defaultsPanel;
  
}

private void initConnections() {

  // Both buttons share one handler, which tells them apart by source.
  getReplaceButton().addActionListener(eventHandler);
  getCloselButton().addActionListener(eventHandler);
  
}

/**
* Reset the entire display ...
*/
private void resetDisplay() {

	// The null checks cover the first initialize, which runs before any listener has been
	// attached. Rebuilding the lists afterwards also clears all checks and empties the agent list.
	if (templateCheckListener != null) {
		getSelectedTemplatesList().removeMouseListener(templateCheckListener);
		getSelectedTemplatesList().removeKeyListener(templateCheckListener);
	}

	if (agentCheckListener != null) {
		getSelectedAgentsList().removeMouseListener(agentCheckListener);
		getSelectedAgentsList().removeKeyListener(agentCheckListener);
	}

  initializeLists();
  getReplaceButton().setEnabled(false);

}

/**
 * Returns null whenever the user cancels any prompt or a file operation fails, and replace then
 * does nothing. Otherwise it returns the chosen file (the working-directory copy if one was made),
 * whether it is a library reference, and the edited property values.
 */
private SelectInfo select() {

  File fileName = null;
  DefaultListModel model = (DefaultListModel)getSelectedTemplatesList().getModel();
  TemplateCheckBoxListData data = null;
  // Only the first checked template is used as the chooser's starting file. Any later checked
  // templates are ignored here.
  for (int i = 0; i < model.getSize(); i++) {
    data = (TemplateCheckBoxListData)model.get(i);
    if (!data.isSelected()) {
      continue;
    }
    fileName = new File(data.getTemplate().getName());
    break;
  }

  // The previous template file is preselected only if it still exists on disk. Otherwise the
  // chooser opens in the template directory.
  if ((fileName != null) && (fileName.exists())) {
    fileChooser.setSelectedFile(fileName);
  } else {
    fileChooser.setCurrentDirectory(new File(RunParameters.getTemplateDirectory()));
  }

  int returnVal = fileChooser.showOpenDialog(getRootPane());

  boolean libraryReference = false;
  String method = null;
  if (returnVal == JFileChooser.APPROVE_OPTION) {
    File selectedFile = fileChooser.getSelectedFile();
    // copy starts out true whenever the chosen file is not directly in the working directory. The
    // separator is appended so the parent path compares in the same form as getWorkingDirectory.
    // For example, a file picked from the working directory gives copy false, and no question is
    // asked.
    boolean copy = !RunParameters.addFileSeperator(selectedFile.getParent()).equals(RunParameters.getWorkingDirectory());
    String stem = RunParameters.getSubDirStem(selectedFile, new File(RunParameters.getTemplateBaseDirectory()));
    // A non-null stem means the file lies inside the template base directory, so the user chooses
    // between a library reference and a local copy.
    if (stem != null) {

      // The file lies within the template base directory
      Object[] options = new Object[2];
      options[0] = templateResources.getString("template.referenceLibraryMethod");
      options[1] = templateResources.getString("template.localCopyMethod");
      method = (String)JOptionPane.showInputDialog(getRootPane(),
                                                            templateResources.getString("template.referenceMethod"),
                                                             templateResources.getString("template.title"),
                                                            JOptionPane.QUESTION_MESSAGE,
                                                             null,
                                                            options,
                                                             options[0]);
      if (method == null) {
        return null;
      }

      // The reference comparison works because showInputDialog returns the chosen element of
      // options itself. Choosing local copy leaves copy as computed, so a library file that
      // already sits in the working directory is not copied again.
      if (method == options[0]) {
        libraryReference = true;
        copy = false;
      }

    } else if (copy) {

      // The file lies outside both the base directory and the working directory, so the user
      // chooses between using it where it is and copying it.
      Object[] options = new Object[2];
      options[0] = templateResources.getString("template.useReferenceMethod");
      options[1] = templateResources.getString("template.localCopyMethod");
      method = (String)JOptionPane.showInputDialog(getRootPane(),
                                                      templateResources.getString("template.referenceMethod"),
                                                      templateResources.getString("template.title"),
                                                      JOptionPane.QUESTION_MESSAGE,
                                                      null,
                                                      options,
                                                      options[0]);
      if (method == null) {
        return null;
      }

      if (method == options[0]) {
        copy = false;
      }

    }

    if (copy) {
      String fileName1 = selectedFile.getName();
      // The copy keeps the chosen file's simple name, placed in the working directory.
      File newFile = new File(RunParameters.appendWorkingDirectory(fileName1));
      // An existing file of that name triggers an overwrite question. Otherwise the user gets the
      // general copy warning. Answering No to either one aborts.
      if (newFile.exists()) {
        MessageFormat mf = new MessageFormat(templateResources.getString("template.templateExists"));
        Object[] params = new Object[1];
        params[0] = selectedFile.getName();
        if (JOptionPane.showConfirmDialog(getRootPane(),
                                          mf.format(params),
                                          templateResources.getString("replaceTemplate.title"),
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
          return null;
        }
      } else if (JOptionPane.showConfirmDialog(getRootPane(), templateResources.getString("template.templateCopyWarning"), templateResources.getString("replaceTemplate.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
        return null;
      }
      // Agents already bound to the target path would see its contents change. They are listed by
      // name and must be confirmed.
      List agents = templateManager.getAssignedAgents(newFile.getPath());
      if (agents.size() > 0) { // Existing template with a listener
        MessageFormat mf = new MessageFormat(templateResources.getString("template.overwriteWarning"));
        Object[] params = new Object[1];
        params[0] = com.miretra.templates.TemplateManager.getAgentsString(agents);
        if (JOptionPane.showConfirmDialog(getRootPane(),
                                          mf.format(params),
                                          templateResources.getString("replaceTemplate.title"),
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
          return null;
        }
      }

      String contents = null;
      try {
        // The contents are read from the chosen file and then written to the target. Either
        // failure shows the path and the error message and aborts.
        contents = templateManager.getTemplateString(selectedFile.getPath());
      } catch (IOException error) {
        Object[] fields = new Object[2];
        fields[0] = selectedFile.getPath();
        fields[1] = error.getMessage();
        MessageFormat mf = new MessageFormat(templateResources.getString("template.openError"));
        JOptionPane.showMessageDialog(getRootPane(),
                                           mf.format(fields),
                                           templateResources.getString("replaceTemplate.title"),
                                           JOptionPane.ERROR_MESSAGE);
        return null;
      }

      try {
        templateManager.saveTemplate(newFile.getPath(), contents);
        // From here on, selectedFile refers to the copy, so the properties and the final template
        // name both come from the working-directory file.
        selectedFile = newFile;
      } catch (IOException error) {
        Object[] fields = new Object[2];
        fields[0] = selectedFile.getPath();
        fields[1] = error.getMessage();
        MessageFormat mf = new MessageFormat(templateResources.getString("template.saveError"));
        JOptionPane.showMessageDialog(getRootPane(),
                                           mf.format(fields),
                                           templateResources.getString("replaceTemplate.title"),
                                           JOptionPane.ERROR_MESSAGE);
        return null;
      }

    }

    //Check the file parameters.
    List properties = getNewTemplateProperties(selectedFile);
    // null means the property read failed or the user cancelled the editor.
    if (properties == null) {
      return null;
    }

    // libraryReference is true only when the library-reference option was chosen.
    return new SelectInfo(selectedFile, libraryReference, properties);

  } else {
    return null;
  }
}

/**
 * Get new template properties.
 *
 */
private List getNewTemplateProperties(File file) {

  //Check that all template properties have values.
  List templateProperties = null;
  // Reads the template's properties and then takes one of three outcomes: no properties asks for
  // confirmation, some properties opens the editor, and a TemplateException shows an error.
  try {
    templateProperties = TemplateManager.getInstance().getTemplateProperties(file.getPath(), null);

    if (templateProperties.size() == 0) {
      Object[] fields = new Object[1];
      fields[0] = file.getName();
      MessageFormat mf = new MessageFormat(templateResources.getString("replaceTemplate.noTemplateProperties"));
      String message = mf.format(fields);
      int choice = JOptionPane.showConfirmDialog(getRootPane(),
                                                 message,
                                                 templateResources.getString("replaceTemplate.title"),
                                                 JOptionPane.OK_CANCEL_OPTION);
      // On OK, the empty list is returned, so the replacement goes ahead with no property changes.
      // Cancel stops it with null.
      if (choice != JOptionPane.OK_OPTION) {
        return null; //Stop processing
      } else {
        return templateProperties; // Carry on ...
      }
    }

    // The property editor is created once and reused on later replacements.
    if (templatePropertyEditor == null) {
      templatePropertyEditor = new TemplatePropertyEditor(this);
    }

    templatePropertyEditor.initialize(templateProperties);
    if(templatePropertyEditor.cancelled()) {
      return null;
    }
    templateProperties = templatePropertyEditor.getTemplateProperties();
  } catch (TemplateException e) {
    // If the read itself threw, templateProperties is still null here, so the caller stops after
    // the message is shown and logged.
    Object[] fields = new Object[1];
    fields[0] = file.getName();
    MessageFormat mf = new MessageFormat(templateResources.getString("replaceTemplate.templatePropertyError"));
    String message = mf.format(fields);
    JOptionPane.showMessageDialog(getRootPane(),
                                message,
                                 templateResources.getString("replaceTemplate.title"),
                                 JOptionPane.ERROR_MESSAGE);
    log.error("Error parsing template " + file.getPath() + ": " + e.getMessage());
  }

  return templateProperties;
}

private void replace() {

  // replace works in this order: pick and prepare the file, confirm, update every checked agent,
  // notify the manager, refresh the displays, then rebuild the dialog.
  SelectInfo selectInfo = select();
  if (selectInfo == null) {
    return;
  }

  MessageFormat mf = new MessageFormat(templateResources.getString("replaceTemplate.confirm"));
  Object[] params = new Object[1];
  File fileName = selectInfo.getFileName();
  params[0] = fileName.getName();

  if (JOptionPane.showConfirmDialog(getRootPane(),
                                          mf.format(params),
                                          templateResources.getString("replaceTemplate.title"),
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
    return;
  }

  DefaultListModel model = (DefaultListModel)getSelectedAgentsList().getModel();
  List data = new ArrayList();
  int size = model.getSize();
  for (int i = 0; i < size; i++) {
    AgentCheckBoxListData agentWrapper = (AgentCheckBoxListData)model.get(i);
    // Disabled component-directory entries were set unchecked in updateAgentList, so they are
    // skipped here.
    if (agentWrapper.isSelected()) {
      TemplatizedAgent agent = agentWrapper.getAgent();
      String name = fileName.getName();
      String template = RunParameters.addFileSeperator(fileName.getParent());

      String relativePath = "";
      // For a library reference, the path is taken relative to the template directory. Otherwise
      // it is taken relative to the agent's own location. If no relative path exists, that agent
      // is logged and left unchanged, and the loop continues with the others.
      if (selectInfo.isLibraryCopy()) {
        relativePath = RunParameters.getRelativePath(RunParameters.getTemplateDirectory(), template);
        if (relativePath == null) {
          log.error("Unable to find a relative path from " + RunParameters.getTemplateDirectory() +
                    " to " + template + " when updating template properties for agent " + agent.toString());
          continue;
        }
      } else {
        relativePath = RunParameters.getRelativePath(agent.getDomainDefaults().getLocation(), template);
        if (relativePath == null) {
          log.error("Unable to find a relative path from " + agent.getDomainDefaults().getLocation() +
                    " to " + template + " when updating template properties for agent " + agent.toString());
          continue;
        }
      }

      // CURRENT_DIRECTORY becomes an empty prefix, so the template name is the bare file name. Any
      // other non-empty path gets a trailing SEPERATOR. For example, a relative path "lib" and
      // file "a.tpl" give "lib" + SEPERATOR + "a.tpl".
      if (relativePath.equals(RunParameters.CURRENT_DIRECTORY)) {
        relativePath = "";
      } else if ((relativePath.length() != 0) && (!relativePath.endsWith(RunParameters.SEPERATOR))) {
        relativePath += RunParameters.SEPERATOR;
      }

      // Properties are attached before the template name is changed. Component agents are also
      // passed to updateModifiedComponents.
      updateAgentProperties(agent, selectInfo.getTemplateProperties());

      //Need to do the component update.
      if (agent.isComponentAgent()) {
        BaseComponentNetworkAgent.updateModifiedComponents(agent);
      }

      agent.setIsTemplateLibraryCopy(selectInfo.isLibraryCopy());
      agent.setTemplateName(relativePath + name);
      data.add(agent);
      changeMade = true;
    }
  }

  // All updated agents are handed over in one call, even when the list is empty because every
  // checked agent was skipped.
  templateManager.updatePolicies(data);

  updateAgentDisplays(data);
  
  // The rebuild clears all checks and detaches the list listeners, so they must be attached again
  // or the lists would stop responding to clicks and keys.
  resetDisplay();
  addListListeners();

}

private void updateAgentDisplays(List agents) {

  // Each updated agent's display, if one exists, refreshes its font. Agents without a display are
  // skipped.
  if (agents == null) {
    return;
  }

  for (int i = 0; i < agents.size(); i++) {
    Agent agent = (Agent)agents.get(i);
    AgentDisplay display = agentDisplayManager.getAgentDisplay(agent);
    if (display != null) {
      display.updateFont();
    }
  }
}

private void updateAgentProperties(TemplatizedAgent agent, List properties) {

  // Each agent gets its own clones, so resolving "this." values for one agent never changes the
  // shared list or another agent. A property that cannot be cloned is logged and dropped.
  List clonedProperties = new ArrayList();
  for (int i = 0; i < properties.size(); i++) {
    TemplateProperty property = (TemplateProperty)properties.get(i);
    try {
      clonedProperties.add(property.clone());
    } catch (CloneNotSupportedException e) {
      log.error("Unable to make copy of template property");
    }
  }


  for (int j = 0; j < clonedProperties.size(); j++) {
    TemplateProperty templateProperty = (TemplateProperty)clonedProperties.get(j);
    if (templateProperty instanceof StringTemplateProperty) {
      StringTemplateProperty property = (StringTemplateProperty)templateProperty;
      String value = property.getValue();
      // For example, the value "this.port" is replaced by the toString of
      // agent.getPropertyValue("port"). If that value is null, the error is logged and the literal
      // "this.port" is kept.
      if ((value != null) && (value.startsWith(THIS_DOT))) {
        Object actualValue = agent.getPropertyValue(value.substring(THIS_DOT.length()));
        if (actualValue == null) {
          log.error("Unable to find template property value for " + property.getName() +
                    ". Given value: " + value);
        } else {
          property.setValue(actualValue.toString());
        }
      }
    }
    // Every cloned property is added, including one whose reference could not be resolved.
    agent.addTemplateProperty((TemplateProperty)clonedProperties.get(j));
  }

}

private void close() {
	// Rebuilding before hiding leaves no listeners attached and no checks set. Hiding the dialog
	// also lets a blocked initialize call return.
	resetDisplay();
  setVisible(false);
}

public boolean changeMade() {
  // Only meaningful after initialize has returned, and it covers that showing only.
  return changeMade;
}

/**
 * AgentCheckListener class.
 */
private class AgentCheckListener extends CheckListener {
  /**
   * Used on the agent list. After each toggle it recomputes whether Replace should be enabled.
   */
  public AgentCheckListener(JList list) {
	super(list);
  }

/** When an agent is selected for modification activate the Replace button */
protected CheckBoxListData check() {

  // The scan runs even when no row was toggled. Replace ends up enabled exactly when at least one
  // agent entry is checked.
  CheckBoxListData data = super.check();

  DefaultListModel model = (DefaultListModel)list.getModel();
  boolean anySelected = false;
  for (int i = 0; i < model.getSize(); i++) {
    CheckBoxListData checkData = (CheckBoxListData)model.elementAt(i);
    if (checkData.isSelected()) {
      anySelected = true;
      break;
    }
  }

  if (!anySelected) {
    getReplaceButton().setEnabled(false);
  } else {
    getReplaceButton().setEnabled(true);
  }

  return data;
}
}

/**
 * Shared toggle logic for both lists. The subclasses add what happens after an entry flips.
 */
private class CheckListener implements MouseListener, KeyListener {
  protected JList list;
public CheckListener(JList list) {
  this.list = list;
}
/**
 * Toggles the check state of the selected list entry.
 */
protected CheckBoxListData check() {

  // Returns null when no row is selected. Otherwise it inverts the lowest selected entry in place
  // and returns it.
  int index = list.getSelectedIndex();
  if (index < 0) {
    return null;
  }
  CheckBoxListData data = (CheckBoxListData)list.getModel().getElementAt(index);
  data.invertSelected();

  list.repaint();
  
  return data;
  
}
public void keyPressed(KeyEvent e) {
  // The space key toggles the selected row, which gives a keyboard path alongside the mouse.
  if (e.getKeyChar() == ' ') {
    check();
  }
}
public void keyReleased(KeyEvent e) {}
public void keyTyped(KeyEvent e) {}
public void mouseClicked(MouseEvent e) {
  // Only clicks within 20 pixels of the list's left edge toggle an entry. A click further right
  // only changes the selection. JList selects on press, so by the time of the click the selected
  // index is the clicked row.
  if (e.getX() < 20) {
    check();
  }
}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mousePressed(MouseEvent e) {}
public void mouseReleased(MouseEvent e) {}
}

/**
 * EventHandler class.
 * Handler for all actions.
 */
private class EventHandler implements ActionListener {
  public void actionPerformed(java.awt.event.ActionEvent e) {
	// Dispatch relies on the lazy getters returning the same button instances that were wired in
	// initConnections.
	if (e.getSource() == getReplaceButton()) {
		replace();
	} else if (e.getSource() == getCloselButton()) {
		close();
	}
  }
}

/**
 * Carries select's result into replace. libraryCopy records a library-reference choice, and
 * templateProperties holds the edited values to clone per agent.
 */
private class SelectInfo {
  private File name;
  private boolean libraryCopy = false;
  private List templateProperties;

SelectInfo(File name, boolean libraryCopy, List templateProperties) {

  this.name = name;
  this.libraryCopy = libraryCopy;
  this.templateProperties = templateProperties;
  
}


public boolean isLibraryCopy() {
  return libraryCopy;
}

public File getFileName() {
  return name;
}

public List getTemplateProperties() {
  return templateProperties;
}
}

/**
 * TemplateCheckListener class.
 */
private class TemplateCheckListener extends CheckListener {

public TemplateCheckListener(JList list) {
  super(list);
}

/**
 * Toggles the selected template and updates the agent list accordingly.
 */
protected CheckBoxListData check() {

  // A real template toggle adds that template's agents to the agent list, or removes them from it,
  // according to its new checked state. Null results and other entry types pass through unchanged.
  CheckBoxListData data = super.check();
  if (data == null) {
    return data;
  }
  if (!(data instanceof TemplateCheckBoxListData)) {
    return data;
  }

  TemplateCheckBoxListData templateData = (TemplateCheckBoxListData)data;
  updateAgentList(templateData.getTemplate(), templateData.isSelected());

  return data;
  
}
}

}
