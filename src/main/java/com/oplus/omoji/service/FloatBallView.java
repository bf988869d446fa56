/*
 * Shows a draggable image ball in a window added through WindowManager, driven by a Service: init
 * creates the window, views and animators, update swaps the bitmap, show fades the ball in, and
 * hide fades it out and then notifies a hideListener. Touch handling keeps the ball between the
 * side margins and treats small movements as a tap. On release after a drag, a CountDownTimer
 * slides the ball to the nearer screen edge. mWmParams and mPosX/mPosY hold the window position
 * shared by the touch handler, the slide timer and onConfigurationChanged. init must run before
 * any other public method, since they all use what it creates.
 */
package com.oplus.omoji.service;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.view.FloatBallImageView;

public class FloatBallView {
    static final private String TAG = "FloatBallView";
    private static final int SCALE_DURATION = 350;
    private static final int SCALE_DOWN_DURATION = 200;
    private static final int SCALE_UP_DURATION = 340;
    private View mFloatingLayout;
    private WindowManager mWinManager;
    private WindowManager.LayoutParams mWmParams;
    private LayoutInflater mInflater;
    /**
     * Last bitmap passed to update; the posted runnable reads this field when it runs, so it
     * applies whichever bitmap is newest at that moment.
     */
    private Bitmap mBitmap = null;
    private Service mContext;
    /**
     * Position saved on ACTION_DOWN so that a tap can restore it on ACTION_UP.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Window position in pixels, kept in step with mWmParams; -1 until initWindow sets the
     * top-right start position.
     */
    private int mPosX = -1, mPosY = -1;
    private FloatBallImageView mImage = null;
    /**
     * Current fade timer, either the 2 s delay or the 1 s dimming; DelayFade and ACTION_DOWN
     * cancel whichever is stored.
     */
    private CountDownTimer mCDT;
    private hideListener mHideListener;
    private LinearLayout mLinearLayout;
    /**
     * Edge position chosen on ACTION_UP that MoveTotarget slides to.
     */
    private int mTargetX;
    private int mTargetY;
    /**
     * True while the slide timer runs; onTouch ignores events meanwhile.
     */
    private boolean mIsMoveToTarget = false;
    /**
     * Set once a move travels half a ball size. It stays set through ACTION_UP and is cleared when
     * the scale-up animation ends, where it decides whether the ball hides.
     */
    private boolean mIStartDragging = false;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private ValueAnimator mShowAnimator;
    private ValueAnimator mHideAnimator;
    private ValueAnimator mScaleUpAnimator;
    private ValueAnimator mScaleDownAnimator;
    private PathInterpolator mPathInterpolatorShow = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
    private PathInterpolator mPathInterpolatorDown = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private PathInterpolator mPathInterpolatorUp = new PathInterpolator(0f, 0f, 0.2f, 1f);
    /**
     * Value returned from onTouch; set true only by the release of a drag.
     */
    private boolean isMove;
    /**
     * Written and logged only; the edge recalculation uses the new width directly.
     */
    private int mOldScreenWidth;

    /**
     * Order matters: initWindow inflates mFloatingLayout, and initFloating looks up views inside
     * it.
     */
    public void init(Service context, hideListener listener) {
        LogUtil.logD(TAG, "init");
        mContext = context;
        mHideListener = listener;
        initWindow();
        initFloating();
    }

    /**
     * Removes the window and clears mFloatingLayout, which animator and timer callbacks check
     * before touching the view; exceptions from removeView are logged and swallowed.
     */
    public void exit() {
        LogUtil.logD(TAG, "exit: " + mFloatingLayout);
        try {
            if (mFloatingLayout != null) {
                mWinManager.removeView(mFloatingLayout);
                mFloatingLayout = null;
            }
        } catch (Exception e) {
            LogUtil.logD(TAG, "exit Exception: " + e.getMessage());
        }
    }

    /**
     * The bitmap is set inside a post so that it is applied on the image view's UI thread.
     */
    public void update(Bitmap aBitmap) {
        LogUtil.logD(TAG, "update");
        mBitmap = aBitmap;
        mImage = (FloatBallImageView) mFloatingLayout.findViewById(R.id.floatBallImage);
        mImage.post(new Runnable() {
            @Override
            public void run() {
                mImage.setImageBitmap(mBitmap);
            }
        });
    }

    /**
     * Everything runs in a post. onConfigurationChanged comes after setVisibility because it only
     * acts on a visible layout; it snaps the ball to an edge for the current width, and DelayFade
     * then dims the ball after 2 s.
     */
    public void show() {
        LogUtil.logD(TAG, "show1");
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "show2");
                mLinearLayout.setVisibility(View.VISIBLE);
                mShowAnimator.start();
                onConfigurationChanged();
                DelayFade();
            }
        });
    }

    /**
     * The hide animator's end listener makes the layout invisible and calls onHideEnd.
     */
    public void hide() {
        LogUtil.logD(TAG, "hide: " + mHideAnimator);
        if(mHideAnimator != null) {
            mHideAnimator.start();
        }
    }

    private void initFloating() {
        LogUtil.logD(TAG, "initFloating");
        mLinearLayout = (LinearLayout) mFloatingLayout.findViewById(R
                .id.line1);
        mLinearLayout.setVisibility(View.INVISIBLE);
        // Registering a click listener makes the layout clickable, so the layout's own touch
        // handling consumes ACTION_DOWN even when FloatingListener returns false, and MOVE and UP
        // keep arriving.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLinearLayout.setOnTouchListener(new FloatingListener());
    }

    private void initWindow() {
        LogUtil.logD(TAG, "initWindow");
        mWinManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mWmParams = getParams();
        //set the position of windows, the origin of the coordinate is the upper left corner.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // set the initial position of windows according to the current screen width.
        int marginSide = FUApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.float_ball_marginSide);
        int screenWidth = ScreenUtil.getScreenWidth();
        mOldScreenWidth = screenWidth;
        int ballSize = FUApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.float_ball_size);
        // Example: width 1080, margin 20 and ball 100 put x at 960, flush against the right
        // margin.
        mWmParams.x = screenWidth - marginSide - ballSize;
        mPosX = mWmParams.x;
        mWmParams.y = FUApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.float_ball_marginTop);
        mPosY = mWmParams.y;
        LogUtil.logD(TAG, "initWindow pose = " + mPosX + " " + mPosY);

        mWmParams.format = PixelFormat.RGBA_8888;

        mInflater = LayoutInflater.from(mContext.getApplicationContext());
        mFloatingLayout = mInflater.inflate(R.layout.layout_float_ball, null);

        // For animated value v the ball gets alpha v and scale 0.8 + 0.2v, so at v = 0.5 it is
        // half transparent at 90% size.
        mShowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mShowAnimator.setInterpolator(mPathInterpolatorShow);
        mShowAnimator.setDuration(SCALE_DURATION);

        mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatingLayout != null) {
                    mFloatingLayout.setAlpha((float) animation.getAnimatedValue());
                    mFloatingLayout.setScaleX((((float) animation.getAnimatedValue()) * 0.2f) + 0.8f);
                    mFloatingLayout.setScaleY((((float) animation.getAnimatedValue()) * 0.2f) + 0.8f);
                }
            }
        });

        // Runs the same curve backwards, from full size and opacity down to 80% size and fully
        // transparent.
        mHideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mHideAnimator.setInterpolator(mPathInterpolatorShow);
        mHideAnimator.setDuration(SCALE_DURATION);
        mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatingLayout != null) {
                    mFloatingLayout.setAlpha((float) animation.getAnimatedValue());
                    mFloatingLayout.setScaleX((((float) animation.getAnimatedValue()) * 0.2f) + 0.8f);
                    mFloatingLayout.setScaleY((((float) animation.getAnimatedValue()) * 0.2f) + 0.8f);
                }
            }
        });
        mHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the layout INVISIBLE, the state that show starts from.
                mLinearLayout.setVisibility(View.INVISIBLE);
                if(mHideListener != null) {
                    mHideListener.onHideEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        LogUtil.logD(TAG, "initWindow mHideAnimator: " + mHideAnimator);

        // Press feedback: ACTION_DOWN shrinks the ball to 0.9 and ACTION_UP grows it back to 1.0.
        mScaleUpAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
        mScaleUpAnimator.setInterpolator(mPathInterpolatorUp);
        mScaleUpAnimator.setDuration(SCALE_UP_DURATION);
        mScaleUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A release without dragging, that is a tap, ends in the hide animation, while
                // after a drag the ball stays. The flag is reset here rather than on ACTION_UP, so
                // it must survive until this animation ends.
                if (!mIStartDragging) {
                    mHideAnimator.start();
                }
                mIStartDragging = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mScaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatingLayout != null) {
                    mFloatingLayout.setScaleX((float) animation.getAnimatedValue());
                    mFloatingLayout.setScaleY((float) animation.getAnimatedValue());
                }
            }
        });

        mScaleDownAnimator = ValueAnimator.ofFloat(1.0f, 0.9f);
        mScaleDownAnimator.setInterpolator(mPathInterpolatorDown);
        mScaleDownAnimator.setDuration(SCALE_DOWN_DURATION);
        mScaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatingLayout != null) {
                    mFloatingLayout.setScaleX((float) animation.getAnimatedValue());
                    mFloatingLayout.setScaleY((float) animation.getAnimatedValue());
                }
            }
        });

        // The window is added only after every animator exists, because show and the touch handler
        // start them.
        if (null != mFloatingLayout) {
            mWinManager.addView(mFloatingLayout, mWmParams);
        }
    }

    /**
     * Slides the window horizontally from mPosX to mTargetX over 150 ms while holding y at
     * mTargetY. onFinish writes the target into mPosX/mPosY and lifts the touch lock.
     */
    private void MoveTotarget() {
        int THRESHOLD = 150;
        mIsMoveToTarget = true;
        new CountDownTimer(THRESHOLD, 1) {
            // move interval time:1ms
            @Override
            public void onTick(long l) {
                // percent falls from 1 to 0 as l counts down, so x blends from start to target;
                // for example, l = 75 gives the midpoint of mPosX and mTargetX.
                float percent = l / (float) THRESHOLD;
                mWmParams.x = (int) (mPosX * percent + mTargetX
                        * (1 - percent));
                mWmParams.y = mTargetY;
                if (mFloatingLayout != null) {
                    mWinManager.updateViewLayout(mFloatingLayout, mWmParams);
                }
            }

            @Override
            public void onFinish() {
                mWmParams.x = mTargetX;
                mWmParams.y = mTargetY;
                mPosY = mTargetY;
                mPosX = mTargetX;
                if (mFloatingLayout != null) {
                    mWinManager.updateViewLayout(mFloatingLayout, mWmParams);
                }
                mIsMoveToTarget = false;
            }
        }.start();
    }

    /**
     * Waits 2 s, then lowers alpha over 1 s using 0.5 * l / 1000 + 0.5 (l = 1000 gives 1.0, l =
     * 500 gives 0.75) and ends at 0.5. Calling it again restarts the sequence.
     */
    private void DelayFade() {
        if (mCDT != null) {
            mCDT.cancel();
        }
        mCDT = new CountDownTimer(2000, 2000) {
            // delay time:2000ms
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The inner timer replaces mCDT, so a later cancel stops the dimming itself rather
                // than the finished delay timer.
                mCDT = new CountDownTimer(1000, 50) {
                    @Override
                    public void onTick(long l) {
                        //alpha
                        if (mFloatingLayout != null) {
                            mFloatingLayout.setAlpha((0.5f * l)
                                    / 1000 + 0.5f);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mFloatingLayout != null) {
                            mFloatingLayout.setAlpha(0.5f);
                        }
                    }
                };
                mCDT.start();
            }
        };
        mCDT.start();
    }

    /**
     * Builds params for a non-focusable overlay sized to its content. It also assigns mWmParams,
     * and initWindow then stores the same object again.
     */
    private WindowManager.LayoutParams getParams() {
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = 2038;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return mWmParams;
    }

    public interface hideListener {
        void onHideEnd();
    }

    /**
     * Handles press, drag and release of the ball.
     */
    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mIsMoveToTarget)
                return false;

            int marginSide = FUApplication.getInstance().getResources().
                    getDimensionPixelSize(R.dimen.float_ball_marginSide);
            int screenWidth = ScreenUtil.getScreenWidth();
            int ballSize = FUApplication.getInstance().getResources().
                    getDimensionPixelSize(R.dimen.float_ball_size);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mFloatingLayout != null) {
                        mFloatingLayout.clearAnimation();
                    }
                    mScaleDownAnimator.start();
                    // Stops any fade and sets alpha to 1, so the ball is fully opaque while held.
                    if (mCDT != null) {
                        mCDT.cancel();
                    }
                    isMove = false;
                    // Positions are the touch point minus half the ball size, which is the ball's
                    // top-left corner when the ball is centred under the finger. x is clamped to
                    // [marginSide, screenWidth - marginSide - ballSize]; y is not clamped.
                    mTouchStartX = (int) event.getRawX() - ballSize / 2;
                    if (mTouchStartX < marginSide) {
                        mTouchStartX = marginSide;
                    }
                    if (mTouchStartX > screenWidth - marginSide - ballSize) {
                        mTouchStartX = screenWidth - marginSide - ballSize;
                    }
                    mTouchStartY = (int) event.getRawY() - ballSize / 2;
                    if (mFloatingLayout != null) {
                        mFloatingLayout.setAlpha(1f);
                    }
                    // Saves the position from before the press so that a tap can put it back.
                    mLastX = mPosX;
                    mLastY = mPosY;
                    mPosX = mTouchStartX;
                    mPosY = mTouchStartY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX() - ballSize / 2;
                    if (mTouchCurrentX < marginSide){
                        mTouchCurrentX = marginSide;
                    }
                    if (mTouchCurrentX > screenWidth - marginSide - ballSize){
                        mTouchCurrentX = screenWidth - marginSide - ballSize;
                    }
                    mTouchCurrentY = (int) event.getRawY() - ballSize / 2;

                    mWmParams.x = mTouchCurrentX;
                    mWmParams.y = mTouchCurrentY;
                    mPosX = mWmParams.x;
                    mPosY = mWmParams.y;

                    // The window follows the finger only once it is at least half a ball size from
                    // the press point on either axis; with a 100 px ball, a 30 px jitter leaves it
                    // in place. After that, mIStartDragging keeps it following every move.
                    if (mIStartDragging || Math.abs(mTouchStartX - mPosX) >= ballSize / 2 ||
                            Math.abs(mTouchStartY - mPosY) >= ballSize / 2) {
                        if (mFloatingLayout != null) {
                            mWinManager.updateViewLayout(mFloatingLayout, mWmParams);
                        }
                        mIStartDragging = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    mScaleUpAnimator.start();
                    mTouchCurrentX = (int) event.getRawX() - ballSize / 2;
                    if (mTouchCurrentX < marginSide){
                        mTouchCurrentX = marginSide;
                    }
                    if (mTouchCurrentX > (screenWidth - marginSide - ballSize)){
                        mTouchCurrentX = screenWidth - marginSide - ballSize;
                    }
                    mTouchCurrentY = (int) event.getRawY() - ballSize / 2;

                    mWmParams.x = mTouchCurrentX;
                    mWmParams.y = mTouchCurrentY;
                    mPosX = mWmParams.x;
                    mPosY = mWmParams.y;

                    // Snap side: with width 1080 and ball 100 the split is at x = 490, so x ≥ 490
                    // targets the right edge 1080 - margin - 100, and any smaller x targets the
                    // left margin.
                    mTargetX = mPosX >= (screenWidth / 2 - ballSize / 2) ?
                            (screenWidth - marginSide - ballSize) : marginSide;
                    mTargetY = mPosY;

                    // Tap: no drag was started and the finger moved less than half a ball, so the
                    // position reverts to the pre-press values and no slide runs.
                    if (!mIStartDragging && Math.abs(mTouchStartX - mPosX) < ballSize / 2 &&
                            Math.abs(mTouchStartY - mPosY) < ballSize / 2) {
                        mPosX = mLastX;
                        mPosY = mLastY;
                        mWmParams.x = mLastX;
                        mWmParams.y = mLastY;
                    } else {
                        if (mFloatingLayout != null) {
                            mWinManager.updateViewLayout(mFloatingLayout, mWmParams);
                        }
                        isMove = true;
                        // Slides to the chosen edge, then restarts the dimming timer.
                        MoveTotarget();
                        DelayFade();
                    }
                    break;

                default:
                    break;
            }

            // Returns true only for the release of a drag; every other event returns false.
            return isMove;
        }
    }

    /**
     * Re-snaps the ball to an edge after a width change, but only while the layout is visible. An
     * x of at least marginSide + ballSize counts as right-side; with margin 20 and ball 100, x =
     * 960 on a 1080 width becomes 2280 on a 2400 width.
     */
    public void onConfigurationChanged() {
        if (mFloatingLayout != null && mWmParams != null && mLinearLayout.getVisibility() == View.VISIBLE) {
            int newWidth = ScreenUtil.getScreenWidth();
            LogUtil.logD(TAG, "old screenWidth:" + mOldScreenWidth + " new screenWidth:" + newWidth);
            mOldScreenWidth = newWidth;

            int marginSide = FUApplication.getInstance().getResources().
                    getDimensionPixelSize(R.dimen.float_ball_marginSide);
            int ballSize = FUApplication.getInstance().getResources().
                    getDimensionPixelSize(R.dimen.float_ball_size);

            LogUtil.logD(TAG, "before change mWmParams.x:" + mWmParams.x);
            // x below marginSide + ballSize, such as the left snap position, maps to the left
            // margin.
            mWmParams.x = (mWmParams.x >= (marginSide + ballSize)) ? (newWidth - marginSide -
                    ballSize) : marginSide;
            LogUtil.logD(TAG, "after change mWmParams.x:" + mWmParams.x);
            mWinManager.updateViewLayout(mFloatingLayout, mWmParams);
        }
    }
}
