package com.miretra.core.io;

/**
 * An IO mode for programs that drive the network themselves and read its output directly.
 */
public class ServerIOMode extends BaseIOMode {

    /**
     * Creates a server mode.
     *
     * @param format the format of the output; the mode renders nothing itself, so it is not kept
     */
    public ServerIOMode(TextIOFormat format) {
    }
}
