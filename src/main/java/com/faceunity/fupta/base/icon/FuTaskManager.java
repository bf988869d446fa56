/*
 * Runs FuTask objects one at a time on a single-thread executor that is created on demand, and
 * tracks the ones that have not finished. execute starts a fresh executor whenever none is usable,
 * records the task in runningQueue and submits it wrapped in InnerTask. InnerTask removes the task
 * through finish after run returns or throws. stopAllTask drains the queue and flags each task,
 * and releaseAllTask also shuts the executor down, so the next addTask builds a new one.
 */
package com.faceunity.fupta.base.icon;

import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FuTaskManager {
    private final String TAG = FuTaskManager.class.getSimpleName();
    private ExecutorService taskThread;
    private final ConcurrentLinkedQueue<FuTask> runningQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts true so the first execute creates the executor; releaseAllTask sets it back to true.
     */
    private final AtomicBoolean isShutdown = new AtomicBoolean(true);

    public FuTaskManager() {
    }

    public FuTask addTask(FuTask task) {
        LogUtil.logD(TAG, "addTask " + task);
        if (task != null) {
            execute(task);
        }
        return task;
    }

    private void execute(FuTask task) {
        if (isShutdown()) {
            LogUtil.logD(TAG, "new taskThread");
            taskThread = Executors.newSingleThreadExecutor();
            isShutdown.set(false);
        }

        // Queued before submission so stopAllTask can reach a task still waiting behind another on
        // the single thread.
        runningQueue.offer(task);
        taskThread.execute(new InnerTask(task));
    }

    public void stopAllTask() {
        LogUtil.logD(TAG, "stopAllTask " + runningQueue.size());
        // Polling empties the queue, so finish later finds nothing to remove; a flagged task still
        // runs in the executor unless its run checks isStop.
        while (!runningQueue.isEmpty()) {
            FuTask task = runningQueue.poll();
            if (task != null) {
                LogUtil.logI(TAG, "stop task:" + task);
                task.stopTask();
            }
        }
    }

    public void releaseAllTask() {
        LogUtil.logD(TAG, "releaseAllTask");
        stopAllTask();
        if (taskThread != null) {
            // shutdownNow drops tasks still waiting in the executor and tries to interrupt the one
            // running.
            taskThread.shutdownNow();
            taskThread = null;
        }
        isShutdown.set(true);
    }

    private class InnerTask implements Runnable {
        private FuTask task;

        public InnerTask(FuTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                LogUtil.logI(TAG, "start run task:" + task);
                task.run();
                LogUtil.logI(TAG, "end run task:" + task);
            } catch (Exception e) {
                LogUtil.logE(TAG, "task:" + task + " run error:" + e);
            } finally {
                finish(task);
            }
        }
    }

    private void finish(FuTask task) {
        runningQueue.remove(task);
        LogUtil.logD(TAG, "runningTask size=" + runningQueue.size());
    }

    public synchronized boolean isShutdown() {
        // True when the executor was never made, has stopped, or releaseAllTask has flagged it.
        return taskThread == null || taskThread.isShutdown() || taskThread.isTerminated() || isShutdown.get();
    }
}
