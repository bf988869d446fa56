package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for the responsive UI library's config holder: one per process, publishing a UIConfig
 * built from the Configuration, anew when onActivityConfigChanged gives a different one.
 */
public class ResponsiveUIConfig {

    private static volatile ResponsiveUIConfig sDefault;

    private final MutableLiveData<UIConfig> mUiConfig;

    private ResponsiveUIConfig(Context context) {
        mUiConfig = new MutableLiveData<>(from(context.getResources().getConfiguration()));
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (sDefault == null) {
                    sDefault = new ResponsiveUIConfig(context.getApplicationContext());
                }
            }
        }
        return sDefault;
    }

    public MutableLiveData<UIConfig> getUiConfig() {
        return mUiConfig;
    }

    public void onActivityConfigChanged(Configuration newConfig) {
        UIConfig config = from(newConfig);
        if (!config.equals(mUiConfig.getValue())) {
            mUiConfig.setValue(config);
        }
    }

    private static UIConfig from(Configuration config) {
        return new UIConfig(new UIScreenSize(config.screenWidthDp, config.screenHeightDp),
                config.orientation);
    }
}
