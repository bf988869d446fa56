/*
 * Runs one unit of work on a worker thread with an IDLE, RUNNING, FINISH lifecycle that CANCEL can
 * override; it passes no task callback to the base and has no GL step, since createGlEvent returns
 * null.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.glevent.GLEvent;

public abstract class FuBitmapTask<T,R> extends FuTask{

    private T entity;
    private R callback;
    private volatile STATE state = STATE.IDLE;

    private enum STATE{

        IDLE, RUNNING, FINISH, CANCEL
    }

    public FuBitmapTask(T entity, R callback) {
        super(null);
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public boolean isCancel() {
        return state == STATE.CANCEL;
    }

    public boolean notRun() {
        return !isCancel() && state == STATE.IDLE;
    }

    @Override
    public void taskRun() {
        state = STATE.RUNNING;
        taskRun(entity, callback);
        // Holds the same lock as cancelTask, so a cancel made during taskRun(entity, callback) is
        // not overwritten by FINISH.
        synchronized (this) {
            if (state != STATE.CANCEL) {
                state = STATE.FINISH;
            }
        }
    }

    //开线程执行
    public abstract void taskRun(T t,R r);

    @Override
    public void cancelTask() {
        super.cancelTask();
        synchronized (this) {
            state = STATE.CANCEL;
        }
    }

    @Override
    public GLEvent createGlEvent() {
        return null;
    }
}
