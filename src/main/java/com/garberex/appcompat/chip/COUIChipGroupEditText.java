package com.garberex.appcompat.chip;

import android.content.Context;
import android.graphics.Rect;

import com.garberex.appcompat.edittext.COUIEditText;
import com.support.chip.R;

/**
 * The edit text a chip group can hold after its chips. It keeps a minimum width and records the
 * bounds the group laid it out at.
 */
class COUIChipGroupEditText extends COUIEditText {

    private final int mEdittextMinWidth;
    private final Rect mRealBounds = new Rect();

    COUIChipGroupEditText(Context context) {
        super(context);
        mEdittextMinWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.coui_chip_group_edittext_min_width);
    }

    int getEdittextMinWidth() {
        return mEdittextMinWidth;
    }

    void ensureMinWidth() {
        if (getMinWidth() != mEdittextMinWidth) {
            setMinWidth(mEdittextMinWidth);
        }
    }

    void updateChipRealBounds(int left, int top, int right, int bottom) {
        mRealBounds.set(left, top, right, bottom);
    }
}
