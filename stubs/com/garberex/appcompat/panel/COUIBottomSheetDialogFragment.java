package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.view.ViewCompat;

/**
 * Stand-in for the UI support library's bottom sheet dialog fragment: a COUIBottomSheetDialog
 * showing the main panel fragment as a child fragment. Touches outside the sheet go to the
 * panel's outside-view listener first.
 */
public class COUIBottomSheetDialogFragment extends AppCompatDialogFragment {

    private boolean mIsShowInMaxHeight;
    private COUIPanelFragment mMainPanelFragment;

    public void setIsShowInMaxHeight(boolean maxHeight) {
        mIsShowInMaxHeight = maxHeight;
    }

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mMainPanelFragment = fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.setIsShowInMaxHeight(mIsShowInMaxHeight);
        // The panel fragment draws its own handle.
        dialog.getDragableLinearLayout().getDragView().setVisibility(View.GONE);
        dialog.setOutsideTouchListener((v, event) -> mMainPanelFragment != null
                && mMainPanelFragment.getOutSideViewOnTouchListener() != null
                && mMainPanelFragment.getOutSideViewOnTouchListener().onTouch(v, event));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout panelContainer = new FrameLayout(inflater.getContext());
        panelContainer.setId(ViewCompat.generateViewId());
        return panelContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMainPanelFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(view.getId(), mMainPanelFragment).commit();
        }
    }
}
