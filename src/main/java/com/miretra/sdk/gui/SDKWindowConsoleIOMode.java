/*
 * Extends the window console IO mode with a second, auto-completing input box and an HTML output
 * pane that is shared through static fields. buildInitialLayout adds the HTML pane, the suggestion
 * box and, when the system property autocompletion is "true", a check box that swaps which input
 * box is visible. getInput, setInput and higlightInput then act on whichever box is visible.
 * Activated links in the HTML pane either open in a browser or, when their description starts with
 * the formatter's natural-language input URL, are decoded and run as input. suggestionIn is only
 * created inside buildInitialLayout, and setOwningInteractionAgent and setAgentNetwork dereference
 * it.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.UserProfile;
import com.miretra.core.io.HTMLPresentationFormatter;
import com.miretra.core.io.WindowConsoleIOMode;
import com.miretra.core.nlp.text.action.InterpretationActuation;
import com.miretra.hint.InputSuggestor;
import com.miretra.sdk.AgentNetwork;
import com.miretra.utils.gui.BrowserLauncher;
import com.miretra.utils.log.LogManager;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class extends the WindowConsoleIOMode class from the API to give the SDK specific GUI
 * enhancement, including an enhanced AutoCompleteComboBox and an interactive HTML output pane.
 */

public class SDKWindowConsoleIOMode extends WindowConsoleIOMode {
	
	JCheckBox autoCompletionCheckBox;
	protected AutoCompleteComboBox suggestionIn;
	private AgentNetwork agentNetwork = null;
	
	/**
	 * Static, so one pane and one document serve every instance and the static appendHTML; the
	 * text/html content type gives it the HTMLEditorKit that appendHTML casts to.
	 */
	private static JEditorPane HTMLDisplayOut = new JEditorPane("text/html", "");
	
	/**
	 * Reassigned on each buildInitialLayout call; the formatter listener reads it to copy sizes
	 * between the two output panes.
	 */
	protected static JScrollPane HTMLOutputScrollPane = null;
	
	/**
	 * Kept so that removeHyperlinkListener can detach it from the shared pane before a replacement
	 * is attached.
	 */
	protected HyperlinkListener hyperlinkListener;	
	
	protected static LogManager log = new LogManager(SDKWindowConsoleIOMode.class);
	
	/**
	 * Removes only the listener this instance registered; before buildInitialLayout has run the
	 * field is null and nothing happens.
	 */
	public void removeHyperlinkListener() {
		if (hyperlinkListener != null) {
			HTMLDisplayOut.removeHyperlinkListener(hyperlinkListener);
		}
	}
	
	//The initial layout of the IO Mode console.
	protected void buildInitialLayout() {
		
		//Call the parent class builder
		super.buildInitialLayout();
		
		HTMLDisplayOut.setEditable(false);
		HTMLDisplayOut.setVisible(true);

		// Switch between the plain text and HTML output panes when the formatter changes
		formatterList.addItemListener(new ItemListener() {
			
			/* (non-Javadoc)
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e) {
				// Panes are swapped only once either one holds output (caret past 0). The incoming
				// scroll pane takes the outgoing one's size, and the HTML editor pane itself, not
				// its scroll pane, is shown or hidden.
				if (isHTMLFormatter()) {
					if (HTMLDisplayOut.getCaretPosition() > 0 || systemOut.getCaretPosition() > 0) {
						HTMLOutputScrollPane.setSize(outputScrollPane.getWidth(), outputScrollPane.getHeight());
						outputScrollPane.setVisible(false);
						getHTMLDisplayOut().setVisible(true);
					}
				} else {
					if (HTMLDisplayOut.getCaretPosition() > 0 || systemOut.getCaretPosition() > 0) {
						outputScrollPane.setSize(HTMLOutputScrollPane.getWidth(), HTMLOutputScrollPane.getHeight());
						getHTMLDisplayOut().setVisible(false);
						outputScrollPane.setVisible(true);
					}
				}
			}
		});
	
		//Add a listener to the HTMLDisplayOut so you can select the text, or follow the link.
		removeHyperlinkListener();//Must remove previously loaded listener first!!
		// Only ACTIVATED events are handled. A link with a resolvable URL opens externally.
		// Otherwise the description is treated as an encoded sentence. For example, with input URL
		// "ask?q=" and encoding UTF-8, the description "ask?q=show+files" becomes the input "show
		// files".
		hyperlinkListener = new HyperlinkListener() {
					public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() ==
					HyperlinkEvent.EventType.ACTIVATED) {
						if (e.getURL() != null) {
							try {
								BrowserLauncher.openURL(e.getURL().toString());
							} catch (IOException x) {
								log.error("Couldn't load application server document.", x);
							}
						} else {
							// The casts to HTMLPresentationFormatter below depend on this
							// formatter check.
							if (e.getDescription() != null && isHTMLFormatter()) {
								String naturalLanguageInputURL = ((HTMLPresentationFormatter)getFormatter()).getNaturalLanguageInputURL();
								String naturalLanguageInputEncoding = ((HTMLPresentationFormatter)getFormatter()).getNaturalLanguageInputEncoding();
	
								boolean startsWithURL = (e.getDescription().startsWith(naturalLanguageInputURL));
								if (!startsWithURL) {
									return;
								}
								String sentenceAsArgument = e.getDescription().substring(naturalLanguageInputURL.length());
								try {
									// If the encoding is unsupported, the error is logged and the
									// still-encoded text is submitted unchanged.
									sentenceAsArgument = URLDecoder.decode(sentenceAsArgument, naturalLanguageInputEncoding);
								} catch (UnsupportedEncodingException x1) {
									log.error(x1);
								}
	
								// The sentence goes into whichever input box is visible and is
								// then processed as if typed.
								setInput(sentenceAsArgument);
								processSystemInput();
							} 
						}
					}
				}
			};
		HTMLDisplayOut.addHyperlinkListener(hyperlinkListener);
			
		HTMLOutputScrollPane = new JScrollPane(HTMLDisplayOut);
		
		// Cell (0,1) with weights 1.0 in both directions and BOTH fill, so the HTML pane takes up
		// spare space.
		getContentPane().add(HTMLOutputScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
	    		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
		    		
		String autoCompletion = System.getProperty("autocompletion");
		
		if (autoCompletion != null) {
			
			if (autoCompletion.equals("true")) {
				mainPanel.add(getAutoCompletionCheckBox(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		            	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 0), 0, 0));
			}
			
		}
		
	    mainPanel.add(getSuggestionIn(), new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
	    		,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 0), 0, 0));
	}
	
	//AutoCompletion check box
	private JCheckBox getAutoCompletionCheckBox() {
		// Built once. Selecting copies systemIn's text into suggestionIn, restarts its timer and
		// shows it. Deselecting cancels the timer, copies the text back, empties the suggestion
		// list and shows systemIn again. A null selection is copied as "".
		if (autoCompletionCheckBox == null) {
			autoCompletionCheckBox = new JCheckBox();
			autoCompletionCheckBox.setName("autoCompleted");
			autoCompletionCheckBox.setText("Auto Completed");
			autoCompletionCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {    
					if (e.getStateChange() == ItemEvent.SELECTED) {
						suggestionIn.setSelectedItem(systemIn.getSelectedItem() != null ? systemIn.getSelectedItem().toString() : "");
						suggestionIn.resetTimer();
						systemIn.setVisible(false);
						suggestionIn.setVisible(true);
						suggestionIn.grabFocus();
						suggestionIn.getEditor().selectAll();
					} else {
						suggestionIn.cancelTimer();
						systemIn.setSelectedItem(suggestionIn.getSelectedItem() != null ? suggestionIn.getSelectedItem().toString() : "");
						suggestionIn.setVisible(false);
						suggestionIn.removeAllItems();
						systemIn.setVisible(true);
						systemIn.grabFocus();
						systemIn.getEditor().selectAll();
					}
				}
			});
		}
		return autoCompletionCheckBox;
	}
	
	/**
	 * This returns an AutoCompleteComboBox which is a user specified combo box
	 * @return AutoCompleteComboBox
	 */
	private JComboBox getSuggestionIn() {
		if (suggestionIn == null) {
			// agentNetwork may still be null at layout time; setAgentNetwork later replaces this
			// suggestor with one built on the set network.
			suggestionIn = new AutoCompleteComboBox(new InputSuggestor(agentNetwork), 500);

			suggestionIn.addActionListener(new InputHandler(this));
			suggestionIn.setAutoSuggestionDropDown(false);
			suggestionIn.setSingleSuggestionsForFields(true);
			
		}
		

		return suggestionIn;
	}
	
	protected void higlightInput() {
		
		// With the suggestion box showing, its list is refilled with the suggestions for an empty
		// prefix in the current chain, and its editor text is cleared.
		if (systemIn.isVisible()) {
			systemIn.getEditor().selectAll();
		} else {
			String[] suggestions = suggestionIn.getInputSuggestor().giveSuggestions("", currentChainID);

			suggestionIn.removeAllItems();
			for (int i = 0; i < suggestions.length; i++) {
				suggestionIn.addItem(suggestions[i]);
			}	
			suggestionIn.getEditor().setItem("");
		}
	}
	
	protected String getInput() {
		String input = "";
		// If systemIn is visible but has no selection, the suggestion box is read instead; "" is
		// returned when both are null.
		if (systemIn.isVisible() && systemIn.getSelectedItem() != null) {
			input = systemIn.getSelectedItem().toString(); 
		} else if (suggestionIn.getSelectedItem() != null) {
			input = suggestionIn.getSelectedItem().toString();
		}
		
		return input;
	}

	public void run() {
		super.run();
		
		// After the parent's run, the current chain ID is passed on so that suggestions match that
		// chain.
		suggestionIn.setChainID(currentChainID);
	}
	
	
	/* (non-Javadoc)
	 * @see com.miretra.core.io.SystemIOMode#setOwningInteractionAgent(com.miretra.core.agents.InteractionAgent)
	 */
	public void setOwningInteractionAgent(InteractionAgent owningAgent) {
		super.setOwningInteractionAgent(owningAgent);
		refreshSuggestionIn();
		refreshSystemIn(owningAgent);
	}

	private void refreshSystemIn(InteractionAgent owningAgent) {
		// History is loaded only while systemIn is still empty and an owner is given. Each
		// non-empty input string is appended unless it equals the last item, so consecutive
		// repeats collapse; history a, a, b, a yields a, b, a.
		if (systemIn.getItemCount() == 0 && owningAgent != null) {
			Object selectedItem = systemIn.getSelectedItem();
			String userName = owningAgent.getDefaultUserName();
			UserProfile userProfile = agentNetwork.getUserProfile(userName);
			if (userProfile != null) {
				for (int i = 0; i < userProfile.getInteractionHistory().size(); i++) {
					InterpretationActuation ia = userProfile.getInteractionHistory().getUserInteraction(i).getInterpretation();
					if (ia != null) {
						String inputString = ia.getInputString();
						if (inputString != null && inputString.length() > 0 && (systemIn.getItemCount() == 0 || !systemIn.getItemAt(systemIn.getItemCount()-1).equals(inputString))) {
							systemIn.addItem(inputString);
						}
					}
				}
			}
			// Restores the selection held before loading, since adding items to an empty combo box
			// can select the first one.
			systemIn.setSelectedItem(selectedItem);
		}
	}

	private void refreshSuggestionIn() {
		// The cast below is only done after this instanceof check passes.
		if (suggestionIn.getInputSuggestor() instanceof InputSuggestor) {
			((InputSuggestor)suggestionIn.getInputSuggestor()).refreshAgentNetwork();
		}
		
	}
	
	public SDKWindowConsoleIOMode() {}
	
	public static JEditorPane getHTMLDisplayOut() {
		return HTMLDisplayOut;
	}
	
	/**
	 * Prepends the WC_NEWLINE resource string and parses the HTML into the end of the shared
	 * document. It then moves the caret to the end, which the formatter listener uses to detect
	 * output. IO and location errors are logged, not thrown.
	 */
	public static void appendHTML(final String html) {
		try {	
			
			((HTMLEditorKit)HTMLDisplayOut.getEditorKit()).read(
					new StringReader(wndRs.getString("WC_NEWLINE")+html),
					HTMLDisplayOut.getDocument(),
					HTMLDisplayOut.getDocument().getLength());
			
			getHTMLDisplayOut().setCaretPosition(getHTMLDisplayOut().getDocument().getLength());

		} catch (IOException x) {
			log.error("Couldn't load application server document.", x);
		} catch (BadLocationException x) {
			log.error("Couldn't load application server document.", x);
		}
	}
	
	/**
	 * Writes to the same box that getInput reads from, decided by systemIn's visibility.
	 */
	protected void setInput(String sentence) {
		if (systemIn.isVisible()) {
			systemIn.setSelectedItem(sentence);
		} else {
			suggestionIn.setSelectedItem(sentence);
		}
	}

	public void setAgentNetwork(AgentNetwork agentNetwork) {
		this.agentNetwork  = agentNetwork;
		suggestionIn.setInputSuggestor(new InputSuggestor(agentNetwork));
	}
	
}
