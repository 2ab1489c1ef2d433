package com.miretra.utils.gui;

/**
 * Prints a string that wraps at word boundaries before the right margin. The first line starts
 * at the current position; the following lines start at the same column, or at the left margin
 * when that column leaves less than a quarter of the line. Line breaks inside the string are
 * kept. A word longer than a whole line is cut.
 */
public class WrappingStringPrintObject extends PrintObject {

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
    public WrappingStringPrintObject(String text, int leftMargin, int rightMargin) {
        this.text = text;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    void print(PrintDocument.Layout layout) {
        if (text == null) {
            return;
        }
        double right = layout.getPageWidth() - rightMargin;
        double column = layout.getX();
        if (right - column < (right - leftMargin) / 4) {
            column = leftMargin;
        }
        String[] paragraphs = text.split("\r?\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) {
                layout.newLine();
                layout.moveTo(column);
            }
            String[] words = paragraphs[p].trim().split("\\s+");
            boolean lineHasText = false;
            for (int w = 0; w < words.length; w++) {
                String word = words[w];
                if (word.length() == 0) {
                    continue;
                }
                String piece = lineHasText ? " " + word : word;
                if ((lineHasText || layout.getX() > column && column + layout.stringWidth(word) <= right)
                        && layout.getX() + layout.stringWidth(piece) > right) {
                    layout.newLine();
                    layout.moveTo(column);
                    lineHasText = false;
                    piece = word;
                }
                // Cut a word that does not fit on a line of its own.
                while (!lineHasText && layout.getX() + layout.stringWidth(piece) > right
                       && piece.length() > 1) {
                    int fit = piece.length() - 1;
                    while (fit > 1 && layout.getX() + layout.stringWidth(piece.substring(0, fit)) > right) {
                        fit--;
                    }
                    layout.drawString(piece.substring(0, fit));
                    layout.newLine();
                    layout.moveTo(column);
                    piece = piece.substring(fit);
                }
                layout.drawString(piece);
                lineHasText = true;
            }
        }
    }
}
