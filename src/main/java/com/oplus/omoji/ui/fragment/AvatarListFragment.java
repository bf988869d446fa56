/*
 * Shows the user's avatars as a horizontally scrolling card list and keeps the selected card in
 * step with the avatar drawn live on the texture view, while loading and syncing avatar data on a
 * background HandlerThread. onCreate starts that thread and builds a client data helper around its
 * Handler. The helper's data-change callbacks feed loadLocalDataAndRefreshView, which reads the
 * list, hands it to the UI thread, submits it when it differs and then calls loadAvatarEnd to
 * scroll and select. Scroll stops and overscroll animation ends call avatarSelected. That method
 * hides the texture view until onAvatarRenderFirstFrame confirms that the rendered directory
 * matches the scrolled card, and it sets mBindAndRenderEnd when it does. mDataModVersion and
 * mTempAvatars hold back stale or badly timed list updates.
 */
package com.oplus.omoji.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.datamanager.AvatarDataChangeListener;
import com.oplus.omoji.datamanager.AvatarDataUtil;
import com.oplus.omoji.datamanager.ClientDataHelperCreator;
import com.oplus.omoji.datamanager.IClientDataHelper;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.service.UpdateService;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.CardRecyclerView.CardRecyclerView;
import com.oplus.omoji.view.OverScrollLayout;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract base for the avatar list screens. Subclasses supply the layout and can hook into
 * loading through beforeSubmit, renderAniThumbnails and updateListEnd.
 */
public abstract class AvatarListFragment extends BaseFragment {
    public static final String TAG = "AvatarListFragment";
    /**
     * Index of the avatar that should be shown after a load or after returning from another
     * screen. loadAvatarEnd pulls it back into range when the list has shrunk.
     */
    protected int mShowAvatarindex = 0;
    /**
     * Position where scrolling last came to rest. setTextureViewVisible uses it to find the
     * thumbnail card to hide or reveal, and later reselections start from it.
     */
    protected int mLastStopPosition = 0;
    /**
     * When true, an avatar whose bundle dir is one of mDefaultHeadsPath shows the edit tip instead
     * of any status tip.
     */
    protected boolean mCanEditOrDelete = true;
    /**
     * Read on both the UI thread and the loader thread. It starts as a copy-on-write list, but
     * loadLocalDataAndRefreshView and processArguments swap in whatever list the data helper
     * produced.
     */
    protected List<OmojiAvatar> mMojiAvatars = new CopyOnWriteArrayList<>();
    protected CardRecyclerView mRecyclerView;
    protected IClientDataHelper mClientDataHelper;
    private AVATARLIST_TYPE mType = AVATARLIST_TYPE.TYPE_NORMAL;
    /**
     * Set to true only by processArguments on "editdone" and by onAvatarRenderFirstFrame when the
     * rendered avatar matches the scrolled card. While it is false, avatarSelected clears the
     * shown avatar and hides the texture view.
     */
    protected volatile boolean mBindAndRenderEnd = false;
    private TextView mOmojiTips;
    protected boolean mFromCopy = false;
    protected boolean mUpdateServerData = false;
    private HandlerThread mThread;
    protected Handler mHandler;
    private boolean mViewInitialized;
    protected volatile boolean mIsBack = false;
    protected boolean mEnteringEditFragment = false;
    /**
     * A view of the shared default-head list that leaves out its first entry. Membership decides
     * whether a card gets the edit tip.
     */
    protected List<String> mDefaultHeadsPath = Constant.mDefaultHeadsPath.subList(1, Constant.DefaultHeadCount);
    protected boolean mIsDeleting;
    /**
     * Scroll state from the previous callback. It is updated only at the end of
     * onScrollStateChanged, so the IDLE branch can tell how the scroll came to rest.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    protected volatile boolean mHasNewMaterials = false;
    private List<String> mNeedUploadOCS = new ArrayList<>();
    protected volatile boolean mHasSetAvatarRenderProxy = false;
    protected volatile boolean mHasSetAniRenderProxy = false;
    /**
     * Caps how many times onAvatarRenderFirstFrame re-requests the current directory after a frame
     * for another tag. The counter resets on a matching frame.
     */
    private static final int MAX_RESHOW_AVATAR_COUNT = 2;
    private int mReShowAvatarByDirCount = 0;
    private boolean mIsOverScrollLayoutMoving;
    /**
     * Bumped by handleDelete. A load that captured an older value throws its list away and reloads
     * instead of applying it.
     */
    protected final AtomicInteger mDataModVersion = new AtomicInteger(0);
    /**
     * List that arrived while the edit screen was opening. processArguments adopts it and
     * afterProcessArguments submits it.
     */
    protected List<OmojiAvatar> mTempAvatars = null;
    protected Vibrator mVbrator;
    /**
     * True only for TYPE_NORMAL. When set, the overscroll animation marks the layout as moving at
     * any position, not only at the last card, and updateRecyclerView may show the texture view at
     * position 0.
     */
    private boolean mWithOutCreate;
    /**
     * Only indices 1 and 3 are read. Their difference is the reference face height, and index 3 is
     * the reference face offset used when scaling thumbnails in updateRecyclerView.
     */
    private final float[] THUMBNAIL_FACE = {229f, 1231f, 581f, 855f}; // THUMBNAIL_FACE[1]-THUMBNAIL_FACE[3] = 376 THUMBNAIL_FACE[2]-THUMBNAIL_FACE[0] = 352

    public AvatarListFragment(AVATARLIST_TYPE type) {
        this.mType = type;
        // Derived once from the list type and never changed afterwards.
        this.mWithOutCreate = (type == AVATARLIST_TYPE.TYPE_NORMAL);
    }

    public enum AVATARLIST_TYPE {
        TYPE_ADD, TYPE_VIDEO, TYPE_NORMAL
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_VIDEO, ITEM_TYPE_NORMAL
    }

    /**
     * getLooper blocks until the new thread has prepared its looper, so mHandler is usable as soon
     * as this returns. It has to run before initData, requestSyncServerData, handleDelete or
     * insertAvatarToServerAsync, because they all post to mHandler.
     */
    public void startBackgroundThread() {
        mThread = new HandlerThread("LoadThread");
        mThread.start();

        if (mThread.getLooper() != null) {
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * Drops queued work, lets the looper finish whatever is already due, and waits at most 2
     * seconds for the thread. If the wait is interrupted, both fields keep their old values.
     */
    public void stopBackgroundThread() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mThread == null) {
            LogUtil.logD(TAG, "stopBackgroundThread mThread is null");
            return;
        }
        mThread.quitSafely();

        try {
            mThread.join(2000);
            mThread = null;
            mHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after processArguments has already swapped mTempAvatars into mMojiAvatars. It submits
     * that list and picks the index whose bundle dir equals the current avatar dir; the last match
     * wins. It then scrolls there and forces a fresh selection by clearing mBindAndRenderEnd. The
     * HomeFragment at index 0 keeps the texture view hidden.
     */
    public void afterProcessArguments(String tag) {
        if (mTempAvatars != null) {
            mTempAvatars = null;
            mRecyclerView.submitData(mMojiAvatars);
            String currentAvatarDir = OmojiDBHelper.getHelper().getCurrentAvatarDir();
            if (currentAvatarDir != null) {
                for (int i = 0; i < mMojiAvatars.size(); i++) {
                    if (TextUtils.equals(currentAvatarDir, mMojiAvatars.get(i).getBundleDir())) {
                        mShowAvatarindex = i;
                        LogUtil.logD(TAG, "currentDir:" + currentAvatarDir + " mShowAvatarindex:" + mShowAvatarindex);
                    }
                }
            }
            mRecyclerView.scrollToPosition(mShowAvatarindex);
            mBindAndRenderEnd = false;
            avatarSelected(mShowAvatarindex, false);
            if (this instanceof HomeFragment && mShowAvatarindex == 0) {
                LogUtil.logD(TAG, "afterProcessArguments: is createPage");
            } else {
                setTextureViewVisible(true);
            }
        }
        // After an edit the shown avatar is treated as usable again: its status becomes NORMAL,
        // its bitmap is reloaded and its tips are recomputed. With an empty list this part is
        // skipped.
        if ("editdone".equals(tag)) {
            if (mMojiAvatars.isEmpty()) {
                return;
            }
            mMojiAvatars.get(mShowAvatarindex).setOmojiStatus(OmojiAvatar.OmojiStatus.NORMAL.ordinal());
            mMojiAvatars.get(mShowAvatarindex).updateBitmap();
            updateOmojiTips(mShowAvatarindex, false);
        }
    }

    /**
     * Called when the fragment is shown again. It adopts any list that was held back in
     * mTempAvatars and marks server data as updated so no second sync is requested.
     */
    public void processArguments() {
        LogUtil.logD(TAG, "processArguments");
        mEnteringEditFragment = false;
        if (mTempAvatars != null) {
            mMojiAvatars = mTempAvatars;
            mUpdateServerData = true;
        }
        if (getArguments() != null) {
            String string = getArguments().getString(EmptyFragment.TAG);
            // Any non-empty EmptyFragment.TAG argument restores the left-aligned toolbar and makes
            // the home view visible again.
            if (!TextUtils.isEmpty(string)) {
                mActivity.mToolbar.setIsTitleCenterStyle(false);
                mActivity.setSupportActionBar(mActivity.mToolbar);
                View actionBarHomeView = mActivity.getActionBarHomeView();
                if (actionBarHomeView != null && actionBarHomeView.getVisibility() != View.VISIBLE) {
                    actionBarHomeView.setVisibility(View.VISIBLE);
                }
            }
            if ("editdone".equals(string)) {
                LogUtil.logD(TAG, "processArguments set mBindAndRenderEnd true");
                mBindAndRenderEnd = true;
            }
            // Syncs with the server on return only when no deferred list was just adopted, because
            // that list already came from a data change.
            if (!TextUtils.isEmpty(string) && !mUpdateServerData) {
                requestSyncServerData();
            }
        }
    }

    /**
     * Finishes the start-up work that onViewCreated postponed until the camera permission was
     * granted.
     */
    public void cameraPermissionGranted() {
        if (ismNeedCheckFace()) {
            requestSyncServerData();
        }
        mActivity.downloadMaterials("");
    }

    @Override
    public void initData() {
        // The load runs on the worker thread. If the fragment has lost its context by then, the
        // whole application exits instead of loading.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    LogUtil.logD(TAG, "guest mode quit");
                    FUApplication.getInstance().exit();
                    return;
                }
                loadLocalDataAndRefreshView(null);
            }
        });
    }

    @Override
    public void changeTheme(boolean nightMode) {
        Resources resources = getFragmentResources();
        // Only the tips text colour depends on the theme; it is re-read from the current
        // resources.
        mOmojiTips.setTextColor(resources.getColor(R.color.coui_color_secondary_neutral, null));
    }

    @Override
    public void changeLayoutParam() {
        Resources resources = getFragmentResources();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOmojiTips.getLayoutParams();
        int toolbar = resources.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height);
        int shotSqu3 = resources.getDimensionPixelOffset(OmojiUtils.isMiddleWidthWithSmallHeightDevice() || OmojiUtils.isBigWidthDevice() ? R.dimen.shot_squre_width_small : R.dimen.shot_squre_width_big);
        int margin = resources.getDimensionPixelOffset(OmojiUtils.isMiddleWidthNeedSpaceDevice() ? R.dimen.home_tips_margin_top_big : R.dimen.home_tips_margin_top) + (OmojiUtils.isMiddleWidthWithBigHeightDevice() ? resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_top_space) : 0);
        // The tips sit below the preview square and the toolbar, plus a device-dependent gap. The
        // square and tip sizes switch between small and big variants by device class.
        layoutParams.topMargin = shotSqu3 + toolbar + margin;
        mOmojiTips.getLayoutParams().width = OmojiUtils.calculateWidth(mActivity);
        mOmojiTips.getLayoutParams().height = resources.getDimensionPixelOffset(OmojiUtils.isMiddleWidthWithSmallHeightDevice() || OmojiUtils.isBigWidthDevice() ? R.dimen.home_tips_height_small : R.dimen.home_tips_height_big);
    }

    @Override
    public void initView() {
        super.initView();
        mOmojiTips = mView.findViewById(R.id.tv_miss_bundle_tips);

        mVbrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mRecyclerView = mView.findViewById(R.id.rv_avatar_bottom_recycler);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turns off the change cross-fade so that refreshPos can swap a card's thumbnail without
        // flicker. The cast relies on the default item animator being a SimpleItemAnimator.
        itemAnimator.setSupportsChangeAnimations(false);
        OverScrollLayout parentLayout = mView.findViewById(R.id.rv_avatar_overscroll);
        parentLayout.setAnimationEndListener(new OverScrollLayout.AnimationEndListener() {
            @Override
            public void onAnimationEnd(boolean startAdd) {
                // When the bounce finishes, the card now centred becomes the selection, just as at
                // the end of a normal scroll.
                int position = mRecyclerView.getScrolledPosition();
                LogUtil.logD(TAG, "onAnimationEnd-------------------------------------position=" + position);
                mIsOverScrollLayoutMoving = false;

                // Clears the render flag when the card changed or its avatar is not the one
                // currently loaded, so avatarSelected hides the stale live render.
                if (mShowAvatarindex != position || !TextUtils.equals(mMojiAvatars.get(position).getBundleDir(), OmojiDBHelper.getHelper().getCurrentAvatarDir())) {
                    mBindAndRenderEnd = false;
                }

                LogUtil.logD(TAG, "onAnimationEnd mShowAvatarindex" + mShowAvatarindex + " mBindAndRenderEnd=" + mBindAndRenderEnd);

                avatarSelected(position, true);
                mLastStopPosition = position;
            }

            @Override
            public void onAnimationStart() {
                int position = mRecyclerView.getScrolledPosition();
                LogUtil.logD(TAG, "onAnimationStart-----------------------------------position=" + position);
                // Marking the layout as moving blocks canScroll and makes the scroll-idle handler
                // skip full selection until onAnimationEnd runs.
                if (mWithOutCreate || position == mMojiAvatars.size() - 1) {
                    mIsOverScrollLayoutMoving = true;
                }
            }
        });

        // No off-screen view cache. Views scrolled back into place are rebound, so thumbnail
        // visibility changes made by setTextureViewVisible are reapplied.
        mRecyclerView.setItemViewCacheSize(0);

        LogUtil.logD(TAG, "ScreenWidth:" + ScreenUtil.getScreenWidth());
        int height = ScreenUtil.getScreenHeight();
        int width = ScreenUtil.getScreenWidth();
        if (OmojiUtils.isNormalDevice(this.getContext())) {
            // On normal devices the gallery width uses the shorter screen side, so it fits in both
            // orientations.
            width = Math.min(height, width);
        }
        mRecyclerView.setInitPos(0).setItemScale(0.5f).setCardGalleryWidth(width)
                .setItemWidth(getFragmentResources().getDimensionPixelSize(OmojiUtils.isMiddleWidthWithBigHeightDevice() ? R.dimen.home_avatarlist_avatar_width_middle_long : (OmojiUtils.isMiddleWidthWithSmallHeightDevice()) ? R.dimen.home_avatarlist_avatar_width_middle_short : OmojiUtils.isBigWidthDevice() ? R.dimen.home_avatarlist_avatar_width_big : R.dimen.home_avatarlist_avatar_width_small))
                .init(mMojiAvatars, mType)
                .setUp(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int getScrolledPosition = mRecyclerView.getScrolledPosition();
                LogUtil.logD(TAG, "onScrollStateChanged mLastSTopPosition" + mLastStopPosition + " --tmp:" + getScrolledPosition + " --newstate:" + newState + "-mIsDeleting:" + mIsDeleting);
                LogUtil.logD(TAG, "previous-mScrollState：" + mScrollState + "--mIsOverScrollLayoutMoving:" + mIsOverScrollLayoutMoving);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        if (mMojiAvatars.size() == 0) {
                            return;
                        }
                        // Full selection is skipped when the position is unknown, when the scroll
                        // stopped straight from a drag without settling, while the overscroll
                        // bounce runs, or during a delete. Only a drag-to-idle with face checking
                        // on, or after a stop at position 0, still selects here.
                        if (getScrolledPosition == -1 || mScrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                                mIsOverScrollLayoutMoving || mIsDeleting) {
                            LogUtil.logD(TAG, "----break----");
                            if (getScrolledPosition == -1) {
                                break;
                            }
                            if (!TextUtils.equals(mMojiAvatars.get(getScrolledPosition).getBundleDir(), OmojiDBHelper.getHelper().getCurrentAvatarDir())) {
                                mBindAndRenderEnd = false;
                                LogUtil.logD(TAG, "mBindAndRenderEnd = false");
                            }

                            if ((mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) && (mNeedCheckFace || mLastStopPosition == 0)) {
                                avatarSelected(getScrolledPosition, true);
                            }

                            mLastStopPosition = getScrolledPosition;
                            break;
                        }

                        LogUtil.logD(TAG, "SCROLL_STATE_IDLE before showAvatarindex:" + mShowAvatarindex + "-- getScrolledPosition:" + getScrolledPosition + "    mMojiAvatars:" + mMojiAvatars.size());

                        //如果回到原位，bundleDir已经同步
                        if (getScrolledPosition != mLastStopPosition || mFromCopy) {
                            if (!TextUtils.equals(mMojiAvatars.get(getScrolledPosition).getBundleDir(), OmojiDBHelper.getHelper().getCurrentAvatarDir())) {
                                mBindAndRenderEnd = false;
                            }
                        }
                        // Snaps the card exactly into place before selecting it, so the thumbnail
                        // lines up with the live render.
                        mRecyclerView.fixScrollOffset();

                        avatarSelected(getScrolledPosition, true);
                        LogUtil.logD(TAG, "SCROLL_STATE_IDLE after showAvatarindex：" + mShowAvatarindex);
                        mLastStopPosition = getScrolledPosition;
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        // Any movement swaps back to the static thumbnail, because the live render
                        // belongs to the card that was centred before.
                        setTextureViewVisible(false);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                mScrollState = newState;
            }
        });
        mViewInitialized = true;
    }

    /**
     * Swaps between the live texture view and the static thumbnail of the card at
     * mLastStopPosition. Hiding the texture reveals that card, and showing the texture hides it.
     * Hiding is skipped before the surface exists or while the edit screen opens. Showing is
     * skipped unless scrolling is idle and no configuration change is in progress.
     */
    public void setTextureViewVisible(boolean visible) {
        LogUtil.logD(TAG, "setTextureViewVisible visible:" + visible);
        if (mTextureView == null) {
            return;
        }
        if (!visible) {
            if (!mActivity.isSurfaceCreated() || mEnteringEditFragment) {
                return;
            }
            mActivity.showTips(false);
            if (mRecyclerView != null) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View thumbView = layoutManager.findViewByPosition(mLastStopPosition);
                    if (thumbView != null && thumbView.getVisibility() == View.GONE) {
                        LogUtil.logD(TAG, "thumbnail visible showAvatarindex:" + mShowAvatarindex);
                        thumbView.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (mTextureView.getVisibility() == View.VISIBLE) {
                mTextureView.setVisibility(View.GONE);
                LogUtil.logD(TAG, "mTextureView gone showAvatarindex:" + mShowAvatarindex);
            }
        } else {
            if (mScrollState != RecyclerView.SCROLL_STATE_IDLE || mActivity.ismConfigChange()) {
                return;
            }
            // The face tips are shown only when face checking is required.
            mActivity.showTips(mNeedCheckFace);
            if (mRecyclerView != null) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View thumbView = layoutManager.findViewByPosition(mLastStopPosition);
                    if (thumbView != null && thumbView.getVisibility() == View.VISIBLE) {
                        LogUtil.logD(TAG, "thumbnail gone showAvatarindex:" + mShowAvatarindex);
                        thumbView.setVisibility(View.GONE);
                    }
                }
            }

            if (mTextureView.getVisibility() == View.GONE) {
                mTextureView.setVisibility(View.VISIBLE);
                LogUtil.logD(TAG, "mTextureView visible showAvatarindex:" + mShowAvatarindex);
            }
        }
    }


    /**
     * Clears the shown avatar and hides the texture view unless the render is confirmed and the
     * avatar's status is NORMAL. Only after that does it check whether the fragment is exiting,
     * then refreshes the tips. position must be a valid index into mMojiAvatars.
     */
    public void avatarSelected(int position, boolean changed) {
        if (!mBindAndRenderEnd || mMojiAvatars.get(position).getOmojiStatus() != OmojiAvatar.OmojiStatus.NORMAL) {
            OmojiDBHelper.getHelper().onShowAvatar(null);
            setTextureViewVisible(false);
        }
        LogUtil.logE(TAG, "avatarSelected called from" + getClass().getSimpleName() + " pos:" + position);
        if (isExiting()) {
            LogUtil.logE(TAG, "isExiting is true, skip avatarSelected");
            return;
        }
        boolean isUpdating = false;
        // The avatar counts as updating only while the update service is running and reports that
        // it is downloading.
        if (OkHttpUtil.isServiceRunning(getContext(), "com.oplus.omoji.service.UpdateService") && UpdateService.isDowloading()) {
            isUpdating = true;
        }
        updateOmojiTips(position, isUpdating);
        LogUtil.logD(TAG, "BindAndRenderEnd:" + mBindAndRenderEnd);
    }

    public int getCurrentPosition() {
        return mRecyclerView.getScrolledPosition();
    }

    /**
     * Tip priority: default head with editing allowed gives the edit tip, then withdrawn bundle,
     * then no network, then updating or waiting. For example, a MISSBUNDLE avatar on a connected
     * network with isUpdating false gets the wait-update text. With no tip, the label fades out.
     */
    public void updateOmojiTips(int position, boolean isUpdating) {
        boolean showTips = false;
        String tips = null;
        if (mMojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.MISSBUNDLE || mMojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.WITHDRAWBUNDLE || (mCanEditOrDelete && mDefaultHeadsPath.contains(mMojiAvatars.get(position).getBundleDir()))) {
            showTips = true;
        }
        if (showTips) {
            if (mCanEditOrDelete && mDefaultHeadsPath.contains(mMojiAvatars.get(position).getBundleDir())) {
                tips = getFragmentResources().getString(R.string.omoji_edit_tips);
            } else if (mMojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.WITHDRAWBUNDLE) {
                tips = getFragmentResources().getString(R.string.bundle_withdraw);
            } else if (!OkHttpUtil.isNetworkConnected(getContext())) {
                tips = getFragmentResources().getString(R.string.missbundle_without_network);
            } else {
                if (isUpdating) {
                    tips = getFragmentResources().getString(R.string.missbundle_updating);
                } else {
                    tips = getFragmentResources().getString(R.string.missbundle_wait_update);
                }
            }
        }
        if (showTips) {
            mOmojiTips.setText(tips);
            AnimationUtil.getInstance().show(mOmojiTips, 0f, 1f, true, 10);
        } else {
            AnimationUtil.getInstance().hide(mOmojiTips, 1f, 0f, true, true, 10);
        }
    }

    /**
     * Runs the scroll and selection on the UI thread after a new list has been submitted. Loads
     * that arrive during the edit-screen hand-off do not reselect here.
     */
    public void loadAvatarEnd() {
        LogUtil.logD(TAG, "loadAvatarEnd");

        mActivity.runOnUiThread(() -> {
            LogUtil.logD(TAG, "loadAvatarEnd mMojiAvatars.size()：" + mMojiAvatars.size());
            if (mMojiAvatars.size() == 0 || isExiting()) {
                return;
            }
            // Pulls a stale index back into range. For example, with 5 avatars and an index of 7,
            // HomeFragment falls back to 1 and other subclasses to 0.
            if (mShowAvatarindex > mMojiAvatars.size() - 1) {
                mShowAvatarindex = (this instanceof HomeFragment) ? 1 : 0;
            }
            // Forces a new render when the chosen card is not the loaded avatar, or when the
            // activity came from the demonstration flow.
            if (!TextUtils.equals(mMojiAvatars.get(mShowAvatarindex).getBundleDir(), OmojiDBHelper.getHelper().getCurrentAvatarDir()) || mActivity.isFromDemoStration()) {
                mBindAndRenderEnd = false;
                LogUtil.logD(TAG, "mBindAndRenderEnd = false");
            }
            LogUtil.logD(TAG, "loadAvatarEnd mShowAvatarindex:" + mShowAvatarindex);
            mRecyclerView.setToPosition(mShowAvatarindex);
            if (!mEnteringEditFragment) {
                avatarSelected(mShowAvatarindex, false);
                mLastStopPosition = mShowAvatarindex;
            }
        });

        // Counted on the calling thread right away, as the list size minus one, before the UI work
        // runs.
        int amount = mMojiAvatars.size() - 1;
        TrackerUtil.obtain("001", "20348001001").add("omoji_amount", amount).commit();
    }

    /**
     * Three cases. If the frame belongs to the current dir and to the scrolled card, rendering is
     * confirmed. If it belongs to the current dir but another card is centred and scrolling is
     * idle, the centred card is requested instead. If it belongs to another dir, the current dir
     * is re-requested, at most twice, until a matching frame resets the counter.
     */
    @Override
    public void onAvatarRenderFirstFrame(String fuAvatarTag) {
        LogUtil.logD(TAG, "avatarBindAndRenderEnd fuAvatarTag:" + fuAvatarTag + " showdir:" + OmojiDBHelper.getHelper().getCurrentAvatarDir());

        if (TextUtils.equals(fuAvatarTag, OmojiDBHelper.getHelper().getCurrentAvatarDir())) {
            if (mMojiAvatars.size() == 0 || isExiting()) {
                return;
            }
            if (TextUtils.equals(fuAvatarTag, mMojiAvatars.get(mRecyclerView.getScrolledPosition()).getBundleDir())) {
                // 模型显示成功
                LogUtil.logD(TAG, "onAvatarRenderFirstFrame set mBindAndRenderEnd true");
                mBindAndRenderEnd = true;
                mReShowAvatarByDirCount = 0;
            } else {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // 模型与列表不匹配
                    LogUtil.logE(TAG, "onAvatarRenderFirstFrame fuAvatarTag not equal current position avatar");
                    AvatarRenderKit.getInstance().showAvatar(mMojiAvatars.get(mRecyclerView.getScrolledPosition()).getBundleDir(), null, null);
                }
            }
        } else {
            LogUtil.logD(TAG, "avatarBindAndRenderEnd" + mReShowAvatarByDirCount);
            mBindAndRenderEnd = false;
            if (mReShowAvatarByDirCount < MAX_RESHOW_AVATAR_COUNT) {
                mReShowAvatarByDirCount++;
                AvatarRenderKit.getInstance().showAvatar(OmojiDBHelper.getHelper().getCurrentAvatarDir(), null, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be running first, because the helper is created with mHandler.
        startBackgroundThread();
        mClientDataHelper = ClientDataHelperCreator.createNewInstance(mHandler);
        mClientDataHelper.onCreate();
        mClientDataHelper.setDataChangeListener(new AvatarDataChangeListener() {
            @Override
            public void onDataChange(int responseCode, List<OmojiAvatar> changeList) {
                LogUtil.logD(TAG, "onDataChange responseCode:" + responseCode);

                // Every response code except 9 reloads the list from changeList, or from the
                // helper when changeList is null.
                if (responseCode != 9) {
                    LogUtil.logD(TAG, "onDataChange loadLocalDataAndRefreshView");
                    mUpdateServerData = true;
                    loadLocalDataAndRefreshView(changeList);
                }
            }

            @Override
            public void onThumbnailChange(int responseCode, String omojiId, boolean forServer) {
                LogUtil.logD(TAG, "onThumbnailChange omojiId:" + omojiId);
                // omojiId is used directly as a path prefix with the file name appended. The file
                // is decoded on the callback thread, and only the card update moves to the UI
                // thread.
                String picPath = omojiId + (forServer ? "originPhoto_server.png" : "originPhoto.png");
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                mActivity.runOnUiThread(() -> {
                    for (int i = 0; i < mMojiAvatars.size(); i++) {
                        OmojiAvatar data = mMojiAvatars.get(i);
                        // Updates the first card whose bundle dir contains the id. Only local
                        // thumbnails mark the avatar as having an updated thumbnail.
                        if (data.getBundleDir().contains(omojiId)) {
                            try {
                                data.setBitmap(bitmap);
                                if (!forServer) {
                                    data.setHasUpdateThumbNail(true);
                                }
                                LogUtil.logD(TAG, "onThumbnailChange:" + picPath + " pos:" + i);
                                mRecyclerView.refreshPos(i);
                            } catch (Exception e) {
                                LogUtil.logE(TAG, "onThumbnailChange failed:" + e);
                            }
                            break;
                        }
                    }
                });
            }

            @Override
            public void onThumbNailUploadResult(int responseCode, String omojiId) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Syncs and downloads materials at once unless face checking is needed and the camera
        // permission is still missing. In that case cameraPermissionGranted does it later.
        if (!ismNeedCheckFace() || (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            requestSyncServerData();
            mActivity.downloadMaterials("");
        }
    }

    public void updateLoginSuccessTracker(SignInAccount account) {
        TrackerUtil.obtain("001", "20348001001").add("oppo_account", 1).commit();
        TrackerUtil.obtain("001", "20348001001").add("oppoaccount_id", account.userInfo.ssoid).commit();
    }

    /**
     * Does real work only at 100 percent or more, once the list exists. The config is reloaded,
     * and every avatar's status is recomputed against it.
     */
    public void processDownLoadMaterial(int percent) {
        LogUtil.logD(TAG, "processDownLoadMaterial");
        mHasNewMaterials = true;
        if (percent >= 100 && mRecyclerView != null) {
            mClientDataHelper.updateConfigJson();
            String[] infojson = mClientDataHelper.getConfigJson();
            final boolean[] haveUpdateThumbNail = new boolean[]{false};
            for (OmojiAvatar avatar : mMojiAvatars) {
                // Missing-bundle avatars lose their old local thumbnail file, and afterwards a
                // thumbnail check is requested so new ones can be produced.
                if (avatar.getOmojiStatus() == OmojiAvatar.OmojiStatus.MISSBUNDLE) {
                    haveUpdateThumbNail[0] = true;
                    LogUtil.logD(TAG, avatar.getBundleDir() + " missbundle omoji need delete old thumbnail");
                    File oldThumb = new File(avatar.getBundleDir() + "originPhoto.png");
                    if (oldThumb.exists()) {
                        oldThumb.delete();
                    }
                }
                // Evaluated before the status is overwritten. It records whether the avatar had a
                // usable thumbnail under its old status.
                avatar.setHasUpdateThumbNail(avatar.getOmojiStatus() == OmojiAvatar.OmojiStatus.NORMAL && avatar.getBitmap() != null);
                avatar.setOmojiStatus(OmojiUtils.getOmojiStatus(avatar.getInfojson(), infojson, true));
            }
            if (haveUpdateThumbNail[0]) {
                mClientDataHelper.requestCheckAvatarThumb();
            }
            // Status changes may make the current render invalid, so the selection is redone from
            // the last stop position when the fragment is visible.
            mBindAndRenderEnd = false;
            if (isVisible()) {
                avatarSelected(mLastStopPosition, false);
            }
            mHasNewMaterials = false;
        }
    }

    @Override
    public boolean canScroll() {
        // Horizontal paging is blocked while a tips animation or the overscroll bounce is running.
        if (AnimationUtil.getInstance().isAnimationRunning() || mIsOverScrollLayoutMoving) {
            LogUtil.logD(TAG, "canScroll isAnimationRunning:" + AnimationUtil.getInstance().isAnimationRunning() + " mIsOverScrollLayoutMoving:" + mIsOverScrollLayoutMoving);
            return false;
        }
        return super.canScroll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Makes isExiting true, so later callbacks stop selecting and rendering.
        mIsBack = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is torn down first, while the thread it posts to is still alive.
        mClientDataHelper.onDestroy();
        stopBackgroundThread();
    }

    protected boolean isExiting() {
        // True once the user has pressed back, the fragment is detached or not added, or the
        // activity is destroyed.
        boolean isExiting = mIsBack || isDetached() || !isAdded() || mActivity.isDestroyed();
        LogUtil.logD(TAG, this.getClass().getSimpleName() + " isExiting:" + isExiting);
        return isExiting;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // After a configuration change, the face coordinates are recomputed when the fragment
        // becomes visible again.
        if (!hidden && mActivity.ismConfigChange()) {
            LogUtil.logD(TAG, "onHiddenChanged updateNewCameraFaceScreenScreenCoordinates");
            mActivity.updateNewCameraFaceScreenScreenCoordinates(0);
        }
    }

    /**
     * Scales thumbnails so that their face matches the camera face. rate is the camera face height
     * over 376. For example, a camera face height of 200 gives 0.5319, formatted to 0.532. That
     * makes width 430, height 1149 and, with CAMERA_FACE[3] at 600, a top offset of (int)(600 -
     * 454.86) = 145.
     */
    public void updateRecyclerView(float[] CAMERA_FACE) {
        float faceHeight = CAMERA_FACE[1] - CAMERA_FACE[3];
        float thumbnailFaceHeight = THUMBNAIL_FACE[1] - THUMBNAIL_FACE[3];
        LogUtil.logD(TAG, "updateRecyclerView faceHeight:" + faceHeight + " thumbnailFaceHeight:" + thumbnailFaceHeight);
        float rate = faceHeight / thumbnailFaceHeight;
        float scaleRate = formatFloat(rate, 3, RoundingMode.HALF_DOWN);
        int width = (int) (810 * scaleRate), height = (int) (2160 * scaleRate);
        int distance = (int) (CAMERA_FACE[3] - THUMBNAIL_FACE[3] * scaleRate);
        LogUtil.logE(TAG, "thumbnailScaleWidth:" + width + " thumbnailScaleHeight:" + height + " thumbnailMarginTop:" + distance + " scaley:" + THUMBNAIL_FACE[3] * scaleRate);

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the gallery at full screen width, restores the last stop position and
                // applies the new image size and offset before anything is selected.
                mRecyclerView.setCardGalleryWidth(ScreenUtil.getScreenWidth())
                        .setItemWidth(getFragmentResources().getDimensionPixelSize(OmojiUtils.isMiddleWidthWithBigHeightDevice() ? R.dimen.home_avatarlist_avatar_width_middle_long : (OmojiUtils.isMiddleWidthWithSmallHeightDevice()) ? R.dimen.home_avatarlist_avatar_width_middle_short : OmojiUtils.isBigWidthDevice() ? R.dimen.home_avatarlist_avatar_width_big : R.dimen.home_avatarlist_avatar_width_small))
                        .init(mMojiAvatars, mType)
                        .setUp(true);

                mRecyclerView.updateItemParms();
                mRecyclerView.setToPosition(mLastStopPosition);
                mRecyclerView.updateImageParms(width, height, distance);
                LogUtil.logD(TAG, "updateRecyclerView avatarSelected");
                // Posted so that visibility and selection happen after the rebuilt list has laid
                // out.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (mWithOutCreate || mLastStopPosition > 0) {
                            setTextureViewVisible(true);
                        }
                        if (!mEnteringEditFragment) {
                            if (mMojiAvatars.isEmpty()) {
                                return;
                            }
                            avatarSelected(mLastStopPosition, false);
                        } else {
                            LogUtil.logD(TAG, "mEnteringEditFragment is true, skip avatarSelected");
                        }
                    }
                });
            }
        });
    }

    /**
     * Only hides the list. updateRecyclerView is what makes it visible again.
     */
    public void setRecyclerViewInvisible() {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "setRecyclerViewInvisible");
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Rounds through a US-format string so that the decimal separator parses back as a float. For
     * example, 0.531914 with 3 digits and HALF_DOWN gives "0.532" and then 0.532f.
     */
    public static float formatFloat(float value, int bit, RoundingMode roundingMode) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setMaximumFractionDigits(bit);
        nf.setRoundingMode(roundingMode);
        return Float.parseFloat(nf.format(value));
    }

    /**
     * Snapshots mDataModVersion, then reads the list on the calling thread. changeList takes
     * precedence over a fresh helper read. The beforeSubmit hook may adjust the list before the UI
     * hop.
     */
    protected void loadLocalDataAndRefreshView(List<OmojiAvatar> changeList) {
        LogUtil.logD(TAG, "loadLocalDataAndRefreshView");
        final int id = mDataModVersion.get();
        List<OmojiAvatar> data = changeList;
        if (data == null) {
            data = mClientDataHelper.getData();
        }
        beforeSubmit(data);
        List<OmojiAvatar> newAvatars = data;
        runOnUIThread(() -> {
            // A delete happened after the snapshot, so the list may still contain the deleted
            // avatar. When mHandler exists the load restarts on the worker; otherwise it goes on
            // with this list.
            if (id != mDataModVersion.get()) {
                if (mHandler != null) {
                    mHandler.post(() -> loadLocalDataAndRefreshView(null));
                    return;
                }
            }
            // The list is applied only once the views exist and AvatarDataUtil reports a change.
            // While the edit screen is opening it is held in mTempAvatars instead, and
            // mUpdateServerData is cleared.
            if (mViewInitialized && newAvatars != null && AvatarDataUtil.isAvatarChanged(mMojiAvatars, newAvatars)) {
                if (!mEnteringEditFragment) {
                    mMojiAvatars = newAvatars;
                    mRecyclerView.submitData(newAvatars);
                    LogUtil.logD(TAG, "submit data.size:" + newAvatars.size());
                    loadAvatarEnd();
                } else {
                    mTempAvatars = newAvatars;
                    mUpdateServerData = false;
                }
            }
        });

    }

    protected void requestSyncServerData() {
        // The sync itself always runs on the worker thread, so mHandler must already exist.
        mHandler.post(() -> mClientDataHelper.requestSyncAccountData());
    }

    /**
     * Deletes locally on the calling thread and bumps the version so that any load already in
     * flight reloads. The server delete follows on the worker thread.
     */
    protected void handleDelete(final String data) {
        mClientDataHelper.deleteLocalAvatar(data);
        mDataModVersion.incrementAndGet();
        mHandler.post(() -> {
            LogUtil.logD(TAG, "handleDelete：" + data);
            mClientDataHelper.deleteServerAvatar(data);
        });
    }

    /**
     * Only bundleDir reaches the helper. picUrl and localPicUrl are only logged.
     */
    protected void insertAvatarToServerAsync(String bundleDir, String picUrl, String localPicUrl) {
        mHandler.post(() -> {
            LogUtil.logD(TAG, "insertAvatarToServerAsync：" + bundleDir + "picUrl:" + picUrl + " localPicUrl:" + localPicUrl);
            mClientDataHelper.insertAvatarToServer(bundleDir);
        });
    }

    /**
     * Requires mActivity to be set.
     */
    protected void runOnUIThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * Called on the loading thread before the list moves to the UI thread. The default does
     * nothing.
     */
    public void beforeSubmit(List<OmojiAvatar> data) {
    }

    /**
     * No-op by default; subclasses may override it.
     */
    protected void renderAniThumbnails() {
    }

    /**
     * No-op by default; subclasses may override it.
     */
    protected void updateListEnd() {
    }
}
