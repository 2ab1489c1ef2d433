package com.miretra.platform.ioComponents.loadTester.batchTester;

import java.awt.event.ActionEvent;
import java.io.IOException;

import com.miretra.sdk.corpusManagement.dataProcessor.NetworkTest;
import com.miretra.sdk.corpusManagement.dataProcessor.NetworkTestSuiteGUIBase;
import com.miretra.sdk.corpusManagement.dataProcessor.NtsProcessorBatchtesterThread;
import com.miretra.utils.log.LogManager;

/**
 * The window of the batch tester: the network test suite window whose "process" button runs
 * the suite's OPAL/sample pairs one by one through an NtsProcessorBatchtesterThread. The
 * thread drives the window's public fields and its ioMode, which tests one pair at a time in
 * the background. openErrorDialog and clearPercentNumbers are the suite window's.
 */
public class BatchTesterView extends NetworkTestSuiteGUIBase {
    private static LogManager batchLog = new LogManager(BatchTesterView.class);

    /** Tests the pairs for the batch thread. */
    public BatchTesterIOMode ioMode;

    private NtsProcessorBatchtesterThread batchProcessor;

    /**
     * Tests one OPAL/sample pair at a time in a background thread and reports its pass
     * percentage; keeps the network loaded while the following pair uses the same OPAL file.
     */
    public static class BatchTesterIOMode {
        private final BatchTesterView view;
        private volatile int stats = 0;
        private NetworkTest test;
        private String loadedOpal;

        /**
         * Creates the IO mode of a view.
         *
         * @param view the view whose suite is tested
         */
        public BatchTesterIOMode(BatchTesterView view) {
            this.view = view;
        }

        /**
         * Copies the settings of the window (log file, path prefix, suite file) into the suite
         * before a run.
         */
        public void updateModel() throws IOException {
            if (view.networkTestSuite == null) {
                return;
            }
            try {
                view.networkTestSuite.setLog(view.getLogFileName());
            } catch (IOException e) {
                batchLog.error("Cannot open the log " + view.getLogFileName() + ": " + e.getMessage());
                throw e;
            }
            view.networkTestSuite.setPathPrefix(view.prefixTextField.getText());
            view.networkTestSuite.logHeader(view.ntsFilename.getText());
        }

        /**
         * Tells NtsProcessorBatchtesterThread whether the run started by itself and the program
         * is to exit at its end: never, as the window has no auto-run mode.
         */
        public boolean getAutoRun() {
            return false;
        }

        /**
         * Starts testing a pair in the background; getStats() returns -1 until it is done.
         *
         * @param opal   the OPAL file
         * @param sample the sample (case) file
         */
        public synchronized void testOne(final String opal, final String sample) {
            stats = -1;
            Thread worker = new Thread("batch test " + sample) {
                public void run() {
                    stats = runTest(opal, sample);
                }
            };
            worker.setDaemon(true);
            worker.start();
        }

        /**
         * Returns -1 while a pair is being tested, else the pass percentage of the last pair.
         */
        public int getStats() {
            return stats;
        }

        /**
         * Tests a pair and returns its pass percentage (0 when it cannot be tested).
         */
        private synchronized int runTest(String opal, String sample) {
            try {
                if (test != null && opal != null && opal.equals(loadedOpal)) {
                    test.open(sample);
                } else {
                    if (test != null) {
                        test.close();
                    }
                    test = new NetworkTest();
                    loadedOpal = null;
                    test.open(opal, sample);
                    loadedOpal = opal;
                }
                test.startTesting(false);
                return test.getCases().getPercentCorrect();
            } catch (Exception e) {
                batchLog.error("Test of " + opal + " with " + sample + " failed: " + e.getMessage());
                return 0;
            }
        }
    }

    /**
     * Creates the window with an empty suite.
     */
    public BatchTesterView() {
        super();
        ioMode = new BatchTesterIOMode(this);
    }

    /**
     * Starts the batch run, or asks the running one to stop after its current pair.
     */
    public void processSetButton_actionPerformed(ActionEvent e) {
        if (batchProcessor != null && cpResources.getString("CP_STOP").equals(processSetButton.getText())) {
            batchProcessor.stopProcessing();
            return;
        }
        processSetButton.setText(cpResources.getString("CP_STOP"));
        batchProcessor = new NtsProcessorBatchtesterThread(this);
        batchProcessor.startProcessing();
    }
}
