/*
 * Singleton that maps error queue topics to icons. When the class is first used it asks the error
 * queue for its topics and loads a default icon for each from the classpath, choosing the file
 * name from the resource bundle by severity. getIcon looks icons up by topic, addTopic can add or
 * replace one, and getIconForSeverity turns a message's severity number into the matching topic's
 * icon through the same map.
 */
package com.miretra.sdk.gui.statusview.view;

import com.miretra.logger.errormq.ErrorMessageQ;
import com.miretra.logger.errormq.ErrorMessageQMessage;
import com.miretra.logger.errormq.ErrorMessageQTopic;
import com.miretra.logger.errormq.SeverityLevelTopics;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provides a mapping between ErrorQMessageTopics
 * and Icons.
 */
public class TopicIconMap
{

    /**
     * Maps topic to icon; only non-null topics with non-null icons are stored, so getIcon returns
     * null for any topic never added or whose icon failed to load.
     */
    Map icons = new HashMap();
    /**
     * Built eagerly at class initialization, so the error queue must already be usable when this
     * class is first touched.
     */
    private static final TopicIconMap instance = new TopicIconMap();
    /**
     * A compile-time constant, so it is available inside the constructor even though instance is
     * declared above it; the leading slash makes getResource look from the classpath root.
     */
    private static final String JAR_RESOURCE_LOCATION = "/resources/";

    private TopicIconMap ()
    {
        super ();
        List initialTopics = ErrorMessageQ.getInstance().getTopics ();
        for (
                Iterator initialTopicsIter = initialTopics.iterator ();
                initialTopicsIter.hasNext ();
                )
        {
            ErrorMessageQTopic initTopic = 
                (ErrorMessageQTopic)initialTopicsIter.next ();
            addTopic (
                initTopic, 
                getDefaultIconForTopic (initTopic));
        }
    }

    public static TopicIconMap getInstance ()
    {
        return instance;
    }

    public void addTopic (ErrorMessageQTopic topic, Icon icon)
    {
        // Null arguments are ignored instead of stored, keeping the map free of nulls.
        if (topic != null && icon != null)
        {
            icons.put (topic, icon);
        }
    }

    public Icon getIcon (ErrorMessageQTopic topic)
    {
        Icon result = null;
        if (topic != null)
        {
            result = (Icon)icons.get (topic);
        }
        return result;
    }

    public static Icon getDefaultIconForTopic (ErrorMessageQTopic topic)
    {
        Icon result = null;
        URL iconURL = null;
        String iconName = null;
        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle"); 

        if (topic != null)
        {
            // Topics are compared by identity with the SeverityLevelTopics constants, so an equal
            // but different topic object falls to the last branch.
            if (topic == SeverityLevelTopics.SEVERITY_FATAL_TOPIC)
            {
                iconName = 
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_FATAL_ICON_NAME");
            }
            else if (topic == SeverityLevelTopics.SEVERITY_ERROR_TOPIC)
            {
                iconName = 
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_ERROR_ICON_NAME");
            }
            else if (topic == SeverityLevelTopics.SEVERITY_WARNING_TOPIC)
            {
                iconName = 
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_WARNING_ICON_NAME");
            }
            else if (topic == SeverityLevelTopics.SEVERITY_DEBUG_TOPIC)
            {
                iconName =  
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_DEBUG_ICON_NAME");
            }
            else if (topic == SeverityLevelTopics.SEVERITY_INFO_TOPIC)
            {
                iconName = 
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_INFO_ICON_NAME");
            }
            else
            {
                // Any other topic uses the info icon.
                iconName = 
                    JAR_RESOURCE_LOCATION + 
                    resourceBundle.getString("SEVERITY_INFO_ICON_NAME");
            }
        }

        // Any exception while loading is printed to standard error and null is returned, which
        // addTopic then ignores.
        try
        {
            iconURL = TopicIconMap.class.getResource (iconName);
            result = new ImageIcon(iconURL);
        }
        catch (Exception e)
        {
            e.printStackTrace (System.err);
        }
        return result;
    }

    /**
     * Each ErrorMessageQMessage severity maps to the icon of its topic. Any other value falls back
     * to info.
     */
    public static Icon getIconForSeverity(int severity)
    {
        Icon topicIcon = null;
        // Each case looks the topic up in the singleton's map, so an icon replaced through
        // addTopic is used here too, and the result is null whenever that topic has no stored
        // icon.
        switch (severity)
        {

            case ErrorMessageQMessage.SEVERITY_INFO:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_INFO_TOPIC);
                break;
            case ErrorMessageQMessage.SEVERITY_DEBUG:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_DEBUG_TOPIC);
                break;
            case ErrorMessageQMessage.SEVERITY_WARNING:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_WARNING_TOPIC);
                break;
            case ErrorMessageQMessage.SEVERITY_ERROR:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_ERROR_TOPIC);
                break;
            case ErrorMessageQMessage.SEVERITY_FATAL:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_FATAL_TOPIC);
                break;
            default:
                topicIcon = TopicIconMap.getInstance().getIcon(SeverityLevelTopics.SEVERITY_INFO_TOPIC);
        }

        return topicIcon;
    }

}
