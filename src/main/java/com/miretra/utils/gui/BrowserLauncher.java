package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

/**
 * Opens documents and web pages in the system's web browser. The desktop browser
 * (java.awt.Desktop) is used where the platform supports it; otherwise the platform's opener
 * command is run (xdg-open on Linux and other Unix systems, open on macOS, the URL handler of
 * rundll32 on Windows).
 */
public class BrowserLauncher {

    private static LogManager log = new LogManager(BrowserLauncher.class);

    /** How long to wait for the opener command to report a failure, in milliseconds. */
    private static final long OPENER_WAIT_MILLIS = 3000;

    private BrowserLauncher() {
    }

    /**
     * Opens a URL or a file in the browser. A string without a URL scheme (or with a single-letter
     * one, a Windows drive) is taken as a file path, e.g. "/home/u/documents/en_US/guide.html"
     * opens that file.
     *
     * @param url the URL ("http://...", "file:/...") or file path to open
     * @throws IOException when the string is empty or malformed, or when no browser could be
     *         started
     */
    public static void openURL(String url) throws IOException {
        if (url == null || url.trim().length() == 0) {
            throw new IOException("No URL given to open");
        }
        URI uri = toURI(url.trim());
        log.info("Opening " + uri + " in the browser");

        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(uri);
                    return;
                } catch (IOException e) {
                    log.warn("The desktop browser could not open " + uri + ": " + e.getMessage());
                } catch (UnsupportedOperationException e) {
                    log.warn("The desktop cannot open " + uri + ": " + e.getMessage());
                }
            }
        }
        runOpener(uri);
    }

    /**
     * Turns the string into a URI: strings with a scheme of two or more letters are URIs, others
     * are file paths.
     */
    private static URI toURI(String url) throws IOException {
        int colon = url.indexOf(':');
        if (colon > 1) {
            String scheme = url.substring(0, colon);
            boolean isScheme = Character.isLetter(scheme.charAt(0));
            for (int i = 1; i < scheme.length() && isScheme; i++) {
                char c = scheme.charAt(i);
                isScheme = Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.';
            }
            if (isScheme) {
                try {
                    return new URI(url.replace(" ", "%20").replace('\\', '/'));
                } catch (URISyntaxException e) {
                    throw new IOException("Malformed URL " + url + ": " + e.getMessage());
                }
            }
        }
        return new File(url).getAbsoluteFile().toURI();
    }

    /**
     * Runs the platform's opener command with the URI. A command that cannot be started, or that
     * ends with a non-zero exit code within a few seconds, is a failure.
     */
    private static void runOpener(URI uri) throws IOException {
        String os = System.getProperty("os.name", "").toLowerCase();
        String[] command;
        if (os.startsWith("windows")) {
            command = new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()};
        } else if (os.startsWith("mac")) {
            command = new String[] {"open", uri.toString()};
        } else {
            command = new String[] {"xdg-open", uri.toString()};
        }
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            throw new IOException("No browser could be started for " + uri + " (" + command[0]
                + "): " + e.getMessage());
        }
        process.getOutputStream().close();
        try {
            if (process.waitFor(OPENER_WAIT_MILLIS, TimeUnit.MILLISECONDS)
                && process.exitValue() != 0) {
                throw new IOException(command[0] + " could not open " + uri + " (exit code "
                    + process.exitValue() + ")");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
