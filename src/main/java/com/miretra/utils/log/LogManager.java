package com.miretra.utils.log;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import com.miretra.logger.errormq.ErrorMessageQ;
import com.miretra.logger.errormq.ErrorMessageQMessage;

/**
 * Per-class logger over log4j 1.2: <code>private static LogManager log = new LogManager(X.class);</code>.
 * <p>
 * Everything it logs goes to the console and to <code>aap.log</code> in the current directory
 * (the file the SDK's log viewer shows), and is also published to the ErrorMessageQ under the
 * topic of its severity, so that the status view shows it. Everything logged as an error is
 * also kept until the next clearErrors(), so that a caller can collect the errors of one
 * operation (AgentNetwork.load does).
 */
public class LogManager {

    /** The file log4j writes to, in the current directory. */
    public static final String LOG_FILE_NAME = "aap.log";

    /** Name under which log4j finds the caller's location (the class that called LogManager). */
    private static final String FQCN = LogManager.class.getName();

    /** What was logged as an error since the last clearErrors(). */
    private static final List errors = new ArrayList();

    static {
        configure();
    }

    private final Logger logger;
    private final String source;

    /**
     * Creates a logger with no class: it logs through log4j's root logger.
     */
    public LogManager() {
        this(null);
    }

    /**
     * Creates the logger of a class.
     *
     * @param clazz the class that logs; its name names the log4j logger and the message source
     */
    public LogManager(Class clazz) {
        source = (clazz == null) ? "" : clazz.getName();
        logger = (clazz == null) ? Logger.getRootLogger() : Logger.getLogger(clazz);
    }

    /**
     * Forgets the errors logged so far.
     */
    public static void clearErrors() {
        synchronized (errors) {
            errors.clear();
        }
    }

    /**
     * Returns what was logged as an error since the last clearErrors(), oldest first: the object
     * passed to error(Object) (a String, an exception, an ErrorActuation...), or for
     * error(message, throwable) the message followed by the throwable.
     *
     * @return a new list, which the caller may change
     */
    public static List getErrors() {
        synchronized (errors) {
            return new ArrayList(errors);
        }
    }

    /**
     * Logs a debugging message (shown only when the level is DEBUG).
     */
    public void debug(Object message) {
        log(Level.DEBUG, ErrorMessageQMessage.SEVERITY_DEBUG, message, null);
    }

    /**
     * Logs an informational message.
     */
    public void info(Object message) {
        log(Level.INFO, ErrorMessageQMessage.SEVERITY_INFO, message, null);
    }

    /**
     * Logs a warning.
     */
    public void warn(Object message) {
        log(Level.WARN, ErrorMessageQMessage.SEVERITY_WARNING, message, null);
    }

    /**
     * Logs an error and keeps it for getErrors().
     *
     * @param message the error: a String, an exception or any object (its toString() is logged)
     */
    public void error(Object message) {
        synchronized (errors) {
            errors.add(message == null ? "null" : message);
        }
        log(Level.ERROR, ErrorMessageQMessage.SEVERITY_ERROR, message, null);
    }

    /**
     * Logs an error with its cause (the stack trace goes to the log) and keeps it for getErrors().
     *
     * @param message what failed
     * @param t the cause
     */
    public void error(Object message, Throwable t) {
        String text = String.valueOf(message);
        synchronized (errors) {
            errors.add(t == null ? text : text + ": " + t);
        }
        log(Level.ERROR, ErrorMessageQMessage.SEVERITY_ERROR, message, t);
    }

    /**
     * Sets the level of all logging of the program (log4j's root logger), e.g. DEBUG to see
     * debugging messages or INFO to hide them.
     *
     * @param level the new level
     */
    public void setLogLevel(Level level) {
        if (level != null) {
            Logger.getRootLogger().setLevel(level);
        }
    }

    /**
     * Logs through log4j when the level is enabled, and publishes the same text to the error
     * message queue.
     */
    private void log(Level level, int severity, Object message, Throwable t) {
        if (!logger.isEnabledFor(level)) {
            return;
        }
        logger.log(FQCN, level, message, t);
        String text = String.valueOf(message);
        if (t != null) {
            text = text + ": " + t;
        }
        ErrorMessageQ.getInstance().publish(new ErrorMessageQMessage(severity, text, source));
    }

    /**
     * Configures log4j once, unless it has been configured already (a log4j.properties on the
     * class path or -Dlog4j.configuration): level INFO, output to the console and to aap.log in
     * the current directory (appended to).
     */
    private static void configure() {
        Logger root = Logger.getRootLogger();
        if (root.getAllAppenders().hasMoreElements()) {
            return;
        }
        root.setLevel(Level.INFO);
        ConsoleAppender console = new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n"));
        root.addAppender(console);
        try {
            FileAppender file = new FileAppender(
                    new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p %c - %m%n"), LOG_FILE_NAME, true);
            root.addAppender(file);
        } catch (java.io.IOException e) {
            root.warn("Unable to write the log file " + LOG_FILE_NAME + ": " + e.getMessage());
        }
    }
}
