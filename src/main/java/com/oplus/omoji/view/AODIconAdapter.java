/*
 * Shows a row of icon bitmaps that the base class caches by position, inflating one item layout
 * per holder and marking the selected position. Binding looks up the bitmap for the holder's
 * layout position. When none is cached, or the cached one was recycled, it falls back to a default
 * head drawable. Clicks are ignored while the adapter is unclickable. Otherwise the listener
 * decides, from the previous and the tapped position, whether the tap becomes the new selection.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;

import java.util.List;

public class AODIconAdapter extends BaseIconAdapter {

    public AODIconAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Passes itemWidth 0; this is the constructor that creates the bitmap cache that binding
     * reads.
     */
    public AODIconAdapter(List<String> fuItems, String type, Context context) {
        super(fuItems, type, context, 0);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   父布局
     * @param viewType 子布局类型
     * @return viewholder
     */
    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_aod_icon_item, parent, false);
        return new IconHolder(view);
    }

    /**
     * viewholder 与数据绑定
     *
     * @param holder   ViewHolder
     * @param position int position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IconHolder iconHolder = (IconHolder) holder;
        // pos is captured at bind time and reused by the click listener, so a click reports the
        // position this holder had when it was last bound.
        final int pos = iconHolder.getLayoutPosition();
        iconHolder.mSelect.setVisibility(mSelectPosition == pos ? View.VISIBLE : View.GONE);
        Bitmap bitmap = bitmapList.get(pos) == null ? null : bitmapList.get(pos);
        if (bitmap != null && bitmap.isRecycled()) {
            LogUtil.logE(TAG, "onBindViewHolder bitmap recycled");
        }
        if (bitmap == null || bitmap.isRecycled()) {
            iconHolder.mItemImg.setImageResource(R.drawable.item_default_head_dark);
        } else {
            iconHolder.mItemImg.setImageBitmap(bitmap);
        }
        iconHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickable) {
                    return;
                }
                if (iconSelectListener != null) {
                    // A false return leaves the selection unchanged; on true, setSelectPosition
                    // rebinds both the old and the new row to move the marker.
                    boolean needSelect = iconSelectListener.iconSelectListener(mSelectPosition, pos);
                    if (needSelect) {
                        setSelectPosition(pos);
                    }
                }
            }
        });
    }

    /**
     * ViewHolder 类
     */
    class IconHolder extends RecyclerView.ViewHolder {
        RoundImageView mItemImg;
        View mSelect;

        public IconHolder(View itemView) {
            super(itemView);
            mItemImg = itemView.findViewById(R.id.iv_type_icon_img);
            mSelect = itemView.findViewById(R.id.v_type_color_select);
        }
    }
}
