/*
 * Draws a small overview of the whole agent network: each agent's circle and each message line is
 * scaled by a low zoom factor, the area outside the scaled network is shaded, and an XOR rectangle
 * marks the part of the main view that is visible. newNetwork fits the network rectangle to the
 * canvas by picking the tighter of the two scale factors and centring along the other axis. Mouse
 * points are sorted into four directional sectors around the rectangle or into the rectangle
 * itself. A click in a sector scrolls the main view's scroll pane by one block, and a press inside
 * starts a drag. init must run before mouse handling, which reads mainView.
 */
package com.miretra.sdk.gui;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JScrollPane;

public class AllAgentsCanvas extends NetworkCanvas  
{
	/**
	 * Set by init; its grandparent is cast to a JScrollPane when scrolling, so the view must sit
	 * inside a scroll pane's viewport.
	 */
	AgentNetworkCanvas mainView = null;
  
  /**
   * In thumbnail pixels; calcZoomRect replaces this object with a fresh bounds rectangle each
   * time.
   */
  Rectangle  zoomRect = new Rectangle();
  /**
   * Canvas area covered by the scaled network; newNetwork shrinks it along one axis, and
   * shadeOutsideNetworkBounds shades what lies outside it.
   */
  Rectangle  networkBounds = new Rectangle();
  
  /**
   * Starts at 0.05 in the constructor and is replaced when newNetwork fits a network.
   */
  protected ZoomFactor zoomFactor = new ZoomFactor();
  
  /**
   * Standard resize cursors until initCursors swaps in custom images.
   */
  Cursor leftCursor = new Cursor (Cursor.W_RESIZE_CURSOR);
  Cursor rightCursor =  new Cursor (Cursor.E_RESIZE_CURSOR);
  Cursor upCursor =  new Cursor (Cursor.N_RESIZE_CURSOR);
  Cursor downCursor =  new Cursor (Cursor.S_RESIZE_CURSOR);

  ZoomDrag zoomDrag = null;
  
  // various hand cursors
  private static final String OPEN_HAND_GIF = "hand_open.gif";
  private static final String CLOSED_HAND_GIF = "hand_closed.gif";
  
  /**
   * Pixels taken off the canvas size before the fit is computed, so the scaled network ends
   * slightly inside the edge.
   */
  static final int FUDGE_FACTOR = 3;
  
  /**
   * Sector codes returned by getQuadrant; 5 means the point is inside the zoom rectangle.
   */
  private static final int UP = 1;
  private static final int DOWN = 2;
  private static final int LEFT = 3;
  private static final int RIGHT = 4;
  private static final int IN_ZOOM = 5;
  
  public AllAgentsCanvas()
  {
    zoomFactor.setZoom(0.05);
  }

  public void initCursors()
	{
  	// These images are loaded by a plain file name, while the hand cursors come from classpath
  	// resources; each hotspot is set separately for its image.
  	Image image = Toolkit.getDefaultToolkit().getImage("rightcur.gif");
  	rightCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(10, 4),
  		                                            "right shift cursor");

    image = Toolkit.getDefaultToolkit().getImage("leftcur.gif");
  	leftCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(4, 10),
  		                                            "left shift cursor");

    image = Toolkit.getDefaultToolkit().getImage("upcur.gif");
  	upCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(4, 1),
  		                                            "up shift cursor");

    image = Toolkit.getDefaultToolkit().getImage("downcur.gif");
  	downCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(1, 4),
  		                                            "down shift cursor");
                                                
}
  
  	
	public void init(AgentDisplayManager agentDisplayManager, AgentNetworkCanvas agentNetworkCanvas)
	{
  	super.init( agentDisplayManager);
  	// calcZoomRect and doLeftMouseDown both go through mainView's grandparent, so they need this
  	// set first.
  	mainView = agentNetworkCanvas;
	}
    
  private void shadeOutsideNetworkBounds(Graphics g, Rectangle canvasParentBounds)
  {
     // color the hidden space outside of the network bounds
      g.setColor(Color.lightGray);
      
      // horizontal layout
      if (networkBounds.x > 0) 
      {
        g.fillRect (0, canvasParentBounds.y, networkBounds.x, canvasParentBounds.height);
        // The strip starts at the network's right edge and uses the full canvas width, so the part
        // past the canvas edge simply falls outside it.
        g.fillRect (networkBounds.x + networkBounds.width, canvasParentBounds.y, 
          canvasParentBounds.width, canvasParentBounds.height);
      }
      else // vertical layout
      {
        g.fillRect (canvasParentBounds.x, 0, canvasParentBounds.width, networkBounds.y);
        g.fillRect (canvasParentBounds.x, networkBounds.y + networkBounds.height, 
          canvasParentBounds.width, canvasParentBounds.height);
      }
  
  }
  
	
  public void update(Graphics g)
	{
  	Rectangle canvasParentBounds = getBounds();
    
    // update does not call the superclass, and paint delegates here, so this clear is what wipes
    // the previous frame on both paths.
    g.clearRect( canvasParentBounds.x, canvasParentBounds.y, canvasParentBounds.width, canvasParentBounds.height);

  	// With no agents only the cleared background is left: no shading, circles or zoom rectangle.
  	if( agentDisplayManager.getAgentCount() > 0)
		{
      shadeOutsideNetworkBounds(g, canvasParentBounds);
    
    
    	Enumeration agentDisplays = agentDisplayManager.getAgentDisplays();
			while( agentDisplays.hasMoreElements())
			{
				AgentDisplay agentDisplay = (AgentDisplay)agentDisplays.nextElement();
				
        agentDisplay.paintCircle(g, zoomFactor);
			}
      
      // draw messages between agents.
      Point startPt = new Point();
      Point endPt = new Point();
			Enumeration messages = agentDisplayManager.getMessages();
			while( messages.hasMoreElements())
			{
        MessageDisplay msgDisplay = (MessageDisplay)messages.nextElement();
 
        // End points come back in network coordinates and are scaled to thumbnail pixels before
        // drawing.
        msgDisplay.getEndPts(startPt, endPt);
        
        
        startPt = zoomFactor.locationToPixels(startPt);
        endPt = zoomFactor.locationToPixels(endPt);
 
        
        g.drawLine(startPt.x, startPt.y, endPt.x, endPt.y);
			}
      
      // Drawn last, on top of the freshly cleared canvas, so the XOR rectangle shows exactly once
      // per repaint.
      drawZoomRect(g);
   	}

	}
	
  public void paint(Graphics g)
  {
    update(g);
  }

  
  
  public void newNetwork( Rectangle minRect)
  {
    Rectangle canvasParentBounds = getBounds();
    networkBounds.setBounds(canvasParentBounds);
    
    // For example, a 1000x400 network on a 200x100 canvas gives 97/400 ≈ 0.24 for height and
    // 197/1000 = 0.197 for width; the width factor is smaller, so the else branch fits the width
    // and leaves vertical margins.
    double heightZoomFactor = (double)(canvasParentBounds.height - FUDGE_FACTOR) 
                                  / minRect.height;
    double widthZoomFactor = (double)(canvasParentBounds.width - FUDGE_FACTOR) 
                                  / minRect.width;
                                  
    // reset the zoom offsets
    zoomFactor.setOffset(0, 0);
    
    // use the lesser of the two
    if (widthZoomFactor > heightZoomFactor)
    {
        // Height is the tighter dimension here; the offset was reset to 0 just before, so the
        // scaled width below is measured without an old offset.
        zoomFactor.setZoom(heightZoomFactor);
      
      
      // in horizontal layout, treat the height as the limiting dimension 
      int spaceDiff = canvasParentBounds.width - 
                            zoomFactor.locationToPixels(minRect.width);
      
      // vertical space is fully used.  Horizontal space will have margins
      networkBounds.width -= spaceDiff - FUDGE_FACTOR;
      
      
      // center the thumbnail within the display area.
      int xSpace = spaceDiff >> 1;    
      // Half the spare pixels, halved by shift; for example, 21 spare pixels gives an offset of
      // 10.
      zoomFactor.setOffset(xSpace, 0);
      // Moving the bounds by the same amount keeps the shaded margins aligned with the drawn
      // network.
      networkBounds.x += xSpace;
    }
    else
    {
        // Width is the tighter dimension, so the network fills the width and gets top and bottom
        // margins.
        zoomFactor.setZoom(widthZoomFactor);
      
      // in vertical layout, treat the width as the limiting dimension 
      int spaceDiff = canvasParentBounds.height - 
                            zoomFactor.locationToPixels(minRect.height);
      
      // horizontal space is fully used.  Vertical space will have margins
      networkBounds.height -= spaceDiff - FUDGE_FACTOR;
      
      
      // center the thumbnail within the display area.
      int ySpace = spaceDiff >> 1;    
      zoomFactor.setOffset(0, ySpace);

      // Keeps networkBounds in step with the vertical offset, as the horizontal branch does for x.
      networkBounds.y += ySpace;
    }
 }
  
  private void drawZoomRect(Graphics g)
  {
    g.setColor(Color.black);
    
    // use the XOR mode so that the same routine can be used to draw and erase
    // the zoom rectanglle.
    g.setXORMode(Color.yellow);

    g.drawRect( zoomRect.x, zoomRect.y, zoomRect.width, zoomRect.height);

  }
  
  public void calcZoomRect(Point mouseLoc)
  {
    // The scroll pane's size gives the visible extent of the main view; the mouse location becomes
    // the origin, and the whole rectangle is then converted to thumbnail pixels.
    Rectangle displayRect = mainView.getParent().getParent().getBounds();

    zoomRect = displayRect;
    zoomRect.x = mouseLoc.x;
    zoomRect.y = mouseLoc.y;
         
    zoomFactor.locationToPixels( zoomRect);     

  }  
  
  
  public void updateZoomRect(Point mouseLoc)
  {
    Graphics g = getGraphics();    
    
    // With XOR drawing, the first call erases the old rectangle and the second draws the new one;
    // swapping them around calcZoomRect would leave stale outlines.
    drawZoomRect(g);
    calcZoomRect(mouseLoc);
    drawZoomRect(g);
    g.dispose();

  }
  
  /**
    Return a value from 1 - 5 indicating the quadrant of the zoom rect.
  */
  private int getQuadrant(Point pt)
  {
    // default to zoom rect
    int quadrant = IN_ZOOM; 
    
    // Outside the rectangle the point is rewritten in place relative to its centre and the larger
    // offset picks the sector: with centre (50,50), the point (80,60) gives 30 against 10, so
    // RIGHT, and a tie goes to UP or DOWN. Points inside are left untouched.
    if (!zoomRect.contains(pt))
    {
      Point ptZoomCntr = new Point(zoomRect.x + (zoomRect.width >> 1),
                                   zoomRect.y + (zoomRect.height >> 1));

      // move the normal axises to apply here
      pt.x = pt.x - ptZoomCntr.x;
      pt.y = pt.y - ptZoomCntr.y;
      
      if (pt.x > 0)
      {
        if (pt.y > 0)
        {
          if (pt.x > pt.y)
           quadrant = RIGHT;
          else
           quadrant = DOWN;
        }
        else // pt.y <= 0
        {
          if (pt.x > (-pt.y))
           quadrant = RIGHT;
          else
           quadrant = UP;
        }
      }
      else // pt.x <= 0
      {
        if (pt.y > 0)
        {
          if ((-pt.x) > pt.y)
           quadrant = LEFT;
          else
           quadrant = DOWN;
        }
        else // pt.y <= 0
        {
          if ((-pt.x) > (-pt.y))
           quadrant = LEFT;
          else
           quadrant = UP;
        }
      }
          
    } 
    
    return quadrant;
  }

  
  
  public void doLeftMouseDown( MouseEvent event)
  { 
    Point pt = event.getPoint();
    
    int amtToMove = 0;
    Adjustable scroller = null;
    // Assumes mainView sits in a viewport inside a JScrollPane; any other parent chain would fail
    // this cast.
    JScrollPane agentNetworkParentScroller = (JScrollPane)mainView.getParent().getParent();
    
    switch (getQuadrant(pt))
    {
      case UP:
              scroller = agentNetworkParentScroller.getVerticalScrollBar();
              // A negative block increment moves the bar up or left; DOWN and RIGHT use the
              // positive value.
              amtToMove = -scroller.getBlockIncrement();
              break;
            
      case DOWN:
              scroller = agentNetworkParentScroller.getVerticalScrollBar();
              amtToMove = scroller.getBlockIncrement();
              break;
            
      case LEFT:
              scroller = agentNetworkParentScroller.getHorizontalScrollBar();
              amtToMove = -scroller.getBlockIncrement();
              break;
            
      case RIGHT:
              scroller = agentNetworkParentScroller.getHorizontalScrollBar();
              amtToMove = scroller.getBlockIncrement();
              break;
            
      case IN_ZOOM:
              changeCursorToHand(CLOSED_HAND_GIF);
             
              // pt reaches ZoomDrag unchanged, because getQuadrant rewrites a point only when it
              // lies outside the rectangle.
              mouseOp = new ZoomDrag( 
                             this, 
                             (JScrollPane)mainView.getParent().getParent(), 
                             zoomRect, 
                             pt,
                             zoomFactor);
              break;
    }
    
    // if the main bar and amount to shift weren't set, don't do anything.
    if (scroller != null)
    {
      // Each click moves one block increment; the bar's adjustment listener then erases and
      // redraws the rectangle.
      scroller.setValue(scroller.getValue() + amtToMove);
    }
           

  } // end of doLeftMouseDown

  
  
  /**
   * The cursor shows the direction a click at this point would scroll, or an open hand inside the
   * rectangle.
   */
  public void doMouseMove(Point pt)
  {
    switch (getQuadrant(pt))
    {
      case UP:
              setCursor(upCursor);
              break;
            
      case DOWN:
              setCursor(downCursor);
              break;
            
      case LEFT:
              setCursor(leftCursor);
              break;
            
      case RIGHT:
              setCursor(rightCursor);
              break;
            
      case IN_ZOOM:
              changeCursorToHand(OPEN_HAND_GIF);
              break;
            
           
    }
  }    
  
  /**
   * A release inside the rectangle turns the closed drag hand back into an open one; a release
   * elsewhere leaves the cursor alone.
   */
  public void doLeftMouseUp(Point pt)
  {
    switch (getQuadrant(pt))
    {
              
      case IN_ZOOM:
              changeCursorToHand(OPEN_HAND_GIF);
              break;
            
           
    }
  }
  
  
  /**
    Swaps the cursor with the cursor defined by the given file
  */
  private void changeCursorToHand(String cursorGIFFileName)
  {
    Toolkit kit = Toolkit.getDefaultToolkit();
    
    // Loaded from the classpath under /resources/, with the hotspot at (16,16); a new cursor
    // object is built on every call.
    Image handImg = kit.getImage(getClass().getResource("/resources/" + cursorGIFFileName));
    Cursor handCursor = kit.createCustomCursor(handImg, 
                                               new Point(16, 16), 
                                               cursorGIFFileName);
        
    setCursor(handCursor); 
  }

  
}
