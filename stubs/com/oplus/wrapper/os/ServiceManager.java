// Stand-in for com.oplus.wrapper.os.ServiceManager (the system image's wrapper over the hidden
// android.os.ServiceManager).
package com.oplus.wrapper.os;

import android.os.IBinder;

public class ServiceManager {

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
