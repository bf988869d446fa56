/*
 * Runs a watch avatar screen built on a horizontal avatar list. Position 0 is a create slot and
 * later positions hold saved avatars. Selecting an avatar binds it into the renderer through
 * mFuManager; once binding and rendering finish, the preview texture is shown and head animations
 * from the ani/watch bundle folder play in a loop. The create and edit buttons check camera
 * permission and pass the shared mBundle to EmptyFragment, while the apply button passes the
 * avatar and animation index to WatchColorFragment. Results coming back through the arguments
 * restore the preview, insert or refresh an avatar, or restore the animation index.
 */
package com.oplus.omoji.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuAvatarAnimation;
import com.faceunity.fupta.config.Constant;
import com.faceunity.fupta.utils.LogUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.entity.OmojiAvatar.OmojiStatus;
import com.oplus.omoji.renderer.CameraAndOfflineRenderer;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.CircleImageView2;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.io.File;
import java.io.Serializable;

public class WatchFragment extends AvatarListFragment {
    public static final String TAG = "WatchFragment";
    /**
     * Used only by the create button, which compares it with the list size minus 5, so creation
     * stops once the list holds 25 entries.
     */
    private final int MAX_OMOJI_NUMBER = 20;
    private ImageView mBackImageView;
    private CircleImageView2 mEditButton;
    private COUIButton mApplyIcon;
    private RelativeLayout mApplyLayout;
    private RelativeLayout mCreateLayout;
    private COUIButton mCreateButton;
    /**
     * Number placed in the watch animation bundle file name; it starts at 2, advances in
     * onAniPlayOver and wraps back to 2 there.
     */
    private int mCurrentAniIndex = 2;
    private COUIHintRedDot mRedDot;

    public WatchFragment() {
        // Builds the list in add mode and turns off the face check, since this screen drives its
        // avatars from bundled animations.
        super(AVATARLIST_TYPE.TYPE_ADD);
        mNeedCheckFace = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen exits the whole application, not just this fragment.
        FUApplication.getInstance().exit();
    }

    @Override
    public void changeTheme(boolean isnightMode) {
        super.changeTheme(isnightMode);
        // Night mode is forced on whatever isnightMode says, so the dark drawables set below
        // always match the theme.
        mActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        if (getActivity() != null) {
            DisplayUtils.setDensity(getActivity());
        }
        boolean isRtl = ScreenUtil.isRtl(getContext());
        Resources res = FUApplication.getInstance().getResources();
        mBackImageView.setImageDrawable(res.getDrawable(isRtl ? R.drawable.icon_back_dark_rtl : R.drawable.icon_back_dark));
        // The edit icon keeps its current enabled or disabled look by reading the button's
        // clickability, so a theme change does not re-enable it.
        int resId = mEditButton.isClickable() ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark;
        mEditButton.setImageDrawable(res.getDrawable(resId));
        mEditButton.setBackgroundResource(R.drawable.circle_button_bg_normal_dark);
        mApplyIcon.refresh();
    }

    @Override
    public void changeNavigation(boolean isNavigation) {
        // Both bottom margins below use the long dimension when a navigation bar is present and
        // the short one otherwise; the second ternary is negated but picks the same values.
        UltimateBarX.with(this).transparent().applyNavigationBar();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mApplyLayout.getLayoutParams();
        layoutParams.bottomMargin = FUApplication.getInstance().getResources().getDimensionPixelOffset(
                (isNavigation ? R.dimen.home_create_button_long_margin_bottom : R.dimen.home_create_button_short_margin_bottom));
        mApplyLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mCreateButton.getLayoutParams();
        layoutParams2.bottomMargin = FUApplication.getInstance().getResources().getDimensionPixelOffset(
                (!isNavigation ? R.dimen.home_create_button_short_margin_bottom : R.dimen.home_create_button_long_margin_bottom));
        mCreateButton.setLayoutParams(layoutParams2);
    }


    @Override
    public void changeStatusBar(boolean isnightMode) {
        // The status bar is always transparent with dark-content mode off, whatever the night mode
        // flag says.
        UltimateBarX.with(this).light(false).transparent().applyStatusBar();
    }

    @Override
    public void processDownLoadMaterial(int status) {
        super.processDownLoadMaterial(status);
        // A status of 100 or more turns the red dot on; lower progress values leave it unchanged.
        if (status >= 100) {
            if (mRedDot != null) {
                mRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void processArguments() {
        super.processArguments();
        Bundle bundle = getArguments();
        // Without arguments there is no returned result, so the tips stay as they are and nothing
        // is restored.
        if (bundle == null) {
            LogUtil.logD(TAG, "bundle is null");
            return;
        }
        if (mActivity != null) {
            mActivity.showTips(false);
        }
        // The result of the child screen is stored under EmptyFragment's tag.
        String addResultStr = bundle.getString(EmptyFragment.TAG);
        LogUtil.logD(TAG, "processArguments emptyFragmentStr:" + addResultStr + " mUpdateServerData:" + mUpdateServerData);
        if ("editcancel".equals(addResultStr)) {
            showPreAvatar();
        } else if ("editdone".equals(addResultStr)) {
            // The shown avatar's bitmap is refreshed under mLock before updateAvatarList snapshots
            // its fields.
            synchronized (mLock) {
                mMojiAvatars.get(mShowAvatarindex).updateBitmap();
            }
            Serializable avatarObject = bundle.getSerializable("avatarObject");
            if (avatarObject != null) {
                updateAvatarList((DBData) avatarObject);
            }
            // Account data is fetched only when server data has not already been updated.
            if (!mUpdateServerData) {
                getSignInAccount();
            }
            FuAvatarAnimation animation = new FuAvatarAnimation();
            animation.setBundle("ani/watch/ani_oppo_head_k" + mCurrentAniIndex + ".bundle");
            mFuManager.setAnimation(animation, true);
        } else if ("shotcancel".equals(addResultStr)) {
            // Restores the index the apply button stored under "aniindex"; if the key is missing,
            // Bundle.getInt yields 0.
            mCurrentAniIndex = getArguments().getInt("aniindex");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_watch;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_aod_title;
    }

    @Override
    public void initView() {
        // The steps below find views in mView and store them in fields that later callbacks and
        // listeners dereference, so they all run here in one pass.
        super.initView();
        setNeedTrackFace();
        initAppbarLayout();
        initCreateLayout();
        initApplyLayout();
        initBackImageView();
        initCreateButton();
        initApplyIcon();
        initEditButton();
        initRecyclerView();
    }

    private void setNeedTrackFace() {
        // Face tracking is turned off on the renderer; the cast requires mRender to be a
        // CameraAndOfflineRenderer.
        if (mRender != null) {
            ((CameraAndOfflineRenderer) mRender).setNeedTrackFace(false);
        }
    }

    private void initAppbarLayout() {
        // INVISIBLE hides the activity's app bar but keeps its space in the layout.
        mActivity.findViewById(R.id.appbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initCreateLayout() {
        synchronized (mLock) {
            mCreateLayout = (RelativeLayout) mView.findViewById(R.id.tv_create_layout);
        }
    }

    private void initApplyLayout() {
        mApplyLayout = (RelativeLayout) mView.findViewById(R.id.rl_apply_layout);
        mRedDot = (COUIHintRedDot) mView.findViewById(R.id.red_dot);
        // The red dot starts visible only if the marker file exists in the download directory.
        mRedDot.setVisibility(new File(FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt").exists() ? View.VISIBLE : View.GONE);
    }

    private void initBackImageView() {
        mBackImageView = (ImageView) mView.findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(v -> onBackPressed());
    }

    private void initCreateButton() {
        mCreateButton = (COUIButton) mView.findViewById(R.id.bt_create);
        mCreateButton.setOnClickListener((v) -> {
            // Taps are ignored while the thumbnail list needs a refresh, while the list is
            // scrolling, or when it rests on any position other than the create slot.
            if (checkNeedRefreshThumbnaillist() || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView.getScrolledPosition() > 0) {
                return;
            }
            // The button is disabled at once so a second tap cannot start another navigation;
            // every path that does not navigate sets it clickable again, and the list's touch
            // listener blocks touches while it is disabled.
            mCreateButton.setClickable(false);
            int avatarListSize;
            synchronized (mLock) {
                avatarListSize = mMojiAvatars.size();
            }
            // Example: with 25 entries, 25 - 5 = 20 reaches the limit and a toast is shown; with
            // 24 entries, 19 is below 20 and creation goes on.
            if (avatarListSize - 5 >= MAX_OMOJI_NUMBER) {
                mCreateButton.setClickable(true);
                Toast.makeText(mActivity, R.string.omoji_avatar_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Icon rendering and the running animation are stopped and cleared, and the
                // texture is shown, before control moves to the avatar editor.
                mEnteringEditFragment = true;
                mFuManager.stopIconThread();
                mFuManager.animationStop();
                mFuManager.setAnimation(null, true);
                setTextureViewVisible(true);
                synchronized (mLock) {
                    // New builds always start from the head1Path template.
                    mBundle.putString("avatarDir", Constant.head1Path);
                }
                mBundle.putString("editType", "new_Build");
                mBundle.putInt("type", 4);
                mActivity.showFragment(EmptyFragment.TAG, BaseFuController.RenderMode.Avatar, mBundle);
                TrackerUtil.obtain("001", "20348001002").add("omojibuild_distribution", 5).commit();
                TrackerUtil.obtain("002", "20348002002").add("enter_distribution", 1).commit();
            } else {
                mCreateButton.setClickable(true);
                // Request code 0; cameraPermissionGranted below does the same hand-off as the
                // granted branch.
                ActivityCompat.requestPermissions(mActivity, new String[]
                        {Manifest.permission.CAMERA}, 0);
            }
        });
    }

    private void initApplyIcon() {
        mApplyIcon = (COUIButton) mView.findViewById(R.id.bt_applyavatar);
        mApplyIcon.setOnClickListener(v -> {
            synchronized (mLock) {
                // Passes the shown avatar and the current animation index; the index comes back
                // under "aniindex" when processArguments handles a shot cancel.
                mBundle.putString("avatarDir", mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                mBundle.putInt("aniindex", mCurrentAniIndex);
                mActivity.showFragment(WatchColorFragment.TAG, BaseFuController.RenderMode.Ani, mBundle);
            }
        });
    }

    private void initEditButton() {
        mEditButton = (CircleImageView2) mView.findViewById(R.id.iv_edit);
        mEditButton.setPressStatusListerner(new CircleImageView2.OnPressStatusListerner() {
            @Override
            public void pressstatus(int status, float animationTime) {
                // On touch-down, list clicks and the apply button are locked and
                // mEnteringEditFragment is set, which makes canScroll return false and stops the
                // drag listener from disabling this button.
                if (status == MotionEvent.ACTION_DOWN) {
                    mRecyclerView.setClickable(false);
                    mEnteringEditFragment = true;
                    mApplyIcon.setClickable(false);
                }
            }

            @Override
            public void onClick() {
                // If the list is still scrolling, list clicks and the editing flag set on
                // touch-down are restored and nothing opens.
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.setClickable(true);
                    mEnteringEditFragment = false;
                    return;
                }
                // Opening the editor clears the new-material red dot.
                if (mRedDot.getVisibility() == View.VISIBLE) {
                    mRedDot.setVisibility(View.GONE);
                }
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    mEnteringEditFragment = true;
                    mFuManager.stopIconThread();
                    mFuManager.animationStop();
                    mFuManager.setAnimation(null, true);
                    setTextureViewVisible(true);
                    synchronized (mLock) {
                        // Editing starts from the shown avatar's own bundle directory, unlike the
                        // create path.
                        mBundle.putString("avatarDir", mMojiAvatars.get(mShowAvatarindex).getBundleDir());
                    }
                    mBundle.putString("editType", "edit_Build");
                    mBundle.putInt("type", 4);
                    mActivity.showFragment(EmptyFragment.TAG, BaseFuController.RenderMode.Avatar, mBundle);
                    mRecyclerView.setClickable(true);
                    TrackerUtil.obtain("002", "20348002002")
                            .add("enter_distribution", 2).commit();
                } else {
                    // Without permission, all three states set on touch-down are undone before the
                    // request.
                    mRecyclerView.setClickable(true);
                    mEnteringEditFragment = false;
                    mApplyIcon.setClickable(true);
                    ActivityCompat.requestPermissions(mActivity, new String[]
                            {Manifest.permission.CAMERA}, 0);
                }
            }
        });

    }

    private void initRecyclerView() {
        // After an item is removed, a 200 ms delay lets the list settle before the rested position
        // is selected again.
        mRecyclerView.setRemoveFinishedListerner(() -> {
            new CountDownTimer(200, 200) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    int scrolledPosition = mRecyclerView.getScrolledPosition();
                    synchronized (mLock) {
                        // If the renderer already shows that avatar's directory, the flag is set
                        // so avatarSelected skips rebinding and only restarts the animation.
                        if (TextUtils.equals(mMojiAvatars.get(scrolledPosition).getBundleDir(), mFuManager.getShowDir())) {
                            mBindAndRenderEnd = true;
                        } else {
                            mBindAndRenderEnd = false;
                        }
                    }
                    mLastStopPosition = scrolledPosition;
                    avatarSelected(scrolledPosition, false);
                }
            }.start();
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed, which blocks scrolling, while a create navigation is
                // pending (the button is unclickable) or the fragment is hidden.
                return !mCreateButton.isClickable() || (isHidden()) ? true : false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging stops the animation and locks apply; the create-slot item is made
                // visible but fully transparent unless the list rests on slot 0.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mFuManager.animationStop();
                    mApplyIcon.setClickable(false);
                    View thumbnail = mRecyclerView.getLayoutManager().findViewByPosition(0);
                    if (thumbnail != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                        if (mRecyclerView.getScrolledPosition() != 0) {
                            thumbnail.setAlpha(0.0f);
                        }
                    }
                    // The edit button is disabled by a drag only when no edit entry is in
                    // progress.
                    if (!mEnteringEditFragment) {
                        mEditButton.setClickable(false);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void avatarBindEnd(final boolean isFuAvatarTask) {
        super.avatarBindEnd(isFuAvatarTask);
        LogUtil.logD(TAG, "avatarBindEnd isFuAvatarTask" + isFuAvatarTask);
    }

    @Override
    public void onAniPlayOver() {
        super.onAniPlayOver();
        synchronized (mLock) {
            // Animations loop only for avatars in NORMAL status.
            if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() != OmojiStatus.NORMAL) {
                return;
            }
        }
        LogUtil.logD(TAG, "onAniPlayOver");
        File aniPath = new File(Constant.localBundlePath + "ani/watch");
        // Advances while index + 1 is no more than the number of files in the folder. Example:
        // with 5 files, index 4 moves to 5, and index 5 wraps to 2.
        if (mCurrentAniIndex + 1 <= aniPath.listFiles().length) {
            mCurrentAniIndex++;
        } else {
            mCurrentAniIndex = 2;
        }
        // CountDownTimer needs a thread with a looper, so it is started on the UI thread; the next
        // animation is set after 800 ms.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(800, 800) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        FuAvatarAnimation animation = new FuAvatarAnimation();
                        animation.setBundle("ani/watch/ani_oppo_head_k" + mCurrentAniIndex + ".bundle");
                        mFuManager.setAnimation(animation, true);
                    }
                }.start();
            }
        });
    }

    public void showPreAvatar() {
        LogUtil.logD(TAG, "showPreAvatar lastScrolledposition:" + mRecyclerView.getScrolledPosition() + " showAvatarindex:" + mShowAvatarindex);
        // On the create slot there is no avatar to preview, so the texture is hidden; otherwise
        // the current animation resumes.
        if (mRecyclerView.getScrolledPosition() == 0) {
            setTextureViewVisible(false);
        } else {
            FuAvatarAnimation animation = new FuAvatarAnimation();
            animation.setBundle("ani/watch/ani_oppo_head_k" + mCurrentAniIndex + ".bundle");
            mFuManager.setAnimation(animation, true);
        }
    }

    /**
     * 如果与当前显示头像的Dir不一样，添加到第一个位置；否则刷新当前显示的头像
     *
     * @param avatarPath 新建或编辑后的头像
     */
    public void updateAvatarList(DBData avatarPath) {
        String originBundleDir;
        String originPicUrl;
        String originLocalPicUrl;
        // The shown avatar's fields are read under the lock before the list is changed below.
        synchronized (mLock) {
            originBundleDir = mMojiAvatars.get(mShowAvatarindex).getBundleDir();
            originPicUrl = mMojiAvatars.get(mShowAvatarindex).getPicUrl();
            originLocalPicUrl = mMojiAvatars.get(mShowAvatarindex).getLocalPicUrl();
        }
        // A new directory is inserted at index 1, just after the create slot, and takes the shown
        // avatar's picture URLs.
        if (!avatarPath.getDir().equals(originBundleDir)) {
            OmojiAvatar avatar = new OmojiAvatar(avatarPath.getDir(), -1, originPicUrl, originLocalPicUrl);
            synchronized (mLock) {
                mMojiAvatars.add(1, avatar);
                mMojiAvatars.get(1).updateBitmap();
            }
            mShowAvatarindex = 1;
            mRecyclerView.updateAvatar();
            avatarSelected(mShowAvatarindex, false);
            // Scroll offset for one item at the list's scale. Example: width 300 and scale 0.8
            // give 0.2 * 300 * 2 / 1.5384616 = 78, so moveSize is 222; it is negated for
            // right-to-left layouts.
            int moveSize = mRecyclerView.getmItemWidth() - (int) ((1.0f - mRecyclerView.getmScale()) * mRecyclerView.getmItemWidth() * 2.0f / 1.5384616f);
            mRecyclerView.scrollBy(ScreenUtil.isRtl(getContext()) ? -moveSize : moveSize, 0);
            mLastStopPosition = 1;
        } else {
            // The same directory means an edit in place: the item is redrawn, and the texture
            // shows only if the list already rests on it; otherwise the list scrolls there with
            // the texture hidden.
            mRecyclerView.getAdapter().notifyItemChanged(mShowAvatarindex);
            if (mShowAvatarindex == mLastStopPosition) {
                setTextureViewVisible(true);
            } else {
                setTextureViewVisible(false);
                mRecyclerView.smoothScrollToPosition(mShowAvatarindex);
            }
        }
    }

    @Override
    public void avatarBindAndRenderEnd(final String result) {
        super.avatarBindAndRenderEnd(result);
        // Render completion is acted on only after avatarSelected or the removal listener has
        // marked the avatar as bound.
        if (!mBindAndRenderEnd) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getVisibility() == View.INVISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                int mLastScrolledPosition = mRecyclerView.getScrolledPosition();
                // No preview is shown on the create slot or while the list is still moving.
                if (mLastScrolledPosition == 0 || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                synchronized (mLock) {
                    try {
                        // The texture follows the status of the avatar at the rested position,
                        // while apply and the animation follow the status of mShowAvatarindex.
                        setTextureViewVisible(mMojiAvatars.get(mLastScrolledPosition).getOmojiStatus() == OmojiStatus.NORMAL);
                        setEditButtonTrue();
                        mApplyIcon.setClickable(true);
                        mApplyIcon.setEnabled(mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiStatus.NORMAL ? true : false);
                        if (mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiStatus.NORMAL) {
                            FuAvatarAnimation animation = new FuAvatarAnimation();
                            animation.setBundle("ani/watch/ani_oppo_head_k" + mCurrentAniIndex + ".bundle");
                            mFuManager.setAnimation(animation, true);
                        }
                    } catch (IndexOutOfBoundsException error) {
                        LogUtil.logD(TAG, "avatarBindAndRenderEnd error:" + error.toString());
                    }
                }
            }
        });
    }

    @Override
    public void avatarSelected(int position, boolean accurte) {
        // Returns before super is called, so no selection work happens while exiting.
        if (isExiting()) {
            LogUtil.logE(TAG, "isExiting is true, skip avatarSelected");
            return;
        }
        super.avatarSelected(position, accurte);
        // Position 0 never becomes mShowAvatarindex, so edit, apply and the results use the last
        // real avatar.
        if (mShowAvatarindex != position && position != 0) {
            mShowAvatarindex = position;
        }
        synchronized (mLock) {
            if (position != 0) {
                // Create controls swap to apply controls only when the list moves off slot 0, so
                // moving between avatars does not replay the animation.
                if (mLastStopPosition == 0) {
                    AnimationUtil.getInstance().hide(mCreateLayout, 1.0f, 0.0f, true, true, 10);
                    AnimationUtil.getInstance().hide(mCreateButton, 1.0f, 0.0f, true, true, 10);
                    AnimationUtil.getInstance().show(mApplyLayout, 0.01f, 1.0f, true, 10);
                }
            } else {
                AnimationUtil.getInstance().hide(mApplyLayout, 1.0f, 0.0f, true, true, 10);
                AnimationUtil.getInstance().show(mCreateLayout, 0.0f, 1.0f, true, 10);
                AnimationUtil.getInstance().show(mCreateButton, 0.0f, 1.0f, true, 10);
            }
            if (!mBindAndRenderEnd) {
                // Rebinds when the renderer shows another directory, new materials exist, or the
                // list was updated before this item's thumbnail.
                if (!TextUtils.equals(mFuManager.getShowDir(), mMojiAvatars.get(position).getBundleDir())
                        || mHasNewMaterials || (!mMojiAvatars.get(position).isHasUpdateThumbNail() && mIsAvatarListUpdate)) {
                    LogUtil.logD(TAG, "avatarSelected showAvatarByDir");
                    boolean result = mFuManager.showAvatarByDir(mMojiAvatars.get(position).getBundleDir());
                    LogUtil.logD(TAG, "showAvatarByDir result:" + result);
                    // A failed bind sets the flag so later selections take the already-bound path
                    // instead of retrying the bind.
                    if (!result) {
                        mBindAndRenderEnd = true;
                    }
                }
            } else {
                if (position != 0 && mMojiAvatars.get(position).getOmojiStatus() == OmojiStatus.NORMAL) {
                    LogUtil.logD(TAG, "avatarSelected show GLTextView");
                    setEditButtonTrue();
                    mApplyIcon.setClickable(true);
                    FuAvatarAnimation animation = new FuAvatarAnimation();
                    animation.setBundle("ani/watch/ani_oppo_head_k" + mCurrentAniIndex + ".bundle");
                    mFuManager.setAnimation(animation, true);
                    // Posting delays showing the texture until the list has handled its current
                    // work.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            setTextureViewVisible(true);
                        }
                    });
                    // A create-slot view left GONE is made visible again.
                    if (mRecyclerView.getLayoutManager().findViewByPosition(0) != null
                            && mRecyclerView.getLayoutManager().findViewByPosition(0).getVisibility() == View.GONE) {
                        LogUtil.logD(TAG, "avaterselected 0 thumbnail visible " + mRecyclerView.getLayoutManager().findViewByPosition(0).getScaleX());
                        mRecyclerView.getLayoutManager().findViewByPosition(0).setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs on every selection so the create-slot view ends up matching the final position.
            fixViewState();
        }
    }

    private void fixViewState() {
        new CountDownTimer(50, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After 50 ms the create-slot view is made INVISIBLE when resting at position 1
                // and VISIBLE at position 0; other positions leave it unchanged.
                View thumbnail = mRecyclerView.getLayoutManager().findViewByPosition(0);
                if (thumbnail != null) {
                    if (mRecyclerView.getScrolledPosition() == 1) {
                        thumbnail.setVisibility(View.INVISIBLE);
                    } else if (mRecyclerView.getScrolledPosition() == 0) {
                        thumbnail.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.start();
    }

    public void setEditButtonTrue() {
        synchronized (mLock) {
            Resources res = FUApplication.getInstance().getResources();
            // Edit is enabled only for avatars whose status is not MISSBUNDLE and whose directory
            // is not one of mDefaultHeadsPath; otherwise the disabled icon is shown and clicks are
            // off.
            boolean res2 = mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiStatus.MISSBUNDLE ||
                    mDefaultHeadsPath.contains(mMojiAvatars.get(mShowAvatarindex).getBundleDir())
                    ? false : true;
            int resId = res2 ? R.drawable.icon_edit_dark : R.drawable.icon_edit_disable_dark;
            mEditButton.setImageDrawable(res.getDrawable(resId));
            mEditButton.setBackgroundResource(R.drawable.circle_button_bg_normal_dark);
            mEditButton.setClickable(res2);
        }
    }

    @Override
    public void cameraPermissionGranted() {
        super.cameraPermissionGranted();
        // Repeats the create hand-off after permission is granted, as in the create and edit click
        // handlers.
        mEnteringEditFragment = true;
        mFuManager.stopIconThread();
        mFuManager.animationStop();
        mFuManager.setAnimation(null, true);
        setTextureViewVisible(true);
        synchronized (mLock) {
            // Resting on the create slot opens the template head; otherwise the shown avatar is
            // opened, but editType is still new_Build.
            mBundle.putString("avatarDir", mRecyclerView.getScrolledPosition() == 0 ? Constant.head1Path : mMojiAvatars.get(mShowAvatarindex).getBundleDir());
        }
        mBundle.putInt("type", 4);
        mBundle.putString("editType", "new_Build");
        mActivity.showFragment(EmptyFragment.TAG, BaseFuController.RenderMode.Avatar, mBundle);
        TrackerUtil.obtain("001", "20348001002")
                .add("omojibuild_distribution", 5).commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The create button is re-enabled before super runs, which clears the lock left by a
        // navigation from this screen.
        mCreateButton.setClickable(true);
        LogUtil.logD(TAG, "onHiddenChanged:  " + hidden);
        super.onHiddenChanged(hidden);
        // Edit stays off until setEditButtonTrue runs after 500 ms, once the shown avatar's state
        // has settled.
        mEditButton.setClickable(false);
        mApplyIcon.setClickable(true);
        synchronized (mLock) {
            // Apply is enabled only for avatars in NORMAL status.
            mApplyIcon.setEnabled(mMojiAvatars.get(mShowAvatarindex).getOmojiStatus() == OmojiStatus.NORMAL ? true : false);
        }
        new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setEditButtonTrue();
            }
        }.start();
    }

    @Override
    public boolean canScroll() {
        // Scrolling is blocked while the edit button is pressed or an edit entry is in progress.
        return (mEditButton.isPressed() || mEnteringEditFragment) ? false : super.canScroll();
    }
}
