package com.miretra.coreBase.nlp.text;

/**
 * A user profile, as loaded by a profile manager.
 */
public interface UserProfileInterface {
}
