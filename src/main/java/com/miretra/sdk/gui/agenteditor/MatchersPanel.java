/*
 * Edits the matcher list of a LiveInterpretationAgent as one property inside an introspector
 * panel. When the base class asks initializeProperty for the "Matchers" property, the panel lays
 * out a list with New, Edit and Delete buttons and copies the agent's matchers into a list model.
 * From then on, adds, edits and deletes act only on that model and on a map from each matcher to
 * its EditMatcherDialog. saveProperty later writes the model back to the agent. Widgets are built
 * lazily by getters that cache into fields, and the list renderer prefers names held by cached
 * dialogs.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;


public class MatchersPanel extends com.miretra.utils.gui.ObjectIntrospectorPanel
{
    private static final String EMPTY_STRING = "";

    private static final LogManager log = new LogManager(MatchersPanel.class);
    /**
     * Built on the first New click and reused for every later one, so any state the dialog keeps
     * carries over between creations.
     */
    private CreateMatcherDialog createMatcherDialog = null;
    private AgentEditor agentEditor = null;
    private AgentDisplayManager manager;

    private LiveInterpretationAgent agent = null;
    /**
     * Set by every add, edit or delete and cleared only when initializeProperty reloads the list;
     * saveProperty leaves it unchanged.
     */
    private boolean needsToBeSaved = false;

    private AgentEditorResourceBundle agentResourceBundle;
    private ResourceBundle resourceBundle;

    private JPanel machersPanel = null;
    private JScrollPane currentMatchersPane = null;
    private JList currentMatchers = null;
    private JButton newButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JPanel buttonsPanel = null;

    /**
     * Working copy of the agent's matchers; the agent itself changes only when saveProperty copies
     * this model back.
     */
    private DefaultListModel listModel = null;
    /**
     * Maps each matcher to its EditMatcherDialog so the same dialog is reused across edits and the
     * renderer can show its name; lookups rely on the matcher's equals and hashCode.
     */
    private HashMap matcherPanelMap = null;

    private EventHandler eventHandler = new EventHandler();
    private MatcherRender matcherRender = new MatcherRender();

    public MatchersPanel(AgentEditorResourceBundle agentResourceBundle, 
                         LiveInterpretationAgent agent,
                         AgentDisplayManager manager)
    {
        // Nothing is laid out here; that waits for initializeProperty, though initConnections
        // already creates the three buttons through their getters.
        super(manager);

        this.resourceBundle = ResourceBundle
                .getBundle("com.miretra.resources.LiveInterpretationAgentEditor");

        this.listModel = new DefaultListModel();
        this.matcherPanelMap = new HashMap();
        this.agentResourceBundle = agentResourceBundle;
        this.agent = agent;
        this.manager = manager;

        initConnections();
    }

    private void initConnections()
    {
        // All three buttons share one handler, which tells them apart by source object rather than
        // by action command.
        getNew().addActionListener(eventHandler);
        getEdit().addActionListener(eventHandler);
        getDelete().addActionListener(eventHandler);
    }
    
    /**
     * Looked up on first use and cached, so the parent frame found at that moment is kept even if
     * the panel later sits in another window.
     */
    private AgentEditor getAgentEditor() {
        if (agentEditor==null) {
            AgentDisplay agentDisplay = manager.getAgentDisplay(this.agent);
            Frame parentFrame = GUIUtil.getParentFrame(this);
            this.agentEditor = manager.getAgentEditor(agentDisplay, parentFrame);
        }
        
        return agentEditor;
    }
    

    private JPanel getButtonsPanel()
    {
        if (buttonsPanel == null)
        {
            try
            {
                buttonsPanel = new JPanel();
                buttonsPanel.setName("ButtonsPanel");
                buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
                // getButtonsPanel() returns the field assigned just above, so these calls end at
                // once instead of building a second panel.
                getButtonsPanel().add(getNew(), getNew().getName());
                getButtonsPanel().add(getEdit(), getEdit().getName());
                getButtonsPanel().add(getDelete(), getDelete().getName());
            } catch (java.lang.Throwable e)
            {
                // Failures are only logged, and the panel is returned in whatever state it
                // reached.
                handleException(e);
            }
        }

        return buttonsPanel;
    }

    private JPanel getMatchersPanel()
    {
        if (machersPanel == null)
        {
            try
            {
                machersPanel = new JPanel();
                machersPanel.setName("MatchersPanel");
                machersPanel.setLayout(new BorderLayout());
                machersPanel.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
                machersPanel.add(getCurrentMachersPane(), "Center");
            } catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }

        return machersPanel;
    }

    private JScrollPane getCurrentMachersPane()
    {
        if (currentMatchersPane == null)
        {
            currentMatchersPane = new JScrollPane();
            currentMatchersPane.setName("CurrentMatchersPane");
            currentMatchersPane.getViewport().add(getCurrentMatchers());
            // Preferred size of 300 by 230 pixels, with the list asking for 15 visible rows.
            currentMatchersPane.setPreferredSize(new Dimension(300, 230));
        }

        return currentMatchersPane;
    }

    private JList getCurrentMatchers()
    {
        if (currentMatchers == null)
        {
            currentMatchers = new JList();
            currentMatchers.setVisibleRowCount(15);
            currentMatchers.setBorder(new SoftBevelBorder(
                    SoftBevelBorder.LOWERED));
            // The list has no model of its own until initializeProperty installs listModel.
            currentMatchers.setCellRenderer(matcherRender);
            currentMatchers.addMouseListener(new MyMouseAdapter());
        }
        return currentMatchers;
    }

    private JButton getNew()
    {
        if (newButton == null)
        {
            try
            {
                newButton = new javax.swing.JButton();
                // One bundle text serves as name, label and action command; if the key is missing,
                // the exception is logged and the button is returned without text.
                newButton.setName(resourceBundle.getString("matchers.new"));
                newButton.setText(resourceBundle.getString("matchers.new"));
                newButton.setActionCommand(resourceBundle
                        .getString("matchers.new"));
            } catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        return newButton;
    }

    private JButton getEdit()
    {
        if (editButton == null)
        {
            try
            {
                editButton = new javax.swing.JButton();
                editButton.setName(resourceBundle.getString("matchers.edit"));
                editButton.setText(resourceBundle.getString("matchers.edit"));
                editButton.setActionCommand(resourceBundle
                        .getString("matchers.edit"));
            } catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }

        return editButton;
    }

    private JButton getDelete()
    {
        if (deleteButton == null)
        {
            try
            {
                deleteButton = new javax.swing.JButton();
                deleteButton.setName(resourceBundle.getString("matchers.delete"));
                deleteButton.setText(resourceBundle.getString("matchers.delete"));
                deleteButton.setActionCommand(resourceBundle
                        .getString("matchers.delete"));
            } catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }

        return deleteButton;
    }

    private void handleException(java.lang.Throwable exception)
    {
        // Logged at info level only; callers go on with whatever the failing getter managed to
        // build.
        log.info(exception.toString());
    }

    class EventHandler implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            // Compared by identity with the cached buttons, so this works only because the getters
            // return the same instances that initConnections wired up.
            if (event.getSource() == getEdit())
                editMatcher();
            else if (event.getSource() == getNew())
                newMatcher();
            else if (event.getSource() == getDelete())
                deleteMatcher();
        }
    }

    private class MyMouseAdapter extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // Edit and Delete follow the selection as it stands after each mouse click.
            if (getCurrentMatchers().isSelectionEmpty())
            {
                getEdit().setEnabled(false);
                getDelete().setEnabled(false);
            } else
            {
                getEdit().setEnabled(true);
                getDelete().setEnabled(true);
                if (e.getClickCount() == 2)
                {
                    // locationToIndex gives the cell nearest the pointer, so a double click below
                    // the last row edits the last matcher.
                    int index = getCurrentMatchers().locationToIndex(
                            e.getPoint());
                    LiveInterpretationMatcher matcher = (LiveInterpretationMatcher) getCurrentMatchers()
                            .getModel().getElementAt(index);
                    handleEdit(matcher);
                }
            }
        }
    }

    public void newMatcher()
    {
        if (createMatcherDialog == null)
            createMatcherDialog = new CreateMatcherDialog(getAgentEditor());
        // The outcome is read as soon as initialize returns; a failed or cancelled creation leaves
        // the list untouched.
        createMatcherDialog.initialize();

        if (createMatcherDialog.isSuccessful())
        {
            Object matcher = createMatcherDialog.getMatcher();
            // A null result or anything other than a LiveInterpretationMatcher is ignored silently
            // and leaves needsToBeSaved unchanged.
            if (matcher != null)
                if (matcher instanceof LiveInterpretationMatcher)
                {
                    EditMatcherDialog editMatcherDialog = new EditMatcherDialog(
                            (LiveInterpretationMatcher) matcher,
                            getAgentEditor());
                    // The matcher is listed and its dialog cached at once, but the agent receives
                    // it only through saveProperty.
                    listModel.addElement(matcher);
                    matcherPanelMap.put(matcher, editMatcherDialog);
                    needsToBeSaved = true;
                }
        }
    }

    public void editMatcher()
    {
        // With nothing selected, getSelectedValue yields null, which handleEdit logs and ignores.
        LiveInterpretationMatcher matcher = (LiveInterpretationMatcher) getCurrentMatchers()
                .getSelectedValue();
        handleEdit(matcher);
    }

    public void deleteMatcher()
    {
        LiveInterpretationMatcher matcher = (LiveInterpretationMatcher) getCurrentMatchers()
                .getSelectedValue();
        handleDelete(matcher);
    }

    public void handleEdit(LiveInterpretationMatcher matcher)
    {
        if (matcher == null)
        {
            log.error("Got null matcher");
            return;
        }
        EditMatcherDialog dialog;
        // A cached dialog is reused and reinitialised only while hidden, so a dialog that is still
        // open keeps its current input.
        if (matcherPanelMap.containsKey(matcher))
        {
            dialog = (EditMatcherDialog) matcherPanelMap.get(matcher);
            if (!dialog.isVisible())
            {
                dialog.reInit();
            }
        } else
        {
            dialog = new EditMatcherDialog(matcher, this.getAgentEditor());
            this.matcherPanelMap.put(matcher, dialog);
        }
        // Marked as changed whether or not anything in the dialog is altered.
        needsToBeSaved = true;

    }

    public void handleDelete(LiveInterpretationMatcher matcher)
    {
        if (matcher == null)
        {
            log.error("Got null matcher");
            return;
        }
        int ok = JOptionPane.showConfirmDialog(getParent(), resourceBundle
                .getString("matchers.deleteConfirm"), resourceBundle
                .getString("matchers.deleteTitle"),
                javax.swing.JOptionPane.YES_NO_OPTION);
        if (ok == JOptionPane.YES_OPTION)
        {
            // removeElement drops only the first equal entry; the cached dialog is removed and
            // hidden, so a later edit of an equal matcher builds a fresh one.
            listModel.removeElement(matcher);
            EditMatcherDialog dialog = (EditMatcherDialog) matcherPanelMap
                    .remove(matcher);
            if (dialog != null)
                dialog.setVisible(false);
            needsToBeSaved = true;
            // Disables the buttons when the delete leaves no selection; a remaining selection
            // keeps them enabled.
            if (getCurrentMatchers().isSelectionEmpty())
            {
                getEdit().setEnabled(false);
                getDelete().setEnabled(false);
            }
        }
    }

    protected Component initializeProperty(JPanel mainPanel,
            GridBagConstraints constraints, PropertyEditInfo propertyEdit)
            throws InvocationTargetException, java.lang.ClassCastException
    {
        // Only the "Matchers" property gets this custom layout; every other property is passed to
        // the base class.
        if (propertyEdit.getPropertyName().equals("Matchers"))
        {
            // Dropping the cache discards dialogs from an earlier load, so the renderer falls back
            // to the matchers' own names.
            this.matcherPanelMap.clear();
            // The label goes in column 0 of a new row, the list in column 1 of that row, and the
            // buttons in column 1 of the row after; the shared constraints stay on that last row
            // and column for the caller.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.BOTH;
            mainPanel.add(new JLabel(resourceBundle
                    .getString("matchers.currentMatchers")), constraints);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.CENTER;
            mainPanel.add(getMatchersPanel(), constraints);
            constraints.gridy++;
            mainPanel.add(getButtonsPanel(), constraints);

            getNew().setEnabled(true);
            getEdit().setEnabled(false);
            getDelete().setEnabled(false);

            this.listModel.clear();

            // A freshly loaded list counts as unchanged; a null agent or an empty or null matcher
            // list leaves the model empty.
            needsToBeSaved = false;
            if (this.agent != null)
            {
                List matchers = this.agent.getMatchers();
                if (matchers != null && matchers.size() > 0)
                    for (int i = 0; i < matchers.size(); i++)
                        this.listModel.addElement(matchers.get(i));
            }

            // The model is installed only after refilling, so the list shows the reloaded contents
            // at once.
            getCurrentMatchers().setModel(this.listModel);

            return getMatchersPanel();
        } else
            return super.initializeProperty(mainPanel, constraints,
                    propertyEdit);

    }

    public boolean needsToBeSaved()
    {
        return needsToBeSaved;
    }

    public boolean saveProperty(String propertyName)
    {
        if (propertyName.equals("Matchers"))
        {
            // A fresh ArrayList is built from the model in display order, so later edits in the
            // panel don't reach the agent until the next save.
            List matchers = new ArrayList();
            int size = this.listModel.size();

            for (int i = 0; i < size; i++)
                matchers.add(this.listModel.get(i));

            this.agent.setMatchers(matchers);
            return true;
        } else
            return super.saveProperty(propertyName);
    }

    private class MatcherRender extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value instanceof LiveInterpretationMatcher)
            {
                LiveInterpretationMatcher matcher = (LiveInterpretationMatcher) value;
                // Reduce the class description to its simple name
                String type = matcher.getClass().toString();
                try
                {
                    type = type.substring(type.lastIndexOf(".") + 1);
                } catch (IndexOutOfBoundsException e)
                {
                }

                String txt = matcher.getMatcherName();
                // A non-null name from the cached dialog overrides the matcher's own name.
                if (matcherPanelMap.containsKey(matcher))
                {
                    EditMatcherDialog dlg = (EditMatcherDialog) matcherPanelMap
                            .get(matcher);
                    String name = dlg.getMatcherName();
                    if (name != null)
                        txt = name;
                }
                // Produces text such as "Greeting: KeywordMatcher", coloured to match the list's
                // selection state.
                setText(txt + ": " + type);
                setBackground(isSelected ? list.getSelectionBackground() : list
                        .getBackground());
                setForeground(isSelected ? list.getSelectionForeground() : list
                        .getForeground());
                setFont(list.getFont());
                return this;
            } else
                return new JLabel(EMPTY_STRING);
        }
    }

}
