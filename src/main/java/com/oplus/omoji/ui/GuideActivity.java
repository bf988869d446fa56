/*
 * Routes each launch of the app's entry screen by its intent action, after checking free storage,
 * the shader file and whether an earlier instance is still alive. For most launches the action and
 * extras set mActionType, mVideoChatType and mIsFromSetting, and the "has_show_os13_indicator"
 * preference decides between going straight on and first showing a bottom-sheet guide pager. A
 * launch whose main-action extra gives action type 4 is sent to MainActivity instead. Continuing
 * leads to a statement dialog and then the panel fragment for action types 2 and 3, which are
 * forced into night mode, to EmptyActivity for other main, aod and account launches, or to
 * VideoChatActivity for the video action. Event-bus results, close-system-dialogs and screen-off
 * broadcasts, and the panel's dismissal all end the whole app through the application's exit call.
 */
package com.oplus.omoji.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.IndicatorData;
import com.oplus.omoji.entity.OmojiEventBean;
import com.oplus.omoji.service.VideoChatService;
import com.oplus.omoji.ui.fragment.OmojiPanelFragment;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.StatementUtils;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.eventbus.Subscribe;
import com.oplus.omoji.util.eventbus.ThreadMode;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.settingslib.messageentry.MessageEntryAgent;
import com.oplus.util.OplusChangeTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private static final String MAIN_ACTION = "com.oplus.omoji.main";
    private static final String VIDEO_ACTION = "com.oplus.omoji.videochatpanel";
    /**
     * Compared against the intent identifier, not its action, to detect a launch from the
     * recommendation entry.
     */
    private static final String RECOMMEND_ACTION = "message_entry_source_settings";
    /**
     * Id of the recommendation message that is deleted both on a recommendation launch and when
     * the guide's start button is pressed.
     */
    public static final String RECOMMEND_MSG_ID = "omoji_top_recommend";

    /**
     * Both extras are read from the incoming intent and copied unchanged onto the
     * VideoChatActivity intent.
     */
    public static final String SCENE_PACKAGE_EXTRA = "scene_package";
    public static final String SCENE_CLASS_EXTRA = "scene_class";

    public static boolean mJumpToAbout;
    /**
     * Stays null if reading the action throws or the intent has none; every comparison uses
     * TextUtils.equals, so a null action matches no branch and no routing happens.
     */
    private String mAction;

    /**
     * Pages shown by ImagePagerAdapter; initView appends to it, so anything that calls initView
     * again must clear it first.
     */
    private final List<IndicatorData> mIndicatorDatas = new ArrayList<IndicatorData>();

    private COUIButton mStartButton;
    private ViewPager2 mImageViewPage;
    private RelativeLayout mRootView;
    private COUIPageIndicator mIndicator;

    /**
     * Set from the launch action: 2 for aod, 0 for account and recommendation, otherwise the
     * "actionType" extra of a main launch (default 0); 4 forwards to MainActivity, and 2 or 3
     * select the panel path.
     */
    private int mActionType = 0;
    public boolean mIsFromReCommend = false;
    /**
     * Read when binding pages and building holders to pick dark images and colours; after onCreate
     * it changes only while the guide sheet is showing.
     */
    private boolean mIsNightMode = false;
    private Handler mMainHandler;
    /**
     * Replaced by the "videochattype" extra when that is non-empty, and compared with the string
     * form of the MEETING ordinal for tracking.
     */
    private String mVideoChatType = "0";
    /**
     * True for recommendation, aod and account launches; passed on as "isfromSearch", and together
     * with action type 2 it changes how the system-key receiver reacts.
     */
    private boolean mIsFromSetting = false;

    /**
     * Pixel text size computed in initView before the adapter is set, so every holder created
     * afterwards applies the same value to its main title.
     */
    private float mAdapterSuitableTextSize = 1;
    private StatementUtils mStatementUtils;
    /**
     * Null until registerSystemKeyBroadCast runs; launches that finish early never register it,
     * which is why unregistering checks for null.
     */
    private SystemKeyBroadCast mSystemKeyBroadCast;
    private OmojiPanelFragment mPanelFragment;
    /**
     * Last known system night flag, tracked only on API 30 and above so onConfigurationChanged can
     * detect a real change.
     */
    private boolean mIsNightModeActive;

    /**
     * Null after dismissBottomSheetDialog and recreated by each initView call, so code touching it
     * checks both null and isShowing.
     */
    private COUIBottomSheetDialog mBottomSheetDialog = null;
    /**
     * Set only by the back-key handler; the dismiss listener exits the app only when it is true,
     * so other dismissals keep the app running.
     */
    private boolean mIsBackKeyDismiss = false;

    private boolean mChineseLanguage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the early exits below, so the extra view is added even on launches that
        // finish at once.
        addEmptyViewForWCGEnable();

        // Created before any early return because onDestroy calls onDismiss on it unconditionally,
        // including for launches that finish immediately.
        if (mStatementUtils == null) {
            mStatementUtils = new StatementUtils();
        }
        LogUtil.logD(TAG, "onCreate:" + this);
        LogUtil.logD(TAG, "GuideActivity check permission OPLUS_COMPONENT_SAFE");

        mChineseLanguage = OmojiUtils.isChineseLanguage();
        // Main-thread handler used for the delayed exits in delayedExitApp and in the system-key
        // receiver.
        mMainHandler = new Handler(getMainLooper());
        // 可用空间不足100MB时直接退出
        if (Environment.getDataDirectory().getUsableSpace() < 104857600L) {
            Toast.makeText(this, R.string.omoji_low_memory, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 如果进来发现shader文件不存在，直接finish该Activity
        if (Constant.shaderPath == null) {
            LogUtil.logD(TAG, "Constant.shaderPath is null");
            finish();
            return;
        }
        File shaderZip = new File(Constant.shaderPath);
        if (!shaderZip.exists()) {
            LogUtil.logD(TAG, "Constant.shaderPath not exit so finish");
            finish();
            return;
        }
        // If an earlier instance of this activity is still alive, this launch ends so the two do
        // not overlap.
        if (FUApplication.getInstance().hasActivityAndIsSurvived("GuideActivity")) {
            LogUtil.logD(TAG, "reenter Omoji need wait last process exit so return");
            finish();
            return;
        }
        try {
            mAction = getIntent().getAction();
            LogUtil.logD(TAG, "mAction: " + mAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Example: a main-action intent whose identifier is the recommendation source gives
            // type 0 with both the recommendation and setting flags true, while a video-action
            // intent keeps type 0 and only takes its chat type from the extra.
            if (TextUtils.equals(mAction, MAIN_ACTION)){
                if (TextUtils.equals(RECOMMEND_ACTION, getIntent().getIdentifier())) {
                    LogUtil.logD(TAG, "from recommond card so delete card");
                    try {
                        MessageEntryAgent.deleteMessage(GuideActivity.this, RECOMMEND_MSG_ID,
                                "com.oplus.omoji");
                    } catch (Exception e) {
                        LogUtil.logE(TAG, "deleteMessage fail");
                        e.printStackTrace();
                    }
                    mActionType = 0;
                    mIsFromReCommend = true;
                    mIsFromSetting = true;
                } else {
                    mActionType = getIntent().getIntExtra("actionType", 0);
                }
            } else if (TextUtils.equals(mAction, VIDEO_ACTION)) {
                final String extra = getIntent().getStringExtra("videochattype");
                if (!TextUtils.isEmpty(extra)) {
                    mVideoChatType = extra;
                }
            } else if (TextUtils.equals(mAction, "com.oplus.omoji.aod")) {
                mActionType = 2;
                mIsFromSetting = true;
            } else if (TextUtils.equals(mAction, "com.oplus.omoji.account")) {
                mActionType = 0;
                mIsFromSetting = true;
            }
        } catch (Exception e) {
            LogUtil.logD(TAG, "getIntExtra actionType failed");
        }
        try {
            LogUtil.logD(TAG, "mActionType:" + mActionType);
        } catch (Exception e) {
            LogUtil.logD(TAG, "getIntExtra actionType failed");
        }

        // These three registrations are undone in onDestroy; the event bus delivers the
        // OmojiEventBean results that end the app.
        registerSystemKeyBroadCast();
        FUApplication.getInstance().addActivity(this);
        FuEventBus.getDefault().register(this);
        OmojiUtils.updateFuPTAResDB(this);
        // Type 4 only arises from a main launch whose "actionType" extra is 4; contactAction
        // defaults to 2 for forwarding, and tracking runs only for values 1 or 3.
        if (mActionType == 4) {
            try {
                LogUtil.logD(TAG, "currentHead: " + getIntent().getStringExtra("currentHead"));
                LogUtil.logD(TAG, "contact action type: " + getIntent().getIntExtra("contactAction", 0));
                int actionType = getIntent().getIntExtra("contactAction", 2);
                if (actionType == 1) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 8).commit();
                } else if (actionType == 3) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 9).commit();
                }
                Intent intent = new Intent(this, MainActivity.class);
                // Marking both guide preferences means a later launch never shows the guide pager
                // after a contact launch.
                FuSpUtil.putBoolean("has_show_os13_indicator", true);
                FuSpUtil.putBoolean("has_show_indicator", true);
                intent.putExtra("actionType", mActionType);
                intent.putExtra("currentHead", getIntent().getStringExtra("currentHead"));
                intent.putExtra("contactAction", actionType);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.logE(TAG, "onCreate mActionType == FROM_CONTACT error:" + e);
            }
        }
        else if (FuSpUtil.getBoolean("has_show_os13_indicator", false)) {
            if (TextUtils.equals(mAction, MAIN_ACTION) || TextUtils.equals(mAction, "com.oplus.omoji.aod")
                    || TextUtils.equals(mAction, "com.oplus.omoji.account")) {
                // Types 0 and 1 report one distribution value; 2 and 3 report their own, and aod
                // or account launches add a second event after this one.
                if (mActionType != 0 && mActionType != 1) {
                    if (mActionType == 2) {
                        TrackerUtil.obtain("000", "20348000001")
                                .add("omoji_distribution", 3).commit();
                    } else if (mActionType == 3) {
                        TrackerUtil.obtain("000", "20348000001")
                                .add("omoji_distribution", 5).commit();
                    }
                } else {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 1).commit();
                }

                if (TextUtils.equals(mAction, "com.oplus.omoji.aod")
                        || TextUtils.equals(mAction, "com.oplus.omoji.account")) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 6).commit();
                }
                COUIThemeOverlay.getInstance().applyThemeOverlays(this);
                // Panel launches are always shown dark: if the context is not already in night
                // mode, night mode is forced locally before the statement dialog appears.
                if (isShowOmojiPanelActionType()) {
                    mIsNightMode = COUIDarkModeUtil.isNightMode(this);
                    LogUtil.logD(TAG, "mIsNightMode: " + mIsNightMode);
                    if (!mIsNightMode) {
                        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        DisplayUtils.setDensity(this);
                    }
                    statementDialog();
                } else {
                    enterEmptyActivity();
                }
            } else if (TextUtils.equals(mAction, VIDEO_ACTION)) {
                // Tracks only when the chat type string equals the MEETING ordinal's string; the
                // video chat screen opens for every video launch either way.
                if (String.valueOf(VideoChatService.VideoChatType.MEETING.ordinal()).equals(mVideoChatType)) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 2).commit();
                }
                enterVideoChatActivity();
            }
        } else { // 是否是首次打开Omoji
            mIsNightMode = COUIDarkModeUtil.isNightMode(this);
            LogUtil.logD(TAG, "initView mIsNightMode: " + mIsNightMode);
            if (!mIsNightMode) {
                // Night mode is forced only for panel types here; other first launches follow the
                // system mode, which mIsNightMode captures for page images.
                if (isShowOmojiPanelActionType()) {
                    getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
            }
            COUIThemeOverlay.getInstance().applyThemeOverlays(this);
            initView();
            if (TextUtils.equals(mAction, MAIN_ACTION) || TextUtils.equals(mAction, "com.oplus.omoji.aod")
                    || TextUtils.equals(mAction, "com.oplus.omoji.account")) {
                if (mIsFromReCommend) {
                    TrackerUtil.obtain("008", "20348008001")
                            .add("introduction_distribution", 4).commit();
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 4).commit();
                } else if (mActionType != 0 && mActionType != 1) {
                    if (mActionType == 2) {
                        TrackerUtil.obtain("008", "20348008001")
                                .add("introduction_distribution", 3).commit();
                        TrackerUtil.obtain("000", "20348000001")
                                .add("omoji_distribution", 3).commit();
                    } else if (mActionType == 3) {
                        TrackerUtil.obtain("000", "20348000001")
                                .add("omoji_distribution", 5).commit();
                    }
                } else {
                    TrackerUtil.obtain("008", "20348008001")
                            .add("introduction_distribution", 1).commit();
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 1).commit();
                }
                if (TextUtils.equals(mAction, "com.oplus.omoji.aod")
                        || TextUtils.equals(mAction, "com.oplus.omoji.account")) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 6).commit();
                }
            } else if (TextUtils.equals(mAction, VIDEO_ACTION)) {
                if (String.valueOf(VideoChatService.VideoChatType.MEETING.ordinal()).equals(mVideoChatType)) {
                    TrackerUtil.obtain("000", "20348000001")
                            .add("omoji_distribution", 2).commit();
                    TrackerUtil.obtain("008", "20348008001")
                            .add("introduction_distribution", 2).commit();
                }
            }
        }

        // Baseline for onConfigurationChanged, which acts only when the system night flag differs
        // from this value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mIsNightModeActive = getResources().getConfiguration().isNightModeActive();
            LogUtil.logD(TAG, "onCreate mIsNightModeActive:" + mIsNightModeActive);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Night is detected from the uiMode night bits, e.g. a switch to dark theme makes
        // newNightMode true.
        boolean newNightMode = (newConfig.uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        LogUtil.logD(TAG, "onConfigurationChanged oldNightMode "
                + mIsNightMode + " newNightMode:" + newNightMode);
        // mIsNightMode is updated only while the guide sheet is visible, so that its pages rebuilt
        // by changeTheme pick the matching images.
        if (mIsNightMode != newNightMode) {
            if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
                LogUtil.logD(TAG, "set NewAdapter");
                mIsNightMode = newNightMode;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When the system flag flips on a panel launch and the context is no longer night,
            // local night mode is forced again so the panel stays dark.
            if (newConfig.isNightModeActive() != mIsNightModeActive) {
                mIsNightModeActive = newConfig.isNightModeActive();
                boolean isContextNightMode = COUIDarkModeUtil.isNightMode(this);
                LogUtil.logD(TAG, "onConfigurationChanged isContextNightMode:" + isContextNightMode);
                if (isShowOmojiPanelActionType() && !isContextNightMode) {
                    LogUtil.logD(TAG, "onConfigurationChanged set MODE_NIGHT_YES");
                    getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
            } else {
                LogUtil.logD(TAG, "onConfigurationChanged isNightModeActive not change");
            }
        }
        LogUtil.logD(TAG, "onConfigurationChanged mIsNightModeActive:" + mIsNightModeActive);
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        super.changeTheme(isNightMode);
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            LogUtil.logD(TAG, "updateLayout");
            // This dismissal does not exit the app, because the dismiss listener exits only after
            // the back key set its flag.
            mBottomSheetDialog.dismiss();
            mIndicatorDatas.clear();
            initView();
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            LogUtil.logD(TAG, "updateLayout");
            final Resources res = getResources();
            mStartButton = mBottomSheetDialog.getContentView().findViewById(R.id.bt_start);
            // Posted to the button's queue so the width change is applied after the current layout
            // work, using a wider dimension on small-width devices.
            mStartButton.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = mStartButton.getLayoutParams();
                    if (OmojiUtils.isSmallWidthDevice()) {
                        lp.width = res.getDimensionPixelOffset(R.dimen.coui_button_maxwidth);
                    } else {
                        lp.width = res.getDimensionPixelOffset(R.dimen.coui_button_midwidth);
                    }
                    mStartButton.setLayoutParams(lp);
                }
            });
            // A fresh adapter rebinds every page so titles and images are rebuilt for the new
            // layout.
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            mImageViewPage.setAdapter(adapter);
        }
    }

    /*支持WCG时，在DecorView中添加一个1x1的不可见View*/
    private void addEmptyViewForWCGEnable() {
        // isSupportWCG2 comes from the base class; without that support no view is added.
        if (!isSupportWCG2()) {
            return;
        }
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        view.setVisibility(View.INVISIBLE);
        ((ViewGroup) getWindow().getDecorView()).addView(view);
    }

    public void initView() {
        // Each call builds a new sheet; callers that replace an existing one dismiss it first.
        mBottomSheetDialog = new COUIBottomSheetDialog(this, R.style.COUIBottomSheetDialog_Base);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
        mBottomSheetDialog.setContentView(contentView);
        mBottomSheetDialog.setIsShowInMaxHeight(true);
        // The drag handle is hidden and outside taps do not cancel, so the back key and the start
        // button are the only ways the user leaves the sheet.
        mBottomSheetDialog.getDragableLinearLayout().getDragView().setVisibility(View.GONE);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnKeyListener((dialog, keyCode, event) -> {
          // The back key is consumed: the flag is set before dismissal so the dismiss listener
          // then exits the whole app.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
              mIsBackKeyDismiss = true;
              dismissBottomSheetDialog();
              return true;
          }
          return false;
        });
        mBottomSheetDialog.setOnDismissListener((dialog) -> {
            //单纯的点击空白处，弹窗消失不应退出
            if (mIsBackKeyDismiss) {
                FUApplication.getInstance().exit();
            }
        });
        mImageViewPage = mBottomSheetDialog.getContentView().findViewById(R.id.viewpager);
        mRootView = mBottomSheetDialog.getContentView().findViewById(R.id.rl_empty_layout);

        mIndicator = mBottomSheetDialog.getContentView().findViewById(R.id.indicator);
        mIndicator.setOnDotClickListener((dotIndex) -> {
            mImageViewPage.setCurrentItem(dotIndex);
        });

        // Panel launches use the dark dot colours to match the forced night mode.
        if (isShowOmojiPanelActionType()) {
            mIndicator.setPageIndicatorDotsColor(getColor(R.color.coui_page_indicator_dot_color));
            mIndicator.setTraceDotColor(getColor(R.color.coui_page_indicator_trace_dot_color));
        }
        float fontSize = getResources().getConfiguration().fontScale;
        // The title size is derived from the base title dimension and the system font scale, so
        // large font settings are limited for the main titles.
        mAdapterSuitableTextSize = OplusChangeTextUtil.
                getSuitableFontSize(getResources().getDimensionPixelSize(R.dimen.indicator_maintitle_textsize), fontSize, 4);

        // Before the guide has been accepted the pager has one page, or three in Chinese;
        // afterwards it has a single page.
        if (!FuSpUtil.getBoolean("has_show_indicator", false)) {
            mIndicatorDatas.add(new IndicatorData(R.string.omoji_first_guide_main_title,
                    R.string.omoji_first_guide_subtitle,
                    R.drawable.account_dark, R.drawable.account_light));
            if (mChineseLanguage) {
                mIndicatorDatas.add(new IndicatorData(R.string.omoji_fouth_guide_main_title,
                        R.string.omoji_fouth_guide_subtitle,
                        R.drawable.shot_dark, R.drawable.shot_light));
                mIndicatorDatas.add(new IndicatorData(R.string.omoji_second_guide_main_title,
                        R.string.omoji_second_guide_subtitle,
                        R.drawable.videochat_dark, R.drawable.videochat_light));
            }
        } else {
            mIndicatorDatas.add(new IndicatorData(R.string.omoji_fouth_guide_main_title,
                    R.string.omoji_fouth_guide_subtitle,
                    R.drawable.shot_dark, R.drawable.shot_light));
        }
        mIndicator.setDotsCount(mIndicatorDatas.size());

        // A single page needs no dots, so the indicator is hidden; e.g. a non-Chinese first launch
        // shows one page and no indicator.
        if (mIndicatorDatas.size() < 2) {
            mIndicator.setVisibility(View.GONE);
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        mImageViewPage.setAdapter(adapter);
        // Each pager callback is forwarded to the indicator so the dots follow swipes as well as
        // dot clicks.
        mImageViewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                mIndicator.onPageScrollStateChanged(state);
            }
        });

        mStartButton = mBottomSheetDialog.getContentView().findViewById(R.id.bt_start);
        // When the navigation bar is shown, its height becomes the button's bottom margin so the
        // button stays above it.
        if (ScreenUtil.isNavigationBarShow(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStartButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, ScreenUtil.getNavigationBarHeight(this));

            mStartButton.setLayoutParams(lp);
        }

        // Setting both preferences makes every later launch take the direct branch in onCreate and
        // skip the pager.
        mStartButton.setOnClickListener((view) -> {
            FuSpUtil.putBoolean("has_show_os13_indicator", true);
            FuSpUtil.putBoolean("has_show_indicator", true);
            TrackerUtil.obtain("008", "20348008001")
                    .add("omoji_introduction", "start").commit();
            try {
                MessageEntryAgent.deleteMessage(GuideActivity.this, RECOMMEND_MSG_ID, "com.oplus.omoji");
            } catch (Exception e) {
                LogUtil.logE(TAG, "deleteMessage fail");
                e.printStackTrace();
            }

            // Routing matches the direct branch of onCreate: panel types go through the statement
            // dialog, other main, account and aod launches open EmptyActivity, and the video
            // action opens the chat screen.
            if (TextUtils.equals(mAction, MAIN_ACTION) || TextUtils.equals(mAction, "com.oplus.omoji.account")
                    ||TextUtils.equals(mAction, "com.oplus.omoji.aod")) {
                if (isShowOmojiPanelActionType()) {
                    statementDialog();
                } else {
                    enterEmptyActivity();
                }
            } else if (TextUtils.equals(mAction, VIDEO_ACTION)) {
                enterVideoChatActivity();
            }
        });

        // The sheet is shown only while the activity is not destroyed, since showing a window for
        // a destroyed activity fails.
        if (!isDestroyed()) {
            mBottomSheetDialog.show();
        }
    }

    private void enterVideoChatActivity() {
        // The chat type and both scene extras are copied onto the new intent; a failure reading
        // the scene extras is logged and the chat screen still starts.
        Intent intent2OMoji = new Intent(GuideActivity.this, VideoChatActivity.class);
        intent2OMoji.putExtra("videochattype", mVideoChatType);
        try {
            String scenePackage = getIntent().getStringExtra(SCENE_PACKAGE_EXTRA);
            String sceneClass = getIntent().getStringExtra(SCENE_CLASS_EXTRA);
            intent2OMoji.putExtra(SCENE_PACKAGE_EXTRA, scenePackage);
            intent2OMoji.putExtra(SCENE_CLASS_EXTRA, sceneClass);
        } catch (Exception e) {
            LogUtil.logE(TAG, "enterVideoChatActivity getStringExtra error:" + e.toString());
        }
        startActivity(intent2OMoji);
        // This removes the activity from the application's list straight away; the same call runs
        // again in onDestroy.
        FUApplication.getInstance().removeActivity(this);
    }

    private void enterEmptyActivity() {
        // The setting flag travels under the "isfromSearch" key together with the action type.
        Intent intent = new Intent(this, EmptyActivity.class);
        intent.putExtra("actionType", mActionType);
        intent.putExtra("isfromSearch", mIsFromSetting);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logD(TAG, "onDestroy");
        super.onDestroy();
        unRegisterSystemKeyBroadCast();
        mStatementUtils.onDismiss();
        OkHttpUtil.getInstance().cancel();
        dismissBottomSheetDialog();
        FuEventBus.getDefault().unRegister(this);
        FUApplication.getInstance().removeActivity(this);

        // The "back" introduction event is recorded on every destroy, regardless of how the
        // activity ended.
        TrackerUtil.obtain("008", "20348008001")
                .add("omoji_introduction", "back").commit();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUriBack(OmojiEventBean omojiEventBean) {
        LogUtil.logD(TAG, "onUriBack resultcode:" + omojiEventBean.getResult());

        onUriBackAction(omojiEventBean);
    }

    private void onUriBackAction(OmojiEventBean omojiEventBean) {
        // The event's result code and Uri become this activity's result before the whole app
        // exits.
        GuideActivity.this.setResult(omojiEventBean.getResult(), omojiEventBean.getUri());
        FUApplication.getInstance().exit();
    }

    private void dismissBottomSheetDialog() {
        // The dismiss triggers the sheet's dismiss listener, which exits the app only if the back
        // key set its flag; the field is then nulled.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog = null;
        }
    }

    /**
     * Example: an aod launch sets type 2 and returns true, while an account launch sets type 0 and
     * returns false.
     */
    private boolean isShowOmojiPanelActionType() {
        return mActionType == 2 || mActionType == 3;
    }

    private void statementDialog() {
        // The guide sheet is closed first so it never overlaps the statement dialog or the panel.
        dismissBottomSheetDialog();
        if (OmojiUtils.isNeedShowStatement()) {
            // Agreeing opens the panel, the exit button waits for the resource delay before
            // leaving, and the back key leaves with no delay.
            mStatementUtils.showStatementDialogNew(this, mActionType, mUIConfig,
                    new StatementUtils.StatementCallBack() {
                        @Override
                        public void onAgreeCallback() {
                            showOmojiPanelFragment();
                        }

                        @Override
                        public void onExitCallback() {
                            delayedExitApp(false);
                        }

                        @Override
                        public void onBackKeyCallback() {
                            delayedExitApp(true);
                        }
        });
        } else {
            showOmojiPanelFragment();
        }
    }
    private void delayedExitApp(boolean isFromBackKey) {
        // The delay comes from an integer resource; a back-key dismissal overrides it to 0, so the
        // exit is queued without waiting.
        int delayTime = getResources().getInteger(R.integer.omoji_panel_delay_time);
        LogUtil.logD(TAG, "setOnPanelDismissListener:" + isFromBackKey + " delayTime: " + delayTime);

        if (isFromBackKey) {
            delayTime = 0;
        }
        // Posted on the main handler, the result is set to cancelled before the application exit
        // call ends every activity.
        mMainHandler.postDelayed(() -> {
            setResult(Activity.RESULT_CANCELED, null);
            FUApplication.getInstance().exit();
        }, delayTime);
    }

    private void registerSystemKeyBroadCast() {
        LogUtil.logD(TAG, "registerSystemKeyBroadCast");
        // Close-system-dialogs and screen-off both end the app through the receiver below.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mSystemKeyBroadCast = new SystemKeyBroadCast();
        ContextUtil.registerExportedReceiver(this, mSystemKeyBroadCast, intentFilter);
    }

    private void unRegisterSystemKeyBroadCast() {
        // Launches that finished early in onCreate never registered the receiver, so nothing is
        // unregistered for them.
        if (mSystemKeyBroadCast != null) {
            unregisterReceiver(mSystemKeyBroadCast);
        }
    }

    /**
     * For a settings aod launch (setting flag with type 2), only close-system-dialogs ends the
     * app, after 100 ms, and screen-off is ignored; every other launch ends at once on either
     * broadcast with a cancelled result.
     */
    class SystemKeyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "SystemKeyBroadCast action: " + action);
                if (mIsFromSetting && mActionType == 2) {
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        mMainHandler.postDelayed(() -> {
                            onUriBackAction(new OmojiEventBean(Activity.RESULT_CANCELED, null));
                        }, 100);
                    }
                } else {
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                            || Intent.ACTION_SCREEN_OFF.equals(action)) {
                        onUriBackAction(new OmojiEventBean(Activity.RESULT_CANCELED, null));
                    }
                }
            } else {
                LogUtil.logD(TAG, "intent is null");
            }
        }
    }

    /**
     * One page per mIndicatorDatas entry; the dark image is chosen when night mode is on or the
     * launch is a panel type.
     */
    class ImagePagerAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GuideActivity.this).inflate(
                    R.layout.layout_indicator_item, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.mMainTitle.setText(mIndicatorDatas.get(position).getMainTitleId());
            holder.mSubTitle.setText(mIndicatorDatas.get(position).getSubTitleId());
            holder.mImageView.setImageResource((mIsNightMode || isShowOmojiPanelActionType()) ?
                    mIndicatorDatas.get(position).getDarkImageId() : mIndicatorDatas.get(position).getLightImageId());
        }

        @Override
        public int getItemCount() {
            return mIndicatorDatas.size();
        }
    }


    /**
     * Builds each pager page: image size and margin by device class, title sizes and colours, and
     * gradient views that show when the title text is clipped.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mMainTitle;
        public TextView mSubTitle;
        public ScrollView mScrollView;
        private final ViewGroup mTitleContainer;
        private final View mTopGradientView;
        private final View mDownGradientView;

        public ImageHolder(View itemView) {
            super(itemView);
            mScrollView = itemView.findViewById(R.id.sv_title);
            mImageView = itemView.findViewById(R.id.iv_ind_image);
            /*image size depends on the device*/
            int imageSize = OmojiUtils.isMiddleWidthWithSmallHeightDevice() ?
                    R.dimen.indicator_image_width_small : R.dimen.indicator_image_width_big;
            ViewGroup.LayoutParams imageParams = mImageView.getLayoutParams();
            imageParams.width = imageParams.height =
                    getResources().getDimensionPixelSize(imageSize);
            // The cast relies on the item layout giving the image view margin-capable layout
            // params.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) imageParams;
            // Small-width devices get the big top-margin dimension, all others the small one.
            int imageMarginId = OmojiUtils.isSmallWidthDevice() ?
                    R.dimen.indicator_image_margintop_big: R.dimen.indicator_image_margintop_small;
            marginParams.topMargin = getResources().getDimensionPixelSize(imageMarginId);

            mMainTitle = itemView.findViewById(R.id.tv_ind_maintitle);
            // The size is in pixels, taken from mAdapterSuitableTextSize computed in initView.
            mMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdapterSuitableTextSize);
            LogUtil.logD(TAG, " mAdapterSuitableTextSizeTextView:" + mAdapterSuitableTextSize);

            mSubTitle = itemView.findViewById(R.id.tv_ind_subtitle);

            Resources res = getResources();
            // Same rule as the page image: dark colours when in night mode or on a panel launch.
            int mainTitleColor = (mIsNightMode || isShowOmojiPanelActionType()) ?
                    R.color.coui_color_primary_neutral_dark : R.color.coui_color_primary_neutral;
            mMainTitle.setTextColor(res.getColor(mainTitleColor, null));
            mMainTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            int subTitleColor = (mIsNightMode || isShowOmojiPanelActionType()) ?
                    R.color.coui_color_secondary_neutral_dark : R.color.coui_color_secondary_neutral;
            mSubTitle.setTextColor(res.getColor(subTitleColor, null));
            mTitleContainer = itemView.findViewById(R.id.ll_title_container);
            mTopGradientView = itemView.findViewById(R.id.v_gradient_top);
            mDownGradientView = itemView.findViewById(R.id.v_gradient_down);

            mScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // The top fade shows whenever the titles are scrolled away from the top, i.e.
                // scrollY above 0.
                if (scrollY > 0) {
                    mTopGradientView.setVisibility(View.VISIBLE);
                } else {
                    mTopGradientView.setVisibility(View.INVISIBLE);
                }
            });

            mScrollView.addOnLayoutChangeListener((View.OnLayoutChangeListener) (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // The bottom fade shows when the title container is taller than its scroll view,
                // so text runs below the visible area; it is checked again on each layout.
                if (mTitleContainer.getHeight() > mScrollView.getHeight()) {
                    mDownGradientView.setVisibility(View.VISIBLE);
                } else {
                    mDownGradientView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    protected void processConfigChange() {
        super.processConfigChange();
        LogUtil.logD(TAG, "processConfigChange");
        if (mPanelFragment != null) {
            mPanelFragment.setConfigChange(true);
        }
    }

    private void showOmojiPanelFragment() {
        // A new fragment is created each time and configured with the action type and setting flag
        // before it is shown.
        mPanelFragment = new OmojiPanelFragment();
        mPanelFragment.setActionType(mActionType);
        mPanelFragment.setIsFromSearch(mIsFromSetting);
        mPanelFragment.showPanelFragment(getSupportFragmentManager(), mPanelFragment);

        // The fragment's dismiss reports whether the back key caused it, which selects an
        // immediate or a delayed exit in delayedExitApp.
        mPanelFragment.setOnPanelDismissListener(this::delayedExitApp);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logD(TAG, "onStop");
    }
}
