package com.miretra.utils.gui;

/**
 * Prints a string at the current position; the line goes on after it. Line breaks inside the
 * string start new lines. A null string prints nothing.
 */
public class StringPrintObject extends PrintObject {

    private String text;

    /**
     * Creates the item.
     *
     * @param text the string to print
     */
    public StringPrintObject(String text) {
        this.text = text;
    }

    void print(PrintDocument.Layout layout) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                layout.newLine();
            }
            layout.drawString(lines[i]);
        }
    }
}
