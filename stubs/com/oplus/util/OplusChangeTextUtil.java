// Stand-in for the system image's com.oplus.util.OplusChangeTextUtil: limits how far a text size
// follows the user's font scale. level is how many font scale steps above normal are followed.
package com.oplus.util;

public class OplusChangeTextUtil {
    private static final float[] SCALE_STEPS = {1.0f, 1.15f, 1.3f, 1.45f, 1.6f, 1.75f};

    /**
     * @param size text size in px, already scaled by fontScale
     */
    public static float getSuitableFontSize(float size, float fontScale, int level) {
        if (fontScale <= 0) {
            return size;
        }
        int step = Math.max(0, Math.min(level, SCALE_STEPS.length - 1));
        float maxScale = SCALE_STEPS[step];
        if (fontScale <= maxScale) {
            return size;
        }
        return size / fontScale * maxScale;
    }
}
