/*
 * Shows a bottom-sheet panel with a grid of avatars and launches EmptyActivity for the create,
 * edit and settings actions. onCreate starts a private HandlerThread and binds a client data
 * helper to it, so onCreate must run before initView, which asks that helper for data. Each list
 * the helper delivers goes through loadLocalDataAndRefreshView: the first entry is dropped, the
 * result is compared with the shown list after a short delay, and it is submitted to the adapter,
 * which also hides the loading view. Event-bus updates in onUriBack either redraw the grid or
 * reload it after a download. mPanelDragExit, shared by the close paths, decides whether onDestroy
 * only dismisses the sheet or exits the whole application.
 */
package com.oplus.omoji.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.grid.COUIPercentUtils;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.app.OplusAppEnterInfo;
import com.oplus.app.OplusAppExitInfo;
import com.oplus.app.OplusAppSwitchConfig;
import com.oplus.app.OplusAppSwitchManager;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.datamanager.AvatarDataChangeListener;
import com.oplus.omoji.datamanager.AvatarDataUtil;
import com.oplus.omoji.datamanager.ClientDataHelperCreator;
import com.oplus.omoji.datamanager.IClientDataHelper;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiUpdateBean;
import com.oplus.omoji.service.UpdateService;
import com.oplus.omoji.ui.EmptyActivity;
import com.oplus.omoji.ui.adapter.OmojiItemDecoration;
import com.oplus.omoji.ui.adapter.OmojiPhotoAdapter;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.ToastUtil;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.eventbus.Subscribe;
import com.oplus.omoji.util.eventbus.ThreadMode;
import com.oplus.omoji.view.WrapGridLayoutManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class OmojiPanelFragment extends COUIPanelFragment {
    private static final String TAG = "OmojiPanelFragment";
    /**
     * Delay in milliseconds before a new list is submitted while the account is not logged in;
     * with a login the delay is 0.
     */
    private static final int PANEL_LIST_DELAY_TIME = 300;
    /**
     * Milliseconds after which startActionActivity clears mIsButtonClicked, for action types 2 and
     * 3 only.
     */
    private static final int IS_BUTTON_CLICKED_TIME = 150;
    private static final String PANEL_DOWNLOAD = "";
    private static final String DIALOG_FRAGMENT_TAG = "bottom_sheet";
    private ViewGroup mRootView;
    private COUIRecyclerView mRecyclerView;
    private WrapGridLayoutManager mPhotoLayoutManager;
    private OmojiItemDecoration mItemDecoration;
    private OmojiPhotoAdapter mOmojiPhotoAdapter;
    /**
     * Starts as a CopyOnWriteArrayList, but loadLocalDataAndRefreshView replaces it with whatever
     * list the helper delivered.
     */
    private List<OmojiAvatar> mOmojiAvatars;
    /**
     * Set when the back key is released; from then on loadLocalDataAndRefreshView ignores all
     * incoming data.
     */
    private boolean mIsKeyBack = false;
    /**
     * Stays true until the panel is closed by the close button, an outside touch or a photo click.
     * While true, onDestroy dismisses the sheet and notifies the listener. Once false, onDestroy
     * exits the application and data refreshes are ignored.
     */
    private boolean mPanelDragExit = true;
    private Context mContext;
    private volatile boolean mDestroying = false;
    /**
     * Set by the caller. Values 2 and 3 enable the delayed click-guard release and the forced
     * night mode. Value 2 also picks the "aod_action_type" extra key, and any other value picks
     * "watch_action_type".
     */
    private int mActionType;
    private boolean mIsFromSearch = false;
    /**
     * elapsedRealtime of the previous isValidClick call, accepted or not; it starts at 0.
     */
    private long mLastClickTime = 0;
    private View mLoadingLayout;
    private EffectiveAnimationView mLoadingView;
    private TextView mLoadingTextView;
    private COUIBottomSheetDialogFragment mCOUIBottomSheetDialogFragment;
    /**
     * Last value accepted by setConfigChange; it is copied into the app-switch observer when that
     * observer is registered.
     */
    private boolean mConfigChange = false;
    private OnPanelDismissListener mOnPanelDismissListener;
    private Handler mMainHandler;
    /**
     * Makes setConfigChange ignore its first call.
     */
    private boolean mIsFirstChange = true;
    /**
     * Forces the next delayed submit to go through even when the avatar list is unchanged; it is
     * set by a download-finished event.
     */
    private Boolean mDownloadCompleted = false;
    /**
     * Guard against a second create or photo click while one is in progress; every rejected path
     * clears it again.
     */
    private boolean mIsButtonClicked = false;
    private Handler mLoaderHandler;
    /**
     * Background thread whose looper backs mLoaderHandler, which the data helper is bound to.
     */
    private HandlerThread mLoaderThread;
    private IClientDataHelper mClientDataHelper;
    private AppSwitchObserver mAppSwitchObserver;
    /**
     * Last known night-mode state, tracked only on API 30 and above, where
     * Configuration.isNightModeActive exists.
     */
    private boolean mIsNightModeActive;

    public OmojiPanelFragment() {
        // Copy-on-write, so the thumbnail callback can iterate the list while it is being read
        // elsewhere.
        mOmojiAvatars = new CopyOnWriteArrayList<>();
    }

    public void setActionType(int mActionType) {
        this.mActionType = mActionType;
    }

    public void setIsFromSearch(boolean mIsFromSearch) {
        this.mIsFromSearch = mIsFromSearch;
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.logD(TAG, "onAttach");
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the helper is created, because the helper receives mLoaderHandler; if
        // the thread's looper is unavailable, that handler stays null.
        startBackgroundThread();
        mClientDataHelper = ClientDataHelperCreator.createNewInstance(mLoaderHandler);
        mClientDataHelper.onCreate();
        mClientDataHelper.setDataChangeListener(new AvatarDataChangeListener() {
            @Override
            public void onDataChange(int changeType, List<OmojiAvatar> data) {
                LogUtil.logD(TAG, "onDataChange");
                // The list from the helper goes straight into the delayed compare-and-submit path.
                loadLocalDataAndRefreshView(data);
            }

            @Override
            public void onThumbNailUploadResult(int code, String omojiId) {

            }

            @Override
            public void onThumbnailChange(int changeType, String omojiId, boolean isServerThumbnail) {
                LogUtil.logD(TAG, "onThumbnailChange omojiId:" + omojiId);
                // Finds the first avatar whose bundle directory contains the id; the break stops
                // after that one match.
                for (int i = 0; i < mOmojiAvatars.size(); i++) {
                    String bundleDir = mOmojiAvatars.get(i).getBundleDir();
                    if (!bundleDir.contains(omojiId)) {
                        continue;
                    }
                    try {
                        // The path is the id string with a file name appended directly: the server
                        // copy when isServerThumbnail is true, otherwise the local copy.
                        // BitmapFactory.decodeFile returns null when the file can't be decoded,
                        // and that null is stored as-is.
                        String photoPath = omojiId + (isServerThumbnail
                                ? "originPhoto_server.png"
                                : "originPhoto.png");
                        LogUtil.logD(TAG, "onThumbnailChange:" + photoPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                        mOmojiAvatars.get(i).setBitmap(bitmap);
                        int position = i;
                        // View.post moves the adapter notification onto the UI thread, whichever
                        // thread delivered this callback.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Adapter positions are one ahead of list indices, so the avatar
                                // at index 0 refreshes adapter item 1.
                                mOmojiPhotoAdapter.notifyItemChanged(position + 1);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.logE(TAG, "onThumbnailChange error:" + e);
                    }
                    break;
                }
            }
        });

    }

    @Override
    public void initView(View view) {
        LogUtil.logD(TAG, "initView");
        // Used by onUriBack to queue UI work on the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        FuEventBus.getDefault().register(this);
        // Order matters: the root view must exist before the list and loading views are looked up
        // in it, and the adapter must be set before data is requested, so that the first delivered
        // list has somewhere to go.
        initRootView();
        initToolbar();
        initOmojiView();
        initAdapter();
        initLoadingView();
        getAllAvatarList();
        DisplayUtils.setDensity(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mIsNightModeActive = mContext.getResources().getConfiguration().isNightModeActive();
        }
        registerAppSwitchObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logD(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here rather than in onDestroy, so the observer's lifetime matches the view
        // created in initView.
        unRegisterAppSwitchObserver();
        dismissLoadingView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy: " + mPanelDragExit);
        mDestroying = true;
        // A drag-style exit only closes the sheet and reports true to the listener. Any other exit
        // skips this and shuts the application down below.
        if (mPanelDragExit) {
            dismissBottomSheetDialog();
            setPanelDismissCallback(true);
        }
        mClientDataHelper.onDestroy();
        FuEventBus.getDefault().unRegister(this);
        // Clears pending loader work and quits the thread once the helper is already destroyed.
        stopBackgroundThread();

        if (!mPanelDragExit) {
            FUApplication.getInstance().exit();
        }

    }


    private void initAdapter() {
        mOmojiPhotoAdapter = new OmojiPhotoAdapter(mContext, mOmojiAvatars,
                new OmojiPhotoAdapter.OmojiPhotoClickListener() {
                    @Override
                    public void onCreateClick() {
                        onCreateClickAction();
                    }

                    @Override
                    public void onPhotoClick(int pos) {
                        onPhotoClickAction(pos);
                    }

                    @Override
                    public void onMaterialsOff(int pos) {
                        onMaterialsOffAction(pos);
                    }

                    @Override
                    public void onMaterialsMissing(int pos) {
                        onMaterialsMissingAction(pos);
                    }
                });
        mRecyclerView.setAdapter(mOmojiPhotoAdapter);
    }

    /**
     * Create-tile handler: it is rejected when another click is pending, when the list is full, or
     * while loading is visible.
     */
    private void onCreateClickAction() {
        if (mIsButtonClicked) {
            return;
        } else {
            mIsButtonClicked = true;
        }
        LogUtil.logD(TAG, "onCreateClickAction: " + mOmojiAvatars.size());
        // Blocks creation once the list holds 24 or more entries: 24 - 4 = 20 meets the limit,
        // while 23 entries give 19 and pass.
        if (mOmojiAvatars.size() - 4 >= 20) {
            ToastUtil.showLongToast(mContext, R.string.omoji_avatar_limit);
            mIsButtonClicked = false;
            return;
        }
        if (!canClickButton()) {
            LogUtil.logD(TAG, "onCreateClickAction can not click button");
            mIsButtonClicked = false;
            return;
        }
        // On success mIsButtonClicked stays set; startActionActivity clears it later only for
        // action types 2 and 3.
        startActionActivity(1, -1);
    }

    private void onPhotoClickAction(int pos) {
        if (mIsButtonClicked) {
            return;
        } else {
            mIsButtonClicked = true;
        }
        // Checked before the loading state, so every tap, even a rejected one, moves
        // mLastClickTime forward.
        if (!isValidClick()) {
            LogUtil.logD(TAG, "onPhotoClickAction return for invalid click");
            mIsButtonClicked = false;
            return;
        }
        if (!canClickButton()) {
            LogUtil.logD(TAG, "onPhotoClickAction can not click button");
            mIsButtonClicked = false;
            return;
        }
        LogUtil.logD(TAG, "onPhotoClickAction: " + pos);
        // Cleared before launching, so later data refreshes are ignored and onDestroy takes the
        // application-exit path.
        mPanelDragExit = false;
        startActionActivity(2, pos);
    }

    /**
     * Asks for confirmation first; only the positive button launches action 0 for this position,
     * and the negative button just closes the dialog.
     */
    private void onMaterialsOffAction(int pos) {
        LogUtil.logD(TAG, "onMaterialsOffAction: " + pos);
        new COUIAlertDialogBuilder(mContext)
                .setTitle(R.string.bundle_withdraw)
                .setPositiveButton(R.string.omoji_edit_title,
                        (dialog, which) -> startActionActivity(0, pos))
                .setNegativeButton(R.string.update_neg_button, null)
                .create()
                .show();
    }

    /**
     * With a network connection this starts the update service; without one it shows a toast
     * adapted for right-to-left text.
     */
    private void onMaterialsMissingAction(int pos) {
        boolean isConnect = OkHttpUtil.isNetworkConnected(mContext);
        LogUtil.logD(TAG, "onMaterialsMissingAction: " + isConnect + " pos: " + pos);
        if (isConnect) {
            startUpdateService();
        } else {
            ToastUtil.showLongToast(mContext, adaptRTLToast(
                    mContext.getString(R.string.materials_miss_update_with_network)));
        }
    }

    /**
     * For Arabic and Farsi locales, returns the message with a zero-length opposite-alignment span
     * at offset 0; other locales get the plain string.
     */
    private CharSequence adaptRTLToast(String msg) {
        CharSequence content;
        String lan = Locale.getDefault().getLanguage();
        LogUtil.logD(TAG, "lan:" + lan);
        if ("ar".equals(lan) || "fa".equals(lan)) {
            Layout.Alignment alignmentBeforeNormalized = Layout.Alignment.ALIGN_OPPOSITE;
            AlignmentSpan.Standard as = new AlignmentSpan.Standard(alignmentBeforeNormalized);
            SpannableString spannableString = new SpannableString(msg);
            spannableString.setSpan(as, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content = spannableString;
        } else {
            content = msg;
        }
        return content;
    }

    private void startUpdateService() {
        final String updateServiceName = "com.oplus.omoji.service.UpdateService";
        // The running check compares against the service class name as a string, so renaming
        // UpdateService breaks the check without breaking the build.
        boolean isServiceRunning = OkHttpUtil.isServiceRunning(mContext, updateServiceName);
        LogUtil.logD(TAG, "isServiceRunning: " + isServiceRunning);
        if (!isServiceRunning) {
            Intent updateIntent = new Intent(mContext, UpdateService.class);
            updateIntent.putExtra("downloadstatus", PANEL_DOWNLOAD);
            updateIntent.putExtra("download_from_panel", true);
            updateIntent.putExtra("actionType", mActionType);
            // Starts at most one instance; a second tap while the service runs does nothing.
            mContext.startForegroundService(updateIntent);
        }
    }

    /**
     * The fragment's own mActionType goes in "actionType", while the actionType parameter (0 edit,
     * 1 create, 2 photo, 3 settings as called here) goes under the type key chosen below.
     */
    private void startActionActivity(int actionType, int avatarIndex) {
        // release the click guard after a short delay for these action types
        if (mActionType == 2 || mActionType == 3) {
            // new Handler() binds to the calling thread's looper; every caller here runs on the
            // main thread.
            new Handler().postDelayed(() -> {
                mIsButtonClicked = false;
            }, IS_BUTTON_CLICKED_TIME);
        }
        Intent intent = new Intent(mContext, EmptyActivity.class);
        intent.putExtra("actionType", mActionType);
        intent.putExtra("isfromSearch", mIsFromSearch);
        String typeKey = mActionType == 2
                ? "aod_action_type" : "watch_action_type";
        intent.putExtra(typeKey, actionType);
        // -1 is passed when no avatar is selected, as in the create and settings actions.
        intent.putExtra("selected_avatar_index", avatarIndex);
        startActivity(intent);
    }

    private void initRootView() {
        mRootView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.photo_panel_layout, null, false);
        // The root view must hold focus for its key listener to see the back key.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    LogUtil.logD(TAG, "onKey-back");
                    mIsKeyBack = true;
                }
                // Returns false so the back event keeps propagating and the sheet still closes
                // normally.
                return false;
            }
        });
        ((ViewGroup) getContentView()).addView(mRootView);
        // The drag handle is made invisible here and hidden again in initToolbar.
        getDragView().setVisibility(View.INVISIBLE);
    }

    private void initToolbar() {
        final COUIToolbar toolbar = getToolbar();
        toolbar.setTitle(R.string.omoji_list);
        toolbar.setIsTitleCenterStyle(true);
        toolbar.inflateMenu(R.menu.menu_panel_aod);
        // The close button counts as a non-drag exit: the sheet is dismissed, the listener gets
        // false, and onDestroy will exit the application.
        toolbar.getMenu().findItem(R.id.close_panel).setOnMenuItemClickListener(item -> {
            mPanelDragExit = false;
            dismissBottomSheetDialog();
            setPanelDismissCallback(false);
            return true;
        });
        // Settings opens only after the debounce and loading checks; the item click is consumed in
        // every case so the menu does not act on it further.
        toolbar.getMenu().findItem(R.id.more_setting).setOnMenuItemClickListener(item -> {
            if (!isValidClick()) {
                LogUtil.logD(TAG, "initMoreView return for invalid click");
                return true;
            }
            if (!canClickButton()) {
                LogUtil.logD(TAG, "initMoreView can not click button");
                return true;
            }
            startActionActivity(3, -1);
            return true;
        });
        toolbar.setVisibility(View.VISIBLE);
        hideDragView();
    }

    private void initOmojiView() {
        mRecyclerView = mRootView.findViewById(R.id.omoji_list);
        setLayoutManager();
    }

    /**
     * Runs at setup and again on every configuration change; it reuses the layout manager and the
     * decoration so the decoration is never added twice.
     */
    private void setLayoutManager() {
        // 4 columns on narrow-width devices, 5 otherwise; the minimum height below follows the
        // same split.
        final int columnNub = OmojiUtils.isSmallWidthDevice() ? 4 : 5;
        if (mPhotoLayoutManager != null) {
            mPhotoLayoutManager.setSpanCount(columnNub);
        } else {
            mPhotoLayoutManager = new WrapGridLayoutManager(mContext, columnNub);
        }
        mRecyclerView.setLayoutManager(mPhotoLayoutManager);
        mRecyclerView.setMinimumHeight(OmojiUtils.isSmallWidthDevice() ?
                getFragmentResources().getDimensionPixelOffset(R.dimen.omoji_list_rv_min_height_small) :
                getFragmentResources().getDimensionPixelOffset(R.dimen.omoji_list_rv_min_height_big));
        final int sideMargin = 6;
        final int spaceWidth = getFragmentResources().getDimensionPixelSize(R.dimen.omoji_list_size);
        final float totalLong = ScreenUtil.getScreenWidth();
        final int gridSize = COUIPercentUtils.getTotalGridSize(getContext());
        final float totalMarginSpace = COUIPercentUtils
                .calculateWidth(totalLong, sideMargin, gridSize, 0, getContext());
        // Half of the leftover width per column, using integer division: with 1000 px usable, 160
        // px items and 5 columns, (1000 - 800) / 5 / 2 = 20 px on each side of an item.
        final int space = ((int) totalMarginSpace - spaceWidth * columnNub) / columnNub / 2;
        LogUtil.logD(TAG, "columnNub:" + columnNub + " space:" + space);
        if (mItemDecoration == null) {
            // The second argument is the computed horizontal space, and the third is a fixed 3 dp
            // converted to pixels.
            mItemDecoration = new OmojiItemDecoration(mContext, space, ScreenUtil.dip2px(mContext, 3));
            mRecyclerView.addItemDecoration(mItemDecoration);
        } else {
            mItemDecoration.setItemSpace(space, ScreenUtil.dip2px(mContext, 3));
        }
    }

    private void initLoadingView() {
        mLoadingLayout = mRootView.findViewById(R.id.panel_loading_layout);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mLoadingTextView = mRootView.findViewById(R.id.loadingTextView);

        // Loading is shown from the start, so canClickButton rejects clicks until the first list
        // is submitted.
        playLoadingView();
    }

    private void playLoadingView() {
        if (mLoadingLayout != null && mLoadingView != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.playAnimation();
            boolean nightMode = COUIDarkModeUtil.isNightMode(mContext);
            // The label color switches between the neutral secondary colors for dark and light
            // mode.
            mLoadingTextView.setTextColor(mContext.getResources().getColor(
                    nightMode ? com.support.appcompat.R.color.coui_color_secondary_neutral_dark :
                            com.support.appcompat.R.color.coui_color_secondary_neutral, null));
        }
    }

    private void dismissLoadingView() {
        // Runs only while the animation view is visible, so repeated calls are harmless.
        if (mLoadingLayout != null && mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.cancelAnimation();
            mLoadingView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void getAllAvatarList() {
        // The result arrives asynchronously through the helper's onDataChange callback, not as a
        // return value.
        mClientDataHelper.requestSyncAccountData();
    }

    private boolean getLoginState() {
        boolean result = AccountAgent.isLogin(mContext, null);
        LogUtil.logD(TAG, "isLogin:" + result);
        return result;
    }

    /**
     * Wraps the given panel fragment in a new bottom sheet that does not open at maximum height,
     * and keeps a reference for later dismissal and configuration handling.
     */
    public void showPanelFragment(FragmentManager fragmentManager, COUIPanelFragment panelFragment) {
        mCOUIBottomSheetDialogFragment = new COUIBottomSheetDialogFragment();
        mCOUIBottomSheetDialogFragment.setIsShowInMaxHeight(false);
        mCOUIBottomSheetDialogFragment.setMainPanelFragment(panelFragment);
        mCOUIBottomSheetDialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
        // An outside touch counts as a non-drag exit and reports false to the listener; returning
        // false lets the touch still reach the sheet.
        setOutSideViewOnTouchListener((view, motionEvent) -> {
            mPanelDragExit = false;
            setPanelDismissCallback(false);
            return false;
        });
    }

    /**
     * dismiss the panelfragment
     */
    public void dismissBottomSheetDialog() {
        // Dismisses only a sheet that is currently visible; before showPanelFragment runs, or
        // after it closes, this does nothing.
        if (mCOUIBottomSheetDialogFragment != null && mCOUIBottomSheetDialogFragment.isVisible()) {
            mCOUIBottomSheetDialogFragment.dismiss();
        }
    }

    /**
     * Shows loading again, resets the adapter's animation set, and reloads from the helper by
     * passing null data.
     */
    private void onUpdateOmojiList() {
        LogUtil.logD(TAG, "onUpdateOmojiList");
        playLoadingView();
        mOmojiPhotoAdapter.resetAnimatingHashSet();
        loadLocalDataAndRefreshView(null);
    }

    private boolean canClickButton() {
        // False while the loading layout is visible, and also false before initLoadingView has
        // found it.
        boolean isLoadingDismiss = (mLoadingLayout != null && mLoadingLayout.getVisibility() != View.VISIBLE);
        LogUtil.logD(TAG, "canClickButton isLoadingDismiss: " + isLoadingDismiss);
        return isLoadingDismiss;
    }

    /**
     * The event bus delivers this on the main thread, and the work is still queued through
     * mMainHandler to run after the current message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUriBack(OmojiUpdateBean omojiUpdateBean) {
        int progressType = omojiUpdateBean.getProgress();
        LogUtil.logD(TAG, "onUriBack progressType: " + progressType);
        mMainHandler.post(() -> {
            // Progress -2 or -3 only redraws the grid.
            if (progressType == -2
                    || progressType == -3){
                mOmojiPhotoAdapter.notifyDataSetChanged();
            } else if (progressType == -5
                    || progressType >= 100) {
                mOmojiPhotoAdapter.resetAnimatingHashSet();
                mOmojiPhotoAdapter.notifyDataSetChanged();
            } else if (progressType == -4) {
                mDownloadCompleted = true;
                OmojiUtils.updateFuPTAResDB(mContext);
                mClientDataHelper.updateConfigJson();
                onUpdateOmojiList();
            } else {
                // Any other progress value, for example 50, leaves the view as it is.
                LogUtil.logD(TAG, "onUriBack progressType do nothing");
            }
        });
    }

    public void setOnPanelDismissListener(OnPanelDismissListener onPanelDismissListener) {
        mOnPanelDismissListener = onPanelDismissListener;
    }

    /**
     * The listener is optional; with none set, the dismissal is not reported anywhere.
     */
    private void setPanelDismissCallback(boolean isDrugExit) {
        if (mOnPanelDismissListener != null) {
            mOnPanelDismissListener.onPanelDismiss(isDrugExit);
        }
    }

    private boolean isValidClick() {
        boolean isValidClick;
        long nowTime = SystemClock.elapsedRealtime();
        long intervalTime = nowTime - mLastClickTime;
        mLastClickTime = nowTime;
        // Accepts a click only 500 ms or more after the previous call. Taps at 1000, 1300 and 1700
        // ms give 300 and 400 ms, so both later taps are rejected, because each call resets the
        // reference time.
        isValidClick = Math.abs(intervalTime) >= 500L;
        LogUtil.logD(TAG, "isValidClick:" + isValidClick);
        return isValidClick;
    }

    /**
     * Set the config changed state.
     */
    public void setConfigChange(boolean orientationConfigChange) {
        // The first call only clears mIsFirstChange and does not record the value.
        if (mIsFirstChange) {
            mIsFirstChange = false;
            return;
        }
        mConfigChange = orientationConfigChange;
        // The observer holds its own copy of the flag, so the value is pushed to it as well.
        if (mAppSwitchObserver != null) {
            mAppSwitchObserver.setConfigChange(orientationConfigChange);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a sheet created by showPanelFragment there is nothing to adjust, and even the
        // relayout below is skipped.
        if (mCOUIBottomSheetDialogFragment == null) {
            return;
        }
        DisplayUtils.setDensity(getActivity());
        final Dialog dialog = mCOUIBottomSheetDialogFragment.getDialog();
        if ((dialog instanceof AppCompatDialog) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Runs only when night mode actually flipped. The new state is stored first, so a
            // repeated configuration with the same mode takes the else branch.
            if (newConfig.isNightModeActive() != mIsNightModeActive) {
                mIsNightModeActive = newConfig.isNightModeActive();
                boolean isContextNightMode = COUIDarkModeUtil.isNightMode(dialog.getContext());
                LogUtil.logD(TAG, "onConfigurationChanged isContextNightMode:" + isContextNightMode);
                // For action types 2 and 3 the dialog is forced into night mode with a matching
                // navigation-bar color; this code never switches it back to day mode.
                if (isShowOmojiPanelActionType() && !isContextNightMode) {
                    LogUtil.logD(TAG, "onConfigurationChanged set MODE_NIGHT_YES");
                    ((AppCompatDialog) dialog).getDelegate().setLocalNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES);
                    dialog.getWindow().setNavigationBarColor(dialog.getContext().getColor(
                            com.support.appcompat.R.color.coui_color_surface));
                }
            } else {
                LogUtil.logD(TAG, "onConfigurationChanged isNightModeActive not change");
            }
        }
        LogUtil.logD(TAG, "onConfigurationChanged mIsNightModeActive:" + mIsNightModeActive);
        // Recomputes columns and spacing for the new width, then redraws every item.
        setLayoutManager();
        mOmojiPhotoAdapter.notifyDataSetChanged();
    }

    private boolean isShowOmojiPanelActionType() {
        return mActionType == 2
                || mActionType == 3;
    }

    /**
     * Register an app switch observer.
     */
    private void registerAppSwitchObserver() {
        // Registers only once; unRegisterAppSwitchObserver clears the field so a later call can
        // register again.
        if (mAppSwitchObserver == null) {
            mAppSwitchObserver = new AppSwitchObserver();
            mAppSwitchObserver.setConfigChange(mConfigChange);
            OplusAppSwitchConfig config = new OplusAppSwitchConfig();
            // The config watches a single package, which is the same name
            // AppSwitchObserver.onAppEnter checks before exiting the application.
            config.addAppConfig(2,
                    Collections.singletonList("com.android.contacts"));
            OplusAppSwitchManager.getInstance().registerAppSwitchObserver(mContext, mAppSwitchObserver, config);
            LogUtil.logD(TAG, "registerAppSwitchObserver");
        }
    }

    /**
     * Unregister the app switch observer.
     */
    private void unRegisterAppSwitchObserver() {
        if (mAppSwitchObserver != null) {
            final boolean result = OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(mContext,
                    mAppSwitchObserver);
            // Cleared whatever the unregister result is.
            mAppSwitchObserver = null;
            LogUtil.logD(TAG, "unRegisterAppSwitchObserver result:" + result);
        }
    }

    /**
     * Returns the fragment's resources, falling back to the application resources when no context is attached.
     **/
    protected Resources getFragmentResources() {
        // Falls back to the application's resources when called before onAttach, as the setup
        // paths might be.
        if (mContext == null) {
            LogUtil.logE(TAG, "getFragmentResources mContext is null");
            return FUApplication.getInstance().getResources();
        }
        return mContext.getResources();
    }

    public void startBackgroundThread() {
        mLoaderThread = new HandlerThread("PanelFragmentLoadThread");
        mLoaderThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so a
        // null result means the thread is no longer alive.
        if (mLoaderThread.getLooper() != null) {
            mLoaderHandler = new Handler(mLoaderThread.getLooper());
        }
    }

    public void stopBackgroundThread() {
        if (mLoaderHandler != null) {
            // Drops queued loader work first, so nothing new starts after the helper has been
            // destroyed.
            mLoaderHandler.removeCallbacksAndMessages(null);
        }
        if (mLoaderThread == null) {
            LogUtil.logD(TAG, "stopBackgroundThread mThread is null");
            return;
        }
        // quitSafely lets messages already due finish before the looper stops.
        mLoaderThread.quitSafely();
    }

    protected void loadLocalDataAndRefreshView(List<OmojiAvatar> data) {
        LogUtil.logD(TAG, "mPanelDragExit:" + mPanelDragExit + " mIsback："+mIsKeyBack);
        // Ignores data once the panel is closing by a non-drag exit or after the back key was
        // released.
        if (!mPanelDragExit || mIsKeyBack) {
            return;
        }
        LogUtil.logD(TAG, "loadLocalDataAndRefreshView");
        if (data == null) {
            LogUtil.logD(TAG, "loadLocalDataAndRefreshView data is null");
            // Null means reload, as in onUpdateOmojiList: the helper's current data is read
            // instead.
            data = mClientDataHelper.getData();
        }
        // delay the refresh when the account is not logged in
        int delay = getLoginState() ? 0 : PANEL_LIST_DELAY_TIME;
        if (mRecyclerView != null && data != null) {
            // Mutates the list in place, so comparedData below is the list without its first
            // entry.
            processDataBeforeSubmit(data);
            final List<OmojiAvatar> comparedData = data;
            mRecyclerView.postDelayed(() -> {
                // Runs on the main thread after the delay and compares against whatever list is
                // shown at that moment.
                if (AvatarDataUtil.isAvatarChanged(mOmojiAvatars, comparedData) ||
                        mDownloadCompleted) {
                    mDownloadCompleted = false;
                    dismissLoadingView();
                    LogUtil.logD(TAG, "submit data.size:" + comparedData.size());
                    // The delivered list object itself becomes the shown list, so later thumbnail
                    // callbacks update this list.
                    mOmojiAvatars = comparedData;
                    mOmojiPhotoAdapter.submitData(comparedData);
                }
            }, delay);
        }
    }

    public void processDataBeforeSubmit(List<OmojiAvatar> data) {
        // Lists of zero or one entry are kept whole; from two entries on, index 0 is removed.
        if (CollectionUtil.isEmpty(data) || data.size() <= 1) {
            return;
        }
        // drop the first entry before submitting
        data.remove(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.logD(TAG, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logD(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logD(TAG, "onPause");
    }

    /**
     * Receives true when onDestroy runs after a drag-style exit, and false from the close button
     * or an outside touch.
     */
    public interface OnPanelDismissListener {
        void onPanelDismiss(boolean isDrugExit);
    }

    /**
     * Static, so the observer keeps no reference to the fragment; the configuration-change flag is
     * copied in through setConfigChange.
     */
    private static class AppSwitchObserver implements OplusAppSwitchManager.OnAppSwitchObserver {
        private boolean mOutConfigChange;

        public void setConfigChange(boolean orientationConfigChange) {
            mOutConfigChange = orientationConfigChange;
        }

        @Override
        public void onAppEnter(OplusAppEnterInfo appEnterInfo) {
            final String className = appEnterInfo.targetName;
            LogUtil.logD(TAG, "onAppEnter  " + className + " mConfigChange:" + mOutConfigChange);
            // Entering the watched package exits the whole application, unless a configuration
            // change has been recorded.
            if (!mOutConfigChange && TextUtils.equals(className, "com.android.contacts")) {
                FUApplication.getInstance().exit();
                LogUtil.logD(TAG, "onAppEnter FUApplication.exit");
            }
        }

        @Override
        public void onAppExit(OplusAppExitInfo appExitInfo) {
            LogUtil.logD(TAG, "onAppExit " + appExitInfo.targetName + " mConfigChange:" + mOutConfigChange);
        }

        @Override
        public void onActivityEnter(OplusAppEnterInfo appEnterInfo) {
            final String className = appEnterInfo.targetName;
            LogUtil.logD(TAG, "onActivityEnter " + className + " mConfigChange:" + mOutConfigChange);
        }

        @Override
        public void onActivityExit(OplusAppExitInfo appExitInfo) {
            final String className = appExitInfo.targetName;
            LogUtil.logD(TAG, "onActivityExit " + className + " mConfigChange:" + mOutConfigChange);
        }
    }
}
