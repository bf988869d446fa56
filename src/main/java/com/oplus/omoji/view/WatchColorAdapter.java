/*
 * Binds a list of gradient color swatches into a RecyclerView and reports taps to the selection
 * listener held by BaseColorAdapter. Each item draws a gradient between a start and an end RGB
 * color, shows a border for type 1 entries and shows a selection mark only at the selected
 * position. A tap updates the selection, notifies the listener and then blocks taps across the
 * whole adapter for 200 ms.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.scene.avatar.FuColor;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiColor;
import com.oplus.omoji.util.LogUtil;

import java.util.List;

public class WatchColorAdapter extends BaseColorAdapter {

    public static final String TAG = WatchColorAdapter.class.getSimpleName();

    public WatchColorAdapter(Context context, List<? extends FuColor> colorList) {
        super(context, colorList);
    }

    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_watch_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's current adapter position is used rather than the position argument; list
        // entries must be OmojiColor or the cast fails.
        final ColorHolder colorHolder = (ColorHolder) holder;
        final int adapterPosition = colorHolder.getAdapterPosition();
        OmojiColor omojiColor = (OmojiColor) mColorList.get(adapterPosition);
        colorHolder.mColorView.setType(omojiColor.getType());
        // The border is only ever made visible here. Because getItemViewType() gives each position
        // its own type, a holder is rebound only to the same position.
        if (omojiColor.getType() == 1) {
            colorHolder.mBoard.setVisibility(View.VISIBLE);
        }
        LogUtil.logD(TAG, "color adapter " + "Color" + " R " + omojiColor.getSr() + " G " + omojiColor.getSg() + " B " + omojiColor.getSb());
        // Both colors are fully opaque (alpha 255); the start color comes from the S components
        // and the end color from the E components.
        colorHolder.mColorView.setColor(Color.argb(255, omojiColor.getSr(), omojiColor.getSg(), omojiColor.getSb()), Color.argb(255, omojiColor.getEr(), omojiColor.getEg(), omojiColor.getEb()));
        colorHolder.mSelect.setVisibility(mSelectPosition == adapterPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every item a distinct view type, so holders are never
        // shared between positions.
        return position;
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        View mSelect;
        GradientColorView mColorView;
        View mBoard;

        public ColorHolder(View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.v_color_img);
            mSelect = itemView.findViewById(R.id.v_type_color_select);
            mBoard = itemView.findViewById(R.id.v_type_color_board);
            mColorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    // A tap can arrive after the item was removed or while a layout change is
                    // pending, so it is ignored then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // holder is no longer bound to an adapter position
                        return;
                    }
                    setSelectPosition(getAdapterPosition());
                    if (mColorSelectListener != null) {
                        mColorSelectListener.colorSelectListener(getAdapterPosition());
                    }
                    // mClickable is adapter-wide, so this blocks taps on every swatch until the
                    // timer's onFinish runs after 200 ms; onTick does nothing.
                    setClickable(false);
                    new CountDownTimer(200, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {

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
