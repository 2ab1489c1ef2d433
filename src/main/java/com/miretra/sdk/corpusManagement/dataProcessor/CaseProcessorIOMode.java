/*
 * Replays the cases of a CaseRepository through the inherited interaction agent and records each
 * agent reply as that case's actual output. startProcessing resets the counters and runs the loop
 * either on the caller's thread or on a new one. doneProcessing, getProcessedCount and
 * stopProcessing let another thread poll and cancel the run. Registered CaseProcessorListeners are
 * called before and after each case and can end the run by returning false.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.PresentationAgent;
import com.miretra.core.io.AgentNetworkOutput;
import com.miretra.core.io.BaseIOMode;
import com.miretra.core.io.DisplayInteraction;
import com.miretra.core.io.Interactions;
import com.miretra.core.io.TextIOFormat;
import com.miretra.core.io.UnsupportedFormatException;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.utils.log.LogManager;

import java.util.Enumeration;
import java.util.Vector;

public class CaseProcessorIOMode extends BaseIOMode implements Runnable {
	
	private CaseRepository cases;
	private long processedCount = 0;
	/**
	 * True until startProcessing is called, and set back to true by run's finally block even when
	 * the loop throws. It is volatile because a separate processing thread writes it while callers
	 * poll.
	 */
	private volatile boolean doneProcessing = true;
	private volatile boolean processingCancelled = false;
	private Vector caseProcessorListeners;
        
    private static LogManager log =
	new LogManager(CaseProcessorIOMode.class);
        
	public CaseProcessorIOMode(CaseRepository cases) {
		this.cases = cases;
		caseProcessorListeners = new Vector();
	}

	public void startProcessing() {
		startProcessing(false);
	}
	
	public void startProcessing(boolean inSeparateThread) {
		doneProcessing = false;
		processedCount = 0;
		processingCancelled = false;
		if (inSeparateThread) {
                    new Thread(this).start();
		}
		else {
                    run();
		}
	}
		
	public void run() {
	    // The processing thread drops one priority step unless it is already at the minimum.
	    int priority = Thread.currentThread().getPriority();
	    if (priority > Thread.MIN_PRIORITY) {
		Thread.currentThread().setPriority(priority - 1);
	    }

		Case aCase = null;
		Interactions interactions = null;
		TextIOFormat format = new TextIOFormat();

		try {
		for(Enumeration elements = cases.getElements();
			elements.hasMoreElements() && !processingCancelled && interactionAgent != null;) {
				
			aCase = (Case) elements.nextElement();
			
			ChainIdentifier chainID = new ChainIdentifier(interactionAgent.getDefaultUserName());						

			// Cases that fail the repository's test filter are skipped without listener calls and
			// do not count toward processedCount.
			if(!cases.satisfiesTestFilter(aCase)) {
				continue;
			}
			
			if(!fireStartedProcessingNewCase(aCase)) {
				break;
			}

			Vector inputSegments = aCase.getInput();
			String inputToProcess;
			int counter = 0;

			// The first input segment starts a new chain for the agent's default user. An empty
			// input vector makes elementAt throw ArrayIndexOutOfBoundsException.
			inputToProcess = (String) inputSegments.elementAt(counter++);

		    log.debug("casename="+aCase.getCaseName());
			
			interactions = processInput(inputToProcess,chainID);
                        interactions.setIOFormat(format);

			aCase.setActualOutput(interactions.toString());
			
			// Later segments are sent only while the previous reply asks for follow-up, continuing
			// the chain that reply returned. Actual output is overwritten each round, so it ends
			// as the last reply. A three-segment case on a presentation agent sends all three,
			// since that path always sets follow-up.
			while (interactions.needsFollowUp() && counter < inputSegments.size()) {
				inputToProcess = (String) inputSegments.elementAt(counter++);
				interactions =
					processInput(interactions.parseFollowUp(inputToProcess),
						interactions.getChainID());
                                interactions.setIOFormat(format);

				aCase.setActualOutput(interactions.toString());
			}

			processedCount++;

			if (!fireCaseProcessed(aCase)) {
				break;
			}
		}
		} finally {
			doneProcessing = true;
		}
	}
	
	/**
	 * Listeners are called in registration order, and the first false stops both the notification
	 * and the run. For the first case, startedProcessingCase receives 0 and caseProcessed receives
	 * 1, because processedCount is incremented in between.
	 */
	private boolean fireCaseProcessed(Case aCase) {
		for(int i = 0; i < caseProcessorListeners.size(); i++) {
			if(!((CaseProcessorListener) caseProcessorListeners.get(i)).caseProcessed(processedCount, aCase)){
				return false;
			}
		}
		
		return true;
	}
	
	private boolean fireStartedProcessingNewCase(Case aCase) {
		for(int i = 0; i < caseProcessorListeners.size(); i++) {
			if(!((CaseProcessorListener) caseProcessorListeners.get(i)).startedProcessingCase(processedCount, aCase)){
				return false;
			}
		}
				
		return true;
	}
	
	private Interactions processInput(String inputToProcess, ChainIdentifier chainID) {
		Interactions interactions = null;

		// A presentation agent's formatted output is wrapped as a single display interaction under
		// the chain ID the agent returned. If the formatter is unsupported, the agent's format
		// error text is shown on the original chain and follow-up is turned off, which ends the
		// case.
		if (interactionAgent instanceof PresentationAgent) {
			try {
			    AgentNetworkOutput anOutput = 
		((PresentationAgent)interactionAgent).process(inputToProcess, 
							      chainID,               
							      null, 
							      cases.getFormatterName());
				String formattedString = anOutput.getFormattedOutput();
				interactions = new Interactions(anOutput.getChainID());
				interactions.addElement(new DisplayInteraction(formattedString));
				interactions.setNeedsFollowUp(true);
			} catch (UnsupportedFormatException urf) {
				String exceptionString =
				((PresentationAgent)interactionAgent).getFormatException();
				interactions = new Interactions(chainID);
				interactions.addElement(new DisplayInteraction(exceptionString));
				interactions.setNeedsFollowUp(false);
			}
		} else {
			interactions = interactionAgent.process(inputToProcess,chainID);
		}                    
		
		return interactions;
	}
	
	public boolean doneProcessing() {
		return doneProcessing;
	}
	
	public long size() {
		return cases.size();
	}
	
	public long getProcessedCount() {
		return processedCount;
	}
	
	public void setOwningInteractionAgent(InteractionAgent interactionAgent) {
		this.interactionAgent = interactionAgent;
	}
	
	public void stopProcessing() {
		processingCancelled = true;
	}

	public void addListener(CaseProcessorListener listener) {
		caseProcessorListeners.add(listener);
	}
	
	public void removeListeners() {
		caseProcessorListeners.clear();
	}

}
