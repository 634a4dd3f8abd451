/*
 * Task with a fixed interval of 30 ticks, thirty minutes under TaskManager's one-minute timer, and
 * an empty run; getZeroCount always returns 0.
 */
package com.tencent.msdk.tasks.impl;

public class PlaceholderTask extends Task {

    public PlaceholderTask(String taskName) {
        super(taskName);
    }

    private final static int LONG_INTERVAL = 60;
    private final static int DEFAULT_INTERVAL = 30;

    @Override
    public void run() {
    }

    @Override
    public int getInterval() {
        return DEFAULT_INTERVAL;
    }

    public static int getZeroCount() {
        return 0;
    }

}
