package com.miretra.utils.gui;

/**
 * One item of a PrintDocument: a piece of text, a font change, a line break, a tab stop, a
 * separator line or a section of further items. Print objects hold no layout state, so one
 * object may be added several times, and to several documents.
 */
public abstract class PrintObject {

    /**
     * Lays the object out at the layout's current position, and paints it when the layout paints
     * the current page.
     *
     * @param layout the position, font and page of the document being laid out
     */
    abstract void print(PrintDocument.Layout layout);
}
