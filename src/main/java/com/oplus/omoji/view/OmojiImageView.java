/*
 * An AppCompatImageView with no behaviour of its own. Its constructors pass straight through, so
 * it can be created in code or inflated from XML with or without a style attribute.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of an avatar cell in the avatar panel.
 */
public class OmojiImageView extends AppCompatImageView {

    public OmojiImageView(Context context) {
        super(context);
    }

    public OmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmojiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
