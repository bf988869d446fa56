// Stand-in for the backup & restore SDK's com.oplus.backup.sdk.component.BRPluginService: the
// exported service the backup host binds to; the plugin classes are named in its manifest
// meta-data ("backup", "restore").
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BRPluginService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
