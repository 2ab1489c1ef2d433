package com.miretra.core.io;

import java.util.*;

/** TODO skeleton */
public class TextIOFormat {
    public TextIOFormat() {
        // TODO skeleton
    }
}
