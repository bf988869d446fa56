/*
 * Shows and hides a focus frame over the avatar preview, with a tooltip anchored to its image.
 * show() fades the frame in and then pulses the image without end. hide() either fades the frame
 * out or removes it at once, and both paths call cancelAnimator() first so that only one sequence
 * runs. The fade-out listener dismisses the tooltip when the frame becomes GONE. changeHeight()
 * records the camera bundle path that updateData() checks before showing tooltip text.
 */
package com.oplus.omoji.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.garberex.appcompat.tooltips.COUIToolTips;
import com.garberex.appcompat.uiutil.UIUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;

public class TipsUI {
    private static final String TAG = TipsUI.class.getSimpleName();
    private static int mAnimatorFadeOutDuration = 200;
    /**
     * Used as the length in milliseconds of one full 1 → 0.9 → 1 pulse of the focus image on both
     * axes.
     */
    private static int mAnimatorScaleDownDuration = 2000;
    private static int mAnimatorScaleUpDuration = 2000;
    private int mAnimatorFadeInDuration = 200;
    private PathInterpolator mPathInterpolator = new PathInterpolator(0.6f, 0f, 0f, 0.6f);
    /**
     * Camera bundle path last passed to changeHeight(); updateData() compares it against two
     * bundle paths to decide whether to skip the tooltip.
     */
    private String mCamera = "camera/oppo_face_cam_100.bundle";
    private Activity mContext;
    private ViewGroup mViewGroup;

    private LinearLayout mFocusLayout;
    private ImageView mFocusImg;

    private COUIToolTips mCOUIToolTips;
    /**
     * Replaced on every show(), so cancelAnimator() always cancels the newest sequence.
     */
    private AnimatorSet mAnimatorSet;

    private ObjectAnimator mAvatarAplhaFadeOutAnimator;
    private ObjectAnimator mAvatarAplhaFadeInAnimator;
    private ObjectAnimator mAvatarScaleXAnimator;
    private ObjectAnimator mAvatarScaleYAnimator;


    public TipsUI(Activity context, ViewGroup root) {
        mContext = context;
        mViewGroup = root;
        mFocusLayout = mViewGroup.findViewById(R.id.rl_avatar_focus);
        mFocusImg = mViewGroup.findViewById(R.id.iv_avatar_focus);
        mCOUIToolTips = new COUIToolTips(context, 1);
        mAnimatorSet = new AnimatorSet();
        mAvatarAplhaFadeInAnimator = ObjectAnimator.ofFloat(mFocusLayout,
                View.ALPHA, 0f, 1f);
        mAvatarAplhaFadeInAnimator.setDuration(mAnimatorFadeInDuration);
        mAvatarAplhaFadeOutAnimator = ObjectAnimator.ofFloat(mFocusLayout,
                View.ALPHA, 1f, 0f);
        mAvatarAplhaFadeOutAnimator.setDuration(mAnimatorFadeOutDuration);
        mAvatarAplhaFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the fade ends normally, the frame is removed and its tooltip is dismissed.
                mFocusLayout.setVisibility(View.GONE);
                mCOUIToolTips.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled fade leaves the frame visible, so callers that want it gone, such as
                // hide(false), must set GONE after cancelling.
                mFocusLayout.setVisibility(View.VISIBLE);
            }
        });
        mAvatarScaleXAnimator = ObjectAnimator.ofFloat(mFocusImg, View.SCALE_X, 1f, 0.9f,
                1f);
        mAvatarScaleXAnimator.setInterpolator(mPathInterpolator);
        mAvatarScaleXAnimator.setDuration(mAnimatorScaleDownDuration);
        // With infinite repeats, the sequence started in show() never ends on its own and keeps
        // running until cancelAnimator() cancels it.
        mAvatarScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAvatarScaleYAnimator = ObjectAnimator.ofFloat(mFocusImg, View.SCALE_Y, 1f, 0.9f,
                1f);
        mAvatarScaleYAnimator.setInterpolator(mPathInterpolator);
        mAvatarScaleYAnimator.setDuration(mAnimatorScaleDownDuration);
        mAvatarScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

    }

    /**
     * With needAnimator true, the frame fades out only if it is currently visible; with false, the
     * frame and tooltip go at once. Both paths are posted to the UI thread because they touch
     * views and animators.
     */
    public void hide(boolean needAnimator) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needAnimator) {
                    if (mFocusLayout.getVisibility() == View.VISIBLE) {
                        cancelAnimator();
                        mAvatarAplhaFadeOutAnimator.start();
                    }
                } else {
                    // Cancelling the fade-out makes its listener set the frame VISIBLE, so the
                    // GONE below has to come after this call.
                    cancelAnimator();
                    mCOUIToolTips.dismiss();
                    mFocusLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    public void show() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Acts only when the frame is GONE, so repeated calls while it is shown don't
                // restart the animation.
                if (mFocusLayout.getVisibility() == View.GONE) {
                    mCOUIToolTips.dismiss();
                    cancelAnimator();
                    mFocusLayout.setVisibility(View.VISIBLE);
                    // The two scale animators play together as one step, which starts after the
                    // 200 ms fade-in completes.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(mAvatarScaleXAnimator).with(mAvatarScaleYAnimator);
                    mAnimatorSet = new AnimatorSet();
                    mAnimatorSet.playSequentially(mAvatarAplhaFadeInAnimator, animatorSet);
                    mAnimatorSet.start();
                }
            }
        });
    }


    /**
     * On the main thread the path is stored directly; from any other thread the write is posted to
     * the UI thread.
     */
    public void changeHeight(String camera) {
        Runnable changeHeightWrapper = () -> TipsUI.this.mCamera = camera;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            changeHeightWrapper.run();
        } else {
            runOnUIThread(changeHeightWrapper);
        }

    }

    /**
     * Needs at least four values: data[3] becomes the frame's top margin and data[1] - data[3]
     * becomes the side of the square image, in pixels. For example, data[1] = 900 and data[3] =
     * 300 give a 300 px margin and a 600 x 600 image, with fractions truncated by the casts.
     * Unlike the other view-changing methods, this one does not post to the UI thread.
     */
    public void updateFoucusLayout(float[] data) {
        if (data == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusLayout.getLayoutParams();
        layoutParams.topMargin = (int) data[3];
        mFocusLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mFocusImg.getLayoutParams();
        imgParams.width = (int) (data[1] - data[3]);
        imgParams.height = imgParams.width;
        mFocusImg.setLayoutParams(imgParams);
    }

    /**
     * Skipped when mCamera holds either of the two bundle paths below. Otherwise the string is
     * shown anchored to the focus image, with a last offset argument of 80 dp on big-width
     * devices, 20 dp on middle-width devices and 60 dp on all others, converted to pixels.
     */
    public void updateData(@StringRes final int resId) {
        if (mCamera.equals("camera/oppo_face_cam_small.bundle")
                || mCamera.equals("camera/oppo_face_cam_big.bundle")) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCOUIToolTips.setContent(getResources().getString(resId));
                if (OmojiUtils.isBigWidthDevice()) {
                    mCOUIToolTips.showWithDirection(mFocusImg, 128, false, 0, UIUtil.dip2px(mContext, 80));
                } else if (OmojiUtils.isMiddleWidthDevice()) {
                    mCOUIToolTips.showWithDirection(mFocusImg, 128, false, 0, UIUtil.dip2px(mContext, 20));
                } else {
                    mCOUIToolTips.showWithDirection(mFocusImg, 128, false, 0, UIUtil.dip2px(mContext, 60));
                }
            }
        });
    }

    /**
     * Cancels whichever sequence is running; cancelling the fade-out also triggers its listener,
     * which makes the frame VISIBLE.
     */
    public void cancelAnimator() {
        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        if (mAvatarAplhaFadeOutAnimator.isRunning()) {
            mAvatarAplhaFadeOutAnimator.cancel();
        }
    }

    public void runOnUIThread(Runnable runnable) {
        mContext.runOnUiThread(runnable);
    }

    /**
     * Falls back to the application's resources and logs an error when no activity is held.
     */
    private Resources getResources() {
        if (mContext == null) {
            LogUtil.logE(TAG, "getResources mContext is null");
            return FUApplication.getInstance().getResources();

        } else {
            return mContext.getResources();
        }
    }

    public void changeTipsUITheme() {
        mCOUIToolTips.refresh();
    }

}
