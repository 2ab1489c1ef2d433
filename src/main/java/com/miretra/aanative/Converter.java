package com.miretra.aanative;

import java.util.*;
import com.miretra.core.kernel.NetworkTable;

/** TODO skeleton */
public class Converter {
    public Converter() {
        // TODO skeleton
    }
    public void convert(NetworkTable p0, String p1, String p2, String p3, Object p4) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public interface Logger {
        void log(LogEntry entry);
    }
    /** TODO skeleton */
    public static class LogEntry {
        public int getType() { throw new UnsupportedOperationException("TODO skeleton"); }
    }
    public void setLogger(Logger p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
