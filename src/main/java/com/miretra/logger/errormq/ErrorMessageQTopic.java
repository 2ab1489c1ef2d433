package com.miretra.logger.errormq;

import java.util.*;

/** TODO skeleton */
public class ErrorMessageQTopic {
    public ErrorMessageQTopic() {
        // TODO skeleton
    }
    public String getName() {
        throw new UnsupportedOperationException("TODO skeleton");
    }
}
