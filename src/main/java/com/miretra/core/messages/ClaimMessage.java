package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class ClaimMessage extends MessageContent {
    public ClaimMessage() {
        // TODO skeleton
    }
}
