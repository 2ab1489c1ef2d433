package com.miretra.core.messages;

import java.util.*;
import com.miretra.core.kernel.MessageContent;

/** TODO skeleton */
public class InterpretItMessage extends MessageContent {
    public InterpretItMessage() {
        // TODO skeleton
    }
}
