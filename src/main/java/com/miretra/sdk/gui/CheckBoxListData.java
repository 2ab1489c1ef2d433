package com.miretra.sdk.gui;

import java.util.*;

/** TODO skeleton */
public class CheckBoxListData {
    public CheckBoxListData() {
        // TODO skeleton
    }
    public CheckBoxListData(String p0, boolean p1) {
        // TODO skeleton
    }
    public void invertSelected() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isEnabled() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean isSelected() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setEnabled(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSelected(boolean p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setValue(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
