/*
 * Shows one bitmap in a full-size ImageView child that a GestureViewBinder lets the user pan and
 * pinch-zoom, and can snapshot the layout's current look as a new bitmap. Each setImageBitmap call
 * builds a new binder, resets scale to 1 and translation to zero, then swaps in the image. It can
 * also lay a 25% black overlay over the image that a 50 ms CountDownTimer hides, giving a brief
 * flash. mCanScale lives on this view so a binder created later keeps the last setting.
 */
package com.oplus.omoji.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.view.CustomFrameLayout;
import com.oplus.omoji.view.gestureviewbinder.GestureViewBinder;

public class IMGView2 extends CustomFrameLayout {
    public static final String TAG = "IMGView2";

    private ImageView mSubView;
    private ImageView mShutterView;
    private Context mContext;
    private LinearLayout.LayoutParams mLayoutParams;
    private GestureViewBinder mBind;

    /**
     * Timer that hides the overlay; any earlier timer is cancelled before a new one starts, so an
     * older timer cannot fire against a newer overlay.
     */
    private CountDownTimer mCDT;
    /**
     * Remembered so each binder that bindGesture creates starts with the last value given to
     * setCanScale.
     */
    private boolean mCanScale = true;

    public IMGView2(Context context) {
        this(context, null);
    }

    public IMGView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void bindGesture() {
        // Replaces any earlier binder; the new binder sets its own touch listener on this layout,
        // so only the newest one handles touches.
        mBind = new GestureViewBinder(mContext, this, mSubView);
        mBind.setCanScale(mCanScale);
    }

    /**
     * 设置缩放
     *
     * @param scale 缩放系数 1 为正好全屏
     */
    public void setScale(float scale) {
        // Does nothing while no binder exists; the constructor creates one, so this applies once
        // construction has finished.
        if (mBind != null) {
            mBind.setScale(scale);
        }
    }

    /**
     * 设置是否允许缩放
     *
     * @param canScale 是否可以缩放，
     */
    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
        if (mBind != null) {
            mBind.setCanScale(canScale);
        }
    }

    private void initialize(Context context) {
        mContext = context;

        // 创建子控件
        mSubView = new ImageView(mContext);
        // Child fills this layout; the same params object is reused for the overlay so it covers
        // exactly the same area.
        mLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSubView.setLayoutParams(mLayoutParams);

        addView(mSubView);
        // Must come after mSubView is created, because the binder takes it as its scaling target.
        bindGesture();
    }

    /**
     * 设置显示图片
     *
     * @param bitmap 设置显示图片
     */
    public void setImageBitmap(Bitmap bitmap, boolean withShutter) {
        LogUtil.logD(TAG, "setImageBitmap");
        // A fresh binder starts with no pinch state from the previous image; the scale and
        // translation resets below then show the new image unzoomed and unshifted.
        bindGesture();

        setScale(1f);
        mSubView.setTranslationY(0);
        mSubView.setTranslationX(0);
        mSubView.setBackgroundColor(Color.TRANSPARENT);
        mSubView.setImageBitmap(bitmap);

        // Removes the previous overlay first so repeated calls never stack overlays.
        if (mShutterView != null) {
            removeView(mShutterView);
            mShutterView = null;
        }
        if (withShutter) {
            mShutterView = new ImageView(mContext);
            mShutterView.setLayoutParams(mLayoutParams);
            mShutterView.setBackgroundColor(Color.BLACK);
            // 25% opaque black dims the image while the overlay is visible.
            mShutterView.setAlpha(0.25f);
            addView(mShutterView);

            if (mCDT != null) {
                mCDT.cancel();
            }
            // A 50 ms total with a 50 ms interval means the overlay stays up for about 50 ms
            // before onFinish hides it.
            mCDT = new CountDownTimer(50, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Checked because a later call may already have removed the overlay and
                    // cleared the field.
                    if (mShutterView != null) {
                        mShutterView.setVisibility(View.GONE);
                    }
                }
            };
            mCDT.start();
        }
    }

    public Bitmap createBitmapFromView() {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap drawingCache = this.getDrawingCache();
        // Returns null when the drawing cache could not be built or its bitmap is recycled.
        if (drawingCache == null || drawingCache.isRecycled()) {
            return null;
        }
        // Takes a bitmap from the cache before the cache is destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        this.destroyDrawingCache();
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
