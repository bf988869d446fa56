// Stand-in for the system image's com.oplus.app.OplusAppSwitchManager (notifies app and activity
// enter/exit). Keeps the registered observers with their configs; the switch events are those
// the observers are given.
package com.oplus.app;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OplusAppSwitchManager {
    private static final OplusAppSwitchManager INSTANCE = new OplusAppSwitchManager();
    private final Map<OnAppSwitchObserver, OplusAppSwitchConfig> mObservers = new LinkedHashMap<>();

    public interface OnAppSwitchObserver {
        void onAppEnter(OplusAppEnterInfo info);

        void onAppExit(OplusAppExitInfo info);

        void onActivityEnter(OplusAppEnterInfo info);

        void onActivityExit(OplusAppExitInfo info);
    }

    public static OplusAppSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean registerAppSwitchObserver(Context context, OnAppSwitchObserver observer,
            OplusAppSwitchConfig config) {
        synchronized (mObservers) {
            mObservers.put(observer, config);
        }
        return true;
    }

    public boolean unregisterAppSwitchObserver(Context context, OnAppSwitchObserver observer) {
        synchronized (mObservers) {
            return mObservers.remove(observer) != null;
        }
    }
}
