package com.miretra.core.agents;

import com.miretra.coreBase.nlp.text.UserProfileInterface;

/**
 * The profile of a user: the user name and the interaction history.
 */
public class UserProfile implements UserProfileInterface {
    private String userName;
    private final InteractionHistory history = new InteractionHistory();

    /** Creates a profile of an unnamed user. */
    public UserProfile() {
    }

    /**
     * Creates a profile.
     *
     * @param userName the user name
     */
    public UserProfile(String userName) {
        this.userName = userName;
    }

    /** Returns the user name. */
    public String getUserName() {
        return userName;
    }

    /** Returns the interaction history. */
    public InteractionHistory getInteractionHistory() {
        return history;
    }
}
