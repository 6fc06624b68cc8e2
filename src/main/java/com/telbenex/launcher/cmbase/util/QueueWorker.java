/*
 * Base thread for the dispatchers: it loops, taking items from its blocking queue and submitting
 * each to its executor, wrapped together with this worker in an ExtraPageLayoutManager. Subclasses
 * must set queue and executor in their constructors before start.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public abstract class QueueWorker<T> extends Thread implements Processor<T> {
    protected BlockingQueue<T> queue = null;

    protected ExecutorService executor = null;

    private volatile boolean stopped = false;

    protected ExecutorService getExecutor() {
        return executor;
    }

    protected BlockingQueue<T> getQueue() {
        return queue;
    }

    @Override
    public void run() {

        // An exception, including an interrupt while waiting, is printed and the loop continues.
        while (!stopped) {
            try {
                takeAndSubmit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void takeAndSubmit() throws InterruptedException {
        T task = getQueue().take();
        getExecutor().submit(new ExtraPageLayoutManager(task, this));
    }

    @Override
    public Event2 process(T o) {
        return null;
    }

    public void enqueue(T task) {
        getQueue().add(task);
    }

}
