package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class StandardMessage extends MessageContent {
    public StandardMessage() {
        // TODO skeleton
    }
}
