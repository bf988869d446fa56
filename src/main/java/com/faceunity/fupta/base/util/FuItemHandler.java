/*
 * Handler on a background HandlerThread started by create; sendMsg wraps a Runnable as the message
 * callback so it runs on that thread, and handleMessage stays empty. The thread reference is
 * static, so quit stops the thread of the latest create, then drops this handler's pending
 * messages.
 */
package com.faceunity.fupta.base.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class FuItemHandler extends Handler {
    private static HandlerThread mFUItemHandlerThread;
    private static final String TAG = FuItemHandler.class.getSimpleName();

    public static FuItemHandler create() {
        mFUItemHandlerThread = new HandlerThread("FUItemHandlerThread");
        mFUItemHandlerThread.start();
        return new FuItemHandler(mFUItemHandlerThread.getLooper());
    }


    public FuItemHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public void sendMsg(Runnable runnable) {
        Message message = Message.obtain(this, runnable);
        sendMessage(message);
    }


    public void quit() {
        if (mFUItemHandlerThread != null) {
            // quitSafely exists from API 18 and lets messages already due run first; older
            // versions use quit.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2  ){
                mFUItemHandlerThread.quitSafely();
            }else {
                mFUItemHandlerThread.quit();
            }
            mFUItemHandlerThread = null;
        }
        removeCallbacksAndMessages(null);
    }
}
