// Stand-in for the LeakCanary fork's public FutureResult (1.4 keeps it internal and final): a
// value one thread sets and another waits for.
package com.squareup.leakcanary;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class FutureResult<T> {

    private final AtomicReference<T> resultHolder = new AtomicReference<T>();
    private final CountDownLatch latch = new CountDownLatch(1);

    public boolean wait(long timeout, TimeUnit unit) {
        try {
            return latch.await(timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException("Did not expect thread to be interrupted", e);
        }
    }

    public T get() {
        if (latch.getCount() > 0) {
            throw new IllegalStateException("Call wait() and check its result");
        }
        return resultHolder.get();
    }

    public void set(T result) {
        resultHolder.set(result);
        latch.countDown();
    }
}
