package com.miretra.core.agents;

import java.util.*;
import com.miretra.coreBase.nlp.text.UserProfileInterface;

/**
 * Keeps the profiles of the users of a presentation agent, in memory.
 */
public class ProfileManager {
    private final Map profiles = new HashMap();

    /** Creates a manager with no profiles. */
    public ProfileManager() {
    }

    /**
     * Returns the profile of a user, creating an empty one for a new user.
     */
    public synchronized UserProfileInterface load(String userName) {
        UserProfile profile = (UserProfile) profiles.get(userName);
        if (profile == null) {
            profile = new UserProfile(userName);
            profiles.put(userName, profile);
        }
        return profile;
    }
}
