package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class DelegationMessage extends MessageContent {
    public DelegationMessage() {
        // TODO skeleton
    }
}
