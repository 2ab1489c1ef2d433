package com.miretra.logger.errormq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide error message queue (a singleton). Log output and redirected standard output
 * and error are published here, each message under the topic of its severity
 * (SeverityLevelTopics). Listeners subscribe per topic and are called in the publishing thread,
 * which may be any thread.
 */
public class ErrorMessageQ {

    private static final ErrorMessageQ instance = new ErrorMessageQ();

    /** The topics in the order they are offered to the user. */
    private final List topics;

    /** Topic to the list of its listeners (copy-on-write, so publishing needs no lock). */
    private final Map listeners = new HashMap();

    /** Set while this thread delivers a message, so that a listener's own output is not re-published. */
    private final ThreadLocal delivering = new ThreadLocal();

    private ErrorMessageQ() {
        List list = new ArrayList();
        list.add(SeverityLevelTopics.SEVERITY_FATAL_TOPIC);
        list.add(SeverityLevelTopics.SEVERITY_ERROR_TOPIC);
        list.add(SeverityLevelTopics.SEVERITY_WARNING_TOPIC);
        list.add(SeverityLevelTopics.SEVERITY_DEBUG_TOPIC);
        list.add(SeverityLevelTopics.SEVERITY_INFO_TOPIC);
        topics = Collections.unmodifiableList(list);
        for (Iterator it = topics.iterator(); it.hasNext();) {
            listeners.put(it.next(), new CopyOnWriteArrayList());
        }
    }

    /**
     * @return the single queue of the process
     */
    public static ErrorMessageQ getInstance() {
        return instance;
    }

    /**
     * @return the topics of the queue (read-only): fatal, error, warning, debug and info
     */
    public List getTopics() {
        return topics;
    }

    /**
     * Subscribes a listener to a topic. Subscribing twice to the same topic has no further effect.
     *
     * @param listener the listener
     * @param topic one of getTopics()
     */
    public void addListener(ErrorMessageQListener listener, ErrorMessageQTopic topic) {
        if (listener == null || topic == null) {
            return;
        }
        ((CopyOnWriteArrayList) getListeners(topic, true)).addIfAbsent(listener);
    }

    /**
     * Unsubscribes a listener from every topic.
     *
     * @param listener the listener
     */
    public void removeListener(ErrorMessageQListener listener) {
        synchronized (listeners) {
            for (Iterator it = listeners.values().iterator(); it.hasNext();) {
                ((List) it.next()).remove(listener);
            }
        }
    }

    /**
     * Publishes a message under the topic of its severity.
     *
     * @param message the message
     */
    public void publish(ErrorMessageQMessage message) {
        publish(message, getTopicForSeverity(message.getSeverity()));
    }

    /**
     * Publishes a message under a topic: every listener of the topic is called in this thread.
     * A message published by a listener while it handles a message is dropped, so that a listener
     * that logs or prints cannot loop. A listener that throws does not stop the others.
     *
     * @param message the message
     * @param topic the topic
     */
    public void publish(ErrorMessageQMessage message, ErrorMessageQTopic topic) {
        if (message == null || topic == null || delivering.get() != null) {
            return;
        }
        List topicListeners = getListeners(topic, false);
        if (topicListeners == null || topicListeners.isEmpty()) {
            return;
        }
        delivering.set(Boolean.TRUE);
        try {
            for (Iterator it = topicListeners.iterator(); it.hasNext();) {
                try {
                    ((ErrorMessageQListener) it.next()).newMessage(message, topic);
                } catch (RuntimeException e) {
                    // a broken listener must not stop the others; its failure cannot be
                    // reported through the queue without looping
                }
            }
        } finally {
            delivering.remove();
        }
    }

    /**
     * Returns the topic under which messages of a severity are published.
     *
     * @param severity 0 info, 1 debug, 2 warning, 3 error, 4 fatal
     * @return the topic of that severity; info for unknown values
     */
    private static ErrorMessageQTopic getTopicForSeverity(int severity) {
        switch (severity) {
            case ErrorMessageQMessage.SEVERITY_DEBUG:
                return SeverityLevelTopics.SEVERITY_DEBUG_TOPIC;
            case ErrorMessageQMessage.SEVERITY_WARNING:
                return SeverityLevelTopics.SEVERITY_WARNING_TOPIC;
            case ErrorMessageQMessage.SEVERITY_ERROR:
                return SeverityLevelTopics.SEVERITY_ERROR_TOPIC;
            case ErrorMessageQMessage.SEVERITY_FATAL:
                return SeverityLevelTopics.SEVERITY_FATAL_TOPIC;
            default:
                return SeverityLevelTopics.SEVERITY_INFO_TOPIC;
        }
    }

    private List getListeners(ErrorMessageQTopic topic, boolean create) {
        synchronized (listeners) {
            List topicListeners = (List) listeners.get(topic);
            if (topicListeners == null && create) {
                topicListeners = new CopyOnWriteArrayList();
                listeners.put(topic, topicListeners);
            }
            return topicListeners;
        }
    }
}
