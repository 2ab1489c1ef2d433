package com.miretra.utils;

import java.util.*;

/** TODO skeleton */
public class StringUtil {
    public StringUtil() {
        // TODO skeleton
    }
    public static String capitalizeFirstLetter(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
