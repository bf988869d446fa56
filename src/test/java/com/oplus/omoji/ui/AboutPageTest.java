/*
 * Runs the About flow one page at a time under Robolectric. The home fragment handles the
 * about_info menu item, and the intent it starts is used to build AboutPageActivity. A click on
 * that page's container starts SharedPageActivity, which is built the same way, and its two text
 * views are compared with their string resources. Each page is built from the intent the page
 * before it recorded, so the steps must run in this order.
 */
package com.oplus.omoji.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oplus.omoji.R;
import com.oplus.omoji.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The home screen's About menu opens the About page, whose entry opens the shared-information page with its words. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {
    @Test
    public void aboutMenuLeadsToTheSharedInformationPage() throws Exception {
        StartApp.prepareDevice();
        Activity main = StartApp.start(0);
        // The fragment is looked up by its container id, so start must already have attached it; a
        // null here fails at the menu call below.
        Fragment home = ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fl_bottom_fragment_layout);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.about_info));
        // getNextStartedActivity removes and returns the intent Robolectric recorded without
        // launching anything, which is why each page is then built by hand from that intent.
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutPageActivity.class.getName(), about.getComponent().getClassName());

        Activity aboutPage = Robolectric.buildActivity(AboutPageActivity.class, about).setup().get();
        aboutPage.findViewById(R.id.view_about_container).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SharedPageActivity.class.getName(), shared.getComponent().getClassName());

        Activity sharedPage = Robolectric.buildActivity(SharedPageActivity.class, shared).setup().get();
        assertEquals(sharedPage.getString(R.string.omoji_shared_page_update_date),
                ((TextView) sharedPage.findViewById(R.id.update_date)).getText().toString());
        assertEquals(sharedPage.getString(R.string.omoji_shared_page_protect_info),
                ((TextView) sharedPage.findViewById(R.id.shared_info)).getText().toString());
    }
}
