package com.miretra.core.nlp.text;

import java.util.*;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.NetworkTable;

/** TODO skeleton */
public class DomainDefaults {
    public DomainDefaults() {
        // TODO skeleton
    }
    public static void clearDomainDefaults() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static Domain getDefaultDomain() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static DomainDefaults getDomainDefaults(Domain domain) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void removeDomainDefaults(List domains) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void removeUnsedDomains(NetworkTable network) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void setStoringDefaults(boolean storing) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getLocation() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setLocation(String location) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String getFileEncoding() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public String appendWorkingDirectory(String relativePath) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
