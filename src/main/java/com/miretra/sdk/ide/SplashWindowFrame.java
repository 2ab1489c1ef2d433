/*
 * Loads the splash image from the classpath and waits until it has fully loaded. It then shows a
 * SplashWindow owned by this frame, which is never itself shown, for four seconds and disposes
 * both. All of this happens inside the constructor, so the caller blocks until the splash has
 * closed.
 */
package com.miretra.sdk.ide;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JFrame;

class SplashWindowFrame extends JFrame{
	SplashWindow sw;
	Image splashIm;
	String versionNumber;
        String splashName = "splashImage2.gif";

        private static final String JAR_RESOURCE_LOCATION =  "/resources/";

	SplashWindowFrame(){
		MediaTracker mt = new MediaTracker(this);

                // Load the splash image from the classpath resources
		URL splashURL = getClass().getResource(JAR_RESOURCE_LOCATION +
                splashName);
                if (splashURL != null)
                    splashIm = Toolkit.getDefaultToolkit().getImage(splashURL);

		mt.addImage(splashIm, 0);
		try {
			// Interruptions during loading and during the four-second pause are ignored, and the
			// code carries on.
			mt.waitForID(0);
		} catch (InterruptedException ie) {
		}
		sw = new SplashWindow(this, splashIm);
		try{
			Thread.sleep(4000);
		} catch(InterruptedException ie){}
		sw.dispose();
		dispose();

	}
}
