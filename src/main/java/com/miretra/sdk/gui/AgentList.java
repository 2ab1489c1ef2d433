/*
 * Shows the agents of the display manager as a Swing list, with the manager itself as the list
 * model. A click brings the clicked agent into focus, a double click also opens its dialog, and
 * then every selected row's agent is marked selected before the manager's observers are told. Keys
 * typed in the list go to an inner searcher, and Enter or space opens the selected agent on the
 * admin window's network canvas. A shared comparator orders items by their uppercased text.
 */
package com.miretra.sdk.gui;

import com.miretra.core.nlp.text.ParserParameters;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JList;

public class AgentList extends JList
			   	 implements MouseListener
{
 	protected AgentDisplayManager agentDisplayManager;
	protected AdminGUI adminGUI;
  protected AgentListSearcher listSearcher;

    
	protected Vector agentsVector = new Vector();
  
	public AgentList( AgentDisplayManager networkDisplay, AdminGUI adminGUI)
	{
	  this.agentDisplayManager = networkDisplay;;
    this.adminGUI = adminGUI;
    addMouseListener( this );
 
    // allow search within the list
    listSearcher = new AgentListSearcher(this);
    
    addKeyListener( listSearcher );
      
    // The display manager is the list model, so each index read in mouseClicked maps to an element
    // whose toString is the agent name.
    setModel( networkDisplay );
    
	}
  
  
	public void mouseClicked(MouseEvent e)
	{
      
    // locationToIndex gives -1 only when the model is empty, so the early return covers clicks on
    // an empty list.
    int index = locationToIndex(e.getPoint()); 
    if (index < 0)
      return;
    Object item = getModel().getElementAt(index);
    
    String agentName = item.toString();
   
    // notify the agentManger to show the selected agent 
		agentDisplayManager.focusOnAgent( agentName);
    
		// A double click still runs focusOnAgent first, because the focus call comes before this
		// check.
		if( e.getClickCount() == 2)
			agentDisplayManager.doAgentDialog( agentName, adminGUI);       
    
    // mark every selected list agent as selected
    int[] indexes = getSelectedIndices();
    
    for (int i=0; i<indexes.length; i++)
    {           
      Object item2 = getModel().getElementAt(indexes[i]);
      
      String agentName2 = item2.toString();   
      
      // Only selected rows are touched, and their agents are set to true, so agents of unselected
      // rows keep the flag they already had.
      agentDisplayManager.getAgent(agentName2).setSelected(true);
    }
    
    // notifyObservers calls the update method for all observers of agentDisplayManager.  
    agentDisplayManager.notifyObservers();
  
	} // end of mouseClicked

  // dummy methods  
	public void mouseEntered(MouseEvent e)
	{}
    
	public void mouseExited(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}
  
  
  //This comparator makes the list case insensitive
  public static final CaseInsensitiveComparator comparator =
       new CaseInsensitiveComparator();
  public static final class CaseInsensitiveComparator
       implements Comparator {
    public int compare(Object a, Object b) {
      // Both sides are compared by their uppercased text, so "alpha" against "Beta" compares
      // "ALPHA" with "BETA" and comes out negative.
      return (a.toString().toUpperCase()).compareTo(b.toString().toUpperCase());
    }
  }
  
  
   // search within the list
   public class AgentListSearcher extends ListSearcher {
     
     public AgentListSearcher(JList l) {
       super(l);
     }

    /** Handles a key typed event. */
    public void keyTyped(KeyEvent e) {
        // The base searcher sees every key first, so search keeps working for the keys that return
        // early below.
        super.keyTyped(e);
        
        char ch = e.getKeyChar();
        // A character that can continue an agent name only feeds the search and never opens an
        // agent.
        if (ParserParameters.isValidAgentNameFollowingChar( ch))
          return;
        
        if ((ch == '\n') || (ch == ' '))
        {
          try
          {
            adminGUI.agentNetworkCanvas.openSelectedAgent();
          }
          catch (RuntimeException re)
          {
            // A runtime failure while opening is printed and swallowed, so key handling goes on.
            re.printStackTrace();
          }
        }
        
   
    }
  } 
  
  
} // end of AgentList
