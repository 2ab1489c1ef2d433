package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class SwingWorker {
    public SwingWorker() {
        // TODO skeleton
    }
    public void start() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
