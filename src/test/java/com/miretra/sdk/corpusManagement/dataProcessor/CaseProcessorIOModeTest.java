package com.miretra.sdk.corpusManagement.dataProcessor;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

/**
 * Dialogue follow-ups in the network tester: CaseProcessorIOMode feeds a case's FOLLOWUP
 * segments only while the reply needs a follow-up, each one through parseFollowUp on the chain
 * of the reply. In the test network "turn on" is ambiguous (the TV or the lights), and the root
 * policy's ambiguity action asks which.
 */
public class CaseProcessorIOModeTest {

    @Test
    public void ambiguousInputAsksAndTheFollowUpCompletesIt() throws Exception {
        NetworkTest tester = new NetworkTest(resource("dialogue.opal"), resource("dialogue.smp"));
        try {
            tester.startTesting();
            CaseRepository cases = tester.getCases();
            // the ambiguity action, with no follow-up segment to answer it
            assertEquals("<ask>tv or lights?</ask>", actual(cases, "ambiguous"));
            // the answer "the tv" is interpreted together with the pending "turn on"
            assertEquals("<home><tv>on</tv></home>", actual(cases, "answered"));
            // a clear input asks nothing, so its follow-up segment is not used
            assertEquals("<home><lights>on</lights></home>", actual(cases, "clear"));
        } finally {
            tester.close();
        }
    }

    private static String actual(CaseRepository cases, String name) {
        for (int i = 0; i < cases.caseCount(); i++) {
            Case c = cases.getCaseByIndex(i);
            if (c.getCaseName().equals(name)) {
                return c.getActualOutput();
            }
        }
        throw new AssertionError("no case " + name);
    }

    private static String resource(String name) throws Exception {
        return new File(CaseProcessorIOModeTest.class.getResource("followup/" + name).toURI()).getPath();
    }
}
