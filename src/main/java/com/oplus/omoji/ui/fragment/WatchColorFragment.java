/*
 * Lets the user pick a background colour for an animated avatar, records the avatar's animation
 * clips as videos and hands them to another app as a zip. Loading pulls the target screen size,
 * scale and offset from a content provider, builds one animation bundle per file in the watch
 * animation folder and renders a still bitmap of each one off-screen. A preview loop plays clips
 * in turn. Pressing Next starts a recording chain: each finished video starts the next one. After
 * the last clip, the still bitmaps are put over the chosen background, cropped and saved as PNGs,
 * and the folder is zipped and sent. mAniIndex, mAniCount and mBRecording are shared by the
 * preview loop and the recording chain, and decide which of the two advances.
 */
package com.oplus.omoji.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.record.OppoQuickScaleOffsetRecordMatrix;
import com.faceunity.fupta.record.RecordCallBack;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.icon.AnimationBitmapRender;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DeviceInfo;
import com.oplus.omoji.entity.OmojiColor;
import com.oplus.omoji.util.BitmapUtil;
import com.oplus.omoji.util.ColorUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.ZipUtils;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.ColorSelectView;
import com.oplus.omoji.view.scrolllayout.ScrollLayout;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchColorFragment extends BaseFragment {
    public static final String TAG = WatchColorFragment.class.getSimpleName();

    private String mAvatarDir;
    private ColorSelectView mColorRecycler;
    private Bitmap mSdkBgBitmap;
    private Bitmap mBgBitmap;
    private ScrollLayout mScrollLayout;
    /**
     * Used both as the panel's scroll time and as the pause between preview clips, in
     * milliseconds.
     */
    private final int SCROLL_DURATION = 800;
    private List<FuColor> mBgColors = new ArrayList<>();
    private List<OmojiColor> mColors = new ArrayList<>();
    private COUIButton mNextButton;
    private boolean mBneedBg = true;
    private ImageView mBack;
    /**
     * Target picture size in pixels. initData can overwrite these defaults. Videos are recorded at
     * twice this size and still images end at exactly this size.
     */
    private int mPicWidth = 402, mPicHeight = 476;
    /**
     * Crop factor used by getFinalBitmap and the record matrix. The device info can overwrite it;
     * a reported 0 falls back to this default.
     */
    private float mScale = 1.42F;
    private int mYOffset = 30;
    public static final String ANI_INDEX = "aniindex";
    /**
     * Number N in the clip file name ani_oppo_head_kN.bundle. The preview and recording loops wrap
     * back to 2, so clip 1 is never played or recorded here; its still image becomes the main
     * preview PNG.
     */
    private int mAniIndex = 2;
    private String mFileVideo;/**生成视频的地址*/
    private String mVideosDir;/*生成视频存放的文件夹*/
    private String mImgsDir;/*生成图片存放的文件夹*/
    /**
     * Volatile because it is set on the UI thread and read in animation, dialog and recording
     * callbacks. While true, the preview loop stops advancing.
     */
    private volatile boolean mBRecording = false;
    /**
     * Sent to the receiver as tag_bg_type: 0 when the chosen colour has type 1, otherwise 1.
     */
    private int mBgType = 0;
    private AlertDialog mRotatingSpinnerDialog;
    private String mHealthPackageName;
    /**
     * Counter shared by both loops. In preview it is the highest clip index. During recording it
     * counts down once per finished video.
     */
    private int mAniCount = 0;
    private List<AnimationBundle> mAnimations = new ArrayList<>();
    /**
     * Off-screen stills keyed by bundle file name without folder or extension, such as
     * ani_oppo_head_k3.
     */
    private HashMap<String, Bitmap> mAnimationBitmaps = new HashMap<>();
    /**
     * Read from the arguments. Value 2 makes the back action exit the whole application.
     */
    private int mWatchActionType = -1;

    public WatchColorFragment() {
        // Turns off the inherited face check, since this screen only plays prerecorded animations.
        mNeedCheckFace = false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_watch_color;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_aod_title;
    }

    @Override
    public void onBackPressed() {
        // The parent handles the back action first. Then either every activity is closed (action
        // type 2) or only this one is removed.
        super.onBackPressed();
        LogUtil.logD(TAG, "mWatchActionTypeonBackPressed:" + mWatchActionType);
        if (mWatchActionType == 2) {
            FUApplication.getInstance().exit();
        } else {
            FUApplication.getInstance().removeActivity(mActivity);
        }
    }

    @Override
    public void reset() {
        super.reset();
        setBgColor(false, 0, 0, 0, 0);
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        // The isNightMode argument is not used. The screen always uses the dark back icon,
        // mirrored for right-to-left layouts, and forces local night mode.
        boolean bIsRTL = ScreenUtil.isRtl(getContext());
        mBack.setImageDrawable(getFragmentResources().getDrawable(bIsRTL ? R.drawable.icon_back_dark_rtl : R.drawable.icon_back_dark));
        mActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    @Override
    public void changeLayoutParam() {
        // The panel's open offset is a size-dependent dimension plus the navigation bar height.
        // Snapping to closed and then scrolling open animates the panel in over SCROLL_DURATION.
        mScrollLayout.setMaxOffset(getFragmentResources().getDimensionPixelOffset(OmojiUtils.isSmallWidthDevice() ? R.dimen.watch_color_choose_next_panel_maxoffset_small: R.dimen.watch_color_choose_next_panel_maxoffset_big) + ScreenUtil.getNavigationBarHeight(getContext()));
        mScrollLayout.setToClosed();
        mScrollLayout.scrollToOpen();

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mNextButton.getLayoutParams();
        marginLayoutParams.topMargin = getFragmentResources().getDimensionPixelOffset(OmojiUtils.isSmallWidthDevice() ? R.dimen.watch_color_choose_next_margintop_small : R.dimen.watch_color_choose_next_margintop_big);
        if (OmojiUtils.isSmallWidthDevice()) {
            marginLayoutParams.width = getFragmentResources().getDimensionPixelOffset(R.dimen.coui_button_maxwidth);
        } else {
            marginLayoutParams.width = getFragmentResources().getDimensionPixelOffset(R.dimen.coui_button_midwidth);
        }
        mNextButton.setLayoutParams(marginLayoutParams);
        // Re-initialises the colour list while keeping the current selection, then reapplies that
        // colour's background so the render matches it after the layout change.
        mColorRecycler.init(2, mColors, 0, mColorRecycler.getSelectPosition());
        setBgColor(true, (int)mBgColors.get(mColorRecycler.getSelectPosition()).getR(), (int)mBgColors.get(mColorRecycler.getSelectPosition()).getG(), (int)mBgColors.get(mColorRecycler.getSelectPosition()).getB(), 255);
    }

    @Override
    public void changeNavigation(boolean isNavigationBarVisible) {
        UltimateBarX.with(this).transparent().applyNavigationBar();
        LogUtil.logD(TAG,"changeNavigation isNavigationBarVisible:"+isNavigationBarVisible);
    }

    @Override
    public void changeStatusBar(boolean isStatusBarVisible) {
        UltimateBarX.with(this).light(false).transparent().applyStatusBar();
    }

    public void onAniPlayOver() {
        LogUtil.logD(TAG,"onAniPlayOver");
        updateAniPlayOverAct();
    }

    /**
     * Runs on the UI thread because the progress callback that reaches here may not. A one-tick
     * timer waits SCROLL_DURATION before the next clip.
     */
    private void updateAniPlayOverAct() {
        mActivity.runOnUiThread(() -> {
            new CountDownTimer(SCROLL_DURATION, SCROLL_DURATION) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // A recording started during the pause owns the animation, so the preview must
                    // not start a clip over it.
                    if (mBRecording) {
                        return;
                    }
                    // Steps to the next clip and wraps to 2 past mAniCount. For example, with 5
                    // clips the order is 2, 3, 4, 5, 2.
                    if ((mAniIndex + 1) <= mAniCount) {
                        mAniIndex++;
                    } else {
                        mAniIndex = 2;
                    }
                    startAnimation();
                }
            }.start();
        });

    }
    private void startAnimation() {
        // Plays the current clip once. A progress above 1.0 means the clip has finished, and then
        // onAniPlayOver queues the next one, which keeps the loop going.
        AnimationBundle animationBundle = new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/watch/ani_oppo_head_k" + mAniIndex + ".bundle", false,0);
        AvatarRenderKit.getInstance().startAnimation(animationBundle,null);
        AvatarRenderKit.getInstance().getAnimationProgress(new AnimationBundle.AnimationProgressListener() {
            @Override
            public void onProgress(float progress) {
                LogUtil.logD(TAG, "animation progress:" + progress);
                if (progress > 1.0F) {
                    onAniPlayOver();
                }
            }
        });
    }

    @Override
    public void initView() {
        // The order matters: colours must be loaded before the recycler and before the first
        // setBgColor call, which reads entry 0 and the recycler's selection.
        super.initView();
        setNeedTrackFace();
        appbarLayout();
        initBackView();
        initScrollLayout();
        initColor();
        initColorRecycler();
        setBgColor(true, (int)mBgColors.get(0).getR(), (int)mBgColors.get(0).getG(), (int)mBgColors.get(0).getB(), 255);
        initNextButton();
    }

    private void setNeedTrackFace() {
        if (mRender != null) {
            FuAiRenderKit.getInstance().setNeedTrackFace(false);
        }
    }

    private void appbarLayout() {
        mActivity.findViewById(R.id.appbar_layout).setVisibility(View.INVISIBLE);

    }

    private void initBackView() {
        mBack = (ImageView) mView.findViewById(R.id.iv_back);
        mBack.setOnClickListener(view -> onBackPressed());
    }

    private void initScrollLayout() {
        mScrollLayout = mView.findViewById(R.id.scroll_down_color_layout);
        mScrollLayout.setIsSupportExit(false);
        mScrollLayout.setAllowHorizontalScroll(false);
        mScrollLayout.setmMaxScrollDuration(SCROLL_DURATION);
        // The minimum offset is the full screen height, so the closed position puts the panel
        // off-screen. changeLayoutParam then animates it open.
        mScrollLayout.setMinOffset(ScreenUtil.getScreenHeight());
        mScrollLayout.setEnable(false);
    }

    private void initColor() {
        mBgColors = ColorUtils.getFuColorList();
        mColors = ColorUtils.getOmojiColorList();
    }

    private void initColorRecycler() {
        mColorRecycler = mView.findViewById(R.id.rv_avatar_watch_colorselectview);
        mColorRecycler.setColorSelectListener(position -> {
            // The colour's type sets the background type later sent with the zip.
            if (mColors.get(position).getType() == 1) {
                mBgType = 0;
            } else { mBgType = 1; }
            setBgColor(true, (int)mBgColors.get(position).getR(), (int)mBgColors.get(position).getG(), (int)mBgColors.get(position).getB(), 255);
        });
    }

    private void initNextButton() {
        mNextButton = (COUIButton) mView.findViewById(R.id.bt_next);
        mNextButton.setOnClickListener(view -> {
            // mAvatarDir is joined without a separator, so it must already end with one. Old
            // output is deleted first so the zip holds only this run's files.
            String dirPath = mAvatarDir + "omoji";
            if (new File(dirPath).exists()) {
                FileUtil.deleteDirAndFile(dirPath);
                new File(dirPath).delete();
            }
            mRotatingSpinnerDialog = new COUIAlertDialogBuilder(getContext(), R.style.OmojiGifAlertDialogRotatingSpinner).show();
            TextView messageTextView = (TextView) mRotatingSpinnerDialog.getWindow().getDecorView().findViewById(2131296873);
            if (messageTextView != null) {
                COUIChangeTextUtil.adaptFontSize(messageTextView, 4);
                messageTextView.setText(R.string.omoji_watch_loading_text);
            }
            // When the dialog is dismissed while still recording (for example, by the user), the
            // current recording is cancelled, the count is restored and the preview loop restarts.
            // The success path clears mBRecording before it dismisses, so this branch is skipped
            // there.
            mRotatingSpinnerDialog.setOnDismissListener(dialogInterface -> {
                if (mBRecording) {
                    mBRecording = false;
                    FuRecordKit.getHelper().cancelRecord();
                    mAniCount = mAnimations.size();
                    startAnimation();
                    TrackerUtil.obtain("009", "20348009001").add("omoji_build", 2).commit();
                }
            });

            // The spinner animation plays only while the dialog window is attached and is paused
            // when it detaches.
            mRotatingSpinnerDialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    EffectiveAnimationView rotatingSpinner = mRotatingSpinnerDialog.findViewById(R.id.loading);
                    if (rotatingSpinner != null) {
                        rotatingSpinner.playAnimation();
                    }
                }

                @Override
                public void onWindowDetached() {
                    EffectiveAnimationView rotatingSpinner = mRotatingSpinnerDialog.findViewById(R.id.loading);
                    if (rotatingSpinner != null) {
                        rotatingSpinner.pauseAnimation();
                    }
                }
            });
            /*遮罩dialog*/
           LogUtil.logD(TAG, "startRecord mAniIndex: " + mAniIndex);
           // Video numbers are one less than the clip index, so clip k2 is written to
           // omoji_style_1.mp4.
           mFileVideo = mVideosDir + "omoji_style_" + (mAniIndex - 1) + ".mp4";
           // Each run records every clip again: onRecordResult counts mAniCount down.
           mAniCount = mAnimations.size();
           // Recording starts only after the preview animation has been stopped on the render
           // side. The flag is set right away so that a pending preview timer does not start a
           // clip in between.
           AvatarRenderKit.getInstance().stopAllAnimation(new GLEventCallBack() {
               @Override
               public void onEventFinish(GLEvent event) {
                   LogUtil.logD(TAG, "onEventFinish" );
                   initRecordHelper();
               }
           });
           mBRecording = true;
            TrackerUtil.obtain("009", "20348009001").add("omoji_build", 1).commit();
        });
    }

    @Override
    public void initData() {
        // 从表盘通过contentProvider获取设备屏幕宽高等信息
        try {
            // Asks the provider for the target screen's size, scale and vertical offset as a JSON
            // string. Any failure is logged and the defaults stay in use.
            Uri uri = Uri.parse("content://com.heytap.health.watchface.device.provider");
            Gson gson = new Gson();
            Bundle bundle = getContext().getContentResolver().call(uri, "getDeviceInfo", null, null);
            if (bundle != null) {
                String response = bundle.getString("tag_device_info");
                if (!TextUtils.isEmpty(response)) {
                    LogUtil.logD(TAG,"gson.fromJson");
                    DeviceInfo deviceInfo = gson.fromJson(response, new TypeToken<DeviceInfo>() {}.getType());
                    LogUtil.logD(TAG,"deviceInfo height:" + deviceInfo.getScreenHeight() + " deviceInfo width:" + deviceInfo.getScreenWidth() + " deviceInfo scale:" + deviceInfo.getScale());
                    mPicHeight = deviceInfo.getScreenHeight();
                    mPicWidth = deviceInfo.getScreenWidth();
                    mScale = deviceInfo.getScale();
                    if (mScale == 0) {
                       mScale = 1.42F;
                    }
                    mYOffset = deviceInfo.getYOffset();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The clip list must exist before the off-screen renders in setAniRenderProxy. mAvatarDir
        // comes from the arguments, and the output folder paths below are built from it.
        initAnimations();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAvatarDir = arguments.getString("avatarDir");
            mWatchActionType = arguments.getInt("watch_action_type", -1);
        }
        mVideosDir = mAvatarDir + "omoji/videos/";
        mImgsDir = mAvatarDir + "omoji/imgs/";
        LogUtil.logD(TAG,"mAvatarDir: " + mAvatarDir +" mAniIndex: " + mAniIndex);
        setShowTips(false);
        startAnimation();
        setAniRenderProxy();
    }

    private void initAnimations() {
        // Builds one bundle per file in the folder, named k1 to kN by position. Clip k2 gets 60 as
        // the last constructor argument and the others get 1. The file count is then stored as
        // mAniCount.
        File aniFolder = new File(Constant.localBundlePath + "ani/watch");
        int aniCount = aniFolder.listFiles().length;
        for (int i = 0; i < aniCount; i++) {
            if ((i + 1)== 2)
            {
                mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/watch/ani_oppo_head_k" + (i + 1)+ ".bundle", false,60));
            }
            else
            {
                mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/watch/ani_oppo_head_k" + (i + 1)+ ".bundle", false,1));
            }
        }
        aniFolder = new File(Constant.localBundlePath + "ani/watch");
        aniCount = aniFolder.listFiles().length;
        mAniCount = aniCount;
    }

    private void setAniRenderProxy() {
        LogUtil.logD(TAG, "setAniRenderProxy");
        // Renders each clip into a bitmap at the current render size with a fixed camera bundle.
        // The render starts only after the proxy is installed on the render thread.
        AnimationBitmapRender proxy = new AnimationBitmapRender(FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(), new SceneCameraBundle("camera/oppo_face_cam_100.bundle"));
        BitmapRenderKit.getInstance().setRenderProxy(proxy, new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent event) {
                BitmapRenderKit.getInstance().renderAnimationBundles(mAnimations, "", new IBitmapRenderCallback<AnimationBundle>() {
                    @Override
                    public void onBitmapRender(AnimationBundle ani, List<ItemBundle.BundleResult> param, Bitmap bitmap, String msg) {
                        // Removes the folder and the extension from the path, so
                        // ani/watch/ani_oppo_head_k3.bundle is stored under ani_oppo_head_k3.
                        String aniName =  ani.getPath().substring(ani.getPath().lastIndexOf("/")+1, ani.getPath().lastIndexOf("."));
                        mAnimationBitmaps.put(aniName, bitmap);
                    }
                });
            }
        });
    }

    private void setShowTips(boolean isShow) {
        if (mActivity != null) {
            mActivity.showTips(isShow);
        }
    }

    /**
     * Has two modes. If bSelect is true, the current list selection sets the background and the r,
     * g, b and alpha arguments are not used. If it is false, the bitmaps are released and a plain
     * RGBA colour from the arguments is used, which reset calls with all zeros. Nothing happens
     * when mBneedBg is false.
     */
    public void setBgColor(boolean bSelect,  int r, int g, int b, int alpha) {
        if (mBneedBg) {
            if (bSelect) {
                // The old render-size bitmap is released before it is replaced, because it is
                // rebuilt on every change.
                mActivity.getmRenderer().setZeroAlpha(true);
                int selectPosition = mColorRecycler.getSelectPosition();
                if (mSdkBgBitmap != null) {
                    mSdkBgBitmap.recycle();
                }
                // A type 1 colour builds a two-colour bitmap from its start and end channels. The
                // arguments are half the width and a third of the height, plus a width fraction,
                // so a 720-pixel render width gives 360 and 216. The screen-size version uses half
                // or four tenths of the render width, depending on device width.
                if (mColors.get(selectPosition).getType() == 1) {
                    mSdkBgBitmap = BitmapUtil.getWatchGradientBitmap(getContext(), FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(), FuRenderKit.getInstance().getRenderWidth() / 2, FuRenderKit.getInstance().getRenderHeight() / 3, FuRenderKit.getInstance().getRenderWidth() * 3 / 10, new int[] {Color.argb(255, mColors.get(selectPosition).getSr(), mColors.get(selectPosition).getSg(), mColors.get(selectPosition).getSb()),Color.argb(255, mColors.get(selectPosition).getEr(), mColors.get(selectPosition).getEg(), mColors.get(selectPosition).getEb())});
                    mBgBitmap = BitmapUtil.getWatchGradientBitmap(getContext(), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight(), ScreenUtil.getScreenWidth() / 2, ScreenUtil.getScreenHeight() / 3, OmojiUtils.isSmallWidthDevice() ? FuRenderKit.getInstance().getRenderWidth() * 5 / 10 : FuRenderKit.getInstance().getRenderWidth() * 4 / 10, new int[] {Color.argb(255, mColors.get(selectPosition).getSr(), mColors.get(selectPosition).getSg(), mColors.get(selectPosition).getSb()),Color.argb(255, mColors.get(selectPosition).getEr(), mColors.get(selectPosition).getEg(), mColors.get(selectPosition).getEb())});
                } else {
                    // Other colours pass the same colour for both ends of the gradient, so the two
                    // ends match. Both bitmaps here are render size.
                    mSdkBgBitmap = BitmapUtil.getGradientBitmap(getContext(), FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(), 0, FuRenderKit.getInstance().getRenderHeight(), 0, 0, new int[] { Color.argb(255, (int)mBgColors.get(selectPosition).getR(), (int)mBgColors.get(selectPosition).getG(), (int)mBgColors.get(selectPosition).getB()), Color.argb(255, (int)mBgColors.get(selectPosition).getR(), (int)mBgColors.get(selectPosition).getG(), (int)mBgColors.get(selectPosition).getB()) });
                    mBgBitmap = BitmapUtil.getGradientBitmap(getContext(), FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(), 0, FuRenderKit.getInstance().getRenderHeight(), 0, 0, new int[] { Color.argb(255, (int)mBgColors.get(selectPosition).getR(), (int)mBgColors.get(selectPosition).getG(), (int)mBgColors.get(selectPosition).getB()), Color.argb(255, (int)mBgColors.get(selectPosition).getR(), (int)mBgColors.get(selectPosition).getG(), (int)mBgColors.get(selectPosition).getB()) });
                }
                // mBgBitmap is shown behind the activity and set as the scene background.
                // mSdkBgBitmap is kept for compositing the saved images.
                mActivity.setBgColor(mBgBitmap);
                SceneBackgroundBitmap sceneBackground = new SceneBackgroundBitmap(mBgBitmap);
                FuRenderKit.getInstance().setBackgroundBundle(sceneBackground, null);
            } else {
                mActivity.setBgColor(null);
                mActivity.getmRenderer().setZeroAlpha(false);
                if (mSdkBgBitmap != null) {
                    mSdkBgBitmap.recycle();
                    mSdkBgBitmap = null;
                }
                if (mBgBitmap != null) {
                    mBgBitmap.recycle();
                    mBgBitmap = null;
                }
                SceneColorBundle sceneColorBundle = new SceneColorBundle();
                sceneColorBundle.setRGBA(r, g, b, alpha);
                FuRenderKit.getInstance().setBackgroundBundle(sceneColorBundle, null);
            }
        }
    }

    private RecordCallBack mRecordCallBack =new RecordCallBack() {
        @Override
        public void onStartRecord(String path) {
            LogUtil.logD(TAG, "recordStart: 录制开始" + mFileVideo);
        }

        @Override
        public void onRecordResult(boolean success, String path) {
            LogUtil.logD(TAG, "recordComplete: 录制结束,文件地址为" + path);
            // Each result uses up one clip. Recording continues while more than one remains, so N
            // clips give N-1 videos. For example, with N=5 the count goes 4, 3, 2, 1, and clips 2,
            // 3, 4 and 5 are recorded.
            mAniCount--;
            if (mAniCount > 1) {
                File aniFolder = new File(Constant.localBundlePath + "ani/watch");
                // The next index wraps to 2 past the folder's file count, or past 5 if the folder
                // cannot be listed. For example, index 5 in a 5-file folder goes to 2.
                int aniCount = 5;
                if (aniFolder.exists() && aniFolder.list() != null) {
                    aniCount = aniFolder.list().length;
                }
                mAniIndex = (mAniIndex + 1) > aniCount ? 2 : (mAniIndex + 1);
                mFileVideo = mVideosDir + "omoji_style_" + (mAniIndex- 1) + ".mp4";
                if (!TextUtils.isEmpty(mFileVideo)) {
                    LogUtil.logD(TAG, "next ani:ani/watch/ani_oppo_head_k" + mAniIndex + ".bundle");
                    initRecordHelper();
                }
            } else {
                // The last clip is done. Each off-screen still is composited onto the chosen
                // background, cropped and saved.
                for (Map.Entry<String, Bitmap> entry : mAnimationBitmaps.entrySet()) {
                    LogUtil.logD(TAG, "Key = " +  entry.getKey());
                    Bitmap animationBitmap = entry.getValue();
                    Bitmap sceneAnimationBmp = combineBitmap(mSdkBgBitmap, animationBitmap);
                    if (sceneAnimationBmp != null) {
                        LogUtil.logD(TAG, "conbineBitmap width:" + sceneAnimationBmp.getWidth() + " height:" + sceneAnimationBmp.getHeight());
                        sceneAnimationBmp = getFinalBitmap(sceneAnimationBmp);
                        String aniname = entry.getKey();
                        // Takes the text after the last underscore minus its first letter, so
                        // ani_oppo_head_k3 gives "3". Clip 1 becomes the main preview and clip 3
                        // becomes omoji_style_preview_2.png, matching its video number.
                        String aniIndex = aniname.substring(aniname.lastIndexOf("_") + 2);
                        LogUtil.logD(TAG, "aniname:" + aniname + " index:" + aniIndex);
                        if (TextUtils.equals(aniIndex, "1")) {
                            FileUtil.savePNGFile(sceneAnimationBmp,mAvatarDir + "omoji/omoji_preview.png");
                        } else {
                            FileUtil.savePNGFile(sceneAnimationBmp, mImgsDir + "omoji_style_preview_" + (Integer.parseInt(aniIndex) - 1) + ".png");
                        }
                        sceneAnimationBmp.recycle();
                    }
                }

                // Writes the background-only image once per output folder, scaled the same way as
                // in combineBitmap and then cropped like the stills.
                File previewBgFile = new File(mAvatarDir + "omoji/omoji_preview_bg.png");
                if (!previewBgFile.exists()) {
                    Matrix matrix = new Matrix();
                    float scale = mPicWidth * 2 * 1.0F / FuRenderKit.getInstance().getRenderWidth();
                    matrix.setScale(scale, scale);
                    Bitmap sdkBgBitmap = null;
                    if (mSdkBgBitmap != null) {
                        sdkBgBitmap = Bitmap.createBitmap(mSdkBgBitmap, 0,0, mSdkBgBitmap.getWidth(), mSdkBgBitmap.getHeight(), matrix, true);
                    }
                    if (sdkBgBitmap != null) {
                        sdkBgBitmap = getFinalBitmap(sdkBgBitmap);
                        FileUtil.savePNGFile(sdkBgBitmap, mAvatarDir + "omoji/omoji_preview_bg.png");
                        sdkBgBitmap.recycle();
                    }
                }
                // The flag is cleared before the dismiss so that the dismiss listener does not
                // cancel the finished recording and restart the preview.
                mBRecording = false;
                mRotatingSpinnerDialog.dismiss();
                goBackWatch();
            }
        }
    };

    private void initRecordHelper()  {
        // Returns early while a recording is running, so a second call cannot overlap it.
        if (FuRecordKit.getHelper().isRecording()) {
            return;
        }
        LogUtil.logD(TAG, "initRecordHelper");
        AnimationBundle animationBundle = new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/watch/ani_oppo_head_k" + mAniIndex + ".bundle", false,0);

        // The record matrix gets the same scale and Y offset that getFinalBitmap uses for its
        // crop, so the videos and the still images are framed alike.
        FuRecordKit.getHelper().setRecordMatrix(new OppoQuickScaleOffsetRecordMatrix(mScale, mYOffset));
        HashMap<String, Integer> configs = new HashMap<String, Integer>();
        // A key-frame interval of 1 (in seconds for MediaFormat) puts a key frame in every second
        // of the video.
        configs.put(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        FuRecordKit.getHelper().setMediaFormatConfig(configs);
        // Output frames are twice the picture size, for example 804 by 952 with the defaults.
        // mRecordCallBack gets the result and chains the next clip.
        FuRecordKit.getHelper().recordAnimation(25, mPicWidth * 2, mPicHeight * 2, mFileVideo, null, null, animationBundle, mRecordCallBack, FuRecordKit.RecordType.VIDEO);
    }

    /**
     * Crops the head area out of a bitmap at twice the picture width and scales it down to the
     * picture size. The input is recycled, so callers must not use it afterwards. With the
     * defaults (402 by 476, scale 1.42) the crop is 566 by 670, with left = (804-566)/2 = 119.
     */
    public Bitmap getFinalBitmap(Bitmap sceneAnimationBmp) {
        float[] headScreenCoordinate = AvatarRenderKit.getInstance().getHeadCenterScreenCoordinate();
        float scale = mScale < 1 ? 1 : mScale;
        int imageWidth = (int)(mPicWidth * 2 / scale);
        int imageHeight = (int)(mPicHeight * 2 / scale);

        int renderWidth = mPicWidth * 2;
        // Render height scaled to the doubled width. For a 720 by 1280 render this is 804*1280/720
        // = 1429.
        int renderHeight = renderWidth * FuRenderKit.getInstance().getRenderHeight() /FuRenderKit.getInstance().getRenderWidth();

        int left  = (renderWidth - imageWidth) / 2;
        int top = 0;
        if (headScreenCoordinate != null && headScreenCoordinate.length == 2) {
            float xScale = renderWidth * 1.0F / FuRenderKit.getInstance().getRenderWidth();
            // The head's y value is subtracted from the height, so it counts from the bottom. With
            // y=640: 1429 - 640*804/720 - 335 ≈ 379, and adding the Y offset of 30 gives 409. With
            // no head position, the crop starts at the top.
            top = (int) (renderHeight - headScreenCoordinate[1] * xScale - imageHeight / 2);
            top += mYOffset;
        }

        Bitmap croppedBmp = Bitmap.createBitmap(sceneAnimationBmp, left, top, imageWidth, imageHeight);
        sceneAnimationBmp.recycle();
        Bitmap scaledBmp = Bitmap.createScaledBitmap(croppedBmp, mPicWidth, mPicHeight, true);
        croppedBmp.recycle();
        return  scaledBmp;
    }


    /**
     * Draws the foreground over the background at the origin, at the background's size, then
     * scales the result by twice the picture width over the render width. For example, 720 by 1280
     * becomes about 804 by 1429, the size getFinalBitmap expects. A null background gives null.
     */
    public Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();

        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(foreground, 0, 0, null);
        cv.save();
        cv.restore();
        LogUtil.logD(TAG,"combineBitmap cost:"+(System.currentTimeMillis()-start));
        Matrix matrix = new Matrix();
        float scale = mPicWidth * 2 * 1.0F / FuRenderKit.getInstance().getRenderWidth();
        matrix.setScale(scale, scale);
        if (newbmp != null) {
            Bitmap newbmpres = Bitmap.createBitmap(newbmp, 0, 0, bgWidth, bgHeight, matrix, true);
            // Only the scaled copy is returned. The unscaled canvas bitmap is released here.
            newbmp.recycle();
            return newbmpres;
        }
        return null;
    }

    private void goBackWatch() {
        // Any old zip is deleted so it does not get packed into the new one. A zipping failure is
        // only logged, and the exists check below then skips the hand-off.
        File zipFolder = new File(mAvatarDir + "omoji.zip");
        if (zipFolder.exists()) {
            zipFolder.delete();
        }
        Uri zipdata = null;
        try {
            ZipUtils.ZipFolder(mAvatarDir + "omoji", mAvatarDir + "omoji.zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // The authority must match the app's FileProvider declaration. The URI lets the receiver
        // read the zip without file-system access.
        zipdata = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", zipFolder);
        if (zipdata != null && zipFolder.exists()) {
            try {
                Uri uri = Uri.parse("content://com.heytap.health.watchface.device.provider");
                // 2. 获取表盘应用包名
                Bundle bundle2 = getContext().getContentResolver().call(uri, "getAppInfo", null, null);
                if (bundle2 != null) {
                    // The package name is stored so that onDestroy can revoke the same read grant
                    // later.
                    mHealthPackageName = bundle2.getString("tag_pkg_name");
                    LogUtil.logD(TAG, "health packagename:" + mHealthPackageName);
                    // 3.给表盘赋予uri的读权限
                    getContext().grantUriPermission(mHealthPackageName, zipdata, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    LogUtil.logD(TAG, "zip uri:" + zipdata.toString());
                    bundle.putParcelable("tag_res_path", zipdata);
                    bundle.putInt("tag_bg_type", mBgType);
                    // 4.设置要传递给表盘的内容
                    bundle2 = getContext().getContentResolver().call(uri, "addNewWfStyleRes", null, bundle);
                    if (bundle2 != null) {
                        int status = bundle2.getInt("tag_status");
                        LogUtil.logD(TAG, "set watch result status:" + status + " activity destroyed:" + mActivity.isDestroyed());
                        // Status 0 is taken as success. Then the whole application exits, unless
                        // the activity is already destroyed.
                        if (status == 0 && !mActivity.isDestroyed()) {
                            LogUtil.logD(TAG, "exit activities");
                            FUApplication.getInstance().exit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.logD(TAG, "zipdata is null");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Revokes the read permission granted in goBackWatch for the zip that is still on disk.
        File zipFolder = new File(mAvatarDir + "omoji.zip");
        Uri zipdata = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", zipFolder);
        if (zipdata != null && zipFolder.exists()) {
            getContext().revokeUriPermission(mHealthPackageName, zipdata, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
