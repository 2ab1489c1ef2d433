package com.miretra.utils.gui;

import java.util.*;
import org.jdom.Document;

/** TODO skeleton */
public class DetailedResultsFilePrinter {
    public DetailedResultsFilePrinter() {
        // TODO skeleton
    }
    public DetailedResultsFilePrinter(Document p0) {
        // TODO skeleton
    }
    public void print() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
