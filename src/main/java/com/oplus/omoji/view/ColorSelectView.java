/*
 * Shows a grid of colour swatches, with the adapter, column count and spacing chosen by the
 * integer type passed to init. On every device 0 uses an AnimateColorAdapter with 9 columns, and 1
 * and 2 use 10. On small-width devices these drop to 6 and 5. init must run before setClickable,
 * getItemCount or notifyUnfold, which use the adapter without a null check. Callers register outer
 * listeners through the two setters. init installs inner listeners on the adapter that forward to
 * those outer ones, reading the fields when an event fires, so the setters work before or after
 * init. Selection and folding each swap in their own item animator before forwarding.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.grid.COUIPercentUtils;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.oplus.omoji.R;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.converter.MyColor;

import java.util.List;

public class ColorSelectView extends RecyclerView {
    public static final String TAG = "ColorSelectView";
    private BaseColorAdapter mColorAdapter;
    private GridDividerItemDecoration mGridDividerItemDecoration;
    /**
     * Created once with the view and reinstalled on every fold event, so fold changes always
     * animate with the same ColorItemAnimator instance.
     */
    private ColorItemAnimator mItemAnimator = new ColorItemAnimator();

    private BaseColorAdapter.ColorSelectListener mColorSelectListener;
    private BaseColorAdapter.ColorFoldListener mColorFoldListener;
    /**
     * Gates selection forwarding in the inner select listener; setClickable also passes the flag
     * to the adapter.
     */
    private boolean mIsClickable = true;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 初始化参数
     *
     * @param instanceType      构造颜色适配器的类型 0:AnimateColorAdapter 1:GradientColorAdapter 2:WatchColorAdapter
     * @param list
     * @param currentDataIndex
     * @param currentItemIndex
     */
    public void init(int instanceType, List<? extends FuColor> list, int currentDataIndex, int currentItemIndex) {
        // itemMargin becomes the decoration's item distance and leftMarginOne its first/last
        // column width. Each stays 0 in a branch that does not set it: type 1 never sets
        // itemMargin and type 2 never sets leftMarginOne. Only types 0, 1 and 2 build an adapter
        // and layout manager.
        int itemMargin = 0;
        int  leftMarginOne = 0;
        // 4dp, passed only to the decoration's constructor, so it takes effect on the first init
        // call alone.
        int leftMargin = ScreenUtil.dip2px(getContext(), 4.0F);

        if (instanceType == 0) {
            mColorAdapter = new AnimateColorAdapter(this.getContext(), (List) list);
            int columnNum = 9;
            if (OmojiUtils.isSmallWidthDevice()) {
                columnNum = 6;
            }
            WrapGridLayoutManager wrapGridLayoutManager = new WrapGridLayoutManager(this.getContext(), columnNum, OrientationHelper.VERTICAL, false);
            setLayoutManager(wrapGridLayoutManager);
            leftMarginOne = getResources().getDimensionPixelSize(R.dimen.edit_type_icon_layout_margin_left);
            // Centres the content horizontally by splitting the spare screen width evenly. For
            // example, a 1080px screen with a calculated width of 960px gives (1080 - 960) / 2 =
            // 60px.
            itemMargin = (ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidth(getContext())) / 2;

        } else if (instanceType == 1) {
            mColorAdapter = new GradientColorAdapter(this.getContext(), list);
            int columnNum = 10;
            if (OmojiUtils.isSmallWidthDevice()) {
                columnNum = 5;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), columnNum, OrientationHelper.VERTICAL, false);
            setLayoutManager(gridLayoutManager);
            if (OmojiUtils.isBigWidthDevice()) {
                // Takes the width of 8 grid columns out of the total grid size and uses half of
                // what is left as the outer column width. For example, a 1600px screen with a
                // 1200px grid gives 200px on each side.
                int totalGridWidth = (int) COUIPercentUtils.calculateWidth(ScreenUtil.getScreenWidth(), 8, COUIPercentUtils.getTotalGridSize(getContext()), 0, getContext());
                leftMarginOne = (ScreenUtil.getScreenWidth() - totalGridWidth) / 2;
            } else {
                leftMarginOne = getResources().getDimensionPixelSize(
                        OmojiUtils.isSmallWidthDevice() ? R.dimen.shot_color_margin_left_small : R.dimen.shot_color_margin_left_big);
            }

        } else if (instanceType == 2) {
            mColorAdapter = new WatchColorAdapter(this.getContext(), list);
            int columnNum = 10;
            if (OmojiUtils.isSmallWidthDevice()) {
                columnNum = 5;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), columnNum, OrientationHelper.VERTICAL, false);
            setLayoutManager(gridLayoutManager);
            if (OmojiUtils.isBigWidthDevice()) {
                int totalGridWidth = (int) COUIPercentUtils.calculateWidth(ScreenUtil.getScreenWidth(), 8,
                        COUIPercentUtils.getTotalGridSize(getContext()), 0, getContext());
                // Same centring sum as type 1, but here it sets the distance between items rather
                // than the outer column width.
                itemMargin = (ScreenUtil.getScreenWidth() - totalGridWidth) / 2;
            } else {
                itemMargin = getResources().getDimensionPixelSize(R.dimen.watch_color_list_marginleft);
            }
        }

        //列表左边坐标 (手机为横向平分空间的结果)
        if (mGridDividerItemDecoration == null) {
            // The decoration is built and added only once. Later init calls reuse it and update it
            // through the setters below, so decorations do not stack up on repeated init.
            mGridDividerItemDecoration = new GridDividerItemDecoration(this.getContext(), leftMarginOne, 0, leftMargin);
            addItemDecoration(mGridDividerItemDecoration);
        }

        // 设置分割线参数
        mGridDividerItemDecoration.setFirstAndLastColumnW(leftMarginOne);
        mGridDividerItemDecoration.setItemDistance(itemMargin);
        setAdapter(mColorAdapter);

        // -1 for currentItemIndex means fall back to the data index. For example, (3, -1) selects
        // 3, while (3, 5) selects 5.
        int position = currentItemIndex == -1 ? currentDataIndex : currentItemIndex;
        mColorAdapter.setSelectPosition(position);

        BaseColorAdapter.ColorSelectListener colorSelectListener = new BaseColorAdapter.ColorSelectListener() {
            @Override
            public void colorSelectListener(int position) {
                // 是否允许click，为false时退出
                if (!mIsClickable) {
                    return;
                }
                // 当点击颜色直接赋值
                setItemAnimator(new DefaultItemAnimator());
                if (mColorSelectListener != null) {
                    mColorSelectListener.colorSelectListener(position);
                }
            }
        };

        BaseColorAdapter.ColorFoldListener colorFoldListener = new BaseColorAdapter.ColorFoldListener() {
            @Override
            public void colorFoldListener(boolean flag) {
                // Folding and unfolding use the shared ColorItemAnimator, which replaces the
                // default animator set by a selection.
                setItemAnimator(mItemAnimator);
                if (mColorFoldListener != null) {
                    mColorFoldListener.colorFoldListener(flag);
                }
            }
        };

        mColorAdapter.setColorSelectListener(colorSelectListener);
        mColorAdapter.setColorFoldListener(colorFoldListener);
    }

    /**
     * Only AnimateColorAdapter supports folding, so the other adapter types always report false.
     */
    public boolean isNeedFold() {
        if (mColorAdapter instanceof AnimateColorAdapter) {
            return ((AnimateColorAdapter) mColorAdapter).isNeedfold();
        }
        return false;
    }

    public void foldColorView() {
        if (mColorAdapter instanceof AnimateColorAdapter) {
            ((AnimateColorAdapter) mColorAdapter).foldColorlist();
        }
    }

    /**
     * Unlike isNeedFold, this casts without checking. It needs an init with type 0 and throws
     * ClassCastException for any other adapter type.
     */
    public int getItemCount() {
        return ((AnimateColorAdapter) mColorAdapter).getRealItemCount();
    }

    /**
     * Same precondition as getItemCount: the adapter must be an AnimateColorAdapter.
     */
    public void notifyUnfold() {
        ((AnimateColorAdapter) mColorAdapter).notifyUnfold();
    }

    /**
     * Does nothing unless the adapter is an AnimateColorAdapter.
     */
    public void refreshSyncColor(MyColor color) {
        if (mColorAdapter instanceof AnimateColorAdapter) {
            ((AnimateColorAdapter) mColorAdapter).refreshSyncColor(color);
        }
    }

    public void setColorSelectListener(BaseColorAdapter.ColorSelectListener colorSelectListener) {
        this.mColorSelectListener = colorSelectListener;
    }

    public void setColorFoldListener(BaseColorAdapter.ColorFoldListener colorFoldListener) {
        this.mColorFoldListener = colorFoldListener;
    }

    public int getSelectPosition() {
        // Returns 0 before init has created an adapter.
        return mColorAdapter == null ? 0 : mColorAdapter.getSelectPosition();
    }


    /**
     * Overrides View.setClickable without calling super, so the view's own clickable state stays
     * as it was. Only the selection gate and the adapter change. It needs init first.
     */
    @Override
    public void setClickable(boolean flag) {
        mIsClickable = flag;
        mColorAdapter.setClickable(flag);
    }
}
