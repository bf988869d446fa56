package com.oplus.omoji.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives each item of the avatar grid a half-gap on its left and right and on its top and bottom,
 * so two neighbours are one whole gap apart.
 */
public class OmojiItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpace;
    private int mVerticalSpace;

    public OmojiItemDecoration(Context context, int horizontalSpace, int verticalSpace) {
        setItemSpace(horizontalSpace, verticalSpace);
    }

    public void setItemSpace(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(mHorizontalSpace, mVerticalSpace, mHorizontalSpace, mVerticalSpace);
    }
}
