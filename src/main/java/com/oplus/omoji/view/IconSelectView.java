/*
 * Configures a RecyclerView of selectable icons for one of three modes chosen by a type string:
 * "AOD" gets a horizontal list, while "SHOT" and any other type get a vertical grid, each with its
 * own adapter and spacing. init must run before the other methods, since they forward to the
 * adapter it creates; only getSelectPosition and getIconHeight handle its absence. The decoration
 * for each layout is added once and reused by later init calls. Selection changes from the adapter
 * pass through a wrapper that drops same-position taps and asks the outside listener whether to
 * accept.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.oplus.omoji.R;
import com.oplus.omoji.util.ScreenUtil;

import java.util.List;

/**
 * The type IconSelectView.
 */
public class IconSelectView extends RecyclerView {
    /**
     * The constant TAG.
     */
    public static final String TAG = IconSelectView.class.getSimpleName();
    /**
     * Replaced by each init call; null before the first.
     */
    private BaseIconAdapter mIconAdapter;
    /**
     * May be null, in which case the wrapper refuses every selection change.
     */
    private BaseIconAdapter.IconSelectListener mIconSelectListener;
    private GridDividerItemDecoration mGridDividerItemDecoration;
    private LinearDividerItemDecoration mLinearDividerItemDecoration;

    /**
     * IconSelectView.
     *
     * @param context context
     */
    public IconSelectView(Context context) {
        this(context, null);
    }

    /**
     * IconSelectView.
     *
     * @param context context
     * @param attrs   attrs
     */
    public IconSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; no adapter or layout manager exists until init runs.
     */
    public IconSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * IconSelectView init method.
     *
     * @param type                type
     * @param spanCount           spanCount
     * @param firstAndLastColumnW firstAndLastColumnW
     * @param itemDistance        itemDistance
     * @param icons               icons
     * @param position            position
     */
    public void init(String type, int spanCount, int firstAndLastColumnW, int itemDistance,
                     List<String> icons, int position) {
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        // A spacing left at 0 by a branch means that mode has no such gap.
        int firstRowH = 0;
        int spaceRow = 0;
        int spaceColumn = 0;
        if (TextUtils.equals(type, "AOD")) {
            spaceColumn = getResources().getDimensionPixelOffset(R.dimen.aod_icon_row_space);
            mIconAdapter = new AODIconAdapter(icons, type, getContext());
        } else if (TextUtils.equals(type, "SHOT")) {
            firstRowH = getResources().getDimensionPixelOffset(R.dimen.shot_ani_first_row_space);
            spaceRow = getResources().getDimensionPixelOffset(R.dimen.shot_ani_row_space);
            mIconAdapter = new ShotIconAdapter(icons, type, getContext());
        } else {
            spaceColumn = ScreenUtil.dip2px(getContext(), 2.0F);
            spaceRow = ScreenUtil.dip2px(getContext(), 4.0F);
            int screenWidth = ScreenUtil.getScreenWidth();
            // Cell width for the edit grid: screen width minus both insets, both edge gaps and the
            // gaps between columns, split over the spans with integer division. For example, a
            // 1080 screen, inset 20, edge 24, a 6 px column gap and 4 spans give (1080 - 40 - 48 -
            // 18) / 4 = 243.
            int itemW = (screenWidth - itemDistance * 2 - firstAndLastColumnW * 2
                    - spaceColumn * (spanCount - 1)) / spanCount;
            mIconAdapter = new EditIconAdapter(icons, type, getContext(), itemW);
        }
        // Only "AOD" takes the list path, so "SHOT" and any unknown type share the grid.
        if (TextUtils.equals(type, "AOD")) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Guarded so repeated init calls do not stack decorations; on reuse only the edge gap
            // is updated, and the row and column gaps keep their first values.
            if (mLinearDividerItemDecoration == null) {
                mLinearDividerItemDecoration = new LinearDividerItemDecoration(getContext(), firstAndLastColumnW, spaceRow, spaceColumn);
                addItemDecoration(mLinearDividerItemDecoration);
            }
            mLinearDividerItemDecoration.setFirstAndLastColumnW(firstAndLastColumnW);
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
            if (mGridDividerItemDecoration == null) {
                mGridDividerItemDecoration = new GridDividerItemDecoration(getContext(), firstAndLastColumnW, firstRowH, spaceRow);
                addItemDecoration(mGridDividerItemDecoration);
            }
            // The grid decoration keeps every spacing value, so each init refreshes all four.
            mGridDividerItemDecoration.setItemDistance(itemDistance);
            mGridDividerItemDecoration.setFirstAndLastColumnW(firstAndLastColumnW);
            mGridDividerItemDecoration.setFirstRowH(firstRowH);
            mGridDividerItemDecoration.setSpaceRow(spaceRow);
        }
        setAdapter(mIconAdapter);
        // Returns true only when the position changes and the outside listener accepts it.
        mIconAdapter.setIconSelectListener((oldPos, newPos) -> {
            if (oldPos == newPos) {
                return false;
            }
            if (mIconSelectListener != null && mIconSelectListener.iconSelectListener(oldPos, newPos)) {
                return true;
            }
            return false;
        });
        // Applied after setAdapter, so the selection is set on the adapter that is now attached.
        mIconAdapter.setSelectPosition(position);

    }

    /**
     * getSelectPosition.
     *
     * @return selectPosition
     */
    public int getSelectPosition() {
        // Before init there is no adapter, so 0 is reported.
        if (mIconAdapter == null) {
            return 0;
        }
        return mIconAdapter.getSelectPosition();
    }

    /**
     * getIconHeight.
     *
     * @return int height
     */
    public int getIconHeight() {
        return mIconAdapter != null ? mIconAdapter.getIconHeight() : 0;
    }

    /**
     * setClickable.
     *
     * @param clickable clickable
     */
    public void setClickable(boolean clickable) {
        // Changes only the adapter's flag; the view's own clickable state is left as it is.
        mIconAdapter.setClickable(clickable);
    }

    /**
     * Sets icon controller listener.
     *
     * @param listener listener
     */
    public void setIConControllerListener(BaseIconAdapter.IconSelectListener listener) {
        // Read by the wrapper from init at each selection change, so it may be set before or after
        // init.
        this.mIconSelectListener = listener;
    }

    /**
     * setSelectionPosition.
     *
     * @param position position
     */
    public void setSelectionPosition(int position) {
        mIconAdapter.setSelectPosition(position);
    }

    /**
     * refreshPos.
     *
     * @param position position
     * @param bitmap   bitmap
     */
    public void refreshPos(int position, Bitmap bitmap) {
        mIconAdapter.refreshPos(position, bitmap);
    }

    /**
     * refreshPosNotClean.
     *
     * @param position position
     * @param bitmap   bitmap
     */
    public void refreshPosNotClean(int position, Bitmap bitmap) {
        mIconAdapter.refreshPosNotClean(position, bitmap);
    }

    /**
     * clearDatas.
     */
    public void clearDatas() {
        mIconAdapter.clearIcons();
    }
}
