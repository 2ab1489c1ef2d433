/*
 * Draws and hit-tests the line that links two agent circles on the network canvas, with arrowheads
 * showing which side listens for drawn messages. getEndPts computes the trimmed line endpoints and
 * the line's angle, and paint and contains reuse them, so drawing and clicking use the same
 * geometry. updateArrow sets the arrow flags by reading each agent's outbound messages and their
 * listeners. Selection, a difference in domain, and traced actuation messages choose the color and
 * stroke. remove unlinks both agents and refreshes the policy of one of them, chosen through
 * getUpchainAgent.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.MessageTracer;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.MessageContent;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.utils.log.LogManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Vector;

public
 class MessageDisplay {
  private static final LogManager log = new LogManager(MessageDisplay.class);
  protected AgentDisplayManager agentDisplayManager;
  protected AgentDisplay agent1;
  protected boolean arrowToAgent1 = false;
  protected AgentDisplay agent2;
  protected boolean arrowToAgent2 = false;
  protected boolean isSelected = false;
  protected Stroke selectLine = new BasicStroke(2);
  /**
   * A one-element dash array gives 10-pixel dashes separated by 10-pixel gaps for both dotted
   * strokes.
   */
  protected float[] dashPattern = {10f};
  protected Stroke dottedline = new BasicStroke(1,BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER,10f,dashPattern,0f);
  protected Stroke dottedselectline = new BasicStroke(2,BasicStroke.CAP_BUTT,
							 BasicStroke.JOIN_MITER,10f,dashPattern,0f);
  /**
   * Green is used for links over which the message tracer has recorded an actuation message in
   * either direction.
   */
  protected Color claimColor = new Color(0,192,0);

  public MessageDisplay(AgentDisplayManager agentDisplayManager,
			AgentDisplay agent1, AgentDisplay agent2){
    this.agentDisplayManager = agentDisplayManager;
    this.agent1=agent1;
    this.agent2=agent2;

    // Arrow flags are computed immediately so the first paint already reflects the current
    // listeners.
    updateArrows();
  }

  public void remove(){
    // The policy target is the agent opposite the one getUpchainAgent picks, and it is resolved
    // first, while both listen-to links still exist.
    Agent upchainAgent = getOtherAgent(getUpchainAgent()).getAgent();
    agent1.removeListenTo(agent2);
    agent2.removeListenTo(agent1);

    try {
        TemplateManager.getInstance().updateAgentPolicy(upchainAgent);
    } catch (TemplateException ex) {
        log.error(ex.toString());
    }
  }

  /**
   * Uses identity comparison in both orientations, so a link between A and B also matches a query
   * from B to A.
   */
  public boolean connects(Agent fromA, Agent toA){
    return ( ((agent1.getAgent()==fromA) &&
	      (agent2.getAgent()==toA)) ||
	     ((agent1.getAgent()==toA) &&
	      (agent2.getAgent()==fromA)) );
  }

  /**
   * Offset of a point 12 pixels from the centre at the given angle, truncated to int; angle 0
   * gives (12,0), and pi/2 gives (0,12) because the tiny cosine truncates to 0.
   */
  protected Point getCircleOffset(double angle){
    return (new Point((int)(12.0*Math.cos(angle)),
		      (int)(12.0*Math.sin(angle))));
  }

  /**
   * The tip is moved 12 pixels along the line toward the other agent, and the two base corners sit
   * another 12 pixels out at plus and minus 0.4 radians, so the triangle points at the agent; pt
   * is modified, which is why paint passes a clone.
   */
  public void paintArrow(Graphics g, Point pt, double angle, int diam,
			 boolean greaterX){
    Point circleOffset = getCircleOffset(angle);

    // calculate 1 of 3 points so that it occurs on
    // circle radius with center at agent circle
    if(greaterX){
      pt.translate(circleOffset.x,
		   circleOffset.y);
    }
    else{
      pt.translate(-circleOffset.x,
		   -circleOffset.y);
    }

    int[] tx = new int[3];
    int[] ty = new int[3];
    Point p1 = getCircleOffset(angle+.4);
    Point p2 = getCircleOffset(angle-.4);

    if(greaterX){
      tx[1] = pt.x + p1.x; ty[1] = pt.y + p1.y;
      tx[2] = pt.x + p2.x; ty[2] = pt.y + p2.y;
    }
    else{
      tx[1] = pt.x - p1.x; ty[1] = pt.y - p1.y;
      tx[2] = pt.x - p2.x; ty[2] = pt.y - p2.y;
    }
    tx[0] = pt.x; ty[0] = pt.y;

    g.fillPolygon(tx, ty, 3);
  }

  /**
   * Writes the leftmost agent's location into p1 and the other into p2, then pulls both 12 pixels
   * toward each other so the line starts at the circle edges; for agents at (0,0) and (100,0) the
   * angle is 0 and the endpoints become (12,0) and (88,0).
   */
  public double getEndPts(Point p1, Point p2){
    double angle;

    if(agent1.getLocation().x>
       agent2.getLocation().x){// order so that p1 is the leftmost point
      p1.x=agent2.getLocation().x;
      p1.y=agent2.getLocation().y;
      p2.x=agent1.getLocation().x;
      p2.y=agent1.getLocation().y;
    }
    else{
      p1.x=agent1.getLocation().x;
      p1.y=agent1.getLocation().y;
      p2.x=agent2.getLocation().x;
      p2.y=agent2.getLocation().y;
    }

    // atan keeps the angle between minus pi/2 and pi/2; with equal x the double division yields an
    // infinity, giving a vertical angle of plus or minus pi/2.
    angle = Math.atan(((double)p2.y-p1.y)/((double)p2.x-p1.x));

    Point circleOffset = getCircleOffset(angle); // calculate x,y offset in circle's circumference
					   // such that the angle between the center of the circle
					   // and the line from p1,2 is the same

    p1.translate(circleOffset.x, circleOffset.y);
    p2.translate(-circleOffset.x, -circleOffset.y);
    return(angle);
  }

  public void paint(Graphics g){
    // Nothing is drawn while a network is loading.
    if(agentDisplayManager.isLoadingOpal()){ return;}
    if(agent1.isVisible() && agent2.isVisible()){
      Point p1=new Point(),p2=new Point();
      boolean dotted = false;
      boolean specialDraw = false;
      // translates circle diam to x,y circumscribing box position
      // check if the two agents have different domains
      // if yes then dotted line to get attention
      double angle = getEndPts(p1,p2);
	
      MessageTracer messageTracer = agentDisplayManager.getMessageTracer();
      AgentAddress agentAddress1 = agent1.getAgent().getAddress();
      AgentAddress agentAddress2 = agent2.getAgent().getAddress();
      // Agents in different domains get a dashed line to draw attention.
      if (!agentAddress1.getDomainName().
	  equals(agentAddress2.getDomainName()))
	{
	  dotted=true;
	}

      Color tempColor,drawingColor = Color.black;
      // Selection takes priority over the actuation color; either one switches to the two-pixel
      // stroke.
      if(isSelected){
	drawingColor=Color.blue;
	specialDraw=true;
      } else if (messageTracer != null &&
		 (messageTracer.hasSentMessage(agentAddress1, MessageTracer.ACTUATION_MSG, agentAddress2) ||
		  messageTracer.hasSentMessage(agentAddress2, MessageTracer.ACTUATION_MSG, agentAddress1))) {
              drawingColor=claimColor;
	      specialDraw=true;
      }      

      tempColor = g.getColor();
      g.setColor(drawingColor);

      Graphics2D g2D = (Graphics2D)g;
      Line2D.Double line = new Line2D.Double(p1.x,p1.y,p2.x,p2.y);
      if (specialDraw){
	// The previous stroke is restored after drawing so later painting on the same Graphics is
	// unaffected.
	Stroke stroke = g2D.getStroke();
	if (dotted){
	  g2D.setStroke(dottedselectline);
	} else {
	  g2D.setStroke(selectLine);
	}
	g2D.draw(line);
	g2D.setStroke(stroke);
      } else if (dotted){
	Stroke stroke = g2D.getStroke();
	g2D.setStroke(dottedline);
	g2D.draw(line);
	g2D.setStroke(stroke);
      } else {
	g.drawLine(p1.x,p1.y,p2.x,p2.y);
      }

      if(arrowToAgent1){
	// greaterX decides which way along the line points away from this agent; the tie goes to
	// agent1, so with equal x the two arrows still use opposite directions.
	paintArrow(g, (Point)agent1.getLocation().clone(),
		   angle, 12, agent1.getLocation().x <= agent2.getLocation().x);
      }

      if(arrowToAgent2){
	paintArrow(g, (Point)agent2.getLocation().clone(),
		   angle, 12, agent2.getLocation().x < agent1.getLocation().x);
      }

      // Restores the caller's color.
      g.setColor(tempColor);
    }
  }

  /**
   * Sets the flag for the arrow pointing at reportTo: true if any of givenAgent's currently drawn
   * outbound messages lists reportTo's agent among its listeners, otherwise false, including when
   * there are no outbound messages.
   */
  public void updateArrow(AgentDisplay givenAgent, AgentDisplay reportTo){
    boolean doDraw=false;
    Agent a = givenAgent.getAgent();
    Vector omv=a.getOutboundMessages();
    for(int x=0;x<omv.size();x++){
      MessageContent md=(MessageContent)omv.elementAt(x);
      if(agentDisplayManager.isDrawnMessage(md)) {
	Enumeration listeners = a.getListenersTo(md).elements();
	while (listeners.hasMoreElements() && !doDraw){
	  if( (Agent)listeners.nextElement() == reportTo.getAgent()){
	    doDraw = true;
	  }
	}
      }
    }
    // givenAgent is compared by identity; any display other than agent1 updates the arrow toward
    // agent1.
    if(givenAgent == agent1){
      arrowToAgent2 = doDraw;
    }
    else{
      arrowToAgent1 = doDraw;
    }
  }

  public void updateArrows(){
    updateArrow(agent1, agent2);
    updateArrow(agent2, agent1);
  }

  /**
   * Sets the arrow pointing at the given display; a display that is neither end of this link is
   * ignored.
   */
  public void setDrawArrow(AgentDisplay fromAgent, boolean doDraw){
    if (agent1 == fromAgent){
      arrowToAgent1 = doDraw;
    } else if (agent2 == fromAgent){
      arrowToAgent2 = doDraw;
    }
  }

  public void setSelected(boolean selected){
    isSelected = selected;
  }

  public boolean getSelected(){
    return isSelected;
  }

  public AgentDisplay getAgent1(){
    return agent1;
  }

  public AgentDisplay getAgent2(){
    return agent2;
  }

  /**
   * Any display other than agent1, including one not in this link, yields agent1.
   */
  public AgentDisplay getOtherAgent(AgentDisplay d){
    if(d == agent1){
      return agent2;
    }
    else{
      return agent1;
    }
  }

  /**
   * Compares exact class names, so subclasses of these message types do not count.
   */
  public final static boolean isUpchainMessage(MessageContent mc){
    String className = mc.getClass().getName();
    return
      (className.equals("com.miretra.core.messages.ActuationMessage") ||
       className.equals("com.miretra.core.messages.ClaimMessage") ||
       className.equals("com.miretra.core.messages.NoClaimMessage"));
  }

  public final static boolean isDownchainMessage(MessageContent mc){
    String className = mc.getClass().getName();
    return
      (className.equals("com.miretra.core.messages.DelegationMessage") ||
       className.equals("com.miretra.core.messages.InterpretItMessage"));
  }

  /**
   * True as soon as one message that downAgent sends to upAgent is an upchain type; an empty
   * message list gives false.
   */
  public final static boolean isUpchainListener(Agent upAgent,
						Agent downAgent){
    boolean result = false;
    Vector messageList;
    messageList = downAgent.getOutboundMessagesTo(upAgent);
    int x=0;
    MessageContent mc = null;
    while(x<messageList.size() && (!result)){
      mc = ((MessageContent)messageList.elementAt(x));
      result = isUpchainMessage(mc);
      x++;
    }

    return result;
  }

  /**
   * Same scan as isUpchainListener, but looking for downchain types.
   */
  public final static boolean isDownchainListener(Agent upAgent,
						  Agent downAgent){
    boolean result = false;
    Vector messageList;
    messageList = downAgent.getOutboundMessagesTo(upAgent);
    int x=0;
    MessageContent mc = null;

    while(x<messageList.size() && (!result)){
      mc = ((MessageContent)messageList.elementAt(x));
      result = isDownchainMessage(mc);
      x++;
    }

    return result;
  }

  /**
   * Returns agent2 when agent1 sends upchain messages to agent2 or agent2 sends downchain messages
   * to agent1, otherwise agent1.
   */
  public AgentDisplay getUpchainAgent(){
    AgentDisplay result=agent1; // arbitrarily pick one
    Agent a1=agent1.getAgent();
    Agent a2=agent2.getAgent();

    if (isUpchainListener(a2,a1)){
      result = agent2;
    } else if(isDownchainListener(a1,a2)){
      result = agent2;
      // else don't know -- no messages exist
    }
    return result;
  }

  /**
   * Hit-tests a point against the trimmed line, allowing LINE_CLICK_FUDGE pixels on either side.
   */
  public boolean contains(Point pt){
    int offset;
    Point p1 = new Point();
    Point p2 = new Point();
    boolean result = false;

    double angle=getEndPts(p1,p2);
    // Shallow lines are tested vertically over the x range and steeper ones horizontally over the
    // y range, which avoids dividing by a near-zero tangent; for a trimmed p1 of (0,0), a slope of
    // 0.2 and a click at (50,12), the offset is 10, and 12 lies in (7,13], so the link is hit.
    if((angle>-0.75)&&(angle<.5)){
      if((pt.x > p1.x) && (pt.x < p2.x)){
        offset = (int)((pt.x - p1.x)*Math.tan(angle));
        result = ((pt.y <= p1.y + offset + LINE_CLICK_FUDGE) &&
        	  (pt.y > p1.y + offset - LINE_CLICK_FUDGE));
      }
    } else {
      // Steep lines may run upward or downward from p1, so both y orders are accepted.
      if(((pt.y > p1.y) && (pt.y < p2.y)) ||
         ((pt.y > p2.y) && (pt.y < p1.y))){
        offset = (int)((pt.y - p1.y)/Math.tan(angle));
        result = ( (pt.x <= p1.x + offset +LINE_CLICK_FUDGE) &&
                   (pt.x > p1.x + offset-LINE_CLICK_FUDGE) );
      }
    }
    return result;
  }

  /**
   * Click tolerance in pixels on either side of the line.
   */
  private static int LINE_CLICK_FUDGE=3;

  public String toString(){
    return (agent1.getAgent().getName() + " <---> "
	    + agent2.getAgent().getName());
  }
}
