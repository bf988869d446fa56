package com.oplus.omoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void appResourceApkLoadsAndPinnedFieldResolves() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.oplus.omoji:string/app_name", app.getResources().getResourceName(R.string.app_name));
        assertEquals("Omoji", app.getString(R.string.app_name));
    }
}
