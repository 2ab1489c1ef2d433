/*
 * Panel that lets the user pick which error queue topics to follow. It shows the instruction text
 * from the resource bundle, then one row per queue topic with its icon and a check box, and ticks
 * the boxes for topics the given ErrorViewControl already subscribes to. getSelectedTopics reads
 * the boxes back as a list of topics, and the map from topic to check box links the two steps.
 */
package com.miretra.sdk.gui.statusview.view;

import com.miretra.logger.errormq.ErrorMessageQ;
import com.miretra.logger.errormq.ErrorMessageQTopic;
import com.miretra.sdk.gui.statusview.control.ErrorViewControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ErrorViewSeveritySelectionComponent
    extends JPanel
{

    /**
     * Keys are the topics shown and values are their check boxes; filled in the constructor and
     * read by getSelectedTopics.
     */
    Map topicsMap;
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
    ErrorViewControl errorViewControl;

    public ErrorViewSeveritySelectionComponent(ErrorViewControl errorViewControl)
    {
        super(new GridBagLayout());
        this.errorViewControl = errorViewControl;
        List topics = ErrorMessageQ.getInstance().getTopics();
        topicsMap = new HashMap(topics.size());
        ErrorMessageQTopic topic = null;
        JLabel iconLabel = null;
        // 10 pixel top and left insets.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0);
        JLabel messageLabel = null;
        String dialogMessageLines[] = getDialogMessageLines();
        // Instruction lines span both grid columns; gridx stays 0 for them because it is only
        // changed in the topic loop below.
        gbc.gridwidth = 2;
        for(int i = 0; i < dialogMessageLines.length; i++)
        {
            messageLabel = new JLabel(dialogMessageLines[i]);
            add(messageLabel, gbc);
            gbc.gridy++;
        }

        for(Iterator topicIter = topics.iterator(); topicIter.hasNext();)
        {
            gbc.gridwidth = 1;
            topic = (ErrorMessageQTopic)topicIter.next();
            // A null topic is skipped without using up a grid row.
            if(topic == null)
                continue;
            iconLabel = new JLabel(TopicIconMap.getInstance().getIcon(topic));
            gbc.gridx = 0;
            // Zero weight keeps the icon column narrow, while the check box column below takes
            // weight 1 and so receives the spare width.
            gbc.weightx = 0.0D;
            gbc.weighty = 0.0D;
            add(iconLabel, gbc);
            gbc.gridx = 1;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            JCheckBox topicCheckBox = new JCheckBox(topic.getName());
            add(topicCheckBox, gbc);
            topicsMap.put(topic, topicCheckBox);
            gbc.gridy++;
        }

        // Runs after all boxes exist, since it looks each subscribed topic up in topicsMap.
        for(Iterator topicsIter = errorViewControl.getTopics().iterator(); topicsIter.hasNext();)
        {
            ErrorMessageQTopic curTopic = (ErrorMessageQTopic)topicsIter.next();
            ((JCheckBox)topicsMap.get(curTopic)).setSelected(true);
        }

    }

    public List getSelectedTopics()
    {
        List selectedTopics = new ArrayList();
        // Follows HashMap order, so the result need not match the order in which topics are shown.
        for(Iterator topicsIter = topicsMap.keySet().iterator(); topicsIter.hasNext();)
        {
            ErrorMessageQTopic topic = (ErrorMessageQTopic)topicsIter.next();
            JCheckBox topicCheckBox = (JCheckBox)topicsMap.get(topic);
            if(topicCheckBox.isSelected())
                selectedTopics.add(topic);
        }

        return selectedTopics;
    }

    protected String[] getDialogMessageLines()
    {
        String message = bundle.getString("NM_ERRORVIEW_CHOOSE_TOPIC_DIALOG_MESSAGE");
        // Splits on newlines; StringTokenizer skips empty tokens, so "a\n\nb" gives two lines, not
        // three.
        StringTokenizer tokenizer = new StringTokenizer(message, "\n");
        int tokenCount = tokenizer.countTokens();
        String messageLines[] = new String[tokenCount];
        for(int i = 0; i < tokenCount; i++)
            messageLines[i] = tokenizer.nextToken();

        return messageLines;
    }

    protected String getDialogTitle()
    {
        return bundle.getString("NM_ERRORVIEW_CHOOSE_TOPIC_DIALOG_TITLE");
    }
}
