package com.miretra.sdk.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

/**
 * This class is an implementation of the rectangle selection operation.
 */
 public class DragSelection extends MouseOp
{
    /** Dragged rectangle */    
	private Rectangle dragRect;
    
    /** Dragged point */
	private Point dragPoint;
	
    /**
     * @param dragCanvas  The canvas the selection is made on
     * @param position  The point where the selection starts
     */
    public DragSelection (AgentNetworkCanvas dragCanvas, Point position)
    {
		super (dragCanvas, position);
        // Cloning the point keeps the anchor fixed even if the caller later changes its Point.
        dragPoint = (Point)position.clone();
        dragRect =  new Rectangle (position.x, position.y, 0, 0);
        
        setBoundsForScrollPane(12);
        // The canvas must sit in a viewport inside a JScrollPane. Otherwise this cast throws
        // ClassCastException.
        autoscroll = new AutoScrollThread(this, (JScrollPane)dragCanvas.getParent().getParent());
        autoscroll.start();
    }
	
    /** Paints the selection rect on the graphics context */
	private void drawRect (Graphics g)
	{
		// A zero width or height counts as empty, so a purely horizontal or vertical drag draws
		// nothing.
		if (!dragRect.isEmpty())
		{
			g.drawRect (dragRect.x, dragRect.y, dragRect.width, dragRect.height);
		}
	}
	
    public void draw (Graphics g)
    {
        g.setColor(Color.black);
        g.setXORMode(Color.yellow);
        drawRect (g);
    }
    
    /**
     * Handle changes in selection size 
     */
    public void mouseMove(Point position)
	{
		Graphics g = getXorGraphics (Color.yellow);
		// In XOR mode a second draw erases the first, so the old rectangle is removed before the
		// new one is drawn.
		drawRect (g);
		// Normalizes the rectangle so width and height are never negative. For example, anchor
		// (50,50) with the mouse at (20,80) gives x=20, width=30, y=50, height=30.
		if (position.x < dragPoint.x)
		{
			dragRect.x = position.x;
			dragRect.width = dragPoint.x - position.x;
		}
		else
		{
			dragRect.x = dragPoint.x;
			dragRect.width = position.x - dragPoint.x;
		}
		if (position.y < dragPoint.y)
		{
			dragRect.y = position.y;
			dragRect.height = dragPoint.y - position.y;
		}
		else
		{
			dragRect.y = dragPoint.y;
			dragRect.height = position.y - dragPoint.y;
		}
		drawRect (g);
        
		lastMouse.x = position.x;
		lastMouse.y = position.y;
	}
	
    /**
     * End the selection and choose the correct list of agents
     */
    public void mouseUp (Point position)
	{
        // Stops the auto-scroll thread that the constructor started for this drag.
        autoscroll.setDone();
		Graphics g = getXorGraphics (Color.yellow);
		drawRect (g);
		dragCanvas.getAgentDisplayManager().rectSelect (dragRect);
        dragCanvas.getAgentDisplayManager().notifyObservers();
	}
}
