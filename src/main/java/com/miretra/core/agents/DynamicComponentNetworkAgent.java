package com.miretra.core.agents;

import java.util.List;
import java.util.Vector;

import com.miretra.core.kernel.NetworkTable;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.utils.log.LogManager;

/**
 * An agent that gathers several component networks: each is a ComponentNetworkAgent (a
 * component agent of the network, with no display of its own) linked as a downchain of this
 * agent, and this agent claims what any of them claims.
 */
public class DynamicComponentNetworkAgent extends BaseComponentNetworkAgent {

    private static LogManager log = new LogManager(DynamicComponentNetworkAgent.class);

    /** The component agents (persistent). */
    private List componentNetworks = new Vector();

    /**
     * Creates an agent with no components.
     */
    public DynamicComponentNetworkAgent() {
        super();
    }

    /**
     * @return the property names of a templatized agent plus ComponentNetworks
     */
    public Vector getPropertyNames() {
        Vector names = super.getPropertyNames();
        names.addElement("ComponentNetworks");
        return names;
    }

    /**
     * @return a new List of the ComponentNetworkAgents of this agent
     */
    public List getComponentNetworks() {
        return new Vector(componentNetworks);
    }

    /**
     * Sets the component agents (as loaded from an OPAL file; they are loaded with this agent).
     *
     * @param componentNetworks a List of ComponentNetworkAgents
     */
    public void setComponentNetworks(List componentNetworks) {
        this.componentNetworks = componentNetworks == null ? new Vector() : new Vector(componentNetworks);
    }

    /**
     * Adds a component agent: it joins the network as a component agent, its component is loaded
     * and it becomes a downchain of this agent.
     *
     * @param component the component agent
     * @param network the network this agent belongs to
     * @throws IllegalArgumentException with a readable message if it cannot be added or loaded
     */
    public void addComponentNetworkAgent(ComponentNetworkAgent component, NetworkTable network) {
        if (component == null || componentNetworks.contains(component)) {
            return;
        }
        try {
            attach(component, network);
        } catch (OPALParseException e) {
            network.removeAgent(component);
            throw new IllegalArgumentException(bundleText(e.getMessage()) + " (" + component.getFilePath() + ")");
        }
        componentNetworks.add(component);
        updatePolicies();
    }

    /**
     * Removes a component agent and, unless another component agent uses it, its component.
     *
     * @param component the component agent
     * @param network the network this agent belongs to
     */
    public void removeComponentNetworkAgent(ComponentNetworkAgent component, NetworkTable network) {
        if (component == null) {
            return;
        }
        componentNetworks.remove(component);
        detach(component, network);
        updatePolicies();
    }

    /**
     * Loads the components when OPALConverter loads this agent; problems are logged.
     *
     * @param network the network this agent belongs to
     */
    public void loadComponentNetworks(NetworkTable network) {
        for (int i = 0; i < componentNetworks.size(); i++) {
            ComponentNetworkAgent component = (ComponentNetworkAgent) componentNetworks.get(i);
            try {
                attach(component, network);
            } catch (OPALParseException e) {
                log.error("Unable to load component network " + component.getFilePath() + " of agent "
                        + getAddress() + ": " + bundleText(e.getMessage()));
            } catch (IllegalArgumentException e) {
                log.error("Unable to load component agent " + component.getAddress() + ": " + e.getMessage());
            }
        }
        updatePolicies();
    }

    /**
     * Removes the component agents and, unless other component agents use them, their
     * components from a network.
     *
     * @param network the network
     */
    public void deleteComponentNetwork(NetworkTable network) {
        for (int i = 0; i < componentNetworks.size(); i++) {
            detach((ComponentNetworkAgent) componentNetworks.get(i), network);
        }
    }

    /**
     * Removes the links between this agent and its component agents.
     */
    public void removeConnectionsToTopAgent() {
        for (int i = 0; i < componentNetworks.size(); i++) {
            unlink(this, (ComponentNetworkAgent) componentNetworks.get(i));
        }
    }

    /**
     * Puts a component agent in the network, loads its component and links it below this agent.
     */
    private void attach(ComponentNetworkAgent component, NetworkTable network) throws OPALParseException {
        component.setComponentAgent(true);
        if (network != null && network.getAgent(component.getAddress()) != component) {
            try {
                network.addAgent(component);
            } catch (NetworkException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
        if (network != null) {
            component.setNetworkTable(network);
        }
        component.loadComponentNetwork();
        link(this, component);
        component.start();
    }

    /**
     * Unlinks a component agent, removes its component and takes it out of the network.
     */
    private void detach(ComponentNetworkAgent component, NetworkTable network) {
        unlink(this, component);
        component.stop();
        component.deleteComponentNetwork(network);
        if (network != null) {
            network.removeAgent(component);
        }
    }

    /**
     * Gives this agent the policy that claims what any component claims.
     */
    private void updatePolicies() {
        String[] names = new String[componentNetworks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ComponentNetworkAgent) componentNetworks.get(i)).getName();
        }
        setPolicies(ComponentNetworkAgent.policyFor(names));
        if (isRunning()) {
            stop();
            start();
        }
    }
}
