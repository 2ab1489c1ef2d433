/*
 * Callbacks around each processed case; returning false from either one stops processing.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.corpusManagement.Case;

public interface CaseProcessorListener {
	public boolean caseProcessed(long processedCount, Case aCase);
	public boolean startedProcessingCase(long processedCount, Case aCase);
}
