/*
 * Runs FuTask jobs one at a time on a single background thread and tracks them in two queues.
 * Tasks added before initTask, or after release, wait in waitingQueue; once the executor exists
 * they go to runningQueue and the thread. When a task ends, finish removes it from runningQueue
 * and drains any waiters. If nothing remains running, it then calls
 * TaskStatusListener.onTaskComplete. release cancels everything and stops the thread, and a later
 * initTask can start a new one.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.utils.FUThreadTool;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class FuBitmapTaskManager {

    private final String TAG = "FuBitmapTaskManager";

    private volatile TaskStatusListener taskStatusListener;
    private final ConcurrentLinkedQueue<FuTask> waitingQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<FuTask> runningQueue = new ConcurrentLinkedQueue<>();
    private ExecutorService taskThread;
    /**
     * Starts true, so the manager counts as shut down until initTask runs.
     */
    private final AtomicBoolean isShutdown = new AtomicBoolean(true);
    private static volatile FuBitmapTaskManager manager;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the published instance
     * visible to other threads.
     */
    public static FuBitmapTaskManager getManager() {
        if (manager == null) {
            synchronized (FuBitmapTaskManager.class) {
                if (manager == null) {
                    manager = new FuBitmapTaskManager();
                }
            }
        }
        return manager;
    }

    public void setTaskStatusListener(TaskStatusListener taskStatusListener) {
        this.taskStatusListener = taskStatusListener;
    }

    /**
     * Returns its argument unchanged, null included; a null task is neither queued nor run.
     */
    public FuTask addTask(FuTask task) {
        if (isShutdown()) {
            LogUtil.logI(TAG,"addTask to waitingQueue "+task);
            if (task != null) {
                waitingQueue.add(task);
            }
        } else {
            if (task != null) {
                execute(task);
            } else {
                LogUtil.logI(TAG,"addTask is null ");
            }
        }

        return task;
    }

    public void initTask() {
        // Creates the executor only when none is usable, so repeat calls just drain the waiting
        // queue.
        if (isShutdown()) {
            LogUtil.logI(TAG,"init taskThread");
            taskThread = FUThreadTool.newSingleThreadExecutor("bitmapTask");
            isShutdown.set(false);
        }

        while (!waitingQueue.isEmpty()) {
            FuTask wTask = waitingQueue.poll();
            if (wTask != null) {
                execute(wTask);
            }
        }
    }

    private void execute(FuTask task) {

        LogUtil.logI(TAG,"addTask to runningQueue "+task);
        // Listed as running before submission, so that finish, which may run on the worker at
        // once, finds it to remove.
        runningQueue.offer(task);
        taskThread.execute(new InnerTask(task));

    }

    private boolean isShutdown() {
        // Shut down when no executor exists, when it was shut down or terminated, or when release
        // has set the flag.
        return (taskThread == null || taskThread.isShutdown() || taskThread.isTerminated() || isShutdown.get());
    }

    public void release() {

        LogUtil.logI(TAG,"release");
        cancelAllTask();
        isShutdown.set(true);
        if (taskThread != null) {
            // shutdownNow interrupts the current task and discards queued InnerTasks, so their
            // finish never runs.
            taskThread.shutdownNow();
            taskThread = null;
        }
        taskStatusListener = null;
    }

    private void finish(FuTask task) {
        runningQueue.remove(task);
        LogUtil.logI(TAG,"finish runningTask="+ runningQueue.size()+" waitingTask="+ waitingQueue.size());
        while (!isShutdown() && !waitingQueue.isEmpty()) {
            FuTask wTask = waitingQueue.poll();
            if (wTask != null) {
                execute(wTask);
            }
        }

        if (runningQueue.isEmpty()) {
            // Local copy because release can null the field between the check and the call.
            TaskStatusListener listener = taskStatusListener;
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Returns the waiting count plus the running count; waiting tasks are dropped without
     * cancelTask, only running ones are cancelled, and both queues end empty.
     */
    public int cancelAllTask() {
        LogUtil.logI(TAG,"cancelAllTask "+" runningTask="+ runningQueue.size()+" waitingTask="+ waitingQueue.size());
        int cancelCount = 0;
        cancelCount += waitingQueue.size();
        waitingQueue.clear();
        cancelCount += runningQueue.size();
        while (!runningQueue.isEmpty()) {
            FuTask task = runningQueue.poll();
            if (task != null) {
                task.cancelTask();
            }
        }
        return cancelCount;
    }


    private class InnerTask implements Runnable{

        private FuTask task;
        public InnerTask(FuTask task) {
            this.task = task;
        }

        @Override
        public void run() {

            try {
                LogUtil.logI(TAG,"start task:"+task);
                // The finally block makes finish run even when the task throws, so waiting tasks
                // still advance; only Exception is caught, and other throwables reach finish and
                // then propagate.
                task.run();
                LogUtil.logI(TAG,"end task:"+task);
            } catch (Exception e) {
                LogUtil.logE(TAG,"task "+task+" error:"+e);
            } finally {
                finish(task);
            }
        }
    }

}
