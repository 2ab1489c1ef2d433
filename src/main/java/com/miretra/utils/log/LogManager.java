package com.miretra.utils.log;

import java.util.*;
import org.apache.log4j.Level;

/** TODO skeleton */
public class LogManager {
    public LogManager() {
        // TODO skeleton
    }
    public LogManager(Class p0) {
        // TODO skeleton
    }
    public static void clearErrors() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public static List getErrors() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void debug(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void error(Object p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void error(String p0, Exception p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void info(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void setLogLevel(org.apache.log4j.Level p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void warn(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
