/*
 * Runs a corpus of cases through a network. open loads the network from an OPAL XML file and the
 * cases from a sample file, or init takes objects already built; either way the cases are wrapped
 * in a CaseProcessorIOMode tied to the network's interaction agent. startTesting attaches the
 * registered listeners, runs processing to the end in the calling thread, records whether every
 * case was done and then detaches the listeners. open or init must come before startTesting, halt
 * or open(sampleFileName).
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.utils.log.LogManager;

import java.util.Vector;

public class NetworkTest {
  /**
   * Null until open or init succeeds, and again after close.
   */
  private NetworkTable network;
  private CaseRepository cases;
  private int elementsProcessed = 0;
  private CaseProcessorIOMode ioMode;
  private static LogManager log = new LogManager(NetworkTest.class);
  private String networkFileName;
  private String sampleFileName;
  /**
   * When true, open stops the current network before loading the new one.
   */
  private boolean closeBeforeOpen = true;
  private NetworkTestException runException;
  /**
   * Volatile because halt is meant to be called from another thread while startTesting is running.
   */
  private volatile boolean halted;
  /**
   * Kept here and added to ioMode only at the start of each run, so listeners added during a run
   * take effect on the next one.
   */
  private Vector caseProcessorListeners = new Vector();
  
  public NetworkTest() 
  {}
  
  public NetworkTest(String opalFileName, String sampleFileName)
    throws NetworkTestException
  {
    this();
    open(opalFileName, sampleFileName);
  }
  
  public void close()
  {
    // Calling close when nothing is open is a no-op.
    if(network == null)
      return;
    network.stop();
    network = null;
  }
  
  public void open(String networkFileName, String sampleFileName)
    throws NetworkTestException
  {
    try 
    {
      if(this.closeBeforeOpen)
        close();
      // The names are stored before loading so that a failure message can include them.
      this.networkFileName = networkFileName;
      this.sampleFileName = sampleFileName;
      init(networkFileName, new CaseRepository(sampleFileName, false));
    }
    catch(Exception e)
    {
      log.error(e);
      throw new NetworkTestException(
        this.networkFileName, 
        this.sampleFileName, 
        null, 
        e.getMessage());
    }
  }
  
  /**
   * Loads new cases for the already opened network.
   */
  public void open(String sampleFileName)
    throws NetworkTestException
  {
    // Needs an open network; if none is open, the call throws NullPointerException, which is
    // caught and rethrown as NetworkTestException.
    try 
    {
      this.sampleFileName = sampleFileName;
      cases = new CaseRepository(sampleFileName, false);
      ioMode = new CaseProcessorIOMode(cases);
      ioMode.setOwningInteractionAgent(
        (InteractionAgent) network.getInteractionAgent());
    }
    catch(Exception e)
    {
      log.error(e);
      throw new NetworkTestException(
        this.networkFileName, 
        this.sampleFileName, 
        null, 
        e.getMessage());
    }
  }
  
  /**
   * Unlike open, this ignores closeBeforeOpen and never stops a network that was already held.
   */
  public void init(NetworkTable network, CaseRepository cases) 
    throws NetworkException
  {
    this.network    = network;
    this.cases      = cases;
    ioMode          = new CaseProcessorIOMode(cases);
    ioMode.setOwningInteractionAgent(
      (InteractionAgent) network.getInteractionAgent());
  }
  
  private void init(String networkFileName, CaseRepository cases) 
    throws NetworkException
  {
    try 
    {
    	// The network file is always read as OPAL XML.
	    network = OPALConverter.loadFromXMLFile(networkFileName);
	    this.cases      = cases;
	    ioMode          = new CaseProcessorIOMode(cases);
	    ioMode.setOwningInteractionAgent(
	      (InteractionAgent) network.getInteractionAgent());
    }
    catch(OPALParseException e)
    {
      // A parse error becomes a NetworkException, which open wraps again in a
      // NetworkTestException.
      log.error(e);
      throw new NetworkException(e.toString());
    }
  }
  
  public boolean isFinished()
  {
    // With an empty repository both counts are 0, so this returns true even before any run.
    if(cases != null)
      return (elementsProcessed == cases.size());
    else
      return false;
  }
  
  public CaseRepository getCases()
  {
    return cases;
  }
  
  public void startTesting()
    throws NetworkTestException
  {
    startTesting(false);
  }
  
  public void startTesting(boolean isTraining)
    throws NetworkTestException
  {
    // Resets the per-run state so a fresh run starts clean.
    runException = null;
    elementsProcessed = 0;
    halted = false;
    // add listeners
    for(int i = 0; i < caseProcessorListeners.size(); i++)
    {
      CaseProcessorListener cpl = (CaseProcessorListener)caseProcessorListeners.get(i);
      ioMode.addListener(cpl);
    }
    ioMode.startProcessing(isTraining);
    // A halted run leaves the count at 0, so isFinished stays false.
    if(!halted && ioMode.doneProcessing())
      elementsProcessed = cases.size();
    // remove listeners
    ioMode.removeListeners();
    // The listeners were already removed above, so they are detached even when the run ends with
    // this error.
    if(runException != null)
      throw runException;
  }
  
  public void halt()
  {
    // The flag is set before stopping, so startTesting's completion check sees it once processing
    // returns.
    halted = true;
    ioMode.stopProcessing();
  }
  
  public void setCloseBeforeOpen(boolean close)
  {
    this.closeBeforeOpen = close;
  }
  
  public void addListener(CaseProcessorListener cpl)
  {
    // Duplicates are kept, so a listener added twice is attached twice on each run.
    caseProcessorListeners.add(cpl);
  }
  
  public void removeListeners()
  {
    caseProcessorListeners.clear();  
  }
}
