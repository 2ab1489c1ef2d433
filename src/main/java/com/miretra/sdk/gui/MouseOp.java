/*
 * Holds the state of one mouse drag on a NetworkCanvas: the last mouse point, a rectangle that
 * limits where the point may go, and the direction to autoscroll when the point reaches that
 * rectangle's edge. The canvas forwards moves and the release to mouseMove and mouseUp, which do
 * nothing here.
 */
package com.miretra.sdk.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

public
 class MouseOp {
  protected NetworkCanvas dragCanvas;
  protected Point lastMouse;
  protected Rectangle bounds =
    new Rectangle(Integer.MIN_VALUE, Integer.MIN_VALUE,
		  Integer.MAX_VALUE, Integer.MAX_VALUE);
  protected AutoScrollThread autoscroll = null;

  public MouseOp(NetworkCanvas c, Point lastMouse){
    dragCanvas = c;
    // Cloned so later changes to the caller's point do not move this one.
    this.lastMouse = (Point)lastMouse.clone();
  }

  /**
   * XOR drawing lets the same shape be drawn twice to erase it without repainting.
   */
  protected Graphics getXorGraphics(Color color){
    Graphics g = dragCanvas.getGraphics();
    g.setColor(Color.black);
    g.setXORMode(color);
    return g;
  }

  protected void keepInBounds(Point pt){
    if(pt.x < bounds.x){ pt.x = bounds.x; }
    if(pt.y < bounds.y){ pt.y = bounds.y; }
    if(pt.x > bounds.x + bounds.width){ pt.x = bounds.x + bounds.width; }
    if(pt.y > bounds.y + bounds.height){pt.y = bounds.y + bounds.height; }
  }

  /**
   * Sets bounds to the visible part of the canvas, with the canvas sitting in a viewport inside a
   * JScrollPane, less the scrollbars and shrunk by margin on each side; a 500-wide pane with a
   * 16-pixel scrollbar and a margin of 10 gives width 464, starting 10 pixels right of the scroll
   * position.
   */
  protected void setBoundsForScrollPane(int margin){
    JScrollPane pane = (JScrollPane)(dragCanvas.getParent().getParent());
    bounds.x = pane.getHorizontalScrollBar().getValue();
    bounds.y = pane.getVerticalScrollBar().getValue();
    bounds.width = pane.getWidth() - pane.getVerticalScrollBar().getWidth();
    bounds.height = pane.getHeight() -
      pane.getHorizontalScrollBar().getHeight();
    bounds.grow(-margin, -margin);
  }

  public void mouseMove(Point currMouse){
  }

  public void mouseUp(Point currMouse){
  }

  /**
   * Each axis becomes 1 at or past the far edge, -1 at or before the near edge, and 0 inside.
   */
  public void getAutoScrollDir(Point autoScrollDir){
    if(lastMouse.x >= bounds.x + bounds.width){
      autoScrollDir.x = 1;
    } else if(lastMouse.x <= bounds.x){
      autoScrollDir.x = -1;
    } else {
      autoScrollDir.x = 0;
    }
    if(lastMouse.y >= bounds.y + bounds.height){
      autoScrollDir.y = 1;
    } else if(lastMouse.y <= bounds.y){
      autoScrollDir.y = -1;
    } else {
      autoScrollDir.y = 0;
    }
  }

  /**
   * Moves the bounds by a scroll delta so they keep matching the visible area after scrolling.
   */
  public void shiftBounds(Point scrollDiff){
    bounds.translate(scrollDiff.x, scrollDiff.y);
  }

  public void draw(Graphics g){
  }
}
