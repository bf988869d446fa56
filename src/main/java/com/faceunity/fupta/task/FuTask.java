/*
 * Base for work run on the task thread. run executes taskRun unless the task is cancelled, queues
 * the GL event from createGlEvent with GLEventManager, and reports completion through the
 * callback.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FuTask implements Runnable {
    protected String TAG = "FuTask";
    /**
     * Cancellation flag, set by cancelTask from any thread and checked only once, at the start of
     * run.
     */
    private final AtomicBoolean cancel = new AtomicBoolean(false);
    private GLEvent glEvent;
    public long runningTime;
    public FuTaskCallback callback;
    public FuTask currentTask;


    public FuTask(FuTaskCallback callback) {
        this.callback = callback;
        this.currentTask = this;
    }

    public void cancelTask() {
        cancel.set(true);
    }

    public boolean isCancel() {
        return cancel.get();
    }

    public abstract void taskRun();


    @Override
    public void run() {
        // A cancelled task skips taskRun, the callback and taskRunEnd.
        if (!isCancel()) {
            runningTime = System.currentTimeMillis();
            try {
                taskRun();
                GLEvent glEvent = getGlEvent();
                if (glEvent != null) {
                    glEvent.setTask(this);
                    GLEventManager.getManager().addWaitEvent(glEvent);
                }
            } finally {
                if (callback != null) {
                    callback.onTaskFinish(this);
                }
                taskRunEnd();
            }
        } else {
            LogUtil.logD("FuTask", "task is canceled " + this);
        }
    }

    public void taskRunEnd() {

    }

    public GLEvent getGlEvent() {
        // Built on first use and cached, so repeated calls return the same event.
        if (glEvent == null) {
            glEvent = createGlEvent();
        }
        return glEvent;
    }

    public abstract GLEvent createGlEvent();

}
