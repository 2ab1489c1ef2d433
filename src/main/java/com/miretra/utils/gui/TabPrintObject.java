package com.miretra.utils.gui;

/**
 * Moves to a tab stop, given in points from the left margin. When the line has already passed
 * the tab stop, a space is left instead.
 */
public class TabPrintObject extends PrintObject {

    /** The tab stop, in points from the left margin. */
    private int position;

    /**
     * Creates a tab stop.
     *
     * @param position the distance of the tab stop from the left margin, in points
     */
    public TabPrintObject(int position) {
        this.position = position;
    }

    void print(PrintDocument.Layout layout) {
        layout.tab(position);
    }
}
