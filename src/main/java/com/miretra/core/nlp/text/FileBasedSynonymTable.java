package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.exceptions.DataSourceException;

/** TODO skeleton */
public class FileBasedSynonymTable extends SynonymTable {
    public FileBasedSynonymTable() {
        // TODO skeleton
    }
    public boolean getIsLibraryCopy() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setIsLibraryCopy(boolean isLibraryCopy) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSource() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setSource(String source) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getSourcePath() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String loadToString() throws com.miretra.exceptions.DataSourceException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void open() throws com.miretra.exceptions.DataSourceException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void saveFromString(String text) throws com.miretra.exceptions.DataSourceException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setDomainDefaults(DomainDefaults defaults) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
