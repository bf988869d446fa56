package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the UI support library's bottom sheet dialog: a full-window dialog holding a
 * CoordinatorLayout with one bottom sheet (id design_bottom_sheet) run by a COUIBottomSheetBehavior.
 * The sheet holds a COUIDragableLinearLayout: drag handle, then the content view. A drag to hidden
 * or a touch outside the sheet (when cancelable on touch outside) cancels the dialog.
 */
public class COUIBottomSheetDialog extends AppCompatDialog {

    private final CoordinatorLayout mCoordinator;
    private final FrameLayout mBottomSheet;
    private final COUIDragableLinearLayout mDragableLinearLayout;
    private final COUIBottomSheetBehavior<FrameLayout> mBehavior;
    private View mContentView;
    private View.OnTouchListener mOutsideTouchListener;
    private boolean mFirstShowCollapsed;
    private boolean mCanceledOnTouchOutside = true;

    public COUIBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        mCoordinator = new CoordinatorLayout(ctx);
        mCoordinator.setOnTouchListener((v, event) -> {
            boolean consumed = mOutsideTouchListener != null && mOutsideTouchListener.onTouch(v, event);
            if (!consumed && mCanceledOnTouchOutside && isShowing()
                    && event.getAction() == android.view.MotionEvent.ACTION_UP) {
                cancel();
            }
            return true;
        });
        mBottomSheet = new FrameLayout(ctx);
        mBottomSheet.setId(com.support.appcompat.R.id.design_bottom_sheet);
        TypedArray a = ctx.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mBottomSheet.setBackgroundColor(a.getColor(0, Color.WHITE));
        a.recycle();
        mBehavior = new COUIBottomSheetBehavior<>();
        mBehavior.setHideable(true);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {
            }
        });
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setBehavior(mBehavior);
        mCoordinator.addView(mBottomSheet, lp);
        mDragableLinearLayout = new COUIDragableLinearLayout(ctx);
        mBottomSheet.addView(mDragableLinearLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mCoordinator);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, mDragableLinearLayout, false));
    }

    @Override
    public void setContentView(@NonNull View view) {
        if (mContentView != null) {
            mDragableLinearLayout.removeView(mContentView);
        }
        mContentView = view;
        mDragableLinearLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return mContentView;
    }

    public COUIDragableLinearLayout getDragableLinearLayout() {
        return mDragableLinearLayout;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }

    /** True: the sheet fills the window's height; false: it wraps its content. */
    public void setIsShowInMaxHeight(boolean maxHeight) {
        ViewGroup.LayoutParams lp = mBottomSheet.getLayoutParams();
        lp.height = maxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomSheet.setLayoutParams(lp);
    }

    /** The state the next show() opens the sheet in: collapsed, or (false) expanded. */
    public void setFirstShowCollapsed(boolean collapsed) {
        mFirstShowCollapsed = collapsed;
    }

    void setOutsideTouchListener(View.OnTouchListener listener) {
        mOutsideTouchListener = listener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBehavior.setState(mFirstShowCollapsed
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /** withAnimation true slides the sheet out (hidden) before the dialog goes; false dismisses at once. */
    public void dismiss(boolean withAnimation) {
        if (withAnimation && isShowing()) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            dismiss();
        }
    }
}
