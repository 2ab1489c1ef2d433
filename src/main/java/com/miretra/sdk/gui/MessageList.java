/*
 * A JList of known message class names, shown without their package, whose selection decides which
 * messages the canvas draws. Selection changes push the selected values to the
 * AgentDisplayManager. update re-reads the library and keeps selections by name, and
 * newNetworkLoaded restores the selection saved with a network. Typing jumps through the list
 * through a searcher that only accepts characters valid in agent names.
 */
package com.miretra.sdk.gui;

import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.ParserParameters;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MessageList extends JList implements ListSelectionListener{
    
  protected AgentDisplayManager agentDisplayManager;
  protected MessageListSearcher listSearcher;

  public MessageList(AgentDisplayManager agentDisplayManager){
    this.agentDisplayManager = agentDisplayManager;
    addListSelectionListener(this);
    listSearcher = new MessageListSearcher(this);
    this.addKeyListener(listSearcher);
  }

  /**
   * Any selection change replaces the drawn messages, clears the canvas selection, notifies
   * observers and marks the network as modified.
   */
  public void valueChanged(ListSelectionEvent e){
    agentDisplayManager.setDrawnMessages(this.getSelectedValues());
    agentDisplayManager.removeSelection();
    agentDisplayManager.notifyObservers();
    agentDisplayManager.setDirty(true);
  }

  /**
   * Called when new network is opened
   */
  public void newNetworkLoaded() {
    Vector savedSelectedItems = agentDisplayManager.getSavedSelectedItems();
    // Each row is explicitly selected or deselected, so earlier selections that are not in the
    // saved set are cleared.
    for (int i = getModel().getSize() - 1; i >= 0; --i) {
      if (savedSelectedItems.contains(getModel().getElementAt(i))) {
        addSelectionInterval(i, i);
      } else {
        removeSelectionInterval(i, i);
      }
    }
    agentDisplayManager.setDrawnMessages(this.getSelectedValues());
  }
  
  public void update(){
    Vector messages = MessageLibrary.getAlphabetizedKnownMessages();
    Object[] selectedValues = getSelectedValues();
    // The list is rebuilt only when the number of known messages differs from the number of rows;
    // a change that keeps the count leaves the list as it is.
    if((MessageLibrary.getNumberOfKnownMessages()) != (getModel().getSize())){
      Vector truncatedMessages=new Vector();
      Vector preservedIndices=new Vector();
      for(int x=0;x<messages.size();x++){
        String msg = (String)messages.elementAt(x);
        // Keeps the text after the last dot, so "a.b.ClaimMessage" becomes "ClaimMessage"; a name
        // without a dot is kept whole.
        String truncMsg = msg.substring(msg.lastIndexOf(".")+1,msg.length());
        truncatedMessages.add(truncMsg);

        // preserve selections
        for (int i = selectedValues.length -1; i>=0; i--){
          if (truncMsg.equals(selectedValues[i])){
            preservedIndices.add(Integer.valueOf(x));
          }
        }
      }
      // Replacing the data resets the selection, so the preserved indices are selected again
      // afterwards.
      this.setListData(truncatedMessages);
      for (int i = 0; i < preservedIndices.size(); i++){
        int index = ((Integer)preservedIndices.elementAt(i)).intValue();
        this.addSelectionInterval(index,index);
      }
    }
  }

  public class MessageListSearcher extends ListSearcher{

    public MessageListSearcher(JList list){
      super(list);
    }

    /**
     * Characters that cannot follow in an agent name are dropped instead of starting a search.
     */
    public void keyTyped( KeyEvent e ) {
      if (ParserParameters.isValidAgentNameFollowingChar(e.getKeyChar())){
        super.keyTyped(e);
      }
    }

  }
}
