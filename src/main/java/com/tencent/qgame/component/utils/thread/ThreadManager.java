/*
 * Static entry point for threading. Pool tasks, plain threads, handler threads and executors are
 * all delegated to the ThreadExecutor singleton. Three Handlers are created lazily: one for the
 * main looper, one for a general background thread and one for a file I/O thread. The handlers use
 * double-checked locking on ThreadManager.class with volatile fields. A shutdown hook installed at
 * class load sets isShutDown when the JVM exits.
 */
package com.tencent.qgame.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.qgame.component.utils.Logger;

import java.util.concurrent.Executor;

public class ThreadManager {

    /**
     * The handler fields are volatile so that a thread seeing a non-null value also sees the fully
     * built Handler; the unlocked first check in each getter relies on this.
     */
    private static volatile Handler mainHandler;

    // sub thread
    private volatile static Handler subHandler;
    private static HandlerThread subThread;

    // 将文件读写的handle区分出来
    private volatile static Handler fileHandler;
    private static HandlerThread fileThread;

    /**
     * Set to true by the shutdown hook; nothing in this class resets it.
     */
    public static volatile boolean isShutDown = false;

    static {
        // Runs once when the class is first loaded, so any first use of ThreadManager installs the
        // hook.
        installShutdownHook();
    }

    private static void installShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                ThreadManager.isShutDown = true;
                Logger.i("ThreadExcutor", "QGame Runtime ShutDown");
            }
        });
    }

    /**
     * Calling this early makes the ThreadExecutor singleton get created up front instead of on the
     * first task.
     */
    public static void init() {
        Logger.i("ThreadExcutor", "ThreadManager init");
        // init the executor singleton.
        ThreadExecutor.getInstance();
    }

    /**
     * priority, callback and alwaysInManager are forwarded unchanged; how they are applied is up
     * to ThreadExecutor.
     */
    public static void execute(Runnable command, int priority, ThreadListener callback,
                               boolean alwaysInManager) {
        ThreadExecutor.getInstance().execute(priority, command, callback, alwaysInManager);
    }

    public static void schedule(Runnable command, int priority, ThreadListener callback,
                                boolean alwaysInManager) {
        ThreadExecutor.getInstance().schedule(priority, command, callback, alwaysInManager);
    }

    /**
     * Overload without a priority argument, routed to a separate ThreadExecutor.execute overload.
     */
    public static void execute(Runnable task, ThreadListener callback, boolean alwaysInManager) {
        ThreadExecutor.getInstance().execute(task, callback, alwaysInManager);
    }

    public static Thread newThread(Runnable runnable, String name, int threadPriority) {
        return ThreadExecutor.getInstance().newThread(runnable, name, threadPriority);
    }

    public static HandlerThread newHandlerThread(String name, int threadPriority) {
        return ThreadExecutor.getInstance().newHandlerThread(name, threadPriority);
    }

    /**
     * get an thread pool.
     */
    public static Executor getExecutor(ThreadPoolConfig config) {
        return ThreadExecutor.getInstance().getExecutor(config);
    }

    public static boolean removeTask(Runnable runnable) {
        return ThreadExecutor.getInstance().removeTask(runnable);
    }

    public static String getPoolName() {
        return ThreadExecutor.getInstance().getPoolName();
    }

    /**
     * The first post creates and starts the sub thread; tasks then run one at a time, in post
     * order, on its single looper.
     */
    public static void postToSub(Runnable task) {
        getSubHandler().post(task);
    }

    /**
     * File tasks get their own looper, so slow reads and writes do not hold up work posted to the
     * sub thread.
     */
    public static void postToFileThread(Runnable task) {
        getFileHandler().post(task);
    }

    /**
     * 获得一个子线程的handle。
     */
    public static Handler getSubHandler() {
        if (subHandler == null) {
            synchronized (ThreadManager.class) {
                if (subHandler == null) {
                    // The thread must be started before getLooper is called, because getLooper
                    // returns null for a thread that is not alive and otherwise waits until the
                    // looper is prepared.
                    subThread = newHandlerThread("QQ_SUB",
                            android.os.Process.THREAD_PRIORITY_DEFAULT);
                    subThread.start();
                    // Assigned last, after the looper exists, so other threads that see a non-null
                    // handler always find a running looper behind it.
                    subHandler = new Handler(subThread.getLooper());
                }
            }
        }
        return subHandler;
    }


    public static Handler getFileHandler() {
        if (fileHandler == null) {
            synchronized (ThreadManager.class) {
                if (fileHandler == null) {
                    fileThread = newHandlerThread("QQ_FILE_RW",
                            android.os.Process.THREAD_PRIORITY_DEFAULT);
                    fileThread.start();
                    fileHandler = new Handler(fileThread.getLooper());
                }
            }
        }
        return fileHandler;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadManager.class) {
                if (mainHandler == null) {
                    // No thread is started here; the handler simply wraps the main looper.
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
