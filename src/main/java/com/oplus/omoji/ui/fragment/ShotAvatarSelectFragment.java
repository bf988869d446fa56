package com.oplus.omoji.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.util.LogUtil;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

/**
 * The avatar picker of the account head-icon entry (MainActivity, actionType 1): the user picks
 * an avatar from the carousel and goes on to ShotFragment (shotFrom 2) to take the head icon.
 * ShotFragment comes back here when its shot is cancelled.
 */
public class ShotAvatarSelectFragment extends AvatarListFragment {
    public static final String TAG = "ShotAvatarSelectFragment";

    public ShotAvatarSelectFragment() {
        super(AVATARLIST_TYPE.TYPE_NORMAL);
        mCanEditOrDelete = false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_shot_avatar_select;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_set_headicon;
    }

    @Override
    public void initView() {
        super.initView();
        View nextButton = mView.findViewById(R.id.bt_applyavatar);
        nextButton.setOnClickListener(v -> {
            if (mMojiAvatars.isEmpty()) {
                return;
            }
            LogUtil.logD(TAG, "next avatar index:" + mShowAvatarindex);
            mBundle.putString("avatarDir", mMojiAvatars.get(mShowAvatarindex).getBundleDir());
            mBundle.putInt("shotFrom", 2);
            mActivity.showFragment(ShotFragment.TAG, null, mBundle);
        });
    }

    /**
     * Shows the chosen card's avatar (its first frame ends the loading and shows the list) and
     * keeps its index for the button, as AODFragment does for its panel.
     */
    @Override
    public void avatarSelected(int position, boolean changed) {
        if (isExiting()) {
            return;
        }
        super.avatarSelected(position, changed);
        mShowAvatarindex = position;
        String dir = mMojiAvatars.get(position).getBundleDir();
        if (mBindAndRenderEnd) {
            if (mMojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.NORMAL) {
                mRecyclerView.post(() -> setTextureViewVisible(true));
            }
        } else if (!TextUtils.equals(OmojiDBHelper.getHelper().getCurrentAvatarDir(), dir)) {
            AvatarRenderKit.getInstance().showAvatar(dir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(dir);
        }
    }

    @Override
    public void changeNavigation(boolean isLightMode) {
        UltimateBarX.with(this).transparent().applyNavigationBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FUApplication.getInstance().removeActivity(mActivity);
    }
}
