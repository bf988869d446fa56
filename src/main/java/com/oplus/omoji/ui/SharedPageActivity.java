/*
 * Shows a sharing information page whose closing paragraph lists two web addresses, read once from
 * app feature settings, as tappable links that open a browser. The page sets
 * AboutPageActivity.mJumpToShare to true in onCreate and back to false in onDestroy, so the flag
 * is true while this activity exists. init builds the views, sizes the scroll view width
 * (updateLayout repeats this) and stops before building the links when the domain setting is
 * empty. onBackPressed marks the exit as a back press, so that onStop calls FUApplication exit
 * only when the page is left any other way or super power save mode is on.
 */
package com.oplus.omoji.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.BarUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public class SharedPageActivity extends BaseActivity {
    private static final String TAG = SharedPageActivity.class.getSimpleName();

    /**
     * Static, so it is read once when the class is first loaded, using the content resolver of the
     * application's base context; an empty string is passed as the default value.
     */
    private static final String NET_ADDRESS = AppFeatureProviderUtils.getString(
            FUApplication.getInstance().getBaseContext().getContentResolver(),
            "com.oplus.omoji.thirdparty.domain", "");

    /**
     * Read the same way as NET_ADDRESS. It is never checked for emptiness itself and is only used
     * once NET_ADDRESS is known to be non-empty.
     */
    private static final String NET_HTML = AppFeatureProviderUtils.getString(
            FUApplication.getInstance().getBaseContext().getContentResolver(),
            "com.oplus.omoji.thirdparty.policy", "");

    /**
     * Set only in onBackPressed and never reset, so once back has been pressed, onStop on this
     * instance skips the non-back exit.
     */
    private boolean mOnBackPressed = false;

    private TextView mSharedTitle;
    private TextView mUpdateDate;
    private TextView mSharedInfo;
    private TextView mThreePartyInfo;
    private COUIToolbar mToolbar;
    private ScrollView mShareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG, "onCreate");
        // Set before init, so the flag is already true even when init returns early for an empty
        // domain.
        AboutPageActivity.mJumpToShare = true;
        init();
    }

    public void init() {
        // Registers this page in the application's activity list; onBackPressed removes it again
        // before finishing.
        FUApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_shared_page);

        // The status bar is styled from the current night mode; changeTheme repeats these two bar
        // calls after a theme switch.
        BarUtil.transparentStatusBar(this, COUIDarkModeUtil.isNightMode(this));
        BarUtil.transparentNavigationBar(this);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mShareLayout = findViewById(R.id.sv_sharelayout);
        mSharedTitle = findViewById(R.id.shared_title);
        mUpdateDate = findViewById(R.id.update_date);
        mSharedInfo = findViewById(R.id.shared_info);

        // 设置页面布局宽度
        setShareLayout();

        setSupportActionBar(mToolbar);
        // Safe to dereference only because setSupportActionBar has just installed the toolbar; the
        // up arrow then arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 根据导航栏设置底部边距
        initNavigationBarLayout();
        // 设置三方条款内容
        mThreePartyInfo = findViewById(R.id.shared_three_party_info);
        // Returning here skips all span setup, so the third-party view keeps whatever text the
        // layout gives it, while mThreePartyInfo is still assigned for changeTheme.
        if (TextUtils.isEmpty(NET_ADDRESS)) {
            LogUtil.logE(TAG, "current area don't support this page");
            return;
        }
        // The link offsets below are found from where NET_ADDRESS and NET_HTML appear in this
        // formatted text, so they follow the string resource and the lengths of both values. The
        // first span covers at most the first five characters.
        String info = String.format(getResources().getString(R.string.omoji_shared_page_three_party_info),
                NET_ADDRESS, NET_HTML);
        // Example: with info "Visit a.com or read a.com/p", NET_ADDRESS "a.com" and NET_HTML
        // "a.com/p", addressStart is 6 and addressEnd 11, htmlStart is 20 and htmlEnd 27. indexOf
        // takes the first match, so it could land inside the policy link if that text came first
        // and contained the domain.
        int addressStart = info.indexOf(NET_ADDRESS);
        int addressEnd = addressStart + NET_ADDRESS.length();
        int htmlStart = info.lastIndexOf(NET_HTML);
        int htmlEnd = htmlStart + NET_HTML.length();
        SpannableString spannableInfo = new SpannableString(info);
        // The style comes from a numeric resource id; Math.min keeps the span end inside the text
        // when info is shorter than five characters.
        spannableInfo.setSpan(new TextAppearanceSpan(this, 2131887735), 0, Math.min(5, info.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new URLSpan(NET_ADDRESS), addressStart, addressEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span handles the tap for the domain range by sending NET_ADDRESS to jumpToBrowser,
        // which calls application exit before launching the browser.
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtil.logD(TAG, "NET_ADDRESS onClick");
                jumpToBrowser(NET_ADDRESS);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link color is stored in linkColor and then applied as the text color, and
                // the underline is removed, so both links look the same.
                ds.linkColor = getColor(R.color.color_link);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, addressStart, addressEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This range covers the last occurrence of the policy link in the formatted string.
        spannableInfo.setSpan(new URLSpan(NET_HTML), htmlStart, htmlEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtil.logD(TAG, "NET_HTML onClick");
                jumpToBrowser(NET_HTML);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.linkColor = getColor(R.color.color_link);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, htmlStart, htmlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mThreePartyInfo.setText(spannableInfo);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans; a
        // transparent highlight stops a colored box from appearing on press.
        mThreePartyInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mThreePartyInfo.setHighlightColor(Color.TRANSPARENT);
    }

    private void initNavigationBarLayout() {
        // The cast requires the scroll view's parent in the layout to be a RelativeLayout. The
        // bottom margin clears the navigation bar only while that bar is shown and is reset to 0
        // otherwise.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShareLayout.getLayoutParams();
        if (ScreenUtil.isNavigationBarShow(this)) {
            lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.edit_type_taskBar_margin);
        } else {
            lp.bottomMargin = 0;
        }
        mShareLayout.setLayoutParams(lp);
    }

    @Override
    public void changeTheme(boolean night) {
        super.changeTheme(night);
        mToolbar.refresh();
        mSharedTitle.setTextColor(getResources().getColor(night ?
                com.support.appcompat.R.color.coui_color_primary_neutral_dark :
                com.support.appcompat.R.color.coui_color_primary_neutral));
        mUpdateDate.setTextColor(getResources().getColor(night ?
                com.support.appcompat.R.color.coui_color_primary_neutral_dark :
                com.support.appcompat.R.color.coui_color_primary_neutral));
        mSharedInfo.setTextColor(getResources().getColor(night ?
                com.support.appcompat.R.color.coui_color_primary_neutral_dark :
                com.support.appcompat.R.color.coui_color_primary_neutral));
        mThreePartyInfo.setTextColor(getResources().getColor(night ?
                com.support.appcompat.R.color.coui_color_primary_neutral_dark :
                com.support.appcompat.R.color.coui_color_primary_neutral));
        BarUtil.transparentStatusBar(this, COUIDarkModeUtil.isNightMode(this));
        BarUtil.transparentNavigationBar(this);
    }

    // 浏览器跳转
    private void jumpToBrowser(String address) {
        // FUApplication exit runs first, then the view intent is started from this activity.
        FUApplication.getInstance().exit();
        Uri uri = Uri.parse(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // inform whose intent it is, name of package of app that sent intent
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "Actvity was not found for intent, " + intent.toString());
        }
    }

    public void changeStatusBar(boolean night) {
        // Light bar mode is requested in the day theme and turned off at night, with a transparent
        // background either way.
        UltimateBarX.with(this).light(!night).transparent().applyStatusBar();
    }

    public void changeNavigation() {
        UltimateBarX.with(this).transparent().applyNavigationBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also sets mOnBackPressed and unregisters
        // the page; the item is still passed to super, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Reapplies the computed content width after the base class updates the layout.
        setShareLayout();
    }

    // 设置页面宽度
    private void setShareLayout() {
        ViewGroup.LayoutParams contentLp = mShareLayout.getLayoutParams();
        // Only the width changes; other layout params, including the bottom margin set in
        // initNavigationBarLayout, are kept.
        contentLp.width = OmojiUtils.calculateWidth(this);
        mShareLayout.setLayoutParams(contentLp);
    }

    @Override
    public void onBackPressed() {
        LogUtil.logD(TAG, "onBackPressed");
        // 标记为回退离开，onStop 时不退出应用
        mOnBackPressed = true;
        // Unregisters before super finishes the activity, so the application's list no longer
        // holds this page.
        FUApplication.getInstance().removeActivity(this);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        LogUtil.logD(TAG, "onStop");
        super.onStop();
        // 超级省电，退出表情魔方
        boolean SuperPSM = OmojiUtils.isSuperPowerSaveMode(this);
        LogUtil.logD(getClass().getSimpleName(), "isSuperPowerSaveMode:" + SuperPSM);
        if (SuperPSM) {
            FUApplication.getInstance().exit();
        }
        // 非回退离开页面时，退出表情魔方
        if (!mOnBackPressed) {
            FUApplication.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that onCreate set, once this activity is destroyed.
        AboutPageActivity.mJumpToShare = false;
        LogUtil.logD(TAG, "onDestroy");
    }
}
