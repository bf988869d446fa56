/*
 * Sets per-item offsets so a grid of fixed-width cells spans the screen, with a set gap at both
 * outer edges, equal gaps between columns, an extra top gap on the first row and a gap under every
 * row. getItemOffsets reads the span count from the parent's layout manager, takes the width left
 * over after one row of cells and splits it per column. The setters change the spacing between
 * layout passes, and offsets are mirrored for right-to-left layouts.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.ScreenUtil;

/**
 * The Grid DividerItem Decoration.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = GridDividerItemDecoration.class.getSimpleName();
    /**
     * Refreshed from the layout manager on each getItemOffsets call.
     */
    private int mSpanCount = 0;
    private int mFirstRowH;
    private int mSpaceRow;
    private int mItemDistance = 0;
    private int mFirstAndLastColumnW;
    private Context mContext;

    /**
     * GridDividerItemDecoration.
     *
     * @param context           context
     * @param firstAndLastColumnW firstAndLastColumnW
     * @param firstRowH           firstRowH
     * @param spaceRow            spaceRow
     */
    public GridDividerItemDecoration(Context context, int firstAndLastColumnW, int firstRowH, int spaceRow) {
        this.mContext = context;
        this.mFirstAndLastColumnW = firstAndLastColumnW;
        this.mFirstRowH = firstRowH;
        this.mSpaceRow = spaceRow;
    }

    /**
     * setItemDistance.
     *
     * @param itemDistance itemDistance
     */
    public void setItemDistance(int itemDistance) {
        LogUtil.logD(TAG, "setItemDistance:" + itemDistance);
        this.mItemDistance = itemDistance;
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
     * setFirstRowH.
     *
     * @param firstRowH firstRowH
     */
    public void setFirstRowH(int firstRowH)
    {
        this.mFirstRowH = firstRowH;
    }
    /**
     * setSpaceRow.
     *
     * @param spaceRow spaceRow
     */
    public void setSpaceRow(int spaceRow)
    {
        this.mSpaceRow = spaceRow;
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
        // Must run before getMaxDividerWidth below, which multiplies the cell width by this count.
        mSpanCount = getSpanCount(parent);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = lp.getViewLayoutPosition();
        int top = 0;
        if (isFirstRow(parent, itemPosition, mSpanCount)) {
            top = mFirstRowH;
        }
        int bottom = mSpaceRow;
        // Example: screen 1080, cell width 200, 4 spans, item distance 20 and edge 24 give
        // horizontalSpace 1080 - 800 - 40 = 240, a per-cell budget of 60 and a column gap of (240
        // - 48) / 3 = 64.
        int horizontalSpace = getMaxDividerWidth(view) - mItemDistance * 2;
        int eachItemWidth = mFirstAndLastColumnW;
        int itemWidth = horizontalSpace / mSpanCount;
        int dividerItemWidth = (horizontalSpace - eachItemWidth * 2) / (mSpanCount - 1);
        // The column is position modulo span count, which matches the grid only when each item
        // takes one span. With the numbers above, columns 0 to 3 get left/right 24/36, 28/32,
        // 32/28 and 36/24, so both outer edges are 24 and each adjacent pair sums to 36 + 28 = 64.
        int left = itemPosition % mSpanCount * (dividerItemWidth - itemWidth) + eachItemWidth;
        int right = itemWidth - left;
        Log.i(TAG, "getItemOffsets: dividerItemWidth =" + dividerItemWidth + "eachItemWidth = " + itemWidth);
        Log.i(TAG, "getItemOffsets: itemPosition =" + itemPosition + " left = " + left
                + " top = " + top + " right = " + right + " bottom = " + bottom);
        outRect.set(left, top, right, bottom);
        // Three XORs swap left and right, so the first column's edge gap lands on the right in
        // right-to-left layouts.
        if (ScreenUtil.isRtl(mContext)) {
            outRect.right = outRect.left ^ outRect.right;
            outRect.left = outRect.right ^ outRect.left;
            outRect.right = outRect.left ^ outRect.right;
        }
    }

    /**
     * Returns screen width minus one full row of cells, taking the cell width from the view's
     * layout params rather than its measured size.
     */
    private int getMaxDividerWidth(View view) {
        int itemWidth = view.getLayoutParams().width;
        int itemHeight = view.getLayoutParams().height;
        Log.i(TAG, "getMaxDividerWidth: itemWidth =" + itemWidth);
        return ScreenUtil.getScreenWidth() - itemWidth * mSpanCount;
    }

    /**
     * Returns -1 for layout managers other than these two grid kinds.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * True when pos is below spanCount, e.g. positions 0 to 3 with 4 spans; always false for a
     * staggered grid, which then gets no first-row gap.
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return pos / spanCount + 1 == 1;
        }
        return false;
    }
}
