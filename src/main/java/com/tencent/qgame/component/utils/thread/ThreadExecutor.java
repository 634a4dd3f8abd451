package com.tencent.qgame.component.utils.thread;

import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * The component's thread pools: execute with a priority runs at once on the large pool, schedule
 * queues on the medium pool, execute without a priority queues on the io pool. A task runs at its
 * priority (ThreadPriority, 0-10) and reports onPrepare when handed in, onExecute and onFinish
 * around its run. Unless alwaysInManager, a task handed in from a pool thread runs right there.
 */
public class ThreadExecutor {

    private static final String LARGE = "QGame_large", MEDIUM = "QGame_medium", IO = "QGame_io";

    private static volatile ThreadExecutor instance;

    private final BaseThreadPool largePool = new LargeThreadPool(new SynchronousQueue<Runnable>(),
            new NamedThreadFactory(LARGE, ThreadPriority.NORMAL));
    private final BaseThreadPool mediumPool = new MediumThreadPool(new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory(MEDIUM, ThreadPriority.NORMAL));
    private final BaseThreadPool ioPool = new IoThreadPool(new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory(IO, ThreadPriority.NORMAL));

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadExecutor.class) {
                if (instance == null) {
                    instance = new ThreadExecutor();
                }
            }
        }
        return instance;
    }

    private static int toThreadPriority(int priority) {
        return Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    /** A handed-in task with its priority and listener. */
    private static final class Job implements Runnable {
        final Runnable task;
        final int priority;
        final ThreadListener listener;

        Job(Runnable task, int priority, ThreadListener listener) {
            this.task = task;
            this.priority = priority;
            this.listener = listener;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            int oldPriority = thread.getPriority();
            thread.setPriority(toThreadPriority(priority));
            try {
                if (listener != null) {
                    listener.onExecute();
                }
                task.run();
            } finally {
                thread.setPriority(oldPriority);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }

    private void submit(BaseThreadPool pool, int priority, Runnable task, ThreadListener listener,
                        boolean alwaysInManager) {
        Job job = new Job(task, priority, listener);
        if (listener != null) {
            listener.onPrepare();
        }
        if (!alwaysInManager && getPoolName() != null) {
            job.run();
        } else {
            pool.execute(job);
        }
    }

    public void execute(int priority, Runnable task, ThreadListener listener, boolean alwaysInManager) {
        submit(largePool, priority, task, listener, alwaysInManager);
    }

    public void schedule(int priority, Runnable task, ThreadListener listener, boolean alwaysInManager) {
        submit(mediumPool, priority, task, listener, alwaysInManager);
    }

    public void execute(Runnable task, ThreadListener listener, boolean alwaysInManager) {
        submit(ioPool, ThreadPriority.NORMAL, task, listener, alwaysInManager);
    }

    public Thread newThread(Runnable runnable, String name, int threadPriority) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(toThreadPriority(threadPriority));
        return thread;
    }

    /** Not started; threadPriority is an android.os.Process priority. */
    public HandlerThread newHandlerThread(String name, int threadPriority) {
        return new HandlerThread(name, threadPriority);
    }

    public Executor getExecutor(ThreadPoolConfig config) {
        return new BaseThreadPool(config.corePoolSize, config.maximumPoolSize, config.keepAliveSeconds,
                config.workQueue, new NamedThreadFactory(config.name, toThreadPriority(config.priority)));
    }

    /** Takes a task that has not started yet out of the queues. */
    public boolean removeTask(Runnable runnable) {
        boolean removed = false;
        for (BaseThreadPool pool : new BaseThreadPool[]{largePool, mediumPool, ioPool}) {
            for (Runnable queued : pool.getQueue().toArray(new Runnable[0])) {
                if (queued instanceof Job && ((Job) queued).task == runnable) {
                    removed |= pool.remove(queued);
                }
            }
        }
        return removed;
    }

    /** The name of the pool that runs the current thread, null on any other thread. */
    public String getPoolName() {
        String name = Thread.currentThread().getName();
        return LARGE.equals(name) || MEDIUM.equals(name) || IO.equals(name) ? name : null;
    }
}
