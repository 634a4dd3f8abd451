/*
 * Thread factory giving every thread the same name and priority, read at creation;
 * Thread.setPriority throws IllegalArgumentException outside 1 to 10.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {
    public NamedThreadFactory(String name, int priority) {
        this.priority = priority;
        threadName = name;
    }

    public String threadName;
    public int priority;

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, threadName);
        thread.setPriority(priority);
        return thread;
    }
}
