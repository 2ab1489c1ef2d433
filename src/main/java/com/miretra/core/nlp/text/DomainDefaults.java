package com.miretra.core.nlp.text;

import java.io.File;
import java.util.*;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;

/**
 * The defaults of a domain, kept in a registry by domain name: the location directory of the
 * domain's files (relative file properties of its agents resolve against it). A location that
 * was never set is the working directory.
 */
public class DomainDefaults {
    private static final Map registry = new HashMap();
    private static boolean storingDefaults = true;

    private String location;

    /** Creates defaults with no location set. */
    public DomainDefaults() {
    }

    /** Removes every registered domain's defaults. */
    public static synchronized void clearDomainDefaults() {
        registry.clear();
    }

    /** Returns the default domain. */
    public static Domain getDefaultDomain() {
        return ParserParameters.DEFAULT_DOMAIN;
    }

    /**
     * Returns the defaults of a domain, registering new ones unless storing is switched off (then
     * unregistered defaults are returned for an unknown domain).
     */
    public static synchronized DomainDefaults getDomainDefaults(Domain domain) {
        String name = domain == null ? null : domain.getName();
        DomainDefaults d = (DomainDefaults) registry.get(name);
        if (d == null) {
            d = new DomainDefaults();
            if (storingDefaults) {
                registry.put(name, d);
            }
        }
        return d;
    }

    /** Removes the defaults of the given domains (a List of Domain). */
    public static synchronized void removeDomainDefaults(List domains) {
        for (int i = 0; i < domains.size(); i++) {
            registry.remove(((Domain) domains.get(i)).getName());
        }
    }

    /** Removes the defaults of every domain that has no agent in the network. */
    public static synchronized void removeUnsedDomains(NetworkTable network) {
        Iterator it = registry.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (network.getAgents(name).length == 0) {
                it.remove();
            }
        }
    }

    /** Switches the registration of new domain defaults on or off. */
    public static synchronized void setStoringDefaults(boolean storing) {
        storingDefaults = storing;
    }

    /** Returns the location directory (with a trailing separator). */
    public String getLocation() {
        return location != null ? location : RunParameters.getWorkingDirectory();
    }

    /** Sets the location directory (a trailing separator is added if missing). */
    public void setLocation(String location) {
        if (location != null && location.length() > 0 && !location.endsWith(File.separator)
            && !location.endsWith("/")) {
            location = location + File.separator;
        }
        this.location = location;
    }

    /** Returns the encoding of the domain's files (the network's file encoding). */
    public String getFileEncoding() {
        return ParserParameters.getFileEncoding();
    }

    /**
     * Resolves a path against the location: absolute paths are returned unchanged.
     */
    public String appendWorkingDirectory(String relativePath) {
        if (relativePath == null) {
            return getLocation();
        }
        if (new File(relativePath).isAbsolute()) {
            return relativePath;
        }
        return getLocation() + relativePath;
    }
}
