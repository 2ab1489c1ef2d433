package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import javax.swing.SwingUtilities;

/**
 * Runs a piece of work on its own thread and then reports back on the event dispatch thread.
 * Subclasses put the work in construct(), which runs on the worker thread, and may override
 * finished(), which runs on the event dispatch thread after construct() has returned. start()
 * launches the work; get() waits for its result. (This is the classic worker with
 * construct/finished/start, not javax.swing.SwingWorker.)
 */
public abstract class SwingWorker {

    private static LogManager log = new LogManager(SwingWorker.class);

    /** The value construct() returned; set on the worker thread. */
    private Object value;

    /** The worker thread, null before start() and after the work is done. */
    private Thread thread;

    /** True once construct() has returned (normally or not). */
    private boolean done;

    /**
     * Creates a worker; nothing runs until start().
     */
    public SwingWorker() {
        super();
    }

    /**
     * Does the work. Runs on the worker thread.
     *
     * @return the result, handed to get()
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() has returned. Does nothing unless
     * overridden.
     */
    public void finished() {
    }

    /**
     * Starts the worker thread. A worker runs once: later calls do nothing.
     */
    public synchronized void start() {
        if (thread != null || done) {
            return;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } catch (Throwable t) {
                    log.error("Background work failed", t);
                } finally {
                    workDone();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName());
        thread.start();
    }

    /**
     * Waits until construct() has returned and gives its result. Returns at once, with null, on a
     * worker that was never started.
     *
     * @return the value construct() returned, or null when it failed, was not started or the wait
     *         was interrupted
     */
    public Object get() {
        synchronized (this) {
            while (thread != null && !done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return value;
        }
    }

    private synchronized void setValue(Object value) {
        this.value = value;
    }

    private synchronized void workDone() {
        done = true;
        notifyAll();
    }
}
