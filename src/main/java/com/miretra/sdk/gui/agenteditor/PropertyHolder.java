package com.miretra.sdk.gui.agenteditor;

/**
 * Marker interface for objects holding properties.
 */
public interface PropertyHolder {
		
}
