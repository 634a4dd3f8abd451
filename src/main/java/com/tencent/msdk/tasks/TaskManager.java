/*
 * Runs registered Task objects from a single java.util.Timer that fires once at start and then
 * every minute. On each firing, TaskDispatcher walks the task list under its lock and first drops
 * any task whose name is pending in removedTaskNames. It then ticks each remaining task, running
 * and resetting it once its count reaches its interval, so intervals count minutes. deleteTask
 * only records a name; removal happens on the next firing. pauseTasks cancels the timer and
 * records the stop time, and startTasks builds a fresh timer.
 */
package com.tencent.msdk.tasks;

import com.tencent.msdk.tasks.impl.Task;
import com.tencent.msdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class TaskManager {

    /**
     * One tick per minute; a task interval of N therefore means N minutes.
     */
    private final int intervalMs = 60000;
    private static volatile TaskManager instance = null;
    private Timer timer = null;
    private ArrayList<Task> tasks;
    private ArrayList<String> removedTaskNames;
    /**
     * Seconds since the epoch, set by pauseTasks.
     */
    private long lastStopTime = 0;

    private TaskManager() {
        tasks = new ArrayList<Task>();
        removedTaskNames = new ArrayList<String>();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing new if a timer exists. The zero delay gives every task a tick at once, and
     * counts survive a pause: a 30-interval task paused at 20 reaches 21 on restart.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TaskDispatcher(), 0, intervalMs);
            Logger.log("TaskManager start Timer");
        } else {
            Logger.log("TaskManager timer started");
        }

    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // 已取消的Timer不能再调度, 置空以便重新启动
            timer = null;
            Logger.log("TaskManager stopTimer");
        } else {
            Logger.log("TaskManager no timer");
        }
    }

    /**
     * Returns -1 only when this same object is listed, since Task does not override equals; two
     * objects with one name are both added. Otherwise 0.
     */
    public int addTask(Task t) {
        // 增加到任务列表时注意线程安全
        synchronized (tasks) {
            // 与该Task相同类型的任务已经被添加
            if (tasks.contains(t)) {
                return -1;
            }
            tasks.add(t);
            return 0;
        }
    }

    /**
     * Returns -1 if no task has this name or the name is already pending; the log line is written
     * before either check. The task leaves the list on the next firing, before it would tick
     * again.
     */
    public int deleteTask(String taskName) {
        Logger.log("task " + taskName + " deleted!");
        if (findTask(taskName) == null) {
            return -1;
        }
        // 从任务列表中删除要加的任务时注意线程安全
        synchronized (removedTaskNames) {
            // 与该Task相同类型的任务已经被删除
            if (removedTaskNames.contains(taskName)) {
                return -1;
            }
            removedTaskNames.add(taskName);
            return 0;
        }
    }

    /**
     * Zeroes the count so the full interval must pass again before the next run.
     */
    public void resetTask(String taskName) {
        Task task = findTask(taskName);
        if (task != null) {
            task.reset();
        }
    }

    /**
     * 查找任务列表中相应名字的Task,找到后返回该Task的引用
     */
    public Task findTask(String taskName) {
        // Linear scan returning the first name match; taskName must be non-null because equals is
        // called on it.
        synchronized (tasks) {
            for (Task task : tasks) {
                if (taskName.equals(task.getName())) {
                    return task;
                }
            }
            return null;
        }
    }

    public static void pauseTasks() {
        getInstance().stopTimer();
        getInstance().lastStopTime = System.currentTimeMillis() / 1000;
    }

    public static void startTasks() {
        getInstance().startTimer();
    }

    private class TaskDispatcher extends TimerTask {
        @Override
        public void run() {
            Logger.log("TaskDispatcher run");

            // 对任务列表的访问注意线程安全
            synchronized (tasks) {
                Iterator<Task> iter = tasks.iterator();
                while (iter.hasNext()) {
                    Task task = iter.next();
                    // Lock order is tasks, then removedTaskNames; deleteTask releases the tasks
                    // lock inside findTask before taking removedTaskNames, so the two never nest
                    // the other way.
                    synchronized (removedTaskNames) {
                        if (removedTaskNames.contains(task.getName())) {
                            iter.remove();
                            // Clearing the pending name lets a later task with the same name be
                            // added and kept.
                            removedTaskNames.remove(task.getName());
                            continue;
                        }
                    }
                    task.tick();
                    // Runs once the count reaches the interval, then the count
                    // restarts. With an interval of 30, that is every 30 minutes.
                    if (task.getTickCount() >= task.getInterval()) {
                        // Runs on the timer thread while the tasks lock is held, so addTask and
                        // findTask callers wait until it returns.
                        task.run();
                        task.reset();
                    }
                }
            }
        }
    }
}
