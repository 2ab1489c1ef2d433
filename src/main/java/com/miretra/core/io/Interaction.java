package com.miretra.core.io;

/**
 * One element of the result of processing an input.
 */
public class Interaction {
    /** Creates an interaction. */
    public Interaction() {
    }
}
