/*
 * Callback passed with tasks to ThreadManager's execute and schedule, with hooks for preparing,
 * executing and finishing.
 */
package com.tencent.qgame.component.utils.thread;

/**
 * 线程池任务通知
 */
public interface ThreadListener {

    void onPrepare();

    void onExecute();

    void onFinish();
}
