/*
 * Transition fragment with no UI of its own that forwards navigation according to its "type"
 * argument. FROM_* types start avatar editing on the GL task queue, reset withdrawn item types to
 * their defaults, copy the needed arguments into mBundle and open EditFragment after 350 ms.
 * BACK_TO_* types copy the result arguments and after 200 ms open the home, AOD or panel-more
 * fragment. Back presses are ignored while it is shown.
 */
package com.oplus.omoji.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.render.RenderMode;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;

import java.util.Set;

public class EmptyFragment extends BaseFragment {
    public static final String TAG = EmptyFragment.class.getSimpleName();
    /**
     * Argument key whose value is one of the FROM_* (even) or BACK_TO_* (odd) codes below.
     */
    public static final String ACTION_TYPE = "type";
    public static final int BACK_TO_HOME = 1;
    public static final int BACK_TO_AOD = 3;
    public static final int BACK_TO_WATCH = 5;
    public static final int BACK_TO_PANEL_MORE = 7;
    public static final int FROM_HOME = 0;
    public static final int FROM_AOD = 2;
    public static final int FROM_WATCH = 4;
    public static final int FROM_CONTACT = 6;
    private int mActionType = 0;

    @Override
    public void changeNavigation(boolean isNavigationBarShow) {
    }

    @Override
    public void changeTheme(boolean isNigth) {
    }

    @Override
    public void changeLayoutParam() {
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_empty;
    }

    @Override
    public int getTitle() {
        return R.string.omoji_edit_title;
    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        // Without arguments nothing is scheduled and the fragment stays shown.
        if (bundle == null) {
            LogUtil.logD(TAG, "bundle is null");
            return;
        }
        mActionType = bundle.getInt(ACTION_TYPE);
        LogUtil.logD(TAG, "mActionType: " + mActionType);
        View appBar = mActivity.findViewById(R.id.appbar_layout);
        if (appBar.getVisibility() == View.VISIBLE) {
            appBar.setVisibility(View.INVISIBLE);
        }
        // Any code outside both groups, e.g. 8, schedules no navigation.
        if (mActionType == FROM_HOME || mActionType == FROM_AOD || mActionType == FROM_WATCH || mActionType == FROM_CONTACT) {
            //同步化身与AvatarEditKit的变更信息
            FuTaskManager.getManager().addTask(new FuGLTask("", new GLEvent(null) {
                @Override
                public void gLRun() {
                    AvatarEditKit.getInstance().startEdit();
                }
            }));

            // Item types listed as withdrawn in the avatar's info.json are each replaced by their
            // default bundle, so the editor does not load them.
            Set<String> wearList = OmojiUtils.getWithDrawOmojiTypes(FileUtil.readFile(bundle.getString("avatarDir") + "info.json"));
            if (wearList != null) {
                for (String tempKey : wearList) {
                    ItemBundle mItemBundle = new ItemBundle(tempKey, OmojiUtils.getDefualtFuItem(tempKey));
                    AvatarRenderKit.getInstance().setAvatarBundle(mItemBundle, null);
                }
            }

            int contactAction = bundle.getInt("contactAction");
            mBundle.putInt("contactAction", contactAction);
            aodAction(bundle);
            watchAction(bundle);
            mBundle.putInt(ACTION_TYPE, mActionType);
            mBundle.putString("editType", bundle.getString("editType"));
            mBundle.putString("avatarDir", bundle.getString("avatarDir"));
            new CountDownTimer(350, 350) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Fires on the main thread once after 350 ms; mBundle carries the action type,
                    // edit type and avatar directory.
                    mActivity.showFragment(EditFragment.TAG, RenderMode.Avatar, mBundle);
                }
            }.start();
        } else if (mActionType == BACK_TO_HOME || mActionType == BACK_TO_AOD || mActionType == BACK_TO_WATCH || mActionType == BACK_TO_PANEL_MORE) {
            int action = bundle.getInt("actionType");
            mBundle.putInt("actionType", action);
            mBundle.putSerializable("avatarObject", bundle.getSerializable("avatarObject"));
            // Re-keys the value passed under EditFragment's tag to this fragment's tag.
            mBundle.putString(TAG, bundle.getString(EditFragment.TAG));
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // BACK_TO_WATCH matches neither HOME nor AOD, so it opens PanelMoreFragment in
                    // Ani mode. BACK_TO_AOD opens AODFragment in Ani mode, and HOME and PANEL_MORE
                    // use Avatar mode.
                    mActivity.showFragment(
                            mActionType == BACK_TO_HOME ? HomeFragment.TAG : (mActionType == BACK_TO_AOD ? AODFragment.TAG : PanelMoreFragment.TAG),
                            (mActionType == BACK_TO_HOME || mActionType == BACK_TO_PANEL_MORE) ? RenderMode.Avatar : RenderMode.Ani,
                            mBundle);
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing here, so the base listener removal is skipped as well.
        return;
    }

    private void aodAction(Bundle bundle) {
        if (mActionType == FROM_AOD) {
            // Copied only for FROM_AOD, since the key is meaningless for other types.
            int aodAction = bundle.getInt("aod_action_type");
            mBundle.putInt("aod_action_type", aodAction);
        }
    }

    private void watchAction(Bundle bundle) {
        if (mActionType == FROM_WATCH) {
            int watchAction = bundle.getInt("watch_action_type");
            mBundle.putInt("watch_action_type", watchAction);
        }
    }
}
