package com.miretra.utils.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of print objects kept on one page: when the group does not fit on the rest of the
 * current page, it starts on the next one (a group longer than a page is split).
 */
public class SectionPrintObject extends PrintObject {

    private List objects = new ArrayList();

    /**
     * Creates an empty section.
     */
    public SectionPrintObject() {
        super();
    }

    /**
     * Appends an object to the section.
     *
     * @param object the object to add
     */
    public void addObject(PrintObject object) {
        if (object != null) {
            objects.add(object);
        }
    }

    void print(PrintDocument.Layout layout) {
        if (!layout.isAtPageTop()) {
            PrintDocument.Layout trial = layout.trial();
            for (int i = 0; i < objects.size(); i++) {
                ((PrintObject) objects.get(i)).print(trial);
            }
            if (trial.getPage() != layout.getPage()) {
                layout.newPage();
            }
        }
        for (int i = 0; i < objects.size(); i++) {
            ((PrintObject) objects.get(i)).print(layout);
        }
    }
}
