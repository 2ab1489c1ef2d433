package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplateProperty;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Title: AgentRenameWizard</p>
 *
 * <p>Description: Shows a popup dialog with a change agent name text field,
 * finds the inconsistent properties that are linked to the agent's name,
 * and lets the user fix them or opens a synonym table edit popup if needed.
 * </p>
 */

public class AgentRenameWizard
{
    /**
    * The logging class
    */
    static LogManager log = new LogManager(AgentEditor.class);

    /**
    * The parent frame (used for nicer dialogs)
    */
    Frame parent;

    /**
     * Constructor for the Agent Rename Wizard.
     * @param parent Frame - the dialog's owner
     */
    public AgentRenameWizard(Frame parent)
    {
        this.parent = parent;
    }


    /**
     * Shows a dialog asking for a new agent name, preset with the
     * current agent name, with a rename button labeled "Rename >" if
     * there are inconsistent properties.
     * @param displayManager AgentDisplayManager - the windows manager for
     * the agent.
     * @param agent Agent - the agent to rename.
     * @return boolean - indicates if the agent was renamed.
     */
    public boolean runRenameWizard(AgentDisplayManager displayManager,
                                   Agent agent) {
      return runRenameWizard(displayManager, agent, null);
    }

    /**
     * Shows a dialog asking for a new agent name, preset with the
     * current agent name, with a rename button labeled "Rename >" if
     * there are inconsistent properties.
     * @param displayManager AgentDisplayManager - the windows manager for
     * the agent.
     * @param agent Agent - the agent to rename.
     * @param location Point - if not null, will be used to set the dialog's
     * location.
     * @return boolean - indicates if the agent was renamed.
     */
    public boolean runRenameWizard(AgentDisplayManager displayManager,
                                   Agent agent, Point location)
    {
        // Never set to false; every path that does not rename returns false early instead.
        boolean renameResult = true;

        /* this empty new address will be used to create the new agent address */
        AgentAddress newAddress;

        AgentAddress agentAddress = agent.getAddress();
        String currentAgentName = agentAddress.getName();


        String newName;

        boolean isValidAgentName = true;

        String[] buttonLabels ={"Rename", "Cancel"};

        // Collected against the old address, before the agent is renamed below.
        RenamedAgentInconsistentProperties inconsistentProperties = new
                RenamedAgentInconsistentProperties(agent, agentAddress);

        // The ">" tells the user another dialog follows the rename.
        if (inconsistentProperties.agentProps.size() > 0 ||
            inconsistentProperties.templateProps.size() > 0)
            buttonLabels[0] = "Rename >";

        JOptionPane pane = new JOptionPane("Please enter the agent's new name:",
                                           JOptionPane.QUESTION_MESSAGE,
                                           JOptionPane.OK_CANCEL_OPTION, null,
                                           buttonLabels, buttonLabels[0]);

        pane.setWantsInput(true);
        pane.setInitialSelectionValue(currentAgentName);

        // Ask again until the name is valid or the user cancels.
        do {
            JDialog renameDialog = pane.createDialog(parent, "Rename Agent");
            if (location != null) renameDialog.setLocation(location);

            renameDialog.setVisible(true);
            renameDialog.dispose();
            newName = buttonLabels[0].equals(pane.getValue())
                      ? (String) pane.getInputValue() : null;
            if (newName != null) {
                isValidAgentName = ParserParameters.isValidAgentName(newName);
                if (isValidAgentName == false) {
                    /* Invalid agent name */
                    JOptionPane.showMessageDialog(parent, "Invalid agent name!",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            /* The user clicked cancel */
            if (newName == null) {
                break;
            }
        } while (!isValidAgentName);

        // Keeping the same name counts as no rename.
        if ((newName == null) || (newName.equals(currentAgentName)))
            return false;

        // The new address is a clone, so agentAddress keeps the old name for fixing properties and
        // for the synonym search.
        newAddress = (AgentAddress) agentAddress.clone();
        newAddress.setName(newName);

        // Template bookkeeping runs while the agent still has its old address; the returned set is
        // refreshed with the renamed agent below.
        LinkedList tobeDeletedAgent = new LinkedList();
        tobeDeletedAgent.add(displayManager.getAgentDisplay(agent));
        Set templateAgentSet = TemplateManager.getInstance()
                  .handleTemplatizedAgentsDeletion(tobeDeletedAgent,
                                                   displayManager);

        /* sets the new name on the agent */
        agent.setAddress(newAddress);

        // Gets the old address, so it can find values still set to the old name.
        runChangePropertiesWizard(agent, agentAddress, inconsistentProperties,
                      location);

        // The template is reassigned under the new name, and the agent is added so updatePolicies
        // covers it too.
        if (agent instanceof TemplatizedAgent) {
            TemplateManager.getInstance().assignTemplateToAgent(((TemplatizedAgent)agent).getTemplateFileName(), (TemplatizedAgent)agent);
            templateAgentSet.add(agent);
        }

        TemplateManager.getInstance().updatePolicies(templateAgentSet);

        return renameResult;
    }

    /**
    * Displays a wizard with a list of inconsistent properties that
    * the user may choose to fix. If there are synonym
    * inconsistencies, the synonyms edit dialog will be displayed after
    * the list.
    * The changes won't happen until the user presses the change button.
    * @param agent Agent - the agent we search for inconsistencies
    * @param originalAddress AgentAddress - the agent's original address
    * @return boolean - whether the synonyms edit dialog was shown
    */

    public boolean runChangePropertiesWizard(final Agent agent,
                                             AgentAddress originalAddress)
{
        // Returns false without a dialog if the address is unchanged.
        if (originalAddress.equals(agent.getAddress()))
            return false;

        return runChangePropertiesWizard(agent, originalAddress,
                             new RenamedAgentInconsistentProperties(agent,
                originalAddress),
                          null);
    }

    public boolean runChangePropertiesWizard(final Agent agent,
                                             AgentAddress originalAddress,
                                             RenamedAgentInconsistentProperties
                                             inconsistentProperties,
                                             Point location)
    {
        boolean propertiesChecked = false;

        // With nothing inconsistent, no dialog is shown and false is returned.
        if (inconsistentProperties.agentProps.size() == 0 &&
            inconsistentProperties.templateProps.size() == 0)
            return false;

        // Modal: setVisible(true) further down blocks until a button hides the dialog.
        final JDialog changeDialog = new JDialog(parent,
                                "Inconsistent Properties", true);
        changeDialog.getContentPane().setLayout(new GridBagLayout());

        JLabel topLabel = new JLabel(
                                        "The following properties are set to the old agent name. ");
        JLabel bottomLabel = new JLabel(
                "Please choose if you want to use the new agent name for these properties. ");

        JPanel buttonsPanel = new JPanel(new FlowLayout());

        final JButton changeButton = new JButton("Change");
        final JButton cancelButton;
        if (inconsistentProperties.synonymTableIsInconsistent) {
            changeButton.setText("Change >");
        }

        int y = 0;
        changeDialog.getContentPane().add(topLabel, new GridBagConstraints(0,
                y++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        changeDialog.getContentPane().add(bottomLabel, new GridBagConstraints(0,
                y++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));

        // Check box order is agent properties, then template properties, then the synonym box
        // last. The read-back loops after the dialog rely on this order.
        int numChoices = inconsistentProperties.agentProps.size() +
          inconsistentProperties.templateProps.size();
        if (inconsistentProperties.synonymTableIsInconsistent)
          numChoices++;

        final JCheckBox[] checkBoxes = new JCheckBox[numChoices];

        int index = 0;
        for (int i = 0; i < inconsistentProperties.agentProps.size(); i++)
        {
            checkBoxes[index] = new JCheckBox(inconsistentProperties
                                              .agentProps.get(i).
                                              toString(), true);
            changeDialog.getContentPane().add(checkBoxes[index],
                                              new GridBagConstraints(0, y++, 1,
                    1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            index++;
        }

        for (int i = 0; i < inconsistentProperties.templateProps.size();
             i++) {
            checkBoxes[index] = new JCheckBox(((TemplateProperty)
                                               inconsistentProperties.
                                               templateProps.get(i)).
                                              getName(), true);
            changeDialog.getContentPane().add(checkBoxes[index],
                                              new GridBagConstraints(0, y++, 1,
                    1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            index++;
        }

        if (inconsistentProperties.synonymTableIsInconsistent) {
            checkBoxes[index] = new JCheckBox(
                    "Synonym table (requires manual change)", true);
            changeDialog.getContentPane().add(checkBoxes[index],
                                              new GridBagConstraints(0, y++, 1,
                    1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));

            checkBoxes[index].addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // The synonym box is always the last element of the array.
                    if (checkBoxes[checkBoxes.length - 1].isSelected()) {
                        changeButton.setText("Change >");
                    } else {
                        changeButton.setText("Change");
                    }
                }
            });
        }

        final boolean[] changeChosen = {false};
        changeButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
            changeChosen[0] = true;
            changeDialog.setVisible(false);
               }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeDialog.setVisible(false);
            }
        });

        buttonsPanel.add(changeButton);
        buttonsPanel.add(cancelButton);

        changeDialog.getContentPane().add(buttonsPanel,
                                          new GridBagConstraints(0, y++, 1, 1, 0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        if (location == null) {
            GUIUtil.setCenterLocation(changeDialog, changeDialog.getParent());
        } else {
            changeDialog.setLocation(location);
        }

        changeDialog.pack();
        changeDialog.setVisible(true);
        changeDialog.dispose();

        /* index2 follows the check boxes, i follows the shrinking lists */
        int index2 = 0;
        // On unticked boxes the lists are pruned whether Change or Cancel was pressed; only Change
        // applies them. i-- keeps the shifted-down next item from being skipped. E.g. for items
        // [a,b,c] with boxes [on,off,on], b is removed at i=1, then c is checked at i=1 against
        // box 2.
        for (int i = 0; i < inconsistentProperties.agentProps.size(); i++) {
            if (checkBoxes[index2].isSelected() == false) {
                inconsistentProperties.agentProps.remove(i--);
            }
            index2++;
        }

        for (int i = 0; i < inconsistentProperties.templateProps.size();
             i++) {
            if (checkBoxes[index2].isSelected() == false) {
                inconsistentProperties.templateProps.remove(i--);
            }
            index2++;
        }

        if (inconsistentProperties.synonymTableIsInconsistent) {
            if (checkBoxes[checkBoxes.length - 1].isSelected() == false) {
                inconsistentProperties.synonymTableIsInconsistent = false;
            }
        }

        /**
         * If the "change" button is pressed (and not "cancel") change
         * selected properties.
         */
        if (changeChosen[0]) {
            inconsistentProperties.fixInconsistentProperties();

            // The synonym editor opens only after Change, and only if its box stayed ticked.
            if (inconsistentProperties.synonymTableIsInconsistent) {
                runChangeSynonymFileWizard(agent, originalAddress,
                                             changeDialog.getLocation());
                propertiesChecked = true;
            }
        }
        return propertiesChecked;
    }

    /**
    * Shows the synonyms edit dialog with the agent's old name
    * selected in the text, so it's more easy to spot by the user.
    * @param agent Agent - the agent whose synonyms are to be changed.
    * @param originalAddress AgentAddress - the agent's original address
    */
    public void runChangeSynonymFileWizard(Agent agent,
                                           AgentAddress originalAddress)
   {
     runChangeSynonymFileWizard(agent, originalAddress, null);
   }

  public void runChangeSynonymFileWizard(Agent agent,
                                         AgentAddress originalAddress,
                                         Point location)
 {
     JDialog synonymDialog = null;

        AASAPAgent aasapAgent = null;

        if (agent instanceof AASAPAgent)
          aasapAgent = (AASAPAgent) agent;

        SynonymEditorPanel synonymPanel = new SynonymEditorPanel(aasapAgent);

        synonymPanel.initialize( (FileBasedSynonymTable)
                                aasapAgent.getSynonymTable(),
                                aasapAgent);

        synonymDialog = new JDialog(parent, "Synonym table editor", true);

        synonymDialog.getContentPane().setLayout(new BorderLayout());

        JScrollPane scrPane = new JScrollPane(synonymPanel);

        synonymDialog.getContentPane().add(scrPane, BorderLayout.CENTER);

        final JButton closeSynonymsBtn = new JButton();
        closeSynonymsBtn.setText("Finish");

        JPanel pnl = new JPanel();
        pnl.setLayout(new FlowLayout());
        pnl.add(closeSynonymsBtn);
        synonymDialog.getContentPane().add(pnl, BorderLayout.SOUTH);

        synonymDialog.setSize(800, 400);
        // Focus is requested once the window opens, so the selection made below is visible.
        synonymDialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                synonymPanel.getSynonymFileTextArea().requestFocus();
            }
        });
        synonymDialog.setResizable(true);

        if (location == null) {
            GUIUtil.setCenterLocation(synonymDialog, synonymDialog.getParent());
        } else {
            synonymDialog.setLocation(location);
        }

        // the listener saves the synonym table and closes the dialog
        FinishSynonymFileEditListenter itemListener =
                new FinishSynonymFileEditListenter(
                synonymDialog, synonymPanel);

        closeSynonymsBtn.addActionListener(itemListener);

        // select the old name somewhere in the file, so user can notice it
        JTextArea synonymTextArea = synonymPanel.getSynonymFileTextArea();
        // Both texts are lowercased to find the old name regardless of case; only the first match
        // is selected.
        String textLower = synonymTextArea.getText().toLowerCase();

        String oldName = (originalAddress.getName()).toLowerCase();

        int oldNamePos = textLower.indexOf(oldName);
        if (oldNamePos != -1) {
            int oldNamePosEnd = oldNamePos + oldName.length();

            // Setting then moving the caret selects the range from oldNamePos to oldNamePosEnd.
            synonymTextArea.setCaretPosition(oldNamePos);
            synonymTextArea.moveCaretPosition(oldNamePosEnd);
        }
        // Modal: this blocks until Finish disposes the dialog.
        synonymDialog.setVisible(true);
    }

    /**
     * Nested class that saves the synonym table and closes the dialog.
     */
    class FinishSynonymFileEditListenter implements ActionListener
    {
        SynonymEditorPanel synonymPanel;

        JDialog synonymDialog;

        public FinishSynonymFileEditListenter(JDialog dialog,
                                              SynonymEditorPanel panel)
        {
            synonymDialog = dialog;
            synonymPanel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog is disposed whether or not the save succeeded.
            if (synonymPanel.saveSynonymTable() == false) {
            }
            synonymDialog.dispose();
        }
    }
}
