/*
 * Runs the capture screen that turns the rendered avatar into a saved photo, a recorded video or a
 * cropped head icon for another app. Tapping the shot button goes through shotOnClickFunc and
 * setTakePhotoListerner to a TakePhotoKit callback, which shows the frozen frame in mShotImage
 * with cancel and confirm buttons. A long press records through FuRecordKit, and mRecordCallback
 * loops the clip in mVideoView until confirmOnClickFunc saves it or cancelOnClickFunc discards it.
 * When mFromTag is non-zero, the user picks a static pose from the icon list, and handleRandomPic,
 * avatarBindEnd and the photo callback produce a frame that nextOnClickFunc frames over a gradient
 * before confirmOnClickFunc crops it and hands it on. The flags mType, mHeadTakePic,
 * mCanTakeRandomPic and mHasTakePhotoBack carry state between these callbacks.
 */
package com.oplus.omoji.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.record.DefaultRecordMatrix;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.record.RecordCallBack;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.icon.AnimationBitmapRender;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.takephoto.OppoTakePhotoMatrixV2;
import com.faceunity.fupta.takephoto.TakePhotoCallBack;
import com.faceunity.fupta.takephoto.TakePhotoKit;
import com.faceunity.fupta.takephoto.TakePhotoRequest;
import com.faceunity.fupta.utils.FileUtil;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.OmojiColor;
import com.oplus.omoji.entity.OmojiEventBean;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.BitmapUtil;
import com.oplus.omoji.util.EventUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.MediaStoreSaver;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.BaseColorAdapter;
import com.oplus.omoji.view.BaseIconAdapter;
import com.oplus.omoji.view.CircleImageView2;
import com.oplus.omoji.view.CircleMaskView;
import com.oplus.omoji.view.ColorSelectView;
import com.oplus.omoji.view.IconSelectView;
import com.oplus.omoji.view.ShotButtonView;
import com.oplus.omoji.view.clipview.IMGView2;
import com.oplus.tblplayer.IMediaPlayer;
import com.oplus.tblplayer.TBLPlayerManager;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment whose behaviour branches on mFromTag, read from the "shotFrom" argument: 0 is free
 * shooting with colour backgrounds, photos and videos, and any other value is head-icon mode with
 * a pose list and a crop-and-hand-off confirm. Mode 3 also renders a tall extra image and sends
 * its result to the contacts app.
 */
public class ShotFragment extends BaseFragment {
    public static final String TAG = "ShotFragment";
    public final static String POSE_PATH = "ani/pose";

    private RelativeLayout mTopLayout;
    private RelativeLayout mBottomLayout;
    private RelativeLayout mAniIconLayout;
    private CircleMaskView mMaskView;
    private LottieAnimationView mZoomView;
    private NestedScrollView mNestedScrollView;
    private ImageView mThumbnail;
    private ColorSelectView mColorRecycler;
    private IconSelectView mAniIconRecycler;
    private View mAniIconDownMaskView;
    private View mAniIconUpMaskView;
    private IMGView2 mShotImage;
    private ShotButtonView mShotButton;
    private TextureView mVideoView;

    /**
     * Static, so the debounce interval set by the last initData call (600 ms in mode 0, 200 ms
     * otherwise) is shared by every instance and by all the fast-click checks in this class.
     */
    public static int mShotTimeDelay = 600;
    private PathInterpolator mPathInterpolatorScale = new PathInterpolator(0.17f, 0.17f, 0.1f, 1f);
    private PathInterpolator mPathInterpolatorAlpha = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private ValueAnimator mAlphaUpAnimator;
    private ValueAnimator mAlphaDownAnimator;
    private ValueAnimator mScaleUpAnimator;
    private ValueAnimator mScaleDownAnimator;

    private TextView mTipsLayout;
    private TextView mScaleTipsLayout;
    private CircleImageView2 mCancel;
    private CircleImageView2 mConfirm;
    private CircleImageView2 mNext;
    private int mFromTag;
    private final static int ANI_THUMBNAIL_WIDTH = 300;
    private final static int SCALE_UP_DURATION = 600;
    private final static int SCALE_DOWN_DURATION = 400;
    private final static int ALPHA_UP_DURATION = 300;
    private final static int ALPHA_DOWN_DURATION = 150;

    private List<OmojiColor> mColors = new ArrayList<>();
    private MediaStoreSaver.SHOT_TYPE mType = MediaStoreSaver.SHOT_TYPE.PIC;
    private Bitmap mShotBitmap;
    private Bitmap mCropBitmap;
    private Bitmap mBgBitmap;
    private Bitmap mSdkBgBitmap;
    private Uri mShotUri;
    /**
     * Guards against starting a second pose while one is still being applied; cleared in
     * handleRandomPic and set again in avatarBindEnd once the pose finishes.
     */
    protected boolean mCanTakeRandomPic = true;
    /**
     * Pose names used both to build "ani/staticpose/<name>.bundle" paths and as thumbnail file
     * names; index 0 is the empty entry that means "no pose" and is never rendered or loaded as a
     * thumbnail.
     */
    private String[] mRandomArray = {"", "daxiao", "jingkong", "manzu", "miantian", "re",
            "shengqigusaizhengtou", "shiqingbujiandan", "shuashuai2", "xieyanxiao", "yangtoudaxiao",
            "beishang", "choumei", "manbuzaihu", "nanshengshengqi", "xieyanweixiao"};
    private String mAvatarDir;
    // 背景色变化
    private boolean mBneedBg = true;
    /**
     * Side in pixels of the square photo request and of the recorded video; the video bitrate in
     * initRecordHelper is derived from it.
     */
    private int mPicWidth = 720;
    /**
     * Target side in pixels for the saved head icon; confirmOnClickFunc rescales the cropped
     * bitmap to this size when it differs.
     */
    private int mSavingPicWidth = 960;
    private int mPoseCount = 0;

    private String mFileVideo;
    /**
     * Index into mRandomArray of the pose the user last picked; initData starts it at 1 in mode 3
     * and 0 otherwise, and cancel resets it to 0.
     */
    private int mAniSelectPosition = 0;
    private boolean mNeedUpdate = false;
    private List<AnimationBundle> mAnimations = new ArrayList<>();
    private int mIndex = 0;
    private View mAlpahLeft, mAlpahRight;
    /**
     * True while a photo comes from the shot button in head-icon mode rather than from a pose
     * pick; it decides whether the photo callback shows cancel/confirm or the Next button, and
     * whether confirm only previews or actually saves.
     */
    private boolean mHeadTakePic = false;
    /**
     * False between a pose pick and the arrival of its photo; the icon listener refuses new picks
     * while it is false so two pose photos cannot overlap.
     */
    private boolean mHasTakePhotoBack = true;
    /**
     * Volatile because it is set from a render-kit callback and read on the UI thread in
     * updateAniIconContent.
     */
    private volatile boolean mHasSetAniRenderProxy = false;
    /**
     * Set by onBackPressed before reset(), so that the background change in setBgColor(false, ...)
     * attaches a completion callback that navigates away.
     */
    private boolean mIsBack = false;
    /**
     * Name of the last gallery save; confirmOnClickFunc compares it with the next timestamped name
     * to avoid inserting the same second twice.
     */
    private String mPreFileName; // 预览文件路径名称

    private IMediaPlayer mTblPlayer;
    private boolean mIsExit = false;
    /**
     * Blocks re-entry into confirmOnClickFunc while the head icon is being written and the
     * hand-off intent is prepared.
     */
    private boolean mIsSavingAndJumping = false;//is the app jumped (exit) when saving

    @Override
    public int getTitle() {
        // Any non-zero mFromTag counts as head-icon mode for the title.
        int title = mFromTag != 0 ? R.string.omoji_shot_headicon_title : R.string.omoji_shot_title;
        return title;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_shot;
    }

    @Override
    public void changeLayoutParam() {
        Resources resources = getFragmentResources();
        boolean emptyFlag = OmojiUtils.isMiddleWidthWithSmallHeightDevice() ||
                OmojiUtils.isBigWidthDevice() ||
                OmojiUtils.isSmallHeightDevice();
        // Picks the small or big square size by device class, then clamps it to the screen width
        // so the square never overflows a narrow screen.
        int squreWidth = resources.getDimensionPixelOffset(emptyFlag ? R.dimen.shot_squre_width_small : R.dimen.shot_squre_width_big);
        squreWidth = Math.min(squreWidth, ScreenUtil.getScreenWidth());
        ViewGroup.LayoutParams titleLayoutParams = mTopLayout.getLayoutParams();
        titleLayoutParams.height = titleLayoutParams.width = squreWidth;
        LogUtil.logD(TAG, "changeLayoutParam: mTopLayout.getLayoutParams().height = " + mTopLayout.getLayoutParams().height);

        ViewGroup.LayoutParams appbarBgLayoutParams = mAppbarBg.getLayoutParams();
        // Chained assignment: the app bar background height and the top margin of the square
        // preview get the same value, the toolbar background height plus an extra gap only on
        // middle-width, tall devices, so the preview starts right below the bar.
        appbarBgLayoutParams.height = ((ViewGroup.MarginLayoutParams) mTopLayout.getLayoutParams()).topMargin =
                resources.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height) +
                        (OmojiUtils.isMiddleWidthWithBigHeightDevice() ?
                                resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_top_space) : 0);
        mColorRecycler.getLayoutParams().height = resources.getDimensionPixelOffset(OmojiUtils.isSmallWidthDevice() ? R.dimen.shot_color_height_big : R.dimen.shot_color_height_small);
        // 初始化颜色列表
        mColorRecycler.init(1, mColors, 0, mColorRecycler.getSelectPosition());
        ((ViewGroup.MarginLayoutParams) mColorRecycler.getLayoutParams()).topMargin = (mFromTag == 0 ? resources.getDimensionPixelOffset(R.dimen.shot_color_margin_top) : 0) +
                (OmojiUtils.isMiddleWidthWithBigHeightDevice() ?
                        resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_middle_space) : 0);
        ((ViewGroup.MarginLayoutParams) mAniIconLayout.getLayoutParams()).topMargin = OmojiUtils.isMiddleWidthWithBigHeightDevice() ?
                resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_middle_space) : 0;
        // In head-icon mode the icon list is sized to 4, 5 or 7 columns by width class, with side
        // spacing of half the leftover width; for example a 1080-pixel screen with 1000-pixel
        // content gives 40 pixels, and thumbnails are only re-rendered while the icon panel is
        // showing.
        if (mFromTag != 0) {
            // 初始化图标列表
            int iconItemSpace = (ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidth(mActivity)) / 2;
            mAniIconRecycler.init("SHOT", OmojiUtils.isSmallWidthDevice() ? 4 :
                    (OmojiUtils.isMiddleWidthDevice() ? 5 : 7), iconItemSpace, 0, Arrays.asList(mRandomArray), mAniSelectPosition);
            if (mAniIconLayout.getVisibility() == View.VISIBLE) {
                updateAniIconContent();
            }
        } else {
            // 背景色变化
            setBgColor(true, (int) mColors.get(mColorRecycler.getSelectPosition()).getR(),
                    (int) mColors.get(mColorRecycler.getSelectPosition()).getG(),
                    (int) mColors.get(mColorRecycler.getSelectPosition()).getB(), 255);
        }
        mTipsLayout.getLayoutParams().width = OmojiUtils.calculateWidth(mActivity);
        mScaleTipsLayout.getLayoutParams().width = OmojiUtils.calculateWidth(mActivity);
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        // Mode 0 keeps a plain white bottom panel in both themes; head-icon mode uses a rounded
        // panel drawable that has a dark variant.
        Resources resources = getFragmentResources();
        if (mFromTag == 0) {
            mBottomLayout.setBackgroundColor(getFragmentResources().getColor(R.color.colorWhite));
        } else {
            mBottomLayout.setBackground(resources.getDrawable(isNightMode ? R.drawable.circle_shot_panel_bg_dark : R.drawable.circle_shot_panel_bg, null));
        }
        mAniIconDownMaskView.setBackground(resources.getDrawable(R.drawable.shot_icon_liner_gradient_down_bg, null));
        mAniIconUpMaskView.setBackground(resources.getDrawable(R.drawable.shot_icon_liner_gradient_up_bg, null));
        mCancel.setImageDrawable(resources.getDrawable(isNightMode ? R.drawable.icon_return_dark : R.drawable.icon_return, null));
        mShotButton.setProgressColor(resources.getColor(isNightMode ? R.color.colorWhite85 : R.color.colorBlack85, null));
        mShotButton.setProgressBgColor(resources.getColor(isNightMode ? R.color.colorWhite15 : R.color.colorBlack15, null));
        mShotButton.setSmallCircleColor(resources.getColor(isNightMode ? R.color.colorBlack : R.color.colorWhite, null));
        mShotButton.setBigCircleColor(resources.getColor(isNightMode ? R.color.colorWhite85 : R.color.colorBlack85, null));
        mNestedScrollView.setVerticalScrollbarThumbDrawable(resources.getDrawable(R.drawable.shot_scrollbar_inset, null));
        if (mAniIconRecycler != null && mAniIconRecycler.getAdapter() != null) {
            // Re-binds only the first icon cell after the theme switch; the other cells keep their
            // bound content.
            mAniIconRecycler.getAdapter().notifyItemChanged(0);
        }
    }

    @Override
    public void changeNavigation(boolean isShow) {
        UltimateBarX.with(this).transparent().applyNavigationBar();
        LogUtil.logD(TAG, "changeNavigation isNavigationBarVisible:" + isShow);
    }

    @Override
    public void initView() {
        super.initView();
        // Switches the toolbar back to a left-aligned title and re-registers it as the action bar
        // so that change takes effect.
        if (mActivity.mToolbar.getIsTitleCenterStyle()) {
            mActivity.mToolbar.setIsTitleCenterStyle(false);
            mActivity.setSupportActionBar(mActivity.mToolbar);
        }
        View homeView = mActivity.getActionBarHomeView();
        if (homeView != null && homeView.getVisibility() != View.VISIBLE) {
            homeView.setVisibility(View.VISIBLE);
        }
        mTopLayout = mView.findViewById(R.id.rl_shot_top_layout);
        mBottomLayout = mView.findViewById(R.id.rl_shot_bottom_layout);
        mAniIconLayout = mView.findViewById(R.id.rl_icon_layout);
        mAppbar.setVisibility(View.VISIBLE);
        // Directory prefix for the pose thumbnail PNG files; it is concatenated directly with file
        // names, so it needs its trailing separator.
        mAvatarDir = getArguments().getString("avatarDir", "");
        LogUtil.logD(TAG, "initView mAvatarDir:" + mAvatarDir);
        LogUtil.logD(TAG, "initView mFromTag:" + mFromTag);

        mMaskView = mView.findViewById(R.id.mask_view);
        mZoomView = mView.findViewById(R.id.zoom_view);
        mTipsLayout = mView.findViewById(R.id.tv_shot_tips);
        mScaleTipsLayout = mView.findViewById(R.id.tv_scale_tips);
        mAlpahLeft = mView.findViewById(R.id.alphaLeft);
        mAlpahRight = mView.findViewById(R.id.alphaRight);
        mThumbnail = mView.findViewById(R.id.iv_thumbnail);
        mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the last saved image in the gallery package chosen by the export flag;
                // mShotUri is only set after a save, and the thumbnail is only shown after one.
                intent.setDataAndType(mShotUri, "image/*");
                intent.setPackage(FUApplication.sIsOnePlusExport ? "com.ixlalor.gallery"
                        : "com.coloros.gallery3d");
                try {
                    // 跳转系统相册页面后防止当前activity结束
                    mNeedExit = false;
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mColorRecycler = mView.findViewById(R.id.rv_avatar_shot_colorselectview);
        mColorRecycler.setColorSelectListener(new BaseColorAdapter.ColorSelectListener() {

            @Override
            public void colorSelectListener(int position) {
                // In mode 0 a colour pick recolours the live background and locks the shot button
                // for 200 ms, so a shot cannot be taken while the new background is being applied.
                if (mFromTag == 0) {
                    mShotButton.setClickable(false);
                    new CountDownTimer(200, 200) {

                        @Override
                        public void onTick(long arg0) {
                        }

                        @Override
                        public void onFinish() {
                            mShotButton.setClickable(true);
                        }
                    }.start();
                    // 背景色变化
                    setBgColor(true, mColors.get(position).getSr(), mColors.get(position).getSg(), mColors.get(position).getSb(), 255);
                } else if (mColorRecycler.getVisibility() == View.VISIBLE) {
                    Resources resources = getFragmentResources();
                    boolean emptyFlag = OmojiUtils.isMiddleWidthWithSmallHeightDevice() ||
                            OmojiUtils.isBigWidthDevice();
                    int squreWidth = resources.getDimensionPixelSize(emptyFlag ? R.dimen.shot_squre_width_small : R.dimen.shot_squre_width_big);
                    // In head-icon mode a colour pick only repaints the gradient behind the frozen
                    // photo; the square size is chosen by the same device test as nextOnClickFunc,
                    // so the two stay the same size.
                    Bitmap bitmap = BitmapUtil.getGradientBitmap(getContext(), squreWidth, squreWidth, 0, squreWidth, 0, 0, new int[]
                            {Color.argb(255, mColors.get(position).getSr(), mColors.get(position).getSg(), mColors.get(position).getSb()),
                                    Color.argb(255, mColors.get(position).getEr(), mColors.get(position).getEg(), mColors.get(position).getEb())});
                    mShotImage.setBackground(new BitmapDrawable(bitmap));
                }
            }
        });
        mNestedScrollView = mView.findViewById(R.id.ns_shot);
        mAniIconRecycler = mView.findViewById(R.id.rv_shot_iconselectview);
        mAniIconDownMaskView = mView.findViewById(R.id.v_gradient_down);
        mAniIconUpMaskView = mView.findViewById(R.id.v_gradient_up);
        // 关闭item变化动画
        SimpleItemAnimator animator = (SimpleItemAnimator) mAniIconRecycler.getItemAnimator();
        // Turns off change animations so refreshing a cell with a new thumbnail does not
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        // 设置点击事件
        mAniIconRecycler.setIConControllerListener(new BaseIconAdapter.IconSelectListener() {

            @Override
            public boolean iconSelectListener(int cur, int position) {
                LogUtil.logD(TAG, "iconSelectListener last:" + cur + " position:" + position);
                // Returning false tells the adapter the pick was not accepted; a debounced tap is
                // ignored entirely.
                if (EventUtils.isFastClick(mShotTimeDelay)) {
                    return false;
                }
                // The position is recorded before the mHasTakePhotoBack check, so a pick made
                // while a photo is pending is remembered but not acted on.
                mAniSelectPosition = position;
                if (!mHasTakePhotoBack) {
                    return false;
                }
                handleRandomPic(position);
                return true;
            }
        });

        mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The top fade mask is only needed once the list has been scrolled away from its
                // top.
                if (scrollY == 0) {
                    mAniIconUpMaskView.setVisibility(View.INVISIBLE);
                } else {
                    mAniIconUpMaskView.setVisibility(View.VISIBLE);
                }
            }
        });
        File poseFileLocal = new File(Constant.localBundlePath, POSE_PATH);
        File poseFileDownload = new File(Constant.mDownloadBundlePath, POSE_PATH);
        // Counts pose files, preferring the downloaded bundle directory and falling back to the
        // bundled one only when the download directory is missing or unreadable.
        if (poseFileDownload.exists() && poseFileDownload.listFiles() != null) {
            mPoseCount = poseFileDownload.listFiles().length;
            LogUtil.logD(TAG, "download exist mPoseCount:" + mPoseCount);
        } else if (poseFileLocal.exists() && poseFileLocal.listFiles() != null) {
            mPoseCount = poseFileLocal.listFiles().length;
            LogUtil.logD(TAG, "local exist mPoseCount:" + mPoseCount);
        }
        mConfirm = mView.findViewById(R.id.iv_confirm);
        mConfirm.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int status, float p) {
                // Press status 0 on confirm disables cancel so both buttons cannot fire from one
                // gesture; the cancel listener below does the same in reverse, and the photo and
                // video paths re-enable them.
                if (status == 0) {
                    mCancel.setClickable(false);
                }
            }

            @Override
            public void onClick() {
                if (mConfirm.isClickable()) {
                    confirmOnClickFunc();
                }
            }
        });

        mNext = mView.findViewById(R.id.iv_next);
        mNext.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int status, float p) {

            }

            @Override
            public void onClick() {
                if (EventUtils.isFastClick(mShotTimeDelay)) {
                    return;
                }
                nextOnClickFunc();
            }
        });
        mShotButton = mView.findViewById(R.id.bt_shot);
        mShotButton.setOnClickListener(() -> {
            LogUtil.logD(TAG, "mShotButton-mIsExit = " + mIsExit);
            if (EventUtils.isFastClick(mShotTimeDelay)) {
                LogUtil.logD(TAG, "mShotButton isFastClick");
                return;
            }
            // While Next is visible a pose photo is waiting to be framed, so a new shot would
            // replace it; the tap is dropped.
            if (null != mNext && mNext.getVisibility() == View.VISIBLE) {
                LogUtil.logD(TAG, "mNext is visible return");
                return;
            }
            // Locks colour changes for the duration of the shot; cancel or confirm make the list
            // clickable again.
            mColorRecycler.setClickable(false);
            shotOnClickFunc();
        });
        // Only mode 0 shows the shot button at once; head-icon mode shows it after the pose
        // thumbnails are ready in updateResultProcess.
        updateShotButtonVisibility(mFromTag == 0 ? View.VISIBLE : View.GONE);

        mCancel = mView.findViewById(R.id.iv_cancel);
        mCancel.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int status, float p) {
                if (status == 0) {
                    mConfirm.setClickable(false);
                }
            }

            @Override
            public void onClick() {
                cancelOnClickFunc();
            }
        });

        //取色
        mColors.add(new OmojiColor(0xFF, 0x4C, 0x24, 0xFF, 0xAC, 0xA7));
        mColors.add(new OmojiColor(0xFF, 0x8A, 0x00, 0xFF, 0xD3, 0x9E));
        mColors.add(new OmojiColor(0xFF, 0xDC, 0x2E, 0xFF, 0xF3, 0xB2));
        mColors.add(new OmojiColor(0xA3, 0xEC, 0x46, 0xD9, 0xFF, 0xA9));
        mColors.add(new OmojiColor(0x3E, 0x74, 0xFF, 0x9B, 0xB7, 0xFF));
        mColors.add(new OmojiColor(0x84, 0x38, 0xFF, 0xD3, 0xA8, 0xFF));
        mColors.add(new OmojiColor(0xFF, 0x6D, 0x1B, 0xFF, 0xC6, 0xA7));
        mColors.add(new OmojiColor(0xFC, 0x3A, 0x51, 0xFF, 0xB1, 0xBB));
        mColors.add(new OmojiColor(0xE0, 0xE0, 0xE0, 0xF6, 0xF6, 0xF6));
        mColors.add(new OmojiColor(0x40, 0x40, 0x40, 0x7E, 0x7E, 0x7E));

        mVideoView = mView.findViewById(R.id.video_view);
        mShotImage = mView.findViewById(R.id.iv_shotImage);

        if (mFromTag == 0) {
            // Mode 0 fades in the left and right edge overlays from 0 to 1 over 300 ms after a 300
            // ms delay, unless the user has already backed out.
            new CountDownTimer(ALPHA_UP_DURATION, ALPHA_UP_DURATION) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (mIsExit) {
                        return;
                    }
                    mAlpahLeft.setVisibility(View.VISIBLE);
                    mAlpahLeft.setAlpha(0);
                    mAlpahRight.setVisibility(View.VISIBLE);
                    mAlpahRight.setAlpha(0);
                    mAlphaUpAnimator = ValueAnimator.ofFloat(0, 1);
                    mAlphaUpAnimator.setInterpolator(mPathInterpolatorAlpha);
                    mAlphaUpAnimator.setDuration(ALPHA_UP_DURATION);
                    mAlphaUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mAlpahLeft.setAlpha((float) animation.getAnimatedValue());
                            mAlpahRight.setAlpha((float) animation.getAnimatedValue());
                        }
                    });
                    mAlphaUpAnimator.start();
                }
            }.start();

            // Long press starts recording and release finishes it; only mode 0 registers this, so
            // head-icon mode never records video.
            mShotButton.setOnLongClickListener(new ShotButtonView.OnLongClickListener() {
                @Override
                public void onLongClick() {
                    ShotOnLongClickFunc();
                }

                @Override
                public void onRecordFinishedListener(long time) {
                    LogUtil.logD(TAG, "onRecordFinishedListener " + time);
                    ShotOnLongClickFinishFunc(time);
                }

                @Override
                public void onNoMinRecord(int k) {

                }
            });
            mColorRecycler.setVisibility(View.VISIBLE);
            mBottomLayout.setBackgroundColor(getFragmentResources().getColor(R.color.colorWhite));
        } else {
            mTipsLayout.setVisibility(View.GONE);
            mAniIconLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setBackgroundResource(R.drawable.circle_shot_panel_bg);
        }

    }

    private void handleRandomPic(int position) {
        // Any non-zero position applies a static pose and takes a photo once it finishes; position
        // 0 removes all poses and returns to the live preview.
        if (position != 0) {
            mHasTakePhotoBack = false;
            updateHeadTakePic(false);
            //  当前不在表情绑定中则执行此任务
            mConfirm.setClickable(false);
            // Only one pose may be in flight; a second pick while mCanTakeRandomPic is false
            // leaves the buttons disabled until the first pose finishes.
            if (mCanTakeRandomPic) {
                mCanTakeRandomPic = false;
                mActivity.showTips(false);
                String pose = "ani/staticpose/" + mRandomArray[position] + ".bundle";
                LogUtil.logD(TAG, "staticpose:" + pose);
                // Applies the pose through the avatar render kit; its completion calls
                // avatarBindEnd, which re-enables picks and requests the photo, so the photo
                // always shows the finished pose.
                AvatarRenderKit.getInstance().startAnimation(new AnimationBundle(
                        AnimationBundle.AnimationNode.DEFAULT.name, pose, false, 0), new GLEventCallBack() {
                    @Override
                    public void onEventFinish(GLEvent event) {
                        avatarBindEnd(false);
                    }
                });
                TrackerUtil.obtain("001", "20348001003").add("omoji_ramdon", 1).commit();
            }
        } else {
            // Clears the pose, hides the frozen image and the Next button and brings back the live
            // texture and the shot button.
            AvatarRenderKit.getInstance().removeAllAnimation(null);
            changeShotImageVisibility(View.GONE);
            mScaleTipsLayout.setVisibility(View.GONE);
            mNext.setVisibility(View.GONE);
            updateShotButtonVisibility(View.VISIBLE);
            mActivity.showTips(true);
            mTextureView.setVisibility(View.VISIBLE);
        }
    }

    private void setAniRenderProxy() {
        LogUtil.logD(TAG, "setAniRenderProxy");
        // Installs a 300-pixel square bitmap renderer once; only after the kit confirms it do the
        // thumbnail renders start.
        BitmapRenderKit.getInstance().setRenderProxy(new AnimationBitmapRender(ANI_THUMBNAIL_WIDTH, ANI_THUMBNAIL_WIDTH), new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent event) {
                mHasSetAniRenderProxy = true;
                renderAniThumbnail();
            }
        });
    }

    private void renderAniThumbnail() {
        LogUtil.logD(TAG, "renderAniThumbnail");
        // Cancels any render still running and restarts the counter, because mIndex is compared
        // with the full pose count to detect the last thumbnail.
        BitmapRenderKit.getInstance().cancel();
        mIndex = 0;
        // Renders every pose except the empty entry at index 0, so with 16 names 15 bundles are
        // rendered, and the callback fires once for each.
        BitmapRenderKit.getInstance().renderAnimationBundles(mAnimations.subList(1, mAnimations.size()), "", new IBitmapRenderCallback<AnimationBundle>() {
            @Override
            public void onBitmapRender(AnimationBundle bundle, List<ItemBundle.BundleResult> maps, Bitmap bitmap, String currentTag) {
                mIndex++;
                // Trims the 300-pixel render through BitmapUtil before saving and displaying it.
                Bitmap scaleAniBmp = BitmapUtil.centerCropBitmap(bitmap, 20, 20, 260, 260);
                // Takes the text between the last "/" and the last "." of the bundle path, for
                // example "ani/staticpose/re.bundle" gives "re", and uses it as both the PNG name
                // and the lookup key into mRandomArray.
                String aniName = bundle.getPath().substring(bundle.getPath().lastIndexOf("/") + 1,
                        bundle.getPath().lastIndexOf("."));
                LogUtil.logD(TAG, "aniName:" + aniName);
                FileUtil.savePNGFile(scaleAniBmp, mAvatarDir + aniName + ".png");
                // With 16 names the 15th callback reaches 16 - 1 and triggers updateResultProcess,
                // which makes the list clickable; it passes false because the cells were already
                // refreshed one by one below.
                if (mIndex == mRandomArray.length - 1) {
                    updateResultProcess(false);
                }
                // The callback may run off the UI thread, so the cell refresh is posted to it,
                // matching the cell by name rather than by callback order.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int refreshPos = Arrays.asList(mRandomArray).indexOf(aniName);
                        mAniIconRecycler.refreshPosNotClean(refreshPos, scaleAniBmp);
                        LogUtil.logD(TAG, "refreshPos:" + refreshPos);
                    }
                });
            }
        });
    }

    private void updateAniIconContent() {
        // Builds the bundle list once; it is rebuilt only if its size no longer matches the name
        // array.
        if (mAnimations.size() != mRandomArray.length) {
            mAnimations.clear();
            for (int i = 0; i < mRandomArray.length; i++) {
                mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/staticpose/" + mRandomArray[i] + ".bundle", true, 1));
            }
        }
        mNeedUpdate = true;
        LogUtil.logD(TAG, "mNeedUpdate:" + mNeedUpdate);
        if (!mNeedUpdate) {
            // 直接使用当前缓存
            updateResultProcess(true);
        } else if (!mHasSetAniRenderProxy) {
            // 首次打开先进行预绘制
            mAniIconRecycler.setClickable(false);
            // The first time, the list stays locked until the render proxy is in place and all
            // thumbnails are rendered.
            setAniRenderProxy();
        } else {
            // On later calls the selection is cleared if it differs from the remembered pick, and
            // the thumbnails are rendered again.
            if (mAniIconRecycler.getSelectPosition() != mAniSelectPosition) {
                mAniIconRecycler.setSelectionPosition(RecyclerView.NO_POSITION);
            }
            renderAniThumbnail();
        }
    }

    private void updateResultProcess(boolean needRefreshBitmap) {
        // Posted to the list view so it runs on the UI thread after any pending layout.
        mAniIconRecycler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "needRefreshBitmap:" + needRefreshBitmap);
                // Reloads each thumbnail from the PNG files written by renderAniThumbnail,
                // skipping the empty entry at index 0.
                if (needRefreshBitmap) {
                    // 刷新bitmap
                    for (int i=1; i<mRandomArray.length; i++) {
                        Bitmap aniBmp = BitmapFactory.decodeFile(mAvatarDir + mRandomArray[i] + ".png");
                        mAniIconRecycler.refreshPosNotClean(i, aniBmp);
                    }
                }

                mAniIconRecycler.setClickable(true);
                // Mode 3 starts with a pose preselected: if no cells are laid out it selects and
                // shoots directly, otherwise it simulates a tap on the cell so the normal listener
                // path runs; the selection is cleared first so the tap is not treated as a repeat
                // pick.
                if (mFromTag == 3) {
                    LogUtil.logD(TAG, "mAniSelectPosition:" + mAniSelectPosition +
                            " mChildrenCount:" + mAniIconRecycler.getChildCount());
                    // 列表为空时直接选中并拍照，否则点击对应的表情
                    if (mAniIconRecycler.getChildCount() == 0) {
                        mAniIconRecycler.setSelectionPosition(mAniSelectPosition);
                        handleRandomPic(mAniSelectPosition);
                    } else {
                        // 先清除选中位置，点击对应item后恢复选中位置
                        mAniIconRecycler.setSelectionPosition(RecyclerView.NO_POSITION);
                        // getChildAt takes a laid-out child index, so this matches
                        // mAniSelectPosition only while the list sits at its first item.
                        mAniIconRecycler.getChildViewHolder(mAniIconRecycler.getChildAt(mAniSelectPosition)).itemView.performClick();
                        mAniIconRecycler.setSelectionPosition(mAniSelectPosition);
                    }
                } else {
                    mAniIconRecycler.setSelectionPosition(mAniSelectPosition);
                    updateShotButtonVisibility(View.VISIBLE);
                    mActivity.showTips(mAniIconLayout.getVisibility() == View.VISIBLE);
                }
                // Every head-icon mode shows the shot button once thumbnails are ready.
                if (mFromTag != 0) {
                    updateShotButtonVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showZoomTips() {
        // Runs once per install: the preference flag is written before the animation, so later
        // calls skip the hint.
        if (!FuSpUtil.getBoolean("show_zoom_tips", false)) {
            FuSpUtil.putBoolean("show_zoom_tips", true);
            // Timeline: after 400 ms the zoom hint appears and the image scales 1.0 to 1.2 over
            // 600 ms; at 850 ms the hint fades over 150 ms, ending at 1000 ms together with the
            // scale-up, which then hides the hint and scales back to 1.0 over 400 ms.
            mScaleUpAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
            mScaleUpAnimator.setInterpolator(mPathInterpolatorScale);
            mScaleUpAnimator.setDuration(SCALE_UP_DURATION);
            mScaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mShotImage.setScale((float) animation.getAnimatedValue());
                }
            });
            mScaleUpAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mZoomView.setVisibility(View.GONE);
                    // The scale-down is chained here rather than started on a timer, so it always
                    // begins exactly when the scale-up ends.
                    mScaleDownAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            mScaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1.0f);
            mScaleDownAnimator.setInterpolator(mPathInterpolatorScale);
            mScaleDownAnimator.setDuration(SCALE_DOWN_DURATION);
            mScaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mShotImage.setScale((float) animation.getAnimatedValue());
                }
            });
            mScaleDownAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The image was disabled at the start so user gestures cannot fight the
                    // animated scale; it is re-enabled only at the very end.
                    mShotImage.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mAlphaDownAnimator = ValueAnimator.ofFloat(1, 0);
            mAlphaDownAnimator.setInterpolator(mPathInterpolatorAlpha);
            mAlphaDownAnimator.setDuration(ALPHA_DOWN_DURATION);
            mAlphaDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mZoomView.setAlpha((float) animation.getAnimatedValue());
                }
            });

            mShotImage.setEnabled(false);

            new CountDownTimer(400, 400) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Skips the hint if the user has backed out during the 400 ms delay, since the
                    // views may be leaving.
                    if (mIsExit) {
                        return;
                    }
                    mZoomView.setVisibility(View.VISIBLE);
                    mScaleUpAnimator.start();
                    new CountDownTimer(450, 450) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mAlphaDownAnimator.start();
                        }
                    }.start();
                }
            }.start();
        }
    }

    private void shotOnClickFunc() {
        LogUtil.logD(TAG, "shotOnClickFunc mHeadTakePic before:" + mHeadTakePic);
        // Only the shot button marks a head-icon photo as "take pic"; pose photos reach
        // setTakePhotoListerner through avatarBindEnd with the flag cleared.
        if (mFromTag != 0) {
            updateHeadTakePic(true);
        }
        setTakePhotoListerner();
        LogUtil.logD(TAG, "shotOnClickFunc mHeadTakePic after:" + mHeadTakePic);
        // Mode 0 shows the zoom hint right away; tracking values are 1, 2 and 3 for modes 0, 1 and
        // 2, and mode 3 is not tracked.
        if (mFromTag == 0) {
            showZoomTips();
            TrackerUtil.obtain("001", "20348001003").add("omoji_shotdouble", 1).commit();
        } else if (mFromTag == 1) {
            TrackerUtil.obtain("001", "20348001003").add("omoji_shotdouble", 2).commit();
        } else if (mFromTag == 2) {
            TrackerUtil.obtain("001", "20348001003").add("omoji_shotdouble", 3).commit();
        }

    }

    private void setTakePhotoListerner() {
        // Sets the photo matrix before every request; the request below asks for a square
        // mPicWidth image.
        TakePhotoKit.getInstance().setPhotoMatrix(new OppoTakePhotoMatrixV2());
        LogUtil.logD(TAG, "setTakePhotoListerner thread:" + Thread.currentThread());
        TakePhotoKit.getInstance().request(new TakePhotoRequest("", mPicWidth, mPicWidth, mFromTag == 0), new TakePhotoCallBack() {
            @Override
            public void onTakePhoto(TakePhotoRequest request, Bitmap bitmap) {
                LogUtil.logD(TAG, "onTakePhoto get bitmap");
                // Keeps a copy of the raw capture as tmp.png alongside the in-memory bitmap.
                FileUtil.savePNGFile(bitmap, Constant.filePath + "tmp.png");
                mShotBitmap = bitmap;
                // View updates are posted to the UI thread and skipped after a back press.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsExit) {
                                return;
                            }
                            LogUtil.logD(TAG, "onTakePhoto execute runnable mHeadTakePic:" + mHeadTakePic + ", mFromTag:" + mFromTag);
                            mActivity.showTips(false);
                            // Head-icon mode hides the live texture; a shot-button photo gets
                            // cancel/confirm, while a pose photo gets Next, which leads to framing
                            // in nextOnClickFunc.
                            if (mFromTag != 0) {
                                mTextureView.setVisibility(View.GONE);
                                // 如果是表情，“取消”“确认”可见
                                if (mHeadTakePic) {
                                    mCancel.setVisibility(View.VISIBLE);
                                    mConfirm.setVisibility(View.VISIBLE);
                                    mCancel.setClickable(true);
                                    mConfirm.setClickable(true);
                                } else {
                                    mCancel.setVisibility(View.GONE);
                                    mConfirm.setVisibility(View.GONE);
                                    mNext.setVisibility(View.VISIBLE);
                                    mNext.setClickable(true);
                                }
                            } else {
                                // Mode 0 shows the scale hint and cancel/confirm and slides the
                                // colour list out so only the frozen frame is adjustable.
                                mScaleTipsLayout.setVisibility(View.VISIBLE);
                                mCancel.setVisibility(View.VISIBLE);
                                mConfirm.setVisibility(View.VISIBLE);
                                mCancel.setClickable(true);
                                mConfirm.setClickable(true);
                                mThumbnail.setVisibility(View.GONE);
                                mTipsLayout.setVisibility(View.GONE);
                                AnimationUtil.getInstance().cancel();
                                AnimationUtil.getInstance().hide(mColorRecycler, 1, 0, false, false, 0);
                            }
                            mType = MediaStoreSaver.SHOT_TYPE.PIC;
                            changeShotImageVisibility(View.VISIBLE);

                            // The second argument is true only in mode 0; head-icon mode also
                            // turns scaling off until the user presses Next.
                            mShotImage.setImageBitmap(mShotBitmap, mFromTag == 0);
                            if (mFromTag != 0) {
                                mShotImage.setCanScale(false);
                            }
                            updateShotButtonVisibility(View.GONE);
                            // Marks the pose photo as arrived, which lets the icon list accept the
                            // next pick.
                            mHasTakePhotoBack = true;
                        }
                    });
                }
            }
        });

        // Mode 3 also requests a 810 by 2160 image with a camera bundle and saves it as dial.png;
        // confirmOnClickFunc later shares this file with the contacts app.
        if (mFromTag == 3) {
            TakePhotoKit.getInstance().request(new TakePhotoRequest(Constant.filePath + "dial.png", 810, 2160, "camera/oppo_cam_home.bundle", false), new TakePhotoCallBack() {
                @Override
                public void onTakePhoto(TakePhotoRequest request, Bitmap bitmap) {
                    String filePath = request.getFilePath();
                    LogUtil.logD(TAG, "takePhotoCallBack " + filePath + " withBackground=" + request.isNeedBackground());
                    FileUtil.savePNGFile(bitmap, Constant.filePath + "dial.png");
                }
            });
        }
    }

    public void ShotOnLongClickFunc() {
        LogUtil.logD(TAG, "ShotOnLongClickFunc");
        mColorRecycler.setClickable(false);
        AnimationUtil.getInstance().cancel();
        AnimationUtil.getInstance().hide(mColorRecycler, 1, 0, false, false, 0);
        mThumbnail.setVisibility(View.INVISIBLE);
        //获得视频保存的路径
        mFileVideo = Constant.filePath + "temp.mp4";
        // The video path is fixed, so each recording overwrites temp.mp4; cancel and reset delete
        // it.
        initRecordHelper();
        TrackerUtil.obtain("001", "20348001003").add("omoji_video", 1).commit();
    }

    public void ShotOnLongClickFinishFunc(long time) {
        mTipsLayout.setVisibility(View.GONE);
        AnimationUtil.getInstance().cancel();
        AnimationUtil.getInstance().hide(mColorRecycler, 1, 0, true, false, 0);
        updateShotButtonVisibility(View.GONE);
        mThumbnail.setVisibility(View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mConfirm.setVisibility(View.VISIBLE);
        // Stopping the recorder leads to mRecordCallback.onRecordResult, which checks the file and
        // starts the looping preview.
        FuRecordKit.getHelper().stopRecord();
        mType = MediaStoreSaver.SHOT_TYPE.VIDEO;
        // Integer division rounds down for tracking, so 2999 ms is reported as 2 seconds.
        long recordSecond = time / 1000;
        TrackerUtil.obtain("003", "20348003001").add("video_time", String.valueOf(recordSecond)).commit();
    }

    public void cancelOnClickFunc() {
        LogUtil.logD(TAG, "cancelOnClickFunc mHeadTakePic:" + mHeadTakePic);
        mConfirm.setVisibility(View.GONE);
        mShotImage.setBackground(null);
        changeShotImageVisibility(View.GONE);
        mScaleTipsLayout.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mActivity.showTips(true);
        updateShotButtonVisibility(View.VISIBLE);
        if (mFromTag == 0) {
            // In mode 0 a photo cancel recycles both bitmaps, while a video cancel stops playback
            // and deletes temp.mp4.
            if (mType == MediaStoreSaver.SHOT_TYPE.PIC) {
                if (mShotBitmap != null) {
                    mShotBitmap.recycle();
                }
                if (mCropBitmap != null) {
                    mCropBitmap.recycle();
                }
            } else {
                stopAlphaVideo();
                mVideoView.setVisibility(View.GONE);
                File file = new File(mFileVideo);
                file.delete();
            }
            mTipsLayout.setVisibility(View.VISIBLE);
            AnimationUtil.getInstance().show(mColorRecycler, 0, 1, false, 0);
            mColorRecycler.setClickable(true);
            mThumbnail.setVisibility(View.GONE);
        } else {
            // In head-icon mode cancelling a pose photo, as opposed to a shot-button photo, goes
            // back to the pose list: the background is reset, the pick returns to 0, thumbnails
            // are refreshed and the colour list is swapped for the icon panel.
            mTextureView.setVisibility(View.VISIBLE);
            LogUtil.logD(TAG, "cancelOnClickFunc not SHOT_FROM_SHOT mHeadTakePic:" + mHeadTakePic);
            // 非表情拍照
            if (!mHeadTakePic) {
                mMaskView.setVisibility(View.GONE);
                // 回退背景颜色
                setBgColor(false, 0, 0, 0, 0);
                mAniSelectPosition = 0;
                LogUtil.logD(TAG, "mAniSelectPosition = 0, then updateAniIconContent");
                updateAniIconContent();
                mBottomLayout.setBackgroundResource(R.drawable.circle_shot_panel_bg);
                AnimationUtil.getInstance().cancel();
                AnimationUtil.getInstance().show(mAniIconLayout, 0, 1, false, 0);
                AnimationUtil.getInstance().hide(mColorRecycler, 1, 0, true, false, 0);
                mColorRecycler.setClickable(false);
                updateShotButtonVisibility(View.GONE);
            }
        }

    }

    public void nextOnClickFunc() {
        LogUtil.logD(TAG, "nextOnClickFunc mHeadTakePic:" + mHeadTakePic + " ");
        // The gradient uses the currently selected colour's start and end channels, so the framed
        // image matches the colour list selection.
        int colorPos = mColorRecycler.getSelectPosition();
        Resources resources = getFragmentResources();
        boolean emptyFlag = OmojiUtils.isMiddleWidthWithSmallHeightDevice() ||
                OmojiUtils.isBigWidthDevice();
        int squreWidth = resources.getDimensionPixelSize(emptyFlag ? R.dimen.shot_squre_width_small : R.dimen.shot_squre_width_big);
        Bitmap bitmap = BitmapUtil.getGradientBitmap(getContext(), squreWidth, squreWidth, 0, squreWidth, 0, 0, new int[]
                {Color.argb(255, mColors.get(colorPos).getSr(), mColors.get(colorPos).getSg(), mColors.get(colorPos).getSb()),
                        Color.argb(255, mColors.get(colorPos).getEr(), mColors.get(colorPos).getEg(), mColors.get(colorPos).getEb())});
        mShotImage.setBackground(new BitmapDrawable(bitmap));
        // Framing enables scaling of the photo, shows cancel/confirm and the circular mask, and
        // swaps the icon panel for the colour list.
        mShotImage.setCanScale(true);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setClickable(true);
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setClickable(true);
        // Locks pose picks while the photo is being framed; cancel restores the icon panel.
        mAniIconRecycler.setClickable(false);
        mNext.setVisibility(View.GONE);
        mBottomLayout.setBackgroundColor(getFragmentResources().getColor(R.color.colorWhite));
        AnimationUtil.getInstance().show(mColorRecycler, 0, 1, false, 0);
        mColorRecycler.setClickable(true);
        AnimationUtil.getInstance().hide(mAniIconLayout, 1, 0, true, false, 0);
        showZoomTips();
        mMaskView.setVisibility(View.VISIBLE);
        mScaleTipsLayout.setVisibility(View.VISIBLE);
    }

    public void confirmOnClickFunc() {
        // While a head icon is being written and handed off, further confirm taps are ignored.
        if (mIsSavingAndJumping) {
            return;
        }
        LogUtil.logD(TAG, "confirmOnClickFunc mHeadTakePic:" + mHeadTakePic);
        String filePath = null;
        // Gallery saves use a name of the form Omoji_yyyyMMdd-HHmmss with US digits; the first
        // confirm of a shot-button head photo leaves it null because it only previews.
        if (!mHeadTakePic) {
            filePath = String.format(
                    "Omoji_%s",
                    DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withLocale(Locale.US).format(LocalDateTime.now()));
        }
        if (mType == MediaStoreSaver.SHOT_TYPE.PIC) {
            if (!mHeadTakePic) {
                // Captures what the user framed, including any scaling, as the bitmap to save; a
                // null result aborts the confirm with the buttons left as they are.
                mCropBitmap = mShotImage.createBitmapFromView();
                if (mCropBitmap == null) {
                    LogUtil.logD(TAG, "mCropBitmap is null");
                    return;
                }
            }
            // 不需要存储到本地
            if (mHeadTakePic) {
                // 展示预览图
                nextOnClickFunc();
            } else {
                if (mFromTag != 0) {
                    // 对图片进行裁剪，以适应头像功能的尺寸,去掉边框
                    int edgeWidth = getFragmentResources().getDimensionPixelOffset(R.dimen.shot_head_icon_border);
                    // Removes the border of width edgeWidth from every side; for example 1080
                    // pixels with a 20-pixel edge gives 1040, which is then scaled by 960/1040 to
                    // reach mSavingPicWidth.
                    mCropBitmap = Bitmap.createBitmap(mCropBitmap, edgeWidth, edgeWidth,
                            (mCropBitmap.getWidth() - 2 * edgeWidth),
                            mCropBitmap.getHeight() - 2 * edgeWidth);
                    if (mCropBitmap.getWidth() != mSavingPicWidth) {
                        float scaleX = (float) mSavingPicWidth / mCropBitmap.getWidth();
                        float scaleY = (float) mSavingPicWidth / mCropBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        mCropBitmap = Bitmap.createBitmap(mCropBitmap, 0, 0, mCropBitmap.getWidth(), mCropBitmap.getHeight(), matrix, true);
                    }
                    // The head icon always goes to the same headicon.jpg, which onDestroy uses to
                    // revoke the grants made below.
                    filePath = Constant.filePath + "headicon.jpg";
                    File file = new File(filePath);
                    FileUtil.saveJPEGFile(mCropBitmap, filePath);
                    // Set before the hand-off so a second tap cannot write the file again; it is
                    // cleared after the event is posted or when the file check fails, but not on
                    // the paths that exit the app.
                    mIsSavingAndJumping = true;
                    Intent intent;
                    // A blank intent is used when the guide screen is present and no manual jump
                    // is needed; otherwise the intent targets the account centre returned by
                    // AccountHelper.
                    if (!mActivity.needManualJump() && FUApplication.getInstance().hasActivity("GuideActivity")) {
                        intent = new Intent();
                    } else {
                        intent = AccountHelper.getUserCenterIntent(getContext());
                    }
                    // Shares the file through this app's FileProvider authority; nothing is sent
                    // unless the file exists after saving.
                    Uri contactUri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", file);
                    if (contactUri != null && file.exists()) {
                        // Mode 3 gives up and exits the app when no GuideActivity is present;
                        // otherwise it adds the dial image, when an avatar directory is known, and
                        // a background colour for the contacts app.
                        if (mFromTag == 3) {
                            if (!FUApplication.getInstance().hasActivity("GuideActivity")) {
                                FUApplication.getInstance().exit();
                                return;
                            }
                            if (!TextUtils.isEmpty(mAvatarDir)) {
                                File picFile = new File(Constant.filePath + "dial.png");
                                Uri dialUri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", picFile);
                                if (dialUri != null) {
                                    intent.putExtra("dial_photo_uri", dialUri.toString());
                                    getContext().grantUriPermission("com.android.contacts", dialUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                            // 增加透明通道
                            int colorPos = mColorRecycler.getSelectPosition();
                            // Builds "#" plus alpha "ff" and the start red, green and blue of the
                            // selected colour; for example channels 10, 200 and 255 give
                            // "#ff0ac8ff".
                            intent.putExtra("dial_photo_bg_color",
                                    "#" + to2Hex(0xFF) + to2Hex(mColors.get(colorPos).getSr()) +
                                            to2Hex(mColors.get(colorPos).getSg()) + to2Hex(mColors.get(colorPos).getSb()));
                            LogUtil.logD(TAG, "contact uri:" + contactUri);
                            intent.putExtra("contact_photo_uri", contactUri.toString());
                            getContext().grantUriPermission("com.android.contacts", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else if (mFromTag == 2 || mFromTag == 1) {
                            // Modes 1 and 2 grant read access on the icon URI to six named
                            // packages, all revoked again in onDestroy.
                            getContext().grantUriPermission("com.oplus.vip", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContext().grantUriPermission("com.oppo.usercenter", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContext().grantUriPermission("com.heytap.vip", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContext().grantUriPermission("com.heytap.usercenter", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContext().grantUriPermission("com.ixlalor.account", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getContext().grantUriPermission("com.oplus.account", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            LogUtil.logD(TAG, "headicon uri:" + contactUri.toString());
                            intent.putExtra("headicon", contactUri.toString());
                            // When the guide screen cannot take the result, the intent is started
                            // directly and the app exits; otherwise the result travels as an event
                            // below.
                            if (mActivity.needManualJump() || !FUApplication.getInstance().hasActivity("GuideActivity")) {
                                startActivity(intent);
                                FUApplication.getInstance().exit();
                                return;
                            }
                        }
                        // Posts the prepared intent with code -1 on the app event bus for the
                        // guide flow to handle.
                        FuEventBus.getDefault().post(new OmojiEventBean(-1, intent));
                        mIsSavingAndJumping = false;
                    } else {
                        mIsSavingAndJumping = false;
                    }
                    return;
                }
                // Mode 0 photo save: the thumbnail shows the saved crop and the live preview
                // returns.
                mThumbnail.setImageBitmap(mCropBitmap);
                changeShotImageVisibility(View.GONE);
                mScaleTipsLayout.setVisibility(View.GONE);
                // Inserts only when this name differs from the previous save; names have second
                // resolution, so a second confirm within the same second is skipped.
                if (!(!TextUtils.isEmpty(mPreFileName) && !TextUtils.isEmpty(filePath) && filePath.equals(mPreFileName))) {
                    mPreFileName = filePath;
                    mShotUri = MediaStoreSaver.insertImage(getContext().getContentResolver(), mCropBitmap, filePath);
                    if (mShotUri != null) {
                        LogUtil.logD(TAG, "insetImage uri:" + mShotUri.toString());
                        MediaStoreSaver.MediaStorageScan(getContext(), mShotUri, mType);
                    }
                    // 首页保存图片
                    if (mFromTag == 0) {
                        TrackerUtil.obtain("001", "20348001003").add("shot_save", 1).commit();
                    } else if (mFromTag == 1) {
                        TrackerUtil.obtain("001", "20348001003").add("shot_save", 3).commit();
                    } else if (mFromTag == 2) {
                        TrackerUtil.obtain("001", "20348001003").add("shot_save", 4).commit();
                    }
                } else {
                    LogUtil.logD(TAG, "filePath equals mPreFilePath");
                }
            }
        } else {
            // Video save reads the clip's duration and one frame for the thumbnail; any failure
            // leaves duration at 0.
            File file = new File(mFileVideo);
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = null;
            long duration = 0;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mFileVideo);
                String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long parsedDuration = Long.parseLong(dur);
                Bitmap frame = retriever.getFrameAtTime(-1);
                duration = parsedDuration;
                bitmap = frame;
            } catch (Exception ex) {
                LogUtil.logE(TAG, "get video duration fail");
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        LogUtil.logE(TAG, "retriever release error:" + e);
                    }
                }
            }
            LogUtil.logD(TAG, "video duration:" + duration);
            // A zero duration means the clip could not be read or was empty, so the file is
            // deleted instead of being inserted.
            if (duration != 0) {
                mShotUri = MediaStoreSaver.insertVideo(getContext().getContentResolver(), file, filePath, duration, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());

                if (mShotUri != null && bitmap != null) {
                    mThumbnail.setVisibility(View.VISIBLE);
                    mThumbnail.setImageBitmap(bitmap);
                    LogUtil.logD(TAG, "insetVideo uri:" + mShotUri.toString());
                    MediaStoreSaver.MediaStorageScan(getContext(), mShotUri, mType);
                }
            } else {
                // 删除文件
                file.delete();
            }
            // Both outcomes stop the preview player and bring back the live view.
            stopAlphaVideo();
            mVideoView.setVisibility(View.GONE);
            changeShotImageVisibility(View.GONE);
            mScaleTipsLayout.setVisibility(View.GONE);
            TrackerUtil.obtain("001", "20348001003").add("shot_save", 2).commit();
        }
        if (mFromTag == 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
        }
        // After a real save the screen returns to shooting: buttons hidden, colour list and shot
        // button back, and the activity background set to the last gradient.
        if (!mHeadTakePic) {
            mCancel.setVisibility(View.GONE);
            mThumbnail.setVisibility(View.VISIBLE);
            AnimationUtil.getInstance().cancel();
            AnimationUtil.getInstance().show(mColorRecycler, 0, 1, false, 0);
            mColorRecycler.setClickable(true);
            mConfirm.setVisibility(View.GONE);
            mActivity.showTips(true);
            updateShotButtonVisibility(View.VISIBLE);
            mActivity.setBgColor(mBgBitmap);
        }
        // Always cleared, so the second confirm of a shot-button head photo takes the
        // crop-and-save path.
        updateHeadTakePic(false);
    }

    /**
     * Clamps to 0 to 255 and left-pads to two lowercase hex digits: 10 gives "0a", 300 gives "ff"
     * and -5 gives "00".
     */
    public String to2Hex(int num) {
        if (num > 255)
            num = 255;
        if (num < 0)
            num = 0;
        StringBuilder r = new StringBuilder(Integer.toHexString(num));
        while (r.length() < 2) {
            r.insert(0, "0");
        }
        return r.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.logD(TAG, "onBackPressed");
        // Back is ignored while the shot button is held, so a press during recording does not tear
        // down the screen.
        if (mShotButton != null && !mShotButton.isPressed()) {
            //清理所有的表情类型
            AvatarRenderKit.getInstance().removeAllAnimation(null);
            mIsExit = true;
            mTextureView.setVisibility(View.VISIBLE);
            LogUtil.logD(TAG, "onBackPressed stopAlphaVideo");
            stopAlphaVideo();
            // mIsBack must be set before reset(), whose setBgColor(false, ...) call reads it to
            // attach the navigation callback.
            mIsBack = true;
            reset();
            // Mode 3 exits the whole app on back instead of returning to another screen.
            if (mFromTag == 3) {
                FUApplication.getInstance().exit();
            }
        }
    }

    @Override
    public void initData() {
        // Reads the mode first, because initView, getTitle and changeLayoutParam all branch on it.
        mFromTag = getArguments().getInt("shotFrom", 0);
        // Mode 3 preselects the first real pose; the others start on the empty entry.
        mAniSelectPosition = mFromTag == 3 ? 1 : 0;
        LogUtil.logD(TAG, "mFromTag:" + mFromTag);
        mShotTimeDelay = mFromTag == 0 ? 600 : 200;
    }

    @Override
    public void reset() {
        super.reset();
        // 回复状态
        if (mType == MediaStoreSaver.SHOT_TYPE.PIC) {
            // Mode 3 keeps a visible frozen photo on reset; every other case returns to the live
            // view.
            if (mFromTag == 3 && mShotImage != null && mShotImage.getVisibility() == View.VISIBLE) {
                changeShotImageVisibility(View.VISIBLE);
            } else {
                changeShotImageVisibility(View.GONE);
            }
            mScaleTipsLayout.setVisibility(View.GONE);
        } else {
            // mType is VIDEO only after a long-press recording has set mFileVideo, so the temp
            // file path is known here.
            if (mTblPlayer != null) {
                mTblPlayer.clearVideoTextureView(mVideoView);
            }
            mVideoView.setVisibility(View.GONE);
            File file = new File(mFileVideo);
            if (file.exists()) {
                file.delete();
            }
        }
        // Skipped in mode 3, which exits on back; for the rest a back press hides the colour list,
        // any other reset shows it, and the background goes back to transparent.
        if (mFromTag != 3) {
            if (mIsExit) {
                AnimationUtil.getInstance().hide(mColorRecycler, 1, 0, true, false, 0);
            } else {
                AnimationUtil.getInstance().show(mColorRecycler, 0, 1, false, 0);
                mColorRecycler.setClickable(true);
            }
            mCancel.setVisibility(View.GONE);
            mConfirm.setVisibility(View.GONE);
            mActivity.showTips(true);
            mThumbnail.setVisibility(View.GONE);
            updateShotButtonVisibility(View.VISIBLE);
            // 重置成透明色
            mActivity.setBgColor(null);
            setBgColor(false, 0, 0, 0, 0);
        }
    }

    /**
     * With bgShot true the colour comes from the list selection and the r, g, b and a arguments
     * are not read; with bgShot false those arguments set a solid scene colour.
     */
    public void setBgColor(boolean bgShot, int r, int g, int b, int a) {
        if (mBneedBg) {
            if (bgShot) {
                mActivity.getmRenderer().setZeroAlpha(true);
                int[] bgColor;
                int colorPos = mColorRecycler.getSelectPosition();
                // The activity background and the render-SDK background are built from the same
                // two colours but differ only in the gradient coordinate, 3/5 versus 4/5 of the
                // render height; at a height of 1000 that is 600 versus 800.
                mBgBitmap = BitmapUtil.getGradientBitmap(getContext(), FuRenderKit.getInstance().getRenderWidth(),
                        FuRenderKit.getInstance().getRenderHeight(), 0, FuRenderKit.getInstance().getRenderHeight() * 3 / 5, 0, 0,
                        bgColor = new int[]{
                                Color.argb(0xFF, mColors.get(colorPos).getSr(), mColors.get(colorPos).getSg(), mColors.get(colorPos).getSb()),
                                Color.argb(0xFF, mColors.get(colorPos).getEr(), mColors.get(colorPos).getEg(), mColors.get(colorPos).getEb())
                        });
                mSdkBgBitmap = BitmapUtil.getGradientBitmap(getContext(), FuRenderKit.getInstance().getRenderWidth(),
                        FuRenderKit.getInstance().getRenderHeight(), 0, FuRenderKit.getInstance().getRenderHeight() * 4 / 5, 0, 0,
                        bgColor = new int[]{
                                Color.argb(0xFF, mColors.get(colorPos).getSr(), mColors.get(colorPos).getSg(), mColors.get(colorPos).getSb()),
                                Color.argb(0xFF, mColors.get(colorPos).getEr(), mColors.get(colorPos).getEg(), mColors.get(colorPos).getEb())
                        });
                mActivity.setBgColor(mBgBitmap);
                // The SDK background is marked zero-alpha, as is the renderer above, for use with
                // the separate activity background.
                SceneBackgroundBitmap sceneBgBitmap = new SceneBackgroundBitmap(mSdkBgBitmap);
                sceneBgBitmap.setZeroAlpha(true);

                FuRenderKit.getInstance().setBackgroundBundle(sceneBgBitmap, null);
            } else {
                // Removes the gradient and its overlays before the scene switches to a flat
                // colour.
                mActivity.setBgColor(null);
                if (mMaskView.getVisibility() == View.VISIBLE) {
                    mMaskView.setVisibility(View.GONE);
                }
                if (mAlpahLeft.getVisibility() == View.VISIBLE) {
                    mAlpahLeft.setVisibility(View.GONE);
                }
                if (mAlpahRight.getVisibility() == View.VISIBLE) {
                    mAlpahRight.setVisibility(View.GONE);
                }
                //背景色变化
                SceneColorBundle sceneBgColor = new SceneColorBundle();
                sceneBgColor.setRGBA(r, g, b, a);
                // Only after a back press does the colour change carry a callback: once the SDK
                // has applied it, the renderer alpha flag is reset and the app shows the
                // avatar-select screen in mode 2 or the home screen otherwise, tagged
                // "shotcancel".
                FuRenderKit.getInstance().setBackgroundBundle(sceneBgColor, mIsBack ? new GLEventCallBack() {

                    @Override
                    public void onEventFinish(GLEvent glEvent) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsBack = false;
                                mActivity.getmRenderer().setZeroAlpha(false);
                                if (mFromTag == 2) {
                                    mBundle.putString(EditFragment.TAG, "shotcancel");
                                    mActivity.showFragment(ShotAvatarSelectFragment.TAG, null, mBundle);
                                } else {
                                    mBundle.putString(EditFragment.TAG, "shotcancel");
                                    mActivity.showFragment(HomeFragment.TAG, null, mBundle);
                                }
                            }
                        });
                    }
                } : null);
            }
        }
    }

    @Override
    public void avatarBindEnd(boolean clearColor) {
        // Runs once per pose pick: the flag check ignores calls when no pose is pending, then
        // allows the next pick and requests the photo of the finished pose.
        if (!mCanTakeRandomPic) {
            LogUtil.logD(TAG, "avatarBindEnd");
            mCanTakeRandomPic = true;
            setTakePhotoListerner();
        }
    }

    /**
     * Receives the recorder's result, checks the clip length and either rejects a short clip or
     * plays it in a loop as the preview.
     */
    private RecordCallBack mRecordCallback = new RecordCallBack() {
        @Override
        public void onRecordResult(boolean status, String path) {
            LogUtil.logD(TAG, "recordComplete: 录制结束,文件地址为" + path);
            // Skips the result when the fragment's resources are no longer available.
            if (getFragmentResources() == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancel and confirm stay locked until playback is visible or the too-short
                    // path finishes.
                    mCancel.setClickable(false);
                    mConfirm.setClickable(false);
                    long duration = 0;
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mFileVideo);
                        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        duration = Long.parseLong(dur);
                    } catch (Exception ex) {
                        LogUtil.logE(TAG, "get video duration fail");
                    } finally {
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (IOException e) {
                                LogUtil.logE(TAG, "retriever release error:" + e);
                            }
                        }
                    }
                    LogUtil.logE(TAG, "duration" + duration);
                    // A zero-length clip is handled after 300 ms by confirmOnClickFunc's video
                    // branch, which deletes the file and restores the shooting UI, followed by a
                    // too-short toast.
                    if (duration == 0) {
                        new CountDownTimer(300, 300) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                confirmOnClickFunc();
                                mCancel.setClickable(true);
                                mConfirm.setClickable(true);
                                Toast.makeText(mActivity, R.string.omoji_video_too_short, Toast.LENGTH_SHORT).show();
                            }
                        }.start();
                        return;
                    }
                    mActivity.showTips(false);
                    stopAlphaVideo();
                    //创建MediaPlayer
                    mTblPlayer = TBLPlayerManager.createPlayer(FUApplication.getInstance(), 0, 0, 1);
                    // Any previous player is released first; the texture view is attached again in
                    // onPrepared before seeking to 0 and starting.
                    mTblPlayer.setVideoTextureView(mVideoView);
                    mTblPlayer.setOnPreparedListener(mp -> {
                        mTblPlayer.setVideoTextureView(mVideoView);
                        mTblPlayer.seekTo(0);
                        mTblPlayer.start();
                        LogUtil.logD(TAG, "mTblPlayer.start");
                        new CountDownTimer(150, 150) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                LogUtil.logE(TAG, "mVideoView-VISIBLE");
                                // The video view is only revealed if confirm is still showing, so
                                // a cancel during the 150 ms delay leaves it hidden.
                                if (mConfirm.getVisibility() == View.VISIBLE) {
                                    mVideoView.setVisibility(View.VISIBLE);
                                    mCancel.setClickable(true);
                                    mConfirm.setClickable(true);
                                }
                            }
                        }.start();
                    });
                    try {
                        mTblPlayer.setDataSource(mFileVideo);
                        LogUtil.logD(TAG, "setDataSource mFileVideo:" + mFileVideo);
                    } catch (IOException e) {
                        LogUtil.logD(TAG, "setDataSource error:" + e);
                    }
                    LogUtil.logD(TAG, "prepareAsync");
                    mTblPlayer.prepareAsync();
                    // Loops the preview until stopAlphaVideo releases the player on cancel,
                    // confirm, back or destroy.
                    mTblPlayer.setLooping(true);
                }
            });
        }

        @Override
        public void onStartRecord(String path) {
            LogUtil.logD(TAG, "recordStart: 录制开始");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showTips(mFromTag != 3);
        // Hides the thumbnail when the saved media's file is gone or its path contains "trashed",
        // so it never opens a missing item.
        if (mShotUri != null) {
            LogUtil.logD(TAG, "onResume " + mShotUri);
            if (mThumbnail.getVisibility() == View.VISIBLE) {
                ContentResolver resolver = getContext().getContentResolver();
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = resolver.query(mShotUri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String filePath = cursor.getString(0);
                        LogUtil.logD(TAG, "onResume filePath " + filePath);
                        if (new File(filePath).exists() && !filePath.contains("trashed")) {
                            cursor.close();
                            return;
                        }
                    }
                    cursor.close();
                }
                mThumbnail.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Stops, resets and releases the player and drops the reference, so later calls do nothing.
     */
    public void stopAlphaVideo() {
        if (mTblPlayer != null) {
            LogUtil.logD(TAG, "stopAlphaVideo");
            mTblPlayer.stop();
            mTblPlayer.reset();
            mTblPlayer.setOnPreparedListener(null);
            mTblPlayer.clearVideoTextureView(mVideoView);
            mTblPlayer.release();
            mTblPlayer = null;
        }
    }

    private void initRecordHelper() {
        // Returns early when a recording is already running, so a repeated long press does not
        // start a second one.
        if (FuRecordKit.getHelper().isRecording()) {
            return;
        }
        // With mPicWidth 720 the bitrate is 720 * 50 * 720 = 25,920,000 bps, and one key frame is
        // requested per second.
        HashMap<String, Integer> map = new HashMap<>();
        // 视频码率(BPS) (w*h*50)
        map.put("bitrate", mPicWidth * 50 * mPicWidth);
        // 一秒钟一个i帧
        map.put("i-frame-interval", 1);
        // Matrix and format must be set before startRecord; the output is a square mPicWidth video
        // written to mFileVideo.
        FuRecordKit.getHelper().setRecordMatrix(new DefaultRecordMatrix());
        FuRecordKit.getHelper().setMediaFormatConfig(map);
        FuRecordKit.getHelper().startRecord(mPicWidth, mPicWidth, mFileVideo, null, mRecordCallback, FuRecordKit.RecordType.VIDEO);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlphaVideo();
        // 撤销临时文件的uri权限
        File file = new File(Constant.filePath + "headicon.jpg");
        // Revokes exactly the grants confirmOnClickFunc may have made: the contacts app in mode 3,
        // the six named packages otherwise, and only while headicon.jpg exists.
        Uri contactUri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", file);
        if (contactUri != null && file.exists()) {
            if (mFromTag == 3) {
                getContext().revokeUriPermission("com.android.contacts", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                getContext().revokeUriPermission("com.oplus.vip", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().revokeUriPermission("com.oppo.usercenter", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().revokeUriPermission("com.heytap.vip", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().revokeUriPermission("com.heytap.usercenter", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().revokeUriPermission("com.ixlalor.account", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().revokeUriPermission("com.oplus.account", contactUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // Mode 3 also revokes the dial.png grant, whether or not that file exists.
        if (mFromTag == 3) {
            File picFile = new File(Constant.filePath + "dial.png");
            Uri uri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", picFile);
            if (uri != null) {
                getContext().revokeUriPermission("com.android.contacts", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // 回收对象
        mRecordCallback = null;
    }

    private void changeShotImageVisibility(int visibility) {
        LogUtil.logD(TAG, "changeShotImageVisibility:" + visibility);
        // The frozen image and the live texture are shown one at a time: showing the image makes
        // the texture INVISIBLE, keeping its layout, and hiding it brings the texture back.
        if (mShotImage != null && mTextureView != null) {
            mShotImage.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                mTextureView.setVisibility(View.INVISIBLE);
            } else {
                mTextureView.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtil.logD(TAG, "changeShotImageVisibility: mShotImage = " + mShotImage + ",mTextureView = " + mTextureView);
        }
    }

    /**
     * Single setter for mHeadTakePic so every change goes through one logged point.
     */
    private void updateHeadTakePic(boolean takePic) {
        LogUtil.logD(TAG, "updateHeadTakePic old:" + mHeadTakePic + " headTakePic:" + takePic);
        mHeadTakePic = takePic;
    }

    /**
     * Every show or hide of the shot button goes through this method.
     */
    private void updateShotButtonVisibility(int visibility) {
        mShotButton.setVisibility(visibility);
        LogUtil.logD(TAG, "updateShotButtonVisibility:" + visibility);
    }
}
