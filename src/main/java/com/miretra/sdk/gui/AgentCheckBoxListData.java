/*
 * Wraps a templatized agent as a check box list entry labelled "name@domain". An entry equals
 * another when their agents are equal. Entries are ordered by domain name, then by agent name.
 */
package com.miretra.sdk.gui;

import com.miretra.core.kernel.AgentAddress;
import com.miretra.templates.TemplatizedAgent;

/**
 * Check box list entry for an agent, labelled "name@domain".
 */
public class AgentCheckBoxListData extends CheckBoxListData {
  private TemplatizedAgent agent;

  public AgentCheckBoxListData(TemplatizedAgent templatizedAgent, boolean selected) {
    super(templatizedAgent.getAddress().getName() + "@" + templatizedAgent.getAddress().getDomainName(), selected);
    agent = templatizedAgent;
  }

  public TemplatizedAgent getAgent() {
    return agent;
  }

  public boolean equals(Object o) {
    if (o != null && o instanceof AgentCheckBoxListData) {
      AgentCheckBoxListData param = (AgentCheckBoxListData) o;

      return agent.equals(param.getAgent());
    }
    else {
      return false;
    }
  }

  public int compareTo(Object o) {
    if (o instanceof AgentCheckBoxListData) {
      AgentAddress comparedAddress = 
		  ((AgentCheckBoxListData) o).getAgent().getAddress();
      AgentAddress thisAddress = agent.getAddress();
      // Sorts by domain name, then by agent name.
      int byDomain = thisAddress.getDomainName().compareTo(comparedAddress.getDomainName());
      // For example, "b@x" sorts before "a@y" because domain x precedes y; agent names decide the
      // order only within one domain.
      return byDomain != 0 ? byDomain : thisAddress.getName().compareTo(
          comparedAddress.getName()
      );
    }
    else {
      // Any other object, including null, is ordered after this entry.
      return -1;
    }
  }
}
