/*
 * Task queue abstraction supplied by the host. The queue constants are distinct single bits (1, 2,
 * 4) used as the queue argument of postAtFront.
 */
package com.tencent.qgame.component.webview.host;

/**
 * 描述: 由 Host 侧提供的任务执行队列.
 */
public interface TaskRunner {

    int QUEUE_MAIN = 1;
    int QUEUE_BACKGROUND = 2;
    int QUEUE_IDLE = 4;

    void post(Runnable r);

    void postDelayed(Runnable r, int delayMs);

    void postAtFront(Runnable r, int queue);
}
