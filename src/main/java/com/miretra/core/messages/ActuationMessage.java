package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class ActuationMessage extends MessageContent {
    public ActuationMessage() {
        // TODO skeleton
    }
}
