/*
 * Reads a corner radius once at construction and installs an outline provider that rounds the
 * view's whole bounds by it. Clipping to that outline masks whatever the view draws, so the image
 * itself is never reshaped.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.omoji.R;

/**
 * An image view with rounded corners (attr round_radius), clipped through its outline.
 */
public class RoundImageView extends AppCompatImageView {

    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        // Defaults to 0, which gives square corners; getDimension returns pixels after converting
        // any dp or sp units.
        mRadius = a.getDimension(R.styleable.RoundImageView_round_radius, 0f);
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the view's current size each time the outline is queried, so the
                // rounding follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }
}
