package com.garberex.appcompat.chip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.support.chip.R;

/**
 * A checkable chip of a COUIChipGroup: text with an optional icon at its start, on a rounded
 * background in the unchecked or checked colour. While bound to a group it fades and scales in
 * when attached and out when detached, and tells the group when that ends.
 */
public class COUIChip extends CheckBox implements COUIChipGroup.IChipGroupAnimator {

    private final COUIChipDrawable mChipDrawable;
    private final RectF mRealBounds = new RectF();
    private Drawable mChipIcon;
    private boolean mChipIconVisible;
    private final int mChipIconSize;
    private int mCheckedBackgroundColor;
    private int mUncheckedBackgroundColor;
    private boolean mUncheckedBackgroundColorSet;
    private COUIChipGroup mChipGroup;
    private CompoundButton.OnCheckedChangeListener mInternalOnCheckedChangeListener;
    private boolean mAttached = true;
    private SpringAnimation mAlphaAnimation;
    private SpringAnimation mScaleXAnimation;
    private SpringAnimation mScaleYAnimation;

    public COUIChip(Context context) {
        this(context, null);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.couiChipStyle, R.style.Widget_COUI_Chip);
    }

    public COUIChip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mChipIconSize = getResources().getDimensionPixelSize(R.dimen.coui_chip_icon_size);
        mChipDrawable = new COUIChipDrawable(this);
        setBackground(mChipDrawable);
        refresh();
    }

    public COUIChipDrawable getChipDrawable() {
        return mChipDrawable;
    }

    public Drawable getChipIcon() {
        return mChipIcon;
    }

    public void setChipIcon(Drawable icon) {
        mChipIcon = icon;
        updateChipIcon();
    }

    public void setChipIconVisible(boolean visible) {
        mChipIconVisible = visible;
        updateChipIcon();
    }

    // An icon without its own size (a colour, say) is drawn at coui_chip_icon_size.
    private void updateChipIcon() {
        Drawable icon = mChipIconVisible ? mChipIcon : null;
        if (icon != null) {
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : mChipIconSize;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : mChipIconSize;
            icon.setBounds(0, 0, w, h);
        }
        setCompoundDrawablesRelative(icon, null, null, null);
    }

    public void setUncheckedBackgroundColor(int color) {
        mUncheckedBackgroundColor = color;
        mUncheckedBackgroundColorSet = true;
        mChipDrawable.invalidateSelf();
    }

    int getUncheckedBackgroundColor() {
        return mUncheckedBackgroundColor;
    }

    int getCheckedBackgroundColor() {
        return mCheckedBackgroundColor;
    }

    /**
     * Resolves the theme's colours again (after a theme or night-mode change): the checked colour
     * is the theme's accent; the unchecked one, unless set, coui_chip_background.
     */
    public void refresh() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mCheckedBackgroundColor = a.getColor(0, 0);
        a.recycle();
        if (!mUncheckedBackgroundColorSet) {
            mUncheckedBackgroundColor = ContextCompat.getColor(getContext(), R.color.coui_chip_background);
        }
        mChipDrawable.invalidateSelf();
    }

    void setInternalOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mInternalOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The field is still null while CompoundButton's constructor sets the first state.
        if (changed && mInternalOnCheckedChangeListener != null) {
            mInternalOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void bindController(COUIChipGroup group) {
        mChipGroup = group;
    }

    @Override
    public void unbindController() {
        mChipGroup = null;
    }

    @Override
    public void updateChipRealBounds(int left, int top, int right, int bottom) {
        mRealBounds.set(left, top, right, bottom);
    }

    @Override
    public void getDrawingBounds(RectF outRect) {
        outRect.set(mRealBounds);
    }

    /**
     * Attaching runs alpha to 1 and scale to 1 (from 0 and DEFAULT_CHIP_SCALE_START when no
     * animation is under way); detaching runs them back. Without animation the end values are set.
     */
    @Override
    public void updateAttachState(boolean attach, boolean withAnimation) {
        mAttached = attach;
        if (!withAnimation) {
            forceFinishAllAnimation();
            return;
        }
        ensureAnimations();
        if (attach && !isChipAnimationRunning()) {
            setAlpha(0f);
            setScaleX(DEFAULT_CHIP_SCALE_START);
            setScaleY(DEFAULT_CHIP_SCALE_START);
        }
        float scale = attach ? 1f : DEFAULT_CHIP_SCALE_START;
        mAlphaAnimation.animateToFinalPosition(attach ? 1f : 0f);
        mScaleXAnimation.animateToFinalPosition(scale);
        mScaleYAnimation.animateToFinalPosition(scale);
    }

    @Override
    public boolean isChipAnimationRunning() {
        return mAlphaAnimation != null && (mAlphaAnimation.isRunning()
                || mScaleXAnimation.isRunning() || mScaleYAnimation.isRunning());
    }

    /** Cancels the springs and sets the values of the current attach state. */
    @Override
    public void forceFinishAllAnimation() {
        if (mAlphaAnimation != null) {
            mAlphaAnimation.cancel();
            mScaleXAnimation.cancel();
            mScaleYAnimation.cancel();
        }
        float scale = mAttached ? 1f : DEFAULT_CHIP_SCALE_START;
        setAlpha(mAttached ? 1f : 0f);
        setScaleX(scale);
        setScaleY(scale);
    }

    /** Cancels the springs and shows the chip at full size. */
    @Override
    public void resetChipGroupAnimations() {
        mAttached = true;
        forceFinishAllAnimation();
    }

    private void ensureAnimations() {
        if (mAlphaAnimation != null) {
            return;
        }
        mAlphaAnimation = newSpring(DynamicAnimation.ALPHA, DEFAULT_CHIP_ALPHA_SPRING_ANIMATION_RESPONSE);
        mScaleXAnimation = newSpring(DynamicAnimation.SCALE_X, DEFAULT_CHIP_SPRING_ANIMATION_RESPONSE);
        mScaleYAnimation = newSpring(DynamicAnimation.SCALE_Y, DEFAULT_CHIP_SPRING_ANIMATION_RESPONSE);
    }

    private SpringAnimation newSpring(DynamicAnimation.ViewProperty property, float response) {
        double omega = 2 * Math.PI / response;
        SpringForce force = new SpringForce()
                .setStiffness((float) (omega * omega))
                .setDampingRatio(1f - DEFAULT_CHIP_SPRING_ANIMATION_BOUNCE);
        SpringAnimation animation = new SpringAnimation(this, property).setSpring(force);
        // A cancel (from forceFinishAllAnimation) is not an end the group waits for.
        animation.addEndListener((anim, canceled, value, velocity) -> {
            if (canceled || isChipAnimationRunning() || mChipGroup == null) {
                return;
            }
            if (mAttached) {
                mChipGroup.onChipShowAnimationEnd(this);
            } else {
                mChipGroup.onChipHideAnimationEnd(this);
            }
        });
        return animation;
    }
}
