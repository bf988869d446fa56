/*
 * The first test declares AOD support and installs the AOD package at version code 2200, then
 * queries the app's search provider. The raw-data path must return two rows, the home row followed
 * by an AOD row that targets GuideActivity, and the non-indexable path must return home_omoji_key
 * alone. The second test delivers boot-completed and checks the receiver's static flag. It then
 * reads MessageEntryAgent's private message map by reflection to find the recommend card, and
 * checks that the receiver component is now disabled.
 */
package com.oplus.omoji.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.omoji.broadcast.BootCompleteBroadcastReceiver;
import com.oplus.omoji.ui.GuideActivity;
import com.oplus.settingslib.messageentry.MessageEntryAgent;
import com.oplus.wrapper.provider.SearchIndexablesContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The rows Settings search reads from the app, and the recommend card posted at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSearchAndRecommendCardTest {

    @Test
    public void searchRowsOpenGuideActivityAndHideHomeRowWithoutUserCenter() {
        Application app = RuntimeEnvironment.getApplication();
        // The feature flag and the installed package are both set before any query; the AOD row
        // asserted below appears under these conditions.
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.display.aod_support", true);
        PackageInfo aod = new PackageInfo();
        aod.packageName = "com.oplus.aod";
        aod.setLongVersionCode(2200);
        shadowOf(app.getPackageManager()).installPackage(aod);
        String base = "content://com.oplus.omoji.search/";

        Cursor raw = app.getContentResolver().query(
                Uri.parse(base + SearchIndexablesContract.INDEXABLES_RAW_PATH), null, null, null, null);
        // Row order is fixed, home first and AOD second; the cursor is moved with moveToFirst and
        // then moveToNext before each read.
        assertEquals(2, raw.getCount());
        raw.moveToFirst();
        assertEquals("home_omoji_key", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_KEY));
        assertEquals("com.oplus.omoji.account", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION));
        raw.moveToNext();
        assertEquals("com.oplus.omoji.aod", raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION));
        assertEquals(GuideActivity.class.getName(),
                raw.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS));

        Cursor hidden = app.getContentResolver().query(
                Uri.parse(base + SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), null, null, null, null);
        // home_omoji_key is both a raw row and the only non-indexable key, so search keeps the row
        // but hides that entry.
        assertEquals(1, hidden.getCount());
        hidden.moveToFirst();
        assertEquals("home_omoji_key", hidden.getString(0));
    }

    @Test
    public void bootPostsRecommendCardOnceAndDisablesReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mBootComplete is static, so it is reset in finally even when the assert fails, and later
        // tests do not start with it set.
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(BootCompleteBroadcastReceiver.mBootComplete);
        } finally {
            BootCompleteBroadcastReceiver.mBootComplete = false;
        }
        // sMessages is a private static field, so get(null) reads it without an instance; the key
        // is the package name, a slash, and RECOMMEND_MSG_ID.
        Field messages = MessageEntryAgent.class.getDeclaredField("sMessages");
        messages.setAccessible(true);
        assertTrue(((Map<?, ?>) messages.get(null)).containsKey("com.oplus.omoji/" + GuideActivity.RECOMMEND_MSG_ID));
        // A disabled receiver component no longer gets broadcasts, so the card is posted on this
        // boot but not again on later ones.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompleteBroadcastReceiver.class)));
    }
}
