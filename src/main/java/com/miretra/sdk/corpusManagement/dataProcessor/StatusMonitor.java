/*
 * Polls TimeRecords.log in the working directory on a background thread and turns "INFO
 * startProcess=" and "INFO endProcess=" lines into elapsed process times, each found by
 * subtracting the most recent start value from an end value. Each cycle reads only the lines added
 * since the last cycle, recomputes max, min and average over that batch, and then notifies the
 * Observable's observers, which read the results through the getters. Between cycles the thread
 * sleeps for the configured interval. A file whose last-read line no longer matches is treated as
 * replaced and is read from its start. The memory getters report JVM heap figures in kilobytes and
 * do not depend on the log.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Observable;
import java.util.Vector;

/**
 * The <code>StatusMonitor</code> is used to monitor the status of the processor
 * by reading process times from the time records log.
 */
public class StatusMonitor extends Observable implements Runnable {
    private long timeInterval;
    private int count;
    private volatile boolean userWantsToStop = false;
    private LineNumberReader reader;
    /**
     * The 1-based number of the last line consumed; together with lastReadLine it lets isNewFile
     * recognize the same file by checking that this line still holds the same text.
     */
    private int lastReadLineNumber = 1;
    private String lastReadLine = "";
    /**
     * Holds the elapsed times of the current cycle only, stored as decimal strings; it is cleared
     * at the start of each cycle and parsed back in calculateStatistics.
     */
    private Vector processTimes = new Vector();
    private int maxTime;
    private int minTime;
    private int avgTime;

    private static final String timeRecordsFilename = "TimeRecords.log";


    public StatusMonitor(int timeIntervalInSeconds) {
      // Converts seconds to the milliseconds Thread.sleep expects; for example, 10 becomes 10000.
      timeInterval = timeIntervalInSeconds * 1000;

      // If the log is missing, reader stays null, and each cycle of run tries to open it again.
      openReader();
    }


    public void startMonitor() {
        (new Thread(this)).start();
    }


    public void stopMonitor() {
      // The field is volatile so the polling thread sees the change; the loop exits only after it
      // finishes its current read and sleep.
      userWantsToStop = true;
    }


    public void run() {
      final String logLevelPrefix = "INFO ";
      final String startProcessKey = "startProcess";
      final String endProcessKey = "endProcess";
      // startTime is declared outside the polling loop, so an endProcess line can pair with a
      // startProcess line read in an earlier cycle.
      String line, logMessage, startTime = "";

      while (!userWantsToStop) {
        processTimes.clear();

        // if a different file with same name exist...
        if (isNewFile()) {
          closeReader();
          openReader();
        }

        try {
            while ((line = reader.readLine()) != null) {
              lastReadLine = line;
  
              if (line.startsWith(logLevelPrefix)) {
                logMessage = line.substring(logLevelPrefix.length());
  
                // process start time designated here
                if (logMessage.startsWith(startProcessKey)) {
                  // Takes the text after the first '=', so "startProcess=1000" gives "1000".
                  startTime = logMessage.substring(logMessage.indexOf("=") + 1);
                }
                else if (logMessage.startsWith(endProcessKey)) {
                  // End lines seen before any start line are skipped.
                  if (!startTime.equals("")) {
                    try {
                      // calculate the time elapsed
                      long timeElapsed =
                          Long.parseLong(logMessage.substring(
                              logMessage.indexOf("=") + 1))
                          - Long.parseLong(startTime);

                      // For example, a start of 1000 and an end of 1250 record "250".
                      processTimes.add(timeElapsed + "");
                    }
                    catch (NumberFormatException nfe) {
                      // An unparsable value drops only this pair, and reading continues with the
                      // next line.
                      System.out.println(nfe);
                    }
                  }
                }
              }
            } // end of while (line = reader.readLine())
  
            // After end of file this is the number of the last line read; a 7-line file gives 7,
            // and isNewFile rereads that line next cycle.
            lastReadLineNumber = reader.getLineNumber();

            // calculate statistics here
            calculateStatistics();

            // notify observers
            setChanged();
            // Observers are notified every cycle, even when no new pairs were found; in that case
            // the statistics are -1.
            notifyObservers();
  
        }
        catch (Exception e) {
          // Any failure while reading is printed, including a null reader when the log could not
          // be opened, and the cycle still sleeps and retries.
          System.out.println(e);
        }

        try {
          Thread.sleep(timeInterval);
        }
        catch (InterruptedException ie) {
          System.out.println(ie);
        }
      }
    }


    /**
     * Recomputes max, min and the integer average from processTimes. For example, 120 and 80 give
     * max 120, min 80 and avg 100. An empty batch sets all three to -1.
     */
    private void calculateStatistics() {
        int size, time;
   
        maxTime = Integer.MIN_VALUE;
        minTime = Integer.MAX_VALUE;
        avgTime = 0;

        // calculate statistics
        size = processTimes.size();

        for (int i = 0; i < size; i++) {
            time = Integer.parseInt((String) processTimes.get(i));
            avgTime += time;

            // set maxTime
            if (time > maxTime)
            maxTime = time;

            // set minTime
            if (time < minTime)
            minTime = time;
        }

        if (size != 0) {
            // calculate avgTime
            avgTime /= size;
        }
        else {
            maxTime = minTime = avgTime = -1;
        }
    }


    // check to see if a new file exist, determined by re-reading the last
    // read line of the file
    private boolean isNewFile() {
      // read the line last read before
      String line = readLineAt(lastReadLineNumber);   // line number starts with 1

      // Returns false only when the stored line number still holds the stored text; a shorter file
      // (null) or different text counts as a new file.
      return ((line != null)  && (line.equals(lastReadLine))) ? false : true;
    }


    /**
     * Reopens the file and reads forward until the reader's line count reaches lineNumber, then
     * returns that line and leaves the reader just after it. Returns null if the file can't be
     * opened, is shorter than lineNumber, or fails to read.
     */
    private String readLineAt(int lineNumber) {
      closeReader();
      openReader();

      String line = null;
      if (reader == null) {
        return null;
      }
      try {
        while (reader.getLineNumber() < lineNumber) {
          line = reader.readLine();
          if (line ==null) {
            return null;
          }
        }

        return line;
      }
      catch (IOException ioe) {
        return null;
      }
    }


    private void openReader() {
        // open the corresponding log files
        try {
          reader = new LineNumberReader(new FileReader(timeRecordsFilename));
        }
        catch (FileNotFoundException fnfe) {
          System.out.println("File not found.");
        }
    }


    private void closeReader() {
        try {
          if (reader != null) {
            reader.close();
          }
        }
        catch (IOException ioe) {
          System.out.println("File IOException.");
        }
    }


    public static void main(String[] args) {
        // Polls every ten seconds; the started thread keeps running after main returns.
        StatusMonitor monitor = new StatusMonitor(10);
        monitor.startMonitor();
    }



// =======================================================================
// Called by observer
// =======================================================================

    public int getMaxTime() {
      return maxTime;
    }

    public int getMinTime() {
      return minTime;
    }

    public int getAvgTime() {
      return avgTime;
    }

    public int getTotalMemory() {
        long bytes = Runtime.getRuntime().totalMemory();

        // Converts bytes to kilobytes with truncation; for example, 2,500,000 bytes gives 2441.
        return (int) (bytes / 1024L);
    }

    public int getFreeMemory() {
        long bytes = Runtime.getRuntime().freeMemory();

        return (int) (bytes / 1024L);
    }

    public int getUsedMemory() {
        // Gives the heap in use in kilobytes; each operand is truncated separately before
        // subtracting.
        return getTotalMemory() - getFreeMemory();
    }

    public int getCount() {
      // Returns the number of process times in the latest cycle's batch.
      return processTimes.size();
    }

}
