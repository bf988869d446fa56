/*
 * Sends a call to a content provider over an unstable client, returning its Bundle or null when no
 * provider exists or the call throws.
 */
package com.oplus.omoji.provider;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.omoji.util.LogUtil;

public class ProviderUtil {

    public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extra) {
        // try-with-resources closes the client on every path.
        try (@SuppressLint("Recycle") ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
            if (client != null) {
                return client.call(method, arg, extra);
            }
        } catch (RuntimeException | RemoteException e) {
            LogUtil.logE("ProviderUtil", "callProvider method:" + method + " e:" + e);
        }
        return null;
    }
}
