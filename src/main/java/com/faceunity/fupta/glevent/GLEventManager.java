/*
 * Queues GL events from any thread and runs them on whichever thread calls execute(). The next
 * execute() drains the running queue. The waiting queue is moved into the running queue only after
 * that drain, so a waiting event runs one execute() pass later. A fair lock serialises adding,
 * committing and clearing, while polling relies on the concurrent queue alone. getManager() lazily
 * creates the shared instance used by callers such as FrameDelayGLEventCallBack.
 */
package com.faceunity.fupta.glevent;

import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class GLEventManager {
    private String TAG = GLEventManager.class.getSimpleName();
    private ConcurrentLinkedQueue<GLEvent> runningQueue;
    private ConcurrentLinkedQueue<GLEvent> waitingQueue;
    private ReentrantLock lock;

    private static volatile GLEventManager manager;

    /**
     * Double-checked locking on the volatile field means getManager() creates the instance at most
     * once.
     */
    public static GLEventManager getManager() {
        if (manager == null) {
            synchronized (GLEventManager.class) {
                if (manager == null) {
                    manager = new GLEventManager();
                }
            }
        }
        return manager;
    }

    public GLEventManager() {
        waitingQueue = new ConcurrentLinkedQueue<>();
        runningQueue = new ConcurrentLinkedQueue<>();
        lock = new ReentrantLock(true);
    }

    /**
     * Stays 0 until bindGlThread is called, so isGLThread compares against 0 before binding.
     */
    private long glThreadId;

    public void bindGlThread(Thread thread) {
        this.glThreadId = thread.getId();
    }

    public boolean isGLThread() {
        return (Thread.currentThread().getId() == glThreadId);
    }

    public void addEvent(GLEvent event) {
        try {
            lock.lock();
            if (event != null) {
                logD("addEvent");
                runningQueue.offer(event);
            }
        } finally {
            lock.unlock();
        }

    }

    public void removeEvent(GLEvent event) {
    }

    public void addWaitEvent(GLEvent event) {
        try {
            lock.lock();
            if (event != null) {
                waitingQueue.offer(event);
                logD("addWaitEvent");
            }
        } finally {
            lock.unlock();
        }

    }

    public void commitWaitEvent() {
        try {
            lock.lock();
            if (!waitingQueue.isEmpty()) {
                // The copy and the clear both happen under the lock, so an addWaitEvent cannot
                // slip in between them and be lost.
                runningQueue.addAll(waitingQueue);
                waitingQueue.clear();
                logD("commitWaitEvent");
            }
        } finally {
            lock.unlock();
        }
    }

    public GLEvent pollEvent() {
        logD("pollEvent ");
        return runningQueue.poll();
    }

    public void execute() {
        if (!runningQueue.isEmpty()) {
            logD("execute start");
            // Loops until the queue is empty rather than over a snapshot, so events added with
            // addEvent while draining, including from inside an event, run in this same pass.
            while (!runningQueue.isEmpty()) {
                GLEvent event = pollEvent();
                if (event != null) {
                    event.run();
                }
            }
            logD("execute end");
        }
        // Committed after the drain, so waiting events such as FrameDelayGLEventCallBack's
        // requeues wait for the following call.
        commitWaitEvent();
    }

    public void clearAllEvent() {
        try {
            lock.lock();
            logD("clearAllEvent");
            runningQueue.clear();
            waitingQueue.clear();
        } finally {
            lock.unlock();
        }
    }

    private void logD(String callStr) {
        LogUtil.logD(TAG, callStr + " runningQueue="+runningQueue.size()+" waitQueue="+waitingQueue.size());
    }
}
