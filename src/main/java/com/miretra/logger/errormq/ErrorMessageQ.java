package com.miretra.logger.errormq;

import java.util.*;
import com.miretra.sdk.gui.statusview.control.ErrorViewControl;

/** TODO skeleton */
public class ErrorMessageQ {
    public ErrorMessageQ() {
        // TODO skeleton
    }
    public static ErrorMessageQ getInstance() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void addListener(ErrorViewControl p0, ErrorMessageQTopic p1) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public List getTopics() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
    public void removeListener(ErrorViewControl p0) {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
