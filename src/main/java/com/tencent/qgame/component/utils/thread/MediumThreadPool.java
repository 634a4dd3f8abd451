/*
 * Thread pool starting at 2 core threads and growing to 128, keep-alive 5, with queue and factory
 * supplied by the caller.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

public class MediumThreadPool extends BaseThreadPool {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 5;

    public MediumThreadPool(BlockingQueue<Runnable> workQueue, NamedThreadFactory NamedThreadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, workQueue, NamedThreadFactory);
    }
}
