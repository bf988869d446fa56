/*
 * A result event is posted from a worker thread while the main looper is paused. It must reach
 * GuideActivity only after that looper runs. Before idling, the activity still has its default
 * RESULT_CANCELED. After idling, it has RESULT_OK, the very same Intent instance and a finishing
 * state.
 */
package com.oplus.omoji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oplus.omoji.entity.OmojiEventBean;
import com.oplus.omoji.util.eventbus.FuEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A fragment's result posted on FuEventBus reaches GuideActivity's main-thread subscriber, which
 * hands it to the caller and closes the app's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityResultEventTest {

    @Test
    public void resultPostedFromWorkerThreadIsSetOnMainThreadAndActivityFinishes() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent("com.oplus.omoji.main")).setup().get();
        final Intent data = new Intent().putExtra("headicon", "content://com.oplus.omoji.fileprovider/headicon.jpg");

        Thread worker = new Thread(() -> FuEventBus.getDefault().post(new OmojiEventBean(Activity.RESULT_OK, data)));
        worker.start();
        // join makes sure the post has returned before the first check, so any delivery still
        // missing at that point can only be waiting on the main looper.
        worker.join();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
