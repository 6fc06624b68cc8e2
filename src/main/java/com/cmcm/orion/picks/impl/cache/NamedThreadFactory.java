/*
 * Gives each new thread the given name followed by a counter that starts at 1, such as "name # 1",
 * then "name # 2".
 */
package com.cmcm.orion.picks.impl.cache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory
{

    NamedThreadFactory(String name)
    {
        mName = name;
        mThreadNumber = new AtomicInteger(1);
    }

    public Thread newThread(Runnable r)
    {
        return new Thread(r, mName + " # " + mThreadNumber.getAndIncrement());
    }

    final String mName;
    private final AtomicInteger mThreadNumber;
}
