package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class InitiateInterpretationMessage extends MessageContent {
    public InitiateInterpretationMessage() {
        // TODO skeleton
    }
}
