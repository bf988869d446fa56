// Stand-in for the video player SDK's com.oplus.tbl.exoplayer2.util.Log: logs through
// android.util.Log.
package com.oplus.tbl.exoplayer2.util;

public final class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
