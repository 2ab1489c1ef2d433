package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.Case;

import java.io.File;
import java.util.Vector;

/**
 * Runs the network test suite on its own thread and reports progress into the GUI. Every listener
 * callback returns false once cancel is requested, which tells the suite to stop.
 */
public class NtsProcessorThread
extends Thread
implements NetworkTestSuiteListener, CaseProcessorListener {

    NetworkTestSuiteGUIBase gui;

    volatile boolean userWantsToCancel = false;

    public NtsProcessorThread(NetworkTestSuiteGUIBase gui) {
      this.gui = gui;
    }

    public void startProcessing() {
      // This object is wrapped in a new Thread rather than started itself, so run() executes on t
      // and this Thread's own start() is never called.
      Thread t = new Thread(this);
      t.start();
    }

    public void stopProcessing() {
        // The flag is only read inside the listener callbacks, so cancelling takes effect at the
        // next corpus or case boundary, not in the middle of one.
        userWantsToCancel = true;

        // disable the "stop" button immediately; the "enabled" state
        // is reset when processing finally stops.
        gui.processSetButton.setEnabled(false);
    }

    public void run() {

        // disable everything else, so user knows, "Processing NNN. Please wait"
        gui.testOneButton.setEnabled(false);
        gui.addOpalButton.setEnabled(false);
        gui.addSmpButton.setEnabled(false);
        gui.deleteButton.setEnabled(false);
        gui.saveAsButton.setEnabled(false);
        gui.prefixTextField.setEditable(false);
        gui.logBrowse.setEnabled(false);
        gui.logFilename.setEditable(false);
        gui.ntsBrowse.setEnabled(false);
        gui.ntsFilename.setEditable(false);
        gui.fileMenu.setEnabled(false);

        String message=null;
        // Both lists must be non-empty; otherwise the error path below runs without processing
        // anything.
        if ((gui.networkTestSuite.getOpalFiles().size() != 0) &&
            (gui.networkTestSuite.getCorpusFiles().size() != 0)) {
          try {

              // process the files
              gui.statusLabel.setText(gui.ntsResources.getString("NTS_PROCESSING_NTS"));
              processNetworks();

              gui.processSetButton.setText(gui.cpResources.getString("CP_PROCESS_CASES"));
              gui.statusLabel.setText(gui.cpResources.getString("CP_READY"));

          }
          catch (Exception e) {
            message = e.toString();
            gui.log.error(e);
          }
        }
        else {
          message = "No OPAL/sample file pairs found";
        }
        // The progress bar is reset here too, because processNetworks can throw before it reaches
        // its own reset.
        if (message != null) {
          gui.openErrorDialog(message);
          gui.processSetButton.setText(gui.cpResources.getString("CP_PROCESS_CASES"));
          gui.statusLabel.setText(gui.cpResources.getString("CP_READY"));
          gui.statusProgressBar.setValue(0);
          gui.statusProgressBar.setStringPainted(false);
          gui.statusProgressBar.setBorderPainted(false);
        }

        // move the row-selection to the first row in the table
        else if (gui.tableModel.getRowCount() > 0) {
            gui.testSetTable.clearSelection();
            gui.testSetTable.setRowSelectionInterval(0, 0);
        }

        // now re-enable menu items
        gui.ntsProcessor = null;
        gui.testOneButton.setEnabled(true);
        gui.addOpalButton.setEnabled(true);
        gui.addSmpButton.setEnabled(true);
        gui.deleteButton.setEnabled(true);
        gui.saveAsButton.setEnabled(true);
        gui.processSetButton.setEnabled(true);
        gui.prefixTextField.setEditable(true);
        gui.logBrowse.setEnabled(true);
        gui.logFilename.setEditable(true);
        gui.ntsBrowse.setEnabled(true);
        gui.ntsFilename.setEditable(true);
        gui.fileMenu.setEnabled(true);

    }

    private void processNetworks()
    throws Exception {

        Vector opalFiles = gui.networkTestSuite.getOpalFiles();

        // config progress bar
        gui.statusProgressBar.setMaximum(opalFiles.size());
        gui.statusProgressBar.setMinimum(0);
        gui.statusProgressBar.setValue(0);
        gui.statusProgressBar.setBorderPainted(true);
        gui.statusProgressBar.setStringPainted(true);

        // clear all "% correct" values in the table
        gui.tableModel.clearPercentNumbers();

        // start the batch set
        gui.networkTestSuite.addListener(this);
        try {
            gui.networkTestSuite.process(true);
        } finally {
            // This is reached whether process returns normally or throws.
            gui.networkTestSuite.removeListeners();
        }

        // reset progress bar
        gui.statusProgressBar.setValue(0);
        gui.statusProgressBar.setStringPainted(false);
        gui.statusProgressBar.setBorderPainted(false);

    }

    public boolean startedProcessingCorpus(int num, String opalFile, String smpFile) {

        // put the current corpus being processed into the status label
        gui.statusLabel.setText(gui.ntsResources.getString("NTS_PROCESSING_NTS") +
                                " opal: " + (new File(opalFile)).getName() +
                                " smp: " + (new File(smpFile)).getName() +
                                " (loading)");

        return (!userWantsToCancel);
    }

    public boolean startedProcessingCase(long num, Case c) {

        // put the current case being processed into the status label
        String msg = gui.statusLabel.getText();
        // The pattern is greedy, so it spans from the first "(" to the last ")" in the label. For
        // example, "... (loading)" becomes "... (case: 3)".
        msg = msg.replaceFirst("\\(.*\\)", "(case: " + num + ")");
        gui.statusLabel.setText(msg);

        return (!userWantsToCancel);
    }

    public boolean caseProcessed(long num, Case c) {

        // do nothing after a case is processed
        return (!userWantsToCancel);
    }

    public boolean corpusProcessed(int num, String opalFile, String smpFile, NetworkTest test) {

        // overwrite the percent-correct column directly with "setValueAt"
        gui.tableModel.setValueAt(num, 2, "" + test.getCases().getPercentCorrect());

        // increment the progressBar
        int newval = gui.statusProgressBar.getValue() + 1;
        gui.statusProgressBar.setValue(newval);

        return (!userWantsToCancel);
    }

}
