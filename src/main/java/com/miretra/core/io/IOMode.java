package com.miretra.core.io;

/**
 * A user input/output channel of an interaction agent (a console window, a test driver, a
 * server connection).
 */
public interface IOMode {
}
