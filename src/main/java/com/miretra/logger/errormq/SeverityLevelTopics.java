package com.miretra.logger.errormq;

import java.util.*;

/** TODO skeleton */
public interface SeverityLevelTopics {
    static ErrorMessageQTopic SEVERITY_DEBUG_TOPIC = null;
    static ErrorMessageQTopic SEVERITY_ERROR_TOPIC = null;
    static ErrorMessageQTopic SEVERITY_FATAL_TOPIC = null;
    static ErrorMessageQTopic SEVERITY_INFO_TOPIC = null;
    static ErrorMessageQTopic SEVERITY_WARNING_TOPIC = null;
}
