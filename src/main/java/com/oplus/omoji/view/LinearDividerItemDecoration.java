/*
 * Spaces a horizontal list: a leading edge gap before the first item, a fixed column gap before
 * each later item and a gap below every item, with left and right swapped for right-to-left
 * layouts. No trailing gap follows the last item. Values come from the constructor, and only the
 * edge gap can change later.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.util.ScreenUtil;

/**
 * The Linear DividerItemDecoration.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = LinearDividerItemDecoration.class.getSimpleName();
    private int mFirstAndLastColumnW;
    private Context mContext;
    /**
     * Used as the bottom offset of every item; IconSelectView builds this decoration with 0 for
     * its AOD list.
     */
    private int mSpaceRow;
    private int mSpaceColumn;

    /**
     * LinearDividerItemDecoration.
     *
     * @param context             context
     * @param firstAndLastColumnW firstAndLastColumnW
     * @param spaceRow            spaceRow
     * @param spaceColumn         spaceColumn
     */
    public LinearDividerItemDecoration(Context context, int firstAndLastColumnW, int spaceRow, int spaceColumn) {
        this.mContext = context;
        this.mFirstAndLastColumnW = firstAndLastColumnW;
        this.mSpaceRow = spaceRow;
        this.mSpaceColumn = spaceColumn;
    }

    /**
     * setFirstAndLastColumnW.
     *
     * @param firstAndLastColumnW firstAndLastColumnW
     */
    public void setFirstAndLastColumnW(int firstAndLastColumnW)
    {
        this.mFirstAndLastColumnW = firstAndLastColumnW;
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
        // Position 0 gets the edge gap and every other item the column gap, so the space between
        // two neighbours is mSpaceColumn alone.
        int left = itemPosition == 0 ? mFirstAndLastColumnW : mSpaceColumn;
        int top = 0;
        int right = 0;
        int bottom = mSpaceRow;
        Log.i(TAG, "getItemOffsets: itemPosition =" + itemPosition + " left = " + left
                + " top = " + top + " right = " + right+ " bottom = " + bottom);
        outRect.set(left, top, right, bottom);
        // XOR swap moves the leading gap to the right side in right-to-left layouts.
        if (ScreenUtil.isRtl(mContext)) {
            outRect.right = outRect.left ^ outRect.right;
            outRect.left = outRect.right ^ outRect.left;
            outRect.right = outRect.left ^ outRect.right;
        }
    }
}
