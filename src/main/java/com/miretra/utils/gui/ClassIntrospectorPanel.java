package com.miretra.utils.gui;

import java.util.*;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class ClassIntrospectorPanel extends JPanel {
    public ClassIntrospectorPanel() {
        // TODO skeleton
    }
    public ClassIntrospectorPanel(AgentDisplayManager p0) {
        // TODO skeleton
    }
    public Object getProperty() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void initialize(Agent p0, Class p1, String p2) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void reload() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean save() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setAllowClassChange(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
