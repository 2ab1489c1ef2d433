/*
 * Autosaves the admin GUI's current file on its own thread, which the constructor starts: it saves
 * at once, then again every RUN_INTERVAL milliseconds (300000, five minutes), until the thread is
 * interrupted.
 */
package com.miretra.sdk.gui;

/**
 * Automatically saves the gui every 5 minutes
 * 
 */
class PeriodicOPALSaver implements Runnable {
	Thread aThread;

	AdminGUI adminGUI;

	final int RUN_INTERVAL = 300000; // in ms; 1 min = 60000, 5 mins = 300000,
	// 30 mins = 1800000

	PeriodicOPALSaver(AdminGUI adminGUI) {
		this.adminGUI = adminGUI;
		aThread = new Thread(this, "PeriodicOpalSaver");
		aThread.start();
	}

	public void run() {
		try {
			while (true) {
				adminGUI.getAgentDisplayManager().autosaveOpal(
						adminGUI.getCurrentFilename());
				Thread.sleep(RUN_INTERVAL);
			}
		} catch (InterruptedException e) {
			System.err.println("PeriodicOpalSaver is interrupted.");
		}
		System.err.println("PeriodicOpalSaver is ending.");
	}
}
