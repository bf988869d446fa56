/*
 * Lays out color swatches that can collapse to a single line and expand again. When folded,
 * getItemCount is mNumberInALine and its last slot shows an unfold button instead of a color. When
 * unfolded, the count is the number of colors plus one, and the extra last slot is a fold button.
 * Folding runs through foldColorlist or the button's own click, with change and range-removed
 * notifications. Unfolding is done only by notifyUnfold, which the button click leaves to the fold
 * listener. The selection marker also appears on the unfold button when the selected color is
 * hidden past it.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.converter.MyColor;

import java.util.List;

/**
 * 支持展开收缩的颜色的Adapter
 */
public class AnimateColorAdapter extends BaseColorAdapter {

    public static final String TAG = "AnimateColorAdapter";

    private List<MyColor> mColorList;
    private Context mContext;
    private boolean mNeedfold;
    /**
     * Set while binding the unfold button with the selection at or past its slot, and cleared on
     * the next color tap so that button is rebound without the marker.
     */
    private boolean mIsOut = false;
    /**
     * Items per line: 9 on wider devices, 6 when OmojiUtils.isSmallWidthDevice is true; the
     * constructor overwrites this default.
     */
    private int mNumberInALine = 6;

    public AnimateColorAdapter(Context context, List<MyColor> colorList) {
        super(context, colorList);
        mContext = context;
        mNumberInALine = !OmojiUtils.isSmallWidthDevice() ? 9 : 6;
        refreshData(colorList);
    }

    public void refreshData(List<MyColor> list) {
        mColorList = list;
        // Folding is needed only when the colors exceed one line: with 9 per line, 9 colors start
        // unfolded (10 items including the fold button) and 10 colors start folded (9 items).
        mNeedfold = mColorList.size() > mNumberInALine;
        // Only the existing range is reported as changed; a list whose size differs from before
        // gets no insert or remove notification here.
        notifyItemRangeChanged(0, mColorList.size());
        LogUtil.logD(TAG, "notifyItemRangeRemoved:0," + mColorList.size());
    }

    public boolean isNeedfold() {
        return mNeedfold;
    }

    public void foldColorlist() {
        if (!mNeedfold) {
            mNeedfold = true;
            // The slot at mNumberInALine - 1 turns from a color into the unfold button and every
            // item after it is removed: with 9 per line and 12 colors, 13 items shrink by 13 - 9 =
            // 4, leaving 9.
            notifyItemChanged(mNumberInALine - 1);
            notifyItemRangeRemoved(mNumberInALine, mColorList.size() + 1 - mNumberInALine);
            if (mColorFoldListener != null) {
                mColorFoldListener.colorFoldListener(mNeedfold);
            }
        }
    }

    @Override
    public void setSelectPosition(int pos) {
        if (mSelectPosition == pos) {
            return;
        }

        int old = mSelectPosition;
        mSelectPosition = pos;
        notifyItemChanged(mSelectPosition);
        notifyItemChanged(old);
    }

    /**
     * 刷新自定义的颜色数据
     *
     * @param myColor MyColor
     */
    public void refreshSyncColor(MyColor myColor) {
        // copy is called on the given color with the first list entry, and row 0 is then rebound
        // to show the result.
        myColor.copy(mColorList.get(0));
        notifyItemChanged(0);
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_color_item, parent, false);
        return new ColorHolder(view);
    }

    /**
     * ViewHolder 与 数据绑定
     *
     * @param holder        ViewHolder
     * @param realpositionk int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int realpositionk) {
        ColorHolder colorHolder = (ColorHolder) holder;
        // The layout position picks the color, while realpositionk decides whether this slot is
        // the unfold or the fold button.
        int pos = colorHolder.getLayoutPosition();
        // 根据位置判断显示的数据类型
        if (mNeedfold && realpositionk == mNumberInALine - 1) {
            // 展开按钮
            colorHolder.mColorView.setVisibility(View.VISIBLE);
            colorHolder.mItemImg.setVisibility(View.GONE);
            colorHolder.mColorView.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ? R.drawable.btn_more_down_dark : R.drawable.btn_more_down);
            colorHolder.mColorView.setContentDescription(mContext.getText(R.string.talkback_unfold));
            // The unfold button carries the selection marker when the selected color lies at or
            // beyond its slot, that is, when the fold hides it.
            if (mSelectPosition < pos) {
                colorHolder.mSelect.setVisibility(View.GONE);
            } else {
                mIsOut = true;
                colorHolder.mSelect.setVisibility(View.VISIBLE);
                if (COUIDarkModeUtil.isNightMode(mContext)) {
                    colorHolder.mSelect.setBackgroundResource(R.drawable.type_color_select_dark);
                } else {
                    colorHolder.mSelect.setBackgroundResource(R.drawable.type_color_select);
                }
            }
        } else if (realpositionk == mColorList.size()) {
            // 折叠按钮
            colorHolder.mColorView.setVisibility(View.VISIBLE);
            // Reached only when unfolded, because the folded count stops one short of
            // mNumberInALine, which is below the list size.
            colorHolder.mItemImg.setVisibility(View.GONE);
            colorHolder.mSelect.setVisibility(View.GONE);
            colorHolder.mColorView.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ? R.drawable.btn_more_up_dark : R.drawable.btn_more_up);
            colorHolder.mColorView.setContentDescription(mContext.getText(R.string.talkback_fold));
        } else {
            MyColor myColor = mColorList.get(pos);
            // 颜色色块
            colorHolder.itemView.setScaleX(1);
            colorHolder.itemView.setScaleY(1);
            colorHolder.mColorView.setVisibility(View.GONE);
            colorHolder.mItemImg.setVisibility(View.VISIBLE);
            // A null color or null mid leaves whatever drawable the reused holder already had.
            if (myColor != null && myColor.getMid() != null) {
                // The first three mid values are used as red, green and blue, truncated to int. In
                // night mode a mid of (70, 70, 70) is drawn as (60, 60, 60); a value such as 70.9
                // also truncates to 70 and matches.
                if (COUIDarkModeUtil.isNightMode(mContext) && (int) myColor.getMid().get(0).doubleValue() == 70 && (int) myColor.getMid().get(1).doubleValue() == 70 && (int) myColor.getMid().get(2).doubleValue() == 70) {
                    colorHolder.mItemImg.setImageDrawable(new ColorDrawable(Color.argb(255, 60, 60, 60)));
                } else {
                    colorHolder.mItemImg.setImageDrawable(new ColorDrawable(Color.argb(255, (int) myColor.getMid().get(0).doubleValue(), (int) myColor.getMid().get(1).doubleValue(), (int) myColor.getMid().get(2).doubleValue())));
                }
            }

            if (COUIDarkModeUtil.isNightMode(mContext)) {
                colorHolder.mSelect.setBackgroundResource(R.drawable.type_color_select_dark);
            } else {
                colorHolder.mSelect.setBackgroundResource(R.drawable.type_color_select);
            }
            colorHolder.mSelect.setVisibility(mSelectPosition == pos ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 支持折叠的颜色的数量
     */
    @Override
    public int getItemCount() {
        // With 9 per line and 12 colors: folded gives 9 slots (8 colors plus the unfold button),
        // unfolded gives 13 slots with the fold button last.
        return mNeedfold ? mNumberInALine : mColorList.size() + 1;
    }

    public int getRealItemCount() {
        // Always the unfolded count, whatever the fold state.
        return mColorList.size() + 1;
    }

    /**
     * 展开
     */
    public void notifyUnfold() {
        // Reverses foldColorlist: with 9 per line and 12 colors, slot 8 becomes a color again and
        // 13 - 9 = 4 items are inserted from position 9.
        mNeedfold = false;
        notifyItemChanged(mNumberInALine - 1);
        notifyItemRangeInserted(mNumberInALine, mColorList.size() + 1 - mNumberInALine);
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        CircleImageView2 mColorView;
        CircleImageView2 mItemImg;
        View mSelect;

        public ColorHolder(View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.v_color_img);
            mItemImg = itemView.findViewById(R.id.iv_type_icon_img);
            mSelect = itemView.findViewById(R.id.v_type_color_select);
            itemView.setOnClickListener(new View.OnClickListener() {

                /**
                 * 单击的事件
                 *
                 * @param view View
                 */
                @Override
                public void onClick(View view) {
                    // Ignores taps on a holder that has no adapter position, such as one being
                    // removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Taps on the unfold button are left to mColorView's own listener.
                    if (mNeedfold && getAdapterPosition() == mNumberInALine - 1) {
                        return;
                    }
                    setSelectPosition(getAdapterPosition());
                    // setSelectPosition notifies only the old and new positions, and the old one
                    // may be hidden past the fold, so the unfold button is rebound here to drop
                    // its hidden-selection marker.
                    if (mNeedfold && mIsOut) {
                        mIsOut = false;
                        notifyItemChanged(mNumberInALine - 1);
                    }
                    if (mColorSelectListener != null) {
                        mColorSelectListener.colorSelectListener(getAdapterPosition());
                    }
                }
            });
            setColorViewClickListener();
        }

        private void setColorViewClickListener() {
            mColorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mClickable) {
                        return;
                    }
                    // Unfolded: folds in place exactly as foldColorlist does and reports true.
                    // Folded: reports false and leaves mNeedfold unchanged, since the expansion
                    // itself happens only through notifyUnfold.
                    if (!mNeedfold) {
                        mNeedfold = !mNeedfold;
                        notifyItemChanged(mNumberInALine - 1);
                        LogUtil.logD(TAG, "notifyItemChanged:" + (mNumberInALine - 1));
                        // num counts the color slots plus the fold button past the first line: 10
                        // colors at 6 per line give 11 - 6 = 5.
                        int num = mColorList.size() + 1 - mNumberInALine;
                        notifyItemRangeRemoved(mNumberInALine, num);
                        LogUtil.logD(TAG, "notifyItemRangeRemoved:" + mNumberInALine + "," + num);
                        if (mColorFoldListener != null) {
                            mColorFoldListener.colorFoldListener(mNeedfold);
                        }
                    } else {
                        if (mColorFoldListener != null) {
                            mColorFoldListener.colorFoldListener(!mNeedfold);
                        }
                    }
                }
            });
        }

    }
}
