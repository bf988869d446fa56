package com.garberex.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

/**
 * Stand-in for the UI support library's panel fragment: a page for a COUIBottomSheetDialogFragment
 * laid out as drag handle, toolbar (hidden until shown) and content area. Subclasses fill it in
 * initView, called once the view exists.
 */
public class COUIPanelFragment extends Fragment {

    private COUIDragableLinearLayout mPanelView;
    private COUIToolbar mToolbar;
    private FrameLayout mContentView;
    private View.OnTouchListener mOutSideViewOnTouchListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mPanelView = new COUIDragableLinearLayout(inflater.getContext());
        mToolbar = new COUIToolbar(inflater.getContext());
        mToolbar.setVisibility(View.GONE);
        mPanelView.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = new FrameLayout(inflater.getContext());
        mPanelView.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mPanelView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
    }

    public View getContentView() {
        return mContentView;
    }

    public COUIToolbar getToolbar() {
        return mToolbar;
    }

    public View getDragView() {
        return mPanelView.getDragView();
    }

    public void hideDragView() {
        mPanelView.getDragView().setVisibility(View.GONE);
    }

    /** Gets the touches outside the panel's sheet; returning true keeps the panel open. */
    public void setOutSideViewOnTouchListener(View.OnTouchListener listener) {
        mOutSideViewOnTouchListener = listener;
    }

    View.OnTouchListener getOutSideViewOnTouchListener() {
        return mOutSideViewOnTouchListener;
    }
}
