package com.miretra.logger.errormq;

import java.util.*;

/** TODO skeleton */
public class ErrorMessageQMessage {
    public ErrorMessageQMessage() {
        // TODO skeleton
    }
    public String getMessage() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public int getSeverity() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public Object getSource() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public long getTimeStamp() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
