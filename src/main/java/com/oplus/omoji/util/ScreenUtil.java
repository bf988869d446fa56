/*
 * Reads display size and navigation, status and task bar state, converts between dp and px, and
 * styles an activity's system bars. Most methods take resources, display and settings from the
 * FUApplication singleton, so a passed Context matters only in dip2px, px2dip, getStatusBarHeight,
 * isTaskBarShow, isNavigationBarShow and the bar styling. The only shared state is the last real
 * screen size, which lets getScreenWidth log a size change once.
 */
package com.oplus.omoji.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.text.TextUtilsCompat;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils;
import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.flexiblewindow.FlexibleWindowManager;
import com.oplus.omoji.FUApplication;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * <p>Description: Screen Tools </p>
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    /**
     * Direction comes from the application's locale, not the given context, so a context with its
     * own locale override does not change the result.
     */
    public static boolean isRtl(Context context) {
        return View.LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(FUApplication.getInstance().getResources().getConfiguration().locale);
    }

    /**
     * Real metrics cover the whole default display, including areas under system bars.
     */
    public static int getRealHeight(Context context) {
        Display dis = ((WindowManager) FUApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getRealMetrics(metrics);
        int height =  metrics.heightPixels;
        return height;
    }

    /**
     * Last real size seen by getScreenWidth; it starts as (0, 0), so the first call logs.
     */
    private static Point sOldScreenSize = new Point();
    /**
     * The returned width comes from getRectSize, the area available to the app, which can be
     * smaller than the real size that is only logged.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) FUApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        Rect bounds = new Rect();
        wm.getDefaultDisplay().getRectSize(bounds);
        // Logs only when the real size differs from the previous call, for example 1080x2400
        // becoming 2400x1080 after a rotation.
        if (!Objects.equals(sOldScreenSize, point)) {
            sOldScreenSize = point;
            LogUtil.logD(TAG, "getScreen w:" + point.x + " h:" + point.y + " appBounds w:" + bounds.width());
        }
        return bounds.width();
    }

    /**
     * Counts the task regions reported for argument 0; more than one gives true, while one or none
     * gives false.
     */
    public static boolean isInMultiWindowMode() {
        int pocketStudioInterval = FlexibleWindowManager.getInstance().getPocketStudioTaskRegion(0).size();
        boolean isInPocketStudio = pocketStudioInterval > 1;
        return isInPocketStudio;
    }
    /**
     * get screen height
     *
     * @return real screen height in pixels
     */
    public static int getScreenHeight() {
        // Unlike getScreenWidth, this is the real display height, not the app-area height.
        WindowManager wm = (WindowManager) FUApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * dp 2 px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            LogUtil.logE(TAG, "dip2px context can't be null");
            context = FUApplication.getInstance().getApplicationContext();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dp
        // at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            LogUtil.logE(TAG, "px2dip context can't be null");
            context = FUApplication.getInstance().getApplicationContext();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 2.75 is about 36.36, plus 0.5 is 36.86, truncated to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    //check if navigation bar is show
    public static boolean isNavigationBarShow(Context context) {
        // The setting reads as 0 when absent, and 0 counts as the bar enabled; any other value
        // means hidden unless the task bar shows.
        boolean defaultValue = Settings.Secure.getInt(FUApplication.getInstance().getContentResolver(),
                "hide_navigationbar_enable", 0) == 0;
        boolean isTaskBarShow= isTaskBarShow(context);
        LogUtil.logD(TAG, "isNavigationBarEnable:" + defaultValue + " isTaskBarShow:" + isTaskBarShow);
        if (defaultValue || isTaskBarShow) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNavigationBarExist(Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // -1 is View.NO_ID, so children without an id are skipped before their resource
                // entry name is looked up.
                if (vp.getChildAt(i).getId() != -1
                        && "navigationBarBackground".equals(FUApplication.getInstance()
                        .getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTaskBarShow(Context context) {
        // Small-width devices always get false, whatever the library reports.
        boolean taskBarShowInApp = COUIPanelMultiWindowUtils.isTaskBarShowInApp(context);
        boolean isSmallWidthDevice = OmojiUtils.isSmallWidthDevice();
        return taskBarShowInApp && (!isSmallWidthDevice);
    }

    //check if device has navigation bar
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = FUApplication.getInstance().getResources();
        // If the framework flag cannot be found (id 0), the default stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // SystemProperties is a hidden class, so it is reached by reflection; "1" forces no
        // navigation bar, "0" forces one, and any other value or a reflection failure keeps the
        // config result.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        LogUtil.logD(TAG, "Navi isexit:" + hasNavigationBar);
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources rs = FUApplication.getInstance().getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = rs.getDimensionPixelSize(id);
        LogUtil.logD(TAG, "Navi height:" + navigationBarHeight);
        return navigationBarHeight;
    }

    /*
     * get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            LogUtil.logE(TAG, "getStatusBarHeight context can't be null");
            context = FUApplication.getInstance().getApplicationContext();
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelOffset truncates, so 25 dp at density 2.625 (65.625 px) gives 65 where
        // getDimensionPixelSize would give 66.
        result = context.getResources().getDimensionPixelOffset(resourceId);
        LogUtil.logD(TAG, "statusbar height:" + result);
        return result;
    }

    public static void setStatusBarTransparentAndBlackFont(Activity activity, boolean transparentNavigationBar, boolean rgbFont) {
        Window window = activity.getWindow();
        View mContentView = window.getDecorView();
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Drawing bar backgrounds must be on and translucent status off for the transparent status
        // bar color to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (transparentNavigationBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Read after the layout flags were set, so the later setSystemUiVisibility keeps them.
        int uiOptions = mContentView.getSystemUiVisibility();
        int versionCode = COUIVersionUtil.getOSVersionCode();
        LogUtil.logD(TAG, "coui versioncode:" + versionCode);
        // Light-icon flags are changed only when the OS version code is 0 or at least 6; other
        // versions keep just the transparent bars.
        if (versionCode >= 6 || versionCode == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Night mode clears both light flags so bar icons draw light; in day mode rgbFont true
            // sets them for dark icons, and rgbFont false leaves the current flags.
            if (COUIDarkModeUtil.isNightMode(activity)) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else if (rgbFont) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            mContentView.setSystemUiVisibility(uiOptions);
        }
    }

}
