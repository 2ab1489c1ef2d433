package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class BrowserLauncher {
    public BrowserLauncher() {
        // TODO skeleton
    }
    public static void openURL(String p0) throws java.io.IOException {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
