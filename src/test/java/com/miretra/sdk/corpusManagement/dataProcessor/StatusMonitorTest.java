/*
 * Checks StatusMonitor against a TimeRecords.log fixture it writes in the working directory before
 * each test and restores afterwards. The test starts the monitor, takes the figures reported at
 * its first observer notification, then stops it. The expected figures come from the three
 * start/end pairs the parser should accept, once the stray, unreadable and non-INFO lines are
 * ignored.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The processing-time monitor job: StatusMonitor reads TimeRecords.log in the current directory
 * (lines "INFO startProcess=&lt;ms&gt;" and "INFO endProcess=&lt;ms&gt;", the format its run()
 * parses; nothing in the SDK writes them) and reports minimum, maximum and average durations to
 * its observers.
 */
public class StatusMonitorTest {

    private static final File TIME_RECORDS = new File("TimeRecords.log");

    private byte[] previousContent;

    @Before
    public void writeTimeRecords() throws Exception {
        // Keeps any existing file's bytes so the tearDown can put them back; null means there was
        // no file, and the tearDown then deletes the fixture.
        previousContent = TIME_RECORDS.exists() ? Files.readAllBytes(TIME_RECORDS.toPath()) : null;
        // Pairs are 1000→1100, 2000→2250 and 3000→3041 after the common prefix, giving 100, 250
        // and 41 ms.
        Files.write(TIME_RECORDS.toPath(), Arrays.asList(
                "INFO endProcess=1700000000000",     // an end before any start is ignored
                "INFO startProcess=1700000001000",
                "INFO endProcess=17000000O1050",     // an unreadable time is skipped
                "DEBUG endProcess=1700000001500",    // only INFO lines count
                "INFO endProcess=1700000001100",     // 100 ms
                "INFO startProcess=1700000002000",
                "INFO endProcess=1700000002250",     // 250 ms
                "INFO startProcess=1700000003000",
                "INFO endProcess=1700000003041"),    // 41 ms
                StandardCharsets.US_ASCII);
    }

    @After
    public void restoreTimeRecords() throws Exception {
        // Restores the working directory as it was, so other runs that read TimeRecords.log see
        // their own data.
        if (previousContent == null) {
            Files.deleteIfExists(TIME_RECORDS.toPath());
        } else {
            Files.write(TIME_RECORDS.toPath(), previousContent);
        }
    }

    @Test
    public void reportsMinimumMaximumAndAverageProcessingTime() throws Exception {
        // Slots hold minimum, maximum, average and count, in that order, written by the observer
        // thread and read here after the latch opens.
        final int[] reported = new int[4];
        final CountDownLatch firstPass = new CountDownLatch(1);
        StatusMonitor monitor = new StatusMonitor(1);
        monitor.addObserver(new Observer() {
            public void update(Observable observable, Object argument) {
                // The monitor may notify again before it is stopped; only the first report is
                // kept, so later passes cannot overwrite the checked values.
                if (firstPass.getCount() > 0) {
                    StatusMonitor m = (StatusMonitor) observable;
                    reported[0] = m.getMinTime();
                    reported[1] = m.getMaxTime();
                    reported[2] = m.getAvgTime();
                    reported[3] = m.getCount();
                    firstPass.countDown();
                }
            }
        });
        monitor.startMonitor();
        try {
            // Waits at most ten seconds for a first report; stopMonitor in the finally block runs
            // even when this assertion fails.
            assertTrue("no report from the monitor", firstPass.await(10, TimeUnit.SECONDS));
        } finally {
            monitor.stopMonitor();
        }
        assertEquals("minimum", 41, reported[0]);
        assertEquals("maximum", 250, reported[1]);
        // Integer average: (100 + 250 + 41) / 3 = 391 / 3 = 130, with the remainder dropped.
        assertEquals("average (integer)", 130, reported[2]);
        assertEquals("completed start/end pairs", 3, reported[3]);
    }
}
