package com.miretra.logger.errormq;

/**
 * The five predefined topics of the error message queue, one per severity. They are single
 * instances: callers compare them with <code>==</code>.
 */
public interface SeverityLevelTopics {
    /** Messages of severity ErrorMessageQMessage.SEVERITY_FATAL (4). */
    ErrorMessageQTopic SEVERITY_FATAL_TOPIC = new ErrorMessageQTopic("Fatal");
    /** Messages of severity ErrorMessageQMessage.SEVERITY_ERROR (3). */
    ErrorMessageQTopic SEVERITY_ERROR_TOPIC = new ErrorMessageQTopic("Error");
    /** Messages of severity ErrorMessageQMessage.SEVERITY_WARNING (2). */
    ErrorMessageQTopic SEVERITY_WARNING_TOPIC = new ErrorMessageQTopic("Warning");
    /** Messages of severity ErrorMessageQMessage.SEVERITY_DEBUG (1). */
    ErrorMessageQTopic SEVERITY_DEBUG_TOPIC = new ErrorMessageQTopic("Debug");
    /** Messages of severity ErrorMessageQMessage.SEVERITY_INFO (0). */
    ErrorMessageQTopic SEVERITY_INFO_TOPIC = new ErrorMessageQTopic("Info");
}
