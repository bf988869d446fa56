// Stand-in for the generated statistics client com.oplus.statistics.gen.app.TrackApi_20348
// (usage event upload). Events are dropped.
package com.oplus.statistics.gen.app;

import android.content.Context;

public class TrackApi_20348 {

    public static void init(Context context) {
    }

    public static class CommonTracker {

        public static CommonTracker obtain(String appId, String eventId) {
            return new CommonTracker();
        }

        public CommonTracker add(String key, String value) {
            return this;
        }

        public CommonTracker add(String key, int value) {
            return this;
        }

        public CommonTracker add(String key, long value) {
            return this;
        }

        public void commit() {
        }
    }
}
