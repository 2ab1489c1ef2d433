package com.miretra.sdk.ide;

import com.miretra.security.LicenseManager;

public class IDERunner {
    static {
        // useUI is called before checkLicense so the check runs with that setting.
        LicenseManager.useUI();
        LicenseManager.checkLicense(1);
    }

    /**
     * Starting point for launching the IDE through the IDERunner class:
     * shows the splash screen, then starts the IDE on a loader thread.
     *
     * @param args
     *            Arguments passed on to the IDE.
     */

    public static void main(String[] args) {

        // The splash constructor blocks about four seconds before the IDE thread starts.
        new SplashWindowFrame();

        ApplicationLoaderThread alt = new ApplicationLoaderThread("IDE", args);
        alt.start();

    }
}
