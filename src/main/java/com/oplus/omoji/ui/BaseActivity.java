/*
 * Base activity that sets display density and locks portrait on devices OmojiUtils reports as
 * normal or as folded closed. It turns on wide colour gamut where supported and tracks night mode
 * and the responsive UI configuration. Subclasses react through empty hooks: updateLayout runs
 * when the observed UIConfig actually changes, processConfigChange on each accepted observed
 * value, and changeTheme when the night flag flips in onConfigurationChanged.
 */
package com.oplus.omoji.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;

/**
 * Activity基类，用于适配COLOR_MODE
 */
public class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    private static final String FEATURE_WCG2 = "oplus.software.display.wcg_2.0_support";
    /**
     * Shared by every subclass; null until the first isSupportWCG2 call queries the package
     * manager, after which the feature lookup is not repeated.
     */
    private static Boolean sHasWCG2Feature;
    /**
     * Last accepted UIConfig, compared by equals against each new value from the observer to
     * decide whether updateLayout runs.
     */
    protected UIConfig mUIConfig;
    protected boolean mIsNightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setDensity(this);
        String className = getClass().getSimpleName();

        if (OmojiUtils.isNormalDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtil.logD(className, "change to protrait");
        } else if (OmojiUtils.isFoldingModeClose(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtil.logD(className, "change to protrait");
        }

        if (isSupportWCG2()) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            LogUtil.logD(className, "setColorMode COLOR_MODE_WIDE_COLOR_GAMUT");
        }

        mIsNightMode = COUIDarkModeUtil.isNightMode(this);
        mUIConfig = ResponsiveUIConfig.getDefault(this).getUiConfig().getValue();
        ResponsiveUIConfig.getDefault(this).getUiConfig().observe(this, new Observer<UIConfig>() {
            @Override
            public void onChanged(UIConfig uiConfig) {
                LogUtil.logD(TAG, "ResponsiveUIConfig onChanged " + className + " on ui from " + mUIConfig.toString()
                        + " change to" + uiConfig.toString());
                // A value whose screen size matches the special fold dimensions is dropped
                // entirely: mUIConfig is not updated and neither hook runs.
                if (uiConfig.getScreenSize() != null && OmojiUtils.isSpecialFoldDevice(uiConfig.getScreenSize().getWidthDp(), uiConfig.getScreenSize().getHeightDp())) {
                    LogUtil.logE(TAG, "Spectil Transition Dimension ,so return !");
                } else {
                    // updateLayout runs only when the config differs from the last one, while
                    // processConfigChange runs on every accepted value, changed or not.
                    if (!(mUIConfig.equals(uiConfig))) {
                        mUIConfig = uiConfig;
                        updateLayout();
                    }
                    processConfigChange();
                }
            }
        });

    }

    /**
     * 设备支持 WCG 2.0 特性且当前屏幕为广色域时返回 true
     */
    protected boolean isSupportWCG2() {
        if (sHasWCG2Feature == null) {
            sHasWCG2Feature = getPackageManager().hasSystemFeature(FEATURE_WCG2);
        }
        // Feature presence is cached, but the screen's wide gamut state is read from the current
        // configuration on each call.
        return sHasWCG2Feature && getResources().getConfiguration().isScreenWideColorGamut();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.setDensity(this);
        int requestedOrientation = getRequestedOrientation();
        LogUtil.logD(TAG, getClass().getSimpleName() + " onConfigurationChanged requestedOrientation = " + requestedOrientation);
        LogUtil.logD(TAG, "onConfigurationChanged newConfig = " + newConfig);

        // Same device rules as onCreate, plus unlocking to SENSOR on all other devices;
        // setRequestedOrientation is called only when the request differs from the current one.
        if (OmojiUtils.isNormalDevice(this)) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (OmojiUtils.isFoldingModeClose(this)) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

        boolean isNightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (mIsNightMode != isNightMode) {
            // An activity that opts out still gets changeTheme(true) and has its flag forced to
            // true, so a later switch back to day differs from the flag and calls
            // changeTheme(true) again.
            if (isNeedChangeTheme()) {
                LogUtil.logD(TAG, "onConfigurationChanged isNightMode:" + isNightMode);
                changeTheme(isNightMode);
                mIsNightMode = isNightMode;
            } else {
                changeTheme(true);
                mIsNightMode = true;
            }
        }
        ResponsiveUIConfig.getDefault(this).onActivityConfigChanged(newConfig);
    }

    public void updateLayout() {

    }

    /**
     * 切换主题
     */
    public void changeTheme(boolean isNightMode) {

    }

    //供夜间模式下不需要切换主题的Activity重写此方法
    public boolean isNeedChangeTheme() {
        return true;
    }

    protected void processConfigChange() {

    }
}
