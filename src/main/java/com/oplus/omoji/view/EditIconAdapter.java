/*
 * Turns a list of item names into a grid of icon cells for the edit screen, with each cell's size
 * and placeholder art chosen by the current item type string. onCreateViewHolder fixes each cell's
 * height from that type, and IconHolder shrinks the inner image by twice the icon padding.
 * onBindViewHolder then fills the cell from bitmapList or a type-specific default drawable, and
 * shows the selection frame and the new-item red dot. A click clears the red dot, writes the
 * remaining new-item names to a file and asks iconSelectListener whether the selection may move.
 * The red-dot state is shared through the static EditFragment.mNewBundleSet.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.ui.fragment.EditFragment;
import com.oplus.omoji.util.LogUtil;

import java.util.List;

public class EditIconAdapter extends BaseIconAdapter {

    public EditIconAdapter(Context context, int width) {
        super(context, width);
    }

    public EditIconAdapter(List<String> fuItems, String currentFUItem, Context context, int width) {
        super(fuItems, currentFUItem, context, width);
    }


    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_edit_icon_item, parent, false);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        // Cells start square at mItemWidth and only the height is stretched below. With mItemWidth
        // 100, hair, headwear, glasses and collar cells become 100x120, the six face-part types
        // 100x80, and every other type stays 100x100.
        int itemWidth = mItemWidth;
        int itemHeight = mItemWidth;

        if (TextUtils.equals(mItemType, "hair") ||
                TextUtils.equals(mItemType, "headwear") ||
                TextUtils.equals(mItemType, "glasses") ||
                TextUtils.equals(mItemType, "collar")) {
            itemHeight = (int) (mItemWidth * 1.2F);
        } else if (TextUtils.equals(mItemType, "lipstuds") ||
                TextUtils.equals(mItemType, "mouth") ||
                TextUtils.equals(mItemType, "brow") ||
                TextUtils.equals(mItemType, "eye") ||
                TextUtils.equals(mItemType, "blusher") ||
                TextUtils.equals(mItemType, "nose")) {
            itemHeight = (int) (mItemWidth * 0.8F);
        }

        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);

        int mItemHeight = itemHeight;
        // The height of the most recently created cell is passed to the base class through
        // mIconHeight, so it reflects whatever mItemType was when that holder was built.
        mIconHeight = mItemHeight;

        return new IconHolder(view, itemWidth, itemHeight);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final IconHolder holder = (IconHolder) viewHolder;
        // The layout position is used instead of the position argument, and the click listener
        // below captures it, so a click acts on the index seen at bind time.
        final int pos = holder.getLayoutPosition();

        if (COUIDarkModeUtil.isNightMode(mContext)) {
            holder.mSelect.setBackgroundResource(R.drawable.type_icon_select_dark);
        } else {
            holder.mSelect.setBackgroundResource(R.drawable.type_icon_select);
        }

        // The red dot is visible only when the item name is in the shared new-bundle set, and
        // hidden otherwise.
        if (EditFragment.mNewBundleSet != null &&
                EditFragment.mNewBundleSet.contains(mFuItems.get(pos))) {
            LogUtil.logD(TAG, mFuItems.get(pos) + " is new mRedDot visible");
            holder.mRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.mRedDot.setVisibility(View.GONE);
        }

        // A default head placeholder is set first, and it stays as the image when there is no
        // usable bitmap and mItemType is null.
        holder.mItemImg.setImageResource(R.drawable.item_default_head_dark);

        holder.mSelect.setVisibility(mSelectPosition == pos ? View.VISIBLE : View.GONE);

        Bitmap bmp = bitmapList.get(pos) == null ? null : bitmapList.get(pos);
        int padding = 0;
        // Padding is applied to the selected cell of the hair, headwear and glasses types, and to
        // every collar cell whether it is selected or not; all other cases keep zero padding.
        if ((mSelectPosition == pos && (TextUtils.equals(mItemType, "hair") ||
                TextUtils.equals(mItemType, "headwear") ||
                TextUtils.equals(mItemType, "glasses"))) ||
                TextUtils.equals(mItemType, "collar")) {
            padding = mContext.getResources().
                    getDimensionPixelOffset(R.dimen.edit_type_icon_padding);
        }

        if (bmp != null && !bmp.isRecycled()) {
            if (mSelectPosition == pos) {
                // For the selected cell the bitmap is cropped by half the padding on each edge
                // before it is shown inside the padded view. For example, a 200x200 bitmap with
                // padding 16 is cut to the 184x184 region starting at (8,8). With zero padding the
                // crop spans the whole bitmap.
                Bitmap bitmap = Bitmap.createBitmap(bmp, padding / 2, padding / 2,
                        bmp.getWidth() - padding,
                        bmp.getHeight() - padding);
                holder.mItemImg.setPadding(padding, padding, padding, padding);
                holder.mItemImg.setImageBitmap(bitmap);
            } else {
                holder.mItemImg.setPadding(padding, padding, padding, padding);
                holder.mItemImg.setImageBitmap(bmp);
            }
        } else if (mItemType != null) {
            // With no usable bitmap (missing or recycled), the padding is cleared and a day or
            // night default drawable is picked by type group; types not listed fall back to the
            // 100 default.
            holder.mItemImg.setPadding(0, 0, 0, 0);
            if (TextUtils.equals(mItemType, "hair") ||
                    TextUtils.equals(mItemType, "headwear") ||
                    TextUtils.equals(mItemType, "glasses") ||
                    TextUtils.equals(mItemType, "age") ||
                    TextUtils.equals(mItemType, "face") ||
                    TextUtils.equals(mItemType, "collar")) {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_head_dark :
                        R.drawable.item_default_head);
            } else if (TextUtils.equals(mItemType, "earring_l") ||
                    TextUtils.equals(mItemType, "earring_r") ||
                    TextUtils.equals(mItemType, "ear")) {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_ear_dark :
                        R.drawable.item_default_ear);
            } else if (TextUtils.equals(mItemType, "beard")) {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_jaw_dark :
                        R.drawable.item_default_jaw);
            } else if (TextUtils.equals(mItemType, "nevus") ||
                    TextUtils.equals(mItemType, "acne") ||
                    TextUtils.equals(mItemType, "freckles")) {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_face_dark :
                        R.drawable.item_default_face);
            } else if (TextUtils.equals(mItemType, "eyelash")) {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_80_dark :
                        R.drawable.item_default_80);
            } else {
                holder.mItemImg.setImageResource(COUIDarkModeUtil.isNightMode(mContext) ?
                        R.drawable.item_default_100_dark :
                        R.drawable.item_default_100);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickable) return;

                // Only a click on a cell whose red dot is showing updates the shared new-item set,
                // because the dot's visibility stands for the membership that was checked during
                // bind.
                if (mItemType != null && holder.mRedDot.getVisibility() == View.VISIBLE) {
                    EditFragment.mNewBundleSet.remove(mFuItems.get(pos));

                    // The remaining names are joined with commas in the set's iteration order and
                    // the trailing comma is cut off, so {a, b} is written as "a,b". An emptied set
                    // writes an empty file.
                    StringBuilder sb = new StringBuilder();
                    for (String bundle : EditFragment.mNewBundleSet) {
                        sb.append(bundle + ",");
                    }
                    LogUtil.logD(TAG, "newBundles:" + sb);
                    if (!TextUtils.isEmpty(sb)) {
                        FileUtil.writeFile(FUApplication.DOWNLOAD_DIR + "newbundles.txt", sb.substring(0, sb.lastIndexOf(",")));
                    } else {
                        FileUtil.writeFile(FUApplication.DOWNLOAD_DIR + "newbundles.txt", "");
                    }
                    holder.mRedDot.setVisibility(View.GONE);
                }

                if (iconSelectListener != null) {
                    // The listener receives the old and the clicked positions and decides the
                    // outcome: the selection moves only when it returns true, and nothing moves
                    // when no listener is set.
                    if (iconSelectListener.iconSelectListener(mSelectPosition, pos)) {
                        setSelectPosition(pos);
                    }
                }
            }
        });
    }

    class IconHolder extends RecyclerView.ViewHolder {
        RoundImageView mItemImg;
        View mSelect;
        COUIHintRedDot mRedDot;

        public IconHolder(View view, int itemWidth, int itemHeight) {
            super(view);

            LogUtil.logV(TAG, "itemWidth:" + itemWidth + " itemHeight:" + itemHeight);

            // The image is inset by the icon padding on all sides, so a 100x120 cell with a
            // padding of 8 px gets an 84x104 image.
            int itemImgW = itemWidth - mContext
                    .getResources().getDimensionPixelOffset(R.dimen.edit_type_icon_padding) * 2;
            int itemImgH = itemHeight - mContext
                    .getResources().getDimensionPixelOffset(R.dimen.edit_type_icon_padding) * 2;

            mRedDot = (COUIHintRedDot) view.findViewById(R.id.red_dot);
            mItemImg = (RoundImageView) view.findViewById(R.id.iv_type_icon_img);
            mSelect = view.findViewById(R.id.v_type_color_select);

            ViewGroup.LayoutParams lp = mItemImg.getLayoutParams();
            lp.width = itemImgW;
            lp.height = itemImgH;
            mItemImg.setLayoutParams(lp);
        }
    }
}
