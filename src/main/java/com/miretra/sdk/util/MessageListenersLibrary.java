/*
 * Looks up in the "resources/messageListeners" resource bundle which message names an agent
 * listens to in the upchain or downchain direction. A key is a class name plus ".upchain" or
 * ".downchain", with the bare class name as a second try. The value is a comma-separated list
 * split into an array. When nothing is found for the agent's own class, the lookup runs once more
 * for the first built-in base agent class it is an instance of. null means no entry was found.
 */
package com.miretra.sdk.util;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.dbExtensions.DBAgent;
import com.miretra.liveInterpretation.LiveInterpretationAgent;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageListenersLibrary {

  /**
   * Loaded once at class initialization; if the bundle cannot be found, getBundle throws
   * MissingResourceException and the class fails to initialize.
   */
  private static ResourceBundle messageListenersResourceBundle =  ResourceBundle.getBundle("resources/messageListeners");

  private static final String AASAP_AGENT_CLASS =
  "com.miretra.core.agents.AASAPAgent";

  private static final String ACTUATION_AGENT_CLASS =
      "com.miretra.core.agents.ActuationAgent";

  private static final String INTERACTION_AGENT_CLASS =
      "com.miretra.core.agents.InteractionAgent";
  
  private static final String DB_AGENT_CLASS =
      "com.miretra.debExtensions.DBAgent";
  
  private static final String LIVE_INTERPRETATION_AGENT_CLASS =
      "com.miretra.liveInterpretation.LiveInterpretationAgent";


  public MessageListenersLibrary() {
  }

  private static final String UPCHAIN_SUFFIX = ".upchain";
  private static final String DOWNCHAIN_SUFFIX = ".downchain";

  public static String [] getUpchainListensToMessageSet(Agent agent)
  {
    return getListensToMessageSet(agent, UPCHAIN_SUFFIX);
  }

  public static String [] getDownchainListensToMessageSet(Agent agent)
  {
    return getListensToMessageSet(agent, DOWNCHAIN_SUFFIX);
  }

  public static String [] getListensToMessageSet(Agent agent, String idSuffix)
  {
    String agentClassPrefix = agent.getClassName();
    String rs [] = getListensToMessageSet(agentClassPrefix + idSuffix, agentClassPrefix);
    // Only the first matching instanceof branch runs, in the order shown, and its result stands
    // even when null. The equals check skips a base class whose keys were already tried as the
    // agent's own class name.
    if (rs == null)
    {
      //Fall back to the message set of the built-in base agent class
      if (!agentClassPrefix.equals(ACTUATION_AGENT_CLASS) && agent instanceof ActuationAgent)
      {
        String key = ACTUATION_AGENT_CLASS + idSuffix;
        rs = getListensToMessageSet(key, ACTUATION_AGENT_CLASS);
      }
      else if (!agentClassPrefix.equals(AASAP_AGENT_CLASS) && agent instanceof AASAPAgent)
      {
        String key = AASAP_AGENT_CLASS + idSuffix;
        rs = getListensToMessageSet(key, AASAP_AGENT_CLASS);
      }
      else if (!agentClassPrefix.equals(DB_AGENT_CLASS) && agent instanceof DBAgent)
      {
        String key = DB_AGENT_CLASS + idSuffix;
        rs = getListensToMessageSet(key, DB_AGENT_CLASS);
      }
      else if (!agentClassPrefix.equals(LIVE_INTERPRETATION_AGENT_CLASS) && agent instanceof LiveInterpretationAgent)
      {
        String key = LIVE_INTERPRETATION_AGENT_CLASS + idSuffix;
        rs = getListensToMessageSet(key, LIVE_INTERPRETATION_AGENT_CLASS);
      }
      else if (!agentClassPrefix.equals(INTERACTION_AGENT_CLASS) && agent instanceof InteractionAgent)
      {
        String key = INTERACTION_AGENT_CLASS + idSuffix;
        rs = getListensToMessageSet(key, INTERACTION_AGENT_CLASS);
      }
    }

    return rs;
  }

  /**
   * Tries agentClassName, then defaultAgentClassName, and returns null when both keys are missing;
   * from the public method these are "<class><suffix>" and the bare "<class>".
   */
  private static String [] getListensToMessageSet
      (String agentClassName, String defaultAgentClassName)
  {
    String rawMessageSetStrings = null;
    String returnValue [] = null;

    try {
      rawMessageSetStrings = messageListenersResourceBundle.getString(agentClassName);
    } catch (MissingResourceException ex) {
      //No return values defined for this agent
      //Try to get the return values for the defaultAgentClassName
      try {
        rawMessageSetStrings = messageListenersResourceBundle.getString(defaultAgentClassName);
      } catch (MissingResourceException ex2) {
        //No return values defined for this agent
        return null;
      }
    }

    // strip off any leading and trailing whitespace
    returnValue = rawMessageSetStrings.split("\\s*,\\s*");
    // The regex consumes whitespace only around commas, so the two ends are trimmed here: " a , b
    // " splits to [" a", "b "] and becomes ["a", "b"]. A value of only commas splits to an empty
    // array, which this check skips.
    if (returnValue.length > 0)
    {
      returnValue[0] = returnValue[0].trim();
      returnValue[returnValue.length-1] = returnValue[returnValue.length-1].trim();
    }
    return returnValue;
  }
}
