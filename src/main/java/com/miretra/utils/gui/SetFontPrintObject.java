package com.miretra.utils.gui;

import java.awt.Font;

/**
 * Changes the font of the text that follows.
 */
public class SetFontPrintObject extends PrintObject {

    private Font font;

    /**
     * Creates a font change.
     *
     * @param font the font of the text that follows
     */
    public SetFontPrintObject(Font font) {
        this.font = font;
    }

    void print(PrintDocument.Layout layout) {
        layout.setFont(font);
    }
}
