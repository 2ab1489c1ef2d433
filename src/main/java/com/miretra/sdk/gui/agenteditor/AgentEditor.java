/*
 * A frame that edits one agent through a set of tab panels listed by the resource bundle, with OK,
 * Apply and Cancel buttons. The constructor keeps an XML snapshot of the agent's properties,
 * builds the window from lazily created components, creates each tab class by reflection and shows
 * the frame. Apply stops the agent, saves the template tab first and then the other tabs in order,
 * and on success reloads, marks the manager dirty, restarts the agent, takes a new snapshot and
 * runs the rename wizard. Cancel hides the frame and restores the agent from the latest snapshot,
 * undoing changes made since the last successful apply or reload.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.RunParameters;
import com.miretra.liveInterpretation.SybaseSearchLiveMatcher;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jdom.Element;

public class AgentEditor extends JFrame {
  /**
   * Key of the tab that addDefaultTab adds after all bundle-listed tabs.
   */
  public static final String DEFAULT_TAB_KEY = "default";
  private JButton applyButton = null;
  private JButton cancelButton = null;
  private JPanel jDialogContentPane = null;
  private JButton OKButton = null;
  private JTabbedPane tabbedPane = null;
  /**
   * One handler serves all three buttons and tells them apart by event source.
   */
  EventHandler eventHandler = new EventHandler();
  private JPanel buttonsPanel = null;
  private AgentDisplayManager agentDisplayManager;
  private AgentDisplay agentDisplay;
  private Frame parentFrame;

  /**
   * Original Agent properties
   */
  private List<Element> originalProperties;

  /**
   * ResourceBundle
   */
  private AgentEditorResourceBundle agentEditorResourceBundle = null;
  /**
   * Vector of Tab elements
   */
  private Vector editorTabs = new Vector();

  /**
   * Public and not final. initialize reads them for the frame size.
   */
  public static int WIDTH = 550;
  public static int HEIGHT = 425;

  private static LogManager log = new LogManager(AgentEditor.class);
  
  /**
   * sets save button active/inactive. should not be in the parent network directory
   * @param saveButton 
   * @param agent
   * @param savePath
   */
  public static void enableSave(JButton saveButton, Agent agent, String savePath) {
    // A null agent leaves the button state unchanged.
    if (agent == null) {
      return;
    }
    
    String parentDirStr = OPALInheritanceProcessor.getParentNetworkDirectory(agent);
    // With no parent network directory or no save path, saving is allowed.
    if (parentDirStr == null || savePath == null || savePath.length() == 0) {
      saveButton.setEnabled(true);
    } else {
      // savePath may be relative
      savePath = RunParameters.compressRelativePaths(savePath);
      File saveDir = new File(savePath).getParentFile();
      // A bare file name such as "a.xml" has no parent directory, and then the button is left as
      // it was.
      if (saveDir == null) {
        return;
      }
      // For example, a save path "/nets/base/a.xml" with parent directory "/nets/base" disables
      // the button. Any other directory enables it.
      if (saveDir.equals(new File(parentDirStr))) {
        saveButton.setEnabled(false);
      } else {
        saveButton.setEnabled(true);
      }
    }
  }

  /**
   * AgentEditor constructor without parent frame
   */
  public AgentEditor(AgentDisplayManager agentDisplayManager, AgentDisplay agentDisplay) {
    this(agentDisplayManager, agentDisplay, null);
  }

  /**
   * AgentEditor constructor
   */
  public AgentEditor(AgentDisplayManager agentDisplayManager, AgentDisplay agentDisplay, Frame parentFrame) {
    super();
    this.agentDisplayManager = agentDisplayManager;
    this.agentDisplay = agentDisplay;
    this.parentFrame = parentFrame;

    // The bundle must exist before initialize, which reads it for the title, button labels and tab
    // list.
    this.agentEditorResourceBundle = new AgentEditorResourceBundle(agentDisplay.getAgent());
    storeAgentProperties(agentDisplay.getAgent());

    initialize();
  }

  /**
   * store agent properties in XML list in order to be able to go back to previous state after Cancel
   * @param agent Agent
   */
  private void storeAgentProperties(Agent agent) {
    if (agent == null) {
      return;
    }
    // Each call replaces the snapshot, but a null element keeps the previous one.
    Element outputRoot = OPALGenerator.propertyToXMLElement(agent);
    if (outputRoot != null) {
      originalProperties = outputRoot.getChildren();
      for (int i = 0; i < originalProperties.size(); i++) {
        if ("Broadcaster".equals(originalProperties.get(i).getName())) {
          // Stepping i back rechecks the element that shifted into slot i. For example, [A,
          // Broadcaster, Broadcaster, B] removes both Broadcaster entries and leaves [A, B].
          originalProperties.remove(i);
          i--;
        }
      }
    } 
  }

  /**
   * Restore agent properties from XML list to its initial state
   * @param agent Agent
   */
  private void restoreProperties(Agent agent) {
    // With no snapshot, Cancel changes nothing on the agent.
    if (agent == null || originalProperties == null || originalProperties.size() == 0) {
      return;
    }
    // The agent stays stopped while its properties are replaced and is started again at the end.
    agent.stop();
    List displayList = new LinkedList();
    displayList.add(agentDisplay);
    Set policies = TemplateManager.getInstance().handleTemplatizedAgentsDeletion(displayList, agentDisplayManager);
    // Indexing is switched off only while the stored properties are loaded back into the agent.
    SybaseSearchLiveMatcher.setIndexingEnabled(false);
    OPALConverter.propertiesFromXMLElement(agent, originalProperties);
    SybaseSearchLiveMatcher.setIndexingEnabled(true);
    try {
      TemplateManager.getInstance().updateAgentPolicy(agent);
      TemplateManager.getInstance().updatePolicies(policies);
    } catch (TemplateException e) {
      log.error(e.toString());
    }
    agentDisplay.reload();
    agent.start();

  }

  /**
   * Return the Apply() property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getApply() {
    // Each getter creates its component once and returns the same instance after that. A failure
    // is only logged through handleException, so the returned value can be null.
    if (applyButton == null) {
      try {
        applyButton = new JButton();
        applyButton.setName("Apply");
        applyButton.setText(agentEditorResourceBundle.getString("Apply"));
        applyButton.setActionCommand("Apply");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return applyButton;
  }

  /**
   * This method initializes buttonsPanel
   *
   * @return JPanel
   */
  private JPanel getButtonsPanel() {
    if (buttonsPanel == null) {
      try {
        buttonsPanel = new JPanel();
        buttonsPanel.setName("ButtonsPanel");
        buttonsPanel.setLayout(new FlowLayout());
        // The recursive getter call returns the panel already assigned above. The buttons are laid
        // out as OK, Apply, Cancel.
        getButtonsPanel().add(getOK(), getOK().getName());
        getButtonsPanel().add(getApply(), getApply().getName());
        getButtonsPanel().add(getCancel(), getCancel().getName());
      } catch (Throwable e) {
        handleException(e);
      }
    }
    return buttonsPanel;
  }

  /**
   * Return the Cancel() property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getCancel() {
    if (cancelButton == null) {
      try {
        cancelButton = new JButton();
        cancelButton.setName("Cancel");
        cancelButton.setText(agentEditorResourceBundle.getString("Cancel"));
        cancelButton.setActionCommand("Cancel");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return cancelButton;
  }

  /**
   * Return the JDialogContentPane() property value.
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJDialogContentPane() {
    if (jDialogContentPane == null) {
      try {
        jDialogContentPane = new javax.swing.JPanel();
        jDialogContentPane.setName("JDialogContentPane");
        jDialogContentPane.setLayout(new BorderLayout());
        // Tabs fill the center, and the buttons sit along the bottom.
        getJDialogContentPane().add(getTabbedPane(), java.awt.BorderLayout.CENTER);
        getJDialogContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jDialogContentPane;
  }

  /**
   * Return the OK() property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getOK() {
    if (OKButton == null) {
      try {
        OKButton = new JButton();
        OKButton.setName("OK");
        OKButton.setText(agentEditorResourceBundle.getString("OK"));
        OKButton.setActionCommand("OK");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return OKButton;
  }

  /**
   * Return the TabbedPane() property value.
   *
   * @return javax.swing.JTabbedPane
   */
  private JTabbedPane getTabbedPane() {
    if (tabbedPane == null) {
      try {
        tabbedPane = new javax.swing.JTabbedPane();
        tabbedPane.setName("TabbedPane");
        tabbedPane.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return tabbedPane;
  }

  /**
   * handleException
   */
  private void handleException(Throwable e) {
    // Errors are logged at info level only, so failures routed here show nothing to the user.
    log.info(e.toString());
  }

  /**
   * Initializes connections
   *
   * @exception java.lang.Exception The exception description.
   */
  private void initActionListeners() throws java.lang.Exception {
    // Called once from initialize. Calling it again would add the handler a second time and repeat
    // each action.
    getCancel().addActionListener(eventHandler);
    getOK().addActionListener(eventHandler);
    getApply().addActionListener(eventHandler);
  }

  /**
   * Initialize the Dialog.
   */
  private void initialize() {
    try {
      setName("AgentEditor");
      // Closing the window only hides it and does not restore the snapshot, unlike the Cancel
      // button.
      setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      setSize(WIDTH, HEIGHT);
      setTitle(agentDisplay.getAgent().getName() + " " + agentEditorResourceBundle.getString("AgentEditor.title"));
      // The content pane, and with it the tabbed pane, must exist before the tabs are added. The
      // frame is centered on parentFrame and shown last.
      setContentPane(getJDialogContentPane());
      initActionListeners();
      introspectToBuild();
      GUIUtil.setCenterLocation(this, parentFrame);
      GUIUtil.initFrameIcon(this, "/resources/icon_agent_developer.gif");
      setVisible(true);
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Build GUI according to properties file
   */
  private void introspectToBuild() {
    // Bundle tabs are added in their listed order and the default tab last. Indexes in editorTabs
    // match the tabbed pane because addTab appends to both together.
    String[] tabKeys = agentEditorResourceBundle.getTabs();
    for (int i = 0; i < tabKeys.length; i++) {
      addTab(tabKeys[i]);
    }
    addDefaultTab();
    selectTab(agentEditorResourceBundle.getSelectedTabClassName());
  }

  /**
   * Add tab
   * @param key String
   */
  private void addTab(String key){
    String className = agentEditorResourceBundle.getTabClassName(key);
    String title = agentEditorResourceBundle.getTabTitle(key);
    Agent a = agentDisplay.getAgent();

    try {
      // The named class needs a public no-argument constructor and must be a JPanel implementing
      // AgentEditorTab. Any failure is logged, and the tab is skipped.
      JPanel aComponent =
        (JPanel) Class.forName(className).getConstructor(null).newInstance(null);
      if (((AgentEditorTab) aComponent).initialize(a, agentDisplayManager, agentEditorResourceBundle,key)) {
        JScrollPane scrollPane = new JScrollPane();
        // reload relies on every tab in the tabbed pane being a JScrollPane.
        scrollPane.getViewport().add(aComponent);
        editorTabs.addElement(aComponent);
        getTabbedPane().addTab(title, scrollPane);
      }
    }
    catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Select tab refered by its className
   * @param className String
   */
  public void selectTab(String className) {
    // The first tab whose class name matches exactly is selected. With no match, the selection is
    // unchanged.
    for (int i = 0; i < editorTabs.size(); i++) {
      AgentEditorTab aTab = (AgentEditorTab) editorTabs.elementAt(i);
      if (aTab.getClass().getName().equals(className)) {
        getTabbedPane().setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Return Tab referenced by its className
   * @param className reference
   * @return AgentEditorTab
   */
  public AgentEditorTab getTab(String className) {
    // Returns the first tab whose class name matches exactly, or null.
    AgentEditorTab result = null;
    for (int i = 0; i < editorTabs.size(); i++) {
      AgentEditorTab aTab = (AgentEditorTab) editorTabs.elementAt(i);
      if (aTab.getClass().getName().equals(className)) {
        result = aTab;
        break;
      }
    }
    return result;
  }

  public AgentDisplay getAgentDisplay() {
    return agentDisplay;
  }

  public void setAgentDisplay(AgentDisplay agentDisplay) {
    this.agentDisplay = agentDisplay;
  }

  public AgentDisplayManager getAgentDisplayManager() {
    return agentDisplayManager;
  }

  /**
   * Cancel
   */
  public void cancel() {
    // Only hides the frame. The event handler then restores the snapshot.
    this.setVisible(false);
  }

  /**
   * Apply
   */
  public boolean apply() {
    try {
      // Every exit path after this stop starts the agent again.
      agentDisplay.getAgent().stop(); 
      // Tabs may rename the agent, and the rename wizard needs the old address.
      AgentAddress addr = agentDisplay.getAgent().getAddress();// save address before the tabs change it
      // The template tab is saved before all others, and the loop skips it by identity.
      AgentEditorTab templateTab = getTab(TemplateTab.class.getName());
      if (templateTab != null) {
        if (!templateTab.save()) {
          agentDisplay.getAgent().start();
          return false;
        }
      }
      for (int i = 0; i < editorTabs.size(); i++) {
        AgentEditorTab aTab = (AgentEditorTab) editorTabs.elementAt(i);
        if (aTab == templateTab) {
          continue;
        }
        if (!aTab.save()) {
          // The failing tab is selected so the user sees it. Changes saved by earlier tabs stay on
          // the agent.
          getTabbedPane().setSelectedIndex(i);
          agentDisplay.getAgent().start();
          return false;
        }
      }
      agentDisplay.reload();
      agentDisplayManager.makeDirtyAndNotify();
      agentDisplay.getAgent().start();
      // The new snapshot makes a later Cancel return to this applied state.
      storeAgentProperties(agentDisplay.getAgent());
      setTitle(agentDisplay.getAgent().getName() + " " + agentEditorResourceBundle.getString("AgentEditor.title"));
      for (int i = 0; i < editorTabs.size(); i++) {
        ((AgentEditorTab)editorTabs.elementAt(i)).reload();
      }
      // change network inputs/outputs and templates if the agent was renamed
      if (new AgentRenameWizard(this).runChangePropertiesWizard(agentDisplay.getAgent(), addr)) {
          reload();
      }
      agentDisplay.updateFont();// to reflect changed input/output
      repaint();
      return true;
    } catch (Throwable t) {
      // Any error is logged, the agent is restarted and the editor stays open.
      handleException(t);
      agentDisplay.getAgent().start();
      return false;
    }
  }

  /**
   * Apply and close
   */
  public void save() {
    // The frame closes only after a successful apply. The display font is updated either way.
    if (apply()) {
      setVisible(false);  
    }
    agentDisplay.updateFont();
  }

  /**
   * Reload all tabs
   */
  public void reload() {
    try {
      // Takes a new snapshot, refreshes the title and every tab, then scrolls each tab back to its
      // top-left corner.
      storeAgentProperties(agentDisplay.getAgent());
      setTitle(agentDisplay.getAgent().getName() + " " + agentEditorResourceBundle.getString("AgentEditor.title"));
      for (int i = 0; i < editorTabs.size(); i++) {
        ((AgentEditorTab)editorTabs.elementAt(i)).reload();
      }
      for (int i = 0; i < getTabbedPane().getComponentCount(); i++) {
        JScrollPane item = ((JScrollPane)getTabbedPane().getComponent(i));
        item.getVerticalScrollBar().setValue(0);
        item.getHorizontalScrollBar().setValue(0);
      }
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Add default tab
   */
  private void addDefaultTab() {
    addTab(DEFAULT_TAB_KEY);
  }

  /**
   * Leaves agentDisplay and the bundle null and skips initialize. Only main calls it.
   */
  private AgentEditor() {
  }

  public static void main(java.lang.String[] args) {
    try {
      AgentEditor aAgentEditor = new AgentEditor();
      aAgentEditor.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent e) {
          // Closing this frame ends the JVM.
          System.exit(0);
        }
      });
      aAgentEditor.setVisible(true);
      java.awt.Insets insets = aAgentEditor.getInsets();
      // Enlarges the frame by its window border insets.
      aAgentEditor.setSize(aAgentEditor.getWidth() + insets.left +
                           insets.right,
                           aAgentEditor.getHeight() + insets.top +
                           insets.bottom);
      aAgentEditor.setVisible(true);
    } catch (Throwable exception) {
      System.err.println("Exception occurred in main() of JFrame");
      exception.printStackTrace(System.out);
    }
  }

  /**
   * AgentEditor EventHandler
   */
  class EventHandler implements java.awt.event.ActionListener {

    public void actionPerformed(java.awt.event.ActionEvent e) {
      if (e.getSource() == AgentEditor.this.getCancel()) {
        // The frame is hidden before the agent is restored from the snapshot.
        AgentEditor.this.cancel();
        restoreProperties(agentDisplay.getAgent());
      } else if (e.getSource() == AgentEditor.this.getApply()) {
        apply();
      } else if (e.getSource() == AgentEditor.this.getOK()) {
        save();
      }
    }
  }
}
