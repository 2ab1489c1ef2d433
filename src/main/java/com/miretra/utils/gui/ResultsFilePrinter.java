package com.miretra.utils.gui;

import java.util.*;
import org.jdom.Document;

/** TODO skeleton */
public class ResultsFilePrinter {
    public ResultsFilePrinter() {
        // TODO skeleton
    }
    public ResultsFilePrinter(Document p0) {
        // TODO skeleton
    }
    public void print() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
