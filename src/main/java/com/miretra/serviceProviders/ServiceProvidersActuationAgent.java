package com.miretra.serviceProviders;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.utils.log.LogManager;

/**
 * An actuation agent that hosts service providers: its actuation (what its policies produce)
 * is followed by the answers of its providers to that actuation, for instance the database rows
 * a DatabaseServiceProvider selects for the objects of the interpretation. When the
 * interpretation network changes, the providers drop what they derived from it.
 */
public class ServiceProvidersActuationAgent extends ActuationAgent {
    private static LogManager log = new LogManager(ServiceProvidersActuationAgent.class);

    private List serviceProviders = new ArrayList();

    /** Creates the agent with no providers. */
    public ServiceProvidersActuationAgent() {
        super();
    }

    /** Creates the agent with an address. */
    public ServiceProvidersActuationAgent(AgentAddress address) {
        super(address);
    }

    /** Creates the agent with a name, a functionality description and an agent type. */
    public ServiceProvidersActuationAgent(String address, String description, String agentType) {
        super(address, description, agentType);
    }

    /** Returns the property names, with ServiceProviders. */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("ServiceProviders");
        return names;
    }

    /**
     * Returns the service providers (a new List of DatabaseServiceProvider).
     */
    public List getServiceProviders() {
        return new ArrayList(serviceProviders);
    }

    /**
     * Sets the service providers (a List of DatabaseServiceProvider; other elements are dropped).
     */
    public void setServiceProviders(List providers) {
        List list = new ArrayList();
        for (int i = 0; providers != null && i < providers.size(); i++) {
            if (providers.get(i) instanceof DatabaseServiceProvider) {
                list.add(providers.get(i));
            }
        }
        serviceProviders = list;
    }

    /**
     * Tells the providers that the interpretation network changed, so that they read their
     * configuration again on their next request.
     */
    public void interpretationNetworkChanged() {
        for (int i = 0; i < serviceProviders.size(); i++) {
            ((DatabaseServiceProvider) serviceProviders.get(i)).reset();
        }
    }

    /**
     * Returns the actuation followed by the answers of the providers to it.
     */
    protected String wrapActuation(String actuation) {
        String text = super.wrapActuation(actuation);
        StringBuffer result = new StringBuffer(text == null ? "" : text);
        for (int i = 0; i < serviceProviders.size(); i++) {
            DatabaseServiceProvider provider = (DatabaseServiceProvider) serviceProviders.get(i);
            try {
                result.append(provider.provideService(text));
            } catch (RuntimeException e) {
                log.error("Service provider of agent " + getName() + " failed", e);
            }
        }
        return result.toString();
    }
}
