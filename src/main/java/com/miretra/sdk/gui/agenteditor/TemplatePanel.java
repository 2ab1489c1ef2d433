/*
 * Lets a user load, edit, save and expand the text template behind a templatized agent into that
 * agent's policy. Import and select pick a file through the shared chooser, and
 * selectTemplateReference decides whether the file is used from the library, referenced where it
 * is, or copied into the working directory; the text is then loaded into the editor. Typing sets
 * the templateFileToBeSaved flag, which saveCurrentFile, newFile and saveProperty check before
 * text is replaced or written. Generating and saving first refresh the template properties tab
 * from the current text, then pass the parsed or regenerated policy to the policy editor tab.
 * Sibling tabs are looked up lazily through the agent editor and cached.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.SynonymLearningAgent;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.FileTemplateProperty;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateInheritanceException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplateParseException;
import com.miretra.templates.TemplateParser;
import com.miretra.templates.TemplatePropertyException;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.FileUtil;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Caret;

/**
 * Extends the introspector panel but takes over only the TemplateInfo property in
 * initializeProperty and saveProperty; every other property name falls through to the superclass.
 */
public class TemplatePanel extends ObjectIntrospectorPanel
{

  /**
   * Used as the cleared value for names and text, and as the starting policy when the template
   * text is empty.
   */
  private static final String EMPTY_STRING = "";

  private static final LogManager log = new LogManager(TemplatePanel.class);

  /**
   * Shared singleton that reads and writes template files, lists the agents assigned to a path and
   * regenerates an agent's policy.
   */
  private static final TemplateManager templateManager = TemplateManager
      .getInstance();

  /**
   * Shared singleton that extracts property declarations from template text, checks it and expands
   * it.
   */
  private static final TemplateParser templateParser = TemplateParser
      .getInstance();

  /**
   * The agent being edited. generate and validateTemplate temporarily apply the full-names
   * checkbox to it and restore the old value on a template exception; handleSave and saveProperty
   * write its template name, library flag and full-names flag.
   */
  private TemplatizedAgent agent = null;

  /**
   * This and the next two tab fields start null and are filled on first use by their getters,
   * which look them up in the agent editor.
   */
  private PolicyEditorTab policyTab = null;

  private TemplatePropertiesTab templatePropertiesTab = null;

  private XMLPropertiesTab xmlPropertiesTab = null;

  private AgentEditor agentEditor = null;

  private AgentDisplayManager manager = null;

  private ResourceBundle resourceBundle = ResourceBundle
      .getBundle("com.miretra.resources.TemplatizedAgentEditor");

  /**
   * Dirty flag. Set by every typed key and by newFile; cleared after a load, after a successful
   * save, and when the TemplateInfo row is laid out. While it is set, saveCurrentFile asks before
   * text is replaced and saveProperty goes through that prompt.
   */
  private boolean templateFileToBeSaved = false;

  /**
   * Path that the Save button writes to through handleSave and that getTemplateFullName returns;
   * set on import, select, save and layout, and reset to empty by newFile.
   */
  private String fullTemplateName = EMPTY_STRING;

  // this indicates whether the current template is using
  // the library or not
  private boolean usingLibrary = false;

  // file to refer to after the last reference selection: the local copy
  // when one was made, otherwise the chosen file
  private File selectedTemplateFile = null;

  private UndoAbleJTextArea templateText = null;

  private JButton newButton = null;

  private JLabel templateName = null;

  private JCheckBox useLibrary = null;

  private JCheckBox useFullAgentNames = null;

  private JLabel templateNameLabel = null;

  private JPanel templateNamePanel = null;

  private JPanel sourcePanel = null;

  private JButton importButton = null;

  private JButton saveButton = null;

  private JButton saveAsButton = null;

  private JButton generateButton = null;

  private JPanel buttonsPanel = null;

  /**
   * Shared by import, select and save-as. Its last selected file also supplies the source
   * directory that copyDefaultFiles uses.
   */
  private JFileChooser fileChooser = null;

  /**
   * A single listener for all five buttons, registered in initConnections.
   */
  private EventHandler eventHandler = new EventHandler();

  /**
   * Dispatches on the event source. The getters called here return the same buttons that were
   * registered, because each creates its button only once.
   */
  class EventHandler implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      if (e.getSource() == getImport())
      {
        importTemplate();
      }
      else if (e.getSource() == getSave())
      {
        // Save and Save As both pass true, so the policy editor reload after saving is called with
        // that flag.
        saveButton(true);
      }
      else if (e.getSource() == getNew())
      {
        newFile();
      }
      else if (e.getSource() == getSaveAs())
      {
        saveAs(true);
      }
      else if (e.getSource() == getGenerate())
      {
        handleGenerate();
      }

    }
  }

  /**
   * The chooser opens in the working directory and filters on the extension taken from the bundle.
   * Components are created lazily by their getters, so only the button listeners are wired here.
   */
  public TemplatePanel(AgentEditorResourceBundle bundle,
      TemplatizedAgent agent, AgentDisplayManager manager)
  {
    super(manager);

    this.agent = agent;

    fileChooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
        RunParameters.getTemplateDirectory());
    fileChooser.setCurrentDirectory(new File(RunParameters
        .getWorkingDirectory()));

    fileChooser.setFileFilter(new BrowseFilter(resourceBundle
        .getString("template.extension")));

    templateFileToBeSaved = false;

    this.manager = manager;

    initConnections();
  }

  /**
   * Generate-button path: calls generate with showPolicyTab true so the policy editor tab is
   * brought forward.
   */
  private boolean handleGenerate()
  {
    if (generate(true))
    {
      return true;
    }

    return false;
  }

  /**
   * Applies the checkbox's full-names choice to the agent, refreshes the properties tab from the
   * current text, then expands the text with those properties plus the agent's children property
   * and passes the result to the policy editor. On any of the three template exceptions the
   * previous flag is restored, the template tab is selected and the error is shown. On success the
   * new flag stays set.
   */
  private boolean generate(boolean showPolicyTab)
  {
    boolean previousUseFullNames = agent.getUseFullAgentNames();
    agent.setUseFullAgentNames(getUseFullAgentNames().isSelected());

    boolean success = true;
    try
    {
      // Passes false for reloadForced, unlike importTemplate, which passes true after loading a
      // new file.
      updateTemplatePropertiesTab(false);

      Map localTemplateProperties = getTemplatePropertiesTab()
          .getTemplateProperties();

      // The children entry comes from the agent, not the tab; Map.put replaces any value the tab
      // map already holds under that key.
      localTemplateProperties.put("children", agent
          .getTemplateProperty("children"));

      String policyString = EMPTY_STRING;
      // With null or empty text the parser is not called, so the policy editor is reloaded with an
      // empty string.
      if (getTemplateText().getText() != null
          && getTemplateText().getText().length() > 0)
      {

        policyString = templateParser.parseTemplate(getTemplateText()
            .getText(), getTemplatePath(), localTemplateProperties, agent);

      }

      if (showPolicyTab)
      {
        getAgentEditor().selectTab(
            resourceBundle.getString("policyEditor.class"));
      }

      // When the reload reports false, the policy tab is selected even if showPolicyTab was false,
      // for example when the full-names checkbox triggered the regeneration.
      if (!getPolicyEditorTab().reload(policyString, true))
      {
        getAgentEditor().selectTab(
            resourceBundle.getString("policyEditor.class"));
      }

    }
    catch (TemplateParseException tpe)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      getAgentEditor().selectTab(resourceBundle.getString("template.class"));

      // Parse errors highlight the offending text at its reported position; property errors below
      // highlight the property name instead.
      showPolicyError(tpe.getFound(), tpe.getErrorPosition());

      new MessageDialog(resourceBundle.getString("template.templateError"), tpe
          .toString());

      success = false;
    }
    catch (TemplatePropertyException tpe)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      getAgentEditor().selectTab(resourceBundle.getString("template.class"));

      showPolicyError(tpe.getPropertyName(), tpe.getErrorPosition());

      new MessageDialog(resourceBundle.getString("template.templateError"), tpe
          .toString());

      success = false;
    }
    catch (TemplateInheritanceException tie)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      getAgentEditor().selectTab(resourceBundle.getString("template.class"));

      new MessageDialog(resourceBundle.getString("template.templateError"), tie
          .toString());

      success = false;
    }

    return success;
  }

  /**
   * Same preparation as generate, but only checks the text through isValidTemplate and produces no
   * policy. It is called before every save. Unlike generate it does not switch tabs on an error.
   * On success the agent keeps the checkbox's full-names value.
   */
  private boolean validateTemplate()
  {
    boolean previousUseFullNames = agent.getUseFullAgentNames();
    agent.setUseFullAgentNames(getUseFullAgentNames().isSelected());
    boolean valid = true;
    try
    {
      updateTemplatePropertiesTab(false);

      Map localTemplateProperties = getTemplatePropertiesTab()
          .getTemplateProperties();

      localTemplateProperties.put("children", agent
          .getTemplateProperty("children"));

      if (getTemplateText().getText() != null
          && getTemplateText().getText().length() > 0)
      {
        templateParser.isValidTemplate(getTemplateText().getText(),
            getTemplatePath(), localTemplateProperties, agent);

      }

    }
    catch (TemplateParseException tpe)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      showPolicyError(tpe.getFound(), tpe.getErrorPosition());

      new MessageDialog(resourceBundle.getString("template.templateError"), tpe
          .toString());

      valid = false;
    }
    catch (TemplatePropertyException tpe)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      showPolicyError(tpe.getPropertyName(), tpe.getErrorPosition());

      new MessageDialog(resourceBundle.getString("template.templateError"), tpe
          .toString());

      valid = false;
    }
    catch (TemplateInheritanceException tie)
    {
      agent.setUseFullAgentNames(previousUseFullNames);

      new MessageDialog(resourceBundle.getString("template.templateError"), tie
          .toString());

      valid = false;
    }

    return valid;
  }

  /**
   * Extracts the property declarations from the current text, resolved against the template's
   * directory, reloads the properties tab with them and returns the same list so that
   * importTemplate can copy the default files they name. Template exceptions propagate to the
   * callers, which report them.
   */
  private List updateTemplatePropertiesTab(boolean reloadForced)
      throws TemplateParseException, TemplatePropertyException,
      TemplateInheritanceException
  {
    String parentDir = new File(getTemplatePath()).getParent();
    // File.getParent returns null for a bare name with no directory, such as "a.template"; the
    // separator constant is used instead.
    if (parentDir == null)
    {
      parentDir = RunParameters.SEPERATOR;
    }

    List globalTemplateProperties = templateParser.getTemplateProperties(
        getTemplateText().getText(), parentDir, agent);

    getTemplatePropertiesTab().reload(globalTemplateProperties, reloadForced);

    return globalTemplateProperties;
  }

  /**
   * Highlights the erroneous text in the template editor.
   * 
   * @param found
   *          java.lang.String
   * @param errorPosition
   *          int
   */
  private void showPolicyError(String found, int errorPosition)
  {
    // The selection is made only when the whole span fits in the text. For example, position 10
    // with found "abc" needs at least 13 characters. A negative position, or a span running past
    // the end, shows a message instead of a selection.
    String policyText = getTemplateText().getText();

    if (errorPosition >= 0
        && (errorPosition + found.length()) <= policyText.length())
    {
      Caret caret = getTemplateText().getCaret();
      caret.setVisible(true);
      caret.setSelectionVisible(true);
      getTemplateText().select(errorPosition, errorPosition + found.length());
    }
    else
    {
      new MessageDialog(resourceBundle.getString("template.templateError"),
          "can't highlight the error!");
    }
  }

  /**
   * Asks the user whether pending template changes should be saved.
   * 
   * @param reloadPolicy
   *          boolean
   */
  private boolean saveCurrentFile(boolean reloadPolicy)
  {
    // Returns false on Cancel, on closing the dialog or on a failed save. With no pending changes
    // or No, it returns true and the caller goes ahead.
    if (templateFileToBeSaved)
    {
      MessageFormat mfmt = new MessageFormat(resourceBundle
          .getString("template.saveChanges"));

      // The current template name fills the first placeholder of the bundle message.
      Object[] params = new Object[] { getTemplateName().getText() };
      String msg = mfmt.format(params);

      int userChoice = (JOptionPane.showConfirmDialog(this.getRootPane(), msg,
          resourceBundle.getString("template.title"),
          JOptionPane.YES_NO_CANCEL_OPTION));

      if (userChoice == JOptionPane.YES_OPTION)
      {
        // Yes saves in place unless the name is empty, or the inheritance processor reports that
        // the name refers to a parent's TemplateInfo property. In both of those cases the user
        // picks a new file through saveAs.
        if (getTemplateName().getText().length() != 0)
        {
          if (!OPALInheritanceProcessor.getInstance()
              .refersToParentProperty("TemplateInfo",
                  new FileProperty(getTemplateName().getText()), agent))
          {
            return saveButton(reloadPolicy);
          }
          else
          {
            return saveAs(reloadPolicy);
          }
        }
        else
        {
          return saveAs(reloadPolicy);
        }
      }
      else if (userChoice == JOptionPane.CANCEL_OPTION || userChoice == JOptionPane.CLOSED_OPTION)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Decides how a chosen file will be used and records the result in selectedTemplateFile and
   * usingLibrary. A file under the template base directory can be used from the library or copied.
   * Any other file outside the working directory can be referenced where it is or copied. A file
   * already in the working directory is used as it is. Returns false when the template is not
   * allowed for this agent, when any dialog is cancelled or declined, or when reading or writing
   * the copy fails.
   */
  private boolean selectTemplateReference(File sourceFile)
  {
    // Default result is the chosen file itself; it is replaced only after a successful copy
    // further down.
    selectedTemplateFile = sourceFile;

    if (!checkValidTemplateForAgent(sourceFile))
    {
      return false;
    }

    boolean needsCopy = true;

    // The parent directory, passed through addFileSeperator, is compared as a string with the
    // working directory. A file already there needs no copy.
    if (RunParameters.addFileSeperator(sourceFile.getParent()).equals(
        RunParameters.getWorkingDirectory()))
    {
      needsCopy = false;
    }

    File targetFile = null;

    // A non-null stem means the file lies under the template base directory. This branch runs even
    // for a file that is also in the working directory; choosing the copy option then leaves
    // needsCopy false, as computed above.
    if (RunParameters.getSubDirStem(sourceFile, new File(RunParameters
        .getTemplateBaseDirectory())) != null)
    {

      Object[] options = { resourceBundle
          .getString("template.referenceLibraryMethod"),
          resourceBundle.getString("template.localCopyMethod") };
      String selectedMethod = (String) JOptionPane.showInputDialog(this
          .getRootPane(), resourceBundle.getString("template.referenceMethod"),
          resourceBundle.getString("template.title"),
          JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

      if (selectedMethod == null)
      {
        return false;
      }

      // The identity comparison works because showInputDialog returns one of the option objects it
      // was given.
      if (selectedMethod == options[0])
      {
        // user wants to use library
        usingLibrary = true;
        needsCopy = false;
      }

    }
    else if (needsCopy)
    {

      // ask user whether to reference the template where it is
      // or to use a local copy
      Object[] options = new Object[] {
          resourceBundle.getString("template.useReferenceMethod"),
          resourceBundle.getString("template.localCopyMethod") };
      String selectedMethod = (String) JOptionPane.showInputDialog(this
          .getRootPane(), resourceBundle.getString("template.referenceMethod"),
          resourceBundle.getString("template.title"),
          JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

      if (selectedMethod == null)
      {
        return false;
      }

      if (selectedMethod == options[0])
      {
        // user specified to use reference
        needsCopy = false;
      }
    }

    // The copy goes into the working directory under the source file's name. The user confirms
    // either overwriting an existing file of that name or, for a new file, the copy warning.
    if (needsCopy)
    {
      targetFile = new File(RunParameters.appendWorkingDirectory(sourceFile
          .getName()));

      if (targetFile.exists())
      {
        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.templateExists"));

        Object[] params = new Object[] { sourceFile.getName() };
        String msg = mfmt.format(params);
        if (JOptionPane.showConfirmDialog(getRootPane(), msg,
            resourceBundle.getString("template.title"),
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
          return false;
        }
      }
      else
      {
        if (JOptionPane.showConfirmDialog(getRootPane(), resourceBundle
            .getString("template.templateCopyWarning"), resourceBundle
            .getString("template.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
          return false;
        }
      }

      // Other agents already assigned to the target path would be affected by overwriting it, so
      // this agent is removed from the list and the user is warned if any agents remain.
      List assignedAgents = templateManager.getAssignedAgents(targetFile
          .getPath());

      assignedAgents.remove(agent);

      // must prompt user about copying into a working directory with
      // assigned templates that may be overwritten.
      if (assignedAgents.size() > 0)
      {

        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.overwriteWarning"));

        Object[] params = new Object[] { TemplateManager
            .getAgentsString(assignedAgents) };
        String msg = mfmt.format(params);

        if (JOptionPane.showConfirmDialog(getRootPane(), msg, resourceBundle
            .getString("template.title"),
            javax.swing.JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
          return false;
        }
      }

      String templateString = null;

      // read template
      try
      {
        // The copy is made by reading the source as text through the manager and saving that text
        // at the target path.
        templateString = templateManager.getTemplateString(sourceFile.getPath());
      }
      catch (IOException ioe)
      {
        log.error(ioe.getMessage());

        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.openError"));

        Object[] params = new Object[] { sourceFile.getPath(), ioe.getMessage() };
        String msg = mfmt.format(params);
        javax.swing.JOptionPane.showMessageDialog(this.getRootPane(), msg,
            resourceBundle.getString("template.title"),
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // copy the template
      try
      {
        templateManager.saveTemplate(targetFile.getPath(), templateString);
      }
      catch (IOException ioe)
      {
        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.saveError"));

        Object[] params = new Object[] { sourceFile.getPath(), ioe.getMessage() };
        String msg = mfmt.format(params);
        javax.swing.JOptionPane.showMessageDialog(this.getRootPane(), msg,
            resourceBundle.getString("template.title"),
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Only a successful copy switches the result to the local file.
      selectedTemplateFile = targetFile;
    }

    return true;
  }

  /**
   * Import-button path. When a template is already named, pending edits may first be saved, or the
   * import is abandoned. The user picks a file from the template directory,
   * selectTemplateReference settles how it is used, and its text is loaded into the editor. The
   * properties tab is then force-reloaded, and default files named by file properties are copied
   * into the agent's domain location.
   */
  private void importTemplate()
  {
    // With no current template name the save prompt is skipped, so the text of a new, unnamed
    // template is replaced without asking.
    if (getTemplateName().getText().length() != 0)
    {
      if (!saveCurrentFile(true))
      {
        return;
      }
    }

    File sourceFile = null;

    fileChooser.setCurrentDirectory(new File(RunParameters
        .getTemplateDirectory()));

    int returnVal = fileChooser.showOpenDialog(this.getRootPane());

    // default is not to use library
    usingLibrary = false;

    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      sourceFile = fileChooser.getSelectedFile();
    }
    else
    {
      // user cancelled the request
      return;
    }

    if (selectTemplateReference(sourceFile))
    {
      sourceFile = selectedTemplateFile;
      String sourceFileName = sourceFile.getName();
      // The displayed name is the directory relative to the library or the domain location,
      // followed by the file name, which is the form getTemplatePath resolves later.
      String targetRelativePath = getRelativePath(usingLibrary, sourceFile
          .getParent());

      // The copy in the working directory when one was made, otherwise the chosen file.
      fullTemplateName = sourceFile.getPath();

      getTemplateName().setText(targetRelativePath + sourceFileName);

      // read file
      try
      {
        String templateString = templateManager
            .getTemplateString(fullTemplateName);

        getTemplateText().setText(templateString);

      }
      catch (IOException ioe)
      {
        log.error(ioe.getMessage());

        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.openError"));

        Object[] params = new Object[] { getTemplateName().getText(),
            ioe.getMessage() };
        String msg = mfmt.format(params);
        javax.swing.JOptionPane.showMessageDialog(this.getRootPane(), msg,
            resourceBundle.getString("template.title"),
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Freshly loaded text matches the file, so it counts as clean and Save stays disabled until
      // a key is typed.
      templateFileToBeSaved = false;

      if (usingLibrary)
      {
        getUseLibrary().setSelected(true);
      }
      else
      {
        getUseLibrary().setSelected(false);
      }

      // because the file stays the same; template does not
      // need to be saved
      getSave().setEnabled(false);

      try
      {
        // If parsing fails, the loaded text stays in the editor and the error is highlighted;
        // default files are copied only when the properties parse.
        List properties = updateTemplatePropertiesTab(true);
        copyDefaultFiles(properties);
      }
      catch (TemplateParseException tpe)
      {
        showPolicyError(tpe.getFound(), tpe.getErrorPosition());

        new MessageDialog(resourceBundle.getString("template.templateError"),
            tpe.toString());
      }
      catch (TemplatePropertyException tpe)
      {
        showPolicyError(tpe.getPropertyName(), tpe.getErrorPosition());

        new MessageDialog(resourceBundle.getString("template.templateError"),
            tpe.toString());
      }
      catch (TemplateInheritanceException tie)
      {
        new MessageDialog(resourceBundle.getString("template.templateError"),
            tie.toString());
      }
      // Moves the view back to the start of the newly loaded text.
      getTemplateText().setCaretPosition(0);
    }
  }

  /**
   * For each file-type template property with a non-empty value, the value is treated as a path
   * relative to the directory of the chooser's last selected file. The source file and the
   * target's parent directory under the agent's domain location are passed to FileUtil.copyFile,
   * skipping sources that do not exist and targets that already exist. For example, value
   * "data/a.txt" with a file chosen in /lib/t copies /lib/t/data/a.txt when the domain's
   * data/a.txt is absent. Any exception stops the remaining copies and is only logged.
   */
  public void copyDefaultFiles(List properties)
  {

    // first get the source directory
    try
    {
      List propertiesToBeCopiedFrom = new ArrayList();

      for (int i = 0; i < properties.size(); i++)
      {
        if (properties.get(i) instanceof FileTemplateProperty)
        {
          FileTemplateProperty property = ((FileTemplateProperty) properties
              .get(i));

          if ((property.getValue() != null) && (property.getValue().length() > 0))
          {
            propertiesToBeCopiedFrom.add(property.getValue());
          }
        }
      }

      for (int i = 0; i < propertiesToBeCopiedFrom.size(); i++)
      {
        File srcFile = new File(fileChooser.getSelectedFile().getParent()
            + RunParameters.SEPERATOR + propertiesToBeCopiedFrom.get(i));

        File targetFile = new File(agent.getDomainDefaults().getLocation()
            + RunParameters.SEPERATOR + propertiesToBeCopiedFrom.get(i));

        if (srcFile.exists() && ! targetFile.exists())
        {
          FileUtil.copyFile(srcFile, targetFile.getParent());
        }
      }
    }
    catch (Exception e)
    {
      log.error("Error in copying default files: " + e.getMessage());
    }
  }

  /**
   * Checks whether the given template may be used by this agent.
   * 
   * @return boolean
   */
  private boolean checkValidTemplateForAgent(File templateFile)
  {

    if (templateFile == null)
    {
      return false;
    }
    // for now, the only constraint is that top.template can only be used
    // by synonym learning agents
    if (templateFile.getName().equalsIgnoreCase("top.template"))
    {
      // The name match ignores case. The warning is shown here, so callers only need to act on the
      // false result.
      if (!(agent instanceof SynonymLearningAgent))
      {
        JOptionPane.showMessageDialog(this.getRootPane(), resourceBundle
            .getString("template.requiresSynonymAgent"), resourceBundle
            .getString("template.title"), JOptionPane.WARNING_MESSAGE);

        return false;
      }
    }

    return true;
  }

  /**
   * Returns the path of the current template file.
   * 
   * @return java.lang.String
   */
  private String getTemplatePath()
  {
    // The stored name is relative. It is rebuilt against the template directory when the library
    // box is ticked, and otherwise against the agent's domain working directory, before
    // compressRelativePaths is applied. The same name therefore resolves to different files
    // depending on the checkbox.
    if (getUseLibrary().isSelected())
    {
      return RunParameters.compressRelativePaths(RunParameters
          .getTemplateDirectory()
          + getTemplateName().getText());
    }
    else
    {
      return RunParameters.compressRelativePaths(agent.getDomainDefaults()
          .appendWorkingDirectory(getTemplateName().getText()));
    }
  }

  /**
   * Returns the directory of a template relative to the library or to the
   * agent's domain location.
   * 
   * @param usingLibrary
   *          boolean
   * @param fullTemplatePath
   *          java.lang.String
   */
  private String getRelativePath(boolean usingLibrary, String fullTemplatePath)
  {
    // The result is either empty or ends with the separator, so callers can put a file name
    // directly after it. A failed lookup is logged and treated as empty. A result equal to the
    // current-directory constant also becomes empty, meaning the file sits directly in the base
    // directory. For example, a result "sub" becomes "sub" plus the separator, while "sub" already
    // ending with the separator is kept as it is.
    String targetRelativePath = EMPTY_STRING;

    String normalizedSourceLocation = RunParameters
        .addFileSeperator(fullTemplatePath);

    if (usingLibrary)
    {
      targetRelativePath = RunParameters.getRelativePath(RunParameters
          .getTemplateDirectory(), normalizedSourceLocation);

      if (targetRelativePath == null)
      {
        log
            .error("Unable to find a relative path from "
                + RunParameters.getTemplateDirectory() + " to "
                + normalizedSourceLocation
                + " when updating template properties for agent "
                + agent.toString());
        targetRelativePath = EMPTY_STRING;
      }
    }
    else
    {
      targetRelativePath = RunParameters
          .getRelativePath(agent.getDomainDefaults().getLocation(),
              normalizedSourceLocation);
      if (targetRelativePath == null)
      {
        log.error("Unable to find a relative path from "
            + agent.getDomainDefaults().getLocation() + " to "
            + normalizedSourceLocation
            + " when updating template properties for agent "
            + agent.toString());
        targetRelativePath = EMPTY_STRING;
      }
    }

    if (targetRelativePath.equals(RunParameters.CURRENT_DIRECTORY))
    {
      targetRelativePath = EMPTY_STRING;
    }
    else if (targetRelativePath.length() != 0
        && !targetRelativePath.endsWith(RunParameters.SEPERATOR))
    {
      targetRelativePath = targetRelativePath + RunParameters.SEPERATOR;
    }
    return targetRelativePath;
  }

  /**
   * After a save or a declined save prompt, clears the text and names, unticks the library box and
   * disables Save; a cancelled prompt leaves everything unchanged.
   */
  public void newFile()
  {
    if (saveCurrentFile(true))
    {
      getTemplateText().setText(EMPTY_STRING);

      getTemplateName().setText(EMPTY_STRING);

      fullTemplateName = EMPTY_STRING;

      getUseLibrary().setSelected(false);

      getSave().setEnabled(false);

      // The blank template is marked dirty. Because its name is empty, the Yes branch of a later
      // save prompt goes to saveAs.
      templateFileToBeSaved = true;
    }
  }

  /**
   * Writes the current text to path after validation and confirmation, then points the agent at
   * the saved file and regenerates its policy. The properties tabs are saved before the text is
   * written. The agent's name and flags are set before updateAgentPolicy, so the policy is built
   * from the new file. Returns false without writing when validation fails or a prompt is
   * declined, and false when the write fails.
   */
  public boolean handleSave(String path, boolean reloadPolicy)
  {
    if (!validateTemplate())
    {
      return false;
    }

    File newFile = new File(path);

    boolean inLibrary = false;

    // Uses the same library test as selectTemplateReference; writing inside the library needs an
    // explicit OK.
    if (RunParameters
        .getSubDirStem(newFile, new File(RunParameters
            .getTemplateBaseDirectory())) != null)
    {
      inLibrary = true;
    }

    if (inLibrary)
    {
      if (JOptionPane.showConfirmDialog(getRootPane(), resourceBundle
          .getString("template.savingLibrary"), resourceBundle
          .getString("template.title"), JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
      {
        return false;
      }
    }

    // If no other agent shares the path, a single-agent confirmation is shown; otherwise the
    // affected agents are listed in a cancellable dialog.
    List assignedAgents = templateManager.getAssignedAgents(path);

    assignedAgents.remove(agent);

    if (assignedAgents.size() == 0)
    {
      if (JOptionPane.showConfirmDialog(getRootPane(), resourceBundle
          .getString("template.effectedAgent"), resourceBundle
          .getString("template.title"), javax.swing.JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
      {
        return false;
      }
    }
    else
    {
      MessageFormat mfmt = new MessageFormat(resourceBundle
          .getString("template.effectedAgents"));

      Object[] params = new Object[] { TemplateManager
          .getAgentsString(assignedAgents) };
      String msg = mfmt.format(params);

      MessageDialog aDialog = new MessageDialog(resourceBundle
          .getString("template.title"), msg, true);

      if (aDialog.isCancelled())
      {
        return false;
      }
    }

    // save the properties
    getXmlPropertiesTab().save();
    // Tab contents are stored before the template file is written.
    getTemplatePropertiesTab().save();

    // write template
    try
    {
      templateManager.saveTemplate(path, getTemplateText().getText());
    }
    catch (IOException ioe)
    {
      MessageFormat mfmt = new MessageFormat(resourceBundle
          .getString("template.saveError"));

      Object[] params = new Object[] { path, ioe.getMessage() };
      String msg = mfmt.format(params);

      // The log gets the full path, while the dialog shows only the file name.
      log.error(msg);

      mfmt = new MessageFormat(resourceBundle.getString("template.saveError"));

      params = new Object[] { newFile.getName(), ioe.getMessage() };
      msg = mfmt.format(params);

      javax.swing.JOptionPane.showMessageDialog(this.getRootPane(), msg,
          resourceBundle.getString("template.title"),
          javax.swing.JOptionPane.ERROR_MESSAGE);

      return false;
    }

    // The new name is made relative to the library or to the agent's domain location, matching how
    // getTemplatePath resolves it.
    String newTemplateFileName = getRelativePath(inLibrary, newFile.getParent())
        + newFile.getName();

    // remember the new name
    getTemplateName().setText(newTemplateFileName);

    fullTemplateName = newFile.getPath();

    getUseLibrary().setSelected(inLibrary);

    agent.setIsTemplateLibraryCopy(inLibrary);

    agent.setTemplateName(newTemplateFileName);

    agent.setUseFullAgentNames(getUseFullAgentNames().isSelected());

    String policyString = null;

    try
    {
      // A failed regeneration is only logged. The save still counts as successful, and the policy
      // tab is left as it was because policyString stays null.
      policyString = templateManager.updateAgentPolicy(agent);
    }
    catch (TemplateException e)
    {
      log.error(e.toString());
    }

    getTemplatePropertiesTab().reload();

    if (policyString != null)
    {
      if (!getPolicyEditorTab().reload(policyString, reloadPolicy))
      {
        getAgentEditor().selectTab(
            resourceBundle.getString("policyEditor.class"));
      }
    }

    // set template save button to disabled state
    templateFileToBeSaved = false;

    getSave().setEnabled(false);

    return true;
  }

  public boolean saveButton(boolean reloadPolicy)
  {
    // Writes back to the file the template was loaded from or last saved to.
    if (!handleSave(fullTemplateName, reloadPolicy))
    {
      return false;
    }

    return true;
  }

  /**
   * Asks for a file name and saves the template there.
   * 
   * @param reloadPolicy
   *          boolean
   */
  public boolean saveAs(boolean reloadPolicy)
  {
    File newFile = null;

    fileChooser.setCurrentDirectory(new File(RunParameters
        .getWorkingDirectory()));

    int returnVal = fileChooser.showSaveDialog(this.getRootPane());

    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      newFile = fileChooser.getSelectedFile();

      String filename = newFile.getPath();

      // Appends the extension unless the path already ends with it. For example, with extension
      // "tpl", "a.tpl" is kept, while "a.tpl.bak" has ".tpl" only at index 1, not at the end, so
      // it becomes "a.tpl.bak.tpl".
      String fileExt = "." + resourceBundle.getString("template.extension");

      if (filename.lastIndexOf(fileExt) == -1
          || filename.lastIndexOf(fileExt) != filename.length()
              - fileExt.length())
      {
        filename = filename + fileExt;
      }

      if (!handleSave(filename, reloadPolicy))
      {
        return false;
      }

      return true;
    }

    // A cancelled chooser counts as not saved.
    return false;
  }

  /**
   * inits each property field
   */
  protected Component initializeProperty(JPanel aPanel,
      java.awt.GridBagConstraints aConstraint, PropertyEditInfo inputField)
      throws java.lang.reflect.InvocationTargetException, ClassCastException
  {

    // Only TemplateInfo gets its own layout. The name row, the full-names box, the buttons and the
    // text area are stacked in consecutive grid rows, then filled from the agent's stored template
    // name, library flag, file name and full-names flag. A read failure is only logged and leaves
    // the text empty. Every other property goes to the superclass.
    String fieldName = inputField.getPropertyName();

    if (fieldName.equals("TemplateInfo"))
    {
      // Loading the stored text is not an edit; setText does not reach the key listener, so the
      // flag stays cleared.
      templateFileToBeSaved = false;
      aConstraint.gridx = 0;
      aConstraint.gridy++;
      aConstraint.anchor = java.awt.GridBagConstraints.WEST;
      aConstraint.fill = java.awt.GridBagConstraints.BOTH;

      JLabel label = getLabel("TemplateInfo", agent.getTemplateInfo(), agent,
          resourceBundle.getString("template.templateLabel"));

      // Only the icon of the label built by getLabel is reused; the panel keeps its own label
      // text.
      getTemplateNameLabel().setIcon(label.getIcon());

      aPanel.add(getTemplateNamePanel(), aConstraint);

      aConstraint.gridy++;
      aPanel.add(getUseFullAgentNames(), aConstraint);

      aConstraint.gridy++;
      aPanel.add(getButtonsPanel(), aConstraint);

      aConstraint.gridy++;
      aPanel.add(getTemplateTextPanel(), aConstraint);

      // on entry to the tab, do not allow saving of
      // a template, since no changes have been made
      getSave().setEnabled(false);

      getSaveAs().setEnabled(true);

      if (agent != null)
      {
        if (agent.getTemplateName() != null)
        {
          getTemplateName().setText(agent.getTemplateName());
        }

        getUseLibrary().setSelected(agent.getIsTemplateLibraryCopy());
        
        fullTemplateName = agent.getTemplateFileName();

        getUseFullAgentNames().setSelected(agent.getUseFullAgentNames());
         
        String templateString = EMPTY_STRING;

        try
        {
          templateString = templateManager.getTemplateString(agent
              .getTemplateFileName());
        }
        catch (IOException ioe)
        {

          log.error(ioe.getMessage());

        }

        getTemplateText().setText(templateString);

        getTemplateText().setCaretPosition(0);
      }

      // The text panel is returned as the component that stands for this property.
      return getTemplateTextPanel();
    }

    return super.initializeProperty(aPanel, aConstraint, inputField);
  }

  /**
   * Returns true
   */
  public boolean needsToBeSaved()
  {
    // Always true; whether anything is written is decided in saveProperty.
    return true;
  }

  /**
   * save a property by name
   */
  public boolean saveProperty(String aPropertyName)
  {
    // For TemplateInfo: a dirty template goes through the save prompt, where Cancel or a failed
    // save blocks it and No accepts without writing. A clean template with no name is accepted
    // with a warning. Otherwise the template is validated, the tabs are saved, the agent's name
    // and flags are taken from the panel, and the policy is regenerated without writing the
    // template file. When regeneration fails, the policy tab is left untouched.
    if (aPropertyName.equals("TemplateInfo"))
    {
      if (templateFileToBeSaved)
      {
        if (!saveCurrentFile(false))
        {
          return false;
        }

      }
      else
      {
        if (getTemplateName().getText().length() == 0)
        {
          log.warn("No template is set for agent " + agent.toString());

          return true;
        }

        if (!validateTemplate())
        {
          return false;
        }

        if (getXmlPropertiesTab() != null)
        {
          getXmlPropertiesTab().save();
        }

        getTemplatePropertiesTab().save();

        agent.setIsTemplateLibraryCopy(getUseLibrary().isSelected());

        agent.setTemplateName(getTemplateName().getText());

        agent.setUseFullAgentNames(getUseFullAgentNames().isSelected());

        String policyString = null;

        try
        {
          policyString = templateManager.updateAgentPolicy(agent);
        }
        catch (TemplateException e)
        {
        }

        getTemplatePropertiesTab().reload();

        if (policyString != null
            && !getPolicyEditorTab().reload(policyString, false))
        {
          getAgentEditor().selectTab(
              resourceBundle.getString("policyEditor.class"));
        }

      }

      return true;
    }

    return super.saveProperty(aPropertyName);
  }

  /**
   * Runs on every typed key. An unnamed template cannot be saved in place, so Save stays disabled;
   * otherwise AgentEditor.enableSave decides, given the current file path. The dirty flag is set
   * either way.
   */
  private void handleTemplateChange()
  {
    if (getTemplateName().getText().length() == 0)
    {
      getSave().setEnabled(false);
    }
    else
    {
      AgentEditor.enableSave(getSave(), agent, fullTemplateName);
    }

    templateFileToBeSaved = true;
  }

  /**
   * Registers only the five buttons; the full-names box and the text area install their own
   * listeners when they are created.
   */
  private void initConnections()
  {
    getNew().addActionListener(eventHandler);

    getImport().addActionListener(eventHandler);

    getSave().addActionListener(eventHandler);

    getSaveAs().addActionListener(eventHandler);

    getGenerate().addActionListener(eventHandler);
  }

  /**
   * @return com.miretra.sdk.gui.agenteditor.AgentEditor
   */
  private AgentEditor getAgentEditor()
  {
    // Resolved on first use from the manager, using this agent's display and the parent frame,
    // then cached. Every tab getter below goes through it.
    if (agentEditor == null)
    {
      AgentDisplay display = manager.getAgentDisplay(agent);

      Frame f = GUIUtil.getParentFrame(this);

      agentEditor = manager.getAgentEditor(display, f);
    }

    return agentEditor;
  }

  /**
   * @return com.miretra.sdk.gui.agenteditor.PolicyEditorTab
   */
  private PolicyEditorTab getPolicyEditorTab()
  {
    if (policyTab == null)
    {
      // Tabs are found by the class-name keys from the bundle, then cast and cached, so each tab
      // is looked up once per panel.
      policyTab = (PolicyEditorTab) getAgentEditor().getTab(
          resourceBundle.getString("policyEditor.class"));
    }

    return policyTab;
  }

  /**
   * @return com.miretra.sdk.gui.agenteditor.TemplatePropertiesTab
   */
  private TemplatePropertiesTab getTemplatePropertiesTab()
  {
    if (templatePropertiesTab == null)
    {
      templatePropertiesTab = (TemplatePropertiesTab) getAgentEditor().getTab(
          resourceBundle.getString("templateProperties.class"));
    }

    return templatePropertiesTab;
  }

  private XMLPropertiesTab getXmlPropertiesTab()
  {
    if (xmlPropertiesTab == null)
    {
      xmlPropertiesTab = (XMLPropertiesTab) getAgentEditor().getTab(
          resourceBundle.getString("xmlProperties.class"));
    }

    return xmlPropertiesTab;
  }

  /**
   * Gets the buttonsPanel property (javax.swing.JPanel) value.
   * 
   * @return The buttonsPanel property value.
   */
  private JPanel getButtonsPanel()
  {
    // Buttons are laid out left to right as New, Import, Save, Save As and Generate. A Throwable
    // during creation is passed to handleException, and the panel may be returned only partly
    // filled.
    if (buttonsPanel == null)
    {
      try
      {
        buttonsPanel = new javax.swing.JPanel();
        buttonsPanel.setName("ButtonsPanel");
        buttonsPanel.setLayout(new java.awt.FlowLayout(
            java.awt.FlowLayout.LEFT));
        // These recursive getter calls return the panel already assigned above, so no second panel
        // is built.
        getButtonsPanel().add(getNew(), getImport().getName());
        getButtonsPanel().add(getImport(), getImport().getName());
        getButtonsPanel().add(getSave(), getSave().getName());
        getButtonsPanel().add(getSaveAs(), getSaveAs().getName());
        getButtonsPanel().add(getGenerate(), getGenerate().getName());
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return buttonsPanel;
  }

  /**
   * Gets the templateName property (javax.swing.JLabel) value.
   * 
   * @return The templateName property value.
   */
  public JLabel getTemplateName()
  {
    if (templateName == null)
    {
      templateName = new javax.swing.JLabel();
    }

    return templateName;
  }

  /**
   * Gets the useLibrary property (javax.swing.JCheckBox) value.
   * 
   * @return The useLibrary property value.
   */
  public JCheckBox getUseLibrary()
  {
    // Display only: the box is disabled, and code sets its state to show whether the name is
    // relative to the library. getTemplatePath reads it.
    if (useLibrary == null)
    {
      useLibrary = new javax.swing.JCheckBox();
      useLibrary.setEnabled(false);
      useLibrary.setText(resourceBundle.getString("template.templateLibraryLabel"));
    }

    return useLibrary;
  }

  /**
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getUseFullAgentNames()
  {
    if (useFullAgentNames == null)
    {
      useFullAgentNames = new javax.swing.JCheckBox();
      useFullAgentNames.setEnabled(true);
      useFullAgentNames.setText(resourceBundle.getString("template.useFullAgentNames"));
      // Toggling the box regenerates the policy without bringing the policy tab forward, but only
      // when a template is named.
      useFullAgentNames.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (getTemplateName().getText().length() == 0)
          {
            return;
          }
          // if checkbox is pressed, regenerate the policy
          generate(false);
        }
      });
    }

    return useFullAgentNames;
  }

  /**
   * Gets the templateNameLabel property (javax.swing.JLabel) value.
   * 
   * @return The templateNameLabel property value.
   */
  private JLabel getTemplateNameLabel()
  {
    if (templateNameLabel == null)
    {
      templateNameLabel = new javax.swing.JLabel(resourceBundle.getString("template.templateLabel"));

    }

    return templateNameLabel;
  }

  /**
   * Gets the templateNamePanel property (javax.swing.JPanel) value.
   * 
   * @return The templateNamePanel property value.
   */
  private JPanel getTemplateNamePanel()
  {
    if (templateNamePanel == null)
    {
      templateNamePanel = new javax.swing.JPanel();
      templateNamePanel.setName("TemplateNamePanel");
      templateNamePanel.setLayout(new java.awt.FlowLayout(
          java.awt.FlowLayout.LEFT));
      templateNamePanel.add(getTemplateNameLabel());
      templateNamePanel.add(getTemplateName());
      templateNamePanel.add(new javax.swing.JLabel("     "));
      templateNamePanel.add(getUseLibrary());

    }

    return templateNamePanel;
  }

  /**
   * Gets the import property (javax.swing.JButton) value.
   * 
   * @return The import property value.
   */
  private JButton getImport()
  {
    // Each button getter creates its button once; the name and action command are fixed strings,
    // while the visible text comes from the bundle.
    if (importButton == null)
    {
      try
      {
        importButton = new javax.swing.JButton();
        importButton.setName("Load");
        importButton.setText(resourceBundle.getString("template.import"));
        importButton.setActionCommand("Load");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return importButton;
  }

  /**
   * Gets the generate property (javax.swing.JButton) value.
   * 
   * @return The generate property value.
   */
  private JButton getGenerate()
  {
    if (generateButton == null)
    {
      try
      {
        generateButton = new javax.swing.JButton();
        generateButton.setName("Generate");
        generateButton.setText(resourceBundle.getString("template.generate"));
        generateButton.setActionCommand("Generate");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return generateButton;
  }

  /**
   * Gets the new property (javax.swing.JButton) value.
   * 
   * @return The new property value.
   */
  private JButton getNew()
  {
    if (newButton == null)
    {
      try
      {
        newButton = new JButton();
        newButton.setName("New");
        newButton.setText(resourceBundle.getString("template.new"));
        newButton.setActionCommand("New");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return newButton;
  }

  /**
   * Gets the save property (javax.swing.JButton) value.
   * 
   * @return The save property value.
   */
  private JButton getSave()
  {
    if (saveButton == null)
    {
      try
      {
        saveButton = new javax.swing.JButton();
        saveButton.setName("Save");
        saveButton.setText(resourceBundle.getString("template.save"));
        saveButton.setActionCommand("Save");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return saveButton;
  }

  /**
   * Gets the saveAs property (javax.swing.JButton) value.
   * 
   * @return The saveAs property value.
   */
  private JButton getSaveAs()
  {
    if (saveAsButton == null)
    {
      try
      {
        saveAsButton = new javax.swing.JButton();
        saveAsButton.setName("Save As");
        saveAsButton.setText(resourceBundle.getString("template.saveAs"));
        saveAsButton.setActionCommand("Save As");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return saveAsButton;
  }

  /**
   * Gets the sourcePanel property (javax.swing.JPanel) value.
   * 
   * @return The sourcePanel property value.
   */
  private JPanel getTemplateTextPanel()
  {
    if (sourcePanel == null)
    {
      try
      {
        sourcePanel = new javax.swing.JPanel();
        sourcePanel
            .setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        sourcePanel.setName("SourcePanel");
        sourcePanel.setLayout(new java.awt.BorderLayout());
        // As in getButtonsPanel, the recursive call returns the panel assigned above.
        getTemplateTextPanel().add(getTemplateText(), "Center");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return sourcePanel;
  }

  /**
   * Gets the templateText property (UndoAbleJTextArea) value.
   * 
   * @return The templateText property value.
   */

  private UndoAbleJTextArea getTemplateText()
  {
    if (templateText == null)
    {
      templateText = new UndoAbleJTextArea(EMPTY_STRING, 33, 141);

      templateText.setEditable(true);

      templateText.setFont(new java.awt.Font("MonoSpaced",
          java.awt.Font.PLAIN, 12));

      templateText.setTabSize(3);

      templateText.setCaretPosition(0);

      // This key listener is the only change hook. setText calls made by this class do not go
      // through it, so loading text leaves the dirty flag alone.
      templateText.addKeyListener(new KeyListener()
      {

        public void keyTyped(java.awt.event.KeyEvent e)
        {
          handleTemplateChange();
        }

        public void keyPressed(java.awt.event.KeyEvent e)
        {
          
        }

        public void keyReleased(java.awt.event.KeyEvent e)
        {
          
        }
      });

    }

    return templateText;
  }

  /**
   * Creation failures in the lazy getters are logged at info level and otherwise swallowed.
   */
  private void handleException(Throwable exception)
  {
    log.info(exception.toString());
  }

  /**
   * Public variant of import. It picks a file, settles its use through selectTemplateReference,
   * sets the library box and loads the text, but does not ask about unsaved edits, clear the dirty
   * flag, disable Save, refresh the properties tab or copy default files. Returns true only when a
   * file was chosen, accepted and read.
   */
  public boolean selectTemplate()
  {
    File newFile = null;

    fileChooser.setCurrentDirectory(new File(RunParameters
        .getTemplateDirectory()));

    int returnVal = fileChooser.showOpenDialog(this.getRootPane());

    usingLibrary = false;

    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      newFile = fileChooser.getSelectedFile();
    }
    else
    {
      // user cancelled the request
      return false;
    }

    if (selectTemplateReference(newFile))
    {
      newFile = selectedTemplateFile;

      if (usingLibrary)
      {
        getUseLibrary().setSelected(true);
      }
      else
      {
        getUseLibrary().setSelected(false);
      }

      String sourceFileName = newFile.getName();

      String targetRelativePath = getRelativePath(usingLibrary, newFile
          .getParent());

      // Sets this panel's component name, not the template name label.
      setName(sourceFileName);

      fullTemplateName = newFile.getPath();

      getTemplateName().setText(targetRelativePath + sourceFileName);

      // read file
      try
      {
        String templateString = templateManager
            .getTemplateString(fullTemplateName);

        getTemplateText().setText(templateString);

      }
      catch (IOException ioe)
      {
        log.error(ioe.getMessage());

        MessageFormat mfmt = new MessageFormat(resourceBundle
            .getString("template.openError"));

        Object[] params = new Object[] { getTemplateName().getText(),
            ioe.getMessage() };
        String msg = mfmt.format(params);
        javax.swing.JOptionPane.showMessageDialog(this.getRootPane(), msg,
            resourceBundle.getString("template.title"),
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return false;
      }

      return true;
    }

    return false;
  }

  public String getTemplateFullName()
  {
    return fullTemplateName;
  }
  
  /**
   * @return boolean
   */
  public boolean getUsingLibrary()
  {
    // Reflects only the last import or select; handleSave updates the checkbox and the agent but
    // not this field.
    return usingLibrary;
  }
}
