package com.miretra.sdk.corpusManagement.dataProcessor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

/**
 * The benchmark job: a small OPAL network (an interaction agent, a root AASAPAgent and two
 * downchain AASAPAgents) runs a sample file through the SDK's NetworkTest, and every case's
 * actual output must match its expected one (including an input that nothing claims, and an
 * expected output that ends in the {..} wildcard). The sample file's XML declaration names no
 * encoding. The results
 * are then saved through ResultsFileGenerator, which the network tester prints from; a file that
 * cannot be written is reported to the caller.
 */
public class NetworkTestBenchmarkTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String resource(String name) throws Exception {
        return new File(NetworkTestBenchmarkTest.class.getResource("/benchmark/" + name).toURI()).getPath();
    }

    @Test
    public void everySampleCasePasses() throws Exception {
        NetworkTest tester = new NetworkTest(resource("home.opal"), resource("home.smp"));
        try {
            tester.startTesting();
            assertTrue("finished", tester.isFinished());
            CaseRepository cases = tester.getCases();
            assertEquals(6, cases.caseCount());
            for (Enumeration e = cases.getElements(); e.hasMoreElements();) {
                Case c = (Case) e.nextElement();
                assertTrue(c.getCaseName() + ": expected " + c.getExpectedOutput() + " but got " + c.getActualOutput(),
                    c.isSuccessful());
            }
            assertEquals(100, cases.getPercentCorrect());

            File results = folder.newFile("home.res");
            new ResultsFileGenerator(resource("home.opal"), resource("home.smp"), cases).save(results.getPath());
            long saved = Long.parseLong(new SAXBuilder().build(results).getRootElement().getAttributeValue("dateSaved"));
            assertTrue("dateSaved=" + saved, Math.abs(System.currentTimeMillis() - saved) < DAY);
            try {
                new ResultsFileGenerator(resource("home.opal"), resource("home.smp"), cases).save(folder.getRoot().getPath());
                fail("saved results into a directory");
            } catch (IOException expected) {
            }
        } finally {
            tester.close();
        }
    }
}
