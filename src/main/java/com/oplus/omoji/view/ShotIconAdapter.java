package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.R;

import java.util.List;

/**
 * The pose icons of the shot screen's grid: one icon a pose, the selected one marked. A click asks
 * the listener whether the selection moves, as the other icon adapters do.
 */
public class ShotIconAdapter extends BaseIconAdapter {

    public ShotIconAdapter(List<String> fuItems, String type, Context context) {
        super(fuItems, type, context, 0);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_shot_icon_item, parent, false);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IconHolder iconHolder = (IconHolder) holder;
        final int pos = iconHolder.getLayoutPosition();
        iconHolder.mSelect.setVisibility(mSelectPosition == pos ? View.VISIBLE : View.GONE);
        Bitmap bitmap = bitmapList.get(pos);
        if (bitmap == null || bitmap.isRecycled()) {
            iconHolder.mItemImg.setImageResource(R.drawable.item_default_head_dark);
        } else {
            iconHolder.mItemImg.setImageBitmap(bitmap);
        }
        iconHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickable && iconSelectListener != null
                        && iconSelectListener.iconSelectListener(mSelectPosition, pos)) {
                    setSelectPosition(pos);
                }
            }
        });
    }

    class IconHolder extends RecyclerView.ViewHolder {
        ImageView mItemImg;
        View mSelect;

        public IconHolder(View itemView) {
            super(itemView);
            mItemImg = itemView.findViewById(R.id.iv_type_icon_img);
            mSelect = itemView.findViewById(R.id.v_type_color_select);
        }
    }
}
