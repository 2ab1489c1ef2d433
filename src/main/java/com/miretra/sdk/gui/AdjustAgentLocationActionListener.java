/*
 * Handles an action by adjusting the location of the one selected AASAPAgent on a separate thread.
 * A wait cursor shows during the work, and every canvas is repainted when it finishes. As the
 * adjuster's debugger, it also repaints periodically while the adjustment runs.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.AgentLocationManager;
import com.miretra.sdk.AgentNetwork;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

/**
 * Adjusts the location of the single selected AASAP agent in a background thread.
 */
class AdjustAgentLocationActionListener implements ActionListener, AgentLocationManager.Debugger, Runnable {
  private AdminGUI ide;
  private Agent targetAgent;

  AdjustAgentLocationActionListener(AdminGUI adminGui) {
    ide = adminGui;
  }


  public void actionPerformed(ActionEvent e) {
    LinkedList selected = ide.getAgentDisplayManager().getSelectedAgents();
    if (selected.size() == 1) {
      AgentDisplay ad = (AgentDisplay) selected.get(0);
      Agent agent = ad.getAgent();

      if (agent instanceof AASAPAgent) {
        // run reads this field on the new thread; nothing happens unless exactly one agent is
        // selected and it is an AASAPAgent.
        targetAgent = agent;
        (new Thread(this)).start();
      }
    }
  }


  public void run() {
   Cursor c = ide.showWaitCursor();
   try {
     AgentNetwork an = new AgentNetwork(ide.getAgentDisplayManager());
    an.getAgentLocationManager().adjustLocation(targetAgent, this);
    ide.repaintAllCanvases();
   }
   finally {
    // The cursor is restored even if the adjustment throws.
    ide.setCursor(c);
   }
  }


public void updateLocation(int stepCount, Agent agent, double x, double y, double forceX, double forceY) { }


  public void nextFrame(int frame) {
    if (frame > 0) {
      // Repaints on every fifth frame after frame 0 (5, 10, 15 and so on), pausing 50 ms each time
      // so intermediate positions become visible; interruption is ignored.
      if ((frame % 5) == 0) {
        ide.repaintAllCanvases();
        try {
          Thread.sleep(50);
        }
        catch (InterruptedException e) {
          // do nothing
        }
      }
    }
  }
}
