/*
 * Starts the app as an outside caller with actionType 0 and checks the top activity, the fragment
 * in the bottom slot, the card carousel and the current avatar.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An outside caller's start (actionType 0) ends on the home screen with the default heads. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenStartTest {
    @Test
    public void startWithActionTypeZeroShowsHomeWithTheDefaultHeads() throws Exception {
        StartApp.prepareDevice();
        Activity top = StartApp.start(0);

        assertTrue(top instanceof MainActivity);
        Fragment shown = ((MainActivity) top).getSupportFragmentManager()
                .findFragmentById(R.id.fl_bottom_fragment_layout);
        assertTrue(shown instanceof HomeFragment);
        RecyclerView carousel = top.findViewById(R.id.rv_avatar_bottom_recycler);
        assertTrue(carousel.isShown());
        // Five items on a freshly prepared device; DeleteAvatarTest expects one more after saving
        // an avatar.
        assertEquals(5, carousel.getAdapter().getItemCount());
        // The first default head is the current avatar at start.
        assertTrue(OmojiDBHelper.getHelper().getCurrentAvatarDir().endsWith("head/head_1/"));
    }
}
