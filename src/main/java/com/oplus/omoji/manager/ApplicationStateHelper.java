/*
 * Provides a process-wide one-shot latch: threads block in waitCreateLockWithTimeout until another
 * thread calls notifyCreateDone or the timeout passes. The lazy holder class creates the single
 * instance on first use of getInstance.
 */
package com.oplus.omoji.manager;

import com.oplus.omoji.util.LogUtil;

public class ApplicationStateHelper {
    private final Object mCreateLock = new Object();
    private volatile boolean mCreateDone;

    private ApplicationStateHelper() {
    }

    public static ApplicationStateHelper getInstance() {
        return SingleTon.INSTANCE;
    }

    public void waitCreateLockWithTimeout(long ms) {
        synchronized (mCreateLock) {
            try {
                // Returns at once if creation is already done; otherwise it waits once. A timeout
                // returns silently, so callers must check isCreateDone afterwards. A value of 0
                // waits with no time limit.
                if (!mCreateDone) {
                    mCreateLock.wait(ms);
                }
            } catch (InterruptedException e) {
                LogUtil.logE("ApplicationStateHelper", "waitCreateLockWithTimeout error:"
                        + e);
            }
        }
    }

    public void notifyCreateDone() {
        synchronized (mCreateLock) {
            // The flag is set under the same lock the waiters check, before notifyAll, so a thread
            // about to wait cannot miss the signal.
            mCreateDone = true;
            mCreateLock.notifyAll();
        }
    }

    public boolean isCreateDone() {
        return mCreateDone;
    }

    private static class SingleTon {
        private static final ApplicationStateHelper INSTANCE = new ApplicationStateHelper();
    }
}
