package com.miretra.templates;

import com.miretra.core.kernel.AgentDescription;

/**
 * The description of a templatized agent: the description of any agent (functionality,
 * icon) plus whether the agent shows the default icon.
 */
public class TemplatizedAgentDescription extends AgentDescription {

    private boolean useDefaultIcon = false;

    /**
     * Creates a description that does not use the default icon.
     */
    public TemplatizedAgentDescription() {
        super();
    }

    /**
     * Returns whether the agent shows the default icon.
     */
    public boolean getUseDefaultIcon() {
        return useDefaultIcon;
    }

    /**
     * Sets whether the agent shows the default icon.
     */
    public void setUseDefaultIcon(boolean useDefaultIcon) {
        this.useDefaultIcon = useDefaultIcon;
    }
}
