/*
 * Runs the home screen: a card carousel whose first card plays a one-time intro video through an
 * alpha filter, while the other cards show saved avatars with buttons to create, edit, copy,
 * delete and apply the current one. Selection, render and lifecycle callbacks (avatarSelected,
 * onAvatarRenderFirstFrame, onHiddenChanged) decide which buttons are clickable. They coordinate
 * through shared flags such as mIsButtonPress, mIsDeleting, mIsShowDelDialog, mFromCopy and
 * mEnteringEditFragment, which canScroll also reads to lock the carousel. The video player moves
 * from prepare to play and pause, and a final release sets mIsFinishPlayAlphaVideo, after which
 * the first card shows a still thumbnail instead. Applying an avatar as an account background
 * records a short video of it, grants read access to that file to a fixed set of packages, and
 * then either starts an account intent or posts the intent on the event bus.
 */
package com.oplus.omoji.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.poplist.PopupListItem;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.record.OppoQuickScaleOffsetRecordMatrix;
import com.faceunity.fupta.record.RecordCallBack;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.utils.FileUtil;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiContactBean;
import com.oplus.omoji.entity.OmojiEventBean;
import com.oplus.omoji.listener.IndicatorListener;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.AboutPageActivity;
import com.oplus.omoji.ui.GuideActivity;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.BitmapUtil;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.EventUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.SystemProperties;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.CircleImageView2;
import com.oplus.tblplayer.IMediaPlayer;
import com.oplus.tblplayer.TBLPlayerManager;
import com.oplus.tblplayer.config.PlayerConfiguration;
import com.oplus.tblplayer.filter.VideoProcessingGLTextureView;
import com.oplus.tblplayer.filter.processor.GLAlphaFilter;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Built on the video flavour of the avatar list base class. The list, the current index
 * (mShowAvatarindex), the last stop position and the render-end flag it reads all come from that
 * base class. Index 0 of mMojiAvatars is the create card with the intro video. Avatar indexes
 * start at 1.
 */
public class HomeFragment extends AvatarListFragment {

    public static final String TAG = "HomeFragment";

    private static final int FLAG_SHOW_GUIDE_ANIM_DONE = 1;
    private CircleImageView2 mEditButton;
    private COUIButton mApplyIcon;
    private CircleImageView2 mMoreIcon;
    private COUIButton mCreateButton;
    private IMediaPlayer mTblPlayer;
    private COUIPageIndicator mIndicator;
    private COUIHintRedDot mRedDot;
    private COUIPopupListWindow mApplyPopMenu;
    /**
     * Both the create path and the copy path compare this against the list size minus 5. With 25
     * entries in mMojiAvatars, 25 - 5 = 20 reaches the limit and a toast is shown instead. With 24
     * entries, 19 stays below it and the action goes ahead.
     */
    private final int MAX_OMOJI_NUMBER = 20;
    /**
     * Frame width and height in pixels passed to recordAnimation for the account background video.
     * The two values are equal, so the recording is square.
     */
    private final int mPicWidth = 720;
    private final int mPicHeight = 720;
    /**
     * Metadata key read by isSupportOmojiBackground from the chosen account package's application
     * metadata. If the key is absent, Bundle.getBoolean returns false and the apply menu uses the
     * item list without the background entry.
     */
    private final String SUPPORT_OMOJI_BACKGROUND_METADATA = "isSupportOmojiBackground";
    /**
     * Keeps the page indicator's dot count equal to the adapter's item count. It is registered in
     * initRecyclerView and unregistered in onDestroyView. It is also called directly after local
     * list edits (delete, copy, argument processing, first rendered frame) so the dots are
     * resynced at once.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Both references are checked because onChanged runs on direct calls from
                    // several places, not only through adapter notifications, and the adapter may
                    // not exist yet.
                    if (mIndicator != null && mRecyclerView.getAdapter() != null) {
                        mIndicator.setDotsCount(mRecyclerView.getAdapter().getItemCount());
                    }
                }
            };
    /**
     * Tracks whether a play request is active. playAlphaVideo sets it and pauseAlphaVideo clears
     * it, and a second play call is ignored while it is set. mIsPrepareAlphaVideo records that
     * onPrepared has fired, so later plays call start() instead of preparing again.
     */
    private boolean mIsPlayAlphaVideo = false;
    private boolean mIsPrepareAlphaVideo = false;
    /**
     * Becomes true once the player has been released, after completion or through stopAlphaVideo,
     * and never goes back to false. From then on the play, pause and stop methods return early
     * without touching mTblPlayer, which may be null.
     */
    private boolean mIsFinishPlayAlphaVideo = false;
    /**
     * Starts true, so no video view is bound until updateRecyclerView clears it.
     * setMovieViewVisible then attaches the alpha filter and player to the freshly laid-out view
     * at card 0 and sets the flag again so this happens once per layout.
     */
    private boolean mHasAddAlphaVideoView = true;
    /**
     * Set when the more-options dialog or the apply popup opens, and cleared by their button and
     * dismiss handlers. While it is set, the more and apply buttons ignore clicks and canScroll
     * refuses to scroll.
     */
    private boolean mIsButtonPress = false;
    /**
     * True while the delete confirmation dialog is on screen. The more, apply and edit handlers
     * return early while it is set, and the options dialog's dismiss handler leaves button state
     * to the delete dialog.
     */
    private boolean mIsShowDelDialog = false;
    /**
     * Lookup tables used by getBGColor. Each is indexed by a selected color index, and the value
     * is added to R.color.colorBG000 to pick a color resource. For example, hair color index 3
     * gives hair_bg_map[3] = 18, so colorBG000 + 18 is read. The hair and hat tables hold the same
     * values.
     */
    private int[] hair_bg_map = {0, 0, 17, 18, 16, 0, 0, 11, 9, 21, 13, 8, 6, 12};
    private int[] hat_bg_map = {0, 0, 17, 18, 16, 0, 0, 11, 9, 21, 13, 8, 6, 12};
    private int[] glass_bg_map = {0, 0, 0, 0, 17, 11, 9, 21, 13, 8, 6, 12};
    private int[] skin_bg_map = {0, 1, 2, 3, 4, 5, 5, 11, 17, 13, 8, 6};
    private TextView mCreateTips;
    private RelativeLayout mCreateLayout;

    private RelativeLayout mApplyLayout;
    /**
     * Snapshot of the selected avatar's directory and picture urls, taken when the create or edit
     * flow starts. updateAvatarList compares the directory that comes back from the editor with
     * mLastAvatar to tell a new avatar from an edited one. The urls are reused for the new list
     * entry.
     */
    private String mLastAvatar;
    private String mLastPicUrl;
    private String mLastLocalPicUrl;
    private View mTipBottomBgView;
    private ViewGroup mGuideAnimContainer;
    private int mFlagHasShowGuideAnim;
    /**
     * Mirrors the last onHiddenChanged value. The global layout listener only swaps card 0 to its
     * thumbnail while the fragment is shown.
     */
    private boolean mIsHidden = false;
    private boolean mIsNightMode = false;
    /**
     * Stays false until the create button's first show animation ends. Until then the click
     * listener ignores taps.
     */
    private boolean mCreateButtonClickable;
    private boolean mPendingShowGuideAnim;
    /**
     * Progress dialog shown when recording starts. It is closed when the record result arrives or
     * in onDestroyView. If it is dismissed while the helper still reports recording, the recording
     * is cancelled.
     */
    private AlertDialog mRotatingSpinnerDialog;
    /**
     * Set on the first rendered avatar frame. Until then, every render requested from
     * avatarSelected also arms a two-second timer that posts the latest selected avatar's
     * directory as an OmojiContactBean.
     */
    private boolean mFirstBindAndRenderend;

    /**
     * One-shot listener: when the create button's show animation first ends, it enables create
     * clicks and nulls itself. Later show calls in avatarSelected therefore pass null and leave
     * mCreateButtonClickable as it is.
     */
    private AnimatorListenerAdapter mCreateButtonShowListener =
        new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCreateButtonClickable = true;
                mCreateButtonShowListener = null;
            }
        };
    /**
     * Snapshot of the list size, where 0 means not yet taken. onAvatarRenderFirstFrame dismisses
     * an open mAlertDialog only when the size is unchanged since the previous render, then
     * refreshes the snapshot. For example, with 7 recorded and a delete leaving 6, the dialog
     * stays open and the snapshot becomes 6.
     */
    private int mRecordAvatarsNumber = 0;
    /**
     * Receives events from the recording started in initRecordHelper. Both callbacks may arrive
     * off the main thread, so each hops to the UI thread before touching views or dialogs.
     */
    private RecordCallBack mRecordCallBack =
            new RecordCallBack() {
                @Override
                public void onRecordResult(boolean success, String videoFilePath) {
                    LogUtil.logD(TAG, "onRecordResult " + success + " " + videoFilePath);
                    // Checked both before and after the hop to the UI thread, since the fragment
                    // can be detached while the runnable waits in the queue.
                    if (!isFragmentSafe()) {
                        return;
                    }
                    mActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFragmentSafe()) {
                                        return;
                                    }
                                    if (mRotatingSpinnerDialog != null
                                            && mRotatingSpinnerDialog.isShowing()) {
                                        mRotatingSpinnerDialog.dismiss();
                                    }
                                    Context context = mActivity;
                                    Intent intent;
                                    // Picks the launch target. An account user-center intent is
                                    // used when a manual jump is needed or no GuideActivity is in
                                    // the application's activity list. Otherwise a bare Intent is
                                    // used, which is later posted as a result instead of being
                                    // started.
                                    if (mActivity.needManualJump()
                                            || !FUApplication.getInstance()
                                                    .hasActivity("GuideActivity")) {
                                        intent = AccountHelper.getUserCenterIntent(context);
                                    } else {
                                        intent = new Intent();
                                    }

                                    // Same file that initRecordHelper records into and that
                                    // revokeUriPermission revokes on destroy. The content URI
                                    // comes from the app's FileProvider authority.
                                    File file = new File(Constant.filePath + "account_bg.mp4");
                                    Uri uri =
                                            FileProvider.getUriForFile(
                                                    context, "com.oplus.omoji.fileprovider", file);
                                    // If the recorded file does not exist, only the spinner is
                                    // dismissed and nothing is granted or launched. The same
                                    // happens when mIsBack is set.
                                    if (uri != null && file.exists()) {
                                        if (!mIsBack) {
                                            // Grants temporary read access on the video's content
                                            // URI to six fixed package names, one call each, so
                                            // whichever account package handles the intent can
                                            // open the file. The same six are revoked in
                                            // revokeUriPermission.
                                            context.grantUriPermission(
                                                    "com.oplus.vip",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.grantUriPermission(
                                                    "com.oppo.usercenter",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.grantUriPermission(
                                                    "com.heytap.vip",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.grantUriPermission(
                                                    "com.heytap.usercenter",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.grantUriPermission(
                                                    "com.ixlalor.account",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            context.grantUriPermission(
                                                    "com.oplus.account",
                                                    uri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            LogUtil.logD(
                                                    TAG, "account_bg uri:" + uri.toString());
                                            // The receiver gets the content URI as a string extra,
                                            // not as the intent's data.
                                            intent.putExtra("account_bg", uri.toString());
                                            // The intro video player is released before leaving
                                            // the screen. This is final: mIsFinishPlayAlphaVideo
                                            // stays true afterwards.
                                            stopAlphaVideo();
                                            // Same test as above. In the direct case the account
                                            // screen is started and the whole application exits.
                                            // Otherwise the intent is posted with RESULT_OK on the
                                            // event bus for another component to deliver.
                                            if (mActivity.needManualJump()
                                                    || !FUApplication.getInstance()
                                                            .hasActivity("GuideActivity")) {
                                                startActivity(intent);
                                                FUApplication.getInstance().exit();
                                            } else {
                                                FuEventBus.getDefault()
                                                        .post(
                                                                new OmojiEventBean(
                                                                        Activity.RESULT_OK,
                                                                        intent));
                                            }
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void onStartRecord(String videoFilePath) {
                    LogUtil.logD(TAG, "onStartRecord: 录制开始");
                    mActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFragmentSafe()) {
                                        return;
                                    }
                                    // The theme is given as a numeric style id. The layout it
                                    // inflates is expected to contain icontext_msg and
                                    // icontext_loading, and both lookups are null-checked.
                                    mRotatingSpinnerDialog =
                                            new COUIAlertDialogBuilder(
                                                            mActivity,
                                                            2131886437)
                                                    .show();
                                    TextView textMsg =
                                            mRotatingSpinnerDialog
                                                    .getWindow()
                                                    .getDecorView()
                                                    .findViewById(R.id.icontext_msg);
                                    if (textMsg != null) {
                                        COUIChangeTextUtil.adaptFontSize(textMsg, 4);
                                        textMsg.setText(R.string.omoji_shot_loading_text);
                                    }
                                    // Cancels the recording only when the helper still reports
                                    // recording. showTips(true) reverses the showTips(false) call
                                    // made when recording was chosen from the apply menu.
                                    mRotatingSpinnerDialog.setOnDismissListener(
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (FuRecordKit.getHelper().isRecording()) {
                                                        mActivity.showTips(true);
                                                        FuRecordKit.getHelper().cancelRecord();
                                                    }
                                                }
                                            });
                                    ViewTreeObserver observer =
                                            mRotatingSpinnerDialog
                                                    .getWindow()
                                                    .getDecorView()
                                                    .getViewTreeObserver();
                                    // The loading animation runs only while the dialog's window is
                                    // attached. It is paused on detach, so it does not keep
                                    // playing after dismissal.
                                    observer.addOnWindowAttachListener(
                                            new ViewTreeObserver.OnWindowAttachListener() {
                                                @Override
                                                public void onWindowAttached() {
                                                    EffectiveAnimationView loadingAnim =
                                                            (EffectiveAnimationView)
                                                                    mRotatingSpinnerDialog
                                                                            .findViewById(
                                                                                    R.id
                                                                                            .icontext_loading);
                                                    if (loadingAnim != null) {
                                                        loadingAnim.playAnimation();
                                                    }
                                                }

                                                @Override
                                                public void onWindowDetached() {
                                                    EffectiveAnimationView loadingAnim =
                                                            (EffectiveAnimationView)
                                                                    mRotatingSpinnerDialog
                                                                            .findViewById(
                                                                                    R.id
                                                                                            .icontext_loading);
                                                    if (loadingAnim != null) {
                                                        loadingAnim.pauseAnimation();
                                                    }
                                                }
                                            });
                                }
                            });
                }
            };

    /**
     * Passes the video list type to the base class and starts with deletion guards off.
     */
    public HomeFragment() {
        super(AvatarListFragment.AVATARLIST_TYPE.TYPE_VIDEO);
        mIsDeleting = false;
    }

    /**
     * Starts a single 500 ms countdown whose onFinish clears mIsDeleting. The remove-finished
     * listener clears the flag too, and the timer clears it after half a second regardless of that
     * listener.
     */
    private void countTimeToResetDeletingValue() {
        CountDownTimer countTime =
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        LogUtil.logD(TAG, "mIsDeleting:false");
                        mIsDeleting = false;
                    }
                };
        countTime.start();
    }

    /**
     * Back on the home screen releases the intro video and exits the whole application, not just
     * this fragment.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAlphaVideo();
        FUApplication.getInstance().exit();
    }

    /**
     * The options menu, with its about entry, is inflated only when the region system property
     * equals "CN". In other regions no extra items are added.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (TextUtils.equals(SystemProperties.get("persist.sys.oplus.region"), "CN")) {
            inflater.inflate(R.menu.menu_more, menu);
        }
    }

    /**
     * Chooses one of four back-arrow icons from mIsNightMode and layout direction. The
     * right-to-left variants are picked when ScreenUtil reports an RTL layout.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isRtl = ScreenUtil.isRtl(getContext());
        LogUtil.logD(TAG, "onPrepareOptionsMenu isRtl:" + isRtl);
        if (mIsNightMode) {
            mActivity
                    .getSupportActionBar()
                    .setHomeAsUpIndicator(
                            isRtl
                                    ? R.drawable.icon_back_dark_rtl
                                    : R.drawable.icon_back_dark);
        } else {
            mActivity
                    .getSupportActionBar()
                    .setHomeAsUpIndicator(isRtl ? R.drawable.icon_back_rtl : R.drawable.icon_back);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The static GuideActivity.mJumpToAbout is set before the about page starts, so that
        // activity can see the jump came from here.
        if (item.getItemId() == R.id.about_info) {
            LogUtil.logD(TAG, "toAboutPageActivity:");
            GuideActivity.mJumpToAbout = true;
            Intent intent = new Intent(getActivity(), AboutPageActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Repaints theme-dependent views. The edit icon keeps its enabled or disabled look by reading
     * the button's current clickability. mIsNightMode is updated before changeAplahVideoAndImage
     * because the video and thumbnail paths are chosen from it.
     */
    @Override
    public void changeTheme(boolean isNightMode) {
        super.changeTheme(isNightMode);
        LogUtil.logD(TAG, "changeTheme:" + isNightMode);
        mActivity.invalidateOptionsMenu();
        Resources resources = getFragmentResources();
        boolean flag = mEditButton.isClickable();
        mEditButton.setImageDrawable(
                resources.getDrawable(
                        isNightMode
                                ? (flag ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark)
                                : (flag ? R.drawable.icon_edit : R.drawable.icon_edit_disable)));
        mMoreIcon.setImageDrawable(
                resources.getDrawable(
                        isNightMode ? R.drawable.icon_more_dark : R.drawable.icon_more));
        mCreateTips.setTextColor(
                resources.getColor(
                        isNightMode
                                ? com.support.appcompat.R.color.coui_color_secondary_neutral_dark
                                : R.color.coui_color_secondary_neutral));
        mTipBottomBgView.setBackground(
                resources.getDrawable(R.drawable.tips_liner_gradient_bg, null));
        mIsNightMode = isNightMode;
        // The overflow popup is rebuilt so its colors follow the new theme.
        mActivity.resetOverflowPopupMenu();
        changeAplahVideoAndImage();
        // Indicator dot colors are re-read from the activity after the theme switch, so the new
        // resource values are applied.
        refreshViewWhenThemeChange();
        mIndicator.setPageIndicatorDotsColor(
                mActivity.getColor(
                        com.support.indicator.R.color.coui_page_indicator_dot_color));
        mIndicator.setTraceDotColor(
                mActivity.getColor(
                        com.support.indicator.R.color.coui_page_indicator_trace_dot_color));
    }

    /**
     * Null-checked because it can run before initApplyIcon has looked up the apply button.
     */
    private void refreshViewWhenThemeChange() {
        if (mApplyIcon != null) {
            mApplyIcon.refresh();
        }
    }

    /**
     * Re-applies size-dependent layout for the current width class. The create button width is set
     * in a posted runnable, after the current pass, and is the wider dimension on small-width
     * devices.
     */
    @Override
    public void changeLayoutParam() {
        super.changeLayoutParam();
        Resources resources = getFragmentResources();
        mApplyIcon.refresh();
        mCreateButton.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = mCreateButton.getLayoutParams();
                        layoutParams.width =
                                OmojiUtils.isSmallWidthDevice()
                                        ? resources.getDimensionPixelOffset(
                                                R.dimen.coui_button_maxwidth)
                                        : resources.getDimensionPixelOffset(
                                                R.dimen.coui_button_midwidth);
                        mCreateButton.setLayoutParams(layoutParams);
                    }
                });
        // Small-width devices use the small outside and inside margins for the three action
        // buttons. All others use the big variants. The apply button gets equal start and end
        // margins in both cases.
        if (OmojiUtils.isSmallWidthDevice()) {
            ((ViewGroup.MarginLayoutParams) mEditButton.getLayoutParams())
                    .setMarginStart(
                            resources.getDimensionPixelOffset(
                                    R.dimen.small_width_device_outside));
            ((ViewGroup.MarginLayoutParams) mMoreIcon.getLayoutParams())
                    .setMarginEnd(
                            resources.getDimensionPixelOffset(R.dimen.small_width_device_outside));
            ((ViewGroup.MarginLayoutParams) mApplyIcon.getLayoutParams())
                    .setMarginStart(
                            resources.getDimensionPixelOffset(R.dimen.small_width_device_inside));
            ((ViewGroup.MarginLayoutParams) mApplyIcon.getLayoutParams())
                    .setMarginEnd(
                            resources.getDimensionPixelOffset(R.dimen.small_width_device_inside));
        } else {
            ((ViewGroup.MarginLayoutParams) mApplyIcon.getLayoutParams())
                    .setMarginStart(
                            resources.getDimensionPixelOffset(R.dimen.big_width_device_inside));
            ((ViewGroup.MarginLayoutParams) mApplyIcon.getLayoutParams())
                    .setMarginEnd(
                            resources.getDimensionPixelOffset(R.dimen.big_width_device_inside));
            ((ViewGroup.MarginLayoutParams) mEditButton.getLayoutParams())
                    .setMarginStart(
                            resources.getDimensionPixelOffset(R.dimen.big_width_device_outside));
            ((ViewGroup.MarginLayoutParams) mMoreIcon.getLayoutParams())
                    .setMarginEnd(
                            resources.getDimensionPixelOffset(R.dimen.big_width_device_outside));
        }
        ((ViewGroup.MarginLayoutParams) mCreateLayout.getLayoutParams()).topMargin =
                resources.getDimensionPixelOffset(
                        OmojiUtils.isMiddleWidthWithSmallHeightDevice()
                                ? R.dimen.shot_squre_width_small
                                : R.dimen.shot_squre_width_big)
                        + resources.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height)
                        + (OmojiUtils.isMiddleWidthWithBigHeightDevice()
                                ? resources.getDimensionPixelOffset(
                                        R.dimen.middle_big_height_device_top_space)
                                : 0)
                        + resources.getDimensionPixelOffset(R.dimen.home_tips_margin_top);
        mCreateLayout.getLayoutParams().width = OmojiUtils.calculateWidth(mActivity);
        // The tips block uses the small height on middle-width short devices and on big-width
        // devices, and the big height otherwise.
        mCreateLayout.getLayoutParams().height =
                resources.getDimensionPixelOffset(
                        OmojiUtils.isMiddleWidthWithSmallHeightDevice()
                                        || OmojiUtils.isBigWidthDevice()
                                ? R.dimen.home_tips_height_small
                                : R.dimen.home_tips_height_big);
    }

    /**
     * Makes the navigation bar transparent, then gives the apply row and the create button the
     * same bottom margin: the long one when a navigation bar is present, the short one otherwise.
     * The guide container is moved to match.
     */
    @Override
    public void changeNavigation(boolean isHasNavigation) {
        UltimateBarX.with(this).transparent().applyNavigationBar();
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mApplyLayout.getLayoutParams();
        layoutParams.bottomMargin =
                getFragmentResources()
                        .getDimensionPixelOffset(
                                isHasNavigation
                                        ? R.dimen.home_create_button_long_margin_bottom
                                        : R.dimen.home_create_button_short_margin_bottom);
        mApplyLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mCreateButton.getLayoutParams();
        params.bottomMargin =
                getFragmentResources()
                        .getDimensionPixelOffset(
                                isHasNavigation
                                        ? R.dimen.home_create_button_long_margin_bottom
                                        : R.dimen.home_create_button_short_margin_bottom);
        mCreateButton.setLayoutParams(params);
        updateGuideTipMargin(isHasNavigation);
    }

    /**
     * If the video has not finished, resets the player and loads the source for the current theme
     * and width. The next playAlphaVideo then prepares it again. Once finished, the video view at
     * card 0 is hidden and the theme's thumbnail is shown in its place; nothing happens if card 0
     * is not laid out.
     */
    public void changeAplahVideoAndImage() {
        LogUtil.logD(TAG, "changeAplahVideoAndImage mConfigchange:" + mConfigChange);
        if (!mIsFinishPlayAlphaVideo) {
            mIsPlayAlphaVideo = false;
            mIsPrepareAlphaVideo = false;
            mTblPlayer.reset();
            setAlphaVideoDataSource();
            showPreAvatar();
        } else {
            if (mRecyclerView.getLayoutManager().findViewByPosition(0) != null) {
                VideoProcessingGLTextureView view =
                        mRecyclerView
                                .getLayoutManager()
                                .findViewByPosition(0)
                                .findViewById(R.id.mv_alpha_video);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                setAlphaVideoThumbnail(
                        (ImageView)
                                mRecyclerView
                                        .getLayoutManager()
                                        .findViewByPosition(0)
                                        .findViewById(R.id.iv_alpha_video));
            } else {
                LogUtil.logD(TAG, "findViewByPosition(0) is null");
            }
        }
    }

    /**
     * At flag values of 100 or more, the red dot is shown unless the current avatar's directory is
     * one of the default heads.
     */
    @Override
    public void processDownLoadMaterial(int flag) {
        super.processDownLoadMaterial(flag);
        if (flag >= 100
                && mRedDot != null
                && !mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())) {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the result bundle from the editor. The edit button's press flag and list clicks are
     * reset before the value is read, so a return from editing always unlocks the carousel.
     */
    @Override
    public void processArguments() {
        LogUtil.logD(TAG, "processArguments");
        super.processArguments();
        if (getArguments() == null) {
            return;
        }
        if (mEditButton != null) {
            mEditButton.setPressFlag(false);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setClickable(true);
        }
        String value = getArguments().getString(EmptyFragment.TAG);
        LogUtil.logD(TAG, "processArguments value:" + value);
        // On cancel the previous avatar view is restored. If the carousel rests on card 0, that
        // card is re-selected so the create button and the video come back.
        if ("editcancel".equals(value)) {
            showPreAvatar();
            if (isFragmentSafe() && mRecyclerView.getScrolledPosition() == 0) {
                LogUtil.logD(TAG, "processArguments: avatarSelected 0");
                avatarSelected(0, false);
            }
        } else if ("editdone".equals(value)) {
            // On done with an empty list there is nothing to update, so the method returns before
            // the after-processing step and the indicator resync.
            if (mMojiAvatars.size() == 0) {
                return;
            }
            LogUtil.logD(TAG, "mShowAvatarindex:" + mShowAvatarindex);
            // A null avatarObject leaves the list unchanged. Otherwise updateAvatarList inserts or
            // refreshes the entry.
            if (getArguments().getSerializable("avatarObject") != null) {
                updateAvatarList((DBData) getArguments().getSerializable("avatarObject"));
            }
        }
        afterProcessArguments(value);
        mAdapterDataObserver.onChanged();
    }

    /**
     * Chooses the background color for the recorded account video from the avatar being edited, in
     * priority order: hair, then headwear, then glasses, then skin. Each category uses its own
     * lookup table added to R.color.colorBG000.
     */
    public int getBGColor() {
        Resources resources = getFragmentResources();
        int hairBundle = AvatarEditKit.getInstance().getSelectedBundleIndex("hair");
        int hairColor =
                AvatarEditKit.getInstance()
                        .getSelectedColorIndex(
                                "hair_color", AvatarEditKit.getInstance().getItemColors("hair_color"));
        int hatBundle = AvatarEditKit.getInstance().getSelectedBundleIndex("headwear");
        int hatColor =
                AvatarEditKit.getInstance()
                        .getSelectedColorIndex(
                                "hat_color", AvatarEditKit.getInstance().getItemColors("hat_color"));
        int glassBundle = AvatarEditKit.getInstance().getSelectedBundleIndex("glasses");
        int glassColor =
                AvatarEditKit.getInstance()
                        .getSelectedColorIndex(
                                "glass_color",
                                AvatarEditKit.getInstance().getItemColors("glass_color"));
        int skinColor =
                AvatarEditKit.getInstance()
                        .getSelectedColorIndex(
                                "skin_color", AvatarEditKit.getInstance().getItemColors("skin_color"));
        // Out-of-range indexes are folded to 0. Because 0 is excluded below, that category is then
        // skipped. Example: hair color index 20 against a 14-entry table becomes 0 and falls
        // through to the hat check.
        hairColor = hairColor < 0 || hairColor >= hair_bg_map.length ? 0 : hairColor;
        hatColor = hatColor < 0 || hatColor >= hat_bg_map.length ? 0 : hatColor;
        // Hair wins only when a hair bundle is selected and the color index is not 0, 1, 5 or 6.
        // Example: bundle 2 with color 7 gives hair_bg_map[7] = 11, so colorBG000 + 11 is used.
        // Headwear follows the same rule with its own table.
        if (hairBundle != 0 && hairColor != 0 && hairColor != 1 && hairColor != 5 && hairColor != 6) {
            return resources.getColor(
                    R.color.colorBG000 + hair_bg_map[hairColor < hair_bg_map.length ? hairColor : 0]);
        } else if (hatBundle != 0 && hatColor != 0 && hatColor != 1 && hatColor != 5 && hatColor != 6) {
            return resources.getColor(
                    R.color.colorBG000
                            + hat_bg_map[hatColor >= hat_bg_map.length ? 0 : hatColor]);
        } else if (glassBundle != 0 && glassColor > 3) {
            return resources.getColor(
                    R.color.colorBG000
                            + glass_bg_map[glassColor >= glass_bg_map.length ? 0 : glassColor]);
        } else {
            // Skin is the fallback. An out-of-range skin index uses entry 0, so colorBG000 + 0 is
            // returned.
            skinColor = skinColor < 0 || skinColor >= skin_bg_map.length ? 0 : skinColor;
            return resources.getColor(R.color.colorBG000 + skin_bg_map[skinColor]);
        }
    }

    /**
     * Enables the edit button only when the shown avatar is not MISSBUNDLE and its directory is
     * not a default head, with the matching enabled or disabled icon for the theme. It can disable
     * the button as well as enable it. mShowAvatarindex must be a valid index into mMojiAvatars.
     */
    public void setEditButtonTrue() {
        Resources resources = getFragmentResources();
        boolean flag =
                !(mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiAvatar.OmojiStatus.MISSBUNDLE)
                        && !mDefaultHeadsPath.contains(
                                mMojiAvatars.get(mShowAvatarindex).getBundleDir());
        mEditButton.setImageDrawable(
                resources.getDrawable(
                        mIsNightMode
                                ? (flag ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark)
                                : (flag ? R.drawable.icon_edit : R.drawable.icon_edit_disable)));
        mEditButton.setClickable(flag);
    }

    /**
     * Creates the intro video player in low-memory mode. When preparation finishes, it rewinds,
     * starts and binds the video view. On completion it releases the player, shows the thumbnail
     * on card 0 and drops the reference; the finished flag set by stopAlphaVideo keeps later calls
     * from using the null player.
     */
    private void initTblPlayer() {
        PlayerConfiguration configuration =
                new PlayerConfiguration.Builder().setLowMemoryModeEnabled(true).build();
        mTblPlayer =
                TBLPlayerManager.createPlayer(
                        getContext(), configuration);
        mTblPlayer.setOnPreparedListener(
                player -> {
                    LogUtil.logD(TAG, "alphavideo onPrepared");
                    mTblPlayer.seekTo(0);
                    mIsPrepareAlphaVideo = true;
                    mTblPlayer.start();
                    setMovieViewVisible();
                });
        mTblPlayer.setOnCompletionListener(
                player -> {
                    LogUtil.logD(TAG, "mTblPlayer onCompletion");
                    stopAlphaVideo();
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        View view = layoutManager.findViewByPosition(0);
                        if (view != null) {
                            setAlphaVideoThumbnail((ImageView) view.findViewById(R.id.iv_alpha_video));
                        }
                    }
                    mTblPlayer = null;
                    LogUtil.logD(TAG, "iMediaPlayer onCompletion");
                });
    }

    /**
     * Returning true consumes the touch, so the carousel ignores gestures unless it is clickable,
     * the create button is clickable and the fragment is visible. Button handlers toggle list
     * clickability to lock it while a press or flow is in progress.
     */
    private void initRecyclerView() {
        mRecyclerView.setOnTouchListener(
                (View view, MotionEvent motionEvent) -> {
                    if (mRecyclerView.isClickable()
                            && mCreateButton.isClickable()
                            && !isHidden()) {
                        return false;
                    } else {
                        LogUtil.logD(TAG, "mRecyclerView need return onTouch");
                    }
                    return true;
                });
        mRecyclerView.setClickable(true);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalListener);
        // After an insert animation the list is refreshed and card 1, where new avatars are
        // placed, is selected.
        mRecyclerView.setAddFinishedListerner(
                () -> {
                    mRecyclerView.updateAvatar();
                    avatarSelected(1, false);
                });
        // After a delete animation, mBindAndRenderEnd is set only if the avatar now in view is
        // already the database's current one, so avatarSelected does not render it again. The
        // position is also stored as mLastStopPosition before selecting it.
        mRecyclerView.setRemoveFinishedListerner(
                () -> {
                    int position = mRecyclerView.getScrolledPosition();
                    if (TextUtils.equals(
                            mMojiAvatars.get(position).getBundleDir(),
                            OmojiDBHelper.getHelper().getCurrentAvatarDir())) {
                        mBindAndRenderEnd = true;
                    } else {
                        mBindAndRenderEnd = false;
                    }
                    mLastStopPosition = position;
                    LogUtil.logD(TAG, "onFinish: mBindAndRenderEnd " + mBindAndRenderEnd);
                    avatarSelected(position, false);
                    mIsDeleting = false;
                });

        mRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        LogUtil.logD(TAG, "newstate:" + newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            // While dragging or settling, each button stays clickable only if the
                            // finger is already on it. The edit button is left alone during an
                            // edit transition. Any open dialog is closed and the video is paused.
                            mMoreIcon.setClickable(mMoreIcon.isPressed());
                            mApplyIcon.setClickable(false);
                            if (!mEnteringEditFragment) {
                                mEditButton.setClickable(mEditButton.isPressed());
                            }
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                            if (mIsPlayAlphaVideo) {
                                pauseAlphaVideo();
                            }
                        }
                    }
                });
        mIndicator = mView.findViewById(R.id.cpi_1);
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView
                    .getAdapter()
                    .registerAdapterDataObserver(mAdapterDataObserver);
        }
        // Forwards card paging to the page indicator. When the list is idle the offset is forced
        // to 0, so the dots snap onto the card instead of resting part-way between two.
        mRecyclerView
                .getCardScaleHelper()
                .setIndicatorListener(
                        new IndicatorListener() {
                            @Override
                            public void onPageSelected(int cardIndex) {
                                LogUtil.logD(TAG, "Card onPageSelected position:" + cardIndex);
                                mIndicator.onPageSelected(cardIndex);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                mIndicator.onPageScrollStateChanged(state);
                                LogUtil.logD(TAG, "Card onPageScrollStateChanged:" + state);
                            }

                            @Override
                            public void onPageScrolled(
                                    int card,
                                    float positionOffset,
                                    int positionOffsetPixels) {
                                LogUtil.logD(
                                        TAG,
                                        "Card onPageScrolled position:"
                                                + card
                                                + " positionOffset:"
                                                + positionOffset
                                                + " positionOffsetPixels:"
                                                + positionOffsetPixels);
                                if (mRecyclerView.getScrollState()
                                        == RecyclerView.SCROLL_STATE_IDLE) {
                                    mIndicator.onPageScrolled(card, 0, positionOffsetPixels);
                                } else {
                                    mIndicator.onPageScrolled(
                                            card, positionOffset, positionOffsetPixels);
                                }
                            }
                        });
    }

    /**
     * Sets up the more-options button. On press, the edit and apply buttons and the list are
     * locked; on release the list is unlocked again.
     */
    private void initMoreIcon() {
        mMoreIcon = mView.findViewById(R.id.iv_more);
        mMoreIcon.setPressStatusListerner(
                new CircleImageView2.OnPressStatusListerner() {
                    @Override
                    public void pressstatus(int pressStatus, float y) {
                        LogUtil.logD(TAG, "pressstatus:" + pressStatus);
                        if (pressStatus == MotionEvent.ACTION_DOWN) {
                            mEditButton.setClickable(false);
                            mApplyIcon.setClickable(false);
                            mRecyclerView.setClickable(false);
                        } else if (pressStatus == MotionEvent.ACTION_UP) {
                            mRecyclerView.setClickable(true);
                        }
                    }

                    @Override
                    public void onClick() {
                        mRecyclerView.setClickable(true);
                        // Ignores the click while another menu is open, a delete is running or the
                        // delete confirmation is showing.
                        if (mIsButtonPress || mIsDeleting || mIsShowDelDialog) {
                            return;
                        }
                        mIsButtonPress = true;
                        final COUIAlertDialogBuilder builder =
                                new COUIAlertDialogBuilder(
                                        getContext(),
                                        com.support.dialog.R.style.COUIAlertDialog_Bottom);
                        builder.setBlurBackgroundDrawable(OmojiUtils.isBackGroundBlurAvailable());
                        // Default-head avatars get no delete button, only copy (when NORMAL) and
                        // cancel.
                        if (!mDefaultHeadsPath.contains(
                                mMojiAvatars.get(mShowAvatarindex).getBundleDir())) {
                            builder.setPositiveButton(
                                    R.string.omoji_delete_avatar,
                                    (DialogInterface dialog, int which) -> {
                                        TrackerUtil.obtain("001", "20348001003")
                                                .add("omoji_delete", 1)
                                                .commit();
                                        mIsButtonPress = false;
                                        mAlertDialog =
                                                new COUIAlertDialogBuilder(
                                                                getContext(),
                                                                com.support.dialog.R.style
                                                                        .COUIAlertDialog_Bottom)
                                                        .setTitle(R.string.omoji_confirm_delete)
                                                        .setBlurBackgroundDrawable(
                                                                OmojiUtils
                                                                        .isBackGroundBlurAvailable())
                                                        .setPositiveButton(
                                                                R.string.omoji_delete,
                                                                (DialogInterface d,
                                                                        int status) -> {
                                                                    // Repeated taps on the confirm button after the
                                                                    // first are ignored by this check.
                                                                    if (mIsDeleting) {
                                                                        return;
                                                                    }
                                                                    mEditButton.setClickable(false);
                                                                    mIsDeleting = true;
                                                                    mMoreIcon.setClickable(false);
                                                                    mApplyIcon.setClickable(false);
                                                                    TrackerUtil.obtain(
                                                                                    "001",
                                                                                    "20348001003")
                                                                            .add(
                                                                                    "omoji_deletedouble",
                                                                                    1)
                                                                            .commit();
                                                                    // The directory is read before the entry is removed,
                                                                    // because handleDelete needs it after
                                                                    // mShowAvatarindex points at a different avatar. The
                                                                    // list entry is removed before the recycler item so
                                                                    // both stay aligned.
                                                                    String dir =
                                                                            mMojiAvatars
                                                                                    .get(
                                                                                            mShowAvatarindex)
                                                                                    .getBundleDir();
                                                                    LogUtil.logD(
                                                                            TAG,
                                                                            "delete avatar:"
                                                                                    + dir
                                                                                    + " showAvatarindex:"
                                                                                    + mShowAvatarindex);
                                                                    mMojiAvatars.remove(
                                                                            mShowAvatarindex);
                                                                    mRecyclerView.removeAvatar(
                                                                            mShowAvatarindex);
                                                                    handleDelete(dir);
                                                                    mAdapterDataObserver
                                                                            .onChanged();
                                                                    LogUtil.logD(
                                                                            TAG,
                                                                            "mMojiAvatars.size after remove:"
                                                                                    + mMojiAvatars
                                                                                            .size());
                                                                    setTextureViewVisible(false);
                                                                    countTimeToResetDeletingValue();
                                                                })
                                                        .setNegativeButton(R.string.omoji_cancel, null)
                                                        .setOnDismissListener(
                                                                dialog1 -> {
                                                                    mIsShowDelDialog = false;
                                                                    if (mMojiAvatars.get(
                                                                                            mShowAvatarindex)
                                                                                    .getOmojiStatus()
                                                                            == OmojiAvatar
                                                                                    .OmojiStatus
                                                                                    .NORMAL) {
                                                                        if (!mIsDeleting) {
                                                                            setEditButtonTrue();
                                                                        }
                                                                        mApplyIcon.setClickable(
                                                                                true);
                                                                    }
                                                                    mMoreIcon.setClickable(true);
                                                                })
                                                        .show();
                                        // The flag and the locks are set after show(), once the
                                        // options dialog has handed control to the confirmation.
                                        mIsShowDelDialog = true;
                                        mMoreIcon.setClickable(false);
                                        mApplyIcon.setClickable(false);
                                    });
                        }

                        // Copy is offered only for NORMAL avatars.
                        if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus()
                                == OmojiAvatar.OmojiStatus.NORMAL) {
                            builder.setNeutralButton(
                                    getFragmentResources().getText(R.string.omoji_copy),
                                    (DialogInterface dialog, int which) -> {
                                        mIsButtonPress = false;
                                        TrackerUtil.obtain("001", "20348001003")
                                                .add("omoji_controlc", 1)
                                                .commit();
                                        TrackerUtil.obtain(
                                                        "002", "20348002002")
                                                .add("enter_distribution", 3)
                                                .commit();
                                        mEditButton.setClickable(false);
                                        mMoreIcon.setClickable(false);
                                        mApplyIcon.setClickable(false);
                                        mRecyclerView.setClickable(false);
                                        // Same limit as the create button. On overflow every
                                        // control is unlocked again before returning.
                                        if (mMojiAvatars.size() - 5
                                                >= MAX_OMOJI_NUMBER) {
                                            Toast.makeText(mActivity, R.string.omoji_avatar_limit, Toast.LENGTH_SHORT).show();
                                            setEditButtonTrue();
                                            mMoreIcon.setClickable(true);
                                            mApplyIcon.setClickable(true);
                                            mRecyclerView.setClickable(true);
                                            return;
                                        }
                                        // Cancels bitmap rendering before the new directory is
                                        // made. The three source files are copied one by one, and
                                        // a failure on one is logged without stopping the others.
                                        BitmapRenderKit.getInstance().cancel();
                                        String newDir = OmojiUtils.createNewAvatarDir();
                                        LogUtil.logD(
                                                TAG,
                                                "currentavatar:"
                                                        + mMojiAvatars
                                                                .get(mShowAvatarindex)
                                                                .getBundleDir()
                                                        + " after copy:"
                                                        + newDir);
                                        if (!newDir.equals(
                                                mMojiAvatars.get(mShowAvatarindex).getBundleDir())) {
                                            try {
                                                FileUtil.copyFileTo(
                                                        new File(
                                                                mMojiAvatars
                                                                                .get(
                                                                                        mShowAvatarindex)
                                                                                .getBundleDir()
                                                                        + "originPhoto.png"),
                                                        new File(newDir + "originPhoto.png"));
                                            } catch (IOException e) {
                                                LogUtil.logE(
                                                        TAG,
                                                        "originPhoto.png" + e.getMessage());
                                            }
                                            try {
                                                FileUtil.copyFileTo(
                                                        new File(
                                                                mMojiAvatars
                                                                                .get(
                                                                                        mShowAvatarindex)
                                                                                .getBundleDir()
                                                                        + "contact_originPhoto.png"),
                                                        new File(
                                                                newDir + "contact_originPhoto.png"));
                                            } catch (IOException e) {
                                                LogUtil.logE(
                                                        TAG,
                                                        "contact_originPhoto.png"
                                                                + e.getMessage());
                                            }
                                            try {
                                                FileUtil.copyFileTo(
                                                        new File(
                                                                mMojiAvatars
                                                                                .get(
                                                                                        mShowAvatarindex)
                                                                                .getBundleDir()
                                                                        + "info.json"),
                                                        new File(newDir + "info.json"));
                                            } catch (IOException e) {
                                                LogUtil.logE(
                                                        TAG, "info.json" + e.getMessage());
                                            }
                                            String picUrl =
                                                    mMojiAvatars
                                                            .get(mShowAvatarindex)
                                                            .getPicUrl();
                                            String localPicUrl =
                                                    mMojiAvatars
                                                            .get(mShowAvatarindex)
                                                            .getLocalPicUrl();
                                            // Data-change observation is switched off while the
                                            // copy is inserted and is switched back on in
                                            // avatarSelected's copy branch. The data version
                                            // counter is bumped so the change can be detected.
                                            mClientDataHelper.enableObserveDataChange(false);
                                            mClientDataHelper.insertAvatarToDB(
                                                    newDir, picUrl, localPicUrl);
                                            mDataModVersion.incrementAndGet();
                                            AvatarRenderKit.getInstance().showAvatar(newDir);
                                            OmojiDBHelper.getHelper()
                                                    .onShowAvatar(newDir);
                                            if (TextUtils.isEmpty(newDir)) {
                                                mRecyclerView.setClickable(true);
                                                return;
                                            }
                                            // The copy is inserted at index 1. If card 1 is
                                            // already shown, an insert animation runs and its
                                            // finished listener selects card 1. Otherwise the
                                            // bitmaps for cards 1 and 2 (the copy and the former
                                            // first avatar) are refreshed and the list jumps to
                                            // card 1.
                                            mMojiAvatars.add(
                                                    1,
                                                    new OmojiAvatar(
                                                            newDir, -1, picUrl, localPicUrl));
                                            if (mShowAvatarindex == 1) {
                                                mRecyclerView.addAvatar(1);
                                            } else {
                                                mMojiAvatars.get(1).updateBitmap();
                                                mMojiAvatars.get(2).updateBitmap();
                                                mRecyclerView.updateAvatar();
                                                mRecyclerView.scrollToPosition(1);
                                            }
                                            setTextureViewVisible(false);
                                            // Marks a copy in progress. The next avatarSelected
                                            // opens the editor in copy mode, and the dismiss
                                            // handlers skip restoring buttons meanwhile.
                                            mFromCopy = true;
                                            insertAvatarToServerAsync(newDir, picUrl, localPicUrl);
                                            mAdapterDataObserver.onChanged();
                                        }
                                    });
                        }
                        // Restores controls when the options dialog closes, unless a copy started
                        // or the delete confirmation took over. Those flows unlock the controls
                        // themselves.
                        builder.setOnDismissListener(
                                dialog -> {
                                    mIsButtonPress = false;
                                    if (!mFromCopy && !mIsShowDelDialog) {
                                        if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus()
                                                == OmojiAvatar.OmojiStatus.NORMAL) {
                                            setEditButtonTrue();
                                            mApplyIcon.setClickable(true);
                                        }
                                        mMoreIcon.setClickable(true);
                                        mRecyclerView.setClickable(true);
                                    }
                                });
                        builder.setTitle(R.string.omoji_dialog_more_options);
                        mAlertDialog =
                                builder.setNegativeButton(
                                                R.string.omoji_cancel,
                                                (dialog, which) -> {
                                                    mIsButtonPress = false;
                                                    if (!mFromCopy) {
                                                        if (mMojiAvatars
                                                                        .get(mShowAvatarindex)
                                                                        .getOmojiStatus()
                                                                == OmojiAvatar.OmojiStatus
                                                                        .NORMAL) {
                                                            setEditButtonTrue();
                                                            mApplyIcon.setClickable(true);
                                                        }
                                                        mMoreIcon.setClickable(true);
                                                        mRecyclerView.setClickable(true);
                                                    }
                                                })
                                        .show();
                        // The dialog's standard neutral button (copy) gets the accent color and
                        // the positive button (delete) gets the primary red. Each is null-checked
                        // in case that button was not added.
                        Button neutral =
                                (Button)
                                        mAlertDialog
                                                .getWindow()
                                                .findViewById(android.R.id.button3);
                        if (neutral != null) {
                            neutral.setTextColor(
                                    COUIContextUtil.getAttrColor(
                                            getContext(),
                                            R.attr.accentButtonTextColor));
                        }
                        Button positive =
                                (Button)
                                        mAlertDialog
                                                .getWindow()
                                                .findViewById(android.R.id.button1);
                        if (positive != null) {
                            positive.setTextColor(
                                    getResources()
                                            .getColor(
                                                    com.support.appcompat.R.color
                                                            .coui_color_primary_red));
                        }
                    }
                });
    }

    /**
     * Reads whether the account package declares support for the background in its metadata. The
     * package is probed first; if it is missing, a fallback is chosen by device brand, region
     * property and SDK level. If the fallback is also missing, the outer catch logs it and false
     * is returned.
     */
    private boolean isSupportOmojiBackground() {
        boolean result = false;
        try {
            PackageManager pm = getContext().getPackageManager();
            String accountPackageName = "com.oplus.account";
            try {
                pm.getPackageInfo("com.oplus.account", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                String brand = Build.BRAND;
                // True when the region property is not "CN". For the first brand this chooses the
                // first of the two candidate packages.
                boolean isPRCRegion = !TextUtils.equals(SystemProperties.get("persist.sys.oplus.region"), "CN");
                if (TextUtils.equals(brand, "OnePlus")) {
                    accountPackageName = isPRCRegion ? "com.ixlalor.account" : "com.heytap.vip";
                } else if (TextUtils.equals(brand, "realme")) {
                    accountPackageName = "com.heytap.usercenter";
                } else {
                    accountPackageName = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "com.oplus.vip" : "com.oppo.usercenter";
                }
            }
            ApplicationInfo ai = pm.getApplicationInfo(accountPackageName, PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                result = ai.metaData.getBoolean(SUPPORT_OMOJI_BACKGROUND_METADATA);
            } else {
                LogUtil.logD(TAG, "metaData is null");
            }
            LogUtil.logD(
                    TAG, "accountPackageName:" + accountPackageName + " isSupportOmojiBackground:" + result);
        } catch (PackageManager.NameNotFoundException ne) {
            LogUtil.logShowE(TAG, ne.getMessage());
        }
        return result;
    }

    /**
     * The apply button opens the popup menu once. A second tap is ignored until the popup's
     * dismiss handler clears mIsButtonPress.
     */
    private void initApplyIcon() {
        mApplyIcon = mView.findViewById(R.id.bt_applyavatar);
        mApplyIcon.setOnClickListener(
                view -> {
                    if (mIsButtonPress || mIsShowDelDialog) {
                        return;
                    }
                    mIsButtonPress = true;
                    TrackerUtil.obtain("001", "20348001003")
                            .add("omoji_use", 1)
                            .commit();
                    showApplyMenu();
                });
    }

    /**
     * Builds the apply popup from one of three string arrays: demo mode first, then whether
     * background support is declared. Positions 0 and 1 open the shot screen with shotFrom 0 or 1
     * for the current avatar. Position 2 hides the tips and starts recording the account
     * background.
     */
    private void showApplyMenu() {
        mApplyPopMenu = new COUIPopupListWindow(mActivity);
        mApplyPopMenu.setDismissWhenLayoutChange(false);
        List<PopupListItem> itemList = new ArrayList<>();
        CharSequence[] items =
                getFragmentResources()
                        .getTextArray(
                                mActivity.isFromDemoStration()
                                        ? R.array.DialogApplyDemoStrationItems
                                        : isSupportOmojiBackground()
                                                ? R.array.DialogApplyItems
                                                : R.array
                                                        .DialogApplyItemsWithoutOmojiBackground);
        for (CharSequence item : items) {
            itemList.add(new PopupListItem(item.toString(), true));
        }
        mApplyPopMenu.setItemList(itemList);
        mApplyPopMenu.setOnItemClickListener(
                (parent, view, position, id) -> {
                    mIsButtonPress = false;
                    mApplyPopMenu.dismiss();
                    switch (position) {
                        case 0:
                            mBundle.putString(
                                    "avatarDir",
                                    mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                            mBundle.putInt("shotFrom", 0);
                            mActivity.showFragment(ShotFragment.TAG, null, mBundle);
                            TrackerUtil.obtain("001", "20348001003")
                                    .add("omoji_shot", 1)
                                    .commit();
                            break;
                        case 1:
                            mBundle.putString(
                                    "avatarDir",
                                    mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                            mBundle.putInt("shotFrom", 1);
                            mActivity.showFragment(ShotFragment.TAG, null, mBundle);
                            TrackerUtil.obtain("001", "20348001003")
                                    .add("omoji_profile", 1)
                                    .commit();
                            break;
                        case 2:
                            mActivity.showTips(false);
                            initRecordHelper();
                            TrackerUtil.obtain("001", "20348001003")
                                    .add("omoji_background", 1)
                                    .commit();
                            break;
                    }
                });
        // Dismissal restores the action buttons unless a copy is in progress.
        mApplyPopMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsButtonPress = false;
                        if (!mFromCopy) {
                            setEditButtonTrue();
                            mMoreIcon.setClickable(true);
                            mApplyIcon.setClickable(true);
                        }
                    }
                });
        mApplyPopMenu.setDismissTouchOutside(true);
        // The popup does not dismiss on layout changes. Configuration changes close it instead, in
        // onConfigurationChanged.
        mApplyPopMenu.showAtAbove(mApplyIcon);
    }

    /**
     * Create runs only after its first show animation, while the carousel is visible, outside a
     * 600 ms fast-click window, and only when the list is idle on card 0. Any other state drops
     * the tap silently.
     */
    private void initCreateButton() {
        mCreateButton = mView.findViewById(R.id.bt_create);
        mCreateButton.setOnClickListener(
                view -> {
                    if (!mCreateButtonClickable) {
                        return;
                    }
                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (EventUtils.isFastClick(600L)) {
                        return;
                    }
                    LogUtil.logD(TAG, "position : " + mRecyclerView.getScrolledPosition());
                    if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                            || mRecyclerView.getScrolledPosition() > 0) {
                        return;
                    }
                    mCreateButton.setClickable(false);
                    // The button is disabled first and re-enabled here only on the limit path. On
                    // the success path it stays off until onHiddenChanged enables it again.
                    if (mMojiAvatars.size() - 5 >= MAX_OMOJI_NUMBER) {
                        mCreateButton.setClickable(true);
                        Toast.makeText(mActivity, R.string.omoji_avatar_limit, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Records the current avatar so updateAvatarList can tell that the editor
                    // produced a new directory. The video is paused and bitmap rendering is
                    // cancelled before the texture view is shown for editing.
                    mEnteringEditFragment = true;
                    mLastAvatar = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
                    mLastPicUrl = mMojiAvatars.get(mShowAvatarindex).getPicUrl();
                    mLastLocalPicUrl = mMojiAvatars.get(mShowAvatarindex).getLocalPicUrl();
                    pauseAlphaVideo();
                    BitmapRenderKit.getInstance().cancel();
                    setTextureViewVisible(true);
                    // A new avatar starts from the head1Path template directory and is sent as
                    // editType "new_Build".
                    mBundle.putString("avatarDir", Constant.head1Path);
                    mBundle.putString("editType", "new_Build");
                    mBundle.putInt("type", 0);
                    mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
                    TrackerUtil.obtain("001", "20348001002")
                            .add("omojibuild_distribution", 1)
                            .commit();
                    TrackerUtil.obtain("002", "20348002002")
                            .add("enter_distribution", 1)
                            .commit();
                });
    }

    /**
     * State is captured on ACTION_DOWN, before the click fires, so the last avatar and urls are
     * recorded even if the list moves. onClick then either rolls that back or opens the editor for
     * the current avatar.
     */
    private void initEditButton() {
        mEditButton = mView.findViewById(R.id.iv_edit);
        mEditButton.setPressStatusListerner(
                new CircleImageView2.OnPressStatusListerner() {
                    @Override
                    public void pressstatus(int pressStatus, float y) {
                        if (pressStatus == MotionEvent.ACTION_DOWN) {
                            mRecyclerView.setClickable(false);
                            mEnteringEditFragment = true;
                            mLastAvatar = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
                            mLastPicUrl = mMojiAvatars.get(mShowAvatarindex).getPicUrl();
                            mLastLocalPicUrl =
                                    mMojiAvatars.get(mShowAvatarindex).getLocalPicUrl();
                            mMoreIcon.setClickable(false);
                            mApplyIcon.setClickable(false);
                        }
                    }

                    @Override
                    public void onClick() {
                        // A fast repeat click or a detached fragment undoes the locks set on press
                        // and cancels the edit transition.
                        if (EventUtils.isFastClick(600L) || isDetached()) {
                            mRecyclerView.setClickable(true);
                            mEnteringEditFragment = false;
                            mMoreIcon.setClickable(true);
                            mApplyIcon.setClickable(true);
                            return;
                        }
                        if (mIsDeleting || mIsShowDelDialog) {
                            mRecyclerView.setClickable(true);
                            return;
                        }
                        // Opening the editor clears the new-material red dot for this session. The
                        // flag file on disk is left in place.
                        if (mRedDot.getVisibility() == View.VISIBLE) {
                            mRedDot.setVisibility(View.GONE);
                        }
                        mBundle.putString(
                                "avatarDir",
                                mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                        mBundle.putString("editType", "edit_Build");
                        mBundle.putInt("type", 0);
                        mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
                        mMoreIcon.setClickable(true);
                        TrackerUtil.obtain("001", "20348001003")
                                .add("omoji_edit", 1)
                                .commit();
                        TrackerUtil.obtain("002", "20348002002")
                                .add("enter_distribution", 2)
                                .commit();
                        mRecyclerView.setClickable(true);
                    }
                });
    }

    /**
     * The three action buttons start unclickable; later selection and render callbacks enable
     * them. The red dot's initial visibility follows whether the new-material flag file exists in
     * the download directory.
     */
    private void initOtherView() {
        mApplyLayout = mView.findViewById(R.id.rl_apply_layout);
        mMoreIcon.setClickable(false);
        mApplyIcon.setClickable(false);
        mEditButton.setClickable(false);
        mCreateTips = mView.findViewById(R.id.tv_create_tips);
        mCreateLayout = mView.findViewById(R.id.tv_create_layout);
        mRedDot = mView.findViewById(R.id.red_dot);
        File newMaterialFlag =
                new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt");
        mRedDot.setVisibility(newMaterialFlag.exists() ? View.VISIBLE : View.GONE);
        mTipBottomBgView = mView.findViewById(R.id.view_tip_bottom_bg);
        mGuideAnimContainer = mView.findViewById(R.id.ll_guide_anim);
    }

    /**
     * mIsNightMode is read before any view setup so the first theme-dependent choices see it.
     * initOtherView runs last because it changes clickability on buttons that the earlier steps
     * look up.
     */
    @Override
    public void initView() {
        super.initView();
        mIsNightMode = COUIDarkModeUtil.isNightMode(getContext());
        initTblPlayer();
        initRecyclerView();
        initMoreIcon();
        initApplyIcon();
        initCreateButton();
        initEditButton();
        initOtherView();
    }

    /**
     * Restores what the current card should show. Card 0 hides the avatar texture and plays the
     * video; any other card shows the texture only for a NORMAL avatar. Nothing happens while the
     * fragment is hidden, not added or has no view.
     */
    public void showPreAvatar() {
        LogUtil.logD(
                TAG,
                "showPreAvatar lastScrolledposition:"
                        + mRecyclerView.getScrolledPosition()
                        + " showAvatarindex:"
                        + mShowAvatarindex);
        if (!isAdded() || isHidden() || mView == null) {
            return;
        }
        int position = mRecyclerView.getScrolledPosition();
        if (position == 0) {
            setTextureViewVisible(false);
            playAlphaVideo();
        } else {
            if (mMojiAvatars != null && mMojiAvatars.size() > 0) {
                setTextureViewVisible(
                        mMojiAvatars.get(mRecyclerView.getScrolledPosition()).getOmojiStatus()
                                == OmojiAvatar.OmojiStatus.NORMAL);
            }
        }
    }

    private void updateAvatarList(DBData bundle) {
        LogUtil.logD(TAG, "updateAvatarList");
        // A directory different from mLastAvatar means a new avatar. It is inserted at index 1
        // with the saved urls, selected, and the list is nudged forward by one card. Otherwise the
        // existing entry's bitmap is refreshed in place.
        if (!bundle.getDir().equals(mLastAvatar)) {
            LogUtil.logD(TAG, "updateAvatarList when create");
            mCreateLayout.setVisibility(View.GONE);
            mCreateButton.setVisibility(View.GONE);
            OmojiAvatar avatarpos1 =
                    new OmojiAvatar(
                            bundle.getDir(),
                            -1,
                            mLastPicUrl,
                            mLastLocalPicUrl);
            mMojiAvatars.add(1, avatarpos1);
            mMojiAvatars.get(1).updateBitmap();
            mShowAvatarindex = 1;
            mRecyclerView.submitData(mMojiAvatars);
            avatarSelected(mShowAvatarindex, false);
            // Offset = item width minus (1 - scale) x width x 2 / 1.5384616, truncated to an int
            // and negated for right-to-left layouts. Example: width 500 and scale 0.9 give 0.1 x
            // 500 x 2 = 100, then about 65, so the scroll is about 435 px.
            int offset =
                    mRecyclerView.getmItemWidth()
                            - (int)
                                    ((1 - mRecyclerView.getmScale())
                                            * mRecyclerView.getmItemWidth()
                                            * 2
                                            / 1.5384616f);
            mRecyclerView.scrollBy(
                    ScreenUtil.isRtl(getContext()) ? -offset : offset, 0);
            mLastStopPosition = 1;
        } else {
            LogUtil.logD(TAG, "updateAvatarList when modify  or copy avatar");
            mMojiAvatars.get(mShowAvatarindex).updateBitmap();
            mRecyclerView.getAdapter().notifyItemChanged(mShowAvatarindex);
            // If the edited card is where the list last stopped, the texture is shown at once.
            // Otherwise it is hidden and the list scrolls to that card.
            if (mShowAvatarindex == mLastStopPosition) {
                setTextureViewVisible(true);
            } else {
                setTextureViewVisible(false);
                mRecyclerView.smoothScrollToPosition(mShowAvatarindex);
            }
        }
    }

    /**
     * Runs on the first rendered frame of an avatar. The indicator is resynced and the
     * first-render flag is set before the early return, so the two-second fallback timer stops
     * posting even when this render is not the awaited one.
     */
    @Override
    public void onAvatarRenderFirstFrame(String bundleDir) {
        super.onAvatarRenderFirstFrame(bundleDir);
        mAdapterDataObserver.onChanged();
        mFirstBindAndRenderend = true;
        if (!mBindAndRenderEnd) {
            return;
        }
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both branches give mLastStopPosition's value, so the UI update targets
                        // the card where the list last stopped.
                        int position = mLastStopPosition == mRecyclerView.getScrolledPosition() ?
                                mRecyclerView.getScrolledPosition() : mLastStopPosition;
                        LogUtil.logD(TAG, "avatarBindAndRenderEnd :" + position);
                        if (mRecordAvatarsNumber == 0) {
                            mRecordAvatarsNumber = mMojiAvatars.size();
                        }
                        LogUtil.logD(TAG, "mRecordAvatarsNumber :"
                                + mRecordAvatarsNumber + " = mMojiAvatars.size() = " + mMojiAvatars.size());
                        if (mAlertDialog != null && mAlertDialog.isShowing() && mRecordAvatarsNumber == mMojiAvatars.size()) {
                            mAlertDialog.dismiss();
                        }
                        if (mRecordAvatarsNumber != mMojiAvatars.size()) {
                            mRecordAvatarsNumber = mMojiAvatars.size();
                        }
                        // Card 0 resumes the video. Other cards are updated only when the list is
                        // idle and the position is within the list.
                        if (position == 0) {
                            playAlphaVideo();
                        } else if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            try {
                                if (position >= mMojiAvatars.size()) {
                                    return;
                                }
                                LogUtil.logD(
                                        TAG,
                                        "fuAvatarTag :"
                                                + bundleDir
                                                + " current dir:"
                                                + mMojiAvatars.get(position).getBundleDir());
                                setTextureViewVisible(
                                        mMojiAvatars.get(position).getOmojiStatus()
                                                == OmojiAvatar.OmojiStatus.NORMAL);
                                // Outside a copy, the apply row is shown, the edit button and red
                                // dot are refreshed, and apply is enabled only for NORMAL avatars.
                                // The red dot needs both the flag file and a non-default avatar.
                                if (!mFromCopy) {
                                    AnimationUtil.getInstance()
                                            .show(
                                                    mApplyLayout,
                                                    0,
                                                    1,
                                                    true, 10);
                                    setEditButtonTrue();
                                    mRedDot.setVisibility(
                                            (new File(
                                                                                FUApplication
                                                                                                .DOWNLOAD_DIR
                                                                                        + "omojiHasNewMaterial.txt")
                                                                        .exists()
                                                                && !mDefaultHeadsPath.contains(
                                                                        mMojiAvatars
                                                                                .get(
                                                                                        mShowAvatarindex)
                                                                                .getBundleDir()))
                                                    ? View.VISIBLE
                                                    : View.GONE);
                                    mMoreIcon.setClickable(true);
                                    mApplyIcon.setClickable(true);
                                    try {
                                        mApplyIcon.setEnabled(
                                                mMojiAvatars.get(mShowAvatarindex).getOmojiStatus()
                                                        == OmojiAvatar.OmojiStatus.NORMAL);
                                    } catch (IndexOutOfBoundsException e) {
                                        LogUtil.logD(
                                                TAG,
                                                "avatarBindAndRenderEnd error:" + e.toString());
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.logE(TAG, "avatarBindAndRenderEnd run on main:" + e);
                            }
                        }
                    }
                });
    }

    /**
     * Last position passed to avatarSelected. The two-second timer reads it when it fires, so it
     * posts the latest selection rather than the one that armed it.
     */
    private int mSelectedPosition;
    @Override
    public void avatarSelected(int position, boolean isUserSelected) {
        mSelectedPosition = position;
        LogUtil.logE(TAG, "avatarSelected: " + position);
        if (isExiting()) {
            LogUtil.logE(TAG, "isExiting is true, skip avatarSelected");
            return;
        }
        super.avatarSelected(position, isUserSelected);
        // Card 0 never becomes mShowAvatarindex, so edit, apply and more keep acting on the last
        // real avatar while the create card is in view.
        if (mShowAvatarindex != position && position != 0) {
            mShowAvatarindex = position;
        }
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0, 0);
            }
        }
        // Card 0 binds the video view if needed. A pending configuration change reloads the video
        // or thumbnail and then clears mConfigChange.
        if (mRecyclerView.getLayoutManager().findViewByPosition(0) != null && position == 0) {
            setMovieViewVisible();
            if (mConfigChange) {
                changeAplahVideoAndImage();
                mConfigChange = false;
            }
        }
        // Leaving card 0 pauses the video if the list last stopped there, hides create and shows
        // the apply row after 200 ms. The delayed runnable re-checks the position so fast swipes
        // do not show the wrong row.
        if (position != 0) {
            if (mLastStopPosition == 0) {
                pauseAlphaVideo();
            }
            AnimationUtil.getInstance()
                    .hide(
                            mCreateButton,
                            1,
                            0,
                            true, true, 10);
            AnimationUtil.getInstance()
                    .hide(
                            mCreateLayout,
                            1,
                            0,
                            true, true, 10);
            mApplyLayout.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView != null
                                    && mRecyclerView.getScrolledPosition() != 0) {
                                AnimationUtil.getInstance()
                                        .show(
                                                mApplyLayout,
                                                0,
                                                1,
                                                true, 10);
                            }
                        }
                    },
                    200);
        } else {
            // Arriving at card 0 reverses this: apply hides, the video plays, and after 200 ms
            // create and its tips appear if the list is still on card 0. The first show also
            // enables create clicks through mCreateButtonShowListener.
            AnimationUtil.getInstance()
                    .hide(
                            mApplyLayout,
                            1,
                            0,
                            true, true, 10);
            playAlphaVideo();
            mCreateButton.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView != null
                                    && mRecyclerView.getScrolledPosition() == 0) {
                                AnimationUtil.getInstance()
                                        .show(
                                                mCreateLayout,
                                                0,
                                                1,
                                                true, 10);
                                AnimationUtil.getInstance()
                                        .show(
                                                mCreateButton,
                                                0,
                                                1,
                                                true, 10,
                                                mCreateButtonShowListener);
                            }
                        }
                    },
                    200);
        }
        // Rendering is requested only while no bind-and-render has finished. It goes ahead when,
        // outside a copy, the database's current dir differs from the card's, or in demo mode,
        // with new materials, or when the thumbnail is not updated. Since && binds tighter, the
        // copy check applies only to the dir test.
        if (!mBindAndRenderEnd) {
            if (!mFromCopy
                            && !TextUtils.equals(
                                    OmojiDBHelper.getHelper().getCurrentAvatarDir(),
                                    mMojiAvatars.get(position).getBundleDir())
                    || mActivity.isFromDemoStration()
                    || mHasNewMaterials
                    || !mMojiAvatars.get(position).isHasUpdateThumbNail()) {
                LogUtil.logD(
                        TAG, "avatarSelected showAvatarByDir:" + mMojiAvatars.get(position).getBundleDir());
                boolean canShow =
                        AvatarRenderKit.getInstance()
                                .showAvatar(
                                        mMojiAvatars.get(position).getBundleDir(),
                                        null,
                                        new OnExecuteListener<Avatar>() {
                                            @Override
                                            public void onCompleted(Avatar o) {
                                                avatarBindEnd(true);
                                            }
                                        });
                OmojiDBHelper.getHelper()
                        .onShowAvatar(mMojiAvatars.get(position).getBundleDir());
                // Until a first frame has rendered, each request arms a two-second fallback that
                // posts the latest selected directory as an OmojiContactBean.
                if (!mFirstBindAndRenderend) {
                    CountDownTimer countTime =
                            new CountDownTimer(2000, 2000) {
                                @Override
                                public void onTick(long millisUntilFinished) {}

                                @Override
                                public void onFinish() {
                                    if (!mFirstBindAndRenderend) {
                                        LogUtil.logD(TAG, "Timer-pos:" + mSelectedPosition);
                                        FuEventBus.getDefault().post(new OmojiContactBean(mMojiAvatars.get(mSelectedPosition).getBundleDir()));
                                    }
                                }
                            };
                    countTime.start();
                }
                LogUtil.logD(TAG, "showAvatarByDir result:" + canShow);
                // If the kit refuses to show the avatar, the bind is marked finished so the next
                // selection takes the already-rendered path instead of waiting for a frame.
                if (!canShow) {
                    mBindAndRenderEnd = true;
                }
            }
        } else {
            // Already rendered: controls are restored directly and the texture is shown on the
            // next frame for NORMAL avatars. During a copy both steps are skipped.
            if (position != 0) {
                LogUtil.logD(TAG, "avatarSelected show GLTextView");
                if (!mFromCopy) {
                    setEditButtonTrue();
                    mMoreIcon.setClickable(true);
                    mApplyIcon.setClickable(true);
                    mApplyIcon.setEnabled(
                            mMojiAvatars.get(position).getOmojiStatus()
                                    == OmojiAvatar.OmojiStatus.NORMAL);
                    mRedDot.setVisibility(
                            (new File(
                                                        FUApplication.DOWNLOAD_DIR
                                                                + "omojiHasNewMaterial.txt")
                                                .exists()
                                        && !mDefaultHeadsPath.contains(
                                                mMojiAvatars.get(mShowAvatarindex)
                                                        .getBundleDir()))
                                    ? View.VISIBLE
                                    : View.GONE);
                }
                if (!mFromCopy
                        && mMojiAvatars.get(position).getOmojiStatus()
                                == OmojiAvatar.OmojiStatus.NORMAL) {
                    mRecyclerView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    setTextureViewVisible(true);
                                }
                            });
                }
            }
        }
        // A copy opens the editor on the selected copy with editType "copy_Build", then clears
        // mFromCopy. The list unlocks after 600 ms, and data observation, switched off when the
        // copy was inserted, is switched back on.
        if (mFromCopy) {
            setTextureViewVisible(true);
            mEditButton.setAlpha(1f);
            mEnteringEditFragment = true;
            mLastAvatar = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
            mLastPicUrl = mMojiAvatars.get(mShowAvatarindex).getPicUrl();
            mLastLocalPicUrl = mMojiAvatars.get(mShowAvatarindex).getLocalPicUrl();
            mBundle.putString(
                    "avatarDir",
                    mMojiAvatars.get(mShowAvatarindex).getBundleDir());
            mBundle.putString("editType", "copy_Build");
            mBundle.putInt("type", 0);
            mActivity.showFragment(EmptyFragment.TAG, null, mBundle);
            mFromCopy = false;
            CountDownTimer countDownTimer =
                    new CountDownTimer(600, 600) {
                        @Override
                        public void onFinish() {
                            if (mRecyclerView != null) {
                                mRecyclerView.setClickable(true);
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    };
            countDownTimer.start();
            mClientDataHelper.enableObserveDataChange(true);
        }
    }

    /**
     * Attaches the alpha filter and the player to card 0's video view once per layout. It does
     * nothing if the video finished or card 0 is not laid out.
     */
    private void setMovieViewVisible() {
        if (mRecyclerView.getLayoutManager() == null
                || mRecyclerView.getLayoutManager().findViewByPosition(0) == null) {
            return;
        }
        VideoProcessingGLTextureView view =
                mRecyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.mv_alpha_video);
        if (!mIsFinishPlayAlphaVideo && view != null && !mHasAddAlphaVideoView) {
            view.setVisibility(View.VISIBLE);
            mHasAddAlphaVideoView = true;
            view.setVideoProcessor(new GLAlphaFilter());
            mTblPlayer.setVideoProcessingView(view);
            LogUtil.logD(TAG, "setVideoProcessingView");
        }
    }

    /**
     * Records the account background video only if no recording is running. The background is a
     * gradient bitmap at render size, from getBGColor to white. Example: at render height 1600 the
     * coordinates passed are right 400, top 1600, left 0 and bottom 0.
     */
    private void initRecordHelper() {
        String videoFilePath = Constant.filePath + "account_bg.mp4";
        if (!FuRecordKit.getHelper().isRecording()) {
            FuRecordKit.getHelper()
                    .setRecordMatrix(
                            new OppoQuickScaleOffsetRecordMatrix(0.8f, 25));
            AnimationBundle bgSceneBundle =
                    new AnimationBundle(
                            AnimationBundle.AnimationNode.DEFAULT.name,
                            "ani/accountbg/ani_oppo_head_k4.bundle",
                            false, 0);
            int bgWidth = FuRenderKit.getInstance().getRenderWidth();
            int bgHeight = FuRenderKit.getInstance().getRenderHeight();
            int bgLeft = 0;
            int bgRight = FuRenderKit.getInstance().getRenderHeight() / 4;
            int bgTop = FuRenderKit.getInstance().getRenderHeight();
            int bgBottom = 0;
            final int[] colors = {
                getBGColor(), getFragmentResources().getColor(R.color.colorWhite)
            };
            Bitmap bgBitmap =
                    BitmapUtil.getGradientBitmap(
                            mActivity,
                            bgWidth,
                            bgHeight,
                            bgRight,
                            bgTop,
                            bgLeft,
                            bgBottom,
                            colors);
            SceneBackgroundBitmap sceneBackgroundBitmap =
                    new SceneBackgroundBitmap(bgBitmap);
            HashMap<String, Integer> params = new HashMap<>();
            // One key frame per second of video is requested through the standard MediaFormat key.
            params.put(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            FuRecordKit.getHelper().setMediaFormatConfig(params);
            FuRecordKit.getHelper()
                    .recordAnimation(
                            25,
                            mPicWidth,
                            mPicHeight,
                            videoFilePath, null, sceneBackgroundBitmap, bgSceneBundle,
                            mRecordCallBack, FuRecordKit.RecordType.VIDEO);
        }
    }

    /**
     * Unless an edit transition is starting, the avatar texture is hidden after 50 ms so the video
     * card is not covered. The first play prepares asynchronously and onPrepared starts playback;
     * later plays resume with start().
     */
    public void playAlphaVideo() {
        if (!mEnteringEditFragment) {
            mRecyclerView.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!isDetached() && !mEnteringEditFragment) {
                                LogUtil.logD(
                                        TAG,
                                        "playAlphaVideo call setTextureViewVisible false");
                                setTextureViewVisible(false);
                            }
                        }
                    },
                    50);
        }
        if (mIsFinishPlayAlphaVideo) {
            LogUtil.logD(TAG, "hasFinishPlayAlphaVideo playAlphaVideo finish");
        } else if (mRecyclerView.getLayoutManager().findViewByPosition(0) != null && !mIsPlayAlphaVideo) {
            mIsPlayAlphaVideo = true;
            LogUtil.logD(
                    TAG,
                    "playAlphaVideo currentposition: "
                            + mTblPlayer.getCurrentPosition()
                            + " duration: "
                            + mTblPlayer.getDuration());
            if (!mIsPrepareAlphaVideo) {
                mTblPlayer.prepareAsync();
            } else {
                mTblPlayer.start();
            }
        } else {
            if (mIsPlayAlphaVideo) {
                LogUtil.logD(TAG, "playAlphaVideo isPlaying");
            } else {
                LogUtil.logD(TAG, "playAlphaVideo positon 0 can not find");
            }
        }
    }

    /**
     * Pauses only when card 0 is laid out and playing. The play flag is cleared in every case
     * except after finish, so the next play call is never skipped.
     */
    public void pauseAlphaVideo() {
        if (mIsFinishPlayAlphaVideo) {
            LogUtil.logD(TAG, "hasFinishPlayAlphaVideo pauseAlphaVideo return");
            return;
        }
        if (mRecyclerView.getLayoutManager().findViewByPosition(0) != null && mIsPlayAlphaVideo) {
            LogUtil.logD(TAG, "pauseAlphaVideo");
            mTblPlayer.pause();
        } else {
            if (mIsPlayAlphaVideo) {
                LogUtil.logD(TAG, "pauseAlphaVideo isPlaying");
            } else {
                LogUtil.logD(TAG, "pauseAlphaVideo positon 0 can not find");
            }
        }
        mIsPlayAlphaVideo = false;
    }

    /**
     * Releases the player once. The listener is removed first so a pending preparation cannot
     * restart it. Later calls return at the finished check.
     */
    public void stopAlphaVideo() {
        if (mIsFinishPlayAlphaVideo) {
            return;
        }
        if (mTblPlayer != null) {
            mTblPlayer.setOnPreparedListener(null);
            mTblPlayer.release();
            LogUtil.logD(TAG, "AlphaVideo release");
        }
        mIsFinishPlayAlphaVideo = true;
    }

    /**
     * Fixed clickability is applied on every show or hide. Edit and more are re-enabled by a 500
     * ms timer, so a tap right after returning does not hit them early. The rest returns early
     * while the list is empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.logD(TAG, "onHiddenChanged hidden:" + hidden);
        mIsHidden = hidden;
        mCreateButton.setClickable(true);
        super.onHiddenChanged(hidden);
        mEditButton.setClickable(false);
        mMoreIcon.setClickable(false);
        mApplyIcon.setClickable(true);
        if (CollectionUtil.isEmpty(mMojiAvatars)) {
            LogUtil.logE(TAG, "Data not inited, return.");
            return;
        }
        mApplyIcon.setEnabled(
                mMojiAvatars.get(mShowAvatarindex).getOmojiStatus()
                        == OmojiAvatar.OmojiStatus.NORMAL);
        // Card 2 is forced visible when it is laid out and was not the last stop position.
        if (mLastStopPosition != 2 && mRecyclerView.getLayoutManager().findViewByPosition(2) != null) {
            mRecyclerView.getLayoutManager().findViewByPosition(2).setVisibility(View.VISIBLE);
        }
        CountDownTimer countTime =
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        setEditButtonTrue();
                        mMoreIcon.setClickable(true);
                    }
                };
        countTime.start();
        if (!hidden) {
            showPreAvatar();
        }
    }

    /**
     * Scrolling is refused while a button is pressed, an edit is starting, a delete or copy is
     * running, or a menu is open. During exit it is always allowed.
     */
    @Override
    public boolean canScroll() {
        if (isExiting()) {
            return true;
        }
        if (mEditButton.isPressed()
                || mMoreIcon.isPressed()
                || mEnteringEditFragment
                || mIsDeleting
                || mFromCopy
                || mIsButtonPress) {
            LogUtil.logD(
                    TAG,
                    "mEditButton "
                            + mEditButton.isPressed()
                            + " mMoreIcon:"
                            + mMoreIcon.isPressed()
                            + " mEnteringEditFragment "
                            + mEnteringEditFragment
                            + " mIsDeleting "
                            + mIsDeleting
                            + " mFromCopy "
                            + mFromCopy
                            + " mIsButtonPress "
                            + mIsButtonPress);
            return false;
        }
        return super.canScroll();
    }

    @Override
    public boolean isCopying() {
        return mFromCopy;
    }

    /**
     * The video is paused before the base class pauses. On resume it plays again only if the list
     * last stopped on card 0.
     */
    @Override
    public void onPause() {
        pauseAlphaVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mLastStopPosition == 0) {
            playAlphaVideo();
        }
        super.onResume();
    }

    /**
     * Releases the player, closes the record spinner and unregisters the indicator observer. The
     * unregister is wrapped because the adapter may no longer hold this observer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mIsFinishPlayAlphaVideo) {
            LogUtil.logD(TAG, "onDestroyView stopAlphaVideo");
            stopAlphaVideo();
        }
        if (mRotatingSpinnerDialog != null && mRotatingSpinnerDialog.isShowing()) {
            mRotatingSpinnerDialog.dismiss();
        }
        try {
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView
                        .getAdapter()
                        .unregisterAdapterDataObserver(mAdapterDataObserver);
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "unregisterAdapterDataObserver e:" + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        revokeUriPermission();
    }

    /**
     * Revokes the read grants given in onRecordResult for the same six packages, but only if the
     * recorded file exists.
     */
    private void revokeUriPermission() {
        File file = new File(Constant.filePath + "account_bg.mp4");
        Uri uri =
                FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider", file);
        if (uri != null && file.exists()) {
            getContext()
                    .revokeUriPermission(
                            "com.oplus.vip",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext()
                    .revokeUriPermission(
                            "com.oppo.usercenter",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext()
                    .revokeUriPermission(
                            "com.heytap.vip",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext()
                    .revokeUriPermission(
                            "com.heytap.usercenter",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext()
                    .revokeUriPermission(
                            "com.ixlalor.account",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext()
                    .revokeUriPermission(
                            "com.oplus.account",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Bottom margin = the create button's bottom margin (long with a navigation bar) + a dimension
     * given by numeric id + the container-to-button spacing - a dimension to subtract. For
     * instance, 40 + 48 + 12 - 8 gives 92 px.
     */
    private void updateGuideTipMargin(boolean hasNavigation) {
        Resources resources = getFragmentResources();
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mGuideAnimContainer.getLayoutParams();
        lp.bottomMargin =
                resources.getDimensionPixelOffset(
                                hasNavigation
                                        ? R.dimen.home_create_button_long_margin_bottom
                                        : R.dimen.home_create_button_short_margin_bottom)
                        + resources.getDimensionPixelSize(2131165499)
                        + resources.getDimensionPixelSize(
                                R.dimen.home_guide_anim_container_margin_create_button)
                        - resources.getDimensionPixelOffset(
                                R.dimen.home_margins_that_need_to_be_deleted);
        mGuideAnimContainer.setLayoutParams(lp);
        LogUtil.logD(TAG, "updateGuideTipMargin:" + lp.bottomMargin);
    }

    /**
     * Picks one of six asset videos by width class and night mode and passes it to the player as a
     * file Uri. An IOException is only printed, leaving the player without a source.
     */
    private void setAlphaVideoDataSource() {
        try {
            String path;
            if (OmojiUtils.isSmallWidthDevice()) {
                if (mIsNightMode) {
                    path = "//android_asset/alphaVideo/alphavideo_dark.mp4";
                } else {
                    path = "//android_asset/alphaVideo/alphavideo.mp4";
                }
            } else if (OmojiUtils.isMiddleWidthDevice()) {
                if (mIsNightMode) {
                    path = "//android_asset/alphaVideo/middlescreen_alphavideo_dark.mp4";
                } else {
                    path = "//android_asset/alphaVideo/middlescreen_alphavideo.mp4";
                }
            } else {
                if (mIsNightMode) {
                    path = "//android_asset/alphaVideo/bigscreen_alphavideo_dark.mp4";
                } else {
                    path = "//android_asset/alphaVideo/bigscreen_alphavideo.mp4";
                }
            }
            LogUtil.logD(TAG, "tblplayer setDataSource :" + path);
            mTblPlayer.setDataSource(Uri.fromFile(new File(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the still image that matches the current video for the width class and theme, read
     * from assets. If the bytes are missing or empty, the view is left unchanged and not made
     * visible.
     */
    private void setAlphaVideoThumbnail(ImageView view) {
        if (view == null) {
            return;
        }
        String path;
        if (OmojiUtils.isSmallWidthDevice()) {
            if (mIsNightMode) {
                path = "alphaVideo/alphavideo_dark.png";
            } else {
                path = "alphaVideo/alphavideo.png";
            }
        } else if (OmojiUtils.isMiddleWidthDevice()) {
            if (mIsNightMode) {
                path = "alphaVideo/middlescreen_alphavideo_dark.png";
            } else {
                path = "alphaVideo/middlescreen_alphavideo.png";
            }
        } else {
            if (mIsNightMode) {
                path = "alphaVideo/bigscreen_alphavideo_dark.png";
            } else {
                path = "alphaVideo/bigscreen_alphavideo.png";
            }
        }
        byte[] picData = FileUtil.assetsFileToBytes(getContext(), path);
        if (picData != null && picData.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
            LogUtil.logD(TAG, "end getbitmap " + path);
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the bound-view flag before the base class re-lays out the cards, so
     * setMovieViewVisible binds the player to the new card 0 view.
     */
    @Override
    public void updateRecyclerView(float[] windowSize) {
        mHasAddAlphaVideoView = false;
        super.updateRecyclerView(windowSize);
    }

    /**
     * Once the video has finished and the fragment is shown, this waits for card 0 to be laid out,
     * swaps in the thumbnail and removes itself. Until card 0 exists it keeps listening on each
     * layout pass.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mIsFinishPlayAlphaVideo && !mIsHidden) {
                        LogUtil.logD(TAG, "onGlobalLayout mIsFinishPlayAlphaVideo");
                        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            View view = layoutManager.findViewByPosition(0);
                            if (view != null) {
                                changeAplahVideoAndImage();
                                mRecyclerView
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                LogUtil.logD(TAG, "removeOnGlobalLayoutListener");
                            } else {
                                LogUtil.logD(TAG, "findViewByPosition(0) is null");
                            }
                        }
                    }
                }
            };

    /**
     * The apply popup does not follow layout changes, so it is closed on any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mApplyPopMenu != null && mApplyPopMenu.isShowing()) {
            mApplyPopMenu.dismiss();
        }
    }

    /**
     * When the list holds more than the default head count and no server data update is running,
     * card 1 becomes the shown avatar before the base class finishes loading. The indicator then
     * jumps to the same index.
     */
    @Override
    public void loadAvatarEnd() {
        if (mMojiAvatars.size() > Constant.DefaultHeadCount && !mUpdateServerData) {
            mShowAvatarindex = 1;
        }
        super.loadAvatarEnd();
        if (mIndicator != null) {
            mIndicator.onPageSelected(mShowAvatarindex);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_aod_title;
    }
}
