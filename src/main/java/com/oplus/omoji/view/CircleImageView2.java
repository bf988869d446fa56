/*
 * Draws an image view as a filled circle with the image bitmap centred on top, and turns touches
 * inside that circle into a press-and-release scale animation that ends in a click callback. Every
 * change of image, size or padding goes through setting(), which rebuilds the bitmap, the circle
 * geometry, the dest rect, both animators and the touch listener. On press, the circle switches to
 * the pressed colour and the view shrinks to 0.9 scale. On release, it grows back to 1, and the
 * listener's onClick fires only once that animation has finished. Progress of both animations is
 * reported to an optional OnPressStatusListerner.
 */
package com.oplus.omoji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.oplus.omoji.R;

/**
 * The scale type is fixed to CENTER_INSIDE and adjustViewBounds is rejected, because setting()
 * places the bitmap itself and assumes the view size is not derived from the image.
 */
public class CircleImageView2 extends AppCompatImageView {

    private static final int SCALE_DURATION = 100;
    /**
     * A colour int of 0 is fully transparent, so without the XML attributes neither the pressed
     * nor the unpressed circle is visible.
     */
    private final static int DEFAULT_CIRCLE_BACKGROUND_COLOR = 0;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Both rects hold the same square from calculateBounds(): mBdRect is used for hit testing and
     * the outline, mDaRect for the centre of the drawn circle.
     */
    private final RectF mDaRect = new RectF();
    private final RectF mBdRect = new RectF();
    private final Paint mBpPaint = new Paint();
    private final Paint mCrBgPaint = new Paint();
    /**
     * A ColorDrawable has no intrinsic size, so it is rendered into a 2x2 bitmap instead.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;
    private int mNotPressedCircleColor = DEFAULT_CIRCLE_BACKGROUND_COLOR;
    private int mPressedCircleColor = DEFAULT_CIRCLE_BACKGROUND_COLOR;
    private PathInterpolator mPathInterpolator = new PathInterpolator(0.3f, 0f, 0.3f, 1.0f);
    private boolean mProhibitLoopVariety;
    private ValueAnimator mScaleDownAnimator;
    private ValueAnimator mScaleUpAnimator;
    /**
     * True from an accepted ACTION_DOWN until release or cancel; it blocks a second press while
     * one is in progress and is what isPressed() reports.
     */
    private boolean mPressFlag = false;
    private OnPressStatusListerner mPressStatusListerner;
    private Bitmap mBitmap;
    private BitmapShader mBpShader;
    private ColorFilter mColorCull;
    private float mBdRadius;
    private float mDaRadius;
    /**
     * Lets the release animation skip onClick when it finishes after the view has left the window.
     */
    private boolean mDetachedFromWindow = false;
    private int mBpHeight;
    private int mBpWidth;
    /**
     * setting() can run from the superclass constructor (for example via setImageDrawable or
     * setPadding) before this class's fields exist; mWhetherReady is false then, so the work is
     * recorded in mSuPending and replayed by initDrawEnvironment().
     */
    private boolean mWhetherReady;
    private boolean mSuPending;
    private Rect mDestRect;
    private Rect mSrcRect;

    public CircleImageView2(Context mContext) {
        super(mContext);
        initDrawEnvironment();
    }

    public CircleImageView2(Context mContext, AttributeSet mAttributeSet) {
        this(mContext, mAttributeSet, 0);
    }

    public CircleImageView2(Context mContext, AttributeSet mAttributeSet, int mDefStyle) {
        super(mContext, mAttributeSet, mDefStyle);
        // Exposes a click action to accessibility services and routes it through the same release
        // animation as a touch, so onClick is still delivered only at the end of that animation.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View tView, AccessibilityNodeInfoCompat tAccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(tView, tAccessibilityNodeInfoCompat);
                tAccessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }

            @Override
            public void onInitializeAccessibilityEvent(View tView, AccessibilityEvent tAccessibilityEvent) {
                super.onInitializeAccessibilityEvent(tView, tAccessibilityEvent);
            }

            @Override
            public boolean performAccessibilityAction(View tHost, int tAction, Bundle tArgs) {
                // The animators are null until setting() has run with a bitmap and a non-empty
                // size; before that the click falls through to the default handling.
                if (AccessibilityNodeInfoCompat.ACTION_CLICK == tAction && mScaleUpAnimator != null) {
                    mPressFlag = false;
                    mScaleUpAnimator.start();
                    return true;
                }
                return super.performAccessibilityAction(tHost, tAction, tArgs);
            }
        });
        // Indexes 3 and 4 are read only when present, so the defaults from the field initialisers
        // remain otherwise.
        TypedArray tAttributes = mContext.obtainStyledAttributes(mAttributeSet, R.styleable
                .CircleImageView, mDefStyle, 0);
        if (tAttributes.hasValue(3)) {
            mNotPressedCircleColor = tAttributes.getColor(3,
                    DEFAULT_CIRCLE_BACKGROUND_COLOR);
        }
        if (tAttributes.hasValue(4)) {
            mPressedCircleColor = tAttributes.getColor(4, DEFAULT_CIRCLE_BACKGROUND_COLOR);
        }
        tAttributes.recycle();
        if (mPressedCircleColor == getResources().getColor(R.color.colorBlack5)) {
            //保证暗色模式一起可变
            if (COUIDarkModeUtil.isNightMode(mContext)) {
                mPressedCircleColor = getResources().getColor(R.color.colorWhite5);
            }
        }
        initDrawEnvironment();
    }

    /**
     * Runs at the end of each constructor, once all fields are initialised.
     */
    private void initDrawEnvironment() {
        // Calls the superclass directly because the override below only validates and never passes
        // the type on to ImageView.
        super.setScaleType(mScaleType);
        mWhetherReady = true;
        setOutlineProvider(new ContourProvider());
        if (mSuPending) {
            setting();
            mSuPending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * Static, so it is already set when the superclass constructor calls the overrides above.
     */
    private static final ScaleType mScaleType = ScaleType.CENTER_INSIDE;

    /**
     * 本控件仅支持{@code ScaleType.CENTER_INSIDE}，其他缩放类型均不支持。
     * <p>
     * Only {@code ScaleType.CENTER_INSIDE} is supported.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws, including null.
        if (scaleType != mScaleType) {
            throw new IllegalArgumentException("Not Supported scaleType" + scaleType);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing false is accepted silently.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("Not Supported AdjustViewBounds.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProhibitLoopVariety) {
            super.onDraw(canvas);
            return;
        }
        // Nothing is drawn without a bitmap, not even the background circle.
        if (mBitmap == null) {
            return;
        }
        // The bitmap is drawn over the circle into mDestRect, which is based on the full view
        // size, whereas the circle uses the padded square.
        canvas.drawCircle(mDaRect.centerX(), mDaRect.centerY(), mDaRadius, mCrBgPaint);
        canvas.drawBitmap(mBitmap, mSrcRect, mDestRect, mBpPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry depends on width and height, so it is recomputed on every size change.
        setting();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding shrinks the circle square, so geometry is recomputed here and in
        // setPaddingRelative.
        setting();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setting();
    }

    public void setPressStatusListerner(OnPressStatusListerner pressStatusListerner) {
        mPressStatusListerner = pressStatusListerner;
    }

    public int getNotPressedCircleBgColor() {
        return mNotPressedCircleColor;
    }

    /**
     * Also stores the colour as the unpressed one, which the release and cancel paths restore.
     */
    public void setCircleBgColor(int backgroundColor) {
        mNotPressedCircleColor = backgroundColor;
        mCrBgPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setCircleBgColorResource(int backgroundRes) {
        setCircleBgColor(getContext().getResources().getColor(backgroundRes));
    }

    /**
     * @deprecated use {@link #getNotPressedCircleBgColor() }
     */
    @Deprecated
    public int getFillColor() {
        return getNotPressedCircleBgColor();
    }

    /**
     * @param backgroundColor the circle background color
     * @deprecated use {@link #setCircleBgColor(int) }
     */
    @Deprecated
    public void setFillColor(int backgroundColor) {
        setCircleBgColor(backgroundColor);
    }

    /**
     * @param backgroundRes id of color resource
     * @deprecated use {@link #setCircleBgColorResource(int) }
     */
    @Deprecated
    public void setFillColorResource(int backgroundRes) {
        setCircleBgColorResource(backgroundRes);
    }

    /**
     * Each of the four image setters reloads mBitmap from the new drawable and recomputes the
     * layout.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Passing the same instance again is a no-op. The filter is applied to the bitmap paint,
        // not forwarded to ImageView, so only the bitmap is tinted and the circle is not.
        if (cf == mColorCull) {
            return;
        }
        mColorCull = cf;
        mBpPaint.setColorFilter(cf);
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return mColorCull;
    }

    /**
     * BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    private Bitmap getBpFromDa(Drawable mDa) {
        if (mDa == null) {
            return null;
        }
        if (mDa instanceof BitmapDrawable) {
            return ((BitmapDrawable) mDa).getBitmap();
        }
        try {
            Bitmap tBitmap;
            if (mDa instanceof ColorDrawable) {
                tBitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION,
                        BITMAP_CONFIG);
            } else {
                // Drawables with an intrinsic size of -1 or 0 make createBitmap throw
                // IllegalArgumentException, which the catch turns into a null bitmap, so nothing
                // is drawn.
                tBitmap = Bitmap.createBitmap(mDa.getIntrinsicWidth(), mDa.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            }
            Canvas tCanvas = new Canvas(tBitmap);
            mDa.setBounds(0, 0, tCanvas.getWidth(), tCanvas.getHeight());
            mDa.draw(tCanvas);
            return tBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initBitmap() {
        if (mProhibitLoopVariety) {
            mBitmap = null;
        } else {
            mBitmap = getBpFromDa(getDrawable());
        }
        setting();
    }

    /**
     * Must run only with a non-null mBitmap; it caches the bitmap size that setting() uses for
     * scaling and resets the circle paint to the unpressed colour.
     */
    private void attributesPaint() {
        mBpShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBpPaint.setAntiAlias(true);
        mBpPaint.setShader(mBpShader);
        mCrBgPaint.setStyle(Paint.Style.FILL);
        mCrBgPaint.setAntiAlias(true);
        mCrBgPaint.setColor(mNotPressedCircleColor);
        mBpHeight = mBitmap.getHeight();
        mBpWidth = mBitmap.getWidth();
    }

    /**
     * 初始化图片及其相关
     */
    private void setting() {
        // Deferred here rather than done, because fields used below may not be initialised yet.
        if (!mWhetherReady) {
            mSuPending = true;
            return;
        }
        // Only a size of 0x0 is skipped; the next onSizeChanged calls setting() again.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        // Redraws so that a removed image disappears.
        if (mBitmap == null) {
            invalidate();
            return;
        }
        attributesPaint();
        mBdRect.set(calculateBounds());
        // The square gives equal halves, so the radius is half the side; for a 140 side it is 70.
        mBdRadius = Math.min(mBdRect.height() / 2.0f, mBdRect.width() / 2.0f);
        mDaRect.set(mBdRect);
        mDaRadius = Math.min(mDaRect.height() / 2.0f, mDaRect.width() / 2.0f);
        // The bitmap is scaled down only if larger than the view, keeping its aspect ratio, and
        // centred in the view. Example: 200x200 view, 120x120 bitmap gives a dest rect of
        // (40, 40, 160, 160).
        float tScale = Math.min(1f, Math.min((float) getWidth() / mBpWidth,
                (float) getHeight() / mBpHeight));
        // A larger bitmap, for example 400x200 in a 100x100 view, gives a scale of min(1, 0.25,
        // 0.5) = 0.25, a 100x50 size and a dest rect of (0, 25, 100, 75).
        int tDstWidth = Math.round(mBpWidth * tScale);
        int tDstHeight = Math.round(mBpHeight * tScale);
        int tLeft = (getWidth() - tDstWidth) / 2;
        int tTop = (getHeight() - tDstHeight) / 2;
        mSrcRect = new Rect(0, 0, mBpWidth, mBpHeight);
        mDestRect = new Rect(tLeft, tTop, tLeft + tDstWidth, tTop + tDstHeight);
        // Both animators and the touch listener are recreated on every call, replacing the
        // previous ones.
        mScaleDownAnimator = ValueAnimator.ofFloat(1, 0.9f);
        mScaleDownAnimator.setInterpolator(mPathInterpolator);
        mScaleDownAnimator.setDuration(SCALE_DURATION);
        mScaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Press reports status 0 with a fraction rising from 0 to 1; release reports
                // status 1 with 1 minus the fraction, so its value falls back to 0.
                setScaleX((float) valueAnimator.getAnimatedValue());
                setScaleY((float) valueAnimator.getAnimatedValue());
                if (mPressStatusListerner != null) {
                    mPressStatusListerner.pressstatus(0, valueAnimator.getAnimatedFraction());
                }
            }
        });
        mScaleUpAnimator = ValueAnimator.ofFloat(0.9f, 1);
        mScaleUpAnimator.setInterpolator(mPathInterpolator);
        mScaleUpAnimator.setDuration(SCALE_DURATION);
        mScaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setScaleX((float) valueAnimator.getAnimatedValue());
                setScaleY((float) valueAnimator.getAnimatedValue());
                if (mPressStatusListerner != null) {
                    mPressStatusListerner.pressstatus(1, 1 - valueAnimator.getAnimatedFraction());
                }
                // The click is delivered when the release animation ends, not at ACTION_UP.
                // setClickable(true) happens only when a listener is set.
                if (valueAnimator.getAnimatedFraction() == 1f) {
                    setCircleBgColor(mNotPressedCircleColor);
                    if (mPressStatusListerner != null) {
                        if (!mDetachedFromWindow) {
                            mPressStatusListerner.onClick();
                        }
                        setClickable(true);
                    }
                }
            }
        });
        // Returns true for every event except a multi-pointer cancel, so onTouchEvent is bypassed
        // while this listener handles the gesture. Events are ignored entirely while the view is
        // not clickable.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isClickable()) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // A press starts only inside the circle and not while a release animation
                        // is still running, so a fast tap cannot restart mid-release.
                        if (!mPressFlag && !mScaleUpAnimator.isRunning()
                                && inTouchableArea(motionEvent.getX(), motionEvent.getY())) {
                            mCrBgPaint.setColor(mPressedCircleColor);
                            invalidate();
                            mScaleDownAnimator.start();
                            mPressFlag = true;
                        }

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (mPressFlag) {
                            mPressFlag = false;
                            mScaleUpAnimator.start();
                        }
                    } else if (mPressFlag && motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancel with more than one pointer is treated like a release: the
                        // scale-up runs and its end delivers onClick. Returning false lets the
                        // event reach onTouchEvent.
                        if (motionEvent.getPointerCount() > 1) {
                            mPressFlag = false;
                            mScaleUpAnimator.start();
                            return false;
                        }
                        // A single-pointer cancel restores the unpressed state without a click.
                        mPressFlag = false;
                        mScaleDownAnimator.cancel();
                        setScaleX(1f);
                        setScaleY(1f);
                        setCircleBgColor(mNotPressedCircleColor);
                    }
                }
                // Consuming DOWN ensures the later UP and CANCEL events of the gesture are
                // delivered here.
                return true;
            }
        });
        invalidate();
    }

    @Override
    public boolean isPressed() {
        return mPressFlag;
    }

    /**
     * Lets callers reset the flag, for example to unblock a new ACTION_DOWN.
     */
    public void setPressFlag(boolean mPressFlag) {
        this.mPressFlag = mPressFlag;
    }

    /**
     * Centres the largest square inside the padded area. Example: a 200x160 view with padding 10
     * on all sides has 180x140 available, a side of 140, and the rect (30, 10, 170, 150).
     */
    private RectF calculateBounds() {
        int tAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight(); //this is the width we have available
        int tAvailableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int tSideLength = Math.min(tAvailableWidth, tAvailableHeight);

        float tLeft = getPaddingLeft() + (tAvailableWidth - tSideLength) / 2f;
        float top = getPaddingTop() + (tAvailableHeight - tSideLength) / 2f;

        return new RectF(tLeft, top, tLeft + tSideLength, top + tSideLength);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only reached when the listener above is not installed or does not consume the event; it
        // makes touches outside the circle return false.
        if (inTouchableArea(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Compares squared distance with squared radius. For a centre of (100, 100) and radius 80,
     * point (150, 150) gives 5000 <= 6400, so it is inside, while (160, 160) gives 7200 and is
     * outside.
     */
    private boolean inTouchableArea(float x, float y) {
        return (Math.pow(x - mBdRect.centerX(), 2) + Math.pow(y - mBdRect.centerY(), 2))
                <= Math.pow(mBdRadius, 2);
    }

    @Override
    protected void onAttachedToWindow() {
        mDetachedFromWindow = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before the superclass call so a release animation ending afterwards skips onClick.
        mDetachedFromWindow = true;
        super.onDetachedFromWindow();
    }

    /**
     * pressstatus is called on every animation frame, and onClick once a release animation
     * completes.
     */
    public interface OnPressStatusListerner {
        /**
         * 变幻情况
         *
         * @param pPressStatus 此刻：0：按压 1：移开
         */

        void pressstatus(int pPressStatus, float pPressStatusPercent);

        void onClick();
    }

    /**
     * Gives the view a circular outline matching the touch circle, rounded out to whole pixels,
     * which the framework uses for elevation shadows and for clipping when that is enabled.
     */
    private class ContourProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            Rect tBound = new Rect();
            mBdRect.roundOut(tBound);
            outline.setRoundRect(tBound, tBound.width() / 2.0f);
        }
    }

}
