/*
 * Mutable pool parameters for ThreadManager.getExecutor. The defaults are 5 core and 5 maximum
 * threads, keep-alive 20, priority 1 and a queue bounded at 128 tasks, with a new queue for each
 * instance.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadPoolConfig {
    public String name = "default_name";
    public int corePoolSize = 5;
    public int maximumPoolSize = 5;
    public int keepAliveSeconds = 20;
    public int priority = 1;
    public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
}
