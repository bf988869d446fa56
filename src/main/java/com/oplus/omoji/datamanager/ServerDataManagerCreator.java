/*
 * Factory that returns a new ServerDataManager, typed as IServerDataManager, on each call.
 */
package com.oplus.omoji.datamanager;

import android.content.Context;

public class ServerDataManagerCreator {
    public static IServerDataManager createNewInstance(Context context) {
        return new ServerDataManager(context);
    }
}
