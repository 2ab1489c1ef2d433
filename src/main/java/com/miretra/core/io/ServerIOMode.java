package com.miretra.core.io;

/**
 * An IO mode for programs that drive the network themselves; it renders output with a text
 * format.
 */
public class ServerIOMode extends BaseIOMode {
    private TextIOFormat format;

    /** Creates a server mode with the plain text format. */
    public ServerIOMode() {
        this(new TextIOFormat());
    }

    /**
     * Creates a server mode.
     *
     * @param format the format of the output
     */
    public ServerIOMode(TextIOFormat format) {
        this.format = format;
    }

    /** Returns the output format. */
    public TextIOFormat getFormat() {
        return format;
    }
}
