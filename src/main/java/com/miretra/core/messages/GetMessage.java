package com.miretra.core.messages;

import com.miretra.core.kernel.MessageContent;

/**
 * A message kind offered by the message editor for links between agents; the interpretation
 * cycle does not send it.
 */
public class GetMessage extends MessageContent {
    /** Creates a message of this kind. */
    public GetMessage() {
    }
}
