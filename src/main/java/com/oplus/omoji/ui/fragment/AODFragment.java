/*
 * Lets the user pick an avatar and one of three head animations, then records that animation as a
 * GIF and hands it to the external AOD package. Per-avatar thumbnail caches (AvatarInfo, keyed by
 * bundle directory) are built from PNGs on disk in loadAvatarEnd. They are checked in
 * avatarBindEnd and filled by renderAniThumbnail, which saves each new crop back to disk. Tapping
 * Next stops all animations, then starts recording. mRecordCallBack shows a loading dialog and, on
 * success, shares aod.gif and aod.png through the FileProvider. canScroll blocks avatar scrolling
 * while thumbnails are incomplete, while the edit screen is opening or while recording runs.
 */
package com.oplus.omoji.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.grid.COUIPercentUtils;
import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.record.OppoQuickRecordMatrix;
import com.faceunity.fupta.record.RecordCallBack;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.icon.AnimationBitmapRender;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiEventBean;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.BaseIconAdapter;
import com.oplus.omoji.view.IconSelectView;
import com.oplus.util.OplusChangeTextUtil;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AODFragment extends AvatarListFragment {

    public static final String TAG = "AODFragment";
    public static final String AOD_INDEX = "aod_index";

    /**
     * Per-avatar thumbnail cache; every map inside is keyed by an animation bundle path, so one
     * entry exists per animation.
     */
    static class AvatarInfo {
        /**
         * Count of thumbnails ready for this avatar, capped at 3. canScroll compares it with
         * mAnimations.size(), so scrolling stays blocked until it reaches the animation count.
         */
        public int mRefreshCount = 0;
        public Map<String, Bitmap> mBitmaps = new HashMap<>();
        /**
         * Position of each animation in the bottom list, used to refresh the right cell when its
         * thumbnail arrives.
         */
        public Map<String, Integer> mIndex = new HashMap<>();
        /**
         * Each Rect holds crop margins (left, top, right, bottom) trimmed from the square render,
         * not coordinates.
         */
        public Map<String, Rect> mClipRect = new HashMap<>();
    }

    /**
     * Index into mAnimations of the chosen animation; it selects what is played, recorded and
     * saved as aod.png.
     */
    private int mSelectedAniIndex;
    private List<AnimationBundle> mAnimations = new ArrayList<>();
    private IconSelectView mBottomRecyclerView;
    /**
     * Width and height in pixels passed to the GIF recorder.
     */
    private int mGifWidth = 800;
    public static final int MAX_OMOJINUM = 20;
    public static final int DEFAULT_OMOJINUM = 4;
    private ImageView mBackImageView;
    private TextView mNextTextView;
    private TextView mActionText;
    /**
     * One crop margin per animation position, read by index j in updateAvatarsInfo, so mAnimations
     * must have at most three entries. Example: Rect(40, 0, 0, 40) on a 300 px thumbnail keeps x
     * 40..299, y 0..259, giving 260 by 260.
     */
    private Rect[] mClipRect = new Rect[]{new Rect(40, 0, 0, 40), new Rect(0, 0, 40, 40), new Rect(20, 0, 20, 40)};
    /**
     * Set by avatarBindEnd when any cached thumbnail is missing or recycled; renderAniThumbnails
     * renders only when it is true.
     */
    private boolean mNeedUpdate = false;
    /**
     * Volatile so the write made inside the render-proxy callback is visible wherever
     * renderAniThumbnails later reads it.
     */
    private volatile boolean mHasSetAniRenderProxy = false;
    private float mFontScale = 1.0f;
    private float mAdapterSuitableTextSize = 1.0f;
    private RelativeLayout mApplyLayout;
    private AlertDialog mRotatingSpinnerDialog;
    /**
     * Taken from the arguments, defaulting to 2 when the key is absent. A value of 2 makes back
     * exit the whole app, and a value of 1 makes avatarSelected treat the avatar as already bound.
     */
    private int mAodActionType = -1;
    /**
     * True from the Next tap until a record result or a dialog dismissal; it blocks repeat taps
     * and scrolling.
     */
    private boolean mBRecording = false;
    /**
     * Concurrent map because render callbacks read it as well as UI-thread code.
     */
    private Map<String, AvatarInfo> mAvatarInfoMap = new ConcurrentHashMap<>();
    private String mAvatarStr;
    /**
     * The current avatar's bundle directory and its cache entry, re-resolved in avatarBindEnd and
     * in every thumbnail callback.
     */
    private AvatarInfo mAvatarInfo;

    /**
     * Receives recorder events and moves all UI work onto the main thread through runOnUiThread.
     */
    private RecordCallBack mRecordCallBack = new RecordCallBack() {
        @Override
        public void onRecordResult(boolean success, String file) {
            LogUtil.logD(TAG, "onRecordResult " + success + " " + file);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logD(TAG, "onRecordResult run");
                    // The flag is cleared before the dialog is dismissed, so the dismiss listener
                    // does not cancel a recording that has already ended or restart the preview.
                    mBRecording = false;
                    if (mRotatingSpinnerDialog != null && mRotatingSpinnerDialog.isShowing()) {
                        mRotatingSpinnerDialog.dismiss();
                    }
                    // On failure only the dialog closes; nothing is handed over and the user stays
                    // on this screen.
                    if (!success) {
                        return;
                    }
                    Intent intent = new Intent();
                    File aodGifFile = new File(Constant.filePath + "aod.gif");
                    // The thumbnail for the selected animation comes from the current avatar's
                    // cache and is written as aod.png next to aod.gif.
                    String avatarStr = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
                    AvatarInfo avatarInfo = mAvatarInfoMap.get(avatarStr);
                    if (avatarInfo != null) {
                        Bitmap bitmap;
                        bitmap = avatarInfo.mBitmaps.get(mAnimations.get(mSelectedAniIndex).getPath());
                        FileUtil.savePNGFile(bitmap, Constant.filePath + "aod.png");
                        File aodPNGFile = new File(Constant.filePath + "aod.png");
                        // Both files must resolve to a FileProvider URI and exist on disk; if
                        // either check fails, the handoff stops after logging.
                        Uri aodGifFilePath = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", aodGifFile);
                        LogUtil.logD(TAG, aodGifFile + " exist：" + aodGifFile.exists());
                        if (aodGifFilePath == null || !aodGifFile.exists()) {
                            LogUtil.logD(TAG, "aod gif uri is null");
                            return;
                        }
                        Uri aodPNGFilePath = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", aodPNGFile);
                        if (aodPNGFilePath == null || !aodPNGFile.exists()) {
                            LogUtil.logD(TAG, "aod png uri is null");
                            return;
                        }
                        // If mIsBack is set, the files are written but no permission is granted
                        // and no intent is sent.
                        if (mIsBack) {
                            return;
                        }

                        // Read access for both URIs goes to the AOD package; onDestroy revokes
                        // these grants.
                        getContext().grantUriPermission("com.oplus.aod", aodGifFilePath,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().grantUriPermission("com.oplus.aod", aodPNGFilePath,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        LogUtil.logD(TAG, "aodgif uri:" + aodGifFilePath.toString());
                        intent.putExtra("aod", aodGifFilePath.toString());
                        LogUtil.logD(TAG, "aodpng uri:" + aodPNGFilePath.toString());
                        intent.putExtra("aodthumbnail", aodPNGFilePath.toString());
                        // Two delivery paths: start the AOD edit activity directly and exit the
                        // whole app, or post RESULT_OK with the intent on the event bus.
                        if (mActivity.needManualJump()) {
                            intent.setComponent(new ComponentName("com.oplus.aod", "com.oplus.aod.activity.AodExternalEditActivity"));
                            startActivity(intent);
                            LogUtil.logD(TAG, "run: aodTest startActivity and exit");
                            FUApplication.getInstance().exit();
                        } else {
                            FuEventBus.getDefault().post(new OmojiEventBean(Activity.RESULT_OK, intent));
                        }
                    } else {
                        LogUtil.logE(TAG, "onRecordResult avatarInfo is null");
                    }
                }
            });
        }

        @Override
        public void onStartRecord(String targetPath) {
            LogUtil.logD(TAG, "recordStart: 录制开始");
            mActivity.runOnUiThread(() -> {
                // The dialog style supplies the message view and the rotating_spinner view that
                // are looked up below.
                mRotatingSpinnerDialog = new COUIAlertDialogBuilder(getContext(), R.style.AodAlertDialog).show();
                TextView mTextView = (TextView) mRotatingSpinnerDialog.getWindow().getDecorView().findViewById(R.id.message);
                if (mTextView != null) {
                    COUIChangeTextUtil.adaptFontSize(mTextView, 4);
                    mTextView.setText(R.string.omoji_aod_loading_text);
                }
                // If the dialog is dismissed while mBRecording is still true, the recording is
                // cancelled. After 500 ms the selected animation restarts, and its finish callback
                // runs avatarBindEnd(false) to re-enable Next.
                mRotatingSpinnerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        LogUtil.logD(TAG, "cancelRecord isRecording:" + mBRecording);
                        if (mBRecording) {
                            FuRecordKit.getHelper().cancelRecord();
                            mBRecording = false;
                            mRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AvatarRenderKit.getInstance().startAnimation(mAnimations.get(
                                            mSelectedAniIndex), new GLEventCallBack() {
                                        @Override
                                        public void onEventFinish(GLEvent event) {
                                            avatarBindEnd(false);
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                });
                // The spinner plays only while the dialog window is attached and pauses when the
                // window detaches.
                mRotatingSpinnerDialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        EffectiveAnimationView rotatingSpinner = mRotatingSpinnerDialog.findViewById(R.id.rotating_spinner);
                        if (rotatingSpinner != null) {
                            rotatingSpinner.playAnimation();
                        }
                    }

                    @Override
                    public void onWindowDetached() {
                        EffectiveAnimationView rotatingSpinner = mRotatingSpinnerDialog.findViewById(R.id.rotating_spinner);
                        if (rotatingSpinner != null) {
                            rotatingSpinner.pauseAnimation();
                        }
                    }

                });
            });
        }
    };

    private int mDefaultSelectItem = 0;
    /**
     * Side length in pixels of the square animation thumbnails, and the base of the crop
     * arithmetic in onBitmapRender.
     */
    private final int ANI_THUMBNAIL_WIDTH = 300;

    /**
     * Normal list type, with the face check and avatar edit/delete turned off for this screen.
     */
    public AODFragment() {
        super(AVATARLIST_TYPE.TYPE_NORMAL);
        mNeedCheckFace = false;
        mCanEditOrDelete = false;
    }

    @Override
    public void onBackPressed() {
        LogUtil.logD(TAG, "onBackPressed");
        super.onBackPressed();
        BitmapRenderKit.getInstance().cancel();
        LogUtil.logD(TAG, "mAodActionTypeonBackPressed:" + mAodActionType);
        if (mAodActionType == 2) {
            FUApplication.getInstance().exit();
        } else {
            FUApplication.getInstance().removeActivity(mActivity);
        }
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        LogUtil.logD(TAG, "changeTheme");
        super.changeTheme(isNightMode);
        mActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        boolean isRtl = ScreenUtil.isRtl(getContext());
        Resources resources = getFragmentResources();
        mBackImageView.setImageDrawable(resources.getDrawable(isRtl ? R.drawable.icon_back_dark_rtl : R.drawable.icon_back_dark));
    }

    @Override
    public void changeLayoutParam() {
        super.changeLayoutParam();
        getFragmentResources();
        TextView avatarActionTextView = mView.findViewById(R.id.aod_avatar_action);
        ((ViewGroup.MarginLayoutParams) avatarActionTextView.getLayoutParams()).setMarginStart((ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidth(mActivity)) / 2);
        int firstAndLastColumnW = (ScreenUtil.getScreenWidth() - OmojiUtils.calculateWidth(mActivity)) / 2;
        LogUtil.logD(TAG, "getTotalGridSize"+COUIPercentUtils.getTotalGridSize(getContext())+" firstAndLastColumnW:" + firstAndLastColumnW);
        // Rebuilds the bottom list from the animation file names and keeps the current selection.
        mBottomRecyclerView.init("AOD", mAnimations.size(), firstAndLastColumnW, 0, getAnimations(), mBottomRecyclerView.getSelectPosition());
    }

    @Override
    public void changeNavigation(boolean isLightMode) {
        LogUtil.logD(TAG, "changeNavigation");
        UltimateBarX.with(this).transparent().applyNavigationBar();
    }

    @Override
    public void changeStatusBar(boolean isLightMode) {
        UltimateBarX.with(this)
                .light(false)
                .transparent()
                .applyStatusBar();
    }

    @Override
    public void processArguments() {
        super.processArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtil.logD(TAG, "bundle is null");
            return;
        }
        String emptyFragmentTagStr = bundle.getString(EmptyFragment.TAG);
        mAodActionType = bundle.getInt("aod_action_type", 2);
        mShowAvatarindex = bundle.getInt(AOD_INDEX);
        LogUtil.logD(TAG, "processArguments emptyFragmentTagStr:" + emptyFragmentTagStr + " mAodActionType:" + mAodActionType + " mShowAvatarindex:" + mShowAvatarindex);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_aod;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_aod_title;
    }

    @Override
    public void initView() {
        super.initView();
        if (!isNeedTrackFace()) {
            return;
        }
        initAppbarLayout();
        initBackImageView();
        initNextTextView();
        initBottomRecyclerView();
        initApplyLayout();
        initRecyclerView();
    }

    /**
     * Despite its name, it turns face tracking off and reports whether a renderer exists; without
     * one it exits the app and returns false.
     */
    private boolean isNeedTrackFace() {
        if (mRender != null) {
            FuAiRenderKit.getInstance().setNeedTrackFace(false);
            return true;
        } else {
            LogUtil.logD(TAG, "mRender is null!");
            FUApplication.getInstance().exit();
            return false;
        }
    }

    private void initAppbarLayout() {
        View appbarLayout = mActivity.findViewById(R.id.appbar_layout);
        appbarLayout.setVisibility(View.INVISIBLE);
    }

    private void initBackImageView() {
        mBackImageView = mView.findViewById(R.id.iv_back_aod);
        mBackImageView.setOnClickListener(v -> onBackPressed());
    }

    private void initNextTextView() {
        mNextTextView = mView.findViewById(R.id.tv_next_aod);
        // A tap starts at most one recording. The flag is set first, and recording begins only in
        // the stopAllAnimation callback, so it starts after the animations have stopped.
        mNextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBRecording) {
                    mBRecording = true;
                    AvatarRenderKit.getInstance().stopAllAnimation(new GLEventCallBack() {
                        @Override
                        public void onEventFinish(GLEvent event) {
                            initRecordHelper();
                        }
                    });
                }
            }
        });
        // Next starts disabled; avatarBindEnd and onAvatarRenderFirstFrame enable it once an
        // animation is playing.
        mNextTextView.setClickable(false);
    }

    private void initRecyclerView() {
        // Returning true consumes touches, so the avatar list cannot be dragged while the fragment
        // is hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isHidden();
            }
        });

        // Dragging to another avatar stops the preview and disables Next until the new avatar
        // settles.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AvatarRenderKit.getInstance().stopAllAnimation(null);
                    mNextTextView.setClickable(false);
                }
            }
        });
    }

    private void initBottomRecyclerView() {
        mBottomRecyclerView = mView.findViewById(R.id.rv_aod_avatar_bottom_recyclerview);
        ((SimpleItemAnimator) mBottomRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mBottomRecyclerView.setIConControllerListener(new BaseIconAdapter.IconSelectListener() {
            @Override
            public boolean iconSelectListener(int beforeSelectPosition, int afterSelectPosition) {
                if (beforeSelectPosition != afterSelectPosition) {
                    mSelectedAniIndex = afterSelectPosition;
                    mNextTextView.setClickable(false);
                    mNextTextView.setTextColor(getFragmentResources().getColor(com.support.appcompat.R.color.coui_color_secondary_neutral_dark));
                    AvatarRenderKit.getInstance().startAnimation(mAnimations.get(afterSelectPosition),
                            new GLEventCallBack() {
                                @Override
                                public void onEventFinish(GLEvent event) {
                                    avatarBindEnd(false);
                                }
                            });
                    // The tracked position is 1-based, so the first animation reports 1.
                    TrackerUtil
                            .obtain("005", "20348005001")
                            .add("use_distribution", afterSelectPosition + 1)
                            .commit();
                }
                return true;
            }
        });
    }

    private void initApplyLayout() {
        mApplyLayout = mView.findViewById(R.id.rl_apply_layout);
        mActionText = mView.findViewById(R.id.aod_avatar_action);
        // The label size comes from the dimension scaled by the system font scale, passed to
        // getSuitableFontSize with 4, and is applied in pixels.
        mFontScale = getFragmentResources().getConfiguration().fontScale;
        mAdapterSuitableTextSize = OplusChangeTextUtil.getSuitableFontSize(
                getFragmentResources().getDimensionPixelSize(R.dimen.aod_bottom_title_text_size), mFontScale, 4);
        mActionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdapterSuitableTextSize);
    }

    /**
     * Returns only the file names, so "ani/aod/ani_oppo_head_k1.bundle" becomes
     * "ani_oppo_head_k1.bundle".
     */
    private List<String> getAnimations() {
        List list = new ArrayList<String>();
        for (AnimationBundle bundle : mAnimations) {
            String path = bundle.getPath();
            String tmp = path.substring(path.lastIndexOf("/") + 1);
            list.add(tmp);
        }
        return list;
    }

    @Override
    public void initData() {
        super.initData();
        // Insertion order fixes the bottom-list positions, the mClipRect entry used for each
        // animation and the index stored in AvatarInfo.mIndex.
        mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/aod/ani_oppo_head_k1.bundle", true, 20));
        mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/aod/ani_oppo_head_k2.bundle", true, 60));
        mAnimations.add(new AnimationBundle(AnimationBundle.AnimationNode.DEFAULT.name, "ani/aod/ani_oppo_head_k3.bundle", true, 20));
    }

    @Override
    public void avatarBindEnd(boolean isFuAvatarTask) {
        LogUtil.logD(TAG, "avatarBindEnd isFuAvatarTask:" + isFuAvatarTask);
        super.avatarBindEnd(isFuAvatarTask);
        mActivity.runOnUiThread(() -> {
            if (isFuAvatarTask) {
                return;
            }
            mAvatarStr = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
            mAvatarInfo = mAvatarInfoMap.get(mAvatarStr);
            LogUtil.logD(TAG, "avatarBindEnd mAvatarStr:" + mAvatarStr + " mAvatarInfo:" + mAvatarInfo);
            boolean needUpdate = false;
            if (mAvatarInfo != null) {
                Bitmap bmp;
                for (int i = 0; i < mAnimations.size(); i++) {
                    bmp = mAvatarInfo.mBitmaps.get(mAnimations.get(i).getPath());
                    if (bmp == null || bmp.isRecycled()) {
                        needUpdate = true;
                        LogUtil.logE(TAG, "bmp is null or bmp is recycled so needUpdate");
                        break;
                    } else {
                        mBottomRecyclerView.refreshPosNotClean(i, mAvatarInfo.mBitmaps.get(mAnimations.get(i).getPath()));
                    }
                }
            } else {
                needUpdate = true;
                LogUtil.logE(TAG, "mAvatarInfo is null so needUpdate");
            }
            LogUtil.logD(TAG, "avatarBindEnd needUpdate:" + needUpdate);
            mNeedUpdate = needUpdate;
            renderAniThumbnails();
            mNextTextView.setClickable(true);
            mNextTextView.setTextColor(getFragmentResources().getColor(com.support.appcompat.R.color.coui_color_primary_neutral_dark));
        });
    }

    @Override
    protected void renderAniThumbnails() {
        super.renderAniThumbnails();
        LogUtil.logD(TAG, "mNeedUpdate:" + mNeedUpdate);
        if (mNeedUpdate) {
            if (!mHasSetAniRenderProxy) {
                setAniRenderProxy();
            } else {
                renderAniThumbnail();
            }
        }
    }

    private void setAniRenderProxy() {
        LogUtil.logD(TAG, "setAniRenderProxy");
        // The proxy renders animation frames as 300 by 300 bitmaps, matching ANI_THUMBNAIL_WIDTH
        // used in the crop.
        BitmapRenderKit.getInstance().setRenderProxy(new AnimationBitmapRender(ANI_THUMBNAIL_WIDTH, ANI_THUMBNAIL_WIDTH), new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent event) {
                mHasSetAniRenderProxy = true;
                renderAniThumbnail();
            }
        });
    }

    /**
     * Renders either all animations or none. When it renders all, mRefreshCount is reset to 0, so
     * canScroll waits until every callback has counted back up to the animation total.
     */
    private void renderAniThumbnail() {
        LogUtil.logD(TAG, "renderAniThumbnail mNeedUpdate:" + mNeedUpdate);
        List<AnimationBundle> refreshAnimations = new ArrayList<>();
        if (mNeedUpdate) {
            for (int i = 0; i < mAnimations.size(); i++) {
                refreshAnimations.add(mAnimations.get(i));
            }
        }
        if (mAvatarInfo != null) {
            mAvatarInfo.mRefreshCount = mAnimations.size() - refreshAnimations.size();
        }
        LogUtil.logD(TAG, "renderAniThumbnail refreshAnimations.size:" + refreshAnimations.size());
        if (refreshAnimations.size() > 0) {
            BitmapRenderKit.getInstance().renderAnimationBundles(refreshAnimations, "", new IBitmapRenderCallback<AnimationBundle>() {
                @Override
                public void onBitmapRender(AnimationBundle entity, List<ItemBundle.BundleResult> results, Bitmap bitmap, String pathMaterial) {
                    mAvatarStr = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
                    mAvatarInfo = mAvatarInfoMap.get(mAvatarStr);
                    LogUtil.logD(TAG, "mAvatarInfo:" + mAvatarInfo);
                    if (mAvatarInfo != null) {
                        LogUtil.logD(TAG, "animation refreshIndex:" + mAvatarInfo.mRefreshCount + "finish GenerateThumbNail");
                    }
                    if (mAvatarInfo != null) {
                        Rect rect = mAvatarInfo.mClipRect.get(entity.getPath());
                        // Example with Rect(20, 0, 20, 40): x 20, y 0, width 300 - 40 = 260,
                        // height 300 - 40 = 260.
                        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, ANI_THUMBNAIL_WIDTH - (rect.left + rect.right), ANI_THUMBNAIL_WIDTH - (rect.top + rect.bottom));
                        mAvatarInfo.mBitmaps.put(entity.getPath(), clipBitmap);
                        // The crop is smaller than the source, so createBitmap returns a new
                        // bitmap and recycling the source leaves clipBitmap intact.
                        bitmap.recycle();
                        FileUtil.savePNGFile(clipBitmap, mAvatarStr + entity.getPath().substring(entity.getPath().lastIndexOf("/") + 1, entity.getPath().lastIndexOf(".")) + ".png");
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAvatarInfo != null) {
                                // Cell updates are posted to the UI thread, and the cell position
                                // comes from mIndex.
                                mBottomRecyclerView.refreshPosNotClean(mAvatarInfo.mIndex.get(entity.getPath()), mAvatarInfo.mBitmaps.get(entity.getPath()));
                            }
                        }
                    });
                    if (mAvatarInfo != null) {
                        // Capped at 3, the number of animations, so repeated callbacks cannot push
                        // the count past the value canScroll expects.
                        if (mAvatarInfo.mRefreshCount < 3) {
                            mAvatarInfo.mRefreshCount++;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAvatarRenderFirstFrame(String avatarDir) {
        super.onAvatarRenderFirstFrame(avatarDir);
        if (!mBindAndRenderEnd) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = mRecyclerView.getScrolledPosition();
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isNormalState = (mMojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.NORMAL);
                    mNextTextView.setClickable(isNormalState);
                    setTextureViewVisible(isNormalState);
                    if (isNormalState) {
                        if (mRecyclerView.getVisibility() == View.VISIBLE) {
                            AvatarRenderKit.getInstance().startAnimation(mAnimations.get(
                                    mSelectedAniIndex), new GLEventCallBack() {
                                @Override
                                public void onEventFinish(GLEvent event) {
                                    avatarBindEnd(false);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a cache entry for each avatar that lacks one and keeps existing entries. Each
     * animation gets its index and crop margin, and a thumbnail loaded from a PNG on disk when one
     * exists. An avatar with no PNGs still gets an entry with count 0.
     */
    private void updateAvatarsInfo() {
        LogUtil.logD(TAG, "updateAvatarsInfo size:" + mMojiAvatars.size());
        for (int i = 0; i < mMojiAvatars.size(); i++) {
            AvatarInfo avatarInfo = mAvatarInfoMap.get(mMojiAvatars.get(i).getBundleDir());
            if (avatarInfo != null) {
                continue;
            } else {
                avatarInfo = new AvatarInfo();
                String avatarDir = mMojiAvatars.get(i).getBundleDir();
                for (int j = 0; j < mAnimations.size(); j++) {
                    String path = mAnimations.get(j).getPath();
                    String tmp = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    String fileName = avatarDir + tmp + ".png";
                    if (new File(fileName).exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        avatarInfo.mBitmaps.put(path, bitmap);
                        // Example: if two of the three PNGs exist, the count is 2 and canScroll
                        // blocks until the third is rendered.
                        if (avatarInfo.mRefreshCount < 3) {
                            avatarInfo.mRefreshCount++;
                        }
                    } else {
                        LogUtil.logD(TAG, fileName + " is not exit");
                    }
                    avatarInfo.mIndex.put(path, j);
                    avatarInfo.mClipRect.put(path, mClipRect[j]);
                    mAvatarInfoMap.put(avatarDir, avatarInfo);
                }
            }
        }
    }

    @Override
    public void beforeSubmit(List<OmojiAvatar> omojiAvatars) {
        if (!CollectionUtil.isEmpty(omojiAvatars) && omojiAvatars.size() > 1) {
            // keep the first avatar out of the submitted list
            omojiAvatars.remove(0);
        }
    }

    @Override
    public void loadAvatarEnd() {
        updateAvatarsInfo();
        super.loadAvatarEnd();
    }

    @Override
    public void avatarSelected(int position, boolean needShow) {
        if (isExiting()) {
            LogUtil.logE(TAG, "isExiting is true, skip avatarSelected");
            return;
        }
        // For action type 1 the avatar is treated as already bound, so the animation branch below
        // runs instead of showAvatar.
        if (mAodActionType == 1) {
            mBindAndRenderEnd = true;
            mUpdateServerData = true;
            setRecyclerViewInvisible();
        }

        super.avatarSelected(position, needShow);
        mShowAvatarindex = position;
        String dir = mMojiAvatars.get(position).getBundleDir();
        // Moving to an avatar other than the one the database marks as current clears the bottom
        // thumbnails before new ones arrive.
        if (!TextUtils.equals(OmojiDBHelper.getHelper().getCurrentAvatarDir(), dir)) {
            mBottomRecyclerView.clearDatas();
        }
        OmojiAvatar.OmojiStatus omojiStatus = mMojiAvatars.get(position).getOmojiStatus();
        boolean isNormalState = (omojiStatus == OmojiAvatar.OmojiStatus.NORMAL);
        // When mLastStopPosition is out of range, the previous state falls back to the current
        // one.
        OmojiAvatar.OmojiStatus lastOmojiStatus = mLastStopPosition < mMojiAvatars.size()
                ? mMojiAvatars.get(mLastStopPosition).getOmojiStatus() : omojiStatus;
        boolean isLastNormalState = (lastOmojiStatus == OmojiAvatar.OmojiStatus.NORMAL);
        AnimationUtil animatorHelper = AnimationUtil.getInstance();
        LogUtil.logD(TAG, "omojiStatus:" + omojiStatus + " ,isNormalState:" + isNormalState +
                " ,lastOmojiStatus:" + lastOmojiStatus + " ,isLastNormalState:" + isLastNormalState + " ,position:" + position +
                " ,mLastStopPosition:" + mLastStopPosition);
        final Resources resources = getFragmentResources();
        int actionTextColorId = isNormalState ? com.support.appcompat.R.color.coui_color_primary_neutral_dark : com.support.appcompat.R.color.coui_color_secondary_neutral_dark;
        mNextTextView.setTextColor(resources.getColor(actionTextColorId, null));
        // From position 0 the apply layout simply follows the current avatar's state; from other
        // positions the previous state and mHasNewMaterials also decide.
        if (mLastStopPosition == 0) {
            if (isNormalState) {
                animatorHelper.show(mApplyLayout, 0, 1.0f, true, 10);
            } else {
                animatorHelper.hide(mApplyLayout, 1.0f, 0, true, true, 10);
            }
        } else {
            LogUtil.logD(TAG, "mHasNewMaterials:" + mHasNewMaterials + " ,mApplyLayout.isShown():" + mApplyLayout.isShown());
            if (!isNormalState && (isLastNormalState || (mApplyLayout.getAlpha() == 1.0f || mApplyLayout.isShown()) && mHasNewMaterials)) {
                animatorHelper.hide(mApplyLayout, 1.0f, 0, true, true, 10);
            } else if (isLastNormalState && (mApplyLayout.getAlpha() != 0.0f && mApplyLayout.isShown() || !mHasNewMaterials) || !isNormalState) {
            } else {
                animatorHelper.show(mApplyLayout, 0, 1.0f, true, 10);
            }
        }

        LogUtil.logD(TAG, "avatarSelected mBindAndRenderEnd:" + mBindAndRenderEnd);
        // Reloads when the directory differs from the current one, new materials exist or
        // thumbnails are stale. Stale thumbnails are cleared first so avatarBindEnd sees them
        // missing and renders them again.
        if (!mBindAndRenderEnd) {
            boolean isHasUpdateThumbNail = mMojiAvatars.get(position).isHasUpdateThumbNail();
            LogUtil.logD(TAG, "avatarSelect isHasUpdateThumbNail:" + isHasUpdateThumbNail);
            if (!TextUtils.equals(OmojiDBHelper.getHelper().getCurrentAvatarDir(), dir)
                    || mHasNewMaterials || !isHasUpdateThumbNail) {
                if (!isHasUpdateThumbNail) {
                    AvatarInfo avatarInfo = mAvatarInfoMap.get(dir);
                    if (avatarInfo != null && avatarInfo.mBitmaps != null) {
                        avatarInfo.mBitmaps.clear();
                    }
                }
                LogUtil.logD(TAG, "avatarSelected showAvatarByDir");
                boolean result = AvatarRenderKit.getInstance().showAvatar(dir, null, new OnExecuteListener<Avatar>() {
                    @Override
                    public void onCompleted(Avatar avatar) {
                        avatarBindEnd(true);
                    }
                });
                OmojiDBHelper.getHelper().onShowAvatar(dir);
                LogUtil.logD(TAG, "showAvatarByDir result:" + result);
                // A false result marks the avatar as bound, so the next selection takes the
                // animation branch.
                if (!result) {
                    mBindAndRenderEnd = true;
                }
            }
        } else {
            if (isNormalState) {
                LogUtil.logD(TAG, "avatarSelected show GLTextView");
                AvatarRenderKit.getInstance().startAnimation(mAnimations.get(mSelectedAniIndex), new GLEventCallBack() {
                    @Override
                    public void onEventFinish(GLEvent event) {
                        avatarBindEnd(false);
                    }
                });
                // Next and the texture view are enabled after the current layout pass; a hidden
                // first cell is made visible again.
                mRecyclerView.post(() -> {
                    mNextTextView.setClickable(true);
                    setTextureViewVisible(true);
                });
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null && view.getVisibility() == View.GONE) {
                        LogUtil.logD(TAG, "avatarSelected 0 thumbnail visible " + view.getScaleX());
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void cameraPermissionGranted() {
        super.cameraPermissionGranted();
        mEnteringEditFragment = true;
        AvatarRenderKit.getInstance().removeAllAnimation(null);
        setTextureViewVisible(true);
        mBundle.putString("avatarDir", Constant.head1Path);
        mBundle.putInt("type", 2);
        mBundle.putString("editType", "new_Build");
        mBundle.putInt("aod_action_type", mAodActionType);
        mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
        TrackerUtil
                .obtain("001", "20348001002")
                .add("omojibuild_distribution", 2)
                .commit();
    }

    /**
     * Records the current avatar animation to aod.gif at mGifWidth square; results arrive through
     * mRecordCallBack.
     */
    private void initRecordHelper() {
        String targetPath = Constant.filePath + "aod.gif";
        FuRecordKit.getHelper().setRecordMatrix(new OppoQuickRecordMatrix());
        FuRecordKit.getHelper().quickRecordAvatarAnimation(25,
                mGifWidth, mGifWidth, targetPath,
                null, null, mRecordCallBack, FuRecordKit.RecordType.GIF);
    }

    @Override
    public boolean canScroll() {
        if (isExiting()) {
            return true;
        }
        AvatarInfo avatarInfo = null;
        int refreshIndex = 0;
        boolean missBundle = false;
        if (mLastStopPosition < mMojiAvatars.size()) {
            String dir = mMojiAvatars.get(mLastStopPosition).getBundleDir();
            avatarInfo = mAvatarInfoMap.get(dir);
            missBundle = mMojiAvatars.get(mLastStopPosition).getOmojiStatus() != OmojiAvatar.OmojiStatus.NORMAL;
            if (avatarInfo != null) {
                refreshIndex = avatarInfo.mRefreshCount;
            }
        }
        if (avatarInfo != null) {
            if (refreshIndex != mAnimations.size() && !missBundle) {
                LogUtil.logD(TAG, "canScroll mLastSTopPosition: " + mLastStopPosition + " avatarInfo " + avatarInfo + " mCount " + refreshIndex + " missBundle " + missBundle);
                return false;
            }
        }
        if (mEnteringEditFragment || mBRecording) {
            return false;
        }
        return super.canScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        File aodGifFile = new File(Constant.filePath + "aod.gif");
        Uri aodGifFilePath = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", aodGifFile);
        if (aodGifFilePath != null && aodGifFile.exists()) {
            getContext().revokeUriPermission("com.oplus.aod", aodGifFilePath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        File aodPNGFile = new File(Constant.filePath + "aod.png");
        Uri aodPNGFilePath = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", aodPNGFile);
        if (aodPNGFilePath != null && aodPNGFile.exists()) {
            getContext().revokeUriPermission("com.oplus.aod", aodPNGFilePath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
