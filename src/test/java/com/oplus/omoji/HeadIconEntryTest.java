package com.oplus.omoji;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.ShotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Head icon from the account's head-icon entry (actionType 1): the picker shows the avatar of the card
 * chosen; Set as account picture opens ShotFragment (shotFrom 2) on it, whose shot and confirm
 * return headicon.jpg to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HeadIconEntryTest {

    @Test
    public void thePickedAvatarBecomesTheHeadIcon() throws Exception {
        StartApp.prepareDevice();
        MainActivity main = (MainActivity) StartApp.start(1);
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);
        RecyclerView cards = main.findViewById(R.id.rv_avatar_bottom_recycler);
        View next = main.findViewById(R.id.bt_applyavatar);
        Screens.waitFor(() -> Screens.frame(gl) && cards.isShown());
        // The person swipes from the first card to the second and waits for its avatar.
        Screens.swipe(cards, cards.getWidth() * 2 / 3, cards.getWidth() / 2, cards.getHeight() / 2);
        Screens.waitFor(() -> Screens.frame(gl) && Constant.head2Path.equals(OmojiDBHelper.getHelper().getCurrentAvatarDir()));
        next.performClick();
        Screens.waitFor(() -> Screens.frame(gl) && Screens.resumed(main, ShotFragment.class) != null);
        ShotFragment shot = Screens.resumed(main, ShotFragment.class);
        assertEquals(Constant.head2Path, shot.getArguments().getString("avatarDir"));
        assertEquals(2, shot.getArguments().getInt("shotFrom"));

        HeadIconTest.shootAndConfirm(main, gl);
    }
}
