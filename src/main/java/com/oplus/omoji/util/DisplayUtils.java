/*
 * Rescales the app's display density so that layouts follow the screen's pixel size rather than
 * the user's display-size or font-size settings. setDensity picks a target density and writes it
 * into the context's DisplayMetrics, storing it for getTargetDensity. It falls back on the
 * device's initial display dpi, which getDefaultDisplayDensity reads once by reflection and
 * caches. disabledDisplayDpiChange measures an Activity's real display width and lets
 * isNeedUpdateDensity reset the font scale and pick a fixed dpi for that width band. It pushes the
 * edited Configuration back into the Resources only when something changed.
 */
package com.oplus.omoji.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class DisplayUtils {

    public static final int DISPLAY_WIDTH_720 = 720;
    public static final int DISPLAY_WIDTH_1080 = 1080;
    public static final int DISPLAY_WIDTH_1440 = 1440;
    private static final String TAG = DisplayUtils.class.getSimpleName();
    /**
     * Design width in dp for the portrait path of setDensity: density = pixel width / 360, so a
     * 1080-pixel-wide portrait screen gets 3.0.
     */
    private static final float WIDTH = 360f;
    /**
     * Sentinel for "initial density not read yet or not readable", shared by the cache and the
     * return value of getDefaultDisplayDensity.
     */
    private static final int DEFAULT_VALUE_DENSITY = -1;
    private static final String WINDOW_MANAGER_GLOBAL_NAME = "android.view.WindowManagerGlobal";
    private static final int FONT_SCALE_DEFAULT = 1;
    private static final int STANDARD_DPI = 160;

    /**
     * Stays -1 until a reflective read succeeds, so a failed read is tried again on the next call.
     */
    private static int sDefaultDensity = DEFAULT_VALUE_DENSITY;

    /**
     * Filled only while still 0, so they keep the first density and scaled density seen; in this
     * code they are only logged.
     */
    private static float sActivityDensity;
    private static float sActivityScaleDensity;
    private static float sTargetDensity;

    /**
     * Mutates the context's DisplayMetrics in place: density and densityDpi change, scaledDensity
     * does not, so text sizes keep the system scale.
     */
    public static void setDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        //按照Activity的宽进行适配
        if (sActivityDensity == 0) {
            sActivityDensity = displayMetrics.density;
            //表示字体大小的密度
            sActivityScaleDensity = displayMetrics.scaledDensity;
        }
        int defaultDensity = getDefaultDisplayDensity();
        int curDensity = context.getResources().getConfiguration().densityDpi;
        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        LogUtil.logD(TAG, "displayMetrics.widthPixels:" + displayMetrics.widthPixels
                + "displayMetrics.heightPixels:" + displayMetrics.heightPixels
                + " smallestScreenWidth:" + smallestScreenWidthDp
                + "[setDensity] curDensity: "
                + curDensity + ", defaultDensity: " + defaultDensity);
        boolean isNormalScreen = OmojiUtils.isNormalDevice(context);
        LogUtil.logD(TAG, "isNormalScreen:" + isNormalScreen);
        // This is the fallback density: initial display dpi (current dpi if unreadable) / 160. For example, 480 dpi gives 3.0.
        float targetDensity = ((defaultDensity == DEFAULT_VALUE_DENSITY ? curDensity : defaultDensity) * 1.0f / STANDARD_DPI);
        LogUtil.logD(TAG, "targetDensity before:" + targetDensity);
        // Portrait on a normal device overrides the fallback with a width-based density. For
        // example, 1264 px / 360 = 3.5111, rounded to 3 decimals gives 3.511. Landscape or other
        // devices keep the dpi-based value.
        if (isNormalScreen && displayMetrics.widthPixels < displayMetrics.heightPixels) {
            try {
                targetDensity = formatFloat((displayMetrics.widthPixels * 1.0f / WIDTH), 3, RoundingMode.HALF_DOWN);
            } catch (Exception e) {
                LogUtil.logE(TAG, "formatFloat error:" + e.toString());
            }
        }
        LogUtil.logD(TAG, "[setDensity] targetDensity: " + targetDensity +
                ", sActivityDensity: " + sActivityDensity + " sActivityScaleDensity:" + sActivityScaleDensity);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //设置像素密度
        sTargetDensity = targetDensity;
        metrics.density = sTargetDensity;
        // densityDpi is truncated from the same target: 3.511 * 160 = 561.76 becomes 561.
        metrics.densityDpi = (int) (STANDARD_DPI * targetDensity);

    }

    public static float getTargetDensity() {
        return sTargetDensity;
    }

    /**
     * Returns -1 whenever any reflective step throws; the result is cached only on success.
     */
    public static int getDefaultDisplayDensity() {
        int result = DEFAULT_VALUE_DENSITY;
        try {
            if (sDefaultDensity == DEFAULT_VALUE_DENSITY) {
                Class<?> windowManagerGlobalClass = Class.forName(WINDOW_MANAGER_GLOBAL_NAME);
                Method getWindowManagerService = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerService.setAccessible(true);
                // getWindowManagerService is static, so Method.invoke ignores the receiver passed
                // here.
                Object windowManagerService = getWindowManagerService.invoke(windowManagerGlobalClass);

                Method method = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
                method.setAccessible(true);
                Object defaultDensity = method.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
                sDefaultDensity = (int) defaultDensity;
            }
            result = sDefaultDensity;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Edits the Configuration object held by the activity's resources and returns those same
     * Resources; defaultDensity is only logged.
     */
    public static Resources disabledDisplayDpiChange(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        int width = getDisplayWidth(activity);
        int defaultDensity = getDefaultDisplayDensity();
        boolean needUpdateDensity = isNeedUpdateDensity(width, configuration);
        LogUtil.logD(TAG, "[disabledDisplayDpiChange] curDensity: " + configuration.densityDpi + ", defaultDensity: "
                + defaultDensity + ", displayWidth: " + width);
        if (needUpdateDensity) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // The changes isNeedUpdateDensity made to the configuration take effect on the
            // resources only through this call.
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return resources;
    }

    /**
     * Mutates configuration and returns true if the font scale or densityDpi was changed. Width
     * bands: up to 720 gives 320 dpi, 721 to 1080 gives 480, 1081 to 1440 gives 640, and wider
     * screens only get the font reset. Example: width 1080 with dpi 440 is set to 480 and returns
     * true.
     */
    public static boolean isNeedUpdateDensity(int width, Configuration configuration) {
        boolean needUpdateDensity = false;
        // 配置字体大小恢复成标准值
        if (configuration.fontScale != FONT_SCALE_DEFAULT) {
            configuration.fontScale = FONT_SCALE_DEFAULT;
            needUpdateDensity = true;
        }
        // 按屏幕宽度修正densityDpi
        int curDpi = configuration.densityDpi;
        if (width <= DISPLAY_WIDTH_720) {
            if (curDpi != 320) {
                configuration.densityDpi = 320;
                needUpdateDensity = true;
                return needUpdateDensity;
            }
        }
        if (width > DISPLAY_WIDTH_720 && width <= DISPLAY_WIDTH_1080) {
            if (curDpi != 480) {
                configuration.densityDpi = 480;
                needUpdateDensity = true;
                return needUpdateDensity;
            }
        }
        if (width > DISPLAY_WIDTH_1080 && width <= DISPLAY_WIDTH_1440) {
            if (curDpi != 640) {
                configuration.densityDpi = 640;
                needUpdateDensity = true;
                return needUpdateDensity;
            }
        }
        return needUpdateDensity;
    }

    public static int getDisplayWidth(Activity activity) {
        Point point = new Point();
        // getRealSize includes system bars and follows the current rotation, so in landscape x is
        // the long side and may fall outside every band.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * The US locale makes the decimal separator a dot that Float.parseFloat accepts. Example:
     * 3.5111 with 3 digits and HALF_DOWN formats as "3.511" and returns 3.511.
     */
    public static float formatFloat(float number, int digit, RoundingMode mode) throws Exception {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setMaximumFractionDigits(digit);
        formatter.setRoundingMode(mode);
        return Float.parseFloat(formatter.format(number));
    }
}
