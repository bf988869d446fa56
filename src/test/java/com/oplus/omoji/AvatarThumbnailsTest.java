/*
 * Asks MessengerProvider through the content resolver to draw thumbnails for two avatar folders
 * and passes a Messenger for the replies. The replies are posted to the main looper. The test
 * waits for the done code, then checks the full reply list, one thumbnail-kit log line per folder,
 * and that no thumbnail file remains.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.provider.MessengerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller asks MessengerProvider to draw the thumbnails of saved avatars, with a Messenger
 * for the replies. The render stand-in draws nothing, so each thumbnail is blank, under the app's
 * 50 KB check and deleted: no 18 (thumbnail saved) comes back, only 21 (done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarThumbnailsTest {

    @Test
    public void renderAvatarThumbDrawsEachAvatarAndRepliesDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> dirs = new ArrayList<>();
        for (String name : new String[] {"avatar_1/", "avatar_2/"}) {
            // Both folders get a copy of the same info.json from Constant.head1Path, so they
            // differ only by path.
            FileUtil.writeFile(Constant.filePath + name + "info.json", FileUtil.readFile(Constant.head1Path + "info.json"));
            dirs.add(Constant.filePath + name);
        }
        List<Integer> replies = new ArrayList<>();
        // Replies are handled on the main looper, and only each message's what code is kept.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));
        Bundle extras = new Bundle();
        extras.putString("data_request_action", "QUERY");
        extras.putStringArrayList("avatar_list", dirs);
        // The provider gets the reply handler through this binder, alongside the action and the
        // folder list.
        extras.putBinder("reply_to", replyTo.getBinder());
        // call must return a non-null bundle; the drawing and the replies come afterwards.
        assertNotNull(app.getContentResolver().call(MessengerProvider.CONTENT_URI, "render_avatar_thumb", null, extras));

        Screens.waitFor(() -> replies.contains(21));
        // Comparing the string form of the whole list means 21 must be the one and only reply.
        assertEquals("[21]", replies.toString());
        for (String dir : dirs) {
            // Each folder needs its own log line from the thumbnail kit, which shows it was drawn
            // even though its file is gone.
            assertTrue(dir, ShadowLog.getLogsForTag("OmojiApp-FBOBitmapRenderKit").stream()
                    .anyMatch(log -> log.msg.startsWith("dir " + dir + " icon size:")));
            // Neither the thumbnail nor its temporary file may remain in either folder.
            assertFalse(new File(dir + "originPhoto.png").exists());
            assertFalse(new File(dir + "originPhoto_tmp.png").exists());
        }
    }
}
