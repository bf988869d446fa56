/*
 * Wraps work done only on the GL thread: taskRun does nothing, and createGlEvent returns the
 * GLEvent given to the first constructor. The second constructor leaves that event null and keeps
 * a task callback and a GLEventCallBack instead.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

public class FuGLTask extends FuTask{

    private String taskName;
    private GLEvent glEvent;
    protected GLEventCallBack glCallBack;

    public FuGLTask(String taskName, GLEvent glEvent) {
        super(null);
        this.taskName = taskName;
        this.glEvent = glEvent;
    }

    public FuGLTask(FuTaskCallback taskCallback, String taskName, GLEventCallBack glEventCallBack){
        super(taskCallback);
        this.taskName = taskName;
        this.glCallBack = glEventCallBack;
    }

    @Override
    public void taskRun() {

    }

    @Override
    public GLEvent createGlEvent() {
        LogUtil.logD(TAG, "createGlEvent " + taskName);
        return glEvent;
    }
}
