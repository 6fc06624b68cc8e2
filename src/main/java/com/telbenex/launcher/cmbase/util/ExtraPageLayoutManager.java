package com.telbenex.launcher.cmbase.util;

/**
 * The job a QueueWorker hands its executor: one queued item given to the worker's processor.
 */
class ExtraPageLayoutManager<T> implements Runnable {
    private final T item;
    private final Processor<T> processor;

    ExtraPageLayoutManager(T item, Processor<T> processor) {
        this.item = item;
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.process(item);
    }
}
