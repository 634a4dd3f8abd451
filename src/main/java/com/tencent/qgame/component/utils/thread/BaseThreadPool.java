/*
 * A ThreadPoolExecutor whose keep-alive is counted in seconds and which keeps the threadName of
 * the NamedThreadFactory it was built with, so that getName can report it.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose threads carry its factory's name.
 */
public class BaseThreadPool extends ThreadPoolExecutor {

    private final String name;

    public BaseThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds,
                          BlockingQueue<Runnable> workQueue, NamedThreadFactory threadFactory) {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory);
        // Read once, at construction.
        this.name = threadFactory.threadName;
    }

    public String getName() {
        return name;
    }
}
