/*
 * Runs when its broadcast arrives: it sets a process-wide flag, and unless the
 * "has_show_indicator" preference is true it sends a message entry for the "com.oplus.omoji.main"
 * action through MessageEntryAgent. After that it disables its own component. Any exception is
 * logged rather than thrown, so a failed send leaves the receiver enabled for the next broadcast.
 */
package com.oplus.omoji.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.settingslib.messageentry.MessageEntry;
import com.oplus.settingslib.messageentry.MessageEntryAgent;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "OmojiBootCompleteBroadcastReceiver";
    /**
     * Set to true on every receipt and never reset here; as a static it holds only for the life of
     * the process.
     */
    public static boolean mBootComplete = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LogUtil.logD(TAG, "onReceive");
            mBootComplete = true;
            try {
                Log.d(TAG, "sendMessage to recommend");
                // The default of false means the entry is sent until some other code stores true
                // under this key.
                if (!FuSpUtil.getBoolean("has_show_indicator", false)) {
                    MessageEntry.Builder messageBuilder = new MessageEntry.Builder("omoji_top_recommend", "com.oplus.omoji");
                    //设置显示名称
                    messageBuilder.titleResName("omoji_recommend");
                    //设置跳转模块
                    messageBuilder.module("Omoji");
                    messageBuilder.displayOrder(7200);
                    messageBuilder.entrancePath("logo_omoji_round");
                    messageBuilder.targetAction("com.oplus.omoji.main");
                    messageBuilder.recommend(false);
                    LogUtil.logD(TAG, "addMessageEntry");
                    messageBuilder.doNotTintIcon(true);
                    messageBuilder.setAndroidVersionLimit(-1, -1);
                    //将消息发送给信息流
                    MessageEntryAgent.sendMessage(context, messageBuilder.build());

                    // Disabling happens only after sendMessage returns normally; if it throws, the
                    // catch below skips this and a later broadcast retries. DONT_KILL_APP keeps
                    // the running process alive while the component state changes.
                    ComponentName componentName = new ComponentName(context.getPackageName(),
                            BootCompleteBroadcastReceiver.class.getName());
                    context.getPackageManager().setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    LogUtil.logD(TAG, "disable BootCompleteBroadcastReceiver");
                }
            } catch (Exception e) {
                LogUtil.logE(TAG, "sendMessage error:" + e.toString());
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "onReceive error:" + e.toString());
        }
    }
}
