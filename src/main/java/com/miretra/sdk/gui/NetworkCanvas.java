/*
 * A Swing component that turns mouse presses, clicks, releases, drags and moves into left- or
 * right-button hook methods, treating button 3 as right. Drags go to the active MouseOp, and a
 * release finishes and discards it. The press and click hooks do nothing here. The
 * AgentDisplayManager is supplied through init rather than the constructor.
 */
package com.miretra.sdk.gui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public class NetworkCanvas extends JComponent{
  protected AgentDisplayManager agentDisplayManager=null;
  protected MouseOp mouseOp = null;

  public NetworkCanvas() {

    addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent event){
          // Events whose source is another component are ignored.
          if (event.getSource() == NetworkCanvas.this) {
            if (isRightMouseEvent(event)) {
              doRightMouseDown(event);
            } else {
              doLeftMouseDown(event);
            }
          }
        }
        public void mouseClicked(MouseEvent event){
          if (event.getSource() == NetworkCanvas.this) {
            if (isRightMouseEvent(event)) {
              doRightMouseClicked(event);
            } else {
              doLeftMouseClicked(event);
            }
          }
        }

        public void mouseReleased(MouseEvent event){
          if (event.getSource() == NetworkCanvas.this) {
            if (isRightMouseEvent(event)) {
              doRightMouseUp(event.getPoint());
            } else {
              doLeftMouseUp(event.getPoint());
            }
          }
        }
    });

    addMouseMotionListener(new MouseMotionListener() {
        public void mouseDragged(MouseEvent event){
          if (event.getSource() == NetworkCanvas.this) {
            if (isRightMouseEvent(event)) {
              doRightMouseDrag(event.getPoint());
            } else {
              doLeftMouseDrag(event.getPoint());
            }
          }
        }
        public void mouseMoved(MouseEvent event){
          if (event.getSource() == NetworkCanvas.this) {
            doMouseMove(event.getPoint());
          }
        }
    });

  }

  protected boolean isRightMouseEvent(MouseEvent event) {
    // Right means button 3 is set in the event's modifiers.
    return ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
  }

  public void init(AgentDisplayManager agentDisplayManager){
    this.agentDisplayManager = agentDisplayManager;
  }

  public AgentDisplayManager getAgentDisplayManager(){
    return agentDisplayManager;
  }

  /**
   * Drags with no operation in progress are ignored.
   */
  public void doLeftMouseDrag(Point dragPt){
    if(mouseOp!=null){
      mouseOp.mouseMove(dragPt);
    }
  }

  public void doRightMouseDrag(Point dragPt){
    if(mouseOp!=null){
      mouseOp.mouseMove(dragPt);
    }
  }

  /**
   * The operation is cleared after mouseUp so further drags are ignored until a new one is set.
   */
  public void doLeftMouseUp(Point dragPt){
    if(mouseOp!=null){
      mouseOp.mouseUp(dragPt);
      mouseOp=null;
    }
  }

  public void doRightMouseUp(Point dragPt){
    if(mouseOp!=null){
      mouseOp.mouseUp(dragPt);
      mouseOp=null;
    }
  }

  public void doLeftMouseDown(MouseEvent event){
  }

  public void doLeftMouseClicked(MouseEvent event){
  }

  public void doRightMouseDown(MouseEvent event){
  }

  public void doRightMouseClicked(MouseEvent event){
  }

  /**
   * Plain moves do not reach mouseOp.
   */
  public void doMouseMove(Point dragPt){
  }
}
