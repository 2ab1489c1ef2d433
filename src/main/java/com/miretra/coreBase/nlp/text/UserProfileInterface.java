package com.miretra.coreBase.nlp.text;

import java.util.*;

/** TODO skeleton */
public interface UserProfileInterface {

}
