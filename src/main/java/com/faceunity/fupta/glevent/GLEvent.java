/*
 * Unit of GL-thread work: run() executes the subclass's gLRun() and then notifies the optional
 * callback with this event. GLEventManager.execute invokes run().
 */
package com.faceunity.fupta.glevent;

import com.faceunity.fupta.task.FuTask;

public abstract class GLEvent implements Runnable {
    private GLEventCallBack callBack;
    /**
     * Optional link to a FuTask; this class only stores it and returns it.
     */
    private FuTask task;

    public FuTask getTask() {
        return task;
    }

    public void setTask(FuTask task) {
        this.task = task;
    }

    public GLEvent(GLEventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        gLRun();
        if(callBack != null ){
            callBack.onEventFinish(this);
        }
    }


    public abstract void gLRun();

    public boolean isAvatarBindEvent() {
        return false;
    }
}
