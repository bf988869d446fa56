/*
 * Each broadcast starts a new named thread, and the threads take turns under a class-wide lock. If
 * the account is logged out but a stored ssoid shows an earlier login, the thread clears the
 * ssoid. It then deletes every non-default avatar directory, empties and closes the database
 * helper, and calls the provider's "logout" method. The early returns skip the provider call, but
 * an exception inside the cleanup does not.
 */
package com.oplus.omoji.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.provider.MessengerProvider;
import com.oplus.omoji.provider.ProviderUtil;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserCenterBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = UserCenterBroadcastReceiver.class.getSimpleName();
    /**
     * Used only to number thread names and log lines; it starts at 0 and increments once per
     * broadcast.
     */
    private static final AtomicInteger sCallCount = new AtomicInteger(0);

    @Override
    public void onReceive(Context context, Intent intent) {
        final int callCount = sCallCount.getAndIncrement();  // 原子递增
        LogUtil.logD(TAG, "callCount:" + callCount);
        // The thread uses the application context, because the receiver's context is only meant to
        // be used during onReceive.
        Context appContext = context.getApplicationContext();
        // 启动独立线程处理
        Thread handlerThread = new Thread(() -> {
            handleAccountLogOut(appContext, intent);
        });
        handlerThread.setName("AccountLogOutThread-" + callCount);
        handlerThread.start();
    }

    private void handleAccountLogOut(Context context, Intent intent) {
        // Serialising on the class means a second concurrent broadcast runs after the first
        // cleanup has cleared the ssoid, so hadLoginBefore returns false and it exits early.
        synchronized (UserCenterBroadcastReceiver.class) { // 类锁同步
            try {
                LogUtil.logD(TAG, "handleAccountLogOut");
                boolean mIslogin = AccountAgent.isLogin(context, null);
                LogUtil.logD(TAG, "mIslogin:" + mIslogin);
                // A return inside the try leaves the method entirely, so the provider logout call
                // below is skipped too.
                if (mIslogin) return;
                if (!hadLoginBefore()) return;
                LogUtil.logD(TAG, "action:" + intent.getAction());
                // The ssoid is cleared before any file is touched. If a later step throws, the
                // next broadcast sees no earlier login and does not retry the deletion.
                FuSpUtil.putString("user_ssoid", null);
                FuConstant.mUserSsoid = null;
                List<DBData> datas = OmojiDBHelper.getHelper().getAllAvatars();
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    String path = datas.get(i).getDir();
                    // List.contains compares exact strings, so a stored dir is kept only if it
                    // matches a default head path in the same form, including its trailing
                    // separator.
                    if (!Constant.mDefaultHeadsPath.contains(path)) {
                        LogUtil.logD(TAG, "delete avatar:" + path);
                        FileUtil.deleteDirAndFile(path);
                    }
                }
                OmojiDBHelper.getHelper().deleteAll();
                OmojiDBHelper.getHelper().close();
            } catch (Exception e) {
                LogUtil.logE(TAG, "handleAccountLogOut error:" + e);
            }
            // Reached after a complete cleanup or after a caught exception; the result is only
            // checked for null in the log.
            Bundle result = ProviderUtil.callProvider(context,
                    MessengerProvider.CONTENT_URI,
                    "logout",
                    null,
                    null);
            LogUtil.logD(TAG, "call logout result:" + (result != null));
        }
    }

    /**
     * 检查是否曾经登录过
     */
    private boolean hadLoginBefore() {
        // Both null and "" count as never logged in.
        String ssoId = FuSpUtil.getString("user_ssoid", null);
        boolean isSSOIDEmpty = TextUtils.isEmpty(ssoId);
        LogUtil.logD(TAG, "isSSOIDEmpty:" + isSSOIDEmpty);
        return !isSSOIDEmpty;
    }
}
