package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Finds classes on the class path. filterNames lists the classes whose simple name contains a
 * text; filterInstances keeps those that can be instantiated as a given type. The SDK uses the
 * shared instance to offer the agent, matcher and formatter classes:
 * <code>ClassLocator.instance.filterInstances(ClassLocator.instance.filterNames("Agent"),
 * StandardAgent.class)</code>.
 * <p>
 * The class path is the one of the system property java.class.path: its directories are
 * searched recursively for .class files and its jars are read entry by entry (following the
 * Class-Path of their manifests). The list of class names is read once and kept.
 */
public class ClassLocator {

    private static LogManager log = new LogManager(ClassLocator.class);

    /** The shared locator. */
    public static ClassLocator instance = new ClassLocator();

    /** The names of all classes on the class path, sorted; null until first needed. */
    private List classNames;

    /**
     * Creates a locator.
     */
    public ClassLocator() {
        super();
    }

    /**
     * Keeps the classes that can be offered as instances of a type: the class can be loaded, is
     * public, is neither abstract nor an interface, is assignable to the type and has a public
     * constructor without arguments. Classes are loaded without being initialised.
     *
     * @param names fully qualified class names
     * @param type the type the classes must be assignable to
     * @return the names that pass, in their given order
     */
    public Vector filterInstances(Vector names, Class type) {
        Vector result = new Vector();
        if (names == null) {
            return result;
        }
        ClassLoader loader = getLoader();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (isInstantiable(name, type, loader)) {
                result.addElement(name);
            }
        }
        return result;
    }

    /**
     * Lists the classes on the class path whose simple name (the part after the last dot, inner
     * classes included) contains a text, compared with case. Anonymous and local classes are left
     * out.
     *
     * @param text the text to look for, e.g. "Agent"; null or "" lists every class
     * @return fully qualified class names, sorted
     */
    public Vector filterNames(String text) {
        Vector result = new Vector();
        Iterator names = getClassNames().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            String simpleName = name.substring(name.lastIndexOf('.') + 1);
            if (text == null || simpleName.indexOf(text) >= 0) {
                result.addElement(name);
            }
        }
        return result;
    }

    private static ClassLoader getLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null) ? loader : ClassLocator.class.getClassLoader();
    }

    /**
     * Tests one class name against the rules of filterInstances.
     */
    private static boolean isInstantiable(String name, Class type, ClassLoader loader) {
        try {
            Class candidate = Class.forName(name, false, loader);
            int modifiers = candidate.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isAbstract(modifiers)
                || candidate.isInterface() || candidate.isAnnotation() || candidate.isEnum()) {
                return false;
            }
            if (candidate.getEnclosingClass() != null && !Modifier.isStatic(modifiers)) {
                return false;
            }
            if (type != null && !type.isAssignableFrom(candidate)) {
                return false;
            }
            Constructor constructor = candidate.getConstructor(new Class[0]);
            return Modifier.isPublic(constructor.getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Throwable t) {
            // Classes whose dependencies are missing cannot be offered.
            return false;
        }
    }

    /**
     * Returns the names of all classes on the class path, reading them on first use.
     */
    private synchronized List getClassNames() {
        if (classNames == null) {
            Set names = new TreeSet();
            Set visited = new LinkedHashSet();
            String classPath = System.getProperty("java.class.path", "");
            StringTokenizer entries = new StringTokenizer(classPath, File.pathSeparator);
            while (entries.hasMoreTokens()) {
                scanEntry(new File(entries.nextToken()), names, visited);
            }
            classNames = Collections.unmodifiableList(new ArrayList(names));
            log.info("Found " + classNames.size() + " classes on the class path");
        }
        return classNames;
    }

    /**
     * Adds the classes of one class path entry: a directory or a jar.
     */
    private static void scanEntry(File entry, Set names, Set visited) {
        File file = entry.getAbsoluteFile();
        if (!visited.add(file.getPath())) {
            return;
        }
        if (file.isDirectory()) {
            scanDirectory(file, "", names);
        } else if (file.isFile()) {
            scanJar(file, names, visited);
        }
    }

    private static void scanDirectory(File directory, String packagePrefix, Set names) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            if (child.isDirectory()) {
                scanDirectory(child, packagePrefix + child.getName() + ".", names);
            } else {
                addClassName(packagePrefix + child.getName(), names);
            }
        }
    }

    private static void scanJar(File jar, Set names, Set visited) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(jar);
            Enumeration entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    addClassName(entry.getName().replace('/', '.'), names);
                }
            }
            Manifest manifest = jarFile.getManifest();
            String manifestPath = (manifest == null) ? null
                : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (manifestPath != null) {
                StringTokenizer tokens = new StringTokenizer(manifestPath);
                while (tokens.hasMoreTokens()) {
                    String path = tokens.nextToken();
                    if (path.startsWith("file:")) {
                        path = path.substring("file:".length());
                    }
                    File referenced = new File(path);
                    if (!referenced.isAbsolute()) {
                        referenced = new File(jar.getParentFile(), path);
                    }
                    scanEntry(referenced, names, visited);
                }
            }
        } catch (IOException e) {
            log.warn("Unable to read " + jar + ": " + e.getMessage());
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    log.info("Unable to close " + jar);
                }
            }
        }
    }

    /**
     * Adds "a.b.C.class" as "a.b.C". Anonymous and local classes (a '$' followed by a digit),
     * module and package descriptors and versioned jar entries are skipped.
     */
    private static void addClassName(String fileName, Set names) {
        if (!fileName.endsWith(".class") || fileName.startsWith("META-INF.")) {
            return;
        }
        String name = fileName.substring(0, fileName.length() - ".class".length());
        if (name.endsWith("module-info") || name.endsWith("package-info")) {
            return;
        }
        int dollar = name.indexOf('$');
        while (dollar >= 0) {
            if (dollar + 1 < name.length() && Character.isDigit(name.charAt(dollar + 1))) {
                return;
            }
            dollar = name.indexOf('$', dollar + 1);
        }
        names.add(name);
    }
}
