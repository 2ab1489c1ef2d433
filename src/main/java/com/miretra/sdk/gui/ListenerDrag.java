/*
 * Draws a rubber-band line from a source agent to the pointer while dragging on an agent network
 * canvas, and on release links the source to the agent under the pointer. The line is drawn in XOR
 * mode, so drawing it again at the same coordinates erases it. Each move erases the old line and
 * then draws the new one, and release erases the final line before acting.
 */
package com.miretra.sdk.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JScrollPane;

public class ListenerDrag extends MouseOp {

        // control vars
        private Point anchor;
        private AgentDisplay startAgent;
        private Color dragColor = Color.yellow;
        /**
         * One crosshair cursor shared by all drags.
         */
        private static Cursor crossCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
        /**
         * Cursor in use before the drag, restored on release.
         */
        private Cursor oldCursor = null;

        /**
         * The canvas must sit inside a viewport inside a JScrollPane, or the cast to JScrollPane
         * throws ClassCastException.
         */
        public ListenerDrag(final AgentNetworkCanvas parent, final Point downedAt,
                                                final AgentDisplay startAgent) {
                        super(parent, downedAt);
                this.startAgent = startAgent;

                // anchor the line at the source agent's location
                anchor = startAgent.getLocation();

                oldCursor = dragCanvas.getCursor();
                dragCanvas.setCursor(crossCursor);

                // This first draw is erased by the matching draw in mouseUp.
                drawLine(getXorGraphics(dragColor));
                setBoundsForScrollPane(12);
                autoscroll = new AutoScrollThread(this, (JScrollPane)(parent.getParent().getParent()) );
                autoscroll.start();
        }

        public void drawLine(Graphics graphics) {
                graphics.drawLine(lastMouse.x, lastMouse.y, anchor.x, anchor.y);
        }

        /**
         * Sets XOR against dragColor itself, so this draw toggles the same pixels as the other
         * draws.
         */
        public void draw(Graphics g) {
                g.setColor(Color.black);
                g.setXORMode(dragColor);
                drawLine(g);
        }

        public void mouseMove(Point p) {
                Graphics g = getXorGraphics(dragColor);
                drawLine(g);
                lastMouse.x = p.x;
                lastMouse.y = p.y;
                drawLine(g);
        }

        public void mouseUp(Point p) {
                autoscroll.setDone();
                drawLine(getXorGraphics(dragColor));
                dragCanvas.setCursor(oldCursor);
                // create a new link, if dragging between 2 Nodes:
                AgentDisplayManager manager = dragCanvas.getAgentDisplayManager();
                AgentDisplay ad = manager.getAgentDisplay(p);
                // Releasing over empty space or over the source agent only ends the drag.
                if (ad != null && !ad.equals(startAgent)) {
                        if (MessageEditor.validConnection(null,startAgent,ad)) {
			    // If the default listens-to link cannot be added, the message dialog opens
			    // instead, with the target agent passed before the source.
			    boolean success = manager.addDefaultListensTo(startAgent, ad);
		          	if (!success)  { 
 					manager.doMessageDialog((AgentNetworkCanvas)dragCanvas,ad,startAgent);
				}
			}
                }
        }
}
