package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public interface Listener {

}
