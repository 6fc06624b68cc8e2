package com.alterel.gaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * {@link ServiceConnection} (Android IPC) object class for interacting with a remote service using
 * a blocking queue.
 * <p/>
 * After creating this object and binding it to the remote service, invoked {@link #getConnectedBinder()}
 * to extract the remote service's {@link IBinder} interface.
 */
public class GooglePlayServiceConnection implements ServiceConnection {
    boolean connectionStarted = false;

    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The queue is unbounded, so put never blocks the callback thread; the binder waits
            // here until getConnectedBinder takes it.
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The latest {@link IBinder}'s extracted once bound to the remote service. This method
     * blocks until this object is bound to the remote service.
     *
     * @throws IllegalStateException if this method is invoked more than once.
     * @throws InterruptedException  if the thread is interrupted while waiting to get the
     *                               {@code IBinder} from the {@code ServiceConnection}.
     */
    public IBinder getConnectedBinder() throws InterruptedException {
        // Only one call per instance is allowed; a second call throws instead of waiting on the
        // queue again.
        if (this.connectionStarted) {
            throw new IllegalStateException();
        }
        this.connectionStarted = true;

        // Blocks with no timeout until onServiceConnected delivers a binder. Android runs that
        // callback on the main thread, so calling this there would wait forever.
        return this.binderQueue.take();
    }
}
