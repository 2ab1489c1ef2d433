package com.miretra.sdk.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.Observable;
import java.util.Observer;

/**
 * Accessor for claim messages.
 * 
 *
 */
public class ClaimFrameManager implements Observer {

	
	/** Claim Frame for the Agent agentDisplayManager.*/
	ClaimFrame claimFrame;

	/** Agent Manager object.*/
	AgentDisplayManager agentDisplayManager;

	/**
	 * Constructor for accessing ClaimMessages
	 * 
	 * @param agentDisplayManager
	 *            Agent Manager
	 */
	public ClaimFrameManager(AgentDisplayManager agentDisplayManager) {
		this.agentDisplayManager = agentDisplayManager;
	}

	/**
	 * Opens Claim frame.
	 */
	public void openClaimFrame() {
		// Only one frame exists at a time; an existing one is restored from iconified and raised
		// instead of rebuilt.
		if (claimFrame == null) {
			claimFrame = new ClaimFrame(this);
			claimFrame.setVisible(true);
		} else {
			claimFrame.setState(Frame.NORMAL);
			claimFrame.toFront();
		}
	}

	/* (non-Javadoc)
	 * Interface update. 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable observable, Object obj) {
		// The tree is filled only in the ClaimFrame constructor, so an open frame is replaced by a
		// new one at the same location and size. Both arguments are ignored.
		if (claimFrame != null) {

			// save the location of the classFrame.
			Point location = claimFrame.getLocation();
			Dimension size = claimFrame.getSize();

			// dispose the frame so new message can fit in
			claimFrame.dispose();
			claimFrame = new ClaimFrame(this);

			claimFrame.setLocation(location);
			claimFrame.setSize(size);
			claimFrame.setVisible(true);
		}
	}

	/**
	 * Claim view Closer
	 */
	public void claimViewClosing() {
		// After this, openClaimFrame creates a new frame instead of raising the closed one.
		claimFrame = null;
	}

	/**
	 * gets Agent Display Manager
	 * 
	 * @return Agent Display Manager
	 */
	public AgentDisplayManager getAgentDisplayManager() {
		return agentDisplayManager;
	}
}
