/*
 * Factory that hands out ClientDataHelper only through IClientDataHelper, passing the optional
 * handler through unchanged.
 */
package com.oplus.omoji.datamanager;

import android.os.Handler;

public class ClientDataHelperCreator {
    public static IClientDataHelper createNewInstance(Handler handler) {
        IClientDataHelper dataManager = new ClientDataHelper(handler);
        return dataManager;
    }
}
