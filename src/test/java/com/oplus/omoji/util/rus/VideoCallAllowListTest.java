/*
 * Registers a fake ROM-update content provider and sends the update-success broadcast that names
 * the omoji allow-list filter. It then polls VideoCallRusHelper until the package from the fake
 * row appears. The fake row carries version 5, switch 1, one package and one activity. The test
 * expects those to come back as the allow-list and as the two voip system properties "5" and "1".
 * The request is asynchronous, so the test waits in a bounded polling loop instead of reading the
 * result at once.
 */
package com.oplus.omoji.util.rus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;

import com.oplus.omoji.FUApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The ROM-update broadcast makes the app take the video-call allow-list from the RUS
 * database: the list file and the voip switch/version properties. The download folder is the
 * app's files dir, as FUApplication's debug mode has it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallAllowListTest {
    /**
     * Version and switch are each wrapped in an object with a "str" field, while packages and
     * activitys map names to "1". The keys are spelled as they stand, and the version 5 here
     * matches the row's version column.
     */
    private static final String RUS_JSON = "{\"version\":{\"str\":\"5\"},\"allSwitch\":{\"str\":\"1\"},"
            + "\"packages\":{\"com.example.meeting\":\"1\"},\"activitys\":{\"com.example.meeting.CallActivity\":\"1\"}}";

    /** The system's ROM-update database, holding one row for the omoji allow-list filter. */
    public static class RusDatabase extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "xml"});
            // Only a selection that names the omoji filter gets the row. Any other query gets an
            // empty cursor with the same two columns, so a lookup for a different filter finds
            // nothing instead of failing.
            if (selection.contains("app_omoji_video_white_config")) {
                cursor.addRow(new Object[]{5, RUS_JSON});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void romUpdateBroadcastTakesTheAllowList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the provider under this authority lets the app's content resolver queries for
        // the ROM-update database reach RusDatabase.
        Robolectric.buildContentProvider(RusDatabase.class).create("com.oplus.romupdate.provider.db");

        Intent update = new Intent("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS");
        update.putStringArrayListExtra("ROM_UPDATE_CONFIG_LIST", new ArrayList<>(Collections.singletonList("app_omoji_video_white_config")));
        app.sendBroadcast(update);
        // Idling the main looper delivers the broadcast to the app's receivers before the helper
        // is asked for the list.
        shadowOf(Looper.getMainLooper()).idle();

        VideoCallRusHelper helper = VideoCallRusHelper.getInstance();
        helper.requestCreateWhiteListInfoAsync(app);
        // Checks every 20 ms for up to 60 s. If the deadline passes, the loop ends and the
        // assertions below fail rather than hang.
        long end = System.currentTimeMillis() + 60000;
        while (!helper.getWhiteListInfo(app).isPackageOnWhiteList("com.example.meeting") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        VideoCallRusHelper.WhiteListInfo info = helper.getWhiteListInfo(app);
        assertTrue(info.isPackageOnWhiteList("com.example.meeting"));
        assertEquals(Collections.singletonList("com.example.meeting.CallActivity"), info.getActivityNamesList());
        assertEquals("5", SystemProperties.get("persist.sys.oplus.omoji.voip.version"));
        assertEquals("1", SystemProperties.get("persist.sys.oplus.omoji.voip.switch"));
    }
}
