package com.miretra.utils.gui;

import java.util.*;

/** TODO skeleton */
public class NewLinePrintObject extends PrintObject {
    public NewLinePrintObject() {
        // TODO skeleton
    }
}
