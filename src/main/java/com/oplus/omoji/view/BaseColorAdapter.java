/*
 * Base for color-picking adapters. It keeps the selected position (starting at 0), a clickable
 * flag, and the select and fold listeners, which subclasses read when binding and handling clicks.
 * Its own holder creation returns null and its count is 0. A subclass therefore has to override
 * onCreateViewHolder, onBindViewHolder and getItemCount to show anything.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.scene.avatar.FuColor;

import java.util.List;

/**
 * 颜色Adapter基类
 **/
public class BaseColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<? extends FuColor> mColorList;
    protected ColorSelectListener mColorSelectListener;
    protected ColorFoldListener mColorFoldListener;
    /**
     * 当前选择的位置
     */
    protected int mSelectPosition = 0;

    /**
     * 是否可以点击
     */
    protected boolean mClickable = true;

    public BaseColorAdapter(Context context, List<? extends FuColor> list) {
        mContext = context;
        mColorList = list;
    }

    /**
     * 选择某一个颜色
     */
    public void setSelectPosition(int pos) {
        if (mSelectPosition == pos) {
            return;
        }

        // Both the new and the previous positions are rebound so the marker appears on one and
        // disappears from the other; repeating the current selection returns early with no rebind.
        int old = mSelectPosition;
        mSelectPosition = pos;
        notifyItemChanged(mSelectPosition);
        notifyItemChanged(old);
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        mColorSelectListener = colorSelectListener;
    }

    public void setColorFoldListener(ColorFoldListener colorFoldListener) {
        mColorFoldListener = colorFoldListener;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public interface ColorSelectListener {
        void colorSelectListener(int position);
    }

    public interface ColorFoldListener {
        void colorFoldListener(boolean needfold);
    }
}
