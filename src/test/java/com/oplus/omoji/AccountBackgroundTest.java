/*
 * Starts MainActivity with the search-row extras and takes the home screen through Apply to the
 * account-background entry. A package installed through the package manager shadow declares
 * background support in its metadata. The GL surface is handed to the view by the test, and each
 * wait also calls Screens.frame on the GL view. The test passes once an activity start carrying
 * the video's content URI is seen and the video file exists.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.FuSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * From the Settings search row com.oplus.omoji.account, the home screen's Apply menu records
 * the account-page background video and hands it to the account app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountBackgroundTest {

    @Test
    public void applyAccountBackgroundRecordsTheVideoAndOpensTheAccountApp() throws Exception {
        // The device is prepared first, and the state_dialog preference is stored before the
        // activity is built, so it is in place when MainActivity starts.
        StartApp.prepareDevice();
        FuSpUtil.putBoolean("state_dialog", true);
        // The account app that shows the background declares it supports it.
        PackageInfo account = new PackageInfo();
        account.packageName = "com.oplus.account";
        account.applicationInfo = new ApplicationInfo();
        account.applicationInfo.packageName = account.packageName;
        account.applicationInfo.metaData = new Bundle();
        account.applicationInfo.metaData.putBoolean("isSupportOmojiBackground", true);
        // Installing through the shadow makes the package and its metadata visible to package
        // lookups made by the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(account);
        // As EmptyActivity starts it for the Settings search row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("actionType", 0);
        intent.putExtra("isfromSearch", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        GLTextureView gl = activity.findViewById(R.id.gltv_main_gl_surface);
        // The test calls the surface listener itself, with the view's laid-out size, because
        // nothing else supplies a surface texture here.
        gl.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), gl.getWidth(), gl.getHeight());
        // The person waits for the cards, swipes from the create card onto an avatar and taps Apply.
        RecyclerView cards = activity.findViewById(R.id.rv_avatar_bottom_recycler);
        // The cards count as ready when a frame has been drawn, the adapter has at least one card
        // and the loading view is no longer shown.
        Screens.waitFor(() -> Screens.frame(gl) && cards.getAdapter().getItemCount() > 0 && !activity.findViewById(R.id.loadingView).isShown());
        // Integer division sets the swipe points: for a list 1000 px wide they are 666 and 500, at
        // half the list height.
        Screens.swipe(cards, cards.getWidth() * 2 / 3, cards.getWidth() / 2, cards.getHeight() / 2);
        View apply = activity.findViewById(R.id.bt_applyavatar);
        Screens.waitFor(() -> Screens.frame(gl) && apply.isShown());
        apply.performClick();
        // Idling the main looper lets the click open its popup before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The Apply menu: shoot, profile photo, account background.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row at index 2 must carry the account-background label.
        assertEquals(activity.getString(R.string.omoji_set_account_bg),
                ((TextView) menu.getAdapter().getView(2, null, menu)).getText().toString());
        // performItemClick takes the row view, its position and its id, which are both 2 here.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        Intent[] started = new Intent[1];
        // The one-element array keeps the polled intent, because getNextStartedActivity removes
        // each intent it returns from the queue.
        Screens.waitFor(() -> Screens.frame(gl) && (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        // The video is handed over as a file-provider content URI, while the file itself is
        // checked under Constant.filePath.
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/account_bg.mp4", started[0].getStringExtra("account_bg"));
        assertTrue(new File(Constant.filePath + "account_bg.mp4").exists());
    }
}
