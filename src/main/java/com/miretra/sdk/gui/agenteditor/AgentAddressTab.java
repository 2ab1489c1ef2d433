/*
 * A Swing form for viewing and editing one agent's name, icon and functionality text, with the
 * agent's class and domain names shown read-only. initialize stores the agent, manager and bundle,
 * lays out one label/field row per property and calls reload, which copies the agent's values into
 * the fields. save writes the fields back to the agent. A rename is rejected when the new address
 * is already in the network or the name fails validation, and the template handling runs around
 * the address change. Exceptions in these three methods are shown in a MessageDialog instead of
 * being thrown.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.templates.TemplatizedAgentDescription;
import com.miretra.utils.gui.MessageDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AgentAddressTab extends JPanel implements AgentEditorTab {
  private Agent agent = null;
  private AgentDisplayManager manager;
  private AgentEditorResourceBundle resourceBundle = null;

  /**
   * name, functionality and icon exist from construction, but className, domainName and
   * useDefaultIcon are created only in initialize. useDefaultIcon stays null unless the
   * description is a TemplatizedAgentDescription, and reload and save touch it only under that
   * same check.
   */
  private JTextField name =new JTextField(20);
  private JTextField className;
  private JTextField domainName;
  private JTextArea functionality =new JTextArea(10,25);
  private JTextField icon =new JTextField(20);
  private JCheckBox useDefaultIcon;

  /**
   * AgentAddressTab constructor.
   */
  public AgentAddressTab() {
    super();
  }

  /**
   * AgentAddressTab constructor.
   * @param layout java.awt.LayoutManager
   */
  public AgentAddressTab(LayoutManager layout) {
    super(layout);
  }

  /**
   * AgentAddressTab constructor.
   * @param layout java.awt.LayoutManager
   * @param isDoubleBuffered boolean
   */
  public AgentAddressTab(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  /**
   * AgentAddressTab constructor.
   * @param isDoubleBuffered boolean
   */
  public AgentAddressTab(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  /**
   * Initialize
   * @param a Agent
   * @param manager AgentDisplayManager
   * @param resourceBundle AgentEditorResourceBundle
   */
  public void initialize(Agent a, AgentDisplayManager manager, AgentEditorResourceBundle resourceBundle) {
    // Passes an empty tab key and discards the boolean success result.
    initialize(a, manager, resourceBundle, "");
  }

  /**
   * Initialize AgentAddressTab
   * @param a Agent
   * @param manager AgentDisplayManager
   * @param resourceBundle AgentEditorResourceBundle
   * @param key String tab key
   */
  public boolean initialize(Agent a, AgentDisplayManager manager, AgentEditorResourceBundle resourceBundle, String key) {
    try {
      this.agent = a;
      this.manager = manager;
      this.resourceBundle = resourceBundle;
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      // Each cell is left-aligned and padded by 4 pixels above and below and 3 pixels at the
      // sides.
      gbc.anchor = gbc.WEST;
      gbc.insets = new Insets(4, 3, 4, 3);
      this.setLayout(gbl);
      // name
      gbc.gridx = 0;
      gbc.gridy = 0;
      this.add(new JLabel(resourceBundle.get("agentAddress.name")), gbc);
      gbc.gridx++;
      this.add(name, gbc);
      // className
      gbc.gridx--;
      gbc.gridy++;
      this.add(new JLabel(resourceBundle.get("agentAddress.className")), gbc);
      gbc.gridx++;
      className = new JTextField(a.getAddress().getClassName());
      className.setEditable(false);
      // The class name is both read-only and disabled, while domainName below is only read-only,
      // so it stays enabled.
      className.setEnabled(false);
      this.add(className, gbc);
      // domainName
      gbc.gridx--;
      gbc.gridy++;
      this.add(new JLabel(resourceBundle.get("agentAddress.domainName")), gbc);
      gbc.gridx++;
      domainName = new JTextField(a.getAddress().getDomainName());
      domainName.setEditable(false);
      this.add(domainName, gbc);
      // icon
      gbc.gridx--;
      gbc.gridy++;
      this.add(new JLabel(resourceBundle.get("agentAddress.icon")), gbc);
      gbc.gridx++;
      this.add(icon, gbc);

      if (a.getDescription() instanceof TemplatizedAgentDescription) {
        TemplatizedAgentDescription description = (TemplatizedAgentDescription) a.getDescription();
        // use default icon
        gbc.gridx++;
        useDefaultIcon = new JCheckBox(resourceBundle.get("agentAddress.useDefaultIcon"));
        this.add(useDefaultIcon, gbc);
        useDefaultIcon.setSelected(description.getUseDefaultIcon());
        gbc.gridx--;
      }

      // functionality
      gbc.gridx--;
      gbc.gridy++;
      this.add(new JLabel(resourceBundle.get("agentAddress.functionality")), gbc);
      gbc.gridx++;
      JScrollPane scrollPaneHelpText = new JScrollPane(functionality);
      this.add(scrollPaneHelpText, gbc);
      // Fills every field from the agent, which also rewrites the class and domain text set above.
      reload();
      return true;
    } catch (Exception e) {
      new MessageDialog(resourceBundle.get("agentAddress.title"), e.getMessage());
    }
    return false;
  }

  /**
   * Conform the GUI linked to the Agent
   */
  public void reload() {
    try {
      name.setText(agent.getAddress().getName());
      className.setText(agent.getAddress().getClassName());
      domainName.setText(agent.getAddress().getDomainName());
      functionality.setText(agent.getDescription().getFunctionality());
      icon.setText(agent.getDescription().getIcon());
      if (agent.getDescription() instanceof TemplatizedAgentDescription) {
        TemplatizedAgentDescription description = (TemplatizedAgentDescription) agent.getDescription();
        useDefaultIcon.setSelected(description.getUseDefaultIcon());
      }
    } catch (Exception e) {
      new MessageDialog(resourceBundle.get("agentAddress.title"), e.getMessage());
    }
  }

  /**
   * Store the GUI values into the Agent
   * @return boolean
   */
  public boolean save() {
    try {
      // name
      String newName = name.getText().trim();
      // A rename happens only when the trimmed text differs from the current name. The class and
      // domain come from read-only fields, so only the name part of the address changes.
      if (!agent.getAddress().getName().equals(newName)) {
        AgentAddress newAddress = new AgentAddress(newName, className.getText(), domainName.getText());
        // The duplicate check runs before the name validity check, and either failure returns
        // before any property below is written.
        if (manager.getNetwork().getAgent(newAddress) != null) {
          new MessageDialog(resourceBundle.get("agentAddress.title"), resourceBundle.get("agentAddress.duplicate"));
          return false;
        }
        if (!ParserParameters.isValidAgentName(newAddress.getName())) {
          new MessageDialog(resourceBundle.get("agentAddress.title"), resourceBundle.get("agentAddress.invalid"));
          return false;
        }
        // Template deletion handling runs while the agent still has its old address. The policies
        // it returns are updated only after the new address is set and, for a templatized agent,
        // its template is assigned again.
        LinkedList displayList = new LinkedList();
        displayList.add(manager.getAgentDisplay(agent));
        Set policies = TemplateManager.getInstance().handleTemplatizedAgentsDeletion(displayList, manager);
        // Puts the trimmed name back into the field.
        name.setText(newName);
        agent.setAddress(newAddress);
        if (agent instanceof TemplatizedAgent) {
          TemplateManager.getInstance().assignTemplateToAgent(((TemplatizedAgent) agent).getTemplateFileName(), (TemplatizedAgent) agent);
        }
        TemplateManager.getInstance().updatePolicies(policies);
      }
      // functionality
      agent.getDescription().setFunctionality(functionality.getText());
      if (agent.getDescription() instanceof TemplatizedAgentDescription) {
        TemplatizedAgentDescription description = (TemplatizedAgentDescription) agent.getDescription();
        description.setUseDefaultIcon(useDefaultIcon.isSelected());
      }
      // icon
      agent.getDescription().setIcon(icon.getText());
      return true;
    } catch (Exception e) {
      new MessageDialog(resourceBundle.get("agentAddress.title"), e.getMessage());
    }
    return false;
  }
}
