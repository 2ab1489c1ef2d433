package com.miretra.logger.errormq;

/**
 * A subscriber of the error message queue. It is told of every message published under the
 * topics it subscribed to. The call may arrive on any thread, so a listener that touches Swing
 * components must move the work to the event dispatch thread itself.
 */
public interface ErrorMessageQListener {

    /**
     * Called once for each message published under a topic this listener subscribed to.
     *
     * @param message the message
     * @param topic the topic the message was published under
     */
    void newMessage(ErrorMessageQMessage message, ErrorMessageQTopic topic);
}
