package com.miretra.utils.gui;

/**
 * Prints a horizontal line between the left and the right margin, on a line of its own.
 */
public class SeparatorPrintObject extends PrintObject {

    private int leftMargin;
    private int rightMargin;

    /**
     * Creates the separator.
     *
     * @param leftMargin the left margin, in points from the left edge of the page
     * @param rightMargin the right margin, in points from the right edge of the page
     */
    public SeparatorPrintObject(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    void print(PrintDocument.Layout layout) {
        layout.drawSeparator(leftMargin, layout.getPageWidth() - rightMargin);
    }
}
