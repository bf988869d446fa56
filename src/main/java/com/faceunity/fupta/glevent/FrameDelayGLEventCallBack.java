/*
 * Delays a callback by several GL event completions. Each completion lowers the counter, and while
 * the counter stays positive an empty waiting event is queued with this callback so the countdown
 * continues on a later execute() pass.
 */
package com.faceunity.fupta.glevent;

import com.faceunity.fupta.utils.LogUtil;

/**
 * 等待指定帧数后再回调 onEventFinish()
 */

public abstract class FrameDelayGLEventCallBack implements GLEventCallBack {
    private static String TAG = FrameDelayGLEventCallBack.class.getSimpleName();
    private int waitFrameCount = 0;

    @Override
    public void onEventFinish(GLEvent event) {
        waitFrameCount--;
        LogUtil.logD(TAG, "need waitFrameCount =" + waitFrameCount);
        // With frameCount 3, the first completion leaves 2 and requeues, the next leaves 1, and
        // the third reaches 0 and calls onEventFinish(). A count of 0 or 1 fires on the first
        // completion.
        if (waitFrameCount <= 0) {
            onEventFinish();
        } else {
            GLEventManager.getManager().addWaitEvent(new GLEvent(this) {
                @Override
                public void gLRun() {
                }
            });
        }
    }

    public FrameDelayGLEventCallBack(int frameCount) {
        waitFrameCount = frameCount;
        LogUtil.logD(TAG, "waitFrameCount =" + waitFrameCount);
    }


    public abstract void onEventFinish();
}
