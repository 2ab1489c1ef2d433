package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public class FileProperty implements FilePropertyInterface {
    public FileProperty() {
        // TODO skeleton
    }
    public FileProperty(String source) {
        // TODO skeleton
    }
    public String getDirectory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public boolean getIsLibraryCopy() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSource() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
