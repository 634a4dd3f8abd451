/*
 * Thread pool with 5 core threads, keep-alive 5, growing to 256 threads; that maximum is public so
 * other classes can read it.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

public class LargeThreadPool extends BaseThreadPool {

    private static final int CORE_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 5;

    public static final int MAX_POOL_SIZE = 256;

    public LargeThreadPool(BlockingQueue<Runnable> workQueue, NamedThreadFactory NamedThreadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, workQueue, NamedThreadFactory);

    }


}
