/*
 * Runs the avatar editing screen. initData turns the resource manager's item groups into tab pages
 * and fills two lookup maps: one ItemInfo per bundle, keyed by the string of the bundle's
 * hashCode, and one TypeInfo per item type. Icon thumbnails are rendered in batches. renderIcon
 * submits stale bundles under the current mRefreshTag, saveBundleThumbnail stores each result and
 * asks getNextTypeToRefresh for the next type, and raising mRefreshTag marks all earlier icons as
 * stale. Dragging the bottom panel drives the main scene's camera transition. Done saves through
 * createAvatarInfo, saveAvatarThumbnail and an upload whose result leads to afterSaveBitmap or
 * restoreOldAvatar; cancel and back lead to backToHome.
 */
package com.oplus.omoji.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.grid.COUIPercentUtils;
import com.garberex.appcompat.tablayout.COUITab;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.garberex.appcompat.tablayout.COUITabLayoutMediator;
import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.scene.icon.ItemBitmapEntity;
import com.faceunity.fupta.scene.icon.ItemBitmapRender;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.task.callback.AvatarSaveTaskCallback;
import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.datamanager.AvatarDataChangeListener;
import com.oplus.omoji.datamanager.ClientDataHelperCreator;
import com.oplus.omoji.datamanager.IClientDataHelper;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.TypeData;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.tracker.TypeFragmentShuffleDEHelper;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.ThreadPool;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.ToastUtil;
import com.oplus.omoji.util.converter.MyColor;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.scrolllayout.ScrollLayout;
import com.oplus.pm.sessionwrite.SessionWriteManager;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class EditFragment extends BaseFragment {

    public static final String TAG = "EditFragment";

    public static final String NEW_BUNDLES = "newbundles.txt";
    public static final String NEW_TYPES = "newTypes.txt";
    /**
     * Group titles are not held here but bundle file names, split from the comma-separated
     * contents of NEW_BUNDLES in initData. It stays null when that file is empty, and then the
     * whole new-material branch of initData is skipped.
     */
    public static Set<String> mNewBundleSet = null;

    /**
     * Titles of groups that hold new bundles. TypeData.mIsNew is set for these titles and drives
     * the tab red point. updateNewTypeSet removes a title once its page is opened and writes the
     * remaining set back to NEW_TYPES, so the mark survives until the user visits that page.
     */
    public static Set<String> mNewTypeSet = null;

    private String mAvatarDir;
    /**
     * Item type most recently submitted by renderIcon. getNextTypeToRefresh passes over this type
     * in its first pass unless its finished count is still below mNeedRefreshCount, so other stale
     * types get their turn first.
     */
    private String mCurrentRefreshItemType;
    private COUITabLayout mTypeTabLayout;
    private COUITabLayoutMediator mTypeTabMediator;
    private COUIViewPager2 mTypeViewPage;
    private View mTablayoutUnderline;
    private View mDownLayoutContainer;
    /**
     * Debounce timer started by selectrefreshTag. Each new selection cancels the pending one, so
     * rendering resumes 300 ms after the last tap rather than after each tap.
     */
    private CountDownTimer mDoneClick;
    private long mTimeMillis;
    private long mBuildTime;
    private long mStartEditTimeStamp;
    private long mEndEditTimeStamp;
    /**
     * Snapshot of the avatar's previous photo, taken by saveAvatarThumbnail before an in-place
     * save overwrites it. restoreOldAvatar writes it back, together with mOldInfoJson, if the
     * upload fails.
     */
    private Bitmap mOldBitmap;
    private String mOldInfoJson;
    /**
     * Last scroll state reported by the pager's inner RecyclerView. It lets the scroll listener
     * spot the move from dragging straight to idle.
     */
    private int mPreState;
    /**
     * True from the moment Done is handled until hideRotatingSpinnerDialog. While it is set,
     * backToHome and showConfirmDialog return at once, so the user cannot leave halfway through a
     * save.
     */
    private boolean mIsSaving;

    private ArrayList<TypeData> mTypeDatas = new ArrayList<>();
    /**
     * Index of the page currently shown. Every render decision, padding change and bitmap eviction
     * reads it. onPageSelected updates it only after it has folded the color view of the page
     * being left.
     */
    private int mShowIndex = 0;
    /**
     * TypeFragment per page index, filled by the adapter's createFragment. An entry can be missing
     * for pages that were never created, which is why almost every use is checked for null first.
     */
    private SparseArray<TypeFragment> mTypeFragments = new SparseArray<>();

    private boolean mIsGlassFrameColor = true;
    private boolean mButtonDelay = false;
    /**
     * Held in clearUselessBitmap and refreshItem around each check-then-use of ItemInfo.mBitmap,
     * so that a bitmap is not recycled in one place while the other is handing it to a fragment.
     */
    private final Object mLock = new Object();
    /**
     * Set when Done starts a real save and cleared when the spinner dialog is dismissed. It blocks
     * a second Done and makes renderIcon stop submitting icon work.
     */
    private boolean mIsPressDone = false;
    /**
     * True for the 300 ms debounce window after an icon tap. onOptionsItemSelected ignores Done
     * while it is set, so a save cannot begin before the tapped change has settled.
     */
    private boolean mIsSelectIcon = false;
    /**
     * True while the discard-changes dialog is up. It keeps a second dialog from opening and keeps
     * renderIcon from starting new batches behind the dialog.
     */
    private boolean mIsPressBack = false;
    /**
     * Set by the first page selection, or when getNextTypeToRefresh finds nothing left to render.
     * changeLayoutParam only schedules its delayed re-render once this is true, so a layout change
     * before the first page appears does not start rendering early.
     */
    private boolean mFirstPageInit = false;

    private Gson mGson = new Gson();

    /**
     * True when avatarDir equals the template head path. In that case Done writes into a newly
     * created directory instead of overwriting the template.
     */
    private boolean mIsCreateAvatar = false;
    private boolean mIsHairColor = true;
    /**
     * Besides the meanings noted here, the value selects the navigation branch in
     * optionFragmentAction, backToHome and afterSaveBitmap. Values 2 and 4 also force local night
     * mode in changeTheme.
     */
    private int mFromType = 0; // 0 main 2 aod 4 watch 6 联系人

    /**
     * Set when an icon tap reopens a closed panel. While it is set, the scroll callbacks add the
     * dragged distance to the page's bottom padding and scroll the content by the same amount, so
     * the tapped row stays in view as the panel grows.
     */
    private boolean mBig2Small = false;
    /**
     * Last drag distance seen by the scroll callbacks. The difference from the next distance gives
     * the step added to mBottomPadding. Both values return to 0 when the panel finishes closed.
     */
    private int mCurrentProgress = 0;
    private float mBottomPadding = 0;
    /**
     * Returned by canScroll. It becomes true 200 ms after the pager is set up, is cleared when a
     * save starts, and is restored after a failed upload.
     */
    private boolean mCanTouch = false;
    private IClientDataHelper mClientDataHelper;
    /**
     * One ItemInfo per bundle, keyed by String.valueOf(bundle.hashCode()), because render
     * callbacks only carry back the ItemBundle. recycleBitmap empties this map.
     */
    private Map<String, ItemInfo> mItemInfoMap = new HashMap<>();
    /**
     * One TypeInfo per item type string. It holds that type's page, its sub-type index, its bundle
     * list and its render progress.
     */
    private Map<String, TypeInfo> mTypeInfoMap = new HashMap<>();

    // mRefreshTag 每次需要重新渲染图标时递增，与 typeInfo/itemInfo 的 mRefreshTag 比较决定是否需要渲染
    private int mRefreshTag = 1;
    /**
     * Size of the batch renderIcon last submitted. saveBundleThumbnail compares the type's
     * finished count with it to decide when to move on to the next type.
     */
    private int mNeedRefreshCount = 0;
    /**
     * Icons per grid row. changeLayoutParam recomputes it from the device size class: 6, 5, 4, or
     * 3 by default. renderIcon rounds positions down to a multiple of this value.
     */
    private int mSpanCount = 3;
    /**
     * Number of icons rendered from a row-aligned start position: four rows, so 12 for three
     * columns and 24 for six columns.
     */
    private int mIconShowRange = 12;
    /**
     * Number of icons rendered when a type is scrolled to the top. changeLayoutParam sets it to
     * mIconShowRange plus two extra rows for three columns, or one extra row above that. For
     * example, 3 columns give 12 + 6 = 18, and 6 columns give 24 + 6 = 30.
     */
    private int mIconRenderRange = 20;
    /**
     * Bitmap sizes passed to the icon renderer. renderIcon uses the long height for tall items
     * such as hair and glasses, and the short height for facial features such as eyes and nose.
     */
    public static final int ICON_HEIGHT = 200;
    public static final int ICON_LONG_HEIGHT = 240;
    public static final int ICON_SHORT_HEIGHT = 160;
    public static final int ICON_WIDTH = 200;
    public static final int SMALL_DEVICE_EDIT_REFRESH_COLUMNS = 2;
    public static final int MIDDLE_SMALL_HEIGHT_DEVICE_EDIT_REFRESH_COLUMNS = 1;
    private AlertDialog mRotatingSpinnerDialog;

    private ScrollLayout mScrollLayout;
    /**
     * False between two scroll gestures. The first progress event of a drag only switches the
     * camera bundle, and the later events feed animation progress, until onScrollFinished resets
     * the flag.
     */
    private boolean mChangingCamera = false;
    /**
     * Lets the first progress event after setup only show the tips, without treating it as a user
     * drag that changes the camera.
     */
    private boolean mHasInit = false;
    /**
     * Panel state at the end of the last completed scroll. During a drag it is still the state the
     * drag started from, and that decides which way the camera animates.
     */
    private ScrollLayout.Status mCurrentStatus = ScrollLayout.Status.OPENED;
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress, int distance) {
            // Callbacks can arrive after the fragment is detached. isFragmentSafe guards the
            // resource and activity access below.
            if (!isFragmentSafe()) {
                return;
            }
            LogUtil.logD(TAG, "onScrollProgressChanged:" + currentProgress + " currentstatus:" + mCurrentStatus);
            // A negative progress is ignored.
            if (currentProgress < 0) {
                return;
            }
            if (!mHasInit) {
                mHasInit = true;
                mActivity.showTips(true);
            } else {
                if (!mChangingCamera) {
                    mChangingCamera = true;
                    mActivity.hideTipsWithCheckFace();
                    // At the start of a drag, the camera bundle for the other end is loaded with
                    // animation enabled. Starting from opened loads the small-face camera, and
                    // starting from closed loads the big one.
                    if (mCurrentStatus.equals(ScrollLayout.Status.OPENED)) {
                        mActivity.setCamera("camera/oppo_face_cam_small.bundle", true);
                    } else if (mCurrentStatus.equals(ScrollLayout.Status.CLOSED)) {
                        mActivity.setCamera("camera/oppo_face_cam_big.bundle", true);
                    }
                } else {
                    // Progress is mirrored so the camera moves the same way the panel does. For
                    // example, progress 0.25 while leaving the opened state sets camera progress
                    // to 0.75.
                    if (mCurrentStatus == ScrollLayout.Status.OPENED) {
                        FuRenderKit.getInstance().setCameraAnimationProgress(1.0f - currentProgress);
                    } else if (mCurrentStatus == ScrollLayout.Status.CLOSED) {
                        FuRenderKit.getInstance().setCameraAnimationProgress(currentProgress);
                    }
                }
                mTablayoutUnderline.setAlpha(1.0f - currentProgress);

                // Example: if the previous distance was 10 and now it is 40, the change is 30.
                // Padding grows by 30 and the grid scrolls by 30, keeping the same row visible.
                // Padding is only applied while the running total is not negative.
                if (mTypeFragments.get(mShowIndex) != null && mBig2Small) {
                    int change = distance - mCurrentProgress;
                    mCurrentProgress = distance;
                    mBottomPadding += change;
                    if (mBottomPadding >= 0) {
                        mTypeFragments.get(mShowIndex).getContent().setPadding(0, 0, 0,
                                (int) (getFragmentResources().getDimensionPixelOffset(R.dimen.edit_type_layout_margin_bottom) + mBottomPadding));
                    }
                    mTypeFragments.get(mShowIndex).getContent().scrollBy(0, change);
                }
            }
        }

        @Override
        public void onChildScroll(int top) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus, float currentProgress, int distance) {
            if (!isFragmentSafe()) {
                return;
            }
            LogUtil.logD(TAG, "onScrollFinished currentStatus:" + currentStatus + " lastStatus:" + mCurrentStatus + " current real progress " +
                    CameraAnimationGraph.getCameraTransitionProgress(FuSceneCacheManager.getManager().getMainScene().getSceneId()));
            // The camera transition ends here. Progress updates are switched off and the static
            // camera for the final state is set, so the next drag starts from a clean state.
            mChangingCamera = false;
            mCurrentStatus = currentStatus;
            CameraAnimationGraph.enableCameraTransitionProgress(FuSceneCacheManager.getManager().getMainScene().getSceneId(), false);
            if (mCurrentStatus == ScrollLayout.Status.OPENED) {
                mActivity.setCamera("camera/oppo_face_cam_big.bundle", false);
                if (mTypeFragments.get(mShowIndex) != null && mBig2Small) {
                    int change = distance - mCurrentProgress;
                    mCurrentProgress = distance;
                    mBottomPadding += change;
                    if (mBottomPadding >= 0) {
                        mTypeFragments.get(mShowIndex).getContent().setPadding(0, 0, 0,
                                (int) (getFragmentResources().getDimensionPixelOffset(R.dimen.edit_type_layout_margin_bottom) + mBottomPadding));
                    }
                    mTypeFragments.get(mShowIndex).getContent().scrollBy(0, change);
                }
            } else if (mCurrentStatus.equals(ScrollLayout.Status.CLOSED)) {
                mActivity.setCamera("camera/oppo_face_cam_small.bundle", false);
                // Landing closed puts back the plain bottom margin and clears the reopen
                // bookkeeping, so leftover padding from a previous reopen cannot carry over.
                if (mTypeFragments.get(mShowIndex) != null) {
                    mTypeFragments.get(mShowIndex).getContent().setPadding(0, 0, 0,
                            getFragmentResources().getDimensionPixelOffset(R.dimen.edit_type_layout_margin_bottom));
                }
                mBig2Small = false;
                mBottomPadding = 0;
                mCurrentProgress = 0;
            }
        }
    };

    public EditFragment() {
        super();
        // This preference flag is cleared again in onDestroy.
        FuSpUtil.putBoolean("enter_editFragment", true);
        // The data helper lives as long as this fragment: onCreate here, onDestroy in onDestroy.
        // It later receives both the upload and the database writes for the saved avatar.
        mClientDataHelper = ClientDataHelperCreator.createNewInstance(null);
        mClientDataHelper.onCreate();
    }

    /**
     * Frees icon bitmaps of every type except currentAvatarType when it sits on the shown page.
     * With a null argument it frees every type. Each affected item's tag and its type's tag and
     * count are set to 0, so renderIcon treats them as never rendered.
     */
    private void clearUselessBitmap(TypeInfo currentAvatarType) {
        for (Map.Entry<String, TypeInfo> entry : mTypeInfoMap.entrySet()) {
            TypeInfo typeInfo = entry.getValue();
            if (typeInfo != null) {
                if (typeInfo.mPage != mShowIndex || (typeInfo.mPage == mShowIndex && (currentAvatarType == null || (typeInfo.mTypeIndex != currentAvatarType.mTypeIndex)))) {
                    for (int i = 0; i < typeInfo.mItems.size(); i++) {
                        ItemBundle bundle = typeInfo.mItems.get(i);
                        ItemInfo info = mItemInfoMap.get(String.valueOf(bundle.hashCode()));
                        synchronized (mLock) {
                            // Bitmaps one pixel wide are not recycled, only unlinked. The
                            // reference is cleared in both cases.
                            if (info.mBitmap != null && !info.mBitmap.isRecycled() && info.mBitmap.getWidth() != 1) {
                                info.mBitmap.recycle();
                            }
                            info.mBitmap = null;
                        }
                        info.mRefreshTag = 0;
                    }
                    typeInfo.mRefreshCount = 0;
                    typeInfo.mRefreshTag = 0;
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        LogUtil.logD(TAG, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void changeTheme(boolean isnightMode) {
        // The toolbar menu is rebuilt so its icons follow the new theme. Entry points 2 and 4
        // always stay in local night mode, whatever the system theme is.
        mActivity.invalidateOptionsMenu();
        if (mFromType == 2 || mFromType == 4) {
            AppCompatDelegate delegate = mActivity.getDelegate();
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        LogUtil.logD(TAG, "changeTheme: isnightMode = " + isnightMode);
        // After 100 ms the cached bitmaps of every sub-type on the shown page are handed back to
        // the fragment, so views rebuilt for the new theme show icons again without another
        // render.
        new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mTypeFragments.get(mShowIndex) != null) {
                    for (int i = 0; i < mTypeDatas.get(mShowIndex).mSubTypes.size(); i++) {
                        String itemType = mTypeDatas.get(mShowIndex).mSubTypes.get(i).getmItemType();
                        if (itemType != null) {
                            LogUtil.logD(TAG, "onFinish: refreshItem i = " + i);
                            refreshItem(itemType);
                        }
                    }
                }
            }
        }.start();
        Resources resource = getResources();
        mTablayoutUnderline.setBackgroundColor(resource.getColor(R.color.edit_type_line_bg, null));
        int resId;
        // Entry points 2 and 4, or night mode, use the dark card color. Otherwise white is used.
        // The tab strip and the bottom container get the same color so they read as one panel.
        if (mActivity.isAodOrWatchType() || isnightMode) {
            resId = com.support.appcompat.R.color.coui_color_background_with_card_dark;
        } else {
            resId = R.color.colorWhite;
        }
        mTypeTabLayout.setBackgroundColor(resource.getColor(resId, null));
        mTypeTabLayout.refresh();
        mDownLayoutContainer.setBackgroundColor(resource.getColor(resId, null));
    }

    @Override
    public void changeNavigation(boolean isnightMode) {
        if (isnightMode) {
            UltimateBarX.with(this).applyNavigationBar();
        } else {
            UltimateBarX.with(this).transparent().applyNavigationBar();
        }
    }

    private View mHomeUpView;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        LogUtil.logD(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        //show menu icon
        mActivity.mToolbar.inflateMenu(R.menu.menu_edit);
        mActivity.mToolbar.setTitle(R.string.omoji_edit_title);
        mActivity.mToolbar.setIsTitleCenterStyle(true);
        if (mHomeUpView != null && mHomeUpView.getVisibility() == View.VISIBLE) {
            LogUtil.logD(TAG, "mHomeUpView set invisible");
            mHomeUpView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeLayoutParam() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTypeTabLayout.getLayoutParams();
        // The tab strip is centered over a 6- or 8-column grid width. Small-width devices use no
        // margin. Example: a 1200 px screen with a 1000 px grid width gets 100 px on each side.
        int distance = OmojiUtils.isSmallWidthDevice() ? 0 :
                (ScreenUtil.getScreenWidth() - (int) COUIPercentUtils.calculateWidth(ScreenUtil.getScreenWidth(), OmojiUtils.isMiddleWidthDevice() ? 6 : 8, COUIPercentUtils.getTotalGridSize(getContext()), 0, getContext())) / 2;
        layoutParams.setMarginStart(distance);
        layoutParams.setMarginEnd(distance);
        mTypeTabLayout.setLayoutParams(layoutParams);
        LogUtil.logD(TAG, "mFirstPageInit:" + mFirstPageInit);
        // Once a page has been shown, layout changes push the cached icons again and restart
        // rendering after 500 ms, giving the relaid-out grid time to settle.
        if (mFirstPageInit) {
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LogUtil.logD(TAG, "changeLayoutParam");
                    if (mTypeFragments.get(mShowIndex) != null) {
                        for (int i = 0; i < mTypeDatas.get(mShowIndex).mSubTypes.size(); i++) {
                            String itemType = mTypeDatas.get(mShowIndex).mSubTypes.get(i).getmItemType();
                            if (itemType != null) {
                                refreshItem(itemType);
                            }
                        }
                    }
                    renderIcon(getNextTypeToRefresh(mShowIndex));
                }
            }.start();
        }

        // 按屏幕宽高决定图标列数
        int spanCount;
        if (OmojiUtils.isBigWidthDevice()) {
            spanCount = 6;
        } else if (OmojiUtils.isMiddleWidthWithBigHeightDevice()) {
            spanCount = 5;
        } else if (OmojiUtils.isMiddleWidthWithSmallHeightDevice()) {
            spanCount = 4;
        } else {
            spanCount = 3;
        }
        // Both icon ranges follow the column count, so a render batch always covers whole rows.
        mSpanCount = spanCount;
        mIconShowRange = mSpanCount * 4;
        mIconRenderRange = mIconShowRange + mSpanCount * (mSpanCount > 3 ? 1 : 2);
        LogUtil.logD(TAG, "icon colum:" + mSpanCount + " mIconShowRange:" + mIconShowRange);
        initNavigationBarLayout();
    }

    /**
     * If the fragment is not ready yet, the update is retried once after 100 ms, without a second
     * readiness check.
     */
    public void isSafeUpdateScrollLayout(float[] screenCoordinate) {
        if (isFragmentSafe()) {
            updateScrollLayout(screenCoordinate);
        } else {
            new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    updateScrollLayout(screenCoordinate);
                }
            }.start();
        }
    }

    public void updateScrollLayout(float[] screenCoordinate) {
        if (screenCoordinate == null || mScrollLayout == null) {
            return;
        }
        Resources resources = getFragmentResources();
        LogUtil.logD(TAG, "updateScrollLayout mCurrentStatus:" + mCurrentStatus);
        // The panel offset is the given screen y coordinate plus the top margin of the type area.
        // Example: y 600 with a 40 px margin gives an offset of 640.
        int offset = (int) screenCoordinate[1] + resources.getDimensionPixelSize(R.dimen.edit_type_margin_top);
        // The opened state moves the lower bound to screen height minus offset, for example 2400 −
        // 640 = 1760. The closed state moves the upper bound to the offset itself. Each change
        // only happens when the offset stays on the right side of the opposite bound, and the
        // layout is then snapped to its current state.
        if (mCurrentStatus == ScrollLayout.Status.OPENED) {
            if (mScrollLayout.maxOffset != offset && offset > mScrollLayout.minOffset) {
                LogUtil.logD(TAG, "updateScrollLayout setToOpen");
                mScrollLayout.setMaxOffset(mScrollLayout.getScreenHeight() - offset);
                mScrollLayout.setToOpen();
            }
        } else {
            if (mScrollLayout.minOffset != offset && offset < mScrollLayout.maxOffset) {
                LogUtil.logD(TAG, "updateScrollLayout setToClosed");
                mScrollLayout.setMinOffset(offset);
                mScrollLayout.setToClosed();
            }
        }
    }

    @Override
    public boolean canScroll() {
        return mCanTouch;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        LogUtil.logD(TAG, "onOptionsItemSelected");
        // Done is accepted only when no save is running and no icon-tap debounce is pending.
        if (!mIsPressDone && !mIsSelectIcon && item.getItemId() == R.id.doneIcon) {
            LogUtil.logD(TAG, "onOptionsItemSelected in");

            boolean isDiff = AvatarEditKit.getInstance().isAvatarChange();
            mIsSaving = true;
            if (mIsCreateAvatar) {
                mNewAvatarPath = OmojiUtils.createNewAvatarDir();
            } else {
                mNewAvatarPath = mAvatarDir;
            }
            boolean isEditBuild = "edit_Build".equals(getArguments().getString("editType"));
            boolean isCopyBuild = "copy_Build".equals(getArguments().getString("editType"));
            LogUtil.logD(TAG, "onOptionsItemSelected isDiff: " + isDiff + " isEditBuild: " + isEditBuild + " isCopyBuild: " + isCopyBuild);
            // Editing or copying without any change needs no save. Icons are freed, rendering and
            // camera state are reset, and navigation happens at once.
            if (!isDiff && (isEditBuild || isCopyBuild)) {
                recycleBitmap();
                renderAndFuManagerAction();
                optionFragmentAction();
                return super.onOptionsItemSelected(item);
            }
            showRotatingSpinnerDialog();
            mIsPressDone = true;
            // The tracking id joins the 14 characters that end one character before the end of the
            // target path with the current contents of that directory's info.json. The path must
            // therefore be at least 15 characters long.
            String gsort = mNewAvatarPath.substring(mNewAvatarPath.length() - 15, mNewAvatarPath.length() - 1) + ":" + FileUtil.readFile(mNewAvatarPath + "info.json");
            TrackerUtil.obtain("001", "20348001001")
                    .add("omoji_id", gsort)
                    .commit();
            LogUtil.logD(TAG, "sava avatar old dir:" + mAvatarDir + " new dir:" + mNewAvatarPath);
            // The "done_distribution" value is 1 for a new avatar, 2 for an edit, and 3 for any
            // other edit type.
            if (getArguments().getString("editType").equals("new_Build")) {
                if (mFromType == 4) {
                    //创建点按手表捏脸完成按钮
                    TrackerUtil.obtain("009", "20348009002").add("omoji_build", 1).commit();
                }
                TrackerUtil.obtain("002", "20348002001").add("done_distribution", 1).commit();
            } else if (getArguments().getString("editType").equals("edit_Build")) {
                TrackerUtil.obtain("002", "20348002001").add("done_distribution", 2).commit();
            } else {
                TrackerUtil.obtain("002", "20348002001").add("done_distribution", 3).commit();
            }
            mEndEditTimeStamp = System.currentTimeMillis();
            // Build time is reported in whole seconds. For example, 95,400 ms is reported as "95".
            mBuildTime = mEndEditTimeStamp - mStartEditTimeStamp;
            TrackerUtil.obtain("002", "20348002001").add("omojibuild_time", String.valueOf(mBuildTime / 1000L)).commit();

            mTimeMillis = System.currentTimeMillis();
            // Saving continues asynchronously from here. Touch stays disabled until a failed
            // upload restores it or navigation leaves the screen.
            generateAvatarThumbnail();
            mCanTouch = false;
        } else if (item.getItemId() == R.id.edit_cancel) {
            handleHomeUpAction();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops pending icon renders, unbinds tabs from the pager, and puts the camera transition back
     * to 0 with progress updates off. This leaves the render kit in a neutral state for the next
     * screen.
     */
    private void renderAndFuManagerAction() {
        BitmapRenderKit.getInstance().cancel();
        mTypeTabMediator.detach();
        CameraAnimationGraph.setCameraTransitionProcess(FuSceneCacheManager.getManager().getMainScene().getSceneId(), 0);
        CameraAnimationGraph.enableCameraTransitionProgress(FuSceneCacheManager.getManager().getMainScene().getSceneId(), false);
    }

    /**
     * Maps the entry point to the next screen. 0 shows the empty screen with type 1. 2 uses type 7
     * when the AOD action is 3, and type 3 otherwise. 4 uses type 7. 6 uses type 7 for contact
     * action 3 and exits the app otherwise. Other values navigate nowhere.
     */
    private void optionFragmentAction() {
        mBundle.putString(TAG, "editdone");
        mBundle.putSerializable("avatarObject", new DBData(mNewAvatarPath, null, null));
        if (mFromType == 0) {
            mBundle.putInt("type", 1);
            mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
        } else if (mFromType == 2) {
            int aodActionType = getArguments().getInt("aod_action_type");
            LogUtil.logD(TAG, "onOptionsItemSelected aodActionType: " + aodActionType);
            mBundle.putInt("type", aodActionType == 3 ? 7 : 3);
            mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
        } else if (mFromType == 4) {
            mBundle.putInt("type", 7);
            mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
        } else if (mFromType == 6) {
            if (getArguments().getInt("contactAction") == 3) {
                mBundle.putInt("type", 7);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            } else {
                FUApplication.getInstance().exit();
            }
        }
    }


    private void showRotatingSpinnerDialog() {
        mRotatingSpinnerDialog = new
                COUIAlertDialogBuilder(getContext(), com.support.dialog.R.style.COUIAlertDialog_NoBottom).show();
        // The dialog's first button is reused as the "saving" label, with its font scaled through
        // the text utility.
        TextView textView = mRotatingSpinnerDialog.getWindow().getDecorView().findViewById(com.support.dialog.R.id.button1);
        if (textView != null) {
            COUIChangeTextUtil.adaptFontSize(textView, 4);
            textView.setText(R.string.omoji_saving);
        }
        mRotatingSpinnerDialog.setCancelable(false);
        // The spinner animation plays only while the dialog window is attached and pauses when it
        // detaches.
        mRotatingSpinnerDialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                EffectiveAnimationView view = mRotatingSpinnerDialog.findViewById(R.id.avatar_progress);
                if (view != null) {
                    view.playAnimation();
                }
            }

            @Override
            public void onWindowDetached() {
                EffectiveAnimationView view = mRotatingSpinnerDialog.findViewById(R.id.avatar_progress);
                if (view != null) {
                    view.pauseAnimation();
                }
            }
        });
        mRotatingSpinnerDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismissal, and with it clearing mIsPressDone, is posted to the UI thread because upload
     * callbacks can arrive on other threads. mIsSaving is cleared right away, even when no dialog
     * is showing.
     */
    private void hideRotatingSpinnerDialog() {
        if (mRotatingSpinnerDialog != null && mRotatingSpinnerDialog.isShowing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRotatingSpinnerDialog.dismiss();
                    mIsPressDone = false;
                }
            });
        }
        mIsSaving = false;
    }

    private void generateAvatarThumbnail() {
        // Pending icon renders are cancelled before the 810×2160 avatar capture is requested. The
        // callback hands the JSON and bitmap to saveAvatarThumbnail.
        BitmapRenderKit.getInstance().cancel();
        AvatarEditKit.getInstance().createAvatarInfo(810, 2160,
                new AvatarSaveTaskCallback() {

                    @Override
                    public void onSave(String avatarJson, String infoJson, Bitmap bitmap) {
                        LogUtil.logD(TAG, "avatarJson is :" + avatarJson);
                        // Note: 保存并提交渲染后的缩略图
                        saveAvatarThumbnail(avatarJson, bitmap);
                    }
                });
    }

    @Override
    public void initView() {
        // The order matters. The scroll layout must exist before initNavigationBarLayout changes
        // its parameters, and the tab layout and pager must exist before the mediator binds them.
        // initRenderProxy sets up the icon renderer before any page asks for icons.
        super.initView();
        initCreateTips();
        initOtherParam();
        LogUtil.logD(TAG, "onCreateView mAvatarDir:" + mAvatarDir);
        initAppbarLayout();
        initScrollLayout();
        initTypeTabLayout();
        initTypeViewPage();
        initNavigationBarLayout();
        initTypeTabMediator();
        initRenderProxy();
        LogUtil.logD(TAG, "density: " + getFragmentResources().getDisplayMetrics().density);
        countDownTimer();
        // The shuffle helper's parameters are prepared on the thread pool, keeping that work off
        // the UI thread during setup.
        ThreadPool.getInstance().submit(() -> TypeFragmentShuffleDEHelper.getInstance().initLDPParam());
    }

    private void initNavigationBarLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScrollLayout.getLayoutParams();
        // When a navigation bar is shown, the panel is lifted by the task-bar margin so the bar
        // does not cover its last row.
        if (ScreenUtil.isNavigationBarShow(mActivity)) {
            layoutParams.bottomMargin = getFragmentResources().getDimensionPixelOffset(R.dimen.edit_type_taskBar_margin);
        } else {
            layoutParams.bottomMargin = 0;
        }
        mScrollLayout.setLayoutParams(layoutParams);
    }

    private void initCreateTips() {
        if (!FuSpUtil.getBoolean("create_tips", false)) {
            FuSpUtil.putBoolean("create_tips", true);
        }
    }

    private void initOtherParam() {
        // Start of the edit session. onOptionsItemSelected subtracts it to report build time.
        mStartEditTimeStamp = System.currentTimeMillis();
        mFromType = getArguments().getInt("type");
    }

    private void initAppbarLayout() {
        View appBarLayout = mActivity.findViewById(R.id.appbar_layout);
        appBarLayout.setVisibility(View.VISIBLE);
        appBarLayout.setBackground(null);
        mFromType = getArguments().getInt("type");
        LogUtil.logD(TAG, "onCreateView mAvatarDir:" + mAvatarDir + " mFromType :" + mFromType);
        // The home-up view is captured here so onCreateOptionsMenu can hide it once the menu is
        // built.
        mHomeUpView = mActivity.getActionBarHomeView();
        LogUtil.logD(TAG, "mHomeUpView:" + mHomeUpView);
        mActivity.setSupportActionBar(mActivity.mToolbar);
    }

    private void initScrollLayout() {
        Resources resources = getFragmentResources();
        mScrollLayout = mView.findViewById(R.id.scroll_down_layout);
        // The closed bound is half the preview square, plus the toolbar height, plus two extra
        // spaces on middle-width tall devices. The opened bound is screen height minus the full
        // square and the same extras. Example: an 800 px square and a 150 px toolbar on a 2400 px
        // screen give 550 and 1450.
        int minOffset = resources.getDimensionPixelOffset
                (!OmojiUtils.isMiddleWidthWithSmallHeightDevice() && !OmojiUtils.isBigWidthDevice()
                        ? R.dimen.shot_squre_width_big : R.dimen.shot_squre_width_small) / 2 +
                resources.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height) +
                (OmojiUtils.isMiddleWidthWithBigHeightDevice() ? resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_top_space) +
                        resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_middle_space) : 0);
        mScrollLayout.setMinOffset(minOffset);
        mScrollLayout.setMaxOffset(ScreenUtil.getScreenHeight() -
                resources.getDimensionPixelOffset(OmojiUtils.isMiddleWidthWithSmallHeightDevice() || OmojiUtils.isBigWidthDevice() ?
                        R.dimen.shot_squre_width_small : R.dimen.shot_squre_width_big)
                - resources.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height) - (OmojiUtils.isMiddleWidthWithBigHeightDevice() ?
                resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_top_space) +
                        resources.getDimensionPixelOffset(R.dimen.middle_big_height_device_middle_space) : 0));
        mScrollLayout.setIsSupportExit(false);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.setToOpen();
        mDownLayoutContainer = mView.findViewById(R.id.ll_down_layout);
    }

    private void initTypeTabLayout() {
        mTypeTabLayout = mView.findViewById(R.id.tl_avatar_edit_type_tablayout);
        mTypeTabLayout.setTabMode(0);
        mTablayoutUnderline = mView.findViewById(R.id.tablayout_underline);
    }

    private void initTypeViewPage() {
        mTypeViewPage = mView.findViewById(R.id.vp_avatar_edit_type_viewpage);
        View recyclerView = mTypeViewPage.getChildAt(0);
        if (recyclerView instanceof RecyclerView) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // User swipes stay off for the first 200 ms, until the postDelayed callback below turns
        // them on together with mCanTouch.
        mTypeViewPage.setUserInputEnabled(false);
        mTypeViewPage.setOffscreenPageLimit(1);
        mTypeViewPage.setAdapter(new COUIFragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return mTypeDatas.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                LogUtil.logD(TAG, "createFragment position:" + position);
                // The adapter hands back the cached TypeFragment for a position when one exists,
                // so icon state kept in a page survives being recreated by the pager.
                TypeFragment typeFragment = mTypeFragments.get(position);
                if (typeFragment == null) {
                    typeFragment = new TypeFragment();
                    typeFragment.initData(position, mTypeDatas.get(position).mSubTypes, mIconRefreshTagListener, mTypeViewPage);
                }
                if (typeFragment != null) {
                    mTypeFragments.put(position, typeFragment);
                }
                return typeFragment;
            }
        });
        mTypeViewPage.setCurrentItem(mShowIndex);
        mTypeViewPage.postDelayed(() -> {
            LogUtil.logD(TAG, "set mCanTouch True");
            mCanTouch = true;
            mTypeViewPage.setUserInputEnabled(true);
        }, 200);
        mTypeViewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtil.logD(TAG, "onPageSelected position:" + position);
                if (!mFirstPageInit) {
                    mFirstPageInit = true;
                }
                // A visible spinner means a save is in progress. Its avatar capture is not
                // cancelled even though icon rendering would normally stop on a page change.
                if (mRotatingSpinnerDialog != null && mRotatingSpinnerDialog.isShowing()) {
                    LogUtil.logE(TAG, "skip cancel BitmapRenderKit task");
                } else {
                    BitmapRenderKit.getInstance().cancel();
                }
                updateNewTypeSet(position);
                // The color panel of the page being left is folded before mShowIndex moves,
                // because foldColorView is looked up through the old index.
                if (mTypeFragments.get(mShowIndex) != null) {
                    mTypeFragments.get(mShowIndex).foldColorView();
                }
                mShowIndex = position;
                pageSelected();
            }
        });

        ((RecyclerView) mTypeViewPage.getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                // 拖动结束停下时再轻推一像素
                if (mPreState == RecyclerView.SCROLL_STATE_DRAGGING && state == RecyclerView.SCROLL_STATE_IDLE) {
                    view.smoothScrollBy(1, 0);
                }
                mPreState = state;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int scrollX, int scrollY) {
                super.onScrolled(view, scrollX, scrollY);
            }
        });
    }

    /**
     * Makes the new page the only one holding bitmaps. Every type on other pages has its icons
     * recycled and its tags set to 0. mRefreshTag is then raised, so every type on the shown page
     * counts as stale and renderIcon redraws it with the current avatar.
     */
    private void pageSelected() {
        int paddingBottom = (int) (getFragmentResources().getDimensionPixelOffset(R.dimen.edit_type_layout_margin_bottom) + mBottomPadding);
        if (mTypeFragments.get(mShowIndex) != null && mTypeFragments.get(mShowIndex).getContent() != null) {
            mTypeFragments.get(mShowIndex).getContent().setPadding(0, 0, 0, paddingBottom);
        }
        for (int i = 0; i < mTypeDatas.size(); i++) {
            for (int j = 0; j < mTypeDatas.get(i).mSubTypes.size(); j++) {
                String type = mTypeDatas.get(i).mSubTypes.get(j).getmItemType();
                if (type != null) {
                    TypeInfo info = mTypeInfoMap.get(type);
                    if (info != null) {
                        if (info.mPage != mShowIndex) {
                            ItemGroupEntity.ItemEntity entity = AvatarEditKit.getInstance().getItemEntity(type);
                            List<ItemBundle> itemBundles = entity.getBundles();
                            for (int k = 0; k < itemBundles.size(); ++k) {
                                ItemInfo info1 = mItemInfoMap.get(String.valueOf(itemBundles.get(k).hashCode()));
                                if (info1 != null) {
                                    Bitmap bitmap = info1.mBitmap;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        LogUtil.logD(TAG, "item " + info1.mType + " " + info1.mName + " recycle");
                                        bitmap.recycle();
                                        info1.mBitmap = null;
                                    }
                                    info1.mRefreshTag = 0;
                                }
                            }
                            info.mRefreshCount = 0;
                            info.mRefreshTag = 0;
                        }
                    }
                }
            }
        }
        mRefreshTag++;
        if (mTypeFragments.get(mShowIndex) != null && mTypeFragments.get(mShowIndex).getContent() != null) {
            mTypeFragments.get(mShowIndex).refreshContent();
        }
        LogUtil.logD(TAG, "onPageSelected mRefreshTag:" + mRefreshTag);
        renderIcon(getNextTypeToRefresh(mShowIndex));
    }

    private void initTypeTabMediator() {
        mTypeTabMediator = new COUITabLayoutMediator(mTypeTabLayout, mTypeViewPage, false, new COUITabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@NonNull COUITab tab, int position) {
                // Tabs can be asked for positions beyond the loaded data, and those are left
                // unconfigured.
                if (position >= mTypeDatas.size()) {
                    return;
                }
                LogUtil.logD(TAG, "onConfigureTab" + mTypeDatas.get(position).getmId());
                tab.setText(mTypeDatas.get(position).getmId());
                if (mTypeDatas.get(position).ismIsNew()) {
                    tab.getRedPoint().setPointMode(1);
                }
            }
        });
        // Prefetch is off and the cache holds one view per page, so every page view stays in the
        // cache instead of being rebuilt.
        RecyclerView recyclerView = (RecyclerView) mTypeViewPage.getChildAt(0);
        recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
        recyclerView.setItemViewCacheSize(mTypeDatas.size());
        mTypeTabMediator.attach();
    }

    private void countDownTimer() {
        // Half a second after setup, the tips are shown and mButtonDelay opens backToHome and the
        // full reset. Until then, leaving the screen is ignored.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mActivity.showTips(true);
                mButtonDelay = true;
                if (mCheckFaceManager != null) {
                    mCheckFaceManager.setmIsLoadingEdit(false);
                }
            }
        }.start();
    }

    /**
     * Does nothing unless new-material tracking is active. Opening a page marked new clears its
     * red point and removes its title. The remaining titles are rewritten comma-joined, for
     * example {hair, eye} becomes "hair,eye", or as an empty string when none are left.
     */
    private void updateNewTypeSet(int position) {
        if (mNewTypeSet != null) {
            if (mTypeDatas.get(position).ismIsNew()) {
                mTypeDatas.get(position).setmIsNew(false);
                mTypeTabLayout.getTabAt(position).getRedPoint().setPointMode(0);
                mNewTypeSet.remove(mTypeDatas.get(position).getmTitle());
            }

            StringBuilder newTypes = new StringBuilder();
            for (Iterator<String> it = mNewTypeSet.iterator(); it.hasNext(); ) {
                String newType = it.next();
                newTypes.append(newType + ",");
            }
            LogUtil.logD(TAG, "newTypes:" + newTypes);
            if (!TextUtils.isEmpty(newTypes)) {
                FileUtil.writeFile(FUApplication.DOWNLOAD_DIR + NEW_TYPES, newTypes.substring(0, newTypes.lastIndexOf(",")));
            } else {
                FileUtil.writeFile(FUApplication.DOWNLOAD_DIR + NEW_TYPES, "");
            }
        }
    }

    /**
     * Returns the current scroll position of the type's grid inside its page. It returns 0 when
     * the type or its page fragment is unknown, or when the fragment reports a negative position.
     */
    public int getTypePosition(String itemType) {
        int position = 0;
        TypeInfo typeInfo = mTypeInfoMap.get(itemType);
        if (typeInfo != null && mTypeFragments.get(typeInfo.mPage) != null) {
            position = mTypeFragments.get(typeInfo.mPage).getCurrentPosition(typeInfo.mTypeIndex);
        }
        if (position <= 0) {
            position = 0;
        }
        return position;
    }


    /**
     * The type is always chosen from the page at mShowIndex. Sub-types are ranked by grid
     * position: positive positions first, then 0, then negative. Example: positions 5, 0, −1 are
     * tried in that order. A type qualifies when its tag is older than mRefreshTag or fewer than
     * all its icons are stored.
     */
    public String getNextTypeToRefresh(int showIndex) {
        if (mTypeInfoMap.isEmpty()) {
            return null;
        }
        if (mTypeFragments != null && mTypeFragments.get(mShowIndex) != null) {
            mTypeFragments.get(mShowIndex).setRefreshingStatus(true);
        }
        int[] arraySize = {mTypeDatas.get(mShowIndex).mSubTypes.size(), 3};
        // 每行：子类型下标 | 当前位置 | 优先级（位置>0 为0，位置==0 为1，位置<0 为2）
        int[][] indexList = new int[arraySize[0]][arraySize[1]];
        for (int i = 0; i < mTypeDatas.get(mShowIndex).mSubTypes.size(); i++) {
            if (mTypeFragments == null || mTypeFragments.get(mShowIndex) == null) {
                break;
            }
            int tag = mTypeFragments.get(mShowIndex).getCurrentPosition(i);
            indexList[i][0] = i;
            indexList[i][1] = tag;
            if (tag < 0) {
                indexList[i][2] = 2;
            } else if (tag == 0) {
                indexList[i][2] = 1;
            } else {
                indexList[i][2] = 0;
            }
        }

        if (mTypeFragments != null && mTypeFragments.get(mShowIndex) != null) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < mTypeDatas.get(mShowIndex).mSubTypes.size(); j++) {
                    if (indexList[j][2] == i) {
                        String itemType = mTypeDatas.get(mShowIndex).mSubTypes.get(j).getmItemType();
                        if (itemType != null) {
                            TypeInfo typeInfo = mTypeInfoMap.get(itemType);
                            if (typeInfo != null) {
                                LogUtil.logD(TAG, "itemType:" + itemType + " typeInfo.mRefreshCount:" + typeInfo.mRefreshCount
                                        + " mNeedRefreshCount:" + mNeedRefreshCount);
                                // The first pass skips the type just submitted unless its current
                                // batch is still short. The second pass below accepts any stale
                                // type, so the last remaining type still gets finished.
                                if ((!TextUtils.equals(itemType, mCurrentRefreshItemType) || typeInfo.mRefreshCount < mNeedRefreshCount)
                                        && (mRefreshTag > typeInfo.mRefreshTag || typeInfo.mRefreshCount < typeInfo.mCount)) {
                                    return itemType;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int j = 0; j < mTypeDatas.get(mShowIndex).mSubTypes.size(); j++) {
            String itemType = mTypeDatas.get(mShowIndex).mSubTypes.get(j).getmItemType();
            if (itemType != null) {
                TypeInfo typeInfo = mTypeInfoMap.get(itemType);
                if (typeInfo != null) {
                    if (mRefreshTag > typeInfo.mRefreshTag || typeInfo.mRefreshCount < typeInfo.mCount) {
                        LogUtil.logD(TAG, "getNextTypeToRefresh itemType:" + itemType);
                        return itemType;
                    }
                }
            }
        }

        // With nothing left to render, the page is told that refreshing has stopped, and
        // mFirstPageInit is set so later layout changes can re-render.
        LogUtil.logD(TAG, "debug nothing to refresh");
        if (!mFirstPageInit) {
            mFirstPageInit = true;
        }
        if (mTypeFragments != null && mTypeFragments.get(mShowIndex) != null) {
            mTypeFragments.get(mShowIndex).setRefreshingStatus(false);
        }
        return null;
    }

    @Override
    public void initData() {
        mAvatarDir = getArguments().getString("avatarDir");
        LogUtil.logD(TAG, "initData mAvatarDir:" + mAvatarDir);
        mIsCreateAvatar = TextUtils.equals(mAvatarDir, Constant.head1Path);
        // The new-material tracking below needs a platform version above 23. It reads the
        // new-bundle list and updates the resource database first, showing the avatar again only
        // when that update reports success.
        if (Integer.parseInt(FUApplication.OS_VERSION) > 23) {
            //获取最新资源包提示分组
            String newBundleContent = FileUtil.readFile(FUApplication.DOWNLOAD_DIR + NEW_BUNDLES);
            LogUtil.logD(TAG, "newBundleContent: " + newBundleContent);
            if (!TextUtils.isEmpty(newBundleContent)) {
                mNewBundleSet = Arrays.stream(newBundleContent.split(",")).collect(Collectors.toSet());
            }
            if (mNewBundleSet != null && mNewBundleSet.size() > 0) {
                boolean result = OmojiUtils.updateFuPTAResDB(getContext());
                if (result) {
                    AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
                }

                //生成哪个分组有最新资源包，写到文件
                final File hasNewMaterials = new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt");
                boolean exists = hasNewMaterials.exists();
                LogUtil.logD(TAG, "hasNewMaterials: " + exists);
                // The presence of the marker file means the new-bundle list is fresh. The marker
                // is consumed, the group title for each new bundle is worked out, and the result
                // is written to NEW_TYPES with its permissions adjusted. Without the marker, the
                // titles saved by an earlier run are reused.
                if (exists) {
                    hasNewMaterials.delete();
                    StringBuilder newTypes = new StringBuilder();
                    mNewTypeSet = new HashSet<>();
                    for (String bundleName : mNewBundleSet) {
                        String newType = getNewBundleType(bundleName);
                        if (!TextUtils.isEmpty(newType)) {
                            mNewTypeSet.add(newType);
                            newTypes.append(newType + ",");
                        }
                    }
                    if (!TextUtils.isEmpty(newTypes.toString())) {
                        LogUtil.logD(TAG, "FuSpUtil newTypes: " + newTypes.substring(0, newTypes.lastIndexOf(",")));
                        FileUtil.writeFile(FUApplication.DOWNLOAD_DIR + NEW_TYPES,
                                newTypes.substring(0, newTypes.lastIndexOf(",")));
                        File file = new File(FUApplication.DOWNLOAD_DIR + NEW_TYPES);
                        if (file.exists()) {
                            try {
                                SessionWriteManager.getInstance(getContext()).chmodFile(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //从文件里获取上次有新资源的分组
                    String newTypeContent = FileUtil.readFile(FUApplication.DOWNLOAD_DIR + NEW_TYPES);
                    LogUtil.logD(TAG, "FileUtil newTypes: " + newTypeContent);
                    mNewTypeSet = Arrays.stream(newTypeContent.split(",")).collect(Collectors.toSet());
                }
            }
        }
        List<ItemGroupEntity> itemGroupList = FuResourceManager.getManager().getItemGroupList();
        Resources template = getFragmentResources();
        for (ItemGroupEntity item : itemGroupList) {
            String title = item.getTitle();
            // Titles are resource-name strings resolved to string ids at run time. An empty title
            // becomes −1. A name with no matching resource gives 0, as getIdentifier returns for
            // misses.
            int titleRes = TextUtils.isEmpty(title) ? -1 : template.getIdentifier(title, "string",
                        getContext().getPackageName());
            TypeData typeData = new TypeData(titleRes);
            typeData.setmTitle(title);
            if (mNewTypeSet != null && mNewTypeSet.contains(item.getTitle())) {
                typeData.setmIsNew(true);
            }
            if (item.getItems() != null) {
                for (ItemGroupEntity.ItemEntity subItem : item.getItems()) {
                    LogUtil.logD(TAG, "subtype typename:" + subItem.getItemType());
                    int defaultSelectItem = AvatarEditKit.getInstance().getSelectedBundleIndex(subItem.getItemType());
                    LogUtil.logD(TAG, "defaultSelectItem:" + defaultSelectItem);
                    String title1 = subItem.getTitle();
                    int titleRes1 = TextUtils.isEmpty(title1) ? -1 : template.getIdentifier(title1, "string",
                            getContext().getPackageName());
                    TypeData.SubTypeData subData = new TypeData.SubTypeData(titleRes1,
                            subItem.getItemType(), subItem.getBundles(), defaultSelectItem);
                    // The face sub-type gets no color rows. When an avatar color is missing, a
                    // color row starts at intensity 0.5.
                    if (subItem.getItemColors() != null && !TextUtils.equals(subItem.getItemType(), "face")) {
                        for (ItemGroupEntity.ItemColor subSubItem : subItem.getItemColors()) {
                            LogUtil.logD(TAG, "subColor name:" + subSubItem.getColorType());
                            FuColor parent = AvatarEditKit.getInstance().getAvatarColor(subSubItem.getItemType());
                            String title2 = subSubItem.getTitle();
                            int titleRes2 = TextUtils.isEmpty(title2) ? -1 : template.getIdentifier(title2, "string",
                                    getContext().getPackageName());
                            TypeData.SubColorData data = new TypeData.SubColorData(titleRes2,
                                    subSubItem.getColorType(),
                                    AvatarEditKit.getInstance().getItemColors(subSubItem.getColorType()),
                                    AvatarEditKit.getInstance()
                                            .getSelectedColorIndex(subSubItem.getColorType(),
                                                    AvatarEditKit.getInstance()
                                                            .getItemColors(subSubItem.getColorType())),
                                    parent == null ? 0.5 : parent.getIntensity());
                            subData.mSubColors.add(data);
                        }
                    }
                    typeData.mSubTypes.add(subData);
                }
            }
            mTypeDatas.add(typeData);
        }
        // The lookup maps are built after the page data, with page i and sub-type index j. Each
        // bundle is named after its file without ".bundle" (for example ".../hair_01.bundle"
        // becomes "hair_01"), or as type plus "_null" for the empty path that stands for no item.
        // A type appearing twice keeps only its last TypeInfo.
        for (int i = 0; i < mTypeDatas.size(); i++) {
            for (int j = 0; j < mTypeDatas.get(i).mSubTypes.size(); j++) {
                String type = mTypeDatas.get(i).mSubTypes.get(j).getmItemType();
                if (type != null) {
                    ItemGroupEntity.ItemEntity entity = AvatarEditKit.getInstance().getItemEntity(type);
                    List<ItemBundle> itemBundles = entity.getBundles();
                    for (int k = 0; k < itemBundles.size(); ++k) {
                        String name;
                        if (TextUtils.equals(itemBundles.get(k).getPath(), "")) {
                            name = type + "_null";
                        } else {
                            name = FileUtil.getLastName(itemBundles.get(k).getPath()).replace(".bundle", "");
                        }
                        ItemInfo info = new ItemInfo(i, type, j, k, name);
                        mItemInfoMap.put(String.valueOf(itemBundles.get(k).hashCode()), info);
                    }
                    TypeInfo typeInfo = new TypeInfo(i, j, itemBundles);
                    mTypeInfoMap.put(type, typeInfo);
                }
            }
        }
    }

    /**
     * Returns the title of the first group that owns a bundle whose file name equals bundleName,
     * or null when no bundle matches.
     */
    private String getNewBundleType(String bundleName) {
        List<ItemGroupEntity> itemGroupList = FuResourceManager.getManager().getItemGroupList();
        for (ItemGroupEntity item : itemGroupList) {
            if (item.getItems() != null) {
                for (ItemGroupEntity.ItemEntity subItem : item.getItems()) {
                    if (subItem.getBundles() != null) {
                        for (ItemBundle bundle : subItem.getBundles()) {
                            if (TextUtils.equals(FileUtil.getLastName(bundle.getPath()), bundleName)) {
                                return item.getTitle();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recycles every cached icon and then empties both maps. Afterwards refreshItem, renderIcon
     * and saveBundleThumbnail find no entries, so this is only called when the screen is being
     * left or reset.
     */
    public void recycleBitmap() {
        LogUtil.logD(TAG, "recycleBitmap:" + Thread.currentThread());
        for (int i = 0; i < mTypeDatas.size(); i++) {
            for (int j = 0; j < mTypeDatas.get(i).mSubTypes.size(); j++) {
                String type = mTypeDatas.get(i).mSubTypes.get(j).getmItemType();
                if (type != null) {
                    TypeInfo info = mTypeInfoMap.get(type);
                    if (info != null) {
                        ItemGroupEntity.ItemEntity entity = AvatarEditKit.getInstance().getItemEntity(type);
                        List<ItemBundle> itemBundles = entity.getBundles();
                        for (int k = 0; k < itemBundles.size(); ++k) {
                            ItemInfo info1 = mItemInfoMap.get(String.valueOf(itemBundles.get(k).hashCode()));
                            if (info1 != null) {
                                Bitmap bitmap = info1.mBitmap;
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    info1.mBitmap = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        mItemInfoMap.clear();
        mTypeInfoMap.clear();
    }

    IconRefreshTagListener mIconRefreshTagListener = new IconRefreshTagListener() {
        @Override
        public void selectrefreshTag(String itemType, boolean isDoesTreeItem) {
            // Done is blocked until the debounce below runs out, and any earlier debounce is
            // dropped.
            mIsSelectIcon = true;
            if (mDoneClick != null) {
                mDoneClick.cancel();
            }
            LogUtil.logD(TAG, "mScrollLayout:" + itemType);
            TrackerUtil.obtain("002", "20348002002")
                    .add("model_labelone", mTypeDatas.get(mShowIndex).getmTitle())
                    .commit();
            TrackerUtil.obtain("002", "20348002002")
                    .add("model_labeltwo", itemType)
                    .commit();
            TypeInfo info = mTypeInfoMap.get(itemType);
            // On multi-type pages the tag is raised, so every type redraws against the new
            // selection. A single-type page keeps its tag and only records its type as current.
            if (mTypeDatas.get(mShowIndex).getmSubTypes().size() > 1) {
                mRefreshTag++;
            } else {
                mCurrentRefreshItemType = mTypeDatas.get(mShowIndex).mSubTypes.get(0).getmItemType();
            }
            clearUselessBitmap(info);
            // If the tapped type was fully rendered under the tag just replaced, it is moved onto
            // the new tag so it is not redrawn. Example: tag 5 becomes 6, and an info at tag 5
            // with all icons stored is set to 6.
            if (info != null && info.mRefreshCount == info.mCount && info.mRefreshTag == mRefreshTag - 1) {
                info.mRefreshTag = mRefreshTag;
            }

            // Tapping while the panel is closed reopens it and sets mBig2Small, so the scroll
            // callbacks keep the tapped row visible while the panel grows.
            if (mCurrentStatus == ScrollLayout.Status.CLOSED) {
                LogUtil.logD(TAG, "scrollToOpen mCurrentStatus == ScrollLayout.Status.CLOSED");
                mScrollLayout.scrollToOpen();
                mBig2Small = true;
            }

            mDoneClick = new CountDownTimer(300, 300) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mIsSelectIcon = false;
                    renderIcon(getNextTypeToRefresh(mShowIndex));
                }
            };
            mDoneClick.start();
        }

        @Override
        public void scrollrefreshTag(String itemType) {
            LogUtil.logD(TAG, "scrollrefreshTag itemType = " + itemType);
            refreshItem(itemType);
        }

        @Override
        public void scrollStopTag() {
            LogUtil.logD(TAG, "scrollStopTag");
            renderIcon(getNextTypeToRefresh(mShowIndex));
        }

        @Override
        public void colorSelectTag(String itemType, String colorType) {
            LogUtil.logD(TAG, "colorSelectTag");
            // These flags choose which color channel getColorTypePosition reports for glasses and
            // hair when renderIcon looks up color types.
            mIsGlassFrameColor = TextUtils.equals(colorType, "glass_frame_color");
            mIsHairColor = TextUtils.equals(colorType, "hair_color");
            mRefreshTag++;

            TypeInfo info = mTypeInfoMap.get(itemType);
            clearUselessBitmap(info);

            //渲染icon图标
            if (mShowIndex != 0) {
                renderIcon(itemType);
            } else {
                renderIcon(getNextTypeToRefresh(mShowIndex));
            }
        }

        @Override
        public void colorSync(String subType, String subColor, MyColor nextSyncFuColor) {
            // For lip color, the intensity is first taken from the stored first position of the
            // lip color row. If several rows match, the last one wins.
            if (TextUtils.equals(subColor, "lip_color")) {
                for (int i = 0; i < mTypeDatas.size(); i++) {
                    for (int j = 0; j < mTypeDatas.get(i).getmSubTypes().size(); j++) {
                        for (int k = 0; k < mTypeDatas.get(i).mSubTypes.get(j).mSubColors.size(); k++) {
                            if (subColor.equals(mTypeDatas.get(i).mSubTypes.get(j).mSubColors.get(k).getColorType())) {
                                nextSyncFuColor.setIntensity(mTypeDatas.get(i).mSubTypes
                                        .get(j).mSubColors.get(k).getmColorPositions()[0]);
                            }
                        }
                    }
                }
                LogUtil.logD(TAG, "nextSyncFuColor.getIntensity() " + nextSyncFuColor.getIntensity());
            }
            for (int i = 0; i < mTypeDatas.size(); i++) {
                for (int j = 0; j < mTypeDatas.get(i).getmSubTypes().size(); j++) {
                    if (mTypeDatas.get(i).getmSubTypes().get(j).getmItemType() != null && mTypeDatas.get(i).getmSubTypes().get(j).getmItemType().equals(subType)) {
                        // When the page holding the target sub-type has no fragment, its data is
                        // updated in place: the color is recomputed from the chosen intensity,
                        // stored as the first color, and applied to the avatar if that row's
                        // default selection is 0. A live page does the same through
                        // refreshSyncColor.
                        if (mTypeFragments.get(i) == null) {
                            LogUtil.logD(TAG, "mTypeFragments i:" + i + " is null");
                            for (int k = 0; k < mTypeDatas.get(i).mSubTypes.get(j).mSubColors.size(); k++) {
                                if (subColor.equals(mTypeDatas.get(i).mSubTypes.get(j).mSubColors.get(k).getColorType())) {
                                    LogUtil.logD(TAG, "subType " + mTypeDatas.get(i).mSubTypes.get(j).getmItemType() + " intensity:" + nextSyncFuColor.getParent().getIntensity() + " islerp:" + nextSyncFuColor.isSync_lerp());
                                    if (!nextSyncFuColor.isSync_lerp()) {
                                        if (!TextUtils.equals(subColor, "lip_color")) {
                                            nextSyncFuColor.getColor(nextSyncFuColor.getParent().getIntensity());
                                        } else {
                                            nextSyncFuColor.getColor(nextSyncFuColor.getIntensity());
                                        }
                                    } else {
                                        nextSyncFuColor.setIntensity(nextSyncFuColor.getParent().getIntensity());
                                    }
                                    mTypeDatas.get(i).mSubTypes.get(j).mSubColors.get(k).getmColorList().set(0, nextSyncFuColor);
                                    if (!TextUtils.equals(subColor, "lip_color")) {
                                        mTypeDatas.get(i).mSubTypes.get(j).mSubColors.get(k).getmColorPositions()[0] = (float) nextSyncFuColor.getParent().getIntensity();
                                    }
                                    if (mTypeDatas.get(i).mSubTypes.get(j).mSubColors.get(k).getDefaultSelectColor() == 0) {
                                        AvatarEditKit.getInstance().setColor(subColor, nextSyncFuColor, null);
                                    }
                                    break;
                                }
                            }
                        } else {
                            LogUtil.logD(TAG, "mTypeFragments i:" + i + " is not null");
                            mTypeFragments.get(i).refreshSyncColor(subType, subColor, nextSyncFuColor);
                        }
                        break;
                    }
                }
            }
        }
    };

    private String mNewAvatarPath = "";

    /**
     * Hands each non-recycled cached bitmap of the type to its page fragment. It renders nothing,
     * so icons never rendered stay empty. A null or unknown type is ignored.
     */
    void refreshItem(String itemType) {
        if (itemType == null) {
            return;
        }
        TypeInfo typeInfo = mTypeInfoMap.get(itemType);
        if (typeInfo != null) {
            LogUtil.logD(TAG, "refreshItem: typeInfo.mPage = " + typeInfo.mPage);
            TypeFragment typeFragment = mTypeFragments.get(typeInfo.mPage);
            for (int i = 0; i < typeInfo.mItems.size(); i++) {
                ItemBundle itemBundle = typeInfo.mItems.get(i);
                ItemInfo info = mItemInfoMap.get(String.valueOf(itemBundle.hashCode()));
                synchronized (mLock) {
                    if (info.mBitmap != null && !info.mBitmap.isRecycled()) {
                        if (typeFragment != null) {
                            typeFragment.refreshPos(itemType, info.mPos, info.mBitmap);
                        }
                    }
                }
            }
        }
    }

    public void backToHome() {
        LogUtil.logD(TAG, "backToHome mCanTouch:" + mCanTouch + " mButtonDelay:" + mButtonDelay + " mIsSaving:" + mIsSaving);
        // Ignored during the first 500 ms after setup and during a save.
        if (!mButtonDelay || mIsSaving) {
            return;
        }
        recycleBitmap();
        mBundle.putString(TAG, "editcancel");
        // Cancelling a new avatar also hides the tips and the render texture, so the half-built
        // avatar is not shown while the screen is left.
        if (getArguments().getString("editType").equals("new_Build")) {
            LogUtil.logD(TAG, "create new avatar but cancel");
            mActivity.showTips(false);
            mTextureView.setVisibility(View.GONE);
        }
        CameraAnimationGraph.setCameraTransitionProcess(FuSceneCacheManager.getManager().getMainScene().getSceneId(), 0);
        CameraAnimationGraph.enableCameraTransitionProgress(FuSceneCacheManager.getManager().getMainScene().getSceneId(), false);
        mTypeTabMediator.detach();
        if (mFromType == 0) {
            // From the main entry point, a demonstration launch exits the app. Otherwise the empty
            // screen with type 1 is shown.
            if (mActivity.isFromDemoStration()) {
                FUApplication.getInstance().exit();
            } else {
                mBundle.putInt("type", 1);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            }
        } else if (mFromType == 2) {
            aodAction(false);
        } else if (mFromType == 4) {
            watchAction(false);
            TrackerUtil.obtain("009", "20348009002").add("omoji_build", 2).commit();
        } else if (mFromType == 6) {
            if (getArguments().getInt("contactAction") == 3) {
                mBundle.putInt("type", 7);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            } else {
                FUApplication.getInstance().exit();
            }
        }
        BitmapRenderKit.getInstance().cancel();
        // After navigation, pending renders are dropped and the avatar stored as current in the
        // database is switched back in, so unsaved edits are not kept by the edit kit.
        AvatarEditKit.getInstance().switchAvatar(OmojiDBHelper.getHelper().getCurrentAvatarDir(), null);
    }

    /**
     * A missing action type counts as 2. Type 2 shows empty screen type 3, and type 3 shows type
     * 7. After a finished creation with action 1, the animation editor opens at index 0. Every
     * other case closes the activity. Missing arguments show empty screen type 3.
     */
    private void aodAction(boolean isEditDone) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int actionType = bundle.getInt("aod_action_type", 2);
            LogUtil.logD(TAG, "aodAction: " + actionType + " createDoneAct: " + isEditDone);
            if (actionType == 2) {
                mBundle.putInt("type", 3);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            } else if (actionType == 3) {
                mBundle.putInt("type", 7);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            } else {
                if (isEditDone && actionType == 1) {
                    mBundle.putInt("aod_action_type", actionType);
                    // 创建点击完成后进入动效编辑
                    mBundle.putInt("aod_index", 0);
                    mActivity.showFragment(AODFragment.TAG, null, mBundle);
                } else {
                    FUApplication.getInstance().removeActivity(mActivity);
                }
            }
        } else {
            mBundle.putInt("type", 3);
            mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
        }
    }

    /**
     * A missing action type counts as 2. Type 3 shows empty screen type 7. After a finished
     * creation with action 1, the color editor opens for the new directory. Every other case,
     * including type 2, closes the activity. Missing arguments navigate nowhere.
     */
    private void watchAction(boolean createUpdateDoneAct) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int actionType = bundle.getInt("watch_action_type", 2);
            LogUtil.logD(TAG, "watchAction: " + actionType + " createUpdateDoneAct: " + createUpdateDoneAct);
            if (actionType == 3) {
                mBundle.putInt("type", 7);
                mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            } else {
                if (createUpdateDoneAct && actionType == 1) {
                    mBundle.putInt("watch_action_type", actionType);
                    mBundle.putString("avatarDir", mNewAvatarPath);
                    // 创建点击完成页面进入配色编辑
                    mActivity.showFragment(WatchColorFragment.TAG, null, mBundle);
                } else {
                    FUApplication.getInstance().removeActivity(mActivity);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Icons are always freed. The camera and tab reset only runs once the 500 ms start-up
        // delay has passed.
        recycleBitmap();
        if (!mButtonDelay) {
            return;
        }
        CameraAnimationGraph.setCameraTransitionProcess(FuSceneCacheManager.getManager().getMainScene().getSceneId(), 0);
        CameraAnimationGraph.enableCameraTransitionProgress(FuSceneCacheManager.getManager().getMainScene().getSceneId(), false);
        mTypeTabMediator.detach();
    }
    private void renderIcon(String itemType) {
        LogUtil.logD(TAG, "renderIcon itemType:" + itemType);
        if (itemType == null) {
            return;
        }
        //获取item 和 color 渲染参数
        String lastColorType = AvatarEditKit.getInstance().getItemColorType(mCurrentRefreshItemType, OmojiUtils.getColorTypePosition(mCurrentRefreshItemType, mIsGlassFrameColor, mIsHairColor));
        String colorType = AvatarEditKit.getInstance().getItemColorType(itemType, OmojiUtils.getColorTypePosition(itemType, mIsGlassFrameColor, mIsHairColor));
        //根据配饰类型设置缓存bitmap大小
        int iconHeight = ICON_HEIGHT;
        if (TextUtils.equals(itemType, "hair")
                || TextUtils.equals(itemType, "headwear")
                || TextUtils.equals(itemType, "glasses")
                || TextUtils.equals(itemType, "collar")) {
            iconHeight = ICON_LONG_HEIGHT;
        } else if (TextUtils.equals(itemType, "lipstuds")
                || TextUtils.equals(itemType, "mouth")
                || TextUtils.equals(itemType, "brow")
                || TextUtils.equals(itemType, "eye")
                || TextUtils.equals(itemType, "blusher")
                || TextUtils.equals(itemType, "nose")) {
            iconHeight = ICON_SHORT_HEIGHT;
        }


        //不显示icon就返回
        if (mIsPressDone || mIsPressBack) {
            return;
        }

        // 设置开始渲染的类型下标 每次切换类型 先渲染与展示index对齐的那一行
        int typePosition = getTypePosition(itemType);
        // The start position is rounded down to the start of its row. Example: position 7 with 3
        // columns becomes 6.
        typePosition = (typePosition / mSpanCount) * mSpanCount;
        TypeInfo typeInfo = mTypeInfoMap.get(itemType);
        //icon图标 渲染情况 ：是否已经渲染好 是否正在渲染中或者等待中
        if (typeInfo != null) {
            // Only stale types render. A type on an older tag restarts its count. A type already
            // on the current tag but with icons missing keeps its count and only fills the gaps.
            if (typeInfo.mRefreshTag != mRefreshTag || typeInfo.mRefreshCount != typeInfo.mCount) {
                if (typeInfo.mRefreshTag != mRefreshTag) {
                    typeInfo.mRefreshTag = mRefreshTag;
                    typeInfo.mRefreshCount = 0;
                }

                mTypeInfoMap.put(itemType, typeInfo);

                List<ItemBundle> itemBundles = typeInfo.mItems;
                List<ItemBundle> bundles = new ArrayList<>();
                if (typePosition > 0) {
                    // A start past the end is clamped to the last row. Example: 10 items in 3
                    // columns start at 9.
                    if (typePosition >= itemBundles.size()) {
                        typePosition = ((itemBundles.size() - 1) / mSpanCount) * mSpanCount;
                    }
                    int startIndex = typePosition;
                    int tailIndex = mIconShowRange + startIndex;
                    if (TextUtils.equals(itemType, "brow")) {
                        tailIndex = itemBundles.size();
                    }
                    if (tailIndex > itemBundles.size()) {
                        tailIndex = itemBundles.size();
                    }

                    for (int i = startIndex; i < tailIndex; i++) {
                        ItemBundle bundle = itemBundles.get(i);
                        if (mItemInfoMap.get(String.valueOf(bundle.hashCode())).mRefreshTag != mRefreshTag) {
                            bundles.add(bundle);
                        }
                    }

                    // 向前后各扩展一行的渲染范围
                    for (int i = 1; i < itemBundles.size() && i <= mSpanCount; i++) {
                        boolean reachEnd = false;
                        if (startIndex - i >= 0) {
                            ItemBundle bundle = itemBundles.get(startIndex - i);
                            if (mItemInfoMap.get(String.valueOf(bundle.hashCode())).mRefreshTag != mRefreshTag) {
                                bundles.add(bundle);
                            }
                        } else {
                            reachEnd = true;
                        }

                        if (tailIndex + i - 1 < itemBundles.size()) {
                            ItemBundle bundle = itemBundles.get(tailIndex + i - 1);
                            if (mItemInfoMap.get(String.valueOf(bundle.hashCode())).mRefreshTag != mRefreshTag) {
                                bundles.add(bundle);
                            }
                        } else {
                            if (reachEnd) {
                                break;
                            }
                        }
                    }


                } else {
                    // A grid at the top renders its first mIconRenderRange items, for example 18
                    // for three columns. The brow type always renders every item.
                    int rangeItemSize = mIconRenderRange;
                    if (TextUtils.equals(itemType, "brow")) {
                        rangeItemSize = itemBundles.size();
                    }

                    for (int i = 0; i < itemBundles.size(); i++) {
                        if (i >= rangeItemSize) {
                            break;
                        }
                        ItemBundle bundle = itemBundles.get(i);
                        if (mItemInfoMap.get(String.valueOf(bundle.hashCode())).mRefreshTag != mRefreshTag) {
                            bundles.add(bundle);
                        }
                    }
                }

                // Batch size is recorded before the previous batch is cancelled, because
                // saveBundleThumbnail compares counts against it.
                mNeedRefreshCount = bundles.size();
                BitmapRenderKit.getInstance().cancel();

                LogUtil.logD(TAG, "renderIcon mNeedRefreshCount:" + mNeedRefreshCount);

                StringBuilder builder = new StringBuilder();
                for (ItemBundle itemBundle : bundles) {
                    builder.append(itemBundle.getItemType() + ":" + itemBundle.getPath() + "\n");
                }
                LogUtil.logD(TAG, builder.toString());

                ItemGroupEntity.ItemEntity entity = AvatarEditKit.getInstance().getItemEntity(itemType);
                if (entity != null) {
                    // The tag travels with the request as a string and comes back to the callback,
                    // where saveBundleThumbnail checks it against the current tag to drop stale
                    // results.
                    BitmapRenderKit.getInstance().renderItemBundles(
                            entity,
                            String.valueOf(mRefreshTag),
                            bundles,
                            ICON_WIDTH,
                            iconHeight,
                            new IBitmapRenderCallback<ItemBitmapEntity>() {
                                @Override
                                public void onBitmapRender(ItemBitmapEntity itemBitmapEntity,
                                                           List<ItemBundle.BundleResult> results,
                                                           Bitmap bitmap,
                                                           String refreshTag) {
                                    LogUtil.logD(TAG, "onBitmapRender itemType :" + itemType + " " + bitmap + " currentRendertag:" + mRefreshTag + " bitmapRendertag:" + refreshTag);
                                    saveBundleThumbnail(itemBitmapEntity, bitmap, Integer.parseInt(refreshTag));
                                }
                            });
                }

                LogUtil.logD(TAG, "type debug renderIcon itemType:" + itemType
                        + " colorType " + colorType
                        + " last itemType " + mCurrentRefreshItemType
                        + " last colorType " + lastColorType);

                mCurrentRefreshItemType = itemType;
            }
        }
    }

    /**
     * 保存 bundle缩略图到 TypeFragment中,刷新对应的item
     * @param itemBitmapEntity
     * @param bitmap
     * @param tagIndex
     */
    private void saveBundleThumbnail(ItemBitmapEntity itemBitmapEntity, Bitmap bitmap, int tagIndex) {
        // Drops a result that is already stored under the current tag, or that was rendered under
        // an older tag, for example tag 5 arriving after a change to 6. Otherwise it stores the
        // bitmap, raises the type's count, updates the page on the UI thread, and starts the next
        // type once the count reaches the batch size.
        if (mTypeFragments == null || mTypeFragments.size() == 0) {
            return;
        }

        ItemInfo info = mItemInfoMap.get(String.valueOf(itemBitmapEntity.getItemBundle().hashCode()));
        if (info == null) {
            return;
        }

        if (info.mRefreshTag == mRefreshTag) {
            LogUtil.logE(TAG, info.getmName() + " has refresh so return");
            return;
        }

        //如果id不相等,说明类别变了,渲染可以取消了
        if (mRefreshTag != tagIndex) {
            LogUtil.logE(TAG, info.getmName() + " result refreshTag not match current refreshtag so return");
            return;
        }

        final String itemType = info.mType;
        info.mRefreshTag = mRefreshTag;
        info.mBitmap = bitmap;
        mItemInfoMap.put(String.valueOf(itemBitmapEntity.getItemBundle().hashCode()), info);

        final TypeInfo typeInfo = mTypeInfoMap.get(itemType);
        if (typeInfo != null) {
            typeInfo.mRefreshCount++;

            final TypeFragment show = mTypeFragments.get(info.mPage);
            if (show == null) {
                return;
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show.refreshPos(itemType, info.mPos, info.mBitmap);
                    LogUtil.logD(TAG, "saveBundleThumbnail item：" + info.getmName() + " pos:" + info.mPos);
                    if (typeInfo.mRefreshCount >= mNeedRefreshCount) {
                        renderIcon(getNextTypeToRefresh(info.mPage));
                    }
                }
            });
        }
    }

    private void saveAvatarThumbnail(String avatarJson, Bitmap bitmap) {
        LogUtil.logD(TAG, "saveAvatarThumbnal");
        // For an in-place edit, the old photo and info.json are kept in memory first and the old
        // photo file is deleted, so restoreOldAvatar can put them back if the upload fails.
        if (mNewAvatarPath.equals(mAvatarDir)) {
            File oldFile = new File(mNewAvatarPath + "originPhoto.png");
            if (oldFile.exists()) {
                mOldBitmap = BitmapFactory.decodeFile(mNewAvatarPath + "originPhoto.png");
                oldFile.delete();
            }
            File jsonFile = new File(mNewAvatarPath + "info.json");
            if (jsonFile.exists()) {
                mOldInfoJson = FileUtil.readFile(mNewAvatarPath + "info.json");
            }
        }
        AvatarEditKit.getInstance().saveAvatarInfo(mNewAvatarPath, avatarJson, bitmap);
        LogUtil.logE(TAG, "FuItem bundle path: type correct");
        // The listener is registered before the upload call, so the upload result reaches it.
        handleBeforeSave();
        LogUtil.logD(TAG, "saveAvatarThumbnail newAvatarPath:" + mNewAvatarPath);

        if (!TextUtils.isEmpty(mNewAvatarPath)) {
            LogUtil.logD(TAG, "save path " + mNewAvatarPath + "originPhoto.png");
            //保存到服务端
            if (mNewAvatarPath.equals(mAvatarDir)) {
                mClientDataHelper.updateAvatarToServer(mNewAvatarPath);
            } else {
                mClientDataHelper.insertAvatarToServer(mNewAvatarPath);
            }
        }
        LogUtil.logD(TAG, "GenerateAvatarThumbNail run: " + (System.currentTimeMillis() - mTimeMillis));
    }

    /**
     * Runs when the upload fails. An in-place edit gets its previous info back when both the old
     * bitmap and JSON exist. A new avatar's directory is deleted. The icon render proxy is set
     * again, because generateAvatarThumbnail cancelled the renderer.
     */
    private void restoreOldAvatar(Bitmap bitmap, String avatarJson) {
        LogUtil.logD(TAG, "restoreOldAvatar is createavatar:" + !mNewAvatarPath.equals(mAvatarDir));
        initRenderProxy();
        if (mNewAvatarPath.equals(mAvatarDir)) {
            if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(avatarJson)) {
                AvatarEditKit.getInstance().saveAvatarInfo(mNewAvatarPath, avatarJson, bitmap);
            }
        } else {
            FileUtil.deleteDirAndFile(mNewAvatarPath);
        }
        hideRotatingSpinnerDialog();
    }

    /**
     * Runs on upload success. The database record is updated or inserted with the thumbnail URL,
     * generated animation files are removed, and the avatar is shown. Navigation happens only
     * while the main scene exists and the fragment is attached.
     */
    private void afterSaveBitmap(String newAvatarPath, String newBundlePath) {
        LogUtil.logD(TAG, "afterSaveBitmap mNewAvatarPath:" + mNewAvatarPath + " mAvatarDir:" + mAvatarDir);
        if (mNewAvatarPath.equals(mAvatarDir)) {
            mClientDataHelper.updateAvatarToDB(mNewAvatarPath, null, newBundlePath);
            LogUtil.logD(TAG, "update avatar success");
        } else {
            mClientDataHelper.insertAvatarToDB(mNewAvatarPath, null, newBundlePath);
            LogUtil.logD(TAG, "insert avatar success");
        }
        FileUtil.deleteFile(newAvatarPath + "contact_originPhoto.png");
        handleAni(newAvatarPath);
        OmojiDBHelper.getHelper().onShowAvatar(newAvatarPath);
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene == null || isDetached()) {
            return;
        }
        CameraAnimationGraph.setCameraTransitionProcess(scene.getSceneId(), 0);
        CameraAnimationGraph.enableCameraTransitionProgress(scene.getSceneId(), false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recycleBitmap();
                mBundle.putString(TAG, "editdone");
                mBundle.putSerializable("avatarObject", new DBData(newAvatarPath, null, null));
                if (mFromType == 0) {
                    mBundle.putInt("type", 1);
                    mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
                } else if (mFromType == 2) {
                    aodAction(true);
                } else if (mFromType == 4) {
                    watchAction(true);
                } else if (mFromType == 6) {
                    if (getArguments().getInt("contactAction") == 3) {
                        mBundle.putInt("type", 7);
                        mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
                    } else {
                        mBundle.putInt("shotFrom", 3);
                        mBundle.putString("avatarDir", newAvatarPath);
                        mActivity.showFragment(ShotFragment.TAG, null, mBundle);
                    }
                }
                hideRotatingSpinnerDialog();
            }
        });
    }

    /**
     * Deletes the generated key-frame images, the archive and its extracted folder, and every
     * named animation image, so none of them outlive the saved edit. The empty first name is
     * skipped.
     */
    private void handleAni(String newAvatarPath) {
        //删除新生成的动画文件
        File file1 = new File(newAvatarPath + "ani_oppo_head_k1.png");
        if (file1.exists()) {
            file1.delete();
        }
        File file2 = new File(newAvatarPath + "ani_oppo_head_k2.png");
        if (file2.exists()) {
            file2.delete();
        }
        File file3 = new File(newAvatarPath + "ani_oppo_head_k3.png");
        if (file3.exists()) {
            file3.delete();
        }
        File zipFile = new File(newAvatarPath + "omoji.zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File zipDir = new File(newAvatarPath + "omoji");
        if (zipDir.exists()) {
            FileUtil.deleteDirAndFile(zipDir);
        }
        String[] animationArray = {"", "daxiao", "jingkong", "manzu", "miantian", "re", "shengqigusaizhengtou", "shiqingbujiandan",
                "shuashuai2", "xieyanxiao", "yangtoudaxiao", "beishang", "choumei", "manbuzaihu", "nanshengshengqi", "xieyanweixiao"};
        for (int i = 0; i < animationArray.length; i++) {
            String animationName = animationArray[i];
            if (!TextUtils.isEmpty(animationName)) {
                File aniImage = new File(newAvatarPath + animationName + ".png");
                if (aniImage.exists()) {
                    aniImage.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        showConfirmDialog(null);
    }

    private void handleHomeUpAction() {
        showConfirmDialog(null);
    }

    private void showConfirmDialog(View view) {
        LogUtil.logD(TAG, "onBackPressed mFirstPageInit:" + mFirstPageInit + " mIsSaving:" + mIsSaving);
        // Back is ignored while a save is running, so the save cannot be left half done.
        if ((mRotatingSpinnerDialog != null && mRotatingSpinnerDialog.isShowing()) || mIsSaving) {
            LogUtil.logD(TAG, "onBackPressed return");
            return;
        }

        super.onBackPressed();

        // Without changes the screen is left at once. With changes a discard dialog asks first,
        // and mIsPressBack keeps it to one dialog at a time. Continue and dismiss clear the flag,
        // and cancel calls backToHome.
        if (AvatarEditKit.getInstance().isAvatarChange()) {
            if (!mIsPressBack) {
                mIsPressBack = true;
                mAlertDialog = new COUIAlertDialogBuilder(getContext(), com.support.dialog.R.style.COUIAlertDialog_Bottom)
                        .setTitle(R.string.omoji_avatar_cancel_confirm)
                        .setBlurBackgroundDrawable(OmojiUtils.isBackGroundBlurAvailable())
                        .setNegativeButton(R.string.omoji_avatar_edit_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsPressBack = false;
                            }
                        })
                        .setPositiveButton(R.string.omoji_avatar_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsPressBack = false;
                                backToHome();
                            }
                        } ).show(view);
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mIsPressBack = false;
                    }
                });
            }
        } else {
            backToHome();
        }
    }

    public void initRenderProxy() {
        LogUtil.logD(TAG, "initRenderProxy");
        // Installs an item renderer at the default 200×200 size. Each renderItemBundles call still
        // passes its own height per item type.
        BitmapRenderKit.getInstance().setRenderProxy(new ItemBitmapRender(ICON_WIDTH, ICON_HEIGHT), null);
    }

    /**
     * fragment destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FuSpUtil.putBoolean("enter_editFragment", false);
        mClientDataHelper.onDestroy();
    }

    /**
     * Render state of one bundle. mPage and mTypeIndex place its type, mPos is its index in the
     * type's bundle list and is used as the grid position, and mRefreshTag is the tag its bitmap
     * was rendered under, with 0 meaning none.
     */
    static class ItemInfo {
        public Bitmap mBitmap;
        public int mPage;
        public int mTypeIndex;
        public int mPos;
        public int mRefreshTag;
        public String mName;
        public String mType;

        public ItemInfo(int pageIndex, String type, int index, int pos, String name) {
            mName = name;
            mPage = pageIndex;
            mType = type;
            mTypeIndex = index;
            mPos = pos;
            mRefreshTag = 0;
        }

        public String getmName() {
            return mName;
        }
    }

    /**
     * Render progress of one item type. mCount is the fixed number of bundles, and mRefreshCount
     * counts bitmaps stored since mRefreshTag was last set. The type is complete when mRefreshTag
     * equals the fragment tag and the two counts match.
     */
    static class TypeInfo {
        public int mPage;
        public int mTypeIndex;
        public int mCount;
        public int mRefreshTag;
        public int mRefreshCount;
        List<ItemBundle> mItems;

        public TypeInfo(int pageIndex, int index, List<ItemBundle> items) {
            mPage = pageIndex;
            mTypeIndex = index;
            mCount = items.size();
            mRefreshTag = 0;
            mRefreshCount = 0;
            mItems = items;
        }
    }

    private void handleBeforeSave() {
        mClientDataHelper.setDataChangeListener(new AvatarDataChangeListener() {
            @Override
            public void onDataChange(int action, List<OmojiAvatar> list) {
                LogUtil.logD(TAG, "onDataChange");
            }

            @Override
            public void onThumbnailChange(int action, String thumbNailPath, boolean emptyVisible) {
                LogUtil.logD(TAG, "onThumbnailChange omojiId:" + thumbNailPath);
            }

            @Override
            public void onThumbNailUploadResult(int code, String thumbnailUrl) {
                LogUtil.logD(TAG, "onThumbNailUploadResult thumbnailUrl:" + thumbnailUrl);
                // An empty URL with any code except 11 counts as failure. Code 19 shows the
                // no-network message and any other code shows the generic one. The toast, spinner
                // and touch are handled on the UI thread, while restoreOldAvatar runs on the
                // callback thread. Anything else counts as success.
                if (TextUtils.isEmpty(thumbnailUrl) && code != 11) {
                    mActivity.runOnUiThread(() -> {
                        if (code == 19) {
                            ToastUtil.showShortToast(mActivity, R.string.omoji_savefailed_nonetwork);
                        } else {
                            ToastUtil.showShortToast(mActivity, R.string.omoji_savefailed_others);
                        }
                        hideRotatingSpinnerDialog();
                        mCanTouch = true;
                    });
                    restoreOldAvatar(mOldBitmap, mOldInfoJson);
                } else {
                    afterSaveBitmap(mNewAvatarPath, thumbnailUrl);
                }
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_edit;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_edit_title;
    }
}
