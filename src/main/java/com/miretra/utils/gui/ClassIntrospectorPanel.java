package com.miretra.utils.gui;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits an object-valued property of an agent whose value may be of several classes (e.g. the
 * synonym table, of type SynonymTable): a choice of the value's class, and below it the bean
 * properties of the value (an ObjectIntrospectorPanel). Choosing another class replaces the value
 * by a new object of that class; choosing "(none)" removes it. Nothing is written into the agent
 * before save().
 */
public class ClassIntrospectorPanel extends JPanel {

    private static LogManager log = new LogManager(ClassIntrospectorPanel.class);

    /** The entry of the class choice that stands for no value. */
    private static final String NO_VALUE = "(none)";

    private AgentDisplayManager agentDisplayManager;
    private Agent agent;
    private Class baseClass;
    private String propertyName;
    private boolean allowClassChange = true;

    /** The value being edited: the agent's, or a new object of the chosen class. */
    private Object property;

    /** True when the value was replaced (another class, or none) since it was read. */
    private boolean propertyReplaced;

    private JComboBox classChoice;
    private ObjectIntrospectorPanel valuePanel;

    /** True while the class choice is filled, so that filling it is not taken for a choice. */
    private boolean filling;

    /**
     * Creates an empty panel; initialize fills it.
     *
     * @param agentDisplayManager the manager of the network being edited, may be null
     */
    public ClassIntrospectorPanel(AgentDisplayManager agentDisplayManager) {
        super(new BorderLayout());
        this.agentDisplayManager = agentDisplayManager;
    }

    /**
     * Returns the value being edited, with the edits of its properties not yet written.
     *
     * @return the value, or null when there is none
     */
    public Object getProperty() {
        return property;
    }

    /**
     * Reads a property of an agent and builds the panel for it. Calling it again rebuilds the
     * panel.
     *
     * @param agent the agent
     * @param baseClass the type of the property: the classes offered are the instantiable ones of
     *            this type
     * @param propertyName the property name (either case of the first letter)
     */
    public void initialize(Agent agent, Class baseClass, String propertyName) {
        this.agent = agent;
        this.baseClass = (baseClass == null) ? Object.class : baseClass;
        this.propertyName = capitalize(propertyName);
        try {
            property = ObjectIntrospector.getProperty(agent, this.propertyName);
        } catch (InvocationTargetException e) {
            log.error("Unable to read property " + this.propertyName + ": " + e.getMessage());
            property = null;
        }
        propertyReplaced = false;
        build();
    }

    /**
     * Reads the property from the agent again, forgetting unsaved changes.
     */
    public void reload() {
        if (agent != null) {
            initialize(agent, baseClass, propertyName);
        }
    }

    /**
     * Writes the edits into the value and, when it changed, the value into the agent.
     *
     * @return true when saved (or nothing to save); false when a value was refused (the user was
     *         told)
     */
    public boolean save() {
        if (agent == null) {
            return true;
        }
        boolean edited = valuePanel != null && valuePanel.needsToBeSaved();
        if (valuePanel != null && !valuePanel.save()) {
            return false;
        }
        if (!edited && !propertyReplaced) {
            return true;
        }
        try {
            ObjectIntrospector.setProperty(agent, propertyName, property);
        } catch (InvocationTargetException e) {
            Throwable cause = (e.getTargetException() != null) ? e.getTargetException() : e;
            new MessageDialog("Property editor", PropertyEditInfo.convertPropertyNameToDisplayName(propertyName)
                + ": " + cause.getMessage());
            return false;
        }
        propertyReplaced = false;
        return true;
    }

    /**
     * Allows or forbids choosing another class for the value; takes effect at the next
     * initialize.
     *
     * @param allowClassChange true to allow it
     */
    public void setAllowClassChange(boolean allowClassChange) {
        this.allowClassChange = allowClassChange;
        if (classChoice != null) {
            classChoice.setEnabled(allowClassChange);
        }
    }

    /** Lays out the class choice and the value's properties. */
    private void build() {
        removeAll();
        filling = true;
        try {
            Vector choices = new Vector();
            choices.addElement(NO_VALUE);
            if (allowClassChange) {
                String stem = baseClass.getName().substring(baseClass.getName().lastIndexOf('.') + 1);
                choices.addAll(ClassLocator.instance.filterInstances(ClassLocator.instance.filterNames(stem),
                    baseClass));
            }
            if (property != null && !choices.contains(property.getClass().getName())) {
                choices.addElement(property.getClass().getName());
            }
            classChoice = new JComboBox(choices);
            classChoice.setSelectedItem(property == null ? NO_VALUE : property.getClass().getName());
            classChoice.setEnabled(allowClassChange);
            classChoice.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!filling) {
                        classChosen((String) classChoice.getSelectedItem());
                    }
                }
            });
        } finally {
            filling = false;
        }

        JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = ObjectIntrospectorPanel.getLabel(propertyName, property, agent,
            PropertyEditInfo.convertPropertyNameToDisplayName(propertyName));
        classPanel.add(label);
        classPanel.add(classChoice);
        add(classPanel, BorderLayout.NORTH);

        valuePanel = null;
        if (property != null) {
            valuePanel = new ObjectIntrospectorPanel(agentDisplayManager);
            valuePanel.initialize(property);
            JPanel holder = new JPanel(new BorderLayout());
            holder.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
            holder.add(valuePanel, BorderLayout.WEST);
            add(holder, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /** Replaces the value by a new object of the chosen class, or by none. */
    private void classChosen(String className) {
        if (className == null) {
            return;
        }
        if (NO_VALUE.equals(className)) {
            if (property == null) {
                return;
            }
            property = null;
        } else {
            if (property != null && property.getClass().getName().equals(className)) {
                return;
            }
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                Class chosen = Class.forName(className, true,
                    loader != null ? loader : ClassIntrospectorPanel.class.getClassLoader());
                property = chosen.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Throwable t) {
                log.error("Unable to create a " + className, t);
                new MessageDialog("Property editor", "Unable to create a " + className + ": " + t);
                // Show the class of the current value again.
                build();
                return;
            }
        }
        propertyReplaced = true;
        build();
    }

    private static String capitalize(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
