package com.miretra.core.agents;

import java.util.*;
import com.miretra.coreBase.nlp.text.UserProfileInterface;

/** TODO skeleton */
public class ProfileManager {
    public ProfileManager() {
        // TODO skeleton
    }
    public UserProfileInterface load(String userName) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
