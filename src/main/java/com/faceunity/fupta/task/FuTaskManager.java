/*
 * A process-wide singleton that runs FuTasks one at a time on a single-thread executor. Tasks
 * added before initTask or after release wait in waitingQueue, and initTask creates the executor
 * and drains them. Each submitted task stays in runningQueue until its InnerTask finishes, and
 * when that queue empties the listener is notified. A fair ReentrantLock serialises init,
 * submission and release.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.utils.FUThreadTool;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class FuTaskManager {
    private final String TAG = "FuTaskManager";
    /**
     * volatile so the double-checked locking in getManager publishes a fully built instance.
     */
    private volatile static FuTaskManager manager;
    private ExecutorService taskThread;
    private final ConcurrentLinkedQueue<FuTask> waitingQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<FuTask> runningQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts true, so addTask queues tasks until initTask runs.
     */
    private final AtomicBoolean isShutdown = new AtomicBoolean(true);
    private volatile TaskStatusListener taskStatusListener;
    private ReentrantLock lock = new ReentrantLock(true);


    public static FuTaskManager getManager() {
        if (manager == null) {
            synchronized (FuTaskManager.class) {
                if (manager == null) {
                    manager = new FuTaskManager();
                }
            }
        }
        return manager;
    }

    public void setTaskStatusListener(TaskStatusListener listener) {
        taskStatusListener = listener;
    }

    public FuTask addTask(FuTask task) {
        // Null is only filtered on the running path. On the queuing path it reaches
        // ConcurrentLinkedQueue.add, which throws NullPointerException.
        if (isShutdown()) {
            LogUtil.logI(TAG, "addTask to waitingQueue " + task);
            waitingQueue.add(task);
        } else if (task != null) {
            execute(task);
        } else {
            LogUtil.logI(TAG, "addTask is null ");
        }
        return task;
    }

    public void initTask() {
        // initTask calls execute while holding this lock; the lock is reentrant, so execute can
        // take it again.
        lock.lock();
        try {
            if (isShutdown()) {
                LogUtil.logI(TAG, "init taskThread");
                taskThread = FUThreadTool.newSingleThreadExecutor("FuEventTask");
                isShutdown.set(false);
            }
            while (!waitingQueue.isEmpty()) {
                FuTask task = waitingQueue.poll();
                if (task != null) {
                    execute(task);
                }
            }
        } finally {
            lock.unlock();
        }
    }


    private void execute(FuTask task) {
        lock.lock();
        try {
            // Shutdown is re-checked under the lock. A task that arrives after release is dropped
            // here rather than put back in waitingQueue.
            if (!isShutdown()) {
                LogUtil.logI(TAG, "addTask to runningQueue " + task);
                // The task is added to runningQueue before submission, so finish always finds it
                // there to remove.
                runningQueue.offer(task);
                taskThread.execute(new InnerTask(task));
            }
        } finally {
            lock.unlock();
        }

    }

    private class InnerTask implements Runnable {
        private FuTask task;

        public InnerTask(FuTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                LogUtil.logI(TAG, "start task:" + task);
                task.run();
                LogUtil.logI(TAG, "end task:" + task);
            } catch (Exception e) {
                // Only Exception is caught, but finish still runs in the finally block for Errors
                // too.
                LogUtil.logE(TAG, "task " + task + " error:" + e);
            } finally {
                finish(task);
            }
        }
    }

    private boolean isShutdown() {
        // Any one condition counts as shut down: no executor, an executor that is shut down or
        // terminated, or the flag set by release.
        return taskThread == null || taskThread.isShutdown() || taskThread.isTerminated() || isShutdown.get();
    }

    public void release() {
        lock.lock();
        try {
            LogUtil.logI(TAG, "release");
            cancelAllTask();
            isShutdown.set(true);
            if (taskThread != null) {
                // shutdownNow interrupts the running task and discards queued InnerTasks, so those
                // never reach finish.
                taskThread.shutdownNow();
                taskThread = null;
            }
            taskStatusListener = null;
        } finally {
            lock.unlock();
        }
    }

    private void finish(FuTask task) {
        runningQueue.remove(task);
        LogUtil.logI(TAG, "finish runningTask=" + runningQueue.size() + " waitingTask=" + waitingQueue.size());
        // Runs on the task thread, so execute only submits; the drained tasks run after the
        // current one returns.
        while (!isShutdown() && !waitingQueue.isEmpty()) {
            FuTask task1 = waitingQueue.poll();
            if (task1 != null) {
                execute(task1);
            }
        }
        if (runningQueue.isEmpty()) {
            // The listener is copied to a local because release may null the field at the same
            // moment.
            TaskStatusListener listener = taskStatusListener;
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    private void cancelAllTask() {
        LogUtil.logI(TAG, "cancelAllTask  runningTask=" + runningQueue.size() + " waitingTask=" + waitingQueue.size());
        // Waiting tasks are discarded outright, while running ones are only flagged. A task that
        // has not yet started will then skip its work in FuTask.run.
        waitingQueue.clear();
        while (!runningQueue.isEmpty()) {
            FuTask task = runningQueue.poll();
            if (task != null) {
                task.cancelTask();
            }
        }

    }

}
