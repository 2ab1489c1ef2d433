package com.miretra.core.agents;

import java.util.*;
import com.miretra.coreBase.nlp.text.UserProfileInterface;

/** TODO skeleton */
public class UserProfile implements UserProfileInterface {
    public UserProfile() {
        // TODO skeleton
    }
    public InteractionHistory getInteractionHistory() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
