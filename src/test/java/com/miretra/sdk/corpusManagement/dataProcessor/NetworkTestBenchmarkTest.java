package com.miretra.sdk.corpusManagement.dataProcessor;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Enumeration;
import org.junit.Test;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

/**
 * The benchmark job: a small OPAL network (an interaction agent, a root AASAPAgent and two
 * downchain AASAPAgents) runs a sample file through the SDK's NetworkTest, and every case's
 * actual output must match its expected one (including an input that nothing claims).
 */
public class NetworkTestBenchmarkTest {

    private static String resource(String name) throws Exception {
        return new File(NetworkTestBenchmarkTest.class.getResource("/benchmark/" + name).toURI()).getPath();
    }

    @Test
    public void everySampleCasePasses() throws Exception {
        NetworkTest tester = new NetworkTest(resource("home.opal"), resource("home.smp"));
        try {
            tester.startTesting();
            CaseRepository cases = tester.getCases();
            assertEquals(5, cases.caseCount());
            for (Enumeration e = cases.getElements(); e.hasMoreElements();) {
                Case c = (Case) e.nextElement();
                assertTrue(c.getCaseName() + ": expected " + c.getExpectedOutput() + " but got " + c.getActualOutput(),
                    c.isSuccessful());
            }
            assertEquals(100, cases.getPercentCorrect());
        } finally {
            tester.close();
        }
    }
}
