// Stand-in for com.oplus.coreapp.appfeature.AppFeatureProviderUtils (the system image's app
// feature provider, which answers per-app configured values). Answers from the Settings.Global
// value of the same key on this device, else the default.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

public class AppFeatureProviderUtils {

    public static String getString(ContentResolver resolver, String key, String def) {
        String value = Settings.Global.getString(resolver, key);
        return value != null ? value : def;
    }
}
