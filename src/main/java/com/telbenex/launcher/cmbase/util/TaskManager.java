/*
 * Runs PriorityTask jobs off the caller's thread and posts each result to EventBus2.
 * TaskDispatcher turns a queued task into a FutureTask, registers it with the pending queue, then
 * submits it to the shared executor; PendingEventDispatcher waits on each future and posts its
 * Event2. The task queue is bounded by AsyncConfig.queueCapacity, and both workers start in the
 * constructor.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskManager {

    private static TaskManager instance = new TaskManager();

    private BlockingQueue<PriorityTask> taskQueue = new LinkedBlockingQueue<PriorityTask>(
            AsyncConfig.queueCapacity);

    private BlockingQueue<FutureTask<Event2>> pendingQueue = new LinkedBlockingQueue<FutureTask<Event2>>();

    private TaskDispatcher taskDispatcher = new TaskDispatcher(taskQueue);
    private PendingEventDispatcher pendingDispatcher = new PendingEventDispatcher(pendingQueue);

    private ExecutorService executor = Executors.newFixedThreadPool(AsyncConfig.executorThreads);

    private TaskManager() {
        taskDispatcher.start();
        pendingDispatcher.start();
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Only adds the future to the pending queue; running it is left to the caller.
     */
    public void dispatch(FutureTask<Event2> task) {
        pendingDispatcher.enqueue(task);
    }

    class TaskDispatcher extends QueueWorker<PriorityTask> {

        public TaskDispatcher(BlockingQueue<PriorityTask> queue) {
            this.queue = queue;
            this.executor = Executors.newFixedThreadPool(AsyncConfig.taskThreads);
            this.setName("TaskDispather");
        }

        @Override
        public Event2 process(PriorityTask evt) {
            // A one-argument FutureTask takes a Callable, so PriorityTask supplies the Event2. The
            // future is queued for the pending worker before it is submitted to the executor.
            FutureTask<Event2> future = new FutureTask<Event2>(evt);
            dispatch(future);
            TaskManager.this.executor.submit(future);
            return null;
        }

    }

    class PendingEventDispatcher extends QueueWorker<FutureTask<Event2>> {

        public PendingEventDispatcher(BlockingQueue<FutureTask<Event2>> queue) {
            this.queue = queue;
            this.executor = Executors.newFixedThreadPool(1);
            this.setName("PendingEventDispatcher");
        }

        @Override
        public Event2 process(FutureTask<Event2> evt) {
            try {
                // Blocks until the task finishes; post drops a null result, and a failed task is
                // only printed.
                Event2 result = evt.get();
                EventBus2.getInstance().post(result);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
