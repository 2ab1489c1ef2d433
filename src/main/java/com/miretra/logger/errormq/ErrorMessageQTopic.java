package com.miretra.logger.errormq;

/**
 * A topic of the error message queue. Listeners subscribe to topics, and every message is
 * published under one topic. Topics are compared by identity, so each topic is a single shared
 * instance (see SeverityLevelTopics).
 */
public class ErrorMessageQTopic {

    private final String name;

    /**
     * Creates a topic with the given display name.
     *
     * @param name the name shown for the topic, e.g. as a check box label
     */
    public ErrorMessageQTopic(String name) {
        this.name = name;
    }

    /**
     * @return the display name of this topic
     */
    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
