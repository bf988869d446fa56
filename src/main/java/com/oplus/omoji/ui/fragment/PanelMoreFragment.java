/*
 * Shows a swipeable list of avatars with edit and delete buttons, a red-dot hint for new material,
 * and an apply area placed above the navigation bar. Selecting an item stores its index in
 * mShowAvatarindex. If the avatar is already bound (mBindAndRenderEnd), the buttons are refreshed
 * at once; otherwise AvatarRenderKit is asked to show it, and onAvatarRenderFirstFrame enables the
 * buttons once the list is idle. Three flags shared by the listeners, mIsButtonPress, mIsDeleting
 * and mEnteringEditFragment, together with the list's clickability, keep a press on one control
 * from racing a scroll or the other button. canScroll turns those flags into a scroll veto.
 */
package com.oplus.omoji.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.faceunity.fupta.render.RenderMode;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.EventUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.CircleImageView2;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.util.List;

public class PanelMoreFragment extends AvatarListFragment {
    public static final String TAG = "PanelMoreFragment";
    private CircleImageView2 mEditButton;
    private CircleImageView2 mDeleteButton;
    private COUIHintRedDot mRedDot;
    private RelativeLayout mApplyLayout;
    /**
     * Read from the "actionType" argument in processArguments. The values 2, 3 and 4 change the
     * edit type sent to the editor, what back does, and whether a download broadcast is sent.
     */
    private int mActionType;
    /**
     * Set when the delete dialog opens. It is cleared on dismiss or when the delete is confirmed.
     * While set, a second dialog cannot open and canScroll refuses scrolling.
     */
    private boolean mIsButtonPress = false;

    /**
     * Starts with the first avatar (index 0) as the shown one and no deletion in progress; both
     * fields are inherited.
     */
    public PanelMoreFragment() {
        super(AvatarListFragment.AVATARLIST_TYPE.TYPE_NORMAL);
        mIsDeleting = false;
        mShowAvatarindex = 0;
    }

    /**
     * super.initView runs first. The helpers then look up views in mView and attach listeners to
     * mRecyclerView, neither of which this class assigns. The delete listener refers to
     * mEditButton before initEditButton sets it, which works only because that listener runs on a
     * later user press.
     */
    @Override
    public void initView() {
        super.initView();
        initApplyLayout();
        initDeleteButton();
        initEditButton();
        initRecyclerView();
        initRedDot();
    }

    private void initApplyLayout() {
        mApplyLayout = (RelativeLayout) mView.findViewById(R.id.rl_apply_layout);
    }

    private void initDeleteButton() {
        mDeleteButton = mView.findViewById(R.id.iv_delete);
        // On status 0 the list and the edit button stop taking clicks; on status 1 only the list
        // is unlocked, and the edit button's state is restored in onClick.
        mDeleteButton.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int pressStatus, float alpha) {
                if (pressStatus == 0) {
                    mRecyclerView.setClickable(false);
                    mEditButton.setClickable(false);
                } else if (pressStatus == 1) {
                    mRecyclerView.setClickable(true);
                }
            }

            @Override
            public void onClick() {
                mRecyclerView.setClickable(true);
                // Ignores the tap if a dialog is already up or if a previous deletion is still
                // inside its 500 ms window.
                if (mIsButtonPress || mIsDeleting) {
                    return;
                }
                mIsButtonPress = true;
                // The edit button becomes usable again only if the shown avatar is NORMAL, which
                // matches the rule used when the press started.
                mEditButton
                        .setClickable(
                                mMojiAvatars
                                        .get(mShowAvatarindex)
                                        .getOmojiStatus()
                                        == OmojiAvatar.OmojiStatus.NORMAL);
                // The neutral button does the deletion, and cancel has no action. Any dismissal
                // clears mIsButtonPress so the delete button works again.
                mAlertDialog =
                        new COUIAlertDialogBuilder(
                                        mActivity,
                                        com.support.dialog.R.style
                                                .COUIAlertDialog_Bottom)
                                .setBlurBackgroundDrawable(
                                        OmojiUtils.isBackGroundBlurAvailable())
                                .setMessage(R.string.omoji_confirm_delete)
                                .setNeutralButton(
                                        R.string.omoji_delete,
                                        (dialog, which) -> {
                                            // This event is logged for every tap on the dialog's
                                            // delete button, even a repeat that the mIsDeleting
                                            // guard then drops. The second event below is logged
                                            // only once per real deletion.
                                            TrackerUtil.obtain("001", "20348001003")
                                                    .add("omoji_delete", 1)
                                                    .commit();
                                            if (mIsDeleting) {
                                                return;
                                            }
                                            mIsDeleting = true;
                                            mDeleteButton.setClickable(false);
                                            TrackerUtil.obtain("001", "20348001003")
                                                    .add("omoji_deletedouble", 1)
                                                    .commit();
                                            // The directory is read before removal because remove
                                            // shifts later entries down. For example, with five
                                            // avatars and index 2 deleted, the former index 3
                                            // becomes index 2.
                                            String bundleDir =
                                                    mMojiAvatars
                                                            .get(mShowAvatarindex)
                                                            .getBundleDir();
                                            // The data list and the recycler are cut at the same
                                            // index so the two stay aligned; the deleted bundle's
                                            // directory is passed on to handleDelete.
                                            mMojiAvatars.remove(mShowAvatarindex);
                                            mRecyclerView.removeAvatar(mShowAvatarindex);
                                            handleDelete(bundleDir);
                                            LogUtil.logD(
                                                    TAG,
                                                    "delete avatar:"
                                                            + bundleDir
                                                            + " showAvatarindex:"
                                                            + mShowAvatarindex
                                                            + " size:"
                                                            + mMojiAvatars.size()
                                                            + " hashCode:"
                                                            + System.identityHashCode(
                                                                    mMojiAvatars));
                                            // The texture stays hidden until another avatar
                                            // renders. mIsDeleting is cleared by the 500 ms timer
                                            // or by the recycler's remove-finished callback,
                                            // whichever comes first.
                                            setTextureViewVisible(false);
                                            countTimeToResetDeletingValue();
                                            mIsButtonPress = false;
                                        })
                                .setNegativeButton(R.string.omoji_cancel, null)
                                .setOnDismissListener((dialog) -> mIsButtonPress = false)
                                .show();
            }
        });
        // Both buttons start disabled; setButtonTrue enables them once an avatar has been bound
        // and rendered.
        mDeleteButton.setClickable(false);
    }

    /**
     * A single 500 ms timer whose tick interval equals its length, so onTick has nothing to do.
     * Only onFinish matters: it clears mIsDeleting even if the recycler never reports that the
     * removal has finished.
     */
    private void countTimeToResetDeletingValue() {
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mIsDeleting = false;
            }
        }.start();
    }

    private void initEditButton() {
        mEditButton = mView.findViewById(R.id.iv_edit);
        // On status 0 the list and the delete button are locked and mEnteringEditFragment is set.
        // That keeps the scroll listener from disabling the edit button and makes canScroll refuse
        // scrolling.
        mEditButton.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int pressStatus, float alpha) {
                if (pressStatus == 0) {
                    mRecyclerView.setClickable(false);
                    mEnteringEditFragment = true;
                    mDeleteButton.setClickable(false);
                }
            }

            @Override
            public void onClick() {
                // When isFastClick reports a repeat within 600 ms, the locks set on press are
                // undone and nothing opens. The delete button is restored only for a NORMAL
                // avatar.
                if (EventUtils.isFastClick(600)) {
                    mRecyclerView.setClickable(true);
                    mEnteringEditFragment = false;
                    mDeleteButton
                            .setClickable(
                                    mMojiAvatars
                                            .get(mShowAvatarindex)
                                            .getOmojiStatus()
                                            == OmojiAvatar.OmojiStatus.NORMAL);
                    return;
                }
                // During a deletion the list and the edit flag are released, and the delete button
                // is left disabled.
                if (mIsDeleting) {
                    mRecyclerView.setClickable(true);
                    mEnteringEditFragment = false;
                    return;
                }
                // Opening the editor hides the new-material hint.
                if (mRedDot.getVisibility() == View.VISIBLE) {
                    mRedDot.setVisibility(View.GONE);
                }
                mBundle.putString(
                        "avatarDir",
                        mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                mBundle.putString(
                        "editType",
                        "edit_Build");
                // Map the list's action type to the matching edit type
                int type =
                        mActionType == 4
                                ? 6
                                : mActionType == 3
                                        ? 4
                                        : 2;
                // Worked mapping: an actionType of 4 gives type 6, 3 gives 4, and any other value,
                // such as 0 or 2, gives 2. The bundle, with avatarDir, editType and type, goes to
                // EmptyFragment in Avatar render mode.
                mBundle.putInt("type", type);
                mActivity.showFragment(EmptyFragment.TAG, RenderMode.Avatar, mBundle);
                // After the hand-off, delete is re-enabled only for a NORMAL avatar and list
                // touches are unlocked. mEnteringEditFragment stays true here.
                mDeleteButton
                        .setClickable(
                                mMojiAvatars
                                        .get(mShowAvatarindex)
                                        .getOmojiStatus()
                                        == OmojiAvatar.OmojiStatus.NORMAL);
                mRecyclerView.setClickable(true);
                TrackerUtil.obtain("001", "20348001003")
                        .add("omoji_edit", 1)
                        .commit();
            }
        });
        mEditButton.setClickable(false);
    }

    private void initRecyclerView() {
        // Consumes every touch while the list is marked unclickable or the fragment is hidden.
        // Returning true keeps the event from the RecyclerView, so setClickable(false) really
        // stops swipes during button presses.
        mRecyclerView.setOnTouchListener(
                (v, event) -> {
                    if (!mRecyclerView.isClickable() || isHidden()) {
                        LogUtil.logD(TAG, "mRecyclerView need return onTouch");
                        return true;
                    }
                    return false;
                });
        mRecyclerView.setClickable(true);
        // After the removal animation the list may rest on another avatar. mBindAndRenderEnd is
        // set only when that avatar is already the database's current avatar, so avatarSelected
        // refreshes buttons instead of rendering again. The last stop position is updated to
        // match.
        mRecyclerView.setRemoveFinishedListerner(
                () -> {
                    int scrolledPosition = mRecyclerView.getScrolledPosition();
                    mBindAndRenderEnd =
                            TextUtils.equals(
                                    mMojiAvatars.get(scrolledPosition).getBundleDir(),
                                    OmojiDBHelper.getHelper().getCurrentAvatarDir());
                    mLastStopPosition = scrolledPosition;
                    avatarSelected(scrolledPosition, false);
                    mIsDeleting = false;
                });
        mRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // While the list is dragged or settling, each button stays clickable only
                        // if it is being pressed. The edit button is left alone while the editor
                        // is opening, so that hand-off is not cancelled.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            mDeleteButton.setClickable(mDeleteButton.isPressed());
                            if (!mEnteringEditFragment) {
                                mEditButton.setClickable(mEditButton.isPressed());
                            }
                        }
                    }
                });
    }

    /**
     * The hint shows only if the marker file exists in the download directory.
     */
    private void initRedDot() {
        mRedDot = (COUIHintRedDot) mView.findViewById(R.id.red_dot);
        mRedDot.setVisibility(
                new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt").exists()
                        ? View.VISIBLE
                        : View.GONE);
    }

    @Override
    public int getTitle() {
        return R.string.omoji_aod_title;
    }

    /**
     * The back arrow comes from two choices: night or day icon set, and mirrored or not for
     * right-to-left layouts, giving four drawables.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.logD(TAG, "onPrepareOptionsMenu");
        boolean isRtl = ScreenUtil.isRtl(mActivity);
        if (COUIDarkModeUtil.isNightMode(mActivity)) {
            mActivity
                    .getSupportActionBar()
                    .setHomeAsUpIndicator(
                            isRtl ? R.drawable.icon_back_dark_rtl : R.drawable.icon_back_dark);
        } else {
            mActivity
                    .getSupportActionBar()
                    .setHomeAsUpIndicator(
                            isRtl ? R.drawable.icon_back_rtl : R.drawable.icon_back);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * AOD or watch types force the activity into night mode. Each button's icon is then picked
     * again for the new theme, and its current clickable state is kept rather than worked out
     * afresh.
     */
    @Override
    public void changeTheme(boolean isNightMode) {
        super.changeTheme(isNightMode);
        if (mActivity.isAodOrWatchType()) {
            mActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        mActivity.invalidateOptionsMenu();
        Resources res = getFragmentResources();
        boolean isButtonTrue = mEditButton.isClickable();
        int iconResId = R.drawable.icon_edit_dark;
        if (isNightMode) {
            iconResId =
                    isButtonTrue ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark;
        } else {
            iconResId = isButtonTrue ? R.drawable.icon_edit : R.drawable.icon_edit_disable;
        }
        mEditButton.setImageDrawable(res.getDrawable(iconResId));
        mEditButton.setClickable(isButtonTrue);

        isButtonTrue = mDeleteButton.isClickable();
        iconResId = R.drawable.icon_delete_dark;
        if (isNightMode) {
            iconResId =
                    isButtonTrue ? R.drawable.icon_delete_dark : R.drawable.icon_delete_disable_dark;
        } else {
            iconResId = isButtonTrue ? R.drawable.icon_delete : R.drawable.icon_delete_disable;
        }
        mDeleteButton.setImageDrawable(res.getDrawable(iconResId));
        mDeleteButton.setClickable(isButtonTrue);
    }

    /**
     * Makes the navigation bar transparent and moves the apply area up by the long or short
     * bottom-margin dimension.
     */
    @Override
    public void changeNavigation(boolean isLongType) {
        UltimateBarX.with(this).transparent().applyNavigationBar();
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mApplyLayout.getLayoutParams();
        int bottomMargin =
                isLongType
                        ? R.dimen.home_create_button_long_margin_bottom
                        : R.dimen.home_create_button_short_margin_bottom;
        lp.bottomMargin = getFragmentResources().getDimensionPixelOffset(bottomMargin);
        mApplyLayout.setLayoutParams(lp);
    }

    /**
     * At a status of 100 or more the hint is shown, unless the avatar on screen is one of the
     * default heads.
     */
    @Override
    public void processDownLoadMaterial(int status) {
        super.processDownLoadMaterial(status);
        if (status >= 100) {
            if (mRedDot != null && !mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())) {
                mRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Action types 2 and 3 close only this activity; any other value exits the whole application.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.logD(TAG, "onBackPressed mActionType: " + mActionType);
        if (mActionType == 3
                || mActionType == 2) {
            FUApplication.getInstance().removeActivity(mActivity);
        } else {
            FUApplication.getInstance().exit();
        }
    }

    /**
     * Reads actionType and the result string stored under EmptyFragment.TAG. "editcancel" only
     * logs. "editdone" refreshes the list when an avatarObject came back. The press flag on the
     * edit button is reset so a press left over from before the editor does not linger.
     */
    @Override
    public void processArguments() {
        super.processArguments();
        Bundle arguments = getArguments();
        if (arguments == null) return;
        String value = null;
        if (mEditButton != null) {
            mEditButton.setPressFlag(false);
        }
        mActionType = arguments.getInt("actionType");
        value = getArguments().getString(EmptyFragment.TAG);
        LogUtil.logD(TAG, "processArguments value:" + value + " mActionType:" + mActionType);
        if ("editcancel".equals(value)) {
            showPreAvatar();
        } else if ("editdone".equals(value)) {
            // With an empty list the method returns here, so afterProcessArguments is skipped for
            // that call.
            if (mMojiAvatars.size() == 0) return;
            if (getArguments().getSerializable("avatarObject") != null) {
                updateAvatarList();
            }
        }
        afterProcessArguments(value);
    }

    private void showPreAvatar() {
        LogUtil.logD(
                TAG,
                "showPreAvatar lastScrolledposition:"
                        + mRecyclerView.getScrolledPosition()
                        + " showAvatarindex:"
                        + mShowAvatarindex);
    }

    /**
     * Redraws the edited item. If it is where the list last came to rest, the texture is shown at
     * once; otherwise it stays hidden and the list scrolls back to the edited avatar.
     */
    private void updateAvatarList() {
        mRecyclerView.getAdapter().notifyItemChanged(mShowAvatarindex);
        if (mShowAvatarindex == mLastStopPosition) {
            setTextureViewVisible(true);
        } else {
            setTextureViewVisible(false);
            mRecyclerView.smoothScrollToPosition(mShowAvatarindex);
        }
    }

    /**
     * Night icons are also used for AOD or watch types. Edit is disabled for MISSBUNDLE avatars
     * and default heads, but delete is disabled only for default heads. So an avatar with a
     * missing bundle gets a disabled edit icon and a working delete icon.
     */
    private void setButtonTrue() {
        Resources res = getFragmentResources();
        boolean isTrue = true;
        boolean isNightMode = COUIDarkModeUtil.isNightMode(mActivity);
        LogUtil.logD(TAG, "setButtonTrue isNightMode:" + isNightMode);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            isNightMode = isNightMode || ((MainActivity) activity).isAodOrWatchType();
        }
        if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus()
                == OmojiAvatar.OmojiStatus.MISSBUNDLE
                || mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())) {
            isTrue = false;
        }
        int pictureID = R.drawable.icon_edit_dark;
        if (isNightMode) {
            pictureID = isTrue ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark;
        } else {
            pictureID = isTrue ? R.drawable.icon_edit : R.drawable.icon_edit_disable;
        }
        mEditButton.setImageDrawable(res.getDrawable(pictureID));
        mEditButton.setClickable(isTrue);

        isTrue = !mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir());
        pictureID = R.drawable.icon_delete_dark;
        if (isNightMode) {
            pictureID = isTrue ? R.drawable.icon_delete_dark : R.drawable.icon_delete_disable_dark;
        } else {
            pictureID = isTrue ? R.drawable.icon_delete : R.drawable.icon_delete_disable;
        }
        mDeleteButton.setImageDrawable(res.getDrawable(pictureID));
        mDeleteButton.setClickable(isTrue);
    }

    /**
     * Does nothing until the avatar is marked as bound. The UI work is posted to the main thread
     * and runs only when the list is idle, so a frame that arrives mid-scroll leaves the buttons
     * untouched. The hint reads mShowAvatarindex, while the texture reads the scrolled position.
     */
    @Override
    public void onAvatarRenderFirstFrame(String bundlePath) {
        super.onAvatarRenderFirstFrame(bundlePath);
        if (!mBindAndRenderEnd) return;
        mActivity.runOnUiThread(
                () -> {
                    int scrolledPosition = mRecyclerView.getScrolledPosition();
                    if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        setButtonTrue();
                        mRedDot.setVisibility(
                                new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt").exists()
                                                && !mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())
                                        ? View.VISIBLE
                                        : View.GONE);
                        setTextureViewVisible(
                                mMojiAvatars.get(scrolledPosition).getOmojiStatus()
                                        == OmojiAvatar.OmojiStatus.NORMAL);
                    }
                });
    }

    /**
     * Once exiting has started, selections are ignored. A bound avatar gets its buttons, hint and
     * texture refreshed. Otherwise a render is requested when the avatar is not the database's
     * current one, when new materials exist, or when its thumbnail has not been updated.
     */
    @Override
    public void avatarSelected(int position, boolean isClick) {
        if (isExiting()) {
            LogUtil.logE(TAG, "isExiting is true, skip avatarSelected");
            return;
        }
        LogUtil.logD(TAG, "avatarSelected Contact fragment");
        super.avatarSelected(position, isClick);
        mShowAvatarindex = position;
        if (mBindAndRenderEnd) {
            setButtonTrue();
            mRedDot.setVisibility(
                    new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt").exists()
                            && !mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())
                        ? View.VISIBLE
                        : View.GONE);
            if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiAvatar.OmojiStatus.NORMAL) {
                LogUtil.logD(TAG, "avatarSelected show GLTextView");
                mRecyclerView.post(() -> setTextureViewVisible(true));
            }
        } else {
            if (!TextUtils.equals(
                            OmojiDBHelper.getHelper().getCurrentAvatarDir(),
                            mMojiAvatars.get(position).getBundleDir())
                    || mHasNewMaterials
                    || !mMojiAvatars.get(position).isHasUpdateThumbNail()) {
                LogUtil.logD(
                        TAG,
                        "avatarSelected showAvatarByDir:"
                                + mMojiAvatars.get(position).getBundleDir());
                boolean result =
                        AvatarRenderKit.getInstance()
                                .showAvatar(
                                        mMojiAvatars.get(position).getBundleDir(),
                                        null,
                                        new OnExecuteListener<Avatar>() {
                                            @Override
                                            public void onCompleted(Avatar avatar) {
                                                avatarBindEnd(true);
                                            }
                                        });
                // The selection is recorded in the database whether or not showAvatar succeeded. A
                // false result marks the avatar as bound, so the next selection refreshes buttons
                // instead of retrying the render.
                OmojiDBHelper.getHelper().onShowAvatar(mMojiAvatars.get(position).getBundleDir());
                LogUtil.logD(TAG, "showAvatarByDir result:" + result);
                if (!result) mBindAndRenderEnd = true;
            }
        }
    }

    /**
     * Whether the fragment is being hidden or shown, both buttons are disabled at once.
     * setButtonTrue then works out their state again 500 ms later from the avatar shown at that
     * time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.logD(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
        mEditButton.setClickable(false);
        mDeleteButton.setClickable(false);
        CountDownTimer countDownTimer =
                new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        setButtonTrue();
                    }
                };
        countDownTimer.start();
    }

    /**
     * Exiting always allows scrolling. A pressed button, a pending editor, a deletion or an open
     * delete dialog blocks it, and otherwise the parent class decides.
     */
    @Override
    public boolean canScroll() {
        if (isExiting()) {
            return true;
        }
        if (mEditButton.isPressed()
                || mDeleteButton.isPressed()
                || mEnteringEditFragment
                || mIsDeleting
                || mIsButtonPress) {
            LogUtil.logD(
                    TAG,
                    "mEditButton "
                            + mEditButton.isPressed()
                            + " mDeleteButton:"
                            + mDeleteButton.isPressed()
                            + " mEnteringEditFragment "
                            + mEnteringEditFragment
                            + " mIsDeleting "
                            + mIsDeleting
                            + " mIsButtonPress "
                            + mIsButtonPress);
            return false;
        }
        return super.canScroll();
    }

    /**
     * Only for actionType 4, a broadcast marks the end of the list download.
     */
    @Override
    protected void updateListEnd() {
        super.updateListEnd();
        if (mActionType == 4) {
            LogUtil.logD(TAG, "notifyContactDownload");
            Intent intent = new Intent("com.oplus.omoji.LIST_DOWNLOAD");
            intent.putExtra("omoji_list_download", "end");
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * Drops the first element only when the list holds two or more; a null, empty or one-element
     * list is left as it is.
     */
    @Override
    public void beforeSubmit(List<OmojiAvatar> newUnAddAvatars) {
        if (!CollectionUtil.isEmpty(newUnAddAvatars) && newUnAddAvatars.size() > 1)
            newUnAddAvatars.remove(0);
    }

    @Override
    public void loadAvatarEnd() {
        super.loadAvatarEnd();
    }

    /**
     * The layout must contain the ids looked up in the init helpers: the apply layout, both
     * buttons and the red dot.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_more_setting_layout;
    }
}
