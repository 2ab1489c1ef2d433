package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class NoClaimMessage extends MessageContent {
    public NoClaimMessage() {
        // TODO skeleton
    }
}
