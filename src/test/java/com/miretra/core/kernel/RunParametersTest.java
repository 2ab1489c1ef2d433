package com.miretra.core.kernel;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * The path helpers behind file-valued properties (synonym files, templates, explanation files,
 * component networks): the editors store a path relative to a directory (getRelativePath,
 * CURRENT_DIRECTORY meaning "here"), the agents resolve it again with compressRelativePaths, and
 * getSubDirStem tells whether a chosen file lies in a library directory.
 */
public class RunParametersTest {

    private static final String S = File.separator;

    /** An absolute directory path ending with a separator. */
    private static String dir(String... names) {
        StringBuffer path = new StringBuffer(new File(S).getAbsolutePath());
        for (int i = 0; i < names.length; i++) {
            path.append(path.toString().endsWith(S) ? "" : S).append(names[i]);
        }
        return path.append(S).toString();
    }

    @Test
    public void relativePathsResolveBackAndStemsStayInsideTheirDirectory() {
        String net = dir("net");
        String main = dir("net", "main");

        assertEquals(RunParameters.CURRENT_DIRECTORY, RunParameters.getRelativePath(main, main));
        assertEquals(RunParameters.CURRENT_DIRECTORY, RunParameters.getRelativePath(main, net + "main"));
        assertEquals("cities" + S, RunParameters.getRelativePath(main, dir("net", "main", "cities")));
        assertEquals(".." + S + "shared" + S, RunParameters.getRelativePath(main, dir("net", "shared")));
        assertEquals(".." + S + ".." + S, RunParameters.getRelativePath(dir("net", "main", "deep"), net));

        // What an editor stores resolves back to the file it was given.
        String stored = RunParameters.getRelativePath(main, dir("net", "shared")) + "lamp.synonym";
        assertEquals(dir("net", "shared") + "lamp.synonym", RunParameters.compressRelativePaths(main + stored));
        assertEquals(main, RunParameters.compressRelativePaths(main + "deep" + S + "." + S + ".." + S));
        assertEquals(".." + S + ".." + S + "b",
                RunParameters.compressRelativePaths("a" + S + ".." + S + ".." + S + ".." + S + "b"));

        File library = new File(main);
        assertEquals("", RunParameters.getSubDirStem(new File(main + "home.opal"), library));
        assertEquals("cities" + S, RunParameters.getSubDirStem(new File(main + "cities" + S + "c.opal"), library));
        assertNull(RunParameters.getSubDirStem(new File(net + "home.opal"), library));
        assertNull(RunParameters.getSubDirStem(new File(net + "mainframe" + S + "home.opal"), library));
    }
}
