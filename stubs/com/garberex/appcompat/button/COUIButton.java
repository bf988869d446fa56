package com.garberex.appcompat.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * Stand-in for the UI support library's button: AppCompat's Button. refresh() resolves the text
 * colour and background tint resources given in the layout again, so a theme or night-mode change
 * shows.
 */
public class COUIButton extends AppCompatButton {

    private int mTextColorRes;
    private int mBackgroundTintRes;

    public COUIButton(Context context) {
        this(context, null);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, androidx.appcompat.R.attr.backgroundTint},
                defStyleAttr, 0);
        mTextColorRes = a.getResourceId(0, 0);
        mBackgroundTintRes = a.getResourceId(1, 0);
        a.recycle();
    }

    public void refresh() {
        if (mTextColorRes != 0) {
            setTextColor(ContextCompat.getColorStateList(getContext(), mTextColorRes));
        }
        if (mBackgroundTintRes != 0) {
            ViewCompat.setBackgroundTintList(this,
                    ContextCompat.getColorStateList(getContext(), mBackgroundTintRes));
        }
    }
}
