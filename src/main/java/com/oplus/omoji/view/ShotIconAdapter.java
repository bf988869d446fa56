package com.oplus.omoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.omoji.R;

import java.util.List;

/**
 * The pose icons of the shot screen's grid: the AOD icons' binding and selection on the shot
 * screen's item layout.
 */
public class ShotIconAdapter extends AODIconAdapter {

    public ShotIconAdapter(List<String> fuItems, String type, Context context) {
        super(fuItems, type, context);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_shot_icon_item, parent, false);
        return new IconHolder(view);
    }
}
