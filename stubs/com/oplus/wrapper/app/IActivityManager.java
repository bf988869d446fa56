// Stand-in for com.oplus.wrapper.app.IActivityManager (the system image's wrapper over the hidden
// android.app.IActivityManager binder interface). This host runs no activity manager service, so
// the global configuration comes from this process's system resources, which carry it.
package com.oplus.wrapper.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;

public interface IActivityManager {

    Configuration getConfiguration() throws RemoteException;

    abstract class Stub {
        public static IActivityManager asInterface(IBinder binder) {
            return new IActivityManager() {
                @Override
                public Configuration getConfiguration() {
                    return new Configuration(Resources.getSystem().getConfiguration());
                }
            };
        }
    }
}
