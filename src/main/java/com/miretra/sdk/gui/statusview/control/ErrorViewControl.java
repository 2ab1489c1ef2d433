/*
 * Connects the error message queue to the status view's error table. It registers itself as a
 * listener on queue topics, and each message it receives is handed to the Swing event thread,
 * appended to the shared ErrorTableModel and scrolled into view. At construction it subscribes to
 * every topic the queue reports; setTopics replaces that set and getTopics shows it read-only. The
 * panel passed in must already hold its error panel and table, because the constructor reads the
 * table model from it at once.
 */
package com.miretra.sdk.gui.statusview.control;

import com.miretra.logger.errormq.ErrorMessageQ;
import com.miretra.logger.errormq.ErrorMessageQListener;
import com.miretra.logger.errormq.ErrorMessageQMessage;
import com.miretra.logger.errormq.ErrorMessageQTopic;
import com.miretra.sdk.gui.statusview.model.ErrorTableModel;
import com.miretra.sdk.gui.statusview.view.ErrorTable;
import com.miretra.sdk.gui.statusview.view.StatusViewPanel;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ErrorViewControl
    implements ErrorMessageQListener
{

    private StatusViewPanel statusViewPanel;
    private ErrorTableModel errorTableModel;
    /**
     * Mirrors the topics this object is subscribed to, so getTopics can report them without asking
     * the queue.
     */
    private List topicsList = new ArrayList();

    public ErrorViewControl(StatusViewPanel panel)
    {
        statusViewPanel = panel;
        errorTableModel = (ErrorTableModel)statusViewPanel.getErrorPanel().getErrorTable().getModel();
        initializeListening();
    }

    private void initializeListening()
    {
        List initialTopics = ErrorMessageQ.getInstance().getTopics();
        Iterator iterator = initialTopics.iterator();
        for(; iterator.hasNext();)
        {
            ErrorMessageQTopic topic = (ErrorMessageQTopic)iterator.next();
            ErrorMessageQ.getInstance().addListener(this, topic);
        }

        topicsList.addAll(initialTopics);
    }

    public void setTopics(List newTopics)
    {
        ErrorMessageQ errorQueue = ErrorMessageQ.getInstance();
        // Drops every existing subscription first, so topics missing from newTopics stop
        // delivering; the loop below then adds one listener per topic, its update clause calling
        // addListener right after each next().
        errorQueue.removeListener(this);
        topicsList.clear();
        topicsList.addAll(newTopics);
        ErrorMessageQTopic topic;
        for(Iterator iterator = newTopics.iterator(); iterator.hasNext(); errorQueue.addListener(this, topic))
            topic = (ErrorMessageQTopic)iterator.next();

    }

    public List getTopics()
    {
        return Collections.unmodifiableList(topicsList);
    }

    public void newMessage(ErrorMessageQMessage message, ErrorMessageQTopic topic)
    {
        // The queue may call this from any thread, so the table update is posted to the event
        // dispatch thread instead of being done here.
        SwingUtilities.invokeLater(new NewMessageRunnable(message, topic));
    }

    public void clear()
    {
        errorTableModel.clearErrors();
        // Undoes the red that run sets when a message arrives.
        statusViewPanel.setForeground(Color.black);
    }

    class NewMessageRunnable
        implements Runnable
    {

        ErrorMessageQMessage message;
        ErrorMessageQTopic topic;

        public NewMessageRunnable(ErrorMessageQMessage message, ErrorMessageQTopic topic)
        {
            this.message = message;
            this.topic = topic;
        }

        public void run()
        {
            ErrorTable errorTable = statusViewPanel.getErrorPanel().getErrorTable();
            // The model appends the message whatever row index is given, so the index here does
            // not choose a position.
            errorTableModel.setValueAt(
                message, 
                errorTableModel.getRowCount() + 1, 
                0);
            statusViewPanel.setForeground(Color.red);
            errorTable.sizeColumnsToFit(1);
            Rectangle cellRectangle = 
                errorTable.
                getCellRect (
                    errorTableModel.getRowCount(),
                    0,
                    true);
            // Limits the scroll target to one row's height before scrolling.
            cellRectangle.height = errorTable.getRowHeight();
            errorTable.scrollRectToVisible(cellRectangle);
        }
    }
}
