/*
 * Wraps Context.registerReceiver so that every registration states explicitly whether other apps
 * may send to the receiver. The exported variants can also limit senders with a permission, and
 * the inner variant accepts only broadcasts from within the app.
 */
package com.oplus.omoji.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ContextUtil {
    public static final String OPLUS_COMPONENT_SAFE = "oplus.permission.OPLUS_COMPONENT_SAFE";
    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
    public static void registerInnerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Only senders holding broadcastPermission can deliver to this receiver. Passing a null
     * scheduler runs onReceive on the main thread.
     */
    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission) {
        context.registerReceiver(receiver, filter, broadcastPermission, null, Context.RECEIVER_EXPORTED);
    }
}
