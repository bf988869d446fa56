/*
 * Forwards appId and endId to TrackApi_20348.CommonTracker.obtain and returns the tracker it
 * gives.
 */
package com.oplus.omoji.util.tracker;

import com.oplus.statistics.gen.app.TrackApi_20348;

public class TrackerUtil {

    public static TrackApi_20348.CommonTracker obtain(String appId, String endId) {
        return TrackApi_20348.CommonTracker.obtain(appId, endId);
    }
}
