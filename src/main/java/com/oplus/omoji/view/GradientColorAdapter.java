/*
 * Binds a list of colour entries to swatch cells, each drawn from the entry's start and end RGB,
 * and shows a selection frame on the selected index. Each entry must be an OmojiColor, because
 * binding casts to it. A tap moves the selection, notifies mColorSelectListener, and then blocks
 * further taps for 200 ms through mClickable.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiColor;
import com.oplus.omoji.util.LogUtil;

import java.util.List;

public class GradientColorAdapter extends BaseColorAdapter {
    public static final String TAG = "GradientColorAdapter";

    public GradientColorAdapter(Context context,
                                List<? extends FuColor> colors) {
        super(context, colors);
        notifyItemRangeChanged(0, colors.size());
    }


    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_shot_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorHolder holder = (ColorHolder) viewHolder;
        int pos = holder.getAdapterPosition();
        OmojiColor color = (OmojiColor) mColorList.get(pos);
        holder.mColorView.setType(color.getType());
        // The spoken label ends with a 1-based index, so position 0 is announced with 1.
        holder.mColorView.setContentDescription(mContext.getText(R.string.talkback_background_color) + String.valueOf(position + 1));
        LogUtil.logD(TAG, "color adapter Color R " + color.getSr() + " G " + color.getSg() + " B " + color.getSb());
        // Both colours are built fully opaque, from the entry's start (Sr, Sg, Sb) and end (Er,
        // Eg, Eb) components.
        holder.mColorView.setColor(Color.argb(255, color.getSr(), color.getSg(), color.getSb()),
                Color.argb(255, color.getEr(), color.getEg(), color.getEb()));

        holder.mSelect.setVisibility(mSelectPosition == pos ? View.VISIBLE : View.GONE);
        if (COUIDarkModeUtil.isNightMode(mContext)) {
            holder.mSelect.setBackgroundResource(R.drawable.type_color_select_dark);
        } else {
            holder.mSelect.setBackgroundResource(R.drawable.type_color_select);
        }
    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each cell its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        GradientColorView mColorView;
        View mSelect;

        public ColorHolder(View view) {
            super(view);
            mColorView = view.findViewById(R.id.v_color_img);
            mSelect = view.findViewById(R.id.v_type_color_select);

            mColorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mClickable) return;
                    // Taps on a holder that is no longer bound to an adapter position are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // setSelectPosition runs before the listener is called with the same index.
                    setSelectPosition(getAdapterPosition());
                    if (mColorSelectListener != null) {
                        mColorSelectListener.colorSelectListener(getAdapterPosition());
                    }

                    // Further taps are ignored until the 200 ms timer finishes and turns clicks
                    // back on. Its interval equals its length, so onTick has nothing to do.
                    setClickable(false);
                    new CountDownTimer(200, 200) {
                        @Override
                        public void onTick(long l) {
                            // do nothing
                        }

                        @Override
                        public void onFinish() {
                            setClickable(true);
                        }
                    }.start();
                }
            });
        }
    }
}
