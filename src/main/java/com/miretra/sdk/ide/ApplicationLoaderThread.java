/*
 * Runs a named application on a new thread, one priority step below its creator's priority unless
 * already at the minimum; only the name "IDE" starts anything, by passing the arguments to
 * IDE.main.
 */
package com.miretra.sdk.ide;

class ApplicationLoaderThread extends Thread {
    String appName;

    String[] args;

    ApplicationLoaderThread(String appName, String[] args) {
        this.appName = appName;
        this.args = args;
    }

    @Override
    public void run() {
        int currPriority = Thread.currentThread().getPriority();

        if (currPriority > Thread.MIN_PRIORITY) {
            Thread.currentThread().setPriority(currPriority - 1);
        }

        if (appName.equals("IDE")) {
            IDE.main(args);
        }
    }
}
