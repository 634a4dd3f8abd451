/*
 * Priority constants on a 0 to 10 scale, running from LOWEST through HIGHEST.
 */
package com.tencent.qgame.component.utils.thread;

/**
 * 对线程优先级
 * 设置的一层封装
 */
public class ThreadPriority {
    public static final int LOWEST = 0;
    public static final int LOW = 2;
    public static final int NORMAL = 5;
    public static final int HIGH = 8;
    public static final int HIGHEST = 10;
}
