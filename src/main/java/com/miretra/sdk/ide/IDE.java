/*
 * Holds one shared IDE instance that owns a window for each tool, plus five recent-file lists that
 * are loaded once and passed to those windows. main reads its first argument to pick which window
 * to show. The hide methods do not just hide a window: they detach it from the observables and
 * build a fresh, unshown one in its place. The IDE is itself an Observable; adminGUI and
 * networkTester are registered as observers and notified on setup and after each network load.
 */
package com.miretra.sdk.ide;

import com.miretra.core.io.IOMode;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.corpusManagement.dataCollection.DCSApplication;
import com.miretra.sdk.corpusManagement.dataProcessor.CaseBrowser;
import com.miretra.sdk.corpusManagement.dataProcessor.CorpusProcessor;
import com.miretra.sdk.corpusManagement.dataProcessor.NetworkTestSuiteGUI;
import com.miretra.sdk.corpusManagement.dataProcessor.ScenarioBuilder;
import com.miretra.sdk.gui.AdminGUI;
import com.miretra.security.LicenseManager;
import com.miretra.utils.gui.BrowserLauncher;
import com.miretra.utils.gui.SwingWorker;
import com.miretra.utils.log.LogManager;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Observable;

public class IDE extends Observable {

    static {
        // Static initializers run in textual order, so this check runs before the shared instance
        // below is constructed.
        LicenseManager.checkLicense(1);
    }

    /**
     * Built eagerly when the class loads, so every tool window except the data collector exists
     * before main runs.
     */
    public static IDE instance = new IDE();

    private AdminGUI adminGUI;

    private ScenarioBuilder scenarioBuilder;

    /**
     * Null until showDataCollector builds one, and null again after hideDataCollector.
     */
    DCSApplication dataCollector;

    private CaseBrowser corpusManager;

    private CorpusProcessor networkTester;

    private NetworkTestSuiteGUI ntsProcessor;

    /**
     * The hide methods detach old windows from these lists before replacing them, so a discarded
     * window stops receiving list updates.
     */
    private RecentFileList recentOPALs, recentCases, recentScenarios, recentNTSs, recentLOGs;

    private static final String INITIAL_OPAL_NAME = "untitled.opal";

    /**
     * This placeholder name stays until a network load succeeds, and resetCurrentNetwork restores
     * it.
     */
    private String currentNetworkFilename = INITIAL_OPAL_NAME;

    /**
     * Null until a NetworkLoaderThread loads a network or resetCurrentNetwork installs an empty
     * table.
     */
    private NetworkTable currentNetwork = null;

    private static LogManager log = new LogManager(IDE.class);

    private IDE() {
        // The lists must exist before the setup calls below, because each setup hands them to its
        // window.
        recentOPALs = new RecentFileList("recentOPALs.prop");
        recentCases = new RecentFileList("recentCases.prop");
        recentScenarios = new RecentFileList("recentScenarios.prop");
        recentNTSs = new RecentFileList("recentNTSs.prop");
        recentLOGs = new RecentFileList("recentLOGs.prop");
        // setupNetworkTester runs after this and notifies every registered observer, so adminGUI
        // is notified a second time during construction.
        setupNetworkManager();
        setupScenarioBuilder();
        setupCorpusManager();
        setupNetworkTester();
        setupNTSProcessor();
    }

    /**
     * The window is made visible, restored if it was iconified, raised, then given focus, so a
     * minimised or hidden window comes up in front.
     */
    private void activateFrame(Frame frame) {
        frame.setVisible(true);
        frame.setState(Frame.NORMAL);
        frame.toFront();
        frame.requestFocus();
    }

    /**
     * Returns false when no tester has been built yet.
     */
    public boolean corpusProcessorIsVisible() {
        boolean corpusProcessorVisible = false;

        if (networkTester != null) {
            corpusProcessorVisible = networkTester.isVisible();
        }

        return corpusProcessorVisible;
    }

    public AdminGUI getAdminGUI() {
        return adminGUI;
    }

    public NetworkTable getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * Replaces the model with an empty table and resets both the stored filename and the name
     * shown in adminGUI, then resets and clears the agent display.
     */
    public void resetCurrentNetwork() {
        currentNetwork = new NetworkTable();
        currentNetworkFilename = INITIAL_OPAL_NAME;
        adminGUI.setCurrentFilename(INITIAL_OPAL_NAME);
        adminGUI.getAgentDisplayManager().reset();
        adminGUI.getAgentDisplayManager().clear();
    }

    public String getCurrentNetworkFilename() {
        return currentNetworkFilename;
    }

    public void setCurrentNetworkFilename(String currentNetworkFilename) {
        this.currentNetworkFilename = currentNetworkFilename;
    }

    public IOMode getUserIOMode() {
        return adminGUI.getUserIOMode();
    }

    /**
     * Discards the current browser and builds a fresh one, so the next show starts from a clean
     * window.
     */
    public void hideCorpusManager() {
        recentOPALs.deleteObserver(corpusManager);
        setupCorpusManager();
    }

    /**
     * The old window is removed from both observables before the reference is dropped;
     * setupNetworkManager then registers the replacement and notifies all observers.
     */
    public void hideNetworkManager() {
        recentOPALs.deleteObserver(adminGUI);
        deleteObserver(adminGUI);
        adminGUI = null;
        setupNetworkManager();
    }

    public void hideNetworkTester() {
        // The old tester is detached from both lists before its replacement is built.
        recentOPALs.deleteObserver(networkTester);
        recentCases.deleteObserver(networkTester);
        // The reference is kept so the old tester can be removed as an IDE observer after setup.
        CorpusProcessor oldTester = networkTester;
        // The old tester leaves the IDE's observers only after the new one's notification, which
        // stops any run it still has going.
        setupNetworkTester();
        deleteObserver(oldTester);
    }

    /**
     * The return value of forceClose is ignored here; it matters only in shutdown.
     */
    public void closeNetworkTester() {
        if (networkTester != null) {
            networkTester.forceClose();
        }
    }

    public void closeNTSProcessor() {
        if (ntsProcessor != null) {
            ntsProcessor.setVisible(false);
        }
    }

    /**
     * No observers are registered for this window, so replacing it is enough.
     */
    public void hideNTSProcessor() {
        setupNTSProcessor();
    }

    public void hideScenarioBuilder() {
        recentOPALs.deleteObserver(scenarioBuilder);
        setupScenarioBuilder();
    }

    /**
     * The next showDataCollector call builds a new collector.
     */
    public void hideDataCollector() {
        dataCollector = null;
    }

    /**
     * The load runs in the worker, and the worker is returned to the caller; observers are
     * notified from finished() once construct() has returned.
     */
    public NetworkLoaderThread loadNetwork(String networkToLoad) {
        NetworkLoaderThread nlt = new NetworkLoaderThread(networkToLoad);
        nlt.start();
        return nlt;
    }

    /**
     * Output is redirected first. The first argument is matched case-insensitively:
     * "NetworkTester" shows only the tester. Any other value is treated as a network file path: if
     * the file exists, the admin window opens and loading starts; if not, a warning is logged and
     * control falls through to show the admin window with nothing loaded.
     */
    public static void main(String args[]) {
        RunParameters.redirectStandardError();
        RunParameters.redirectStandardOutput();

        if (args.length > 0) {
            if (args[0].toLowerCase().equals("corpusmanager")) {
                instance.showCorpusManager();
                return;
            } else if (args[0].toLowerCase().equals("scenariobuilder")) {
                instance.showScenarioBuilder();
                return;
            } else if (args[0].toLowerCase().equals("networktester")) {
                instance.showNetworkTester();
                return;
            } else if (args[0].toLowerCase().equals("ntsprocessor")) {
                instance.showNTSProcessor();
                return;
            } else {
                if (new File(args[0]).exists()) {
                    instance.showNetworkManager();
                    instance.loadNetwork(args[0]);
                    return;
                } else {
                    log.warn("OPAL file: " + args[0] + " not found!");
                }
            }
        }

        instance.showNetworkManager();
    }

    /**
     * Widens Observable's protected setChanged to public, so other classes can flag a change
     * before calling notifyObservers.
     */
    public void setChanged() {
        super.setChanged();
    }

    private void setupCorpusManager() {
        corpusManager = new CaseBrowser();
        corpusManager.setRecentCases(recentCases);
    }

    /**
     * The new window is registered with the IDE and with recentOPALs before the notification, so
     * it is notified together with the other current observers.
     */
    private void setupNetworkManager() {
        adminGUI = new AdminGUI();
        addObserver(adminGUI);
        recentOPALs.addObserver(adminGUI);
        adminGUI.setRecentOPALs(recentOPALs);
        setChanged();
        notifyObservers();
    }

    /**
     * Registered as an IDE observer before notifyObservers, so the new tester receives this
     * notification.
     */
    private void setupNetworkTester() {
        networkTester = new CorpusProcessor();
        addObserver(networkTester);
        networkTester.setRecentCases(recentCases);
        networkTester.setRecentOPALs(recentOPALs);
        setChanged();
        notifyObservers();
    }

    private void setupNTSProcessor() {
        ntsProcessor = new NetworkTestSuiteGUI();
        ntsProcessor.setRecentNTSs(recentNTSs);
        ntsProcessor.setRecentLOGs(recentLOGs);
    }

    private void setupScenarioBuilder() {
        scenarioBuilder = new ScenarioBuilder();
        // The scenario list is passed through the browser's setRecentCases setter.
        scenarioBuilder.setRecentCases(recentScenarios);
    }

    public void showCorpusManager() {
        activateFrame(corpusManager);
    }

    public void showNetworkManager() {
        activateFrame(adminGUI);
    }

    public void showNetworkTester() {
        activateFrame(networkTester);
    }

    /**
     * The tester is shown before the given network and test case are opened in it.
     */
    public void activateNetworkTester(String networkName, String testCaseName) {
        activateFrame(networkTester);
        networkTester.open(networkName, testCaseName);
    }

    public void showNTSProcessor() {
        activateFrame(ntsProcessor);
    }

    public void showScenarioBuilder() {
        activateFrame(scenarioBuilder);
    }

    /**
     * Each call builds a new collector and runs launch() on it before activating its window.
     */
    public void showDataCollector() {
        dataCollector = new DCSApplication();
        dataCollector.launch();
        if (dataCollector != null) {
            activateFrame(dataCollector);
        }
    }

    /**
     * Closing uses && and short-circuits in the order tester, corpus manager, scenario builder,
     * NTS processor: the first forceClose that returns false stops the chain. The admin window
     * closes only if all four return true.
     */
    public void shutdown() {
        if (networkTester.forceClose() && corpusManager.forceClose() && scenarioBuilder.forceClose()
                && ntsProcessor.forceClose()) {
            adminGUI.forceClose();
        }
    }

    /**
     * The JVM exits with status 0 only when none of the six windows exists and is showing; a null
     * window counts as not showing.
     */
    public void statusCheck() {
        if (!(networkTester != null && networkTester.isShowing()) && !(corpusManager != null && corpusManager.isShowing())
                && !(scenarioBuilder != null && scenarioBuilder.isShowing()) && !(dataCollector != null && dataCollector.isShowing())
                && !(ntsProcessor != null && ntsProcessor.isShowing()) && !(adminGUI != null && adminGUI.isShowing())) {
            System.exit(0);
        }
    }

    /**
     * The four document launchers differ only in the base directory they pass to launch.
     */
    public void launchDocumentForLocale(String document) {
        launch(RunParameters.getDocumentsDirectoryForLocale(), document);
    }

    public void launchDocument(String document) {
        launch(RunParameters.getDocumentsDirectory(), document);
    }

    public void launchLibraryDocument(String document) {
        launch(RunParameters.getLibraryDirectory(), document);
    }

    public void launchExampleDocument(String document) {
        launch(RunParameters.getExampleDirectory(), document);
    }

    /**
     * The path is plain concatenation with no separator added, so "docs/" + "index.html" becomes
     * "docs/index.html"; if the browser cannot be opened, the failure is only logged at info
     * level.
     */
    private void launch(String path, String url) {
        String targetURL = path + url;
        try {
            BrowserLauncher.openURL(targetURL);
        } catch (IOException ie) {
            log.info(ie.toString());
        }
    }

    /**
     * construct() does the load and finished() then notifies the IDE's observers.
     */
    class NetworkLoaderThread extends SwingWorker {
        String networkToLoad;

        public NetworkLoaderThread(String networkToLoad) {
            super();
            this.networkToLoad = networkToLoad;
        }

        public Object construct() {
            // Lowers the current thread's priority by one step unless it is already at the
            // minimum.
            int currPriority = Thread.currentThread().getPriority();

            if (currPriority > Thread.MIN_PRIORITY) {
                Thread.currentThread().setPriority(currPriority - 1);
            }

            // Loads only if adminGUI reports that the current network may be discarded; otherwise
            // the model and filename stay unchanged, but finished() still notifies the observers.
            if (adminGUI.currentNetworkIsExpendable()) {
                currentNetwork = adminGUI.loadOPALFromFilename(networkToLoad);
                // The filename is stored exactly as the caller gave it.
                currentNetworkFilename = networkToLoad;
            }
            return null;
        }

        public void finished() {
            // notifyObservers does nothing unless the changed flag is set first.
            setChanged();
            notifyObservers();
        }
    }

}
