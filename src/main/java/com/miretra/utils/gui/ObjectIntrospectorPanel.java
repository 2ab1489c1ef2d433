package com.miretra.utils.gui;

import com.miretra.core.agents.FileProperty;
import com.miretra.core.agents.FilePropertyInterface;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyAccessInfo;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.gui.agenteditor.ListEditorPanel;
import com.miretra.templates.BooleanTemplateProperty;
import com.miretra.templates.TemplateProperty;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.log.LogManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A panel that edits the bean properties of an object, one labelled row per property, found with
 * the ObjectIntrospector. The rows are laid out in a grid: the label (with an icon telling whether
 * the value is set) in column 0 and the editor in column 1, each property starting a new row
 * (constraints.gridy is incremented first).
 * <p>
 * The editor of a row depends on the type of the property: a check box for booleans; a text
 * field for strings, numbers and characters; for file properties (FilePropertyInterface) a text
 * field with the file name, a "library copy" check box and a button that opens the file editor of
 * the property (see below) or a file chooser; the list editor (ListEditorPanel) for lists; and for
 * any other object its text with an Edit button that opens an ObjectEditorFrame on it.
 * Properties without a setter are shown but cannot be changed.
 * <p>
 * Use: setHandledProperties (the PropertyAccessInfos of the properties to show, in order; all
 * properties when never set), then initialize(object). save() writes the changed rows back
 * through saveProperty, reload() rebuilds the rows from the object.
 * <p>
 * Subclasses customise single properties by overriding initializeProperty (building their own
 * widgets in the container with the given constraints, and returning the component that stands
 * for the property; the panel keeps it in <code>fields</code> under the property name) and
 * saveProperty, and may set <code>needsToBeSaved</code> when their widgets change.
 * <p>
 * The file editor of a file property is chosen by words in the property name, or else in the
 * simple class name of the edited object (case ignored): "Explanation" opens the
 * ExplanationEditor, "Lucene" the LuceneEditor, "Sql" or "Database" the SqlEditor,
 * "ResultDisplay" or "Display" the ResultDisplayFilePanel and "Synonym" the BasicSynonymEditor;
 * any other file property gets a file chooser.
 */
public class ObjectIntrospectorPanel extends JPanel {

    private static LogManager log = new LogManager(ObjectIntrospectorPanel.class);

    /** Words of property or class names, lower-case, and the file editor classes they choose. */
    private static final String[][] FILE_EDITORS = {
        {"explanation", "com.miretra.sdk.gui.ExplanationEditor"},
        {"lucene", "com.miretra.sdk.gui.LuceneEditor"},
        {"sql", "com.miretra.sdk.gui.SqlEditor"},
        {"database", "com.miretra.sdk.gui.SqlEditor"},
        {"resultdisplay", "com.miretra.sdk.gui.agenteditor.ResultDisplayFilePanel"},
        {"display", "com.miretra.sdk.gui.agenteditor.ResultDisplayFilePanel"},
        {"synonym", "com.miretra.sdk.gui.agenteditor.BasicSynonymEditor"},
    };

    /** Columns of the text fields. */
    private static final int TEXT_FIELD_COLUMNS = 20;

    /** Icon of a property without a value. */
    private static final Icon UNSET_ICON = new StatusIcon(StatusIcon.UNSET);

    /** Icon of a property with a value. */
    private static final Icon SET_ICON = new StatusIcon(StatusIcon.SET);

    /** Icon of a property whose value is a library copy. */
    private static final Icon LIBRARY_ICON = new StatusIcon(StatusIcon.LIBRARY);

    /** Icon of a constant (template) property. */
    private static final Icon CONSTANT_ICON = new StatusIcon(StatusIcon.CONSTANT);

    /** The object whose properties are edited. */
    protected Object object;

    /** The properties of the object, by capitalised name (PropertyAccessInfo values). */
    protected Map propertiesMap;

    /** The component standing for each shown property, by property name. */
    protected Hashtable fields = new Hashtable();

    /** True when a row changed since the last initialize, reload or save. */
    protected boolean needsToBeSaved;

    /** The manager of the network being edited; handed to the editors the rows open. */
    private AgentDisplayManager agentDisplayManager;

    /** The properties to show (PropertyAccessInfos or names), or null for all. */
    private List handledProperties;

    /** Names of the properties whose base-built row the user changed. */
    private Set changedProperties = new HashSet();

    /** Library-copy check boxes of the file rows, by property name. */
    private Map libraryBoxes = new HashMap();

    /** The edited copies of list properties, by property name. */
    private Map listValues = new HashMap();

    /** The list editors of list rows, by property name. */
    private Map listEditors = new HashMap();

    /** The current objects of object rows, by property name. */
    private Map beanValues = new HashMap();

    /** The file editors opened from file rows, by property name (reused). */
    private Map fileEditors = new HashMap();

    /** True while rows are built, so that filling them is not taken for a change. */
    private boolean loading;

    /**
     * Creates an empty panel; initialize fills it.
     *
     * @param agentDisplayManager the manager of the network being edited, may be null
     */
    public ObjectIntrospectorPanel(AgentDisplayManager agentDisplayManager) {
        super(new GridBagLayout());
        this.agentDisplayManager = agentDisplayManager;
    }

    /**
     * Creates the check box of a boolean template property: its text is the display name, it is
     * checked when the property is true and disabled when the property is constant.
     *
     * @param propertyName the name of the agent property holding the template property
     * @param property the template property
     * @param agent the agent
     * @param displayName the text of the check box
     * @return the check box
     */
    public static JCheckBox getCheckBox(String propertyName, BooleanTemplateProperty property,
                                        TemplatizedAgent agent, String displayName) {
        JCheckBox checkBox = new JCheckBox(displayName);
        if (property != null) {
            Boolean value = property.getValue();
            checkBox.setSelected(value != null && value.booleanValue());
            checkBox.setEnabled(!property.isConstant());
            checkBox.setToolTipText(propertyName + " / " + property.getName()
                + (property.isConstant() ? " (constant)" : ""));
        }
        return checkBox;
    }

    /**
     * Creates the label of a property: the display name with an icon telling the state of the
     * value (not set; set; a library copy, for file properties; constant, for constant template
     * properties), and the same state as tool tip.
     *
     * @param propertyName the property name
     * @param propertyValue the value of the property, may be null
     * @param object the object the property belongs to
     * @param displayName the text of the label
     * @return the label
     */
    public static JLabel getLabel(String propertyName, Object propertyValue, Object object, String displayName) {
        Icon icon;
        String state;
        if (isUnset(propertyValue)) {
            icon = UNSET_ICON;
            state = "not set";
        } else if (isLibraryCopy(propertyValue)) {
            icon = LIBRARY_ICON;
            state = "library copy";
        } else if (propertyValue instanceof TemplateProperty && ((TemplateProperty) propertyValue).isConstant()) {
            icon = CONSTANT_ICON;
            state = "constant";
        } else {
            icon = SET_ICON;
            state = "set";
        }
        JLabel label = new JLabel(displayName == null ? propertyName : displayName, icon, JLabel.LEFT);
        label.setToolTipText(propertyName + ": " + state);
        return label;
    }

    /**
     * Returns the text of the label of a property row.
     *
     * @param propertyName the property name, e.g. "OpalFileName"
     * @return the label text, e.g. "Opal File Name"
     */
    public String convertPropertyToLabel(String propertyName) {
        return getDisplayName(propertyName);
    }

    /**
     * Returns the name of a property as shown to the user.
     *
     * @param propertyName the property name, e.g. "AutoApplyXmlTags"
     * @return the display name, e.g. "Auto Apply Xml Tags"
     */
    public String getDisplayName(String propertyName) {
        String displayName = PropertyEditInfo.convertPropertyNameToDisplayName(propertyName);
        return (displayName == null) ? "" : displayName;
    }

    /**
     * Returns the properties the panel shows.
     *
     * @return the list given to setHandledProperties, or null when all properties are shown
     */
    public List getHandledProperties() {
        return handledProperties;
    }

    /**
     * Builds the rows of the handled properties of an object (all its properties when none were
     * set), reading their values. Calling it again rebuilds the rows.
     *
     * @param object the object to edit
     */
    public void initialize(Object object) {
        loading = true;
        try {
            this.object = object;
            removeAll();
            fields.clear();
            changedProperties.clear();
            libraryBoxes.clear();
            listValues.clear();
            listEditors.clear();
            beanValues.clear();
            Map map = ObjectIntrospector.getObjectPropertiesMap(object);
            propertiesMap = (map == null) ? new LinkedHashMap() : map;

            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridy = -1;
            List properties = (handledProperties != null) ? handledProperties
                : new ArrayList(propertiesMap.values());
            for (int i = 0; i < properties.size(); i++) {
                Object property = properties.get(i);
                String name = propertyName(property);
                if (name == null) {
                    continue;
                }
                constraints.gridx = 0;
                constraints.gridwidth = 1;
                constraints.gridheight = 1;
                constraints.weightx = 0;
                constraints.weighty = 0;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.fill = GridBagConstraints.NONE;
                constraints.insets = new Insets(3, 5, 3, 5);
                try {
                    Component component = initializeProperty(this, constraints, editInfo(name, property));
                    if (component != null) {
                        fields.put(name, component);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = (e.getTargetException() != null) ? e.getTargetException() : e;
                    log.error("Unable to show property " + name + " of " + describe(object) + ": "
                        + cause.getMessage());
                } catch (RuntimeException e) {
                    log.error("Unable to show property " + name + " of " + describe(object), e);
                }
            }
            needsToBeSaved = false;
        } finally {
            loading = false;
        }
        revalidate();
        repaint();
    }

    /**
     * Builds the row of one property in the container: the label in column 0 and the editor in
     * column 1 of a new grid row (constraints.gridy is incremented first).
     *
     * @param container the panel receiving the row
     * @param constraints the grid constraints, whose gridy is the last row used
     * @param propertyEditInfo the property
     * @return the component standing for the property (for file and object rows the text field)
     * @throws InvocationTargetException when the property cannot be read
     */
    protected Component initializeProperty(JPanel container, GridBagConstraints constraints,
                                           PropertyEditInfo propertyEditInfo) throws InvocationTargetException {
        String name = propertyEditInfo.getPropertyName();
        Object value = ObjectIntrospector.getProperty(object, name);
        PropertyAccessInfo access = (PropertyAccessInfo) propertiesMap.get(name);
        Class type = propertyEditInfo.getPropertyClass();
        if (type == null && access != null) {
            type = access.getPropertyClass();
        }
        if ((type == null || type == Object.class) && value != null) {
            type = value.getClass();
        }
        if (type == null) {
            type = String.class;
        }
        boolean writable = (access == null) || access.getWriteMethod() != null;

        JLabel label = getLabel(name, value, object, convertPropertyToLabel(name));
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        container.add(label, constraints);
        constraints.gridx = 1;

        Component editor;
        if (isBooleanType(type)) {
            editor = createCheckBox(name, value, writable);
            container.add(editor, constraints);
        } else if (isTextType(type)) {
            editor = createTextField(name, value == null ? "" : value.toString(), writable);
            container.add(editor, constraints);
        } else if (FilePropertyInterface.class.isAssignableFrom(type) || value instanceof FilePropertyInterface) {
            editor = createFileRow(container, constraints, name, value, writable);
        } else if (List.class.isAssignableFrom(type)) {
            editor = createListRow(name, (List) value, type, access, writable);
            container.add(editor, constraints);
        } else if (type.isArray() || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
            JTextField field = new JTextField(value == null ? "" : value.toString(), TEXT_FIELD_COLUMNS);
            field.setEditable(false);
            field.setCaretPosition(0);
            editor = field;
            container.add(editor, constraints);
        } else {
            editor = createObjectRow(container, constraints, name, value, type, writable);
        }
        return editor;
    }

    /**
     * Tells whether some row changed since the panel was filled or saved.
     *
     * @return true when there is something to save
     */
    public boolean needsToBeSaved() {
        return needsToBeSaved;
    }

    /**
     * Rebuilds the rows from the object, forgetting unsaved changes.
     */
    public void reload() {
        initialize(object);
    }

    /**
     * Writes the changes back into the object, property by property (saveProperty), when there
     * are any.
     *
     * @return true when everything was saved; false when a property could not be saved (the user
     *         was told, and the following properties were not saved)
     */
    public boolean save() {
        if (!needsToBeSaved()) {
            return true;
        }
        List properties = (handledProperties != null) ? handledProperties
            : new ArrayList(propertiesMap == null ? new ArrayList() : propertiesMap.values());
        for (int i = 0; i < properties.size(); i++) {
            String name = propertyName(properties.get(i));
            if (name != null && !saveProperty(name)) {
                return false;
            }
        }
        needsToBeSaved = false;
        return true;
    }

    /**
     * Writes one property back into the object when the user changed its row. Rows built by
     * subclasses are left to them.
     *
     * @param propertyName the property name
     * @return true when saved or unchanged; false when the value is invalid or the object refused
     *         it (the user is told)
     */
    public boolean saveProperty(String propertyName) {
        if (!changedProperties.contains(propertyName)) {
            return true;
        }
        Component component = (Component) fields.get(propertyName);
        if (component == null) {
            return true;
        }
        PropertyAccessInfo access = (propertiesMap == null) ? null
            : (PropertyAccessInfo) propertiesMap.get(propertyName);
        try {
            Object value = rowValue(propertyName, component, access);
            ObjectIntrospector.setProperty(object, propertyName, value);
            changedProperties.remove(propertyName);
            return true;
        } catch (IllegalArgumentException e) {
            showSaveError(propertyName, e.getMessage());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            showSaveError(propertyName, cause != null && cause.getMessage() != null ? cause.getMessage()
                : e.getMessage());
        }
        return false;
    }

    /**
     * Chooses the properties to show, in order.
     *
     * @param handledProperties PropertyAccessInfos (as in ObjectIntrospector.getObjectPropertiesMap)
     *            or property names; null shows all properties
     */
    public void setHandledProperties(List handledProperties) {
        this.handledProperties = handledProperties;
    }

    // ------------------------------------------------------------------ rows

    private JCheckBox createCheckBox(final String name, Object value, boolean writable) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setSelected(Boolean.TRUE.equals(value));
        checkBox.setEnabled(writable);
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                markChanged(name);
            }
        });
        return checkBox;
    }

    private JTextField createTextField(final String name, String text, boolean writable) {
        JTextField field = new JTextField(TEXT_FIELD_COLUMNS);
        field.setText(text);
        field.setCaretPosition(0);
        field.setEditable(writable);
        field.getDocument().addDocumentListener(new ChangeMarker(name));
        return field;
    }

    /**
     * A file row: file name, library-copy check box and a button opening the property's file
     * editor (or a file chooser).
     */
    private Component createFileRow(JPanel container, GridBagConstraints constraints, final String name,
                                    Object value, boolean writable) {
        String source = "";
        boolean library = false;
        if (value instanceof FileProperty) {
            source = ((FileProperty) value).getSource();
        } else if (value != null) {
            Object text = readQuietly(value, "Source");
            source = (text == null) ? "" : text.toString();
        }
        if (value instanceof FilePropertyInterface) {
            library = ((FilePropertyInterface) value).getIsLibraryCopy();
        }
        final JTextField field = createTextField(name, source == null ? "" : source, writable);
        final JCheckBox libraryBox = new JCheckBox("Library copy");
        libraryBox.setSelected(library);
        libraryBox.setEnabled(writable);
        libraryBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                markChanged(name);
            }
        });
        libraryBoxes.put(name, libraryBox);

        final String editorClass = fileEditorClass(name, object);
        JButton button = new JButton(editorClass != null ? "Edit..." : "Browse...");
        button.setEnabled(writable);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (editorClass != null) {
                    openFileEditor(name, editorClass, field, libraryBox);
                } else {
                    chooseFile(field, libraryBox);
                }
            }
        });

        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        row.add(field);
        row.add(libraryBox);
        row.add(button);
        container.add(row, constraints);
        return field;
    }

    /**
     * A list row: the list editor on a copy of the list, saved back as a whole.
     */
    private Component createListRow(final String name, List value, Class type, PropertyAccessInfo access,
                                    boolean writable) {
        List copy = copyList(value, type);
        listValues.put(name, copy);
        Class elementType = elementType(copy, access);
        boolean fixed = elementType == String.class || elementType == Boolean.class
            || elementType == Integer.class;
        ListEditorPanel editor = new ListEditorPanel(copy, "", elementType, fixed, agentDisplayManager);
        editor.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                markChanged(name);
            }
        });
        editor.setEnabled(writable);
        listEditors.put(name, editor);
        return editor;
    }

    /**
     * An object row: the object's text and an Edit button opening an ObjectEditorFrame on it
     * (creating the object first when there is none).
     */
    private Component createObjectRow(JPanel container, GridBagConstraints constraints, final String name,
                                      Object value, final Class type, boolean writable) {
        if (value != null) {
            beanValues.put(name, value);
        }
        final JTextField field = new JTextField(value == null ? "" : value.toString(), TEXT_FIELD_COLUMNS);
        field.setEditable(false);
        field.setCaretPosition(0);
        JButton button = new JButton("Edit...");
        button.setEnabled(writable);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editObject(name, type, field);
            }
        });
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        row.add(field);
        row.add(button);
        container.add(row, constraints);
        return field;
    }

    // ------------------------------------------------------------------ row actions

    /** Opens (or reopens) the file editor of a file row. */
    private void openFileEditor(String name, String editorClass, JTextField field, JCheckBox libraryBox) {
        FilePropertyEditorInterface editor = (FilePropertyEditorInterface) fileEditors.get(name);
        if (editor == null) {
            try {
                Class cls = Class.forName(editorClass);
                editor = (FilePropertyEditorInterface) cls.getConstructor(new Class[0]).newInstance(new Object[0]);
                fileEditors.put(name, editor);
            } catch (Throwable t) {
                log.error("Unable to open the file editor " + editorClass, t);
                chooseFile(field, libraryBox);
                return;
            }
        }
        editor.initialize(field, libraryBox, agentDisplayManager);
    }

    /** Lets the user pick a file; its path relative to the working (or resources) directory goes in the row. */
    private void chooseFile(JTextField field, JCheckBox libraryBox) {
        JFileChooser chooser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
            RunParameters.getResourcesDirectory());
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return;
        }
        File file = chooser.getSelectedFile().getAbsoluteFile();
        boolean library = RunParameters.getSubDirStem(file, new File(RunParameters.getResourcesDirectory())) != null;
        String base = library ? RunParameters.getResourcesDirectory() : RunParameters.getWorkingDirectory();
        String relative = RunParameters.getRelativePath(base, RunParameters.addFileSeperator(file.getParent()));
        if (relative == null) {
            JOptionPane.showMessageDialog(this, "Unable to find a relative path from " + base + " to "
                + file.getParent(), "Property editor", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (relative.equals(RunParameters.CURRENT_DIRECTORY)) {
            relative = "";
        } else if (relative.length() > 0 && !relative.endsWith(RunParameters.SEPERATOR)) {
            relative += RunParameters.SEPERATOR;
        }
        field.setText(relative + file.getName());
        libraryBox.setSelected(library);
    }

    /** Opens an ObjectEditorFrame on the object of an object row, creating the object first when needed. */
    private void editObject(final String name, Class type, final JTextField field) {
        Object value = beanValues.get(name);
        if (value != null) {
            openObjectEditor(name, value, field);
            return;
        }
        if (isInstantiable(type)) {
            try {
                value = type.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e) {
                showSaveError(name, "Unable to create a " + type.getName() + ": " + e);
                return;
            }
            beanValues.put(name, value);
            markChanged(name);
            field.setText(value.toString());
            openObjectEditor(name, value, field);
            return;
        }
        // The type is abstract or an interface: the user chooses the class first.
        final ObjectCreatorFrame creator = new ObjectCreatorFrame(this, "New " + getDisplayName(name), type);
        creator.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                creator.removeComponentListener(this);
                if (creator.okButtonPressed() && creator.getNewClassInstance() != null) {
                    Object created = creator.getNewClassInstance();
                    creator.reset();
                    beanValues.put(name, created);
                    markChanged(name);
                    field.setText(created.toString());
                    openObjectEditor(name, created, field);
                }
                creator.dispose();
            }
        });
        creator.setVisible(true);
    }

    private void openObjectEditor(final String name, final Object value, final JTextField field) {
        final ObjectEditorFrame editor = new ObjectEditorFrame(this, getDisplayName(name), value, agentDisplayManager);
        editor.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                editor.removeComponentListener(this);
                if (editor.okButtonPressed()) {
                    if (editor.needsToBeSaved()) {
                        editor.save();
                        markChanged(name);
                        field.setText(value.toString());
                        field.setCaretPosition(0);
                    }
                    editor.reset();
                }
                editor.dispose();
            }
        });
        editor.setVisible(true);
    }

    // ------------------------------------------------------------------ values

    /** The value of a row built by this class, ready for ObjectIntrospector.setProperty. */
    private Object rowValue(String name, Component component, PropertyAccessInfo access)
        throws InvocationTargetException {
        Class type = (access != null) ? access.getPropertyClass() : null;
        if (listEditors.containsKey(name)) {
            ((ListEditorPanel) listEditors.get(name)).save();
            return listValues.get(name);
        }
        if (libraryBoxes.containsKey(name)) {
            return fileValue(name, ((JTextField) component).getText().trim(),
                ((JCheckBox) libraryBoxes.get(name)).isSelected(), type);
        }
        if (beanValues.containsKey(name)) {
            return beanValues.get(name);
        }
        if (component instanceof JCheckBox) {
            return Boolean.valueOf(((JCheckBox) component).isSelected());
        }
        if (component instanceof JTextField) {
            Object current = ObjectIntrospector.getProperty(object, name);
            if (type == null || type == Object.class) {
                type = (current != null) ? current.getClass() : String.class;
            }
            return convertText(((JTextField) component).getText(), type, getDisplayName(name));
        }
        throw new IllegalArgumentException("this property cannot be edited here");
    }

    /**
     * The value of a file row: the current file object changed in place, or a new one; null for
     * an empty file name.
     */
    private Object fileValue(String name, String source, boolean library, Class type)
        throws InvocationTargetException {
        if (source.length() == 0) {
            return null;
        }
        Object file = ObjectIntrospector.getProperty(object, name);
        if (file == null) {
            Class cls = (type != null && isInstantiable(type)) ? type : FileProperty.class;
            try {
                file = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e) {
                file = new FileProperty();
            }
        }
        ObjectIntrospector.setProperty(file, "Source", source);
        try {
            ObjectIntrospector.setProperty(file, "IsLibraryCopy", Boolean.valueOf(library));
        } catch (InvocationTargetException e) {
            log.warn("The library flag of " + name + " cannot be set: " + e.getMessage());
        }
        return file;
    }

    /**
     * Converts the text of a field to a property type.
     *
     * @throws IllegalArgumentException with a message for the user when the text does not fit
     */
    private static Object convertText(String text, Class type, String displayName) {
        String trimmed = text.trim();
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (trimmed.length() == 0) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException(displayName + " needs a value");
            }
            return null;
        }
        try {
            if (type == Integer.class || type == Integer.TYPE) {
                return Integer.valueOf(trimmed);
            }
            if (type == Long.class || type == Long.TYPE) {
                return Long.valueOf(trimmed);
            }
            if (type == Short.class || type == Short.TYPE) {
                return Short.valueOf(trimmed);
            }
            if (type == Byte.class || type == Byte.TYPE) {
                return Byte.valueOf(trimmed);
            }
            if (type == Double.class || type == Double.TYPE) {
                return Double.valueOf(trimmed);
            }
            if (type == Float.class || type == Float.TYPE) {
                return Float.valueOf(trimmed);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(displayName + " needs a number, not \"" + trimmed + "\"");
        }
        if (type == Character.class || type == Character.TYPE) {
            if (text.length() != 1) {
                throw new IllegalArgumentException(displayName + " needs a single character");
            }
            return Character.valueOf(text.charAt(0));
        }
        return text;
    }

    /** A copy of a list property, of a class the property's setter takes. */
    private static List copyList(List value, Class type) {
        List copy;
        if (type.isAssignableFrom(Vector.class)) {
            copy = new Vector();
        } else if (type.isAssignableFrom(ArrayList.class)) {
            copy = new ArrayList();
        } else {
            try {
                copy = (List) type.getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e) {
                copy = new Vector();
            }
        }
        if (value != null) {
            copy.addAll(value);
        }
        return copy;
    }

    /**
     * The element type of a list: the type argument of the getter when it declares one, else the
     * common type of the elements. String, Boolean and Integer lists are edited through holders;
     * an empty list of unknown elements lets the user choose the class of new elements.
     */
    private static Class elementType(List list, PropertyAccessInfo access) {
        if (access != null && access.getReadMethod() != null) {
            Type generic = access.getReadMethod().getGenericReturnType();
            if (generic instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
                if (arguments.length == 1 && arguments[0] instanceof Class && arguments[0] != Object.class) {
                    return (Class) arguments[0];
                }
            }
        }
        if (list.isEmpty()) {
            return Object.class;
        }
        Class common = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (element == null) {
                continue;
            }
            common = (common == null) ? element.getClass() : commonType(common, element.getClass());
        }
        if (common == null) {
            return Object.class;
        }
        if (common != String.class && common.isAssignableFrom(String.class)) {
            // The list editor takes any supertype of String for a String list; a list of other
            // objects must be given a type that is not one.
            return list.get(0) == null ? Object.class : list.get(0).getClass();
        }
        return common;
    }

    /** The most specific class or interface both classes are assignable to. */
    private static Class commonType(Class a, Class b) {
        if (a.isAssignableFrom(b)) {
            return a;
        }
        if (b.isAssignableFrom(a)) {
            return b;
        }
        for (Class c = a.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAssignableFrom(b)) {
                return c;
            }
        }
        Class[] interfaces = a.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].isAssignableFrom(b)) {
                return interfaces[i];
            }
        }
        return Object.class;
    }

    // ------------------------------------------------------------------ helpers

    /** The name of a handled property given as PropertyAccessInfo, PropertyEditInfo or name. */
    private static String propertyName(Object property) {
        if (property instanceof PropertyAccessInfo) {
            return ((PropertyAccessInfo) property).getPropertyName();
        }
        if (property instanceof PropertyEditInfo) {
            return ((PropertyEditInfo) property).getPropertyName();
        }
        if (property instanceof String && ((String) property).length() > 0) {
            String name = (String) property;
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return null;
    }

    private PropertyEditInfo editInfo(String name, Object property) {
        if (property instanceof PropertyEditInfo) {
            return (PropertyEditInfo) property;
        }
        PropertyAccessInfo access = (PropertyAccessInfo) propertiesMap.get(name);
        if (access == null && property instanceof PropertyAccessInfo) {
            access = (PropertyAccessInfo) property;
        }
        return (access != null) ? new PropertyEditInfo(access) : new PropertyEditInfo(name, null);
    }

    /** The file editor class for a file property, or null for a plain file chooser. */
    private static String fileEditorClass(String propertyName, Object owner) {
        String name = propertyName.toLowerCase();
        for (int i = 0; i < FILE_EDITORS.length; i++) {
            if (name.indexOf(FILE_EDITORS[i][0]) >= 0) {
                return FILE_EDITORS[i][1];
            }
        }
        if (owner != null) {
            String className = owner.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1).toLowerCase();
            for (int i = 0; i < FILE_EDITORS.length; i++) {
                if (className.indexOf(FILE_EDITORS[i][0]) >= 0) {
                    return FILE_EDITORS[i][1];
                }
            }
        }
        return null;
    }

    private void markChanged(String name) {
        if (loading) {
            return;
        }
        changedProperties.add(name);
        needsToBeSaved = true;
    }

    private void showSaveError(String propertyName, String message) {
        new MessageDialog("Property editor", getDisplayName(propertyName) + ": " + message);
    }

    private static boolean isBooleanType(Class type) {
        return type == Boolean.class || type == Boolean.TYPE;
    }

    private static boolean isTextType(Class type) {
        return type == String.class || type == Character.class || type == Character.TYPE
            || (type.isPrimitive() && type != Boolean.TYPE && type != Void.TYPE)
            || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.");
    }

    private static boolean isInstantiable(Class type) {
        if (type == null || type.isInterface() || type.isPrimitive() || type.isArray()
            || Modifier.isAbstract(type.getModifiers())) {
            return false;
        }
        try {
            return Modifier.isPublic(type.getConstructor(new Class[0]).getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A value counts as unset when it is null, an empty text, an empty file name or an empty collection. */
    private static boolean isUnset(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).trim().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        if (value instanceof FileProperty) {
            String source = ((FileProperty) value).getSource();
            return source == null || source.trim().length() == 0;
        }
        if (value instanceof FileBasedSynonymTable) {
            String source = ((FileBasedSynonymTable) value).getSource();
            return source == null || source.trim().length() == 0;
        }
        return false;
    }

    private static boolean isLibraryCopy(Object value) {
        if (value instanceof FilePropertyInterface) {
            return ((FilePropertyInterface) value).getIsLibraryCopy();
        }
        if (value instanceof FileBasedSynonymTable) {
            return ((FileBasedSynonymTable) value).getIsLibraryCopy();
        }
        return false;
    }

    /** Reads a property, or returns null when it cannot be read. */
    private static Object readQuietly(Object owner, String propertyName) {
        try {
            return ObjectIntrospector.getProperty(owner, propertyName);
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    private static String describe(Object object) {
        return (object == null) ? "null" : object.getClass().getName();
    }

    /** Marks a property changed on any edit of its text field. */
    private class ChangeMarker implements DocumentListener {
        private String name;

        ChangeMarker(String name) {
            this.name = name;
        }

        public void insertUpdate(DocumentEvent e) {
            markChanged(name);
        }

        public void removeUpdate(DocumentEvent e) {
            markChanged(name);
        }

        public void changedUpdate(DocumentEvent e) {
            markChanged(name);
        }
    }

    /**
     * The small icon of a property label: a hollow circle (not set), a green dot (set), a blue
     * square (library copy) or a grey dot (constant).
     */
    private static class StatusIcon implements Icon {
        static final int UNSET = 0;
        static final int SET = 1;
        static final int LIBRARY = 2;
        static final int CONSTANT = 3;
        private static final int SIZE = 10;

        private int kind;

        StatusIcon(int kind) {
            this.kind = kind;
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                switch (kind) {
                    case SET:
                        g2.setColor(new Color(40, 150, 60));
                        g2.fillOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
                        break;
                    case LIBRARY:
                        g2.setColor(new Color(50, 90, 190));
                        g2.fillRect(x + 1, y + 1, SIZE - 2, SIZE - 2);
                        break;
                    case CONSTANT:
                        g2.setColor(Color.GRAY);
                        g2.fillOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
                        break;
                    default:
                        g2.setColor(Color.GRAY);
                        g2.drawOval(x + 1, y + 1, SIZE - 3, SIZE - 3);
                        break;
                }
            } finally {
                g2.dispose();
            }
        }
    }
}
