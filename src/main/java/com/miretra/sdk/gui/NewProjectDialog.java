/*
 * Runs a modal dialog that collects a project name, a projects folder, an optional parent network
 * opal file, a locale and a native-project flag, then creates the project. ok() checks the input,
 * hides the dialog and passes the work to a SwingWorker. With no parent network, createNewProject
 * copies a locale template into a new project directory and loads it through createNewOpal and
 * createOpal. With a parent network, createExtendedProject writes an opal that inherits from the
 * parent, recursing through the parent's component networks. The outcome is kept in the isValid
 * field, and the shared working directory is changed only while holding
 * BusyFlag.workingDirectoryBusyFlag.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.BaseComponentNetworkAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.ComponentNetworkInfo;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.BusyFlag;
import com.miretra.utils.DirectoryUtil;
import com.miretra.utils.FileUtil;
import com.miretra.utils.StringUtil;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.GenericInformationalMessageDialog;
import com.miretra.utils.gui.SwingWorker;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.tools.ant.types.FileSet;
import org.jdom.Document;
import org.jdom.Element;

public class NewProjectDialog extends JDialog {

  /**
   * Both bundles are loaded once, when the class loads; guiResources is used only for the
   * overwrite prompt in createExtendedProject, and every other string comes from projectResources.
   */
  public final static ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
  public final static ResourceBundle projectResources =  ResourceBundle.getBundle("com.miretra.resources.ProjectResourceBundle");

  /**
   * Put in front of a component's old directory name, after StringUtil.capitalizeFirstLetter, to
   * name the directory that receives its extended copy.
   */
  private static final String EXTENDED = "extended";
  /**
   * Added to the front of a component file name, once per clash, by checkNewComponentFileName
   * until a usable name is found.
   */
  private static final String UNDER_SCORE = "_";

  /**
   * Cleared by ok() before the worker starts and set by createNewProject or createExtendedProject;
   * the worker enables the save menu items only when it ends up true.
   */
  private boolean isValid = false;

  private JPanel topPanel = null;
  private JPanel inputPanel = null;
  private JLabel projectNameLabel = null;
  private JTextField projectNameField = null;
  private JLabel projectsFolderLabel = null;
  private JTextField projectsFolderField = null;
  private JButton projectsFolderBrowserButton = null;
  private JLabel parentNetworkLabel = null;
  private JTextField parentNetworkField = null;
  private JButton parentNetworkBrowserButton = null;
  private JLabel localeLabel = null;
  private JComboBox localeField = null;
  private JLabel nativeProjectLabel = null;
  private JCheckBox nativeProjectField = null;
  private JPanel buttonsPanel = null;
  private JButton okButton = null;
  private JButton cancelButton = null;

  /**
   * Owner window that supplies the bounds used for centring, the root pane for the file choosers,
   * the wait cursor, the menu items and the agent display manager.
   */
  private AdminGUI adminGUI = null;

  /**
   * Read from the bundle at class initialisation; the constructor appends it to the root directory
   * to fill the projects folder field.
   */
  public static final String DEFAULT_PROJECTS_FOLDER = projectResources.getString("P_DEFAULT_FOLDER");
  public static final String DEFAULT_LOCALE = "en_US";

  /**
   * Shared by the instance methods and the static createOpal, so it is static.
   */
  private static LogManager log = new LogManager(AgentDisplayManager.class);

  /**
   * One handler for both OK and Cancel; it tells them apart by the event source, not by the action
   * command.
   */
  EventHandler eventHandler = new EventHandler();

  /**
   * Must receive a non-null owner, because init() reads its bounds. Any Throwable is only printed
   * to stderr, so a failure can leave the dialog partly built. Example: root "/opt/app", separator
   * "/", folder "projects" fill the folder field with "/opt/app/projects/".
   */
  public NewProjectDialog(AdminGUI adminGUI) {
    try {
      this.adminGUI = adminGUI;
      init();
      GUIUtil.initFrameIcon((Frame)getOwner(), projectResources.getString("P_NEW_PROJECT_ICON"));
      getProjectNameField().setText("");
      String root = RunParameters.getRootDirectory();
      // Adds the separator so that the root and the folder name are not run together.
      if(!root.endsWith(RunParameters.SEPERATOR)) {
        root = root + RunParameters.SEPERATOR;
      }
      String defaultFolder = root + DEFAULT_PROJECTS_FOLDER + RunParameters.SEPERATOR;
      getProjectsFolderField().setText(defaultFolder);
    }
    catch (Throwable t) {
      t.printStackTrace(System.err);
    }
  }

  /**
   * Building the top panel lazily creates every input component. Pressing Enter in the name field
   * runs ok() just as the OK button does. pack() then resizes the dialog to its preferred size
   * after centring. setModal(true) comes last, so a later setVisible(true) blocks its caller until
   * cancel() or ok() hides the dialog.
   */
  private void init() {
    setBackground(java.awt.SystemColor.activeCaptionBorder);
    setTitle(projectResources.getString("P_TITLE"));
    getContentPane().add(getTopPanel());
    getProjectNameField().addKeyListener(
      new java.awt.event.KeyAdapter() {
        public void keyReleased(java.awt.event.KeyEvent evt) {
          if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER){
            ok();
          }
        }});
    initConnections();
    GUIUtil.centreWindow(this, new Dimension(400, 302), adminGUI.getBounds());
    pack();
    repaint();
    setModal(true);
  }

  private void initConnections() {
    getOKButton().addActionListener(eventHandler);
    getCancelButton().addActionListener(eventHandler);
  }

  /**
   * Like the other getX methods, this creates its component on the first call and returns the same
   * instance afterwards, so the getters can be called in any order, including from listeners.
   */
  private JPanel getTopPanel() {
    if(topPanel == null) {
      topPanel = new JPanel();
      // The 8-pixel vertical gap separates the input rows from the button row.
      topPanel.setLayout(new java.awt.BorderLayout(0, 8));
      topPanel.add(getInputPanel(), BorderLayout.NORTH);
      topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
    }
    return topPanel;
  }

  private JPanel getButtonsPanel() {
    if(buttonsPanel == null) {
      // The field is assigned before the getButtonsPanel() calls below, so those calls return this
      // panel instead of recursing.
      buttonsPanel = new JPanel();
      buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      getButtonsPanel().add(getOKButton(), null);
      getButtonsPanel().add(getCancelButton(), null);
    }
    return buttonsPanel;
  }

  private JButton getCancelButton() {
    if(cancelButton == null) {
      cancelButton = new JButton();
      cancelButton.setText(projectResources.getString("P_CANCEL"));
      // The action command holds the localized label, but EventHandler compares event sources, so
      // changing the text does not affect dispatch.
      cancelButton.setActionCommand(projectResources.getString("P_CANCEL"));
    }
    return cancelButton;
  }

  private JButton getOKButton() {
    if(okButton == null) {
      okButton = new JButton();
      okButton.setText(projectResources.getString("P_OK"));
      okButton.setActionCommand(projectResources.getString("P_OK"));
    }
    return okButton;
  }

  /**
   * The rows themselves are added by addInputRows; the border only adds 5 pixels of padding around
   * them.
   */
  private JPanel getInputPanel() {
    if(inputPanel == null){
      inputPanel = new JPanel();
      inputPanel.setName("inputPanel");

      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();

      inputPanel.setLayout(gb);
      addInputRows(gb, inputPanel);
      c.gridwidth=GridBagConstraints.REMAINDER;  //end row
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      inputPanel.setBorder(
          BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
          BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    }
    return inputPanel;
  }

  /**
   * Lays out a three-column grid: labels at x=0 aligned east, inputs at x=1 aligned west, browse
   * buttons at x=2 aligned west, each with 2-pixel insets. Each constraints object is reused and
   * only gridy changes, which works because GridBagLayout.setConstraints stores a copy. Rows run
   * from 0 to 4, and only the folder and parent rows use the third column.
   */
  private void addInputRows(GridBagLayout gb, JPanel inputPanel) {

    int row = 0;

    GridBagConstraints left = new GridBagConstraints();
    left.anchor = GridBagConstraints.EAST;
    left.gridx = 0;
    left.insets = new Insets(2,2,2,2);

    GridBagConstraints middle = new GridBagConstraints();
    middle.anchor = GridBagConstraints.WEST;
    middle.gridx = 1;
    middle.insets = new Insets(2,2,2,2);

    GridBagConstraints right = new GridBagConstraints();
    right.anchor = GridBagConstraints.WEST;
    right.gridx = 2;
    right.insets = new Insets(2,2,2,2);

    //1st row
    left.gridy = row;
    gb.setConstraints(getProjectNameLabel(), left);
    inputPanel.add(getProjectNameLabel());
    middle.gridy = row;
    gb.setConstraints(getProjectNameField(), middle);
    inputPanel.add(getProjectNameField());

    row++;
    //2nd row
    left.gridy = row;
    gb.setConstraints(getProjectsFolderLabel(), left);
    inputPanel.add(getProjectsFolderLabel());
    middle.gridy = row;
    gb.setConstraints(getProjectsFolderField(), middle);
    inputPanel.add(getProjectsFolderField());
    right.gridy = row;
    gb.setConstraints(getProjectsFolderBrowserButton(), right);
    inputPanel.add(getProjectsFolderBrowserButton());

    row++;
    //3rd row
    left.gridy = row;
    gb.setConstraints(getParentNetworkLabel(), left);
    inputPanel.add(getParentNetworkLabel());
    middle.gridy = row;
    gb.setConstraints(getParentNetworkField(), middle);
    inputPanel.add(getParentNetworkField());
    // Keeps the native-project controls enabled only while the parent path text is empty; it fires
    // on typing and on every browse selection.
    getParentNetworkField().getDocument().addDocumentListener(new ParentNetworkListener());
    right.gridy = row;
    gb.setConstraints(getParentNetworkBrowserButton(), right);
    inputPanel.add(getParentNetworkBrowserButton());

    row++;
    //4th row
    left.gridy = row;
    gb.setConstraints(getLocaleLabel(), left);
    inputPanel.add(getLocaleLabel());
    middle.gridy = row;
    gb.setConstraints(getLocaleComoboBox(), middle);
    inputPanel.add(getLocaleComoboBox());

    row++;
    //5th row
    left.gridy = row;
    gb.setConstraints(getNativeProjectLabel(), left);
    inputPanel.add(getNativeProjectLabel());
    middle.gridy = row;
    gb.setConstraints(getNativeProjectCheckBox(), middle);
    inputPanel.add(getNativeProjectCheckBox());
  }
  private JLabel getProjectNameLabel() {
    if(projectNameLabel == null) {
      projectNameLabel = new JLabel(projectResources.getString("P_NAME"));
      // setLabelFor links the label to its field for accessibility and mnemonic focus.
      projectNameLabel.setLabelFor(getProjectNameField());
    }
    return projectNameLabel;
  }

  private JLabel getProjectsFolderLabel() {
    if(projectsFolderLabel == null) {
      projectsFolderLabel = new JLabel(projectResources.getString("P_FOLDER"));
      projectsFolderLabel.setLabelFor(getProjectsFolderField());
    }
    return projectsFolderLabel;
  }

  private JLabel getParentNetworkLabel() {
    if(parentNetworkLabel == null) {
      parentNetworkLabel = new JLabel(projectResources.getString("P_PARENT_NETWORK"));
      parentNetworkLabel.setLabelFor(getParentNetworkField());
    }
    return parentNetworkLabel;
  }

  private JLabel getLocaleLabel() {
    if(localeLabel == null) {
      localeLabel = new JLabel(projectResources.getString("P_LOCALE"));
      localeLabel.setLabelFor(getLocaleComoboBox());
    }
    return localeLabel;
  }

  private JLabel getNativeProjectLabel() {
    if(nativeProjectLabel == null) {
      nativeProjectLabel = new JLabel(projectResources.getString("P_NATIVE_PROJECT"));
      nativeProjectLabel.setLabelFor(getNativeProjectCheckBox());
    }
    return nativeProjectLabel;
  }

  private JTextField getProjectNameField() {
    if(projectNameField == null) {
      projectNameField = new JTextField(25);
    }
    return projectNameField;
  }

  private JTextField getProjectsFolderField() {
    if(projectsFolderField == null) {
      projectsFolderField = new JTextField(25);
    }
    return projectsFolderField;
  }

  /**
   * The chooser opens in the default projects folder and allows only directories. The chosen path
   * is written without a trailing separator, which getProjectsFolder adds back when it is read.
   */
  private JButton getProjectsFolderBrowserButton() {
    if(projectsFolderBrowserButton == null) {
      projectsFolderBrowserButton = new JButton();
      projectsFolderBrowserButton.setText(projectResources.getString("P_BROWSE"));
      projectsFolderBrowserButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser jFileChooser = new JFileChooser(RunParameters.getWorkingDirectory());
          // Unlike the constructor, this path is built without first adding a separator after the
          // root directory.
          File defaultFolder = new File(RunParameters.getRootDirectory() + DEFAULT_PROJECTS_FOLDER + RunParameters.SEPERATOR);
          jFileChooser.setCurrentDirectory(defaultFolder);
          jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          int state = jFileChooser.showOpenDialog(adminGUI.getRootPane());
          if (state == JFileChooser.APPROVE_OPTION) {
            getProjectsFolderField().setText(jFileChooser.getSelectedFile().getPath());
          }
        }
      });
    }
    return projectsFolderBrowserButton;
  }

  /**
   * The chooser starts in the current working directory with a BrowseFilter for "opal". Writing
   * the chosen path into the field fires ParentNetworkListener, which disables the native-project
   * option.
   */
  private JButton getParentNetworkBrowserButton() {
    if(parentNetworkBrowserButton == null) {
      parentNetworkBrowserButton = new JButton();
      parentNetworkBrowserButton.setText(projectResources.getString("P_BROWSE"));
      parentNetworkBrowserButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser jFileChooser = new JFileChooser(RunParameters.getWorkingDirectory());
          File file = new File(RunParameters.getWorkingDirectory());
          jFileChooser.setCurrentDirectory(file);
          BrowseFilter browseFilter = new BrowseFilter("opal");
          jFileChooser.setFileFilter(browseFilter);
          int state = jFileChooser.showOpenDialog(adminGUI.getRootPane());
          if (state == JFileChooser.APPROVE_OPTION) {
            getParentNetworkField().setText(jFileChooser.getSelectedFile().getPath());
          }
        }
      });
    }
    return parentNetworkBrowserButton;
  }

  private JTextField getParentNetworkField() {
    if(parentNetworkField == null) {
      parentNetworkField = new JTextField(25);
    }
    return parentNetworkField;
  }

  private JComboBox getLocaleComoboBox() {
    if(localeField == null) {
      // If the JVM default locale is not among SetLocaleDialog.getLocales(), setSelectedItem
      // leaves the selection unchanged, because the combo box is not editable.
      localeField = new JComboBox(SetLocaleDialog.getLocales());
      localeField.setSelectedItem(Locale.getDefault());
    }
    return localeField;
  }

  private JCheckBox getNativeProjectCheckBox() {
    if(nativeProjectField == null) {
      nativeProjectField = new JCheckBox();
    }
    return nativeProjectField;
  }

  /**
   * Only hides the dialog and creates nothing, so isValid keeps the value it already had: false
   * for a new dialog.
   */
  private void cancel() {
    this.setVisible(false);
  }

  /**
   * Returns the outcome flag, not Swing layout validity. The worker can still be running after the
   * modal call returns, so reading this right after the dialog closes may see false before
   * creation has finished.
   */
  public boolean isValid() {
    return isValid;
  }

  /**
   * Checks run in this order: empty name, existing opal file, existing directory, then a parent
   * path that is not a regular file; any failure or declined prompt returns with the dialog still
   * open. Example: folder "/p/" and name "demo" give directory "/p/demo" and file
   * "/p/demo/demo.opal".
   */
  private void ok() {
    File projectDir = new File(getProjectsFolder() + getProjectName());
    String projectDirName = projectDir.getAbsolutePath();
    String filename = getProjectName() + "." + "opal";
    File projectOpalFile = new File(projectDirName + RunParameters.SEPERATOR + filename);
    // The paths above are built before this check; with an empty name they point at the folder
    // itself, but they are not used before this return.
    if(getProjectName().length() == 0) {
      JOptionPane.showMessageDialog(this,
                                    projectResources.getString("P_NO_PROJECT_NAME_ERROR"),
                                    projectResources.getString("P_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
   }

    if(getProjectName().length() > 0) {
      if(projectOpalFile.exists()) {
        int result = JOptionPane.showConfirmDialog(this,
                                                   projectResources.getString("P_DIR_AND_FILE_EXIST_WARNING"),

                                                   projectResources.getString("P_TITLE"),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.WARNING_MESSAGE);

        // Only an explicit Yes continues. Closing the prompt yields CLOSED_OPTION and stops here
        // like No.
        if(result != JOptionPane.YES_OPTION) {
          return;
        }
      }
      else if(projectDir.exists()) {
        int result = JOptionPane.showConfirmDialog(this,
                                                   projectResources.getString("P_DIR_EXIST_WARNING"),
                                                   projectResources.getString("P_TITLE"),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.WARNING_MESSAGE);
        if(result != JOptionPane.YES_OPTION) {
          return;
        }
      }
    }

    // Checks only that a regular file exists there; a malformed parent is reported later, when
    // createExtendedProject loads it.
    if(getParentNetwork().length() > 0) {
      File parentNetworkFile = new File(getParentNetwork());
      if(!parentNetworkFile.isFile()) {
        JOptionPane.showMessageDialog(this,
                                      projectResources.getString("P_PARENT_NOT_EXISTS_ERROR"),
                                      projectResources.getString("P_TITLE"),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // The flag is cleared and the dialog hidden before the worker starts, so the modal caller is
    // released and a failed earlier run leaves no stale true value.
    isValid = false;
    setVisible(false);
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        // The previous cursor is kept so it can be restored once creation ends, whichever branch
        // runs.
        Cursor cursor = adminGUI.showWaitCursor();
        if(getParentNetwork().length() == 0) {
          createNewProject();
        }
        else {
          createExtendedProject();
        }

        // The save-as-opal and network-to-DTD items are enabled only after a successful creation.
        if (isValid) {
          adminGUI.saveAsOpalMenuItem.setEnabled(true);
          adminGUI.networkToDTDMenuItem.setEnabled(true);
        }
        adminGUI.setCursor(cursor);
        return null;
      }
    };
    worker.start();
  }

  /**
   * Builds the project directory, works out the relative path to the parent, loads the parent
   * network, extends its component networks, writes the inheriting opal and then loads it. Every
   * early return leaves isValid false, as ok() set it.
   */
  private void createExtendedProject() {

    File parentFile = new File(getParentNetwork());
    // Example: parent "/lib/base/base.opal" gives parentFilename "base.opal" and parentDirName
    // "/lib/base".
    String parentFilename = parentFile.getName();
    File parentDir = new File(parentFile.getAbsoluteFile().getParent());
    String parentDirName = parentDir.getAbsolutePath();
    File projectDir = new File(getProjectsFolder() + getProjectName());
    String projectDirName = projectDir.getAbsolutePath();
    String filename = getProjectName() + "." + "opal";
    File projectOpalFile = new File(projectDirName+RunParameters.SEPERATOR+filename);

    if(projectDirName == null){
        projectDirName = RunParameters.SEPERATOR;
    }

    projectDir = new File(projectDirName);
    // If the directory cannot be made, the method returns with isValid still false and nothing
    // written.
    if(!projectDir.exists()) {
      if(!DirectoryUtil.makeDirectory(projectDir)) {
        return;
      }
    }

    String currentOpal = adminGUI.getCurrentDirectoryAndFilename();
    // Stops when the target opal is the file currently open in the owner window.
    if (currentOpal.equals(projectOpalFile.getAbsolutePath()))
      {
	isValid = false;
	return;
      }

    boolean isExtendedComponent = false;
    // The project counts as an extended component when the parent has a sub-directory stem under
    // the component base directory and the new opal has none.
    if ((RunParameters.getSubDirStem(parentFile, new File(RunParameters.getComponentBaseDirectory())) != null)&&
	(RunParameters.getSubDirStem(projectOpalFile,new File(RunParameters.getComponentBaseDirectory())) == null)){

       	isExtendedComponent = true;
       }

    String relativePathToParent = null;
    // For an extended component, the relative path to the parent is measured from the component
    // directory instead of from the project directory.
    if (isExtendedComponent) {
      // get the relative path from where we are saving to the opal parent
      relativePathToParent = RunParameters.getRelativePath(RunParameters.getComponentDirectory(), parentDirName);
    }
    else {
      relativePathToParent = RunParameters.getRelativePath(projectDirName, parentDirName);
    
    }


    // When no relative path can be formed, the failure is logged and nothing is written.
    if(relativePathToParent == null){
        log.error("Unable to find relative path from " + projectDirName + " to " + getParentNetwork());
        isValid = false;
        return;
    }

    // 0 means go ahead and 1 means the user declined the overwrite.
    int confirm = 0;

    // This is a second overwrite prompt, shown from the worker. If the user declines, confirm
    // becomes 1, nothing is generated or loaded, and isValid stays false.
    if(projectOpalFile.exists()) {
      GenericInformationalMessageDialog dialog = new GenericInformationalMessageDialog(adminGUI, true);
      dialog.showTwoButtons();
      dialog.setTitle(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_TITLE"));
      dialog.setMessageText(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_MESSAGE_1") + projectOpalFile.getAbsolutePath() + guiResources.getString("NM_CONFIRM_SAVE_DIALOG_MESSAGE_2"));
      dialog.setFirstButtonLabel(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_OK"));
      dialog.setSecondButtonLabel(guiResources.getString("NM_CONFIRM_SAVE_DIALOG_CANCEL"));
      dialog.setVisible(true);
      if(!dialog.firstButtonPressed()) {
        confirm = 1;
      }
    }


    if(confirm == 0) {
      NetworkTable nt = null;
      Element savedParser = null;
      // If the parent is the network already open, the in-memory network and the current parser
      // parameters are reused instead of reading the file again.
      if(adminGUI.getCurrentDirectoryAndFilename().equals(parentFile.getAbsolutePath())) {
        savedParser = ParserParameters.saveToXMLElement();
        nt = adminGUI.getAgentDisplayManager().getNetwork();
      }
      else {
        String parentNetwork = parentFile.getAbsolutePath();
        try {
          log.info("Loading parent network: " + parentNetwork);
          nt = OPALConverter.loadFromXMLFile(parentNetwork);
          // The parser parameters are saved only after the parent has loaded successfully.
          savedParser = ParserParameters.saveToXMLElement();

        }
        catch(OPALParseException ex) {
          log.error(ex.toString());
          isValid = false;
          return;
        }
        if(nt == null) {
          log.error("No network found to extend");
          isValid = false;
          return;
        }
      }

      OPALConverter.setLocale((Locale)getLocaleComoboBox().getSelectedItem());
      // savedParser already holds the earlier parameters, so they survive this call with a null
      // element.
      ParserParameters.loadFromXMLElement(null);

      log.info("Generating the extended opal: " + projectOpalFile.getAbsolutePath());
      // This snapshot of the parent network must be taken before createExtenedComponentNetworks
      // runs, because that call repoints each component's network info to its new directory and
      // file. The element taken afterwards is the extended network, and
      // saveForInheritedAgents needs both versions.
      Element savedAgentNetworkParent = getNetworkElement(nt.getNonComponentAgents(), false);

      createExtenedComponentNetworks(NetworkTable.getComponentNetworkAgents(nt.getNonComponentAgents()),
                                     projectDirName,
                                     projectDirName); 

      // Taken after the component networks have been repointed, so this element describes the
      // extended network.
      Element savedAgentNetwork = getNetworkElement(nt.getNonComponentAgents(), false);

      // Held from here until the new opal has been loaded, around the change of working directory.
      BusyFlag.workingDirectoryBusyFlag.getBusyFlag();
      RunParameters.setWorkingDirectory(projectDirName);
      Agent topAgent = null;
      // topAgent stays null when the network has no top agent, and it is passed on as null.
      if(nt.getTopAgent() != null) {
        topAgent = nt.getAgent(nt.getTopAgent());
      }
      OPALInheritanceProcessor.saveForInheritedAgents(savedAgentNetwork,
                                                      savedAgentNetworkParent,
                                                      relativePathToParent,
                                                      parentFilename,
		 				      isExtendedComponent,
						      topAgent,
                                                      false,
                                                      false);

      // The project's own parameters are captured after inheritance processing, reconciled against
      // the parent's savedParser, and then lose their common-words element before saving.
      Element ownParameters = ParserParameters.saveToXMLElement();

      OPALInheritanceProcessor.updateForInherited(ownParameters, savedParser);

      ownParameters.removeChild(ParserParameters.COMMON_WORDS_ELEMENT);

      // The current filename is set before saving so that the saved file and the network loaded
      // next match the new project.
      adminGUI.setCurrentFilename(projectOpalFile.getName());
      adminGUI.getAgentDisplayManager().saveExtendedComponentOpal(projectOpalFile.getAbsolutePath(), savedAgentNetwork, ownParameters);
      log.info("Loading the extended opal: " + projectOpalFile.getAbsolutePath());
      IDE.instance.loadNetwork(projectOpalFile.getAbsolutePath());

      BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();
    }

    // True only when the user did not decline; the early returns above never reach this line.
    isValid = (confirm == 0);

  }

  /**
   * Extends each component network in the list, except library copies: it makes the directory
   * componentLibraryDir/EXTENDED+Name, picks a file name, and repoints the component's network
   * info to that directory (relative to extendedNetworkDir) and file. Components with local agents
   * are extended recursively, with the new directory as extendedNetworkDir and the same
   * componentLibraryDir, so all extended directories sit side by side. Only they get an opal
   * written; the others are repointed without one.
   */
  private void createExtenedComponentNetworks(List componentNetworks, String extendedNetworkDir, String componentLibraryDir)
  {
  
    for (int i = 0; i < componentNetworks.size(); i++){
      ComponentNetworkAgent com = (ComponentNetworkAgent) componentNetworks.get(i);
      // Component-library copies keep their existing directory and file.
      if (com.getIsComponentLibraryCopy()) continue;
      // create a new component dir = "extended" + old name
      String oldDirName = new File(com.getOpalDirectory()).getName();
      if(oldDirName == null) {
        oldDirName = "";
      }
      String newFileDirName = EXTENDED + StringUtil.capitalizeFirstLetter(oldDirName);

      File newComDir = new File(componentLibraryDir+RunParameters.SEPERATOR+newFileDirName);

      if(newComDir == null){
        log.error("Unable to create new component directory for extended network " + newComDir);
      } else if (!newComDir.exists() && ! newComDir.mkdir()){
        log.error("When extending network, unable to create component directory " + newComDir.getPath());
      } else {
        // check filename here
        String newFilename = checkNewComponentFileName(com, newComDir, com.getOpalFileName());

        String relPathToDir = RunParameters.getRelativePath(extendedNetworkDir,newComDir.getPath());
        if (relPathToDir == null) {
		   log.error("Unable to find relative path from " + extendedNetworkDir + " to " + newComDir.getPath() + " when extending network");
	}else {

         // The network info is looked up through the component's top agent and is separate from
         // the info that gets repointed below.
         ComponentNetworkInfo cni = BaseComponentNetworkAgent.getComponentNetworkInfo(com.getTopAgent());
         if(cni == null) {
            log.error("Unable to save extended component network - no info found for " + com.getAddress());
         } else {
         // The path from the new directory back to the original component location becomes the
         // parent reference that the extended component inherits from.
         String relPathLocation = RunParameters.getRelativePath(newComDir.getPath(), cni.getLocation());

         // point the component network info at the new component dir and file
         com.getComponentNetworkInfo().setDirectory(relPathToDir);
         com.getComponentNetworkInfo().setName(newFilename);
         List localAgents = cni.getLocalAgents();
         if(localAgents.size() != 0) {

            // recursively extend within this component network
            Element savedAgentNetworkParent = getNetworkElement(localAgents, true);
	    createExtenedComponentNetworks(NetworkTable.getComponentNetworkAgents(localAgents),
		                      	 newComDir.getPath(),
                              		componentLibraryDir);
		Element savedAgentNetwork = getNetworkElement(localAgents, true);

                // The local agents are cleared once both snapshots exist, so the saved inheritance
                // elements are built only from those snapshots.
                cni.clearLocalAgents();

                OPALInheritanceProcessor.saveForInheritedAgents(savedAgentNetwork,
                                                                savedAgentNetworkParent,
                                                                relPathLocation,
                                                                cni.getOpalFileName(),
                                                                false,
                                                                com.getTopAgent(),
                                                                false,
                                                                false);
	    
           // Component opals are saved with an empty MiretraAgentNetworkDefaults element in place
           // of parser parameters.
           adminGUI.getAgentDisplayManager().saveExtendedComponentOpal(newComDir.getPath()+RunParameters.SEPERATOR+newFilename, savedAgentNetwork, new Element("MiretraAgentNetworkDefaults"));

       }
      }}}
    }
  }


  /** Checks whether the file name is already taken in the directory (e.g. GNP.opal, _GNP.opal) by an
    opal whose top agent differs from the component's; if so, prefixes "_" until a free or matching name is found.
  */
  private String checkNewComponentFileName(ComponentNetworkAgent com, File newComDir, String filename)
  {
        // The loop also stops, keeping the current name, when the opal cannot be opened, has no
        // agent list or top agent, or the component has no top agent. A read error adds a prefix
        // and continues. Example: GNP.opal owned by another top agent gives _GNP.opal, then
        // __GNP.opal if that clashes too.
        File f = new File(newComDir, filename);
        while(f.exists()) {
          try {
              Document opal = OPALConverter.openOpal(f.getPath());
              if(opal != null) {
                Element list = opal.getRootElement().getChild("MiretraAgentNetworkAgentList");
                if(list != null) {
                  AgentAddress aa = ComponentNetworkAgent.getTopAgentAddress(list, f.getPath());
                  if(aa != null) {
                    if(com.getTopAgent() != null) {
                      if(!aa.equals(com.getTopAgent().getAddress())) {
                        // file name is used by different component
                        filename = UNDER_SCORE + filename;
                        f = new File(newComDir, filename);
                        continue;
                      }
                    }
                  }
                }
              }
            } catch (OPALParseException opX) {
              log.warn("Unable to read " + f.getPath() + ": " + opX.getMessage());
              filename = UNDER_SCORE + filename;
              f = new File(newComDir, filename);
              continue;
             }
          break;
        }
        return filename;
  }

  /**
   * Builds a temporary NetworkTable from the agents and turns it into an XML element. A
   * NetworkException is only logged, and the element is still generated from the table.
   */
  private Element getNetworkElement(List agents, boolean replaceComponentAddress) {
    NetworkTable nt = new NetworkTable();
    try {
      nt.addAgents(agents);
    }
    catch(NetworkException ex) {
      log.error("Unable to save extended component network : " + ex.getMessage());
    }

    // turn off the component network flag while generating the element
    if(replaceComponentAddress)
      ComponentNetworkAgent.setAsComponentAgents(nt, false);

    Element savedAgentNetwork = OPALGenerator.networkToXMLElement(nt);

    if(replaceComponentAddress)
      ComponentNetworkAgent.setAsComponentAgents(nt, true);

    return savedAgentNetwork;
  }

  /**
   * The library directory is set to a fixed lightweight path when the native option is checked,
   * and cleared otherwise. The combo box locale goes to OPALConverter, while the template locale
   * string passed on comes from Locale.getDefault(), e.g. "en_US".
   */
  private void createNewProject() {
    RunParameters.setLibraryDirectory((getNativeProjectCheckBox().isSelected() ? "library\\lightweight" : null));
    OPALConverter.setLocale((Locale)getLocaleComoboBox().getSelectedItem());
    String locale = Locale.getDefault().toString();
    File projectDir = new File(getProjectsFolder() + getProjectName());
    String projectDirName = projectDir.getAbsolutePath();
    String filename = getProjectName() + "." + "opal";
    isValid = createNewOpal(adminGUI, locale, projectDirName, filename);

  }

  /**
   * Copies *.txt and startTemplate.opal, matched case-insensitively, from the template directory
   * for the locale into the project directory, renames the template to filename, and adds
   * agentNetwork.synonym if it is missing. It returns false only when the directory cannot be made
   * or no startTemplate.opal is found there; copy and synonym failures are only logged.
   */
  public static boolean createOpal(String locale, String projectDirName, String filename){
    // The locale is joined to the template base directory without adding a separator.
    String srcDirName = RunParameters.getTemplateBaseDirectory() + locale ;

    File theDest = new File(projectDirName+RunParameters.SEPERATOR+filename);

    File projectDir = new File(projectDirName);
    if(!projectDir.exists()) {
      if(!DirectoryUtil.makeDirectory(projectDir)) {
        return false;
      }
    }

    File srcDir = new File(srcDirName);
    // Falls back to DEFAULT_LOCALE only when the locale's directory is missing and it is not
    // already the default directory.
    if(!srcDir.exists() && !srcDirName.equals(RunParameters.getTemplateBaseDirectory() + DEFAULT_LOCALE)) {
      log.warn("No " + locale + " template files exist. Using default template files instead.");
      srcDirName = RunParameters.getTemplateBaseDirectory() + DEFAULT_LOCALE;
    }

    if (new File(srcDirName).exists()) {
      FileSet fs = new FileSet();
      fs.setDir(new File(srcDirName));
      fs.setIncludes("*.txt, startTemplate.opal");
      fs.setCaseSensitive(false);
      if(DirectoryUtil.copyFiles(srcDirName, fs, projectDirName)) {
        log.info("Copied the startTemplate.opal and all text resources from: " + srcDirName + " to the project directory");
      } else {
        log.error("Could not copy all resources to the project directory.");
      }
    }  else {
      log.info("Did not find startTemplate.opal or any text resources in: " + srcDirName);
    }

    String initialFile = projectDirName + RunParameters.SEPERATOR + "startTemplate.opal";
    File from1 = new File(initialFile);
    // A startTemplate.opal already present in the project directory also passes this check, even
    // if nothing was copied.
    if(!from1.exists()) {
      log.error("Unable to find startTemplate.opal");
      return false;
    }

    // The old target is deleted first because File.renameTo may not replace an existing file on
    // every platform.
    if (theDest.exists())
        theDest.delete();

    from1.renameTo(theDest);
    log.info("Renamed " + from1.getName() + " to " + theDest.getName());

    File f1 = new File(projectDirName+RunParameters.SEPERATOR+"agentNetwork.synonym");
    if (!f1.exists()) {
      File f2 = new File(RunParameters.getResourcesDirectory()+"agentNetwork.synonym");
      if (f2.exists()) {
	FileUtil.copyFile(f2, projectDirName);
        log.info("Copied agentNetwork.synonym to " + projectDirName);
      }else{
	  log.error("Unable to find " +RunParameters.getResourcesDirectory()+"agentNetwork.synonym");
      }
    }
    return true;
  }

 /**
  * Creates the opal files, resets the display manager, switches the working directory to dir, and
  * loads the new network through IDE.instance. The busy flag is released before the load, unlike
  * in createExtendedProject.
  */
 public static boolean createNewOpal(AdminGUI ad, String locale, String dir, String filename) {
   boolean done = createOpal(locale, dir, filename);
   if(!done) return false;
   File theDest = new File(dir + RunParameters.SEPERATOR + filename);
   ad.getAgentDisplayManager().reset();
   BusyFlag.workingDirectoryBusyFlag.getBusyFlag();
   RunParameters.setWorkingDirectory(dir);
   BusyFlag.workingDirectoryBusyFlag.freeBusyFlag();
   IDE.instance.loadNetwork(theDest.getAbsolutePath());
   return true;
 }

  /**
   * Trimmed, so a name made only of spaces counts as empty in ok().
   */
  public String getProjectName() {
    return getProjectNameField().getText().trim();
  }

  public String getParentNetwork() {
    return getParentNetworkField().getText().trim();
  }

  public void setParentNetwork(String parentNetwork) {
    getParentNetworkField().setText(parentNetwork);
  }

  /**
   * Reads the field directly and does not trim it; it adds a trailing separator, e.g. "/p" becomes
   * "/p/", so a name can be appended directly.
   */
  public String getProjectsFolder() {
    String projectsFolder = projectsFolderField.getText();
    if(!projectsFolder.endsWith(RunParameters.SEPERATOR)) {
      projectsFolder += RunParameters.SEPERATOR;
    }
    return projectsFolder;
  }

  class EventHandler implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
       if(evt.getSource() == getOKButton()) {
         ok();
       }
       else if(evt.getSource() == getCancelButton()) {
         cancel();
       }
    }
  }


  /**
   * All three document events share one handler, so any edit, paste or browse selection updates
   * the native-project controls.
   */
  public class ParentNetworkListener implements DocumentListener {

    public void insertUpdate(DocumentEvent e) {
      changed();
    }
    public void removeUpdate(DocumentEvent e) {
      changed();
    }
    public void changedUpdate(DocumentEvent e) {
      changed();
    }

    /**
     * Disabling the checkbox does not clear its state, but createNewProject, the only reader of
     * that state, runs only when the parent path is empty.
     */
    private void changed() {
      // the native project option only applies when there is no parent network
      boolean noParentNetwork = (getParentNetwork().length() == 0);
      getNativeProjectLabel().setEnabled(noParentNetwork);
      getNativeProjectCheckBox().setEnabled(noParentNetwork);
    }
  }
}
