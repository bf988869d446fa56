// Stand-in for the system image's com.oplus.util.OplusHoraeThermalHelper (phone shell
// temperature). Answers from the battery temperature of the sticky ACTION_BATTERY_CHANGED
// broadcast, in degrees Celsius; -1 when there is none.
package com.oplus.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class OplusHoraeThermalHelper {
    private static final OplusHoraeThermalHelper INSTANCE = new OplusHoraeThermalHelper();

    public static OplusHoraeThermalHelper getInstance() {
        return INSTANCE;
    }

    public float getCurrentThermal() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return -1;
        }
        Intent battery = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return -1;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
