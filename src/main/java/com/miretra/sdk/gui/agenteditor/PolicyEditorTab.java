package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.Policies;
import com.miretra.core.converter.policyparser.AASAPPolicyParser1;
import com.miretra.core.kernel.Agent;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.gui.policyeditor.JPolicyTree;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.UndoAbleJTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.OverlayLayout;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Policy editor tab
 *
 */
public class PolicyEditorTab extends JPanel implements AgentEditorTab{

	AASAPAgent				aasapAgent = null;
	private AgentDisplayManager				manager;
	String					currentPolicies = "";
	String 					oldPolicies = "";
	AgentEditorResourceBundle			resourceBundle;
	/**
	 * Set while switching to the tree view. If the tree fails to load, the source button handler
	 * sees it set, skips converting the tree back to text, and clears it.
	 */
	boolean disableSwitchingToTreeMode = false;

	JRadioButton			currentButton = null;
	JRadioButton			sourceButton = null;
	JRadioButton			treeButton = null;
	ButtonGroup				policyCheckGroup = new ButtonGroup();
	RadioButtonEventHandler	eventHandler = new RadioButtonEventHandler();
	JPolicyTree				policyTree = null;
	UndoAbleJTextArea		sourceText = null;
	JPanel					treePanel = new JPanel(new BorderLayout());
	JPanel					sourcePanel = new JPanel(new BorderLayout());
	JPanel	                overlayPanel; 		

	/**
	 * Constructor
	 */
	public PolicyEditorTab() { }

	public PolicyEditorTab(LayoutManager layout) {
		super(layout);
	}

	public PolicyEditorTab(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public PolicyEditorTab(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}


	/**
	 * Initializes the contents of a PolicyEditorTab
	  * @param agent 			Agent whose policies are being edited
	  * @param manager 		The agent display manager
	  * @param resourceBundle 	The resource bundle for the editor
	  */
   public void initialize (Agent agent, AgentDisplayManager manager, AgentEditorResourceBundle resourceBundle) {
      try{
      	this.resourceBundle = resourceBundle;
      	this.aasapAgent = (AASAPAgent)agent;
      	this.manager = manager;

   		currentPolicies = aasapAgent.getPolicies();
   		oldPolicies     = aasapAgent.getPolicies();

	    setLayout(new BorderLayout());

	    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
	    JPanel radioButtonPanel = new JPanel(true);	   // used to make radio buttons work correctly in FlowLayout	


	    treeButton = new JRadioButton(resourceBundle.get("policyEditor.tree"), false);
	    treeButton.addItemListener(eventHandler);

	    sourceButton = new JRadioButton(resourceBundle.get("policyEditor.source"), true);
	    sourceButton.addItemListener(eventHandler);

	    policyCheckGroup.add(treeButton);
	    policyCheckGroup.add(sourceButton);

	    radioButtonPanel.add(sourceButton);
	    radioButtonPanel.add(treeButton);
	    radioButtonPanel.setLayout(flowLayout1);
	    this.add(radioButtonPanel, BorderLayout.NORTH);
		    
	    overlayPanel = new JPanel(false);
	    overlayPanel.setLayout(new OverlayLayout(overlayPanel));

		// The source panel goes in first and stays visible, while the tree is added hidden. save()
		// checks which of the two is visible.
		loadSource();
	    overlayPanel.add(sourcePanel);

		loadTree(true);
	    overlayPanel.add(treePanel);

	    treePanel.setVisible(false);
	    this.add(overlayPanel);
     }
     catch(Exception e){
     	MessageDialog emd = new MessageDialog("Error in " + resourceBundle.get("policyEditor.title"), e.getMessage());
     }
   }

    /**
     * Initializes the contents of a PolicyEditorTab
     * @return true if the initialization succeeded
     */
    public boolean initialize(Agent agent, AgentDisplayManager manager,
        AgentEditorResourceBundle resourceBundle, String baseDir) {
      try{
      	this.resourceBundle = resourceBundle;
      	this.aasapAgent = (AASAPAgent)agent;
      	this.manager = manager;

   		currentPolicies = aasapAgent.getPolicies();
   		oldPolicies     = aasapAgent.getPolicies();

	    setLayout(new BorderLayout());

	    FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
	    JPanel radioButtonPanel = new JPanel(true);	   // used to make radio buttons work correctly in FlowLayout

	    treeButton = new JRadioButton(resourceBundle.get("policyEditor.tree"), false);
	    treeButton.addItemListener(eventHandler);

	    sourceButton = new JRadioButton(resourceBundle.get("policyEditor.source"), true);
	    sourceButton.addItemListener(eventHandler);

	    policyCheckGroup.add(treeButton);
	    policyCheckGroup.add(sourceButton);

	    radioButtonPanel.add(sourceButton);
	    radioButtonPanel.add(treeButton);
	    radioButtonPanel.setLayout(flowLayout1);
	    this.add(radioButtonPanel, BorderLayout.NORTH);

	    overlayPanel = new JPanel(false);
	    overlayPanel.setLayout(new OverlayLayout(overlayPanel));

		loadSource();
	    overlayPanel.add(sourcePanel);

		loadTree(true);
	    overlayPanel.add(treePanel);

	    treePanel.setVisible(false);
	    this.add(overlayPanel);
	    return true;
     }
     catch(Exception e){
     	MessageDialog emd = new MessageDialog("Error in " + resourceBundle.get("policyEditor.title"), e.getMessage());
     	return false;
     }
    }

	// return true if char is upper case letter or digit
	public boolean isPolicyChar(char ch){
		// Only ASCII A to Z and 0 to 9 qualify; lower case letters and every other character give
		// false.
		return ((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9'));
	}

   
	private void loadSource(){
		try{
		   // Remove the old text area so the panel only ever holds one.
		   if (sourceText != null) sourcePanel.remove(sourceText);
		   sourceText = new UndoAbleJTextArea(currentPolicies, 15, 55);
		   sourceText.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
           sourceText.setTabSize(3);
		   sourceText.setCaretPosition(0);  // prevents caret from appearing in middle of text 
		   // set text area to read only if the property is set
		   if (resourceBundle.get("policyEditor.readOnly") != null && resourceBundle.get("policyEditor.readOnly").equalsIgnoreCase("true")){
		      sourceText.setEditable(false);
		      sourceText.setBackground(Color.LIGHT_GRAY);
		      sourceText.setOpaque(true);
		   }
		   sourcePanel.add(sourceText, BorderLayout.CENTER);
		   sourcePanel.revalidate();
	    }
	    catch(Exception e){
	      	MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), e.getMessage());
	    }
	}

	/**
	 * Create the policy tree from the current policies
	 * @param reportError whether to report an error or not. If not just returns
	 * false gracefully. Do that if you are elsewhere doing error reporting (e.g. by showPolicyError)
	 * @return whether or not tree was successfully loaded
	 */
	private boolean loadTree(boolean reportError){
		try{
			if (policyTree != null) treePanel.remove(policyTree);
			// JPolicyTree is built from currentPolicies; an exception it throws lands in the catch
			// below.
			policyTree = new JPolicyTree(aasapAgent, currentPolicies, resourceBundle);
		    // set JTree to read only if the property is set
		    if (resourceBundle.get("policyEditor.readOnly") != null && 
		    	resourceBundle.get("policyEditor.readOnly").equalsIgnoreCase("true")){
			   policyTree.setEditable(false);
		    }
		   String warnings = policyTree.getWarnings();
		   // Cancelling the warning dialog returns false without adding the new tree to treePanel.
		   if (warnings != null){
		   	  if (JOptionPane.showConfirmDialog(this, 
		   	  	 warnings, resourceBundle.get("policyEditor.policyWarning"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION){
		   	  	return false;	
		   	  }
		   }
		   treePanel.add(policyTree, BorderLayout.CENTER);
		   return true;
		}
		catch(Exception e){
			// With reportError false, failures return false silently so the caller can report them
			// itself.
			if (reportError){
				String msg = e.getMessage();
				showPolicyError(msg);
				MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), msg);
		   	}
		   	return false;
		}
	}

	/**
	 * Updates the contents of the tab.  Gets the policies
	 * from the agent and puts them in the tab.
	 */
	public void reload(){
		try{
   	    	currentPolicies = aasapAgent.getPolicies();
	       	oldPolicies     = aasapAgent.getPolicies();
			loadSource();
			loadTree(true);
		}
		catch(Exception e){
		   	MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), e.getMessage());
		}
	}

    /**
     * reloads a string of policies into the editor (useful for cancels etc.)
     * @param policies string of policies to load in
     * @param reportError whether to report errors
     * @return true iff successfully loaded the string. False means errors occurred
     */
	public boolean reload(String policies, boolean reportError){
		try{
			currentPolicies = policies;
    	    oldPolicies     = policies;

			loadSource();
			if (loadTree(reportError)) return true;
			else return false;
		}
		catch(Exception e){
			if (reportError){
			   showPolicyError(e.getMessage());
			   MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), e.getMessage());
		   	}
		   	return false;
		}
	}
	
	/**
	 * Save the contents of a PolicyTab to the agent which is being editted
	 * @return true if the save succeeded
	 */
	public boolean save(){
	  try{
	    String newPolicies = "";

	    // Takes the policies from whichever view is showing, so edits in the hidden view are not
	    // used.
	    if (sourcePanel.isVisible()) newPolicies = sourceText.getText();
	    else								newPolicies = policyTree.toString();

	    savePolicy(newPolicies);
	    oldPolicies = newPolicies;

		return true;

	  }
	  catch(ParseException e){
	  	// oldPolicies holds the last successful save, or what initialize or reload last loaded.
	  	aasapAgent.setPolicies(oldPolicies);  	// restore old version of policies
	  	String msg = e.getMessage();
	  	showPolicyError(msg);
	    MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), msg);
        return false;
	  }
	}

	// scan error message from parser and highlight source error
	// if source text pane is being shown
	private void showPolicyError(String msg){

		String linePrefix   = "line ";
		String columnPrefix = "column ";
		String terminator   = ",";
		String endTerminator = ".";

		// Expects a message such as ... line 3, column 12. with the bad token between the third
		// and fourth double quotes; a token "foo" gives tokenSize 3. Messages with no "line "
		// after the first character are ignored.
		if (msg == null || msg.indexOf(linePrefix) <= 0) return;  // assume = 0 never happens, no meaningful error

		// scan for error line
		int pos = msg.indexOf(linePrefix) + linePrefix.length();
		int end = msg.indexOf(terminator, pos);
		int line = Integer.parseInt(msg.substring(pos, end));

		// scan for error column
		pos = msg.indexOf(columnPrefix) + columnPrefix.length();
		end = msg.indexOf(endTerminator, pos);
		int column = Integer.parseInt(msg.substring(pos, end));
		int relativeColumn = column;  // map to position within line

		// scan for error token (between the third and fourth quote)
		pos = msg.indexOf('\"');
		pos = msg.indexOf('\"', pos + 1);
		pos = msg.indexOf('\"', pos + 1);
		end = msg.indexOf('\"', pos + 1);
		int tokenSize = end - pos - 1;
		msg.substring(pos + 1, end);

		// scroll to error line and highlight error token
		try{
		  // The parser counts lines from 1, JTextArea from 0.
		  int start = sourceText.getLineStartOffset(line - 1);
		  int stop  = sourceText.getLineEndOffset(line - 1);
		  String txt = sourceText.getText(start, stop - start);

		  // for JTextArea we need to map absolute column to relative in line
		  relativeColumn = AASAPPolicyParser1.absoluteColIndex(txt, column);

		  // insert caret at beginning of error token and display selection
		  Caret c = sourceText.getCaret();
		  c.setVisible(true);
		  c.setSelectionVisible(true);
	      // Selects tokenSize characters from the column mapped into the line. For example, line
	      // start 40, column 5 and token "foo" select offsets 45 to 48.
	      sourceText.select(start + relativeColumn, start + relativeColumn + tokenSize);
		}
	    catch(BadLocationException e){
	    	MessageDialog emd = new MessageDialog(resourceBundle.get("policyEditor.policyError"), "can't highlight the error!");
	    }
	}

	void sourceButton_itemStateChanged(ItemEvent e) {
	   if (sourceButton.isSelected()){
		  // The flag is set only when a switch to the tree failed. The source text is still
		  // showing and the tree may not hold the edited policies, so it must not be converted
		  // back.
		  if (disableSwitchingToTreeMode){
		  	   updateUI();	  	
		  	   disableSwitchingToTreeMode = false;
		  }
		  else{
		 	   // convert current tree back to source text
		 	   currentPolicies = policyTree.toString();
		       loadSource();
		       sourcePanel.setVisible(true);
		       treePanel.setVisible(false);
		  }
	   }
	}
	   
	void treeButton_itemStateChanged(ItemEvent e) {
      // Only selection events act here, not deselection events. The flag keeps a switch from
      // starting again while loadTree shows its dialogs.
      if (treeButton.isSelected() && !disableSwitchingToTreeMode){
      	 disableSwitchingToTreeMode = true;
   	 	 // Unsaved text edits become the current policies before the tree is built from them.
   	 	 currentPolicies = sourceText.getText();  
         if (!loadTree(true)){
         	// In a ButtonGroup, deselecting a button alone has no effect; selecting sourceButton
         	// is what switches back. Its handler runs with the flag still set and clears it, so
         	// the return skips the reset below.
         	treeButton.setSelected(false);
         	sourceButton.setSelected(true);
            return;
         }
         treePanel.setVisible(true);
     	 sourcePanel.setVisible(false);
     	 disableSwitchingToTreeMode = false;
     }
	}

	/**
	 * Parsing first means a ParseException leaves the agent's policies untouched.
	 */
	private void savePolicy(String newPolicies) throws ParseException {
		// check new policy is OK
		new Policies().parseAgentProperty(aasapAgent, newPolicies);

		// replace the agent's policies with the updated ones
		aasapAgent.setPolicies(newPolicies);
	}

	class RadioButtonEventHandler implements ItemListener{
	  public void itemStateChanged(ItemEvent e) {
	     if (e.getSource() == treeButton){
	        treeButton_itemStateChanged(e);
	     }
	     else if (e.getSource() == sourceButton){
	        sourceButton_itemStateChanged(e);
	     }
	  }
	}
}
