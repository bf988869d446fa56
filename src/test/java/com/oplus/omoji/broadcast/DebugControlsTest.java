/*
 * Sends the debug orders to the app's own receiver and, after each one, checks the stored
 * material-server setting and the debug flag together, so the second order is checked as undoing
 * what the first set.
 */
package com.oplus.omoji.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.OmojiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug orders sent to DebugBroadcastReceiver switch the material server and debug mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugControlsTest {

    @Test
    public void testOrderTurnsDebugOnAndFormalOrderTurnsItOff() {
        sendOrder("*#131452001#");
        // The default "0" differs from the expected "1", so a key the receiver never wrote fails
        // here.
        assertEquals("1", FuSpUtil.getString("material_url", "0"));
        assertTrue(OmojiUtils.isDebugMode());

        sendOrder("*#131452000#");
        // A null default means a removed key fails rather than passes; the key must really hold
        // "0".
        assertEquals("0", FuSpUtil.getString("material_url", null));
        assertFalse(OmojiUtils.isDebugMode());
    }

    /**
     * setPackage keeps the broadcast inside this app; idling the main looper runs the receiver
     * before the caller asserts, otherwise the checks would see the old values.
     */
    private static void sendOrder(String order) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.oplus.omoji.debug").setPackage(app.getPackageName()).putExtra("order", order));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
