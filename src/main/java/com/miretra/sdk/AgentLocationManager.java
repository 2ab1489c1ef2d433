package com.miretra.sdk;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplay;

import java.awt.Point;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Coordinate logic to determine where to place or redisplay agents in a GUI.
 */
public class AgentLocationManager {

    // Distance beyond an agent's parent to place a new agent.
    private static final int SPACING = 20;

    /**
     * Repulsion constant--the "charge" on an agent.
     */
    private static final double Q = 9000000.0;

    /**
     * The constant acceleration of gravity.
     */
    private static final double G = 9.8;

    /**
     * The spring constant for the up-chain to down-chain attraction.
     */
    private static final double K = 100.0;

    /**
     * The mass of an agent location ("particle").
     */
    private static final double M = 10.0;

    /**
     * The springs (up-chains to down-chains) have a resting length of this many
     * pixels.
     */
    private static final double D = 100.0;

    /**
     * The coefficient of viscous friction in the surroundings.
     */
    private static final double ETA = 1.8849555921538759;

    private AgentNetwork network;

    private static Random rand = new Random();

    private static final int LOOP_COUNT = 2000;

    protected AgentLocationManager(AgentNetwork network) {
        this.network = network;
    }

    /**
     * Return a point to which the new agent should be mapped.
     */
    public Point newLocation() {
        // Each axis takes its own maximum over every display, so the point can sit diagonally past
        // all agents; with no displays it is (20,20).
        int maxX = 0;
        int maxY = 0;
        for(Enumeration en =
                network.displayManager.getAgentDisplays();
                en.hasMoreElements();) {

            AgentDisplay ad = (AgentDisplay)en.nextElement();
            Point p = ad.getLocation();

            if(p.x > maxX) {
                maxX = p.x;
            }
            if(p.y > maxY) {
                maxY = p.y;
            }
        }

        return new Point(maxX + SPACING, maxY + SPACING);
    }

    /**
     * Return a point to which an agent who is a child of the named agent should
     * be mapped.
     */
    public Point newLocation(String parentName) throws IllegalArgumentException {
        Agent parent = network.getAgent(parentName);
        AgentDisplay parentDisp = network.displayManager.getAgentDisplay(parent);
        Agent[] children = network.getDownchainAgents(parent);
        int maxX = 0;
        int maxY = 0;

        // Without a parent display the search starts from 0,0 rather than from the parent.
        if(parentDisp != null) {
            Point p = parentDisp.getLocation();
            maxX = p.x;
            maxY = p.y;
        }

        for(int i = 0; i < children.length; i++) {
            AgentDisplay child = network.displayManager.
                    getAgentDisplay(children[i]);
            if(child == null) {
                // Skip children that have no display.
                continue;
            }
            Point p = child.getLocation();
            if(p.x > maxX) {
                maxX = p.x;
            }
            if(p.y > maxY) {
                maxY = p.y;
            }
        }

        return new Point(maxX + SPACING, maxY + SPACING);
    }

    /**
     * Distribute the agents around their up-chains after all nodes are visible.
     */
    public void adjustLocation() {
        adjustLocation(network.getRootInterpretationAgent(), null);
    }

    /**
     * Distribute the agents around their up-chains after all nodes are visible.
     * Do not move the named agent.
     */
    public void adjustLocation(String fixedAgentName)
            throws IllegalArgumentException {

        adjustLocation(network.getAgent(fixedAgentName), null);
    }

    /**
     * Distribute the agents around their up-chains. Iterate
     * per the custom motion rules and store the resulting layout.
     *
     * @param fixedAgent do not move this agent
     * @param debugger if not null, callback to observe iteration status
     */
    public void adjustLocation(Agent fixedAgent, Debugger debugger) {

        Map locations = new HashMap();
        createLocationTree(locations, fixedAgent);

        double maxV2 = Double.MAX_VALUE;

        // Stops after LOOP_COUNT rounds or once the fastest location's v² is at most 3, a speed
        // under about 1.73 px per round.
        for(int i = 0; i < LOOP_COUNT && maxV2 > 3; i++) {
            maxV2 = 0;

            if(debugger != null) {
                debugger.nextFrame(i);
            }

            // Update the locations.
            for(Iterator it = locations.values().iterator(); it.hasNext();) {
                // Locations move in place, so later ones in a round see the new positions of
                // earlier ones; the order follows HashMap iteration.
                Location loc = (Location)it.next();
                if(loc.fixed) {
                    continue;
                }
                loc.updateVelocity(i, locations);
                double v2 = loc.updateLocation();
                if(v2 > maxV2) {
                    maxV2 = v2;
                }

                if(debugger != null) {
                    debugger.updateLocation(i, loc.agent, loc.x, loc.y,
                                            loc.vx, loc.vy);
                }
            }
            // With a debugger the displays are refreshed every round so motion is visible; without
            // one they are written once at the end.
            if(debugger != null) {
                updateAgentDisplay(locations);
            }
        }

        if(debugger == null) {
            updateAgentDisplay(locations);
        }
    }

    private void updateAgentDisplay(Map locations) {
        // Copy the location data into the displays.
        for(Iterator it =
                locations.values().iterator(); it.hasNext();) {
            Location loc = (Location)it.next();
            if(loc.fixed) {
                continue;
            }
            AgentDisplay ad = network.displayManager.getAgentDisplay(loc.agent);
            if(ad == null) {
                // Some agents have no display to move.
                continue;
            }
            // The int cast truncates toward zero.
            ad.setLocation(
                new Point((int)loc.x, (int)loc.y));
        }
    }

    private Location createLocationTree(Map locations, Agent a) {
        Location l = _createLocationTree(locations, a);

        // The root keeps its position.
        l.fixed = true;

        // Add the up-chains (interpretants not in the default layout).
        // NOTE: You cannot modify the map while iterating over it.
        for(Iterator it = (new HashMap(locations)).entrySet().iterator();
                it.hasNext();) {

            Map.Entry e = (Map.Entry)it.next();
            Agent ma = (Agent)e.getKey();
            Location ml = (Location)e.getValue();
            Agent[] ua = network.getUpchainAgents(ma);
            ml.upChains = new Location[ua.length];
            for(int i = 0; i < ua.length; i++) {
                Location u = (Location)locations.get(ua[i]);
                if(u == null) {
                    AgentDisplay ud = network.displayManager.getAgentDisplay(ua[i]);
                    if(ud != null) {
                        // Anchor it at its current display position.
                        Point p = ud.getLocation();
                        u = new Location(ua[i], p.x, p.y);
                    } else {
                        // No display; anchor it at 0,0.
                        u = new Location(ua[i], 0, 0);
                    }
                    // Up-chains outside the tree are fixed anchors: they still repel and pull on
                    // tree locations but never move.
                    u.fixed = true;
                    locations.put(ua[i], u);
                }
                ml.upChains[i] = u;
            }
        }

        return l;
    }

    private Location _createLocationTree(Map locations, Agent a) {
        // A down-chain reached twice reuses one Location, which also stops recursion on cycles.
        Location old = (Location)locations.get(a);
        if(old != null) {
            return old;
        }
        AgentDisplay ad = network.displayManager.getAgentDisplay(a);
        Location l;
        if(ad != null) {
            Point p = ad.getLocation();
            l = new Location(a, p.x, p.y);
        } else {
            // There are no displays for some agent types. Start at 0,0.
            l = new Location(a, 0, 0);
        }
        locations.put(a, l);
        // Down-chains of a ComponentNetworkAgent are not expanded, so its downChains stays null.
        if(!(a instanceof ComponentNetworkAgent)) {
            // Add the children to the H-tree.
            Agent[] children = network.getDownchainAgents(a);
            l.downChains = new Location[children.length];
            for(int i = 0; i < children.length; i++) {
                l.downChains[i] = _createLocationTree(locations, children[i]);
            }
        }
        return l;
    }

    /**
     * Callback for iteration progress.
     */
    public interface Debugger {
        /**
         * Called when the location value changes.
         *
         * @param iteration sequence number of round that updated the location
         * @param agent the agent who's location is updated
         * @param x horizontal screen coordinate in pixels
         * @param y vertical screen coordinate in pixels
         * @param vx horizontal velocity vector in pixels per frame
         * @param vy vertical velocity vector in pixels per frame
         */
        public void updateLocation(int iteration, Agent agent, double x,
                                   double y, double vx, double vy);

        /**
         * Called when all locations have been updated for a given iteration.
         *
         * @param iteration sequence number of round that just completed
         */
        public void nextFrame(int iteration);
    }

    /**
     * Information for the layout algorithm.
     */
    static class Location {
        Agent agent;
        double x;
        double y;
        Location[] upChains;
        Location[] downChains;
        boolean fixed; // don't move fixed agents

        private double vx; // velocity x
        private double vy;
        private double dtx; // delta t x
        private double dty;

        Location(Agent agent, int x, int y) {
            this.agent = agent;
            this.x = x;
            this.y = y;
        }

        /**
         * Identity is the agent, so the repulsion loop can skip this location by equality.
         */
        public boolean equals(Object other) {
            if(other instanceof Location) {
                return agent.equals(((Location)other).agent);
            } else {
                return false;
            }
        }

        public int hashCode() {
            return agent.hashCode();
        }

        /**
         * Initial location is based on the location of the upchain.
         */
        void setupInitialLocation(int depth) {
            // Depth 0, or a location with no up-chains, keeps its current position.
            if(depth > 0) {

                // Start at the average of the up-chains, plus some noise.
                double x = 0;
                double y = 0;
                if(upChains != null && upChains.length > 0) {
                    for(int i = 0; i < upChains.length; i++) {
                        x += upChains[i].x;
                        y += upChains[i].y;
                    }
                    // Noise has standard deviation 50 px horizontally and 10 px vertically, and
                    // the start is D (100 px) below the up-chains' average.
                    this.x = x / upChains.length + rand.nextGaussian() * 50.0;
                    this.y = y / upChains.length + rand.nextGaussian() * 10.0
                             + D;
                }
            }
            if(downChains != null) {
                for(int i = 0; i < downChains.length; i++) {
                    downChains[i].setupInitialLocation(depth + 1);
                }
            }
        }

        private void updateVelocity(int iteration, Map locations) {
            double t = 0.1; // time interval
            double fx = 0.0; // force x
            double fy = 0.0;
            // For the first 50 rounds springs use 1 instead of K, so repulsion can spread the
            // nodes before links tighten.
            double kx = iteration < 50 ? 1.0 : K; // spring
            double ky = iteration < 50 ? 1.0 : K;
            double qx = Q; // charge
            double qy = Q;
            double g = G;

            // Compute some simple constraints.
            //
            // Compute the distance from self to the closest up-chain, if there
            // is one up-chain.
            double u = Double.MAX_VALUE;
            if(upChains != null) {
                for(int i = 0; i < upChains.length; i++) {
                    // Screen y grows downward, so u is the smallest amount this node sits below
                    // any up-chain; it is negative if above one and stays at MAX_VALUE with no
                    // up-chains, which selects the else branch.
                    double v = y - upChains[i].y;
                    if(v < u) {
                        u = v;
                    }
                }
            }
            final double SMALL_VALUE = 20;
            if(u < SMALL_VALUE) {
                // Don't let the child sit on top of the parent.
                // Increasing gravity and making x and y similar in magnitude
                // generally creates a nice layered pyramid layout.
                fy += g * M * 1.8;
                ky = 1.0;
                qy = 1.0;
                g = 0.0;
            } else {
                // Compute the distance from self to the furthest down-chain.
                u = -Double.MAX_VALUE;
                if(downChains != null) {
                    for(int i = 0; i < downChains.length; i++) {
                        double v = y - downChains[i].y;
                        if(v > u) {
                            u = v;
                        }
                    }
                }
                // True when this node is more than 20 px below some down-chain.
                if(u > SMALL_VALUE) {
                    // Don't let the parent sit on top of the child.
                    fy += -g * M * 1.8;
                    ky = 1.0;
                    qy = 1.0;
                    g = 0.0;
                }
            }

            // Apply the behavioral rules--i.e., compute forces from every
            // location.

            // Charges repel.
            for(Iterator it = locations.values().iterator();
                    it.hasNext();) {

                Location to = (Location)it.next();

                if(to.equals(this)) {
                    continue; // no electric field on me
                }

                double dx = x - to.x;
                double dy = y - to.y;
                u = dx * dx + dy * dy;
                // Clamping r² keeps coincident locations from dividing by zero.
                if(u < 0.001) {
                    u = 0.001;
                }
                double du = Math.sqrt(u);
                // Magnitude Q / r² along the unit vector away from the other location, so
                // locations 100 px apart push with 9e6 / 1e4 = 900.
                fx += qx / u * dx / du;
                fy += qy / u * dy / du;
            }

            // Links truss the charges by springy attraction.
            if(downChains != null && downChains.length > 0) {
                for(int i = 0; i < downChains.length; i++) {
                    double dx = x - downChains[i].x; // displacement
                    double dy = y - downChains[i].y;
                    double dl = Math.sqrt(dx * dx + dy * dy); // new length
                    if(dl < 0.001) {
                        dl = 0.001; // avoid divide by zero
                    }
                    // Positive when stretched, which pulls the pair together; at 150 px with K =
                    // 100 the pull is 100 * 50 = 5000.
                    double displacement = dl - D; // Hooke's law
                    fx += -kx * displacement * dx / dl;
                    fy += -ky * displacement * dy / dl;
                }
            }
            // Up-chain links use the same rest length and stiffness as down-chain links.
            if(upChains != null && upChains.length > 0) {
                for(int i = 0; i < upChains.length; i++) {
                    double dx = x - upChains[i].x;
                    double dy = y - upChains[i].y;
                    double dl = Math.sqrt(dx * dx + dy * dy);
                    if(dl < 0.001) {
                        dl = 0.001;
                    }
                    double displacement = dl - D;
                    fx += -kx * displacement * dx / dl;
                    fy += -ky * displacement * dy / dl;
                }
            }

            // Gravity attracts nodes "downward."
            fy += g * M;

            // Update the velocity (Euler's method).
            u = fx - ETA * vx;
            double dv = fy - ETA * vy;
            vx = u / M * t; // dv/dt
            vy = dv / M * t;
            // The step applied by updateLocation is v * 0.1, so a velocity of 10 moves the
            // location 1 px.
            dtx = vx * t; // dx/dt
            dty = vy * t; // dy/dt
        }

        /**
         * @return velocity squared--distance moved squared in this iteration
         */
        double updateLocation() {
            // Uses the step from the last updateVelocity call; fixed locations never get here.
            x += dtx;
            y += dty;
            return vx * vx + vy * vy;
        }
    }
}
