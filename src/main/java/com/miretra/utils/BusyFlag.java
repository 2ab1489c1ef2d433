package com.miretra.utils;

/**
 * A re-entrant busy flag (a lock that is not tied to a block of code). getBusyFlag() waits until
 * no other thread holds the flag and takes it; the thread that holds it may take it again, and
 * must free it as many times as it took it.
 * <p>
 * The shared flag workingDirectoryBusyFlag guards changes of the working directory (loading,
 * merging and saving networks).
 */
public class BusyFlag {

    /** Guards RunParameters' working directory while a network is loaded or saved. */
    public static BusyFlag workingDirectoryBusyFlag = new BusyFlag();

    private Thread owner = null;
    private int count = 0;

    /**
     * Takes the flag, waiting while another thread holds it.
     */
    public synchronized void getBusyFlag() {
        Thread current = Thread.currentThread();
        boolean interrupted = false;
        while (owner != null && owner != current) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        owner = current;
        count++;
        if (interrupted) {
            current.interrupt();
        }
    }

    /**
     * Frees the flag once. It is released when its holder has freed it as often as it took it.
     * A call by a thread that does not hold the flag does nothing.
     */
    public synchronized void freeBusyFlag() {
        if (owner != Thread.currentThread()) {
            return;
        }
        count--;
        if (count <= 0) {
            count = 0;
            owner = null;
            notifyAll();
        }
    }
}
