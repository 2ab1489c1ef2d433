package com.miretra.utils.gui;

import java.util.*;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.BooleanTemplateProperty;
import com.miretra.templates.TemplatizedAgent;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ObjectIntrospectorPanel extends JPanel {
    public ObjectIntrospectorPanel() {
        // TODO skeleton
    }
    public ObjectIntrospectorPanel(AgentDisplayManager p0) {
        // TODO skeleton
    }
    public static JCheckBox getCheckBox(String p0, BooleanTemplateProperty p1, TemplatizedAgent p2, String p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static JLabel getLabel(String p0, Object p1, Object p2, String p3) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String convertPropertyToLabel(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getDisplayName(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getHandledProperties() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void initialize(Object p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    protected Component initializeProperty(JPanel p0, GridBagConstraints p1, PropertyEditInfo p2) throws java.lang.reflect.InvocationTargetException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean needsToBeSaved() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void reload() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean save() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean saveProperty(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setHandledProperties(List p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Hashtable fields;
    public boolean needsToBeSaved;
    public Object object;
    public Map propertiesMap;
}
