package com.miretra.logger.errormq;

/**
 * One message of the error message queue: a severity, the time it was made, the text and the
 * source it came from (the source's toString() is shown, with the package stripped when it is a
 * class name).
 */
public class ErrorMessageQMessage {

    /** Severity of an informational message. */
    public static final int SEVERITY_INFO = 0;
    /** Severity of a debugging message. */
    public static final int SEVERITY_DEBUG = 1;
    /** Severity of a warning. */
    public static final int SEVERITY_WARNING = 2;
    /** Severity of an error. */
    public static final int SEVERITY_ERROR = 3;
    /** Severity of a fatal error. */
    public static final int SEVERITY_FATAL = 4;

    private final int severity;
    private final long timeStamp;
    private final String message;
    private final Object source;

    /**
     * Creates a message stamped with the current time.
     *
     * @param severity one of the SEVERITY_ constants
     * @param message the text; null becomes "null"
     * @param source where the message comes from, e.g. a class name; null becomes ""
     */
    public ErrorMessageQMessage(int severity, String message, Object source) {
        this.severity = severity;
        this.timeStamp = System.currentTimeMillis();
        this.message = String.valueOf(message);
        this.source = (source == null) ? "" : source;
    }

    /**
     * @return the text of the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return 0 info, 1 debug, 2 warning, 3 error or 4 fatal
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * @return the source of the message; its toString() names it
     */
    public Object getSource() {
        return source;
    }

    /**
     * @return the time the message was made, in milliseconds since the epoch
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public String toString() {
        return source + " - " + message;
    }
}
