package com.miretra.utils.gui;

/**
 * Ends the current line: the next item starts at the left margin of the next line (on the next
 * page when the line does not fit).
 */
public class NewLinePrintObject extends PrintObject {

    /**
     * Creates a line break.
     */
    public NewLinePrintObject() {
        super();
    }

    void print(PrintDocument.Layout layout) {
        layout.newLine();
    }
}
