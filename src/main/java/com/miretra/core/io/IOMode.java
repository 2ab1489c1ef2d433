package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public interface IOMode {

}
