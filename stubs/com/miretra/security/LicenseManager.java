package com.miretra.security;

import java.util.*;

/** TODO skeleton */
public class LicenseManager {
    public LicenseManager() {
        // TODO skeleton
    }
    public static void checkLicense(int p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getExpiryDate() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static String getLicensee() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static void useUI() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
