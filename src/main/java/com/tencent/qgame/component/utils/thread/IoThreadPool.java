/*
 * Thread pool for I/O work: 3 core threads, up to 9, keep-alive value 1, passed to BaseThreadPool
 * with the caller's queue and factory.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

public class IoThreadPool extends BaseThreadPool {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 9;
    private static final int KEEP_ALIVE_SECONDS = 1;

    public IoThreadPool(BlockingQueue<Runnable> workQueue, NamedThreadFactory NamedThreadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, workQueue, NamedThreadFactory);
    }
}
