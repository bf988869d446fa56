/*
 * Spaces a horizontal list with an edge gap before the first item and a fixed gap after every
 * item, including the last, mirrored for right-to-left layouts.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.util.ScreenUtil;

/**
 * The Linear Item Decoration.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private int mFirstAndLastColumnW;
    private Context mContext;
    private int mItemSpace;

    /**
     * LinearItemDecoration.
     *
     * @param context             context
     * @param firstAndLastColumnW firstAndLastColumnW
     * @param itemSpace           itemSpace
     */
    public LinearItemDecoration(Context context, int firstAndLastColumnW,int itemSpace) {
        this.mContext = context;
        this.mFirstAndLastColumnW = firstAndLastColumnW;
        this.mItemSpace = itemSpace;
    }

    /**
     * Gets item offsets.
     *
     * @param outRect outside rect
     * @param view    view
     * @param parent  RecyclerView
     * @param state   state
     */
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = lp.getViewLayoutPosition();
        // Only position 0 gets a left offset, so the gap between neighbours comes from mItemSpace
        // alone; with edge 16 and space 8, item 0 gets 16/8 and every other item 0/8.
        int left = itemPosition==0? mFirstAndLastColumnW:0;
        int top = 0;
        int right = mItemSpace;
        int bottom = 0;
        outRect.set(left, top, right, bottom);
        // Three XORs swap left and right without a temporary variable.
        if (ScreenUtil.isRtl(mContext)) {
            outRect.right = outRect.left ^ outRect.right;
            outRect.left = outRect.right ^ outRect.left;
            outRect.right = outRect.left ^ outRect.right;
        }
    }
}
