/*
 * Base for the app's fragments, which must be hosted by MainActivity. onAttach takes the shared GL
 * texture view, renderer and face-check manager from that activity. onCreateView inflates
 * getLayout() and calls initData before initView, and onViewCreated then applies the status bar,
 * navigation bar, theme and layout parameters through subclass hooks. A responsive UI config
 * observer and onConfigurationChanged re-run those hooks when the window layout or night mode
 * changes, and mBundle carries arguments on to the next fragment.
 */
package com.oplus.omoji.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.faceunity.fupta.render.BaseGLRender;
import com.faceunity.fupta.render.GLTextureView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.manager.CheckFaceManager;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.ScreenUtil;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Set in onAttach and never cleared, so it outlives detach.
     */
    protected MainActivity mActivity;
    protected AppBarLayout mAppbar;
    protected View mAppbarBg;
    /**
     * Created in the constructor; subclasses fill it with arguments for the fragment they open
     * next.
     */
    protected Bundle mBundle;
    protected CheckFaceManager mCheckFaceManager;
    /**
     * Set to true once the responsive UI config differs from the one seen at creation; it is not
     * reset here.
     */
    protected boolean mConfigChange = false;
    protected GLTextureView mTextureView;
    protected BaseGLRender mRender;
    protected UIConfig mUIConfig;
    protected boolean mNeedCheckFace = true;
    protected ViewGroup mView;
    private boolean mIsNightMode = false;
    /**
     * Defaults to true; subclasses clear it, and resetNeedExit restores it.
     */
    protected boolean mNeedExit = true;
    protected AlertDialog mAlertDialog;
    protected Gson gson = new Gson();

    public BaseFragment() {
        mBundle = new Bundle();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onAttach");
        // The cast throws ClassCastException for any host other than MainActivity.
        mActivity = (MainActivity) context;
        mTextureView = mActivity.getmGLTextureView();
        mRender = mActivity.getmRenderer();
        mCheckFaceManager = mActivity.getmCheckFaceManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onCreate");
        // The current value is stored before observing, so the equals check below filters out the
        // redelivery of an unchanged config when the observer becomes active.
        mUIConfig = ResponsiveUIConfig.getDefault(getContext()).getUiConfig().getValue();
        // Bound to this fragment's lifecycle, so updates stop after onDestroy.
        ResponsiveUIConfig.getDefault(getContext()).getUiConfig().observe(this, new Observer<UIConfig>() {
            @Override
            public void onChanged(UIConfig uiConfig) {
                if (!mUIConfig.equals(uiConfig)) {
                    mConfigChange = true;
                    mUIConfig = uiConfig;
                    LogUtil.logD(TAG, "on ui change to" + uiConfig.toString());
                    updateLayout();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onDetach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logD(TAG, "onCreateView");
        // The layout root must be a ViewGroup for this cast to succeed.
        mView = (ViewGroup) inflater.inflate(getLayout(), container, false);
        // initData runs before initView, so subclasses can use their parsed arguments while
        // setting up views.
        initData();
        initView();
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsNightMode = COUIDarkModeUtil.isNightMode(mActivity);
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onViewCreated isNigthMode:" + mIsNightMode);
        changeStatusBar(mIsNightMode);
        changeNavigation(ScreenUtil.isNavigationBarShow(mActivity));
        changeTheme(mIsNightMode);
        changeLayoutParam();
    }

    /**
     * Layout resource inflated in onCreateView.
     */
    abstract public int getLayout();

    public boolean needExit() {
        return mNeedExit;
    }

    public void resetNeedExit() {
        mNeedExit = true;
    }

    /**
     * String resource set as the activity title in initView and again whenever the fragment is
     * shown.
     */
    abstract public int getTitle();

    public boolean canScroll() {
        return true;
    }

    abstract public void initData();

    public boolean isCopying() {
        return false;
    }

    public void reset() {

    }

    abstract public void changeNavigation(boolean isShow);

    abstract public void changeLayoutParam();

    public void onBackPressed() {
        // Subclasses overriding this skip the listener removal unless they call super.
        AnimationUtil.getInstance().removeListerner();
    }

    public void avatarBindEnd(boolean success) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    abstract public void changeTheme(boolean isNigth);

    public void changeStatusBar(boolean isNigth) {
        //isNigth取反为light默认设置状态栏为沉浸式
        UltimateBarX.with(this)
                .light(!isNigth)
                .transparent()
                .applyStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logD(TAG, "onHiddenChanged: " + hidden);
        if (!hidden) {
            //fragment显示show状态时修改状态栏和底部导航栏背景色。
            changeStatusBar(COUIDarkModeUtil.isNightMode(getContext()));
            changeNavigation(ScreenUtil.isNavigationBarShow(getContext()));
            mActivity.setTitle(getTitle());
            mActivity.getSupportActionBar().setHomeAsUpIndicator(null);
            // AODFragment keeps the app bar invisible rather than gone, so its space stays in the
            // layout.
            mAppbar.setVisibility(this instanceof AODFragment ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Density is reset and any open dialog dismissed before the theme is reapplied.
        DisplayUtils.setDensity(mActivity);
        dismissDialog();
        LogUtil.logD(TAG, "onConfigurationChanged: ");
        boolean isNightMode = COUIDarkModeUtil.isNightMode(mActivity);
        // AOD or watch types always get the dark theme, and mIsNightMode is updated only in the
        // first branch.
        if (mIsNightMode != isNightMode && !mActivity.isAodOrWatchType()) {
            LogUtil.logD(TAG, "onConfigurationChanged change isNightMode:" + isNightMode);
            changeStatusBar(isNightMode);
            changeTheme(isNightMode);
            mIsNightMode = isNightMode;
        } else if (mActivity.isAodOrWatchType()) {
            changeTheme(true);
        }
        // Forwarding the new configuration can emit a new UIConfig, which reaches the observer in
        // onCreate and calls updateLayout.
        ResponsiveUIConfig.getDefault(getContext()).onActivityConfigChanged(newConfig);
    }

    private void updateLayout() {
        boolean isNavigationBarShow = ScreenUtil.isNavigationBarShow(getContext());
        LogUtil.logD(TAG, "updateLayout isNavigationBarshow:" + isNavigationBarShow);
        changeNavigation(isNavigationBarShow);
        changeLayoutParam();
    }

    /**
     * onHiddenChanged uses mAppbar found here, so overrides need to call this.
     */
    public void initView() {
        mAppbar = mActivity.findViewById(R.id.appbar_layout);
        mAppbarBg = mActivity.findViewById(R.id.v_bar_bg);
        setHasOptionsMenu(true);
        mActivity.setTitle(getTitle());
    }

    public void onAvatarRenderFirstFrame(String avatarId) {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button is handled like a back press.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " onDestroy");
    }

    public boolean ismNeedCheckFace() {
        return mNeedCheckFace;
    }

    protected void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            // Falls back to the activity, or the application context before attach, so callers
            // here always receive a Context.
            return mActivity == null ? FUApplication.getInstance().getApplicationContext() : mActivity;
        }
        return context;
    }

    protected boolean isFragmentSafe() {
        // All five checks must pass; the result is logged under the subclass name when they don't.
        boolean isSafe = !isRemoving() && getContext() != null && !isDetached() && isAdded() && getView() != null;
        if (!isSafe) {
            LogUtil.logD(getClass().getSimpleName(), "Fragment not safe");
        }
        return isSafe;
    }

    protected Resources getFragmentResources() {
        Resources resources;
        if (mActivity == null) {
            LogUtil.logE(TAG, "mActivity is null, fragment didn't attached:" + this.getClass().getSimpleName());
            resources = FUApplication.getInstance().getResources();
        } else {
            resources = mActivity.getResources();
        }
        return resources;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        try {
            // AndroidX throws IllegalStateException when arguments are set after the fragment's
            // state is saved; here the error is logged and the old arguments stay.
            super.setArguments(args);
        } catch (IllegalStateException e) {
            LogUtil.logE(TAG, this.getClass().getSimpleName() + "setArguments e:" + e);
        }
    }
}
