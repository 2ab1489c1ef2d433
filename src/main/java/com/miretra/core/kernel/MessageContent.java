package com.miretra.core.kernel;

import java.util.*;

/** TODO skeleton */
public class MessageContent {
    public MessageContent() {
        // TODO skeleton
    }
}
