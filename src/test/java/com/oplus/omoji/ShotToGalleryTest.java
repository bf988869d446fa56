/*
 * Drives MainActivity through the helpers in StartApp and Screens. Each wait steps the main looper
 * while requesting GL frames until a screen state appears. The test first holds the shot button to
 * the recording cap, lifts, checks that no temporary photo was written, and cancels. It then takes
 * a photo, confirms it, and reads back what the app inserted into MediaStore through Robolectric's
 * shadow content resolver.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;


import com.faceunity.fupta.render.GLTextureView;
import com.faceunity.fupta.takephoto.TakePhotoKit;
import com.faceunity.fupta.takephoto.TakePhotoRequest;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.ShotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The home screen's Apply > Shoot opens ShotFragment (shotFrom 0); a long press records a video
 * (lifting after the 10-second cap takes no photo, cancel drops it); the shot button takes the
 * avatar's photo and confirm stores it in the gallery as Pictures/Omoji_yyyyMMdd-HHmmss.jpg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ShotToGalleryTest {

    @Test
    public void shootAndConfirmSavesThePhotoToTheGallery() throws Exception {
        // Cameras, the encoder and the permissions are registered before start, because the
        // activities are created inside start.
        StartApp.prepareDevice();
        // start returns the activity resumed last; the cast fails if action type 0 routes anywhere
        // other than MainActivity.
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);
        // Apply > Shoot.
        Screens.apply(main, gl, 0);
        // Each condition requests a frame first, so the GL thread keeps rendering while the looper
        // advances.
        Screens.waitFor(() -> Screens.frame(gl) && Screens.resumed(main, ShotFragment.class) != null);
        View shot = main.findViewById(R.id.bt_shot);
        Screens.waitFor(() -> Screens.frame(gl) && shot.isShown());
        // For both the video and the photo, this view becoming shown is the signal that capture
        // has finished.
        View confirm = main.findViewById(R.id.iv_confirm);

        // A long press records until the 10-second cap; lifting the finger then takes no photo.
        long down = SystemClock.uptimeMillis();
        // No up event follows until confirm is shown, so the press lasts past the recording cap.
        shot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Screens.waitFor(() -> Screens.frame(gl) && confirm.isShown());
        // The up event keeps the same down time, so it ends the same gesture rather than starting
        // a new one.
        shot.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The lambda can only capture an effectively final variable, so the flag is held in a
        // one-element array.
        boolean[] drained = new boolean[1];
        // A small 8x8 request used as a marker: once its callback sets the flag, the check below
        // is made.
        TakePhotoKit.getInstance().request(new TakePhotoRequest("", 8, 8, false), (request, bitmap) -> drained[0] = true);
        Screens.waitFor(() -> Screens.frame(gl) && drained[0]);
        // No tmp.png under filePath means that lifting after the cap produced no photo.
        assertFalse(new File(Constant.filePath + "tmp.png").exists());
        Screens.tap(main.findViewById(R.id.iv_cancel));
        Screens.waitFor(() -> Screens.frame(gl) && shot.isShown());

        // A short tap, unlike the long press above, takes a photo.
        Screens.tap(shot);
        Screens.waitFor(() -> Screens.frame(gl) && confirm.isShown());
        // The gallery's first row takes the bytes the app writes.
        ShadowContentResolver media = shadowOf(main.getContentResolver());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Paired with the stream registered for id 1, so the bytes the app writes to its inserted
        // image uri are collected in stored.
        media.setNextDatabaseIdForInserts(0);
        media.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
        Screens.tap(confirm);
        // This wait requests no frames and only waits for the written bytes.
        Screens.waitFor(() -> stored.size() > 0);

        List<ShadowContentResolver.InsertStatement> inserts = media.getInsertStatements();
        // The latest insert is taken as the photo's row.
        ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
        // The name must be eight digits, a dash and six digits, then .jpg.
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("Omoji_\\d{8}-\\d{6}\\.jpg"));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Decoding the bytes shows that an actual image was written, not just a row.
        Bitmap photo = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        assertTrue(photo.getWidth() > 0 && photo.getHeight() > 0);
        List<ShadowContentResolver.UpdateStatement> updates = media.getUpdateStatements();
        // The last update must set IS_PENDING to 0, which publishes the row after the bytes are
        // written.
        assertEquals(0, (int) updates.get(updates.size() - 1).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }
}
