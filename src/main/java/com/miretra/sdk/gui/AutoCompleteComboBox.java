package com.miretra.sdk.gui;

import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.hint.InputSuggestorInterface;
import com.miretra.utils.log.LogManager;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
This special combo box implements the auto completion and suggestion capabilities for the SDK
 */

public class AutoCompleteComboBox extends JComboBox  {
  
  public static LogManager log =
  new LogManager(AutoCompleteComboBox.class);
  
  private InputSuggestorInterface inputSuggestor;
  // the timer that refreshes the suggestion list
  private Timer timer;
  
  //the timer asks inputSuggestor for suggestions after userPauseTime milliseconds without typing
  private int userPauseTime;
  
  
  // specified by the component if it would like some data layered over the suggestion list
  protected ChainIdentifier chainID;
  
  public AutoCompleteComboBox(InputSuggestorInterface inputSuggestor, int userPauseTime) {
    this.inputSuggestor   = inputSuggestor;
    this.userPauseTime = userPauseTime;
    
    chainID = null;
    
    init();
  }
  
  // turned to true by component when it would like suggestions to continuously be dropping down
  protected boolean autoSuggestionDropDown = false;
  
  //this turns on/off the display of a separate out tree for each field (each form)
  boolean singleSuggestionsForFields = false;
  
  
  
  /**
   * Returning true makes Swing deliver Tab as a key event instead of moving focus, which the Tab
   * branch of the key listener relies on.
   */
  public boolean isManagingFocus() {
    return true;
  }
  
  private void init() {
    timer = new java.util.Timer();
    
    setEditable(true);
    
    setMaximumRowCount(5);    
    
    // use AutoCompleteDocument to compute suggestions
    JTextComponent editorComponent = (JTextComponent)getEditor().getEditorComponent();
    editorComponent.setDocument(new AutoCompleteDocument(this));
    
    // listens the key event in this combobox
    editorComponent.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        try {
          // if userPauseTime is negative, this action is disabled
          if(userPauseTime < 0)
            return;
          
          //cancels the previously paused request
          timer.cancel();
          // A cancelled java.util.Timer cannot schedule again, so each key press needs a new one.
          // A negative userPauseTime returns before the cancel, leaving the old timer as it is.
          timer = new java.util.Timer();
          
          JTextComponent editorComponent = (JTextComponent)getEditor().getEditorComponent();
          
          // if the typed key is a backspace or delete, then lets force the suggestion list to reload
          if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE ||(e.getKeyCode() == KeyEvent.VK_RIGHT 
                                                                                                    ||e.getKeyCode() == KeyEvent.VK_LEFT) && editorComponent.getSelectedText() == null) {
              // && binds tighter than ||, so Backspace and Delete always land here, but the arrows
              // only do when no text is selected. A plain Right arrow is handled here, and the Tab
              // branch sees Right only with a selection. The wait is doubled here, e.g. 300 ms
              // becomes 600 ms.
              setPopupVisible(false);
              timer.schedule(new SuggestionTimerTask(), userPauseTime * 2);
              return;
          }
          // if the typed key is a quote and the text ends with two quotes, drop them
          else if (e.getKeyCode() == KeyEvent.VK_QUOTE  && editor.getItem() != null) {
              String val = editor.getItem().toString();
              // Example: 'say ""' becomes 'say '. No refresh is scheduled in this case.
              if (val.endsWith("\"\"")) {
                  editorComponent.setText(val.substring(0,val.length()-2));
              }
              
              return;
          }
          // if the typed key is a tab, then lets add a trailing space
          else if ((e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_RIGHT) && editor.getItem() != null) {
              String val = editor.getItem().toString();
              
              // Adds at most one trailing space and moves the caret to the end before asking for
              // suggestions for the next word.
              if (!val.endsWith(" "))
                  val = val + " ";
              
              editorComponent.setText(val);
              editorComponent.setCaretPosition(val.length());
              timer.schedule(new SuggestionTimerTask(), userPauseTime);
              
              return;
          }
          // if the typed key is a navigation or a return, then don't force the suggestion list to reload
          else if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER) {
              return;
          }
          else if (e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END)){ // if shift is down, and user pressed another key, then don't process
          } 
          else{
              // Any other key schedules a refresh. The Shift-selection keys above schedule
              // nothing, so after the cancel no request is pending.
              timer.schedule(new SuggestionTimerTask(), userPauseTime);
          } 
        } catch (Exception ee) {
            log.error("Got exception in AutoCompleteComboBox keyPressed");
        }
      }
      
    });
    
    // listen to this component
    editorComponent.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        if (autoSuggestionDropDown)
          setPopupVisible(true);
      }
      
      public void focusLost(FocusEvent fe) {
      }
    });
  }
  
  
  //given a string, return a list of suggestions, if any
  
  private synchronized List getSuggestionList(String input, ChainIdentifier chainID) {
     
    // Returns null when there is no suggestor or it gives null, and SwingThread treats null as an
    // empty list. The chain variant is used only when chainID is set.
    List al = null;
    
    if (inputSuggestor != null) {
      
      String[] suggestions = null;
      
      if (chainID != null)
        suggestions = inputSuggestor.giveSuggestions(input, chainID);   
      else
        suggestions = inputSuggestor.giveSuggestions(input);   
      
      // if there is any suggestion, add these to the combobox
      if (suggestions != null) {
      
        al = new ArrayList();
        
        for (int i=0; i<suggestions.length; i++)
          al.add(suggestions[i]);
      }
     
    }
    
    
    return al;
    
  }    
  
  
  // This method is called from the refresh timer.
  public void refreshSuggestionList() {
    try {
      
      // The editor and the combo items are read together on the event thread.
      final Object[] state = new Object[3];
      final int[] caret = new int[1];
      Runnable reader = new Runnable() {
        public void run() {
          Object item = getEditor().getItem();
          state[0] = (item == null) ? null : item.toString();
          state[1] = editor.getEditorComponent();
          caret[0] = ((JTextComponent)state[1]).getCaretPosition();
          List items = new ArrayList();
          for (int i = 0; i < getItemCount(); i++)
            items.add(getItemAt(i));
          state[2] = items;
        }
      };
      if (SwingUtilities.isEventDispatchThread())
        reader.run();
      else
        SwingUtilities.invokeAndWait(reader);
      
      if ((state[0] == null))
        return;
      
      //The timer is re-set at every keystroke, so the query is made once,
      //at the end of the typing session. The task that runs this refresh cancels its own timer.
      
      // This runs on the timer thread, with the editor state read above. A cancelled timer does not
      // run again, and the next key press creates a new one.
      JTextComponent editorComponent = (JTextComponent)state[1];
      int curPos = caret[0];
      String input = (String)state[0];
      
      // Only the text before the caret is queried, and a caret at 0 or at the end keeps the whole
      // text. Example: "show me" with the caret at 4 queries "show".
      if ((curPos > 0) && (curPos < input.length())) {
        input = input.substring(0, curPos);
      }
      
      //process this suggestion only when carret is at the end (or the end of a multi-word unit)
      boolean isCaretAtEnd = false;
      
      // The caret counts as at the end when only whitespace follows it.
      if (curPos <= ((String)state[0]).length()) {
        String afterInput = ((String)state[0]).substring(curPos).trim();
        if (afterInput.length() == 0)
          isCaretAtEnd = true;
      }
      
      
      
      if (isCaretAtEnd) {
        
        // is current input already in the combo box
        boolean newInput = true;
        
        // The loop starts at index 1, so a match with the first item alone does not prevent a new
        // query.
        List items = (List)state[2];
        for (int i = 1; i < items.size(); i++) {
          Object element = items.get(i);
          if (element.equals(input)) {
            newInput = false;
            break;
          }
        }
        
        if (newInput) {
          
          List al = getSuggestionList(input, chainID);
          
          // reloading the combo box must be done in thread safe way
          SwingUtilities.invokeLater(new SwingThread(al, editorComponent, input, curPos));
        }
        
      }
    } catch (Exception e) {
      log.error("Got exception in AutoCompleteComboBox refreshSuggestionList");
    }
    
  }
  
  //This internal class is the one that actually displays the suggestions to the user
  //while the user is typing.
  class SwingThread implements Runnable {
    private List suggestions;
    private JTextComponent editorComponent;
    private String input;
    private int carrotPos;
    
    
    /**
     * Clamps the caret into the input, e.g. input "abc" with position 7 gives 3. A null list or
     * input becomes empty.
     */
    public SwingThread(List theSuggestions, JTextComponent theEditorComponent, String theInput, int  theCarrotPos) {
      suggestions = theSuggestions;
        if (suggestions == null)
          suggestions = new ArrayList();
      editorComponent = theEditorComponent;
      input = theInput;
      carrotPos = theCarrotPos;
       
        if (input == null)
            input = "";
      
        if (carrotPos < 0 || carrotPos > input.length())
            carrotPos = input.length();
      
    }
    
    public void run() {
      // save current value before adding the new suggestions list
      Object itemBeforeRemoval = editor.getItem();
      
      // clear old suggestions
      setPopupVisible(false);
      // The editor item was saved before this so it can be put back when no completion is chosen.
      removeAllItems();
        
        try {
            //insert the suggestions into the combo box
            
            if (suggestions.size() > 0) {
                
                Iterator it = suggestions.iterator();
                
                // make sure not to auto complete in the middle of selecting an item
                ((AutoCompleteDocument)editorComponent.getDocument()).setSelecting(true);
                
                while (it.hasNext()) {
                    addItem(it.next());
                }
                
                // done selecting items
                ((AutoCompleteDocument)editorComponent.getDocument()).setSelecting(false);
                
                // show drop down menu
                if (autoSuggestionDropDown || liveInterpretationDataAdded())
                    setPopupVisible(true);
                
                invalidate();
            
            }
            else {
                // With no suggestions the popup stays closed and the combo box takes focus back.
                grabFocus();
            }
            
            // a single suggestion ending in a placeholder gets an empty quoted value to fill in
            if (suggestions.size() == 1 && suggestions.get(0).toString().endsWith("<xxx>\"")) {
                // The text becomes the input, a space and "", and the closing quote is selected so
                // typing replaces it. Example: name gives name "" with its last character
                // selected.
                editorComponent.setText(input +  " " + "\"" + "\"");
                editorComponent.setCaretPosition(editor.getItem().toString().length());
                editorComponent.moveCaretPosition(editor.getItem().toString().length() - 1);
            }
            else {
              // This filters only the local list, and items already added to the combo box stay.
              // Completion runs only when something is left, the input is not blank and it does
              // not end in a space.
              removeWordBounarySuggestion(input,suggestions);
              if ( (suggestions.size() != 0) && (input.trim().length() != 0) && (!input.endsWith(" "))) {
                      
                  // select the first remaining suggestion, making the auto completion work again.
                  setSelectedItem(suggestions.get(0));
                  editor.setItem(suggestions.get(0));
                 
                  // pay attention to current desired carrot position
                  editorComponent.setCaretPosition(suggestions.get(0).toString().length());
                  // Placing the caret at the end and moving it back to carrotPos selects the
                  // completed tail. Example: item "showcase" with position 4 selects "case".
                  if (carrotPos > 0 && carrotPos <= suggestions.get(0).toString().length())
                      editorComponent.moveCaretPosition(carrotPos);
              }
              else {      // otherwise, give back old text that we started with
                  editor.setItem(itemBeforeRemoval);
                  setSelectedItem(itemBeforeRemoval);
                  editorComponent.setCaretPosition(itemBeforeRemoval.toString().length());
              }
            }
        } catch (Exception e) {
            log.error("Got error refreshing suggestion list " + e.getMessage());
        }
    }
    
    // we don't always want to show a popup - unless we were in the midst of a live tracing session
    // loading new data
    private boolean liveInterpretationDataAdded() {
        if (inputSuggestor == null)
            return false;
        return inputSuggestor.liveInterpretationDataAdded();
    }
    
    // drop suggestions that continue with a new word right after the input
    private void removeWordBounarySuggestion(String input,List suggestions) {
       
        int inputLength = input.length();
        for (Iterator iter = suggestions.iterator(); iter.hasNext();) {
            String item = (String)iter.next();
            // Example: for input "show", "show me" is dropped, while "shows" and "show" stay.
            // Items must be Strings.
            if (item.length() > inputLength && item.substring(inputLength).startsWith(" ")) {
                iter.remove();
            }
        }
    }
    
    
  }
  
  // timer task that checks inputSuggestor for new suggestions
  class SuggestionTimerTask extends TimerTask {
    
    // the timer this task is scheduled on, which is stopped once the task fires
    private final Timer owner = timer;
    
    public void run() {
      owner.cancel();
      refreshSuggestionList();
    }
    
  }
  
  public InputSuggestorInterface getInputSuggestor() {
    return inputSuggestor;
  }
  
  public void setInputSuggestor(InputSuggestorInterface inputSuggestor) {
    this.inputSuggestor = inputSuggestor;
  }
  
  /**
   * Creates a new timer and, unless userPauseTime is negative, schedules one refresh after the
   * pause.
   */
  public void resetTimer() {
    timer = new java.util.Timer();
    if (userPauseTime >= 0)
      timer.schedule(new SuggestionTimerTask(), userPauseTime);
  }
  
  public void cancelTimer() {
    timer.cancel();
  }
  
  //  This method is called as the cursor moves within the combo box
  //  and checks if the typedString partially matches any of the combo
  //  box items. If so, it returns the matching item. Otherwise it
  //  returns null. Derived classes can override this method to
  //  match item in a different manner.
  public Object lookupItem(String pattern) {
    // The selected item wins when it already matches. Otherwise the first item in model order that
    // starts with pattern, ignoring case, is returned. A null pattern matches nothing, and an
    // empty one matches the first non-null item.
    Object selectedItem = getModel().getSelectedItem();
    // if this item matches the current value, don't need to complete
    if ((selectedItem != null)
    && startsWithIgnoreCase(selectedItem.toString(), pattern)) {
      return selectedItem;
    }
    // if not, iterate over the model until we find it, and return
    else {
      ComboBoxModel aModel = getModel();
      int i, n = aModel.getSize();
      for (i=0; i<n; ++i) {
        Object currentItem = aModel.getElementAt(i);
        if (currentItem != null
        && startsWithIgnoreCase(currentItem.toString(), pattern))
          return currentItem;
      }
    }
    // if we didn't find anything, return null
    return null;
  }
  
  private boolean startsWithIgnoreCase(String str1, String str2) {
    if (str2 == null) {
      return false;
    }
    else {
      return str1.toLowerCase().startsWith(str2.toLowerCase());
    }
  }
  
  // move the carrot to when we first populate from the completion list and have highlightStart as the position at
  // start of the auto completion section
  public void highlightCompletedText(int highlightStart) {
    
    // Selects from highlightStart to the end of the text, e.g. start 4 in a 9-character text
    // selects the last 5. An out-of-range start leaves the caret at the end and is logged.
    JTextComponent editorComponent = (JTextComponent)AutoCompleteComboBox.this.getEditor().getEditorComponent();  
    int docLength = editorComponent.getDocument().getLength();
    
    // if we want to complete highlighting for item, first move carrot to the end
    editorComponent.setCaretPosition(docLength);    
    
    //  if valid start_pos
    if (highlightStart >= 0 && highlightStart <= docLength)
      editorComponent.moveCaretPosition(highlightStart);
    
    // we got passed a start position which doesn't make sense
    else {
      log.error("Got invalid start value for highlighting: " + highlightStart + ". Doclength = " + docLength);
    }
  }
  
  // current context
  public void setChainID(ChainIdentifier chainID) {
    this.chainID = chainID;
  }
  
  
  public ChainIdentifier getChainID() {
    return chainID;
  }
  
  
  
  public boolean isAutoSuggestionDropDown() {
    return autoSuggestionDropDown;
  }
  
  
  public void setAutoSuggestionDropDown(boolean autoSuggestionDropDown) {
    this.autoSuggestionDropDown = autoSuggestionDropDown;
  }
  
  
  
  
  public boolean isSingleSuggestionsForFields() {
    return singleSuggestionsForFields;
  }
  
  
  public void setSingleSuggestionsForFields(boolean singleSuggestionsForFields) {
    this.singleSuggestionsForFields = singleSuggestionsForFields;
    
    // The flag is forwarded only to the current suggestor, and setInputSuggestor does not pass it
    // on.
    if (inputSuggestor != null)
      inputSuggestor.setSingleSuggestionsForFields(singleSuggestionsForFields);
  }
  
  
}
