package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A window in which the user picks a class of a given type and creates an instance of it with
 * its constructor without arguments. The classes found on the class path (ClassLocator) whose
 * name contains the type's name are offered; any other class name can be typed. The owner, told
 * that the window was closed with OK (okButtonPressed), takes getNewClassInstance(), then calls
 * reset().
 */
public class ObjectCreatorFrame extends JFrame {

    private static LogManager log = new LogManager(ObjectCreatorFrame.class);

    private Class type;
    private JComboBox classChoice;
    private Object newInstance;
    private boolean okPressed;

    /**
     * Creates the window (not shown).
     *
     * @param parent the panel the window is opened from; the window is placed over it
     * @param title the title
     * @param type the type the new object must have (Object for any)
     */
    public ObjectCreatorFrame(JPanel parent, String title, Class type) {
        super(title == null ? "" : title);
        this.type = (type == null) ? Object.class : type;
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        classChoice = new JComboBox(candidateClasses(this.type));
        classChoice.setEditable(true);
        classChoice.setPrototypeDisplayValue("com.miretra.core.agents.SomeLongClassName");

        JPanel choicePanel = new JPanel(new BorderLayout(6, 6));
        choicePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        choicePanel.add(new JLabel("Class:"), BorderLayout.WEST);
        choicePanel.add(classChoice, BorderLayout.CENTER);
        if (this.type != Object.class) {
            choicePanel.add(new JLabel("A " + this.type.getName() + " with a public constructor without arguments"),
                BorderLayout.SOUTH);
        }

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                create();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okPressed = false;
                setVisible(false);
            }
        });
        GUIUtil.layOut(this, choicePanel, GUIUtil.createButtonRow(okButton, cancelButton), okButton);
        pack();
        GUIUtil.setCenterLocation(this, parent);
    }

    /**
     * Returns the object created when OK was pressed.
     *
     * @return the new object, or null
     */
    public Object getNewClassInstance() {
        return newInstance;
    }

    /**
     * Tells whether the window was closed with OK, an object having been created.
     *
     * @return true after a successful OK
     */
    public boolean okButtonPressed() {
        return okPressed;
    }

    /**
     * Forgets the created object and the OK, for the next use of the window.
     */
    public void reset() {
        okPressed = false;
        newInstance = null;
    }

    /**
     * Creates an instance of the chosen class; on success the window closes with OK, otherwise the
     * user is told why and the window stays open.
     */
    private void create() {
        Object selected = classChoice.getEditor().getItem();
        String className = (selected == null) ? "" : selected.toString().trim();
        if (className.length() == 0) {
            JOptionPane.showMessageDialog(this, "Choose or type a class name.", getTitle(),
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class chosen = Class.forName(className, true,
                loader != null ? loader : ObjectCreatorFrame.class.getClassLoader());
            if (!type.isAssignableFrom(chosen)) {
                throw new IllegalArgumentException(className + " is not a " + type.getName());
            }
            if (chosen.isInterface() || Modifier.isAbstract(chosen.getModifiers())) {
                throw new IllegalArgumentException(className + " is abstract");
            }
            newInstance = chosen.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            showError("There is no class " + className + ".");
            return;
        } catch (NoSuchMethodException e) {
            showError(className + " has no public constructor without arguments.");
            return;
        } catch (IllegalArgumentException e) {
            showError(e.getMessage());
            return;
        } catch (Throwable t) {
            log.error("Unable to create a " + className, t);
            showError("Unable to create a " + className + ": " + t);
            return;
        }
        okPressed = true;
        setVisible(false);
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The instantiable classes of the type found on the class path by the type's name ("Formatter"
     * for FormatterInterface), the type itself first when it is instantiable.
     */
    private static Vector candidateClasses(Class type) {
        Vector names = new Vector();
        if (type == Object.class) {
            return names;
        }
        String stem = type.getName().substring(type.getName().lastIndexOf('.') + 1);
        stem = stem.substring(stem.lastIndexOf('$') + 1);
        if (stem.endsWith("Interface") && stem.length() > "Interface".length()) {
            stem = stem.substring(0, stem.length() - "Interface".length());
        }
        if (stem.startsWith("Abstract") && stem.length() > "Abstract".length()) {
            stem = stem.substring("Abstract".length());
        }
        Vector found = ClassLocator.instance.filterInstances(ClassLocator.instance.filterNames(stem), type);
        if (found.remove(type.getName())) {
            names.addElement(type.getName());
        }
        names.addAll(found);
        return names;
    }
}
