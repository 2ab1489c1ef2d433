package com.miretra.sdk.gui;

import com.miretra.core.agents.MessageTracer;
import com.miretra.core.converter.OPALInheritanceProcessor;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.messages.DelegationMessage;
import com.miretra.utils.log.LogManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents an Agent on the Canvas.
 */

public class AgentDisplay implements Cloneable {
    private static final double CLICK_FUDGE_FACTOR = 1.1D;
    public static final int CIRCLE_RADIUS = 12;
    public static final int CIRCLE_DIAMETER = CIRCLE_RADIUS * 2;
	// Dash for dotted lines for invisible agents
    private static final float [] DASH = { 4.0f, 2.0f, 2.0f, 1.0f, 5.0f, 2.0f };
	// Stroke to draw dotted lines
	private static final Stroke DOTTED_STROKE = new BasicStroke(
		1.0f,						// line thickness
		BasicStroke.CAP_BUTT,	// tip of each line-dash
		BasicStroke.JOIN_BEVEL,	// how joins within connecting segments are drawn
		0.0f, DASH, 11.0f);	

    // Wrapped agent
    private Agent agent;
    // Original color based on Domain
    private Color myColor = Color.black;
    // Color used for claiming agents
    private Color claimColor = new Color(0, 192, 0);
    private Point location;
    private boolean isSelected = false;
    private AgentDisplayManager agentDisplayManager;
	private boolean visible = true;
	private boolean expanded = true;
    private boolean useInheritedFont = false;

    /**
     * Shared by all displays and captured from the first Graphics object painted. Later font
     * changes on a canvas are not picked up.
     */
    private static Font originalFont = null;
    private static Font inheritedFont = null;
    
    /**
     * These stay null when the icon resource is missing, and paint then draws plain shapes
     * instead.
     */
    Image normalImage = null;
    Image claimedImage = null;
    Image rejectedImage = null;
    
    /**
     * Inserted before the extension, so "agent.gif" becomes "agent_claimed.gif".
     */
    public static final String CLAIMED_ICON_FILE_NAME_SUFFIX = "_claimed";
    public static final String REJECTED_ICON_FILE_NAME_SUFFIX = "_rejected";
    
    private static final LogManager log
        = new LogManager(AgentDisplay.class);

    public AgentDisplay(AgentDisplayManager manager, Agent newAgent, Point p) {
        agentDisplayManager = manager;
        location = p;
        setAgent(newAgent);
        // Must run after setAgent, because updateFont reads the agent.
        updateFont();
    }

    public void addListener(AgentDisplay listener, MessageContent m) {
        agent.addListener(listener.agent, m);
        agentDisplayManager.showConnection(this, listener);
    }
    
    public void addListener(AgentDisplay listener, String m) {
        addListener(listener, MessageLibrary.getMessage(m));
    }

    public void addListenerToMessages(AgentDisplay listener, String m) {
    	addListener(listener, MessageLibrary.getMessage(m));
    }
    
    public void setAgent(Agent newAgent) {
        agent = newAgent;
        // A null agent keeps the previous colour and icons.
        if (agent != null) {
            myColor = AgentDisplayManager.getColorForDomain(
				agent.getDomainName()
            );

			loadAgentIcons();
        }
    }

    public Agent getAgent() {
        return agent;
    }

    public void removeListenTo(AgentDisplay listener) {
		// Requests to remove a self-listening link are ignored.
		if (listener == this) {
			return;
		}
		
        Agent listenerAgent = listener.agent;
        agent.removeListensTo(listenerAgent);
		
		// After the removal, the connection line is hidden only if this agent no longer listens to
		// any outbound message of the listener.
		boolean completelyRemoved = true;
		
		Vector msgVector = listenerAgent.getOutboundMessages();
		Enumeration e = msgVector.elements();
		
		while (e.hasMoreElements()) {
			Vector agentsListenTo =
				listenerAgent.getListenersTo(
					(MessageContent) e.nextElement()
				);

			Enumeration inner = agentsListenTo.elements();
			
			while (inner.hasMoreElements()) {
				Agent matchAgent = (Agent) inner.nextElement();
				
				if (agent == matchAgent) {
					completelyRemoved = false;
					// Leaves only the inner loop. The outer loop keeps scanning.
					break;		// inner.hasMoreElements()
				}
			}
		}
		
        if (completelyRemoved) {
            agentDisplayManager.hideConnection(this, listener);
        }
    }

    public String toString() {
        return agent.getName() + "(" + location.x + ", " + location.y + ")";
    }

    public boolean represents(Agent other) {
        return agent.equals(other);
    }

    public boolean contains(Point p) {
        return getBounds().contains(p);
    }

    public void paintCircle(Graphics g, ZoomFactor zoomFactor) {
        Point p = zoomFactor.locationToPixels(location);
        int radius = zoomFactor.locationToPixels(CIRCLE_RADIUS);

        g.setColor(Color.black);
        g.drawOval(p.x - radius, p.y - radius, 2 * radius, 2 * radius);		
    }

    public void paint(Graphics g, NetworkCanvas canvas) {
        // Painting is skipped entirely while OPAL is loading.
        if (agentDisplayManager.isLoadingOpal()) {
            // do not paint anything when OPAL is loading
            return;
        }

		// Stroke to restore after drawing an invisible agent with a dotted line
		Stroke oldStroke = null;

		// get related information needed for painting
        int strLen = g.getFontMetrics().stringWidth(agent.getName());
        Color foreground = canvas.getForeground();
        Color background = canvas.getBackground();
        MessageTracer messageTracer = agentDisplayManager.getMessageTracer();
        AgentAddress myAddress = agent.getAddress();
        boolean actuating = false;
        boolean hasClaimed = false;
	
        if (messageTracer != null) {
            actuating = messageTracer.hasSentMessages(myAddress, MessageTracer.ACTUATION_MSG);
            hasClaimed = messageTracer.hasSentMessages(myAddress, MessageTracer.CLAIM_MSG);
        }

        Point p = this.location;
        int radius = CIRCLE_RADIUS;
		
		// Set and store dotted line efect for invisible agents
		if (!visible && g instanceof Graphics2D) {
			oldStroke = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke(DOTTED_STROKE);
		}

        // collapsed or invisible agents are drawn in light gray
        Color previousColor = null;
        
		// The name is drawn in black or light gray. previousColor holds the domain colour, or
		// light gray, for the shape drawn after the text.
		if (expanded && visible) {
			previousColor = myColor;
			g.setColor(Color.black);
		} else {
			previousColor = Color.lightGray;
			g.setColor(Color.lightGray);
		}
		
        if (this.isSelected) {
            g.setColor(foreground);
            // A selected name is inverted: the background is filled with the foreground colour and
            // the text is drawn in the background colour. The box starts 18 pixels right of centre
            // and is 14 pixels tall.
            g.fillRect(
				p.x + (int) (radius * 1.5),
				p.y - radius,
				strLen, (int) (radius * 1.2)
			);
            g.setColor(background);
        }
		
		// Captured once. Every paint resets the font to it after drawing the name.
		if (originalFont == null) {
			originalFont = g.getFont();
		}
        
		if (inheritedFont == null) {
			inheritedFont = new Font(
				originalFont.getName(),
				Font.BOLD | Font.ITALIC,
				originalFont.getSize()
			);
		}
		
        // set bold italic font
        if (useInheritedFont) {
            g.setFont(inheritedFont);
        }
		
		// paint agent text
		g.drawString(
			agent.getName(), (p.x) + (int) (radius * 1.5), p.y
		);

		// restore original font
		g.setFont(originalFont);

        // restore previous color (if changed)
        g.setColor(previousColor);

		// paint agent icon
        if (actuating) {
            // Icons are used only when the agent is visible and expanded. Otherwise a claiming
            // agent is a filled circle in claimColor.
            if (claimedImage == null || !visible || !expanded) {
                g.setColor(claimColor);
                g.fillOval(p.x - radius, p.y - radius, radius * 2, radius * 2);
                g.setColor(previousColor);
            } else {
              g.drawImage(
                claimedImage, p.x - radius, p.y - radius,
                radius * 2, radius * 2,
                background, canvas
              );
            }
        } else if (hasClaimed) {
            if (rejectedImage == null || !visible || !expanded) {
                g.setColor(claimColor);
                // Fills the right half from 268 to 450 degrees; the extra 2 degrees overlap the
                // seam. The left half is only outlined.
                g.fillArc(p.x - radius, p.y - radius, radius * 2, radius * 2, 90 + 180 - 2, 180 + 2);
                g.drawArc(p.x - radius, p.y - radius, radius * 2, radius * 2, 90, 180);
                g.setColor(previousColor);
            } else {
              g.drawImage(
                rejectedImage, p.x - radius, p.y - radius,
                radius * 2, radius * 2,
                background, canvas
              );
            }
        } else {
            if (normalImage == null || !visible || !expanded) {
              g.drawOval(p.x - radius, p.y - radius, radius * 2, radius * 2);
            } else {
                g.drawImage(
                    normalImage, p.x - radius, p.y - radius,
                    radius * 2, radius * 2,
                    background, canvas
                );
            }
        }

        if (this.isSelected) {
			// draw circle around selected agents
            Graphics2D g2 = (Graphics2D) g;
            
            g2.setColor(Color.black);
            // XOR drawing keeps the selection ring visible over any icon. setPaintMode below
            // restores normal drawing.
            g2.setXORMode(Color.yellow);

			// set line to thicker stroke
			Stroke previousStroke = g2.getStroke();

			g2.setStroke(new BasicStroke(3));

			// draw thicker circle
            g2.drawOval(p.x - radius, p.y - radius, radius * 2, radius * 2);
			
			// restore previous setting
			g2.setStroke(previousStroke);
            g2.setPaintMode();
        }
        
        // indicates invisible agent
        if (!visible) {
            // An invisible agent is marked with "v" to the left of its circle.
            g.drawString("v", p.x - (int) (radius * 1.5), p.y);
        }

		// Restore stroke to normal on graphics context
		if (!visible && oldStroke != null) {
			((Graphics2D) g).setStroke(oldStroke);
		}
    }
    
    public Point getLocation() {
        // Returns the stored Point itself, not a copy, so addOffset changes what callers hold.
        return this.location;
    }

    public void setLocation(Point p) {
        this.location = p;
    }

    public void setSelected(boolean b) {
        this.isSelected = b;
    }

    public boolean getSelected() {
        return this.isSelected;
    }

    public void setColor(Color color) {
        this.myColor = color;
    }

    public Rectangle getBounds() {
        // 1.1 * 12 = 13.2 truncates to 13, giving a 26-unit square around the centre in unscaled
        // location coordinates.
        int bufferSpace = (int) (CLICK_FUDGE_FACTOR * CIRCLE_RADIUS);
        Rectangle r = new Rectangle(0, 0, 0, 0);
        int maxX = location.x + bufferSpace;
        int maxY = location.y + bufferSpace;
        int minX = location.x - bufferSpace;
        int minY = location.y - bufferSpace;
        r.setBounds(minX, minY, maxX - minX, maxY - minY);
        return r;
    }

    public void addOffset(int xOffset, int yOffset) {
        location.x += xOffset;
        location.y += yOffset;
    }
    
    public void setAgentName(String newName) {
        agent.resetName(newName);
        agentDisplayManager.makeDirtyAndNotify();
    }
    
    /**
     * Changes the visibility of this agent.
     */
    public void setVisible(boolean v) {
        visible = v;
    }
    
    /**
     * Returns <code>true</code> if this agent is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Forces this agent to be visible, giving it a default location on
     * the canvas if it has none.
     */
    public void forceLogAgentVisible() {
        visible = true;

        // log agents must have some location to put on the canvas
        if (location.x < 0) {
            // Only negative coordinates are replaced, giving a default position of (110, 210).
            location.x = 100 + 10;
        }

        if (location.y < 0) {
            location.y = 200 + 10;
        }            

    }

	/**
	 * Set the expanded state of this agent.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	/**
	 * Return the expanded state of this agent.
	 */
	public boolean isExpanded() {
		return expanded;
	}


	/**
	 * Insert a suffix before the extension of a filename and return the new
	 * filename.  If the original filename does not have an extension, the
	 * suffix is appended to the end.
	 */
	private String convertIconFileName(
		String origFilename,
		String suffix
	) {
		int lastPeriodIndex = origFilename.lastIndexOf(".");
		
		// Without a period, the suffix is appended, so "icons/a" becomes "icons/a_claimed".
		if (lastPeriodIndex >= 0) {
			return
				origFilename.substring(0, lastPeriodIndex) +
				suffix +
				origFilename.substring(lastPeriodIndex);
		} else {
			return origFilename + suffix;
		}
	}
    
	/**
	 * Provide a shortcut for getting an image provided a path.
	 * 
	 * @param   fileStr a resource path to an image.
	 */
	private Image getImage(String fileStr) {
		// Class.getResource resolves a path without a leading "/" relative to this class's
		// package, and returns null when the path is not found.
		URL u = getClass().getResource(fileStr);
		
		if (u == null) {
			return null;
		} else {
			return Toolkit.getDefaultToolkit().getImage(u);
		}
	}


    /**
     * Reload the icons (just do a loadAgentIcons)
     */
    public void reload() {
        loadAgentIcons();
    }

	/**
	 * Loads the normal, claimed and rejected agent icons named in the
	 * agent's description.  If the description has no icon, no images
	 * are used.
	 */
	public void loadAgentIcons() {
      String iconNameStr = agent.getDescription().getIcon();

      // A null or empty icon name clears all three images.
      if (iconNameStr != null && iconNameStr.length() > 0) {
      try {
        normalImage = getImage(iconNameStr);

        // find the "claimed" image associated with this normal image
        claimedImage =
	        getImage(
		        convertIconFileName(
			        iconNameStr, CLAIMED_ICON_FILE_NAME_SUFFIX
                )
            );

        // find the "rejected" image associated with this normal image
        rejectedImage =
	        getImage(
		        convertIconFileName(
			            iconNameStr, REJECTED_ICON_FILE_NAME_SUFFIX
                )
            );
      }
      catch (Exception e) {
        // If loading fails, any images assigned before the failure stay set.
        log.error(e);
      }
      } else {
        normalImage = null;
        claimedImage = null;
        rejectedImage = null;
      }
    }

    // checks whether font of this agent should be changed depending on the
    // relationship with its domain
    public void updateFont() {
        useInheritedFont = OPALInheritanceProcessor.getInstance().
            usingInheritedProperties(agent);
    }

	public Vector getDownchains() {
		Vector messages = agent.getOutboundMessages();
		
		for (int i = 0; i < messages.size(); i++) {
			MessageContent mc = (MessageContent) messages.elementAt(i);
			
			if (mc instanceof DelegationMessage) {
				// Only the listeners of the first delegation message are returned. With no
				// delegation message, the result is a new empty Vector.
				return agent.getListenersTo(mc);
			}
		}

		return new Vector();
	}
}
