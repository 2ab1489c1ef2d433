/*
 * Runs the suite's network/sample pairs one after another on a separate thread. Each test goes
 * through gui.ioMode, its percentage is written into the table, and the progress bar advances. run
 * disables the editing buttons, processes the pairs and shows an error dialog on any failure. In
 * every outcome it then clears gui.ntsProcessor and enables the buttons again. stopProcessing only
 * sets a flag, which is checked before each pair, so the test in progress always finishes. In
 * auto-run mode the JVM exits with status 1 if any pair scored below 100, and with status 0
 * otherwise.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.platform.ioComponents.loadTester.batchTester.BatchTesterView;

import java.util.Vector;

public class NtsProcessorBatchtesterThread extends java.lang.Thread {
    BatchTesterView gui;
    /**
     * Volatile so that a cancel set from the UI thread is seen by the processing loop.
     */
    volatile boolean userWantsToCancel = false;

    public NtsProcessorBatchtesterThread(BatchTesterView b) {
        gui = b;
    }

    public void startProcessing() {
        // run executes on this new thread rather than on the caller's thread.
        new Thread(this).start();
    }

    public void stopProcessing() {
        userWantsToCancel = true;    // notify testing thread to finish this network test and exit
        // Disables the process button so it cannot be pressed again until run enables it at the
        // end.
        gui.processSetButton.setEnabled(false);
    }

    public void run() {
        /* Disable all the buttons to prevent nondeterministic results. */
        gui.addOpalButton.setEnabled(false);
        gui.addSmpButton.setEnabled(false);
        gui.deleteButton.setEnabled(false);
        gui.saveAsButton.setEnabled(false);
        String fatalErrorMessage = null;

        // An empty suite is reported as an error without calling processNetworks.
        if (gui.networkTestSuite.getOpalFiles().size() == 0) {
            fatalErrorMessage = "No OPAL/sample file pairs found";
        } else {
            try {
                gui.statusLabel.setText(NetworkTestSuiteGUIBase.ntsResources.getString("NTS_PROCESSING_NTS"));
                processNetworks();
                gui.processSetButton.setText(NetworkTestSuiteGUIBase.cpResources.getString("CP_PROCESS_CASES"));
                gui.statusLabel.setText(NetworkTestSuiteGUIBase.cpResources.getString("CP_READY"));
            } catch (Exception exception) {
                fatalErrorMessage = exception.toString();
                NetworkTestSuiteGUIBase.log.error(exception);
            }
        }

        if (fatalErrorMessage != null) {
            gui.openErrorDialog(fatalErrorMessage);
            gui.processSetButton.setText(NetworkTestSuiteGUIBase.cpResources.getString("CP_PROCESS_CASES"));
            gui.statusLabel.setText(NetworkTestSuiteGUIBase.cpResources.getString("CP_READY"));
            gui.statusProgressBar.setValue(0);
            gui.statusProgressBar.setStringPainted(false);
            gui.statusProgressBar.setBorderPainted(false);
        } else {
            if (gui.tableModel.getRowCount() > 0) {
                gui.testSetTable.clearSelection();
                gui.testSetTable.setRowSelectionInterval(0, 0);    // select the first
            }
        }

        // Done for every outcome (success, failure or cancel) before the controls are enabled
        // again.
        gui.ntsProcessor = null;
        gui.addOpalButton.setEnabled(true);
        gui.addSmpButton.setEnabled(true);
        gui.deleteButton.setEnabled(true);
        gui.saveAsButton.setEnabled(true);
        gui.processSetButton.setEnabled(true);
    }

    private void processNetworks() throws java.lang.Exception {
        // updateModel is called before the pairs are read and before any testOne call.
        gui.ioMode.updateModel();
        Vector networks = gui.networkTestSuite.getOpalFiles();
        Vector corpora = gui.networkTestSuite.getCorpusFiles();
        gui.statusProgressBar.setMaximum(networks.size());
        gui.statusProgressBar.setMinimum(0);
        gui.statusProgressBar.setValue(0);
        gui.statusProgressBar.setBorderPainted(true);
        gui.statusProgressBar.setStringPainted(true);
        gui.clearPercentNumbers();
        boolean failed = false;

        // In auto-run mode the thread waits five seconds before the first test; an interruption
        // only shortens the wait.
        if (gui.ioMode.getAutoRun()) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
            }
        }

        // The cancel flag is checked only at the start of each pair.
        for (int i = 0; i < networks.size() && userWantsToCancel == false; i++) {
            String networkFilename = (String) networks.elementAt(i);
            // The corpus vector is indexed in step with the network vector and must hold at least
            // as many entries.
            String corpusFilename = (String) corpora.elementAt(i);
            String prevNetworkFilename = "";

            if (i > 0) {
                prevNetworkFilename = (String) networks.elementAt(i - 1);
            }

            NetworkTestSuiteGUIBase.log.debug("Testing network=" + networkFilename + " sample="
                    + corpusFilename);
            // testOne starts the test; getStats is then polled until it stops returning -1, and
            // that value is taken as the percentage.
            gui.ioMode.testOne(networkFilename, corpusFilename);

            /* FIXME: This is incredibly slow. We should use notify/wait. */
            int percentage;

            while ((percentage = gui.ioMode.getStats()) == -1) ;

            // Column 2 is TestSetTableModel.PERCENT_COLUMN; the value is stored as text, for
            // example "87".
            gui.tableModel.setValueAt(i, 2, percentage + "");

            // Any result below 100 marks the whole run as failed, which matters only for the
            // auto-run exit status.
            if (percentage < 100) {
                failed = true;
            }

            gui.statusProgressBar.setValue(i + 1);
        }

        gui.statusProgressBar.setValue(0);
        gui.statusProgressBar.setStringPainted(false);
        gui.statusProgressBar.setBorderPainted(false);

        // Auto-run ends the process here, so run's final button and selection updates are never
        // reached.
        if (gui.ioMode.getAutoRun()) {
            if (failed) {
                System.exit(1);
            } else {
                System.exit(0);
            }
        }
    }
}
