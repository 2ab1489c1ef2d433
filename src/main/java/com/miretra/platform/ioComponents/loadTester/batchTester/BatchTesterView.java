package com.miretra.platform.ioComponents.loadTester.batchTester;

import java.util.*;
import com.miretra.sdk.corpusManagement.dataProcessor.NetworkTestSuite;
import javax.swing.*;
import java.awt.*;
import java.util.List;

/** TODO skeleton */
public class BatchTesterView extends com.miretra.sdk.corpusManagement.dataProcessor.NetworkTestSuiteGUIBase {
    /** TODO skeleton */
    public static class BatchTesterIOMode {
        public void updateModel() { throw new UnsupportedOperationException("TODO skeleton"); }
        public boolean getAutoRun() { throw new UnsupportedOperationException("TODO skeleton"); }
        public void testOne(String opal, String sample) { throw new UnsupportedOperationException("TODO skeleton"); }
        public int getStats() { throw new UnsupportedOperationException("TODO skeleton"); }
    }
    public BatchTesterView() {
        // TODO skeleton
    }
    public void clearPercentNumbers() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void openErrorDialog(String p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public BatchTesterIOMode ioMode;
}
