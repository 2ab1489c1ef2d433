package com.miretra.sdk.corpusManagement.dataProcessor;

/**
 * Receive events from the network test suite processor
 */
public interface NetworkTestSuiteListener extends CaseProcessorListener {
    /**
     * Signals that a network test set has been picked up by a network tester instance for
     * testing
     */
    public boolean startedProcessingCorpus(int index, String networkFile, String corpusFile);

    /**
     * Signals that network testing is finished and the event parameters contain the results of the
     * processing
     */
    public boolean corpusProcessed(int index, String networkFile, String corpusFile, NetworkTest test);
}
