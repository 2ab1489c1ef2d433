/*
 * Adds type-ahead selection to a JList. Characters typed within DELAY milliseconds of each other
 * build a lowercase prefix, and the first entry starting with that prefix is selected and scrolled
 * into view.
 */
package com.miretra.sdk.gui;

import com.miretra.core.nlp.text.ParserParameters;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

class ListSearcher extends KeyAdapter {
	/**
	 * Milliseconds, shared by every instance.
	 */
	public static int DELAY = 500;
  protected String myKey;
  protected long myTime;
  protected JList myList;

  public ListSearcher(JList list) {
    super();
    myTime = 0;
    myKey = "";
    myList = list;
  }

  public void keyTyped(KeyEvent e) {
    char ch = e.getKeyChar();
		// Characters not allowed in agent names are ignored and do not reset the timer.
		if ( !ParserParameters.isValidAgentNameFollowingChar(ch))
			return;
    long time = System.currentTimeMillis();

    // Typing "b" then "o" 300 ms apart searches "bo"; after a 600 ms pause, a further "x" searches
    // just "x".
    if (myTime+DELAY < time)
      myKey = "";
		
    myTime = time;
    myKey += Character.toLowerCase(ch);

    for (int i = 0; i < myList.getModel().getSize(); i++) {
      // Entries must be Strings; the match ignores case.
      String str = ((String)myList.getModel().getElementAt(i)).toLowerCase();
      if (str.startsWith(myKey)) {
        myList.setSelectedIndex(i);
        myList.ensureIndexIsVisible(i);
        break;
      }
    }
  }
}
