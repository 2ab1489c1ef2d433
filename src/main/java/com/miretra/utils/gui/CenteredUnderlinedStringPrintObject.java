package com.miretra.utils.gui;

/**
 * Prints an underlined string centred between the left and the right margin, on the current
 * line.
 */
public class CenteredUnderlinedStringPrintObject extends PrintObject {

    private String text;
    private int leftMargin;
    private int rightMargin;

    /**
     * Creates the item.
     *
     * @param text the string to print
     * @param leftMargin the left margin, in points from the left edge of the page
     * @param rightMargin the right margin, in points from the right edge of the page
     */
    public CenteredUnderlinedStringPrintObject(String text, int leftMargin, int rightMargin) {
        this.text = text;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    void print(PrintDocument.Layout layout) {
        if (text == null) {
            return;
        }
        double width = layout.stringWidth(text);
        double right = layout.getPageWidth() - rightMargin;
        double start = leftMargin + Math.max(0, (right - leftMargin - width) / 2);
        layout.moveTo(Math.max(layout.getX(), start));
        layout.drawUnderlinedString(text);
    }
}
