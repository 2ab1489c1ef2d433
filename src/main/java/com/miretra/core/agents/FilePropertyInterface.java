package com.miretra.core.agents;

import java.util.*;

/** TODO skeleton */
public interface FilePropertyInterface {
    boolean getIsLibraryCopy();
}
