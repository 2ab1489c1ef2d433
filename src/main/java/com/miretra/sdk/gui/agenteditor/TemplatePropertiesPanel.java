/*
 * Shows one editing row per template property of a TemplatizedAgent and writes the edited values
 * back to the agent. init loads the properties declared by the agent's template file, and
 * mergeTemplateProperties combines them with the agent's stored properties into
 * TemplatePropertyStore entries. initialize turns each entry into a checkbox or a
 * label-and-text-field row and records the editing component in fields and fieldOrder.
 * getCurrentProperites later reads those components back into the property objects, which save,
 * getTemplateProperties and the reload and remove paths then use. Edits set needsToBeSaved, and
 * agent-only properties shown in red enable a button that rebuilds the panel without them.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.BooleanTemplateProperty;
import com.miretra.templates.ConditionTemplateProperty;
import com.miretra.templates.FileTemplateProperty;
import com.miretra.templates.IntegerTemplateProperty;
import com.miretra.templates.StringTemplateProperty;
import com.miretra.templates.TemplateComment;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplateProperty;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.ObjectIntrospectorPanel;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that contains all the editable template properties of an
 * TemplatizedAgent.
 *
 */
public class TemplatePropertiesPanel extends JPanel {
    private static LogManager log = new LogManager(TemplatePropertiesPanel.class);
    private static final Border border = BorderFactory.createEtchedBorder();
    private AgentEditorResourceBundle resourceBundle;
    private TemplatizedAgent agent = null;
    /**
     * Set by any checkbox change or key typed, by reload(List, boolean) and by removing unused
     * properties; cleared only by reload() and by a save that succeeds.
     */
    private boolean needsToBeSaved = false;
    /**
     * Set by initializeProperty whenever it builds a red row for an unused property; initialize
     * reads it afterwards to decide whether to show the remove button.
     */
    private boolean unusedProperties = false;
    /**
     * Set by getCurrentProperites when an integer field does not parse; only save clears it, just
     * before it reads the fields.
     */
    private boolean invalidInput = false;
    /**
     * Properties declared by the template, or the list last passed to reload(List, boolean); these
     * are not the agent's stored values.
     */
    private List templateProperties = null;
    /**
     * Maps each displayed TemplateProperty to its editing component: the checkbox or text field,
     * never the label or the file button.
     */
    private HashMap fields = new HashMap();
    /**
     * Display order of the properties in fields; getCurrentProperites returns properties in this
     * order.
     */
    private List fieldOrder = new ArrayList();
    /**
     * Created lazily and kept across rebuilds, so a later initialize adds the same button panel
     * again.
     */
    private JButton removeButton = null;
    private JPanel buttonsPanel = null;
    private AgentEditor agentEditor = null;
    private AgentDisplayManager manager = null;

    public TemplatePropertiesPanel(final AgentEditorResourceBundle resourceBundle, final
    TemplatizedAgent agent, final AgentDisplayManager manager) {
        super();
        this.agent = agent;
        this.resourceBundle = resourceBundle;
        this.manager = manager;
        init();
    }

    private void init() {
        try {
            // Asks for the template's property list for the agent's template file name, passing
            // the agent along.
            this.templateProperties = TemplateManager.getInstance().getTemplateProperties(agent.getTemplateFileName(), agent);
        } catch (TemplateException e) {
            log.error(e.toString());
            // With an empty template list, every stored agent property finds no match in the
            // merge, so each one is shown in red as unused.
            templateProperties = new ArrayList();
        }
        // The merge passes false for checkForUnused, so agent properties the template no longer
        // declares stay visible.
        initialize(mergeTemplateProperties(agent.getTemplateProperties(), this.templateProperties, false, false));
    }

    /**
     * Template stores come first and are marked used; each agent property of the same class and
     * name replaces its template entry at the same index, so values persist and template order is
     * kept. Agent properties with no match are appended and stay unused. For example, template
     * [String a, constant Boolean b] and agent [String a="x", Boolean b, Integer c] give [agent a,
     * template b, agent c], with c unused; when checkForUnused is true, c is dropped.
     */
    private List mergeTemplateProperties(List templatePropertiesInAgent, List templateProperties, boolean checkForUnused, boolean keepConditionProperties) {
        List templatePropertyStores = new ArrayList();

        // 1. add all current template properties
        for (int i = 0; i < templateProperties.size(); i++) {
            templatePropertyStores.add(new TemplatePropertyStore((TemplateProperty) templateProperties.get(i), true));
        }

        for (int i = 0; i < templatePropertiesInAgent.size(); i++) {
            TemplatePropertyStore propertyStore = new TemplatePropertyStore((TemplateProperty) templatePropertiesInAgent.get(i), false);
            // indexOf relies on TemplatePropertyStore.equals, which matches on class and name
            // only, so the values may differ.
            int index = templatePropertyStores.indexOf(propertyStore);
            if (index == -1) {
                // only add property if not already present in properties
                templatePropertyStores.add(propertyStore);
            } else {
                // copy comment and constant flag from template into current property
                TemplateProperty ctp = ((TemplatePropertyStore) templatePropertyStores.get(index)).getTemplateProperty();
                // A constant template property always wins over the agent's copy; so does a
                // condition property when keepConditionProperties is true.
                if (!(keepConditionProperties && ctp instanceof ConditionTemplateProperty)
                        && !(ctp.isConstant())) {
                    templatePropertyStores.remove(index);
                    templatePropertyStores.add(index, propertyStore);
                    propertyStore.getTemplateProperty().setConstant(false);
                    propertyStore.getTemplateProperty().setComment(ctp.getComment());
                }
                // When the template entry was kept, this store is not in the list, and the
                // template entry stays used because it was created used.
                propertyStore.setUsed(true);
            }
        }

        // Only agent properties without a template match can be unused at this point, because
        // every template store starts as used.
        if (checkForUnused) {
            List tmpTemplates = new ArrayList();
            for (int i = 0; i < templatePropertyStores.size(); i++) {
                if (!((TemplatePropertyStore) templatePropertyStores.get(i)).isUsed()) {
                    tmpTemplates.add(templatePropertyStores.get(i));
                }
            }
            templatePropertyStores.removeAll(tmpTemplates);
        }
        return templatePropertyStores;
    }

    /**
     * Initializes the panel with the given template property stores.
     *
     * @param templateProperties the property stores to display
     */
    protected void initialize(List templateProperties) {
        // All three are reset so a rebuild neither keeps stale components nor shows the remove
        // button when no unused row remains.
        unusedProperties = false;
        fields.clear();
        fieldOrder.clear();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // One GridBagConstraints object is shared by every row; initializeProperty advances gridy
        // on it, so rows stack in list order.
        gbc.insets = new Insets(5, 10, 3, 30);

        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(gbl);

        for (int i = 0; i < templateProperties.size(); i++) {
            TemplatePropertyStore store = (TemplatePropertyStore) templateProperties.get(i);
            Component c = initializeProperty(store, fieldsPanel, gbc);
            // Null comes back for an unknown property type; such a property gets no row and is
            // missing from every list getCurrentProperites builds later.
            if (c != null) {
                fields.put(store.getTemplateProperty(), c);
                fieldOrder.add(store.getTemplateProperty());
            }
        }

        JPanel temp = new JPanel();
        temp.setLayout(new BorderLayout());

        fieldsPanel.setBorder(BorderFactory.createTitledBorder(border,
                resourceBundle.getString("templateProperties.panelTitle"),
                TitledBorder.LEFT, TitledBorder.TOP));

        // add dummy label that takes up the extra space and makes everything look good
        gbc.gridx = 0;
        // The filler takes the row below the last property; with no properties, gridy still holds
        // its default RELATIVE value of -1, so the filler lands in row 0.
        gbc.gridy = gbc.gridy + 1;
        fieldsPanel.add(new JLabel(), gbc);

        temp.add(fieldsPanel, BorderLayout.CENTER);
        if (unusedProperties) {
            temp.add(getRemovePropertiesPanel(), BorderLayout.SOUTH);
        }

        setLayout(new BorderLayout());
        // NORTH keeps the fields at their preferred height at the top of this panel.
        add(temp, BorderLayout.NORTH);
        repaint();
    }

    private JPanel getRemovePropertiesPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            buttonsPanel.add(getRemovePropertiesButton());
        }
        return buttonsPanel;
    }

    private AgentEditor getAgentEditor() {
        if (agentEditor == null) {
            // Created on first use and cached; it needs this panel to be inside a frame, because
            // GUIUtil looks up the parent frame.
            AgentDisplay agentDisplay = manager.getAgentDisplay(agent);
            Frame f = GUIUtil.getParentFrame(this);
            agentEditor = manager.getAgentEditor(agentDisplay, f);
        }
        return agentEditor;
    }

    private JButton getRemovePropertiesButton() {
        if (removeButton == null) {
            removeButton = new JButton();
            removeButton.setText(resourceBundle.getString("templateProperties.deleteButton"));
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeUnusedProperties();
                }
            });
        }
        return removeButton;
    }

    /**
     * Removes all unused properties from this panel and refreshes the
     * tabs of the AgentEditor.
     */
    protected void removeUnusedProperties() {
        this.removeAll();
        // The argument is evaluated before initialize clears fields, and removeAll does not touch
        // that map, so the current on-screen values are read first and merged with checkForUnused
        // true.
        this.initialize(this.mergeTemplateProperties(this.getCurrentProperites(), this.templateProperties, true, false));
        // Dropping properties changes what the agent would store, so the result counts as an
        // unsaved edit.
        this.needsToBeSaved = true;
        refresh();
    }

    /**
     * Creates a new file editor dialog for the agent.
     */
    TemplateFileEditorDialog getTemplateFileEditorDialog() {
        return new TemplateFileEditorDialog(agent);
    }

    private void refresh() {
        // Selects the template tab and then the template properties tab, so this tab ends up
        // selected again after the rebuild.
        getAgentEditor().selectTab(resourceBundle.getString("template.class"));
        getAgentEditor().selectTab(resourceBundle.getString("templateProperties.class"));
    }

    /**
     * Initiates a new GUI component that displays the TemplateProperty and
     * adds it to the fieldsPanel grid bag layout. Returns null in case of an error.
     *
     * @param store the store holding the template property
     * @param fieldsPanel the panel to add the components to
     * @param gbc the constraints of the grid bag layout
     * @return the editing component, or null for an unknown property type
     */
    private Component initializeProperty(TemplatePropertyStore store, JPanel fieldsPanel, GridBagConstraints gbc) {
        TemplateProperty templateProperty = store.getTemplateProperty();
        // Each branch adds its components to fieldsPanel and returns only the component whose
        // value getCurrentProperites reads back.
        if (templateProperty instanceof BooleanTemplateProperty) {
            BooleanTemplateProperty property = (BooleanTemplateProperty) templateProperty;
            gbc.gridx = 0;
            gbc.gridy = gbc.gridy + 1;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            // A checkbox carries its own text, so a boolean uses a single cell in column 0.
            JCheckBox field = ObjectIntrospectorPanel.getCheckBox("TemplateProperties", property, agent, PropertyEditInfo.convertPropertyNameToDisplayName(property.getName()));
            addCommentInfo(field, (property).getComment());
            if (!store.isUsed()) {
                field.setForeground(Color.red);
                unusedProperties = true;
            }
            // The initial state is set before the change listener is attached, so filling the
            // panel does not mark it as needing to be saved.
            field.setSelected(property.getValue().booleanValue());
            if (property.isConstant()) {
                // Constant properties are shown but cannot be changed.
                field.setEnabled(false);
            }
            fieldsPanel.add(field, gbc);
            field.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    needsToBeSaved = true;
                }
            });
            return field;
        } else if (templateProperty instanceof StringTemplateProperty) {
            StringTemplateProperty property = (StringTemplateProperty) templateProperty;
            JComponent component = ObjectIntrospectorPanel.getLabel("TemplateProperties", property, agent, PropertyEditInfo.convertPropertyNameToDisplayName(property.getName()));
            JTextField textField = new JTextField(20);
            textField.setText(property.getValue());
            // Moving the caret to 0 shows the start of a text that is longer than the field.
            textField.setCaretPosition(0);
            if (property.isConstant()) {
                textField.setEditable(false);
            }

            if (templateProperty instanceof FileTemplateProperty) {
                // Swaps the label for a button with the same text and icon; the cast expects
                // getLabel to return a JLabel.
                component = new JButton(((JLabel) component).getText(), ((JLabel) component).getIcon());
                // Read-only even for non-constant properties, so its value changes only through
                // the file editor dialog bound to this field.
                textField.setEditable(false);
                ((JButton) component).addActionListener(new TemplateFileActionListener(textField));
            }
            if (!store.isUsed) {
                component.setForeground(Color.red);
                unusedProperties = true;
            }
            // Applied after any swap, so the tooltip and italic font go on the button when there
            // is one.
            addCommentInfo(component, (property).getComment());
            gbc.gridx = 0;
            gbc.gridy = gbc.gridy + 1;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            fieldsPanel.add(component, gbc);
            //set label and field on same row
            gbc.gridx = gbc.gridx + 1;
            gbc.anchor = GridBagConstraints.WEST;
            fieldsPanel.add(textField, gbc);
            // Only typed characters mark the panel dirty; pressed and released events are ignored.
            textField.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {
                    needsToBeSaved = true;
                }

                public void keyPressed(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }
            });
            return textField;
        } else if (templateProperty instanceof ConditionTemplateProperty) {
            ConditionTemplateProperty property = (ConditionTemplateProperty) templateProperty;
            JComponent component = ObjectIntrospectorPanel.getLabel("TemplateProperties", property, agent, PropertyEditInfo.convertPropertyNameToDisplayName(property.getName()));
            addCommentInfo(component, (property).getComment());
            if (!store.isUsed) {
                component.setForeground(Color.red);
                unusedProperties = true;
            }
            gbc.gridx = 0;
            gbc.gridy = gbc.gridy + 1;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            fieldsPanel.add(component, gbc);
            //set label and field on same row
            gbc.gridx = gbc.gridx + 1;
            gbc.anchor = GridBagConstraints.WEST;
            // Condition properties differ from string ones only in their type; they get the same
            // label-and-text-field row.
            JTextField conditionField = new JTextField(20);
            conditionField.setText(property.getValue());
            conditionField.setCaretPosition(0);
            fieldsPanel.add(conditionField, gbc);
            if (property.isConstant()) {
                conditionField.setEditable(false);
            }
            conditionField.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {
                    needsToBeSaved = true;
                }

                public void keyPressed(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }
            });
            return conditionField;
        } else if (templateProperty instanceof IntegerTemplateProperty) {
            IntegerTemplateProperty property = (IntegerTemplateProperty) templateProperty;
            JComponent component = ObjectIntrospectorPanel.getLabel("TemplateProperties", property, agent, PropertyEditInfo.convertPropertyNameToDisplayName(property.getName()));
            addCommentInfo(component, (property).getComment());
            if (!store.isUsed) {
                component.setForeground(Color.red);
                unusedProperties = true;
            }
            gbc.gridx = 0;
            gbc.gridy = gbc.gridy + 1;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.WEST;
            fieldsPanel.add(component, gbc);
            //set label and field on same row
            gbc.gridx = gbc.gridx + 1;
            gbc.anchor = GridBagConstraints.WEST;
            final JTextField integerField = new JTextField();
            // Eleven columns, the length of "-2147483648".
            integerField.setColumns(11);
            integerField.setText(property.getValue().toString());
            integerField.setCaretPosition(0);
            fieldsPanel.add(integerField, gbc);
            if (property.isConstant()) {
                integerField.setEditable(false);
            }
            integerField.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {
                    // Marks the panel dirty even when the character is then rejected.
                    needsToBeSaved = true;
                    char c = e.getKeyChar();
                    // only accept digits and a single leading minus sign
                    if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c)) {
                        JTextField t = (JTextField) e.getSource();
                        // A field that already holds 10 characters takes no more printable input,
                        // for example "-123456789"; this counts characters only and ignores any
                        // selected text.
                        if (t.getText().length() > 9) {
                            e.consume();
                            return;
                        }
                        // The && binds tighter than ||, so a digit is always accepted and a '-'
                        // only into an empty field or at caret 0 when the text does not already
                        // start with '-': typing '-' at caret 0 in "42" gives "-42".
                        if (!(Character.isDigit(c) || (c == '-')
                                && ((t.getText().length() == 0) || ((t.getCaretPosition() == 0) && (t.getText().charAt(0) != '-'))))) {
                            e.consume();
                            return;
                        }
                    }
                }

                public void keyPressed(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }
            });
            return integerField;
        }
        // Unknown types get no row, and the null return keeps them out of fields and fieldOrder.
        log.error("Unknown TemplateProperty type: " + templateProperty);
        return null;
    }

    /**
     * action listener that displays a file editor dialog.
     */
    private class TemplateFileActionListener implements ActionListener {
        /**
         * The text field that the dialog fills with the chosen value.
         */
        private JTextField textField = null;

        private TemplateFileActionListener(JTextField textField) {
            super();
            this.textField = textField;
        }

        public void actionPerformed(ActionEvent e) {
            // Creates a new dialog on every click.
            TemplatePropertiesPanel.this.getTemplateFileEditorDialog().initialize(textField);
        }
    }

    /**
     * Writes to the agent only when something changed. Returns false, without writing, when an
     * integer field holds text that cannot be parsed.
     */
    public boolean save() {
        // Without edits this returns true and writes nothing.
        if (needsToBeSaved) {
            invalidInput = false;
            // Reading the fields also writes their values into the property objects, before the
            // validity check below.
            List current = getCurrentProperites();
            if (invalidInput) {
                // The agent is not updated and needsToBeSaved stays true, so a later save tries
                // again.
                return false;
            }
            agent.setTemplateProperties(current);
            needsToBeSaved = false;
        }
        return true;
    }

    /**
     * Copies each component's current value into its property object and returns those objects in
     * display order; this changes the objects even when the caller does not save.
     */
    private List getCurrentProperites() {
        List properties = new ArrayList();
        Iterator it = fieldOrder.iterator();
        while (it.hasNext()) {
            JComponent c = null;
            Object templateProperty = it.next();
            if (templateProperty instanceof BooleanTemplateProperty) {
                // Each entry is taken out of fields before its property's value changes and put
                // back under the same key afterwards, so the map holds the key in its updated
                // state.
                JCheckBox cb = (JCheckBox) fields.remove(templateProperty);
                c = cb;
                BooleanTemplateProperty property = (BooleanTemplateProperty) templateProperty;
                // Boolean.valueOf would return the shared constant; new Boolean creates a fresh
                // instance.
                property.setValue(new Boolean(cb.isSelected()));
                properties.add(property);

            } else if (templateProperty instanceof StringTemplateProperty) {
                JTextField field = (JTextField) fields.remove(templateProperty);
                c = field;
                StringTemplateProperty property = (StringTemplateProperty) templateProperty;
                property.setValue(field.getText());
                properties.add(property);
            } else if (templateProperty instanceof ConditionTemplateProperty) {
                JTextField field = (JTextField) fields.remove(templateProperty);
                c = field;
                ConditionTemplateProperty property = (ConditionTemplateProperty) templateProperty;
                property.setValue(field.getText());
                properties.add(property);
            } else if (templateProperty instanceof IntegerTemplateProperty) {
                JTextField field = (JTextField) fields.remove(templateProperty);
                c = field;
                IntegerTemplateProperty property = (IntegerTemplateProperty) templateProperty;
                String input = field.getText();
                try {
                    // Parse failures include "", "-" and "9999999999", which the key filter lets
                    // through but which lies beyond the int range.
                    property.setValue(Integer.valueOf(input));
                } catch (NumberFormatException e1) {
                    TemplatePropertiesPanel.log.error("Unable to parse \"" + field.getText() + "\" for Integer template property " + property.getName());
                    invalidInput = true;
                }
                // An unparsable field still yields its property, holding its previous value.
                properties.add(property);
            }
            if (c != null) {
                fields.put(templateProperty, c);
            }
        }
        return properties;
    }

    public void reload() {
        // Discards unsaved edits: the panel is rebuilt from the template file and the agent's
        // stored properties.
        removeAll();
        needsToBeSaved = false;
        init();
    }

    public void reload(List templateProperties, boolean keepConditionProperties) {
        this.templateProperties = templateProperties;
        removeAll();
        // Current on-screen values, not the agent's stored ones, are merged against the new
        // template list; with keepConditionProperties, condition properties from the new list win
        // over them.
        initialize(this.mergeTemplateProperties(this.getCurrentProperites(), this.templateProperties, false, keepConditionProperties));
        needsToBeSaved = true;
    }

    public Map getTemplateProperties() {
        // Reads the fields, which also updates the property objects.
        List properties = getCurrentProperites();
        HashMap returnMap = new HashMap();
        for (int i = 0; i < properties.size(); i++) {
            TemplateProperty declaration = (TemplateProperty) properties.get(i);
            // Properties of different types can share a name; the one later in display order
            // overwrites the earlier one in the map.
            returnMap.put(declaration.getName(), declaration);
        }
        return returnMap;
    }

    public List getTemplatePropertiesList() {
        // The template list, not the edited values; getTemplateProperties returns the edited ones.
        return templateProperties;
    }

    public boolean needsToBeSaved() {
        return needsToBeSaved;
    }

    public void setPropertyFocus(String propertyName) {
        // Null is ignored; an unknown name matches nothing and does nothing.
        if (propertyName == null) return;

        Iterator it = fields.keySet().iterator();
        while (it.hasNext()) {
            TemplateProperty property = (TemplateProperty) it.next();
            // Every displayed property with this name gets a focus request.
            if (property.getName().equals(propertyName)) {
                Component c = (Component) fields.get(property);
                c.requestFocus();
            }
        }
    }

    /**
     * Adds tool tip text for a component based on the TemplateComment object passed in as comment.
     * Deprecated properties are shown in italics.
     * @param component
     * @param comment
     */
    private void addCommentInfo(JComponent component, TemplateComment comment) {
        String tooltipText;
        // The comment must not be null, because getTooltipText is called on it directly.
        if (comment.getTooltipText() != null) {
            tooltipText = comment.getTooltipText();
        } else {
            tooltipText = "no help available!";
        }
        component.setToolTipText(tooltipText);
        if (comment.isDeprecated()) {
            component.setFont(component.getFont().deriveFont(Font.ITALIC));
        }
    }

    /**
     * Helper class which stores all necessary variables of a TemplateProperty and can be inserted into a List and
     * sorted.
     */
    private class TemplatePropertyStore implements Comparable {
        private TemplateProperty templateProperty = null;
        /**
         * True for template properties and for agent properties matched to one; false marks an
         * agent-only property, which is drawn in red.
         */
        private boolean isUsed = false;

        public TemplatePropertyStore(TemplateProperty templateProperty, boolean used) {
            super();
            this.templateProperty = templateProperty;
            this.isUsed = used;
        }

        public TemplateProperty getTemplateProperty() {
            return templateProperty;
        }

        public boolean isUsed() {
            return isUsed;
        }

        public void setUsed(boolean b) {
            isUsed = b;
        }

        /**
         * Boolean properties sort before all others; pairs of the same kind fall back to
         * TemplateProperty's own ordering, and any object that is not a store puts this one first.
         */
        public int compareTo(Object o) {
            if (!(o instanceof TemplatePropertyStore)) {
                return -1;
            }
            TemplatePropertyStore comp = (TemplatePropertyStore) o;
            if (templateProperty instanceof BooleanTemplateProperty
                    && !(comp.getTemplateProperty() instanceof BooleanTemplateProperty)) {
                return -1;
            }
            if (!(templateProperty instanceof BooleanTemplateProperty)
                    && comp.getTemplateProperty() instanceof BooleanTemplateProperty) {
                return 1;
            }
            return templateProperty.compareTo(comp.getTemplateProperty());
        }

        /**
         * Store equality is what mergeTemplateProperties uses to pair a template property with the
         * agent's copy.
         */
        public boolean equals(Object o) {
            if (!(o instanceof TemplatePropertyStore)) {
                return false;
            }
            TemplatePropertyStore comp = (TemplatePropertyStore) o;
            // Exact runtime class names are compared, so a FileTemplateProperty never equals a
            // StringTemplateProperty with the same name.
            if (!comp.getTemplateProperty().getClass().getName().equals(templateProperty.getClass().getName())) {
                return false;
            }
            return comp.getTemplateProperty().getName().equals(templateProperty.getName());
        }

    }

}
