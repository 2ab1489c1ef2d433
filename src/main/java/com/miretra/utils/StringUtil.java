package com.miretra.utils;

/**
 * Static string helpers.
 */
public class StringUtil {

    /**
     * Returns the string with its first letter in upper case, e.g. "tag" gives "Tag".
     *
     * @param s the string; null and "" are returned as they are
     * @return the capitalised string
     */
    public static String capitalizeFirstLetter(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
