/*
 * Builds the fade and scale animations that show and hide a guide on the home screen. Every method
 * creates a new Animation on each call with the same 300 ms duration and the same easing curve.
 * The enter animations fade from 0 to 1 and grow from 80% to full size about the view's centre.
 * The exit animations run the same values in reverse.
 */
package com.oplus.omoji.view.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

public class HomeGuideAnimHelper {

    /**
     * Duration in milliseconds shared by all four animations.
     */
    private static final int HOME_GUIDE_ANIM_DURATION = 300;
    private static final float ZERO = 0.0f;
    private static final float ONE = 1.0f;
    private static final float POINT_FIVE = 0.5f;
    private static final float POINT_EIGHT = 0.8f;

    public static Animation getAlphaEnterAnim() {
        // Cubic Bezier easing with control points (0.3, 0) and (0.1, 1); each builder makes its
        // own copy of this same curve.
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        Animation enterAlphaAnimation = new AlphaAnimation(ZERO, ONE);
        enterAlphaAnimation.setInterpolator(interpolator);
        enterAlphaAnimation.setDuration(HOME_GUIDE_ANIM_DURATION);
        return enterAlphaAnimation;
    }

    public static Animation getScaleEnterAnim() {
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        // Pivots at 0.5 of the view's own width and height keep the growth centred, so a 100 px
        // wide view starts at 80 px and widens equally on both sides.
        Animation enterScaleAnimation = new ScaleAnimation(POINT_EIGHT, ONE, POINT_EIGHT, ONE,
                Animation.RELATIVE_TO_SELF, POINT_FIVE, Animation.RELATIVE_TO_SELF, POINT_FIVE);
        enterScaleAnimation.setInterpolator(interpolator);
        enterScaleAnimation.setDuration(HOME_GUIDE_ANIM_DURATION);
        return enterScaleAnimation;
    }

    public static Animation getAlphaExitAnim() {
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        Animation exitAlphaAnimation = new AlphaAnimation(ONE, ZERO);
        exitAlphaAnimation.setInterpolator(interpolator);
        exitAlphaAnimation.setDuration(HOME_GUIDE_ANIM_DURATION);
        return exitAlphaAnimation;
    }

    public static Animation getScaleExitAnim() {
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        // Mirror of the enter scale: from full size down to 0.8, about the same centre pivot.
        Animation exitScaleAnimation = new ScaleAnimation(ONE, POINT_EIGHT, ONE, POINT_EIGHT,
                Animation.RELATIVE_TO_SELF, POINT_FIVE, Animation.RELATIVE_TO_SELF, POINT_FIVE);
        exitScaleAnimation.setInterpolator(interpolator);
        exitScaleAnimation.setDuration(HOME_GUIDE_ANIM_DURATION);
        return exitScaleAnimation;
    }
}
