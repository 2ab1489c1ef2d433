package com.miretra.templates;

import java.util.*;

/** TODO skeleton */
public class Token {
    public Token() {
        // TODO skeleton
    }
}
