package com.miretra.sdk.gui;

/**
 * Implemented by dialogs that are set up from an AgentDisplay through init.
 */
public interface AdminGUIDialog {
    /**
     * Initialize ADMinistrator dialog.
     */
    void init(AgentDisplay agent);
}
