/*
 * Shows download or update status in a top-tips card with a progress text, a tips text, a button,
 * an icon and a container layout. The init override sets the content layout, corner radius and
 * card background, and the constructor then looks up the child views in that content. The lookups
 * find them only if the content has been set by the time the super constructor returns. The public
 * setters and getters pass straight through to those children. The card background is re-resolved
 * from the theme on each configuration change.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.tips.COUICustomTopTips;
import com.oplus.omoji.R;
import com.oplus.omoji.ui.MainActivity;

public class DownloadTipsView extends COUICustomTopTips {

    private static final String TAG = "DownloadTipsView";

    private TextView mUpdateProgressText;
    private TextView mUpdateTips;
    private TextView mUpdateButton;
    private ImageView mUpdateIcon;
    private RelativeLayout mUpdateLayout;
    protected MainActivity mActivity;

    public DownloadTipsView(Context context) {
        this(context, null);
    }

    public DownloadTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These lookups are not null-checked, so every setter and getter below relies on them
        // having found the views in update_date.
        mUpdateProgressText = findViewById(R.id.tv_update_progress);
        mUpdateTips = findViewById(R.id.tv_update_tips);
        mUpdateButton = findViewById(R.id.tv_update);
        mUpdateIcon = findViewById(R.id.iv_update_image);
        mUpdateLayout = findViewById(R.id.rl_update);
    }

    @Override
    protected void init() {
        setContentView(getContentViewId());
        // The corner radius comes from the tipsCardRadius theme attribute, so it follows the
        // current theme rather than a fixed dimension.
        setRadius(COUIContextUtil.getAttrDimens(getContext(), R.attr.tipsCardRadius));
        //卡片的颜色背景
        setCardBackground();
    }

    @Override
    public int getContentViewId() {
        return R.layout.update_date;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the elevated background colour, because a configuration change can switch the
        // theme and its attribute values.
        setCardBackground();
    }

    public void setProgressText(String text) {
        mUpdateProgressText.setText(text);
    }

    public void setTipsText(String text) {
        mUpdateTips.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setProgressVisibility(int visibility) {
        mUpdateProgressText.setVisibility(visibility);
    }

    public void setButtonVisibility(int visibility) {
        mUpdateButton.setVisibility(visibility);
    }

    public void setIconBackground(Drawable drawable) {
        mUpdateIcon.setBackground(drawable);
    }

    public void setProgressTextColor(int color) {
        mUpdateProgressText.setTextColor(color);
    }

    public void setTipsTextColor(int color) {
        mUpdateTips.setTextColor(color);
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        mUpdateButton.setOnClickListener(listener);
    }

    public int getProgressVisibility() {
        return mUpdateProgressText.getVisibility();
    }

    public int getButtonVisibility() {
        return mUpdateButton.getVisibility();
    }

    public ViewGroup.LayoutParams getUpdateLayoutParams() {
        return mUpdateLayout.getLayoutParams();
    }

    public RelativeLayout getUpdateLayout() {
        return mUpdateLayout;
    }

    public void setCardBackground() {
        // The attribute resolves to a single colour, which is wrapped in a ColorStateList because
        // setCardBackgroundColor takes a state list.
        int cardBackgroundColor = COUIContextUtil.getAttrColor(getContext(), com.support.appcompat.R.attr.couiColorBackgroundElevated);
        setCardBackgroundColor(ColorStateList.valueOf(cardBackgroundColor));
    }
}
