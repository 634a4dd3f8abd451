/*
 * Base for timed jobs: a name plus a tick counter that TaskManager's dispatcher increments, checks
 * against getInterval and resets after calling run. Though it extends TimerTask, TaskManager calls
 * run directly rather than scheduling it.
 */
package com.tencent.msdk.tasks.impl;

import java.util.TimerTask;

/**
 * 定时任务要扩展本类
 */
public abstract class Task extends TimerTask {
    private int tickCount = 0;
    private String name = "";

    public Task(String taskName) {
        setName(taskName);
    }

    public abstract int getInterval();

    public final int getTickCount() {
        return tickCount;
    }

    public final void tick() {
        tickCount++;
    }

    public final void reset() {
        tickCount = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
