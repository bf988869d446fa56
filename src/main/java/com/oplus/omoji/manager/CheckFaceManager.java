/*
 * Watches the reported face count and drives a TipsUI overlay when no face is seen. resumeCheck
 * turns on face tracking and starts a one-second Timer. pauseCheck turns tracking off, hides the
 * tips and stops the timer. setFaceNum shows the tips on a zero count and hides them when a face
 * appears. Each timer tick adds to mCount while the latest count is zero, and every fifth tick
 * refreshes the tip message. mLock guards mCount and the timer fields, which the timer thread
 * shares.
 */
package com.oplus.omoji.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.view.TipsUI;

import java.util.Timer;
import java.util.TimerTask;

public class CheckFaceManager {

    private static final String TAG = CheckFaceManager.class.getSimpleName();
    //当没有人脸超过显示次数时，显示tips
    private static final int SHOW_TIPS_COUNT = 5;
    /**
     * Values for mCountStatus: -1 before any resume or pause, 0 while paused and 1 while counting.
     */
    private final int INIT_COUNT = -1;
    private final int NOT_NEED_COUNT = 0;
    private final int NEED_COUNT = 1;

    private final Object mLock = new Object();
    private int mCount = 0;
    private boolean mIsCovered = false;
    private final TipsUI mTipsUI;//tips弹框ui类
    private TimerTask timerTask;
    private Timer timer;
    private volatile int mFaceNum = -1;
    private volatile int mCountStatus = -1;
    private boolean mIsLoadingEdit = false;


    public CheckFaceManager(Activity activity, ViewGroup rootView) {
        mTipsUI = new TipsUI(activity, rootView);
    }

    public void changeCamera(String cameraFacing) {
        mTipsUI.hide(false);
        mTipsUI.changeHeight(cameraFacing);
    }

    public void updateFocusLayout(float[] center) {
        mTipsUI.updateFoucusLayout(center);
    }

    public void pauseCheck() {
        if (mCountStatus == NOT_NEED_COUNT) {
            LogUtil.logD(TAG, "mNeedCount is false so return");
            return;
        }
        // Repeated pause calls are ignored once the status is NOT_NEED_COUNT.
        mCountStatus = NOT_NEED_COUNT;
        LogUtil.logD(TAG, "pauseCheck");
        mTipsUI.hide(false);
        // Resetting the count and stopping the timer means a later resume starts from zero.
        synchronized (mLock) { mCount = 0; }
        cancelTimeTask();
        FuAiRenderKit.getInstance().setNeedTrackFace(false);
    }

    public void hideTips(){
        mTipsUI.hide(false);
        // Marks editing as loading, so later face reports are treated as faces present until
        // setmIsLoadingEdit(false).
        mIsLoadingEdit = true;
    }

    public void setFaceNum(int mFaceNum) {
        LogUtil.logV(TAG,"getFaceNum:" + mFaceNum +" mCount:" + mCount);
        this.mFaceNum = mFaceNum;
        // Only the parameter is overridden: the field keeps the real count that MyTask reads. Here
        // the local copy is forced to 1.
        if (mCountStatus != NEED_COUNT || mIsLoadingEdit){
            // For example, while paused a report of 0 becomes 1, which hides the tips and stops
            // the timer instead of showing them.
            mFaceNum = 1;
        }
        if (mFaceNum == 0) {
            //show tips
            mTipsUI.show();
            synchronized (mLock) {
                // A timer is created only if none is running, so repeated zero reports do not
                // restart counting. The first tick comes after 1 s, then one tick per second.
                if (timer == null) {
                    mCount = 0;
                    timer = new Timer();
                    timerTask = new MyTask();
                    timer.schedule(timerTask, 1000, 1000);
                }
            }
        } else if (mFaceNum > 0){
            mTipsUI.hide(true);
            synchronized (mLock) { mCount = 0; }
            cancelTimeTask();
        }
    }

    public void resumeCheck() {
        if (mCountStatus == NEED_COUNT) {
            LogUtil.logD(TAG, "mNeedCount is true so return");
            return;
        }
        mCountStatus = NEED_COUNT;
        LogUtil.logD(TAG, "resumeCheck");
        synchronized (mLock) { mCount = 0; }
        cancelTimeTask();
        FuAiRenderKit.getInstance().setNeedTrackFace(true);
        AvatarRenderKit.getInstance().setHeadRotDeltaX(15.0F);
        // Starts a fresh timer on every resume, even when a face is visible; ticks count only
        // while the field mFaceNum is 0.
        synchronized (mLock) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (timerTask != null) {
               timerTask.cancel();
            }
            timer = new Timer();
            timerTask = new MyTask();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    public void setmIsLoadingEdit(boolean isLoadingEdit) {this.mIsLoadingEdit = isLoadingEdit; }

    private void cancelTimeTask() {
        synchronized (mLock) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Runs on the Timer thread once per second and counts seconds without a face.
     */
    class MyTask extends TimerTask{

        @Override
        public void run() {
            synchronized (mLock) {
                // A task that has already been cancelled or replaced can still fire once, so it
                // exits unless it is the current task.
                if (timerTask != this) {
                    return;
                }
                if (mFaceNum == 0) {
                    mCount = mCount + 1;
                }
                // For example, with no face from the start, ticks at 1 to 5 seconds bring mCount
                // to 5, which updates the message and resets the count, so the message refreshes
                // every 5 seconds while no face is seen.
                if (mCount == SHOW_TIPS_COUNT && mCountStatus !=NOT_NEED_COUNT) {
                    //show tips
                    mTipsUI.updateData(mIsCovered ? R.string.omoji_camera_covered : R.string.omoji_face_null);
                    mCount = 0;
                }
            }
        }
    }

    public void changeTipsUITheme() {
        mTipsUI.changeTipsUITheme();
    }
}
