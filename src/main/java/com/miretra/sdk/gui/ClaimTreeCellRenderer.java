/*
 * Renders claim tree nodes. A node holding a LogMessage becomes a new panel with the sender's name
 * followed by one label for each numbered claim found in the message content. Every other node
 * uses the default label rendering. Claim text is cut out of the content by searching for
 * resource-defined markers, carriage returns, quotes and brackets. Bold text marks senders the
 * tracer reports as actuating and claims the tracer reports as delegated.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.MessageTracer;
import com.miretra.core.messages.LogMessage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for rendering claim messages.
 * 
 *
 */
public class ClaimTreeCellRenderer extends DefaultTreeCellRenderer {

  public static final ResourceBundle claimFrameResources = ResourceBundle.getBundle("com.miretra.resources.ClaimFrameResourceBundle");

  
  /**
   * The two fonts differ only in weight.
   */
  private Font boldFont = new Font(claimFrameResources.getString("CF_DIALOG"), Font.BOLD, 12);
  private Font normalFont = new Font(claimFrameResources.getString("CF_DIALOG"), Font.PLAIN, 12);
  MessageTracer messageTracer;

  AgentDisplayManager displayManager;
  
  /**
   * Constructor for renderer.
   * 
   * @param messageTracer
   *  Message History
   * @param displayManager
   *  Agent Display Manager.
   */
  public ClaimTreeCellRenderer(MessageTracer messageTracer, AgentDisplayManager displayManager) {
    this.messageTracer = messageTracer;
    this.displayManager = displayManager;
  }

  /**
   * gets rendered tree cell.
   * 
   * @param tree
   * @param value
   * @param sel
   * @param expanded
   * @param leaf
   * @param row
   * @param hasFocus
   * @return
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, 
					       boolean leaf, int row, boolean hasFocus) {
    if (value instanceof DefaultMutableTreeNode) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof LogMessage) {
	return getClaimsPanel((LogMessage)((DefaultMutableTreeNode)value).getUserObject());
      }
    }
    // Other nodes, including the root and detail lines, are rendered as a plain label by the
    // superclass.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    return this;
  }

  /**
   * gets claims panel.
   * 
   * @param msg
   *  Log Message
   * @param panel 
   * Panel to which claims messages are added. 
   */
  private void initClaimPanel(LogMessage msg, JPanel panel) {
    int i = 1;
    String content = msg.getContent().toString();
    int index = getClaimIndex(content, i);
    while (index >= 0) {      
      // Content is cut to start at claim i, so every later search, including the one for claim
      // i+1, moves forward from here.
      content = content.substring(index);
      StringBuffer text = new StringBuffer();
      text.append(' ');  
      text.append(getPolicy(content));
      
      String heirachy = "";
      int heirachyIndex = content.indexOf(claimFrameResources.getString("CLAIMED"));
      if (heirachyIndex > 0){
          content = content.substring(heirachyIndex);
          // Keeps the part of the line up to '\r' from the first to the last single quote,
          // inclusive; "x 'A.B' y\r" gives "'A.B'".
          heirachy = content.substring(0, content.indexOf('\r'));
          heirachy = heirachy.substring(heirachy.indexOf('\''), heirachy.lastIndexOf('\'') + 1);
          text.append(' ');
          text.append(heirachy);
      }
      
        
     
      String coverage = "";
      int coverageIndex = content.indexOf(claimFrameResources.getString("COVERAGE"));
      if (coverageIndex > 0){
         content = content.substring(coverageIndex);
         coverage = content.substring(0, content.indexOf('\r'));
         // Same cut with brackets: "cov [p, q] end\r" gives "[p, q]", which is also passed to
         // doesDelegate.
         coverage = coverage.substring(coverage.indexOf('['), coverage.lastIndexOf(']') + 1);
         text.append(' ');
         text.append(coverage);
       }
 
      
      
      JLabel label = new JLabel(text.toString());
      
      // The first claim of a message with no receiver is bold; otherwise it is bold only when the
      // tracer says the receiver delegates to the sender for that coverage, with an empty coverage
      // if none was found.
      if ((msg.getReceiver() == null) && (i == 1))
				label.setFont(boldFont);
      else if (messageTracer.doesDelegate(msg.getReceiver(), msg.getSender(), coverage))
				label.setFont(boldFont);
			else
				label.setFont(normalFont);

      panel.add(label);
      i++;
      // The loop ends at the first number whose marker is missing, so claims numbered 1, 2, 4 show
      // only 1 and 2.
      index = getClaimIndex(content, i);
    }
    
  }

  /**
   * gets Claim Text.
   * 
   * @param msg
   * Log Message
   * @return
   * Text.
   */
  private JPanel getClaimsPanel(LogMessage msg) {
	   	  
    JPanel panel = new JPanel();
    panel.setForeground(getForeground());
    panel.setBackground(getBackground());
    String name = msg.getSender().getName();
    panel.setToolTipText("Double click to open agent editor");

    if (displayManager.getAgent(name) != null) {
    }

    
    JLabel label = new JLabel(name);
    
    if (messageTracer.doesSendActuate(msg.getSender()))
			label.setFont(boldFont);

    panel.add(label);
    initClaimPanel(msg, panel);
    // Labels are added first; the switch to GridBagLayout then lays them out with default
    // constraints.
    panel.setLayout(new GridBagLayout());
    
    return panel;
  }

  
  /**
   * Policy being claimed.
   * 
   * @param content
   *  claimed message.
   * @return
   */
  private String getPolicy(String content) {
    StringBuffer text = new StringBuffer();    
    // Text after the first "::" up to '\r' is wrapped in parentheses: "a::Pol\rrest" gives
    // "(Pol)". Without "::" the result is empty.
    int index = content.indexOf("::");
    if (index >= 0){
      text.append('(');
      content = content.substring(index + 2);
      text.append(content.substring(0, content.indexOf('\r')));
      text.append(')');
    }
    
    return text.toString();
  }
 
  /**
   * Across actual claim message.
   * 
   * @param content
   * Message content.
   * @param i
   * @return
   */
  private int getClaimIndex(String content, int i) {
    // The marker is the resource text followed by the number, so i = 2 searches for that text then
    // "2".
    StringBuffer claim = new StringBuffer (claimFrameResources.getString("CF_CLAIM"));
    claim.append(i);
    return content.indexOf(claim.toString());      
  }
}
