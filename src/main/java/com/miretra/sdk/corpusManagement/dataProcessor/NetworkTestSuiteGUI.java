/*
 * Builds and edits a network test suite: a table of pairs, each pairing an OPAL network file with
 * an SMP sample file. It saves the suite to .nts files and keeps recent NTS and LOG menus up to
 * date. Each table row is kept at the same index as the entries in networkTestSuite's OPAL and
 * corpus vectors, and each add or delete handler updates both sides. The enabled state of the add
 * buttons records pairing: while the last row holds only one file, the button for that column is
 * disabled, and saving is refused until both buttons are enabled again. The enabled state of
 * saveMenuItem acts as the unsaved-changes flag. It is set after each edit and cleared after each
 * successful save.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.ide.IDE;
import com.miretra.sdk.ide.RecentFileList;
import com.miretra.utils.gui.AboutDialog;
import com.miretra.utils.gui.BrowseFilter;
import com.miretra.utils.gui.GenericInformationalMessageDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class implements the Network Test Suite screen of the Network Tester tool.
 */
public class NetworkTestSuiteGUI extends NetworkTestSuiteGUIBase implements Observer {

    /**
     * Switches to another tool by comparing the menu item's identity with each known item; an item
     * that matches none of them does nothing.
     */
    private void applicationSwitch(JMenuItem fromMenuItem) {
        if (fromMenuItem == scenarioBuilderMenuItem) {
            IDE.instance.showScenarioBuilder();
        }

        if (fromMenuItem == dataCollectorMenuItem) {
            IDE.instance.showDataCollector();
        }

        if (fromMenuItem == corpusManagerMenuItem) {
            IDE.instance.showCorpusManager();

        } else if (fromMenuItem == ANDEMenuItem) {
            IDE.instance.showNetworkManager();

        } else if (fromMenuItem == networkTesterMenuItem) {
            IDE.instance.showNetworkTester();

        } else if (fromMenuItem == networkTestsuiteMenuItem) {
            IDE.instance.showNTSProcessor();
        }
    }

    /**
     * Any exception raised while building or showing the About dialog is caught and ignored, so
     * the menu action never passes it on.
     */
    void aboutMenuItem_actionPerformed(java.awt.event.ActionEvent event) {
        try {
            new AboutDialog(this, true).setVisible(true);
        } catch (Exception e) {
        }
    }

    void ANDGuideMenuItem_ActionPerformed(ActionEvent event) {
        IDE.instance.launchDocumentForLocale(ideResources.getString("IDE_ANDE_GUIDE_FILE_NAME"));
    }

    /**
     * Reuses the browse-button handler so the menu item and the button behave the same way.
     */
    void openNTSMenuItem_actionPerformed(java.awt.event.ActionEvent event) {
        ntsBrowse_actionPerformed(event);
    }

    void openLOGMenuItem_actionPerformed(java.awt.event.ActionEvent event) {
        logBrowse_actionPerformed(event);
    }

    /**
     * Builds an informational dialog with a localized title and a single OK button.
     */
    private void openInfoDialog(String message) {
        GenericInformationalMessageDialog infoMessageDialog =
                new GenericInformationalMessageDialog(this, true);
        infoMessageDialog.setTitle(ntsResources.getString("NTS_INFO"));
        infoMessageDialog.setMessageText(message);
        infoMessageDialog.setFirstButtonLabel(ntsResources.getString("NTS_OK"));
        infoMessageDialog.setVisible(true);
    }

    /**
     * Public because NtsProcessorBatchtesterThread reports fatal errors through this dialog.
     */
    public void openErrorDialog(String message) {
        GenericInformationalMessageDialog errorMessageDialog =
                new GenericInformationalMessageDialog(this, true);
        errorMessageDialog.setTitle(ntsResources.getString("NTS_ERROR_TITLE"));
        errorMessageDialog.setMessageText(message);
        errorMessageDialog.setFirstButtonLabel(ntsResources.getString("NTS_OK"));
        errorMessageDialog.setVisible(true);
    }

    /**
     * The dialog is returned after it is shown, so callers read firstButtonPressed() and treat the
     * first (Yes) button as agreement.
     */
    private GenericInformationalMessageDialog openYesNoDialog(String message) {
        GenericInformationalMessageDialog yesNoDialog = new GenericInformationalMessageDialog(this,
                "", message, true, ntsResources.getString("NTS_YES"),
                ntsResources.getString("NTS_NO"));
        yesNoDialog.setVisible(true);
        return yesNoDialog;
    }

    /**
     * Update recently used NTS files in File menu
     */
    public void setRecentNTSs(RecentFileList recentNTSs) {
        // Registers this screen as an observer of the list, then builds the menu at once from the
        // list's current contents.
        this.recentNTSs = recentNTSs;
        recentNTSs.addObserver(this);
        populateRecentNtsMenu();
    }

    /**
     * Update recently used LOG files in File menu
     */
    public void setRecentLOGs(RecentFileList recentLOGs) {
        this.recentLOGs = recentLOGs;
        recentLOGs.addObserver(this);
        populateRecentLogMenu();
    }

    /**
     * Open recently used LOG using new log file's name.
     *
     * @param itemIndex the position of item in recent LOG menu
     */
    void recentLogMenuItem_ActionPerformed(ActionEvent event, int itemIndex) {
        // itemIndex is the same position that populateRecentLogMenu used to label the menu item.
        // Selecting an entry sets the log field, records the entry in the list again and makes its
        // folder the working directory for chooseFile.
        String logFileName = (String) recentLOGs.elementAt(itemIndex);
        logFilename.setText(logFileName);
        recentLOGs.add(logFileName);
        recentLogMenu.setEnabled(true);
        RunParameters.setWorkingDirectory(new File(logFileName).getParent());
    }

    /**
     * Open recently used NTS
     *
     * @param itemIndex the position of item in recent NTS menu
     */
    void recentNtsMenuItem_ActionPerformed(ActionEvent event, int itemIndex) {
        // An enabled Save item means there are unsaved edits. Answering Yes runs Save As and
        // returns without loading, so the user must pick the recent entry again afterwards.
        if (saveMenuItem.isEnabled()) {
            GenericInformationalMessageDialog ntsModifiedDialog = openYesNoDialog(ntsResources
                    .getString("NTS_FILE_SAVE_PROMPT"));

            if (ntsModifiedDialog.firstButtonPressed()) {
                saveAsButton_actionPerformed(null);

                return;
            }
        }

        String ntsFileName = (String) recentNTSs.elementAt(itemIndex);
        ntsFilename.setText(ntsFileName);
        // The log file name and prefix already entered on the screen are passed along with the
        // suite file to load it.
        loadAndDisplayNtsFile(ntsFileName, getLogFileName(), prefixTextField.getText());
        recentNTSs.add(ntsFileName);
        recentNtsMenu.setEnabled(true);
        RunParameters.setWorkingDirectory(new File(ntsFileName).getParent());
    }

    /**
     * Create menu items for using recently open NTSs
     */
    void populateRecentNtsMenu() {
        // Menu item i is labelled with list entry i, so the list must not hold more entries than
        // recentNtsMenuItems has items. An empty or null list disables the menu, but a non-empty
        // list does not enable it here; the handlers that add entries call setEnabled(true)
        // themselves.
        if (recentNTSs != null && recentNTSs.size() != 0) {
            for (int i = 0; i < recentNTSs.size(); i++) {
                String shortenedName = makeFilenameLabel((String) recentNTSs.elementAt(i));
                recentNtsMenuItems[i].setText(shortenedName);
                recentNtsMenu.add(recentNtsMenuItems[i]);
            }
        } else {
            recentNtsMenu.setEnabled(false);
        }
    }

    /**
     * Create menu items for using recently used LOGs
     */
    void populateRecentLogMenu() {
        // Builds the log menu the same way as the NTS menu, from the recentLogMenuItems array.
        if (recentLOGs != null && recentLOGs.size() != 0) {
            for (int i = 0; i < recentLOGs.size(); i++) {
                String shortenedName = makeFilenameLabel((String) recentLOGs.elementAt(i));
                recentLogMenuItems[i].setText(shortenedName);
                recentLogMenu.add(recentLogMenuItems[i]);
            }
        } else {
            recentLogMenu.setEnabled(false);
        }
    }

    /**
     * Shorten a recent file's name if its length exceeds the set limit
     */
    private String makeFilenameLabel(String filename) {
        // Names shorter than 50 characters are returned unchanged. Longer names become the first 3
        // characters, then " ... ", then the last 42 characters. For a 70-character path that
        // gives 3 + 5 + 42 = 50 characters.
        int fullLength = 50;

        if (filename.length() < fullLength) {
            return filename;
        } else {
            int tailLength = fullLength - 8;
            return filename.substring(0, 3)
                    + " ... "
                    + filename.substring(filename.length() - tailLength, filename.length()); // cut everything
                                                                                             // before the last
                                                                                             // 42 characters
        }
    }

    /**
     * A bit of extra code that actually does the adding
     */
    void addOpalButton_actionPerformed(java.awt.event.ActionEvent event) {
        // If the last row holds only a sample, the chosen network completes that row. Otherwise a
        // new row is started with the network alone, and Add OPAL stays disabled until a sample is
        // added.
        File f = chooseFile("opal", ntsResources.getString("NTS_ADD_OPAL"));

        if (f != null) { // user didn't cancel
            String opalFile = f.getPath();
            Vector lastRow = tableModel.getLastRow();

            // Rows hold full paths, and an empty string marks the column that is still unfilled.
            if ((lastRow != null) && lastRow.get(TestSetTableModel.NETWORK_COLUMN).equals("")) { // there must've
                // been a SMP set
                // last

                if (isDuplicateEntry(opalFile, "OPAL")) {
                    // The file is not stored. The user is asked whether to choose another file or
                    // to drop the half-filled row.
                    handleDuplicateEntry("OPAL");

                    return;
                }

                // Completes the row. Add SMP is enabled again, since it was disabled when this
                // sample-only row was started.
                tableModel.setValueAt(tableModel.getRowCount() - 1, TestSetTableModel.NETWORK_COLUMN,
                        opalFile);
                addSmpButton.setEnabled(true);
            } else {
                // Row layout is network, sample, result percentage. The percentage starts empty
                // and is filled in by the batch thread.
                Vector testSet = new Vector(3);
                testSet.add(opalFile);
                testSet.add("");
                testSet.add("");
                tableModel.addNetwork(testSet);
                addOpalButton.setEnabled(false);
            }

            // The path is appended in both branches, so entry i of the OPAL vector stays paired
            // with entry i of the corpus vector and with table row i.
            networkTestSuite.getOpalFiles().add(opalFile);

            RunParameters.setWorkingDirectory(f.getParent());
            // Marks the suite as modified, which also makes the recent-file and load handlers
            // prompt to save first.
            saveMenuItem.setEnabled(true);
        }
    }

    /**
     * A bit of extra code that actually does the adding
     */
    void addSmpButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Mirrors the OPAL handler with the columns swapped: it either completes a network-only
        // last row or starts a sample-only row.
        File f = chooseFile("smp", ntsResources.getString("NTS_ADD_SMP"));

        if (f != null) { // user didn't cancel
            String smpFile = f.getPath();
            Vector lastRow = tableModel.getLastRow();

            if ((lastRow != null) && lastRow.get(TestSetTableModel.SMP_COLUMN).equals("")) { // there must
                // be an OPAL
                // set last

                if (isDuplicateEntry(smpFile, "SMP")) {
                    handleDuplicateEntry("SMP");

                    return;
                }

                // Completes the row and enables Add OPAL again.
                tableModel.setValueAt(tableModel.getRowCount() - 1, TestSetTableModel.SMP_COLUMN, smpFile);
                addOpalButton.setEnabled(true);
            } else {
                Vector testSet = new Vector(3);
                testSet.add("");
                testSet.add(smpFile);
                testSet.add("");
                tableModel.addNetwork(testSet);
                addSmpButton.setEnabled(false);
            }

            // Appended in both branches to keep the corpus vector index-aligned with the table
            // rows.
            networkTestSuite.getCorpusFiles().add(smpFile);

            RunParameters.setWorkingDirectory(f.getParent());
            saveMenuItem.setEnabled(true);
        }
    }

    /**
     * Check if previous test set contained same network/sample file pair
     */
    private boolean isDuplicateEntry(String newEntry, String entryType) {
        // Builds the candidate pair from the new file and the last entry of the other vector,
        // which is the partner already in the half-filled row. It then compares that pair against
        // each complete earlier pair. The new file has not been appended yet, so nFiles counts
        // only complete pairs. For example, with opal [a, b], corpus [x, y, z] and a new opal "a",
        // the pair (a, z) is checked against indices 0 and 1.
        Vector opalFiles = networkTestSuite.getOpalFiles();
        Vector corpusFiles = networkTestSuite.getCorpusFiles();
        int nFiles = Math.min(opalFiles.size(), corpusFiles.size());

        String networkFileName = null;
        String corpusFileName = null;

        if (entryType.equals("OPAL")) {
            networkFileName = newEntry;
            corpusFileName = (String) corpusFiles.lastElement();
        } else {
            corpusFileName = newEntry;
            networkFileName = (String) opalFiles.lastElement();
        }

        for (int i = 0; i < nFiles; i++) {
            if (opalFiles.get(i).equals(networkFileName) && corpusFiles.get(i).equals(corpusFileName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * See if the user wants to discard the duplicate entry. If not - add another entry
     */
    private void handleDuplicateEntry(String entryType) {
        // Yes reopens the file chooser by calling the matching add handler again, which can prompt
        // again on another duplicate. No discards the half-filled row and its partner file.
        GenericInformationalMessageDialog duplicateDialog = openYesNoDialog(ntsResources
                .getString("NTS_DUPLICATE_PROMPT"));

        if (duplicateDialog.firstButtonPressed()) {
            if (entryType.equals("OPAL")) {
                addOpalButton_actionPerformed(null);
            } else {
                addSmpButton_actionPerformed(null);
            }
        } else {
            // delete last entries

            Vector opalOrCorpus;

            // For an OPAL duplicate the half row held only a sample, so the last corpus entry is
            // removed and Add SMP is enabled again. The SMP case removes the last network entry
            // and enables Add OPAL again.
            if (entryType.equals("OPAL")) {
                opalOrCorpus = networkTestSuite.getCorpusFiles();
                addSmpButton.setEnabled(true);
            } else {
                opalOrCorpus = networkTestSuite.getOpalFiles();
                addOpalButton.setEnabled(true);
            }

            opalOrCorpus.remove(opalOrCorpus.size() - 1);
            // When the removed row is the last one, deleteRow also enables both add buttons.
            tableModel.deleteRow(tableModel.getRowCount() - 1);
        }
    }

    /**
     * Remove the selected set from table
     */
    void deleteButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Deletes the selected row and the entries at the same index in both file vectors, then
        // moves the selection. For example, deleting row 2 of 3 selects row min(2, 1) = 1. When
        // the table becomes empty the index is -1 and nothing is selected.
        int rowIndex = testSetTable.getSelectedRow();

        if ((rowIndex != -1) && (rowIndex < tableModel.getRowCount())) {
            tableModel.deleteRow(rowIndex);

            // Each file list is trimmed only when it has an entry at this index.
            if (rowIndex < networkTestSuite.getOpalFiles().size()) {
                networkTestSuite.getOpalFiles().remove(rowIndex);
            }

            if (rowIndex < networkTestSuite.getCorpusFiles().size()) {
                networkTestSuite.getCorpusFiles().remove(rowIndex);
            }

            int tableSize = tableModel.getRowCount();
            // Selecting the same index keeps the user's place; when the deleted row was the last
            // one, the new last row is selected.
            int newRowIndex = Math.min(rowIndex, tableSize - 1);

            if (newRowIndex != -1) testSetTable.setRowSelectionInterval(newRowIndex, newRowIndex);

            saveMenuItem.setEnabled(true);
        }
    }

    /**
     * Show NTS Save As dialog
     */
    void saveAsButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Both add buttons are enabled only when no row is half filled, so a suite with an
        // unpaired file is never written.
        if (addOpalButton.isEnabled() && addSmpButton.isEnabled()) { // both addButtons must be enabled, so there
            // are no pairing errors

            File f = chooseFile("nts", ntsResources.getString("NTS_SAVE_AS"));

            if (f != null) { // user didn't cancel
                String ntsFileName = f.getPath();

                // Any dot in the path counts as an extension, including a dot in a directory name.
                // For example, "suite" becomes "suite.nts", while "my.suite" is left unchanged.
                if (ntsFileName.indexOf(".") == -1) // the filename contains no dots so no extension has
                // been specified
                    ntsFileName += ".nts";

                // checkFileWritability may create the file as an empty file, and it shows its own
                // error dialog when it refuses.
                if (!checkFileWritability(ntsFileName, true)) return;

                try {
                    networkTestSuite.saveNtsFile(ntsFileName);
                } catch (IOException e) {
                    openErrorDialog(ntsResources.getString("NTS_CAN_NOT_SAVE") + ntsFileName);

                    return;
                }

                // The field, the recent list, the working directory and the modified flag are
                // updated only after saveNtsFile succeeds.
                ntsFilename.setText(ntsFileName);
                recentNTSs.add(ntsFileName);
                recentNtsMenu.setEnabled(true);
                RunParameters.setWorkingDirectory(f.getParent());
                saveMenuItem.setEnabled(false);
            }
        } else {
            openErrorDialog(ntsResources.getString("NTS_UNMATCH_PROMPT"));
        }
    }

    /**
     * Load and display specified NTS.
     */
    void ntsFilename_actionPerformed(java.awt.event.ActionEvent event) {
        // Loads the suite named in the text field after the same save prompt. Only a non-empty
        // name that ends in ".nts" and names an existing file is loaded; any other text is ignored
        // without a message.
        if (saveMenuItem.isEnabled()) {
            GenericInformationalMessageDialog ntsModifiedDialog = openYesNoDialog(ntsResources
                    .getString("NTS_FILE_SAVE_PROMPT"));

            if (ntsModifiedDialog.firstButtonPressed()) {
                saveAsButton_actionPerformed(null);

                return;
            }
        }

        String ntsFileName = ntsFilename.getText();

        if ((ntsFileName.equals("") == false) && ntsFileName.endsWith(".nts")) {
            File f = new File(ntsFileName);

            if (f.exists()) {
                loadAndDisplayNtsFile(ntsFileName, getLogFileName(), prefixTextField.getText());
                recentNTSs.add(ntsFileName);
                recentNtsMenu.setEnabled(true);
                RunParameters.setWorkingDirectory(new File(ntsFileName).getParent());
            }
        }
    }

    /**
     * createNewFile returns true only when it creates a new empty file. For an existing file,
     * canWrite decides the result. An IOException, for example when a folder in the path is
     * missing, is reported as an invalid file name. raiseFault controls only whether a dialog is
     * shown; the boolean result is the same either way.
     */
    public boolean checkFileWritability(String filename, boolean raiseFault) {
        File f = new File(filename);

        try {
            if (f.createNewFile() || f.canWrite()) {
                return true;
            } else {
                if (raiseFault) {
                    openErrorDialog(ntsResources.getString("NTS_FILE_READONLY") + ": "
                            + filename);
                }

                return false;
            }
        } catch (IOException e) {
            if (raiseFault) {
                openErrorDialog(ntsResources.getString("NTS_FILE_INVALID") + ": "
                        + filename);
            }

            return false;
        }
    }

    /**
     * Update NTS file
     */
    void saveMenuItem_actionPerformed(java.awt.event.ActionEvent event) {
        // Saves to the name already in the text field, without a chooser. Unlike Save As, it does
        // not write the extended name back into the field.
        if (addOpalButton.isEnabled() && addSmpButton.isEnabled()) { // both addButtons must be enabled, so
            // there are no pairing errors

            String ntsFileName = ntsFilename.getText();

            if (ntsFileName.indexOf(".") == -1) // the filename contains no dots so no extension has been
                // specified
                ntsFileName += ".nts";

            if (!checkFileWritability(ntsFileName, true)) return;

            try {
                networkTestSuite.saveNtsFile(ntsFileName);
            } catch (IOException e) {
                openErrorDialog(ntsResources.getString("NTS_CAN_NOT_SAVE") + ntsFileName);

                return;
            }

            recentNTSs.add(ntsFileName);
            recentNtsMenu.setEnabled(true);
            RunParameters.setWorkingDirectory(new File(ntsFileName).getParent());
            saveMenuItem.setEnabled(false);
        } else {
            openErrorDialog(ntsResources.getString("NTS_UNMATCH_PROMPT"));
        }
    }

    /**
     * Show NTS Save As dialog
     */
    void saveAsMenuItem_actionPerformed(java.awt.event.ActionEvent event) {
        saveAsButton_actionPerformed(event);
    }

    /**
     * A generic function for opening up a file chooser and getting the filename of the selected file
     */
    private File chooseFile(String extension, String dialogTitle) {
        // The chooser starts in RunParameters' working directory, which the other handlers move to
        // the folder of each file they pick. The open-style dialog is used for saving as well.
        // Cancelling or closing the dialog returns null.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        fileChooser.setFileFilter(new BrowseFilter(extension));

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        } else {
            return null;
        }
    }

    /**
     * Forwards only the six application-switch menu items to applicationSwitch; events from any
     * other source are ignored.
     */
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();

            if ((object == scenarioBuilderMenuItem) || (object == dataCollectorMenuItem)
                    || (object == corpusManagerMenuItem) || (object == networkTesterMenuItem)
                    || (object == ANDEMenuItem) || (object == networkTestsuiteMenuItem))
                applicationSwitch((JMenuItem) object);
        }
    }

    class SymListSelectionListener implements javax.swing.event.ListSelectionListener {
        public void valueChanged(javax.swing.event.ListSelectionEvent event) {
            Object object = event.getSource();

            if (object instanceof ListSelectionModel) {
                if (((ListSelectionModel) object) == testSetTable.getSelectionModel()) {
                    int selectedSetIndex = testSetTable.getSelectedRow();

                    if ((selectedSetIndex == -1)
                            || (((String) tableModel.getValueAt(selectedSetIndex,
                                    TestSetTableModel.PERCENT_COLUMN)) == "")) {
                    } else {
                    }
                }
            }
        }
    }

    class SymActionListener implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();

            // Both arrays are scanned. The first item matching the event source by identity is
            // handled with its index as the recent-list position, and each loop stops at its first
            // match.
            for (int i = (recentNtsMenuItems.length - 1); i >= 0; i--) { // see if any of the NTS menu items have
                // been selected
                if (object == recentNtsMenuItems[i]) {
                    recentNtsMenuItem_ActionPerformed(event, i);

                    break; // only one menu item can have been selected
                }
            }

            for (int i = (recentLogMenuItems.length - 1); i >= 0; i--) { // see if any of the LOG menu items
                // have been selected
                if (object == recentLogMenuItems[i]) {
                    recentLogMenuItem_ActionPerformed(event, i);

                    break; // only one menu item can have been selected
                }
            }
        }
    }

    /**
     * Each row is a three-element Vector of full network path, full sample path and result
     * percentage text. getValueAt shows only short file names, while getCompleteNameValueAt
     * returns the stored full value, which is used for tooltips.
     */
    class TestSetTableModel extends AbstractTableModel {
        public static final int NETWORK_COLUMN = 0;
        public static final int SMP_COLUMN = 1;
        public static final int PERCENT_COLUMN = 2;

        private Vector networks = new Vector();

        Vector columnNames = new Vector(3);

        public TestSetTableModel() {
            columnNames.add(ntsResources.getString("NTS_OPAL_HEADER"));
            columnNames.add(ntsResources.getString("NTS_SMP_HEADER"));
            columnNames.add(ntsResources.getString("NTS_PERCENT_HEADER"));
        }

        public int getColumnCount() {
            return columnNames.size();
        }

        public int getRowCount() {
            return networks.size();
        }

        public String getColumnName(int col) {
            return (String) columnNames.get(col);
        }

        public Object getValueAt(int row, int col) {
            // getShortName is applied only to the two file columns; the percentage is returned as
            // stored.
            String cellValue = ((Vector) networks.get(row)).get(col).toString();

            if ((col == NETWORK_COLUMN) || (col == SMP_COLUMN)) { // only return file name without path
                return getShortName(cellValue);
            } else {
                return cellValue;
            }
        }

        public Object getCompleteNameValueAt(int row, int col) {
            return ((Vector) networks.get(row)).get(col);
        }

        /**
         * The parameter order (row, col, String) differs from
         * AbstractTableModel.setValueAt(Object, int, int), so this is an overload rather than an
         * override, and JTable cell editing does not reach it.
         */
        public void setValueAt(int row, int col, String newValue) {
            ((Vector) networks.get(row)).set(col, newValue);
            fireTableRowsUpdated(row, row);
        }

        public void addNetwork(Vector network) {
            networks.add(network);
            int rowCount = networks.size();
            fireTableRowsInserted(rowCount - 1, rowCount - 1);
        }

        /**
         * After removal, a size equal to row means the last row was removed. A half-filled row can
         * only be the last row, so both add buttons are enabled again.
         */
        public void deleteRow(int row) {
            networks.remove(row);

            if (networks.size() == row) {
                addOpalButton.setEnabled(true);
                addSmpButton.setEnabled(true);
            }

            fireTableRowsDeleted(row, row);
        }

        /**
         * Returns null for an empty table; both add handlers check for null before reading a
         * column.
         */
        public Vector getLastRow() {
            if (networks.size() > 0)
                return (Vector) networks.lastElement();
            else
                return null;
        }

        public void clear() {
            networks.clear();
            fireTableDataChanged();
        }

        /**
         * Blanks the result column of every row so that a new run starts without old percentages.
         */
        public void clearPercentNumbers() {
            for (int i = 0; i < networks.size(); i++) {
                ((Vector) networks.get(i)).set(PERCENT_COLUMN, "");
            }

            fireTableDataChanged();
        }
    }

    class TestSetTable extends JTable {
        DefaultTableCellRenderer tableCellRenderer;

        /**
         * Uses single selection so that getSelectedRow identifies the one row that the delete
         * button acts on.
         */
        public TestSetTable() {
            super();
            this.setModel(tableModel);
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            getSelectionModel().addListSelectionListener(new SymListSelectionListener());

            getColumnModel().getColumn(TestSetTableModel.NETWORK_COLUMN).setPreferredWidth(160);
            getColumnModel().getColumn(TestSetTableModel.SMP_COLUMN).setPreferredWidth(160);
            this.setRowHeight(20);

            tableCellRenderer = new DefaultTableCellRenderer();
        }

        public TableCellRenderer getCellRenderer(int row, int column) {
            // One renderer is shared by all cells. Its tooltip is reset to the full stored value
            // of the cell being drawn before it is returned, so file cells show the whole path.
            tableCellRenderer.setToolTipText(tableModel.getCompleteNameValueAt(row, column).toString());

            return tableCellRenderer;
        }
    }

    /**
     * Opens the screen only when a suite path is given, and places that path in the field without
     * loading it.
     */
    public static void main(String args[]) {
        if (args.length > 0) {
            NetworkTestSuiteGUI nts = new NetworkTestSuiteGUI();
            nts.ntsFilename.setText(args[0]);
            nts.setVisible(true);
        }
    }
}
