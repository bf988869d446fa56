/*
 * Decides, on each start, whether to show a first-run guide panel or go straight to
 * VideoChatService. onStartCommand first checks the scene class extra against mClassNameArray and
 * the camera flag, and stops with a short overlay alert if either fails. It then stops if
 * VideoChatService is already running or the panel is already up. If the first-run flag is unset,
 * it registers a close-dialogs receiver, reads night mode and region, builds the themed context
 * and shows the pager panel; otherwise it forwards the extras to VideoChatService. The panel's
 * pages and the service fields mIndicatorDatas, mIsNightMode, mOrientation and
 * mAdapterSuitableTextSize are shared with the inner adapter and holder classes.
 */
package com.oplus.omoji.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.orientationutil.COUIOrientationUtil;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.omoji.R;
import com.oplus.omoji.entity.IndicatorData;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OkHttp.SystemProperties;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.rus.VideoCallRusHelper;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.util.OplusChangeTextUtil;
import com.oplus.util.OplusHoraeThermalHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Started, never bound. Every exit path of onStartCommand calls stopSelf except the guide path,
 * which stops later through the start button, the back key, the close-dialogs broadcast or
 * onDestroy.
 */
public class VideoGuideService extends Service {

    /**
     * Extra keys that are read in onStartCommand. The two scene keys are copied onto the
     * VideoChatService intent. A missing camera extra defaults to false and counts as unsupported.
     */
    public static final String CAMERA_STATE_EXTRA = "cameraState";
    public static final String SCENE_PACKAGE_EXTRA = "scene_package";
    public static final String SCENE_CLASS_EXTRA = "scene_class";
    /**
     * Milliseconds the unsupported-page alert stays up before the posted runnable dismisses it.
     */
    public static final int DELAY_EXIT_TIME = 1000;
    private final String TAG = VideoGuideService.class.getSimpleName();
    /**
     * Fully qualified activity class names that are accepted. Matching uses exact string equality,
     * so any class not listed here verbatim is treated as unsupported.
     */
    public final String[] mClassNameArray = {
            "com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity",
            "com.alibaba.android.gray.teleconf.mozi.activity.TeleVideoConfActivity",
            "com.alibaba.android.teleconf.activities.TeleConfHomeV2Activity",
            "com.alibaba.android.teleconf.mozi.activity.TeleVideoConfEasygoActivity",
            "com.tencent.wework.multitalk.controller.VoipCallActivity",
            "com.tencent.wework.multitalk.controller.meeting.MeetingVideoFullScreen",
            "com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity",
            "com.tencent.wework.meeting.ilink.flutter.ILinkMeetingActivity",
            "com.zipow.videobox.ConfActivityNormal",
            "com.zipow.videobox.conference.ui.ZmFoldableConfActivity",
            "com.zipow.videobox.conference.ui.ZmConfActivity",
            "com.tencent.av.ui.AVActivity",
            "com.tencent.mm.plugin.voip.ui.VideoActivity",
            "com.tencent.mm.plugin.multitalk.ui.MultiTalkMainUI",
            "com.ss.android.ugc.aweme.shortvideo.ui.VideoRecordNewActivity",
            "com.ss.android.ugc.aweme.live.LiveBroadcastActivity",
            "com.ss.android.ugc.aweme.live.TransparentLiveBroadcastActivity",
            "com.yxcorp.gifshow.camera.record.CameraActivity",
            "com.kuaishou.post.story.activity.PostStoryActivity",
            "com.yxcorp.gifshow.camera.record.mix.StoryMixRecordActivity",
            "com.kuaishou.live.anchor.basic.activity.LivePushActivity",
            "com.tencent.mm.plugin.recordvideo.activity.MMRecordUI",
            "com.tencent.aelight.camera.aebase.QIMCameraCaptureActivity",
            "com.tencent.aelight.camera.aebase.QIMFlashShowCaptureActivity",
            "com.tencent.aelight.camera.ae.flashshow.WinkHomeActivity"
    };
    /**
     * Last start intent, kept so that onConfigurationChanged can rebuild the panel for the same
     * request. It may be null; onStartCommand only logs that case and continues.
     */
    private Intent mIntent;
    private Context mContext;
    /**
     * Set in onCreate from the real orientation and replaced in onConfigurationChanged. It chooses
     * the landscape or portrait layout in showGuideDialog and in ImageHolder, and it is passed to
     * ImagePagerAdapter.
     */
    private int mOrientation;
    // 底部弹窗
    private COUIBottomSheetDialog mBottomSheetDialog = null;
    private COUIButton mStartButton;
    private ViewPager2 mImageViewPage;
    private COUIPageIndicator mIndicator;
    /**
     * Read when the guide starts and on each configuration change. It chooses dark or light
     * indicator colors, text colors and page images.
     */
    private boolean mIsNightMode = false;
    /**
     * Registered only on the guide path, which is why unregisterHomeKeyReceiver checks it for
     * null.
     */
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Guide pages, refilled by showGuideDialog before the adapter is set. ImagePagerAdapter reads
     * this list directly, so its size is both the page count and the dot count.
     */
    private List<IndicatorData> mIndicatorDatas = new ArrayList<>();
    /**
     * Region property value. Only the exact string CN adds the two extra first-run pages.
     */
    private String mLocal;
    private float mFontScale = 1.0f;
    /**
     * Computed in showGuideDialog from the current font scale and applied in pixels by each
     * ImageHolder. Holders must therefore be created after showGuideDialog has set it.
     */
    private float mAdapterSuitableTextSize = 1.0f;
    /**
     * Themed context built by initTheme. showGuideDialog creates and inflates the panel with it,
     * so initTheme must run first.
     */
    private ContextThemeWrapper mNewContext = null;

    @Override
    public void onCreate() {
        LogUtil.logD(TAG, "onCreate方法被调用!");
        super.onCreate();
        mContext = this;
        // The starting orientation comes from the real device orientation; later changes come from
        // the Configuration passed to onConfigurationChanged.
        mOrientation = COUIOrientationUtil.getRealOrientation(this);

        // 横竖屏切换,密度变化时更新适配
        DisplayUtils.setDensity(this);

        // The channel must exist before startForeground, because getNotification posts to channel
        // id "0". The foreground state keeps the service alive while the overlay is on screen.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel("0", "omoji", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        startForeground(1, getNotification());
        // Asks for an asynchronous update; onCreate does not wait for the result.
        VideoCallRusHelper.getInstance().requestUpdateRusAsync(getApplicationContext());

        LogUtil.logD(TAG, "onCreate方法调用结束!");
    }

    // 当应用退到后台时，保持服务在前台运行而不被系统杀死
    private Notification getNotification() {
        // Must match the channel id created in onCreate.
        final String id = "0";
        final Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo_omoji);
        builder.setChannelId(id);
        return builder.build();
    }

    /**
     * Lets onStartCommand drop a repeated start while the guide is already on screen.
     */
    private boolean isBottomSheetDialogShowing() {
        return mBottomSheetDialog != null && mBottomSheetDialog.isShowing();
    }

    /**
     * Linear scan using exact equals. A null scenePackageExtra yields false, because equals(null)
     * is false, so a missing extra is rejected. onStartCommand calls it with the scene class
     * extra.
     */
    public static boolean isPackageInArray(String[] classNameArray, String scenePackageExtra) {
        for (String className : classNameArray) {
            if (className.equals(scenePackageExtra)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD(TAG, "onStartCommand方法被调用，开始服务!");
        mIntent = intent;
        if (intent != null) {
            LogUtil.logD(TAG, "isPackageInArray:"+isPackageInArray(mClassNameArray,intent.getStringExtra(SCENE_CLASS_EXTRA))
            + "  cameraState:" + intent.getBooleanExtra(CAMERA_STATE_EXTRA, false));
            // Fails if the class is not listed or the camera flag is false or absent. For example,
            // a listed class with no cameraState extra still fails, because the default is false.
            // The alert is shown and the service stops.
            if(!isPackageInArray(mClassNameArray, intent.getStringExtra(SCENE_CLASS_EXTRA))
                    || !intent.getBooleanExtra(CAMERA_STATE_EXTRA, false)) {
                // The application context carries no activity theme, so a dark or light theme is
                // chosen explicitly from the current night mode.
                int themeId = COUIDarkModeUtil.isNightMode(mContext) ? com.support.appcompat.R.style.Theme_COUI_Main_Dark : com.support.appcompat.R.style.Theme_COUI_Main;
                // TYPE_APPLICATION_OVERLAY lets a service draw the dialog over other apps. Because
                // the dialog is not cancelable, only the delayed runnable removes it.
                AlertDialog alertDialogTemperature = new COUIAlertDialogBuilder(getApplicationContext(),
                        themeId,com.support.dialog.R.style.COUIAlertDialog_Center)
                        .setTitle(R.string.current_page_not_support)

                        .setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        .setCancelable(false).show();

                // A Handler with no argument uses the current thread's looper, which is the main
                // thread here. The dismiss therefore still runs DELAY_EXIT_TIME ms later, even
                // though stopSelf has already been requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialogTemperature != null && alertDialogTemperature.isShowing()) {
                            alertDialogTemperature.dismiss();
                        }
                    }
                }, DELAY_EXIT_TIME);
                stopSelf();
                return START_NOT_STICKY;
            }
        } else {
            LogUtil.logD(TAG, "intent is null");
        }
        // Second gate: the start is ignored if VideoChatService is already running or the panel is
        // already up. The service is matched by its class name as a string, so renaming
        // VideoChatService changes what this check finds.
        if (OkHttpUtil.isServiceRunning(this, "com.oplus.omoji.service.VideoChatService") || isBottomSheetDialogShowing()) {
            LogUtil.logD(TAG, "VideoChatService is running");
            stopSelf();
            return START_NOT_STICKY;
        }

        // first guide tip
        if (!FuSpUtil.getBoolean("has_show_os13_indicator", false)) {
            // Registered before the panel appears, so a close-system-dialogs broadcast during the
            // guide dismisses it.
            registerHomeKeyReceiver();

            mIsNightMode = COUIDarkModeUtil.isNightMode(this);
            LogUtil.logD(TAG, "mIsNightMode"+mIsNightMode);
            mLocal = SystemProperties.get("persist.sys.oplus.region");

            // Must precede showGuideDialog, which inflates the panel with mNewContext.
            initTheme();
            showGuideDialog(mIntent);
        } else {
            // do jumpToVideoChat
            jumpToVideoChat(mIntent);
        }

        return START_NOT_STICKY;
    }

    /**
     * Wraps the service context in the panel style, then sets the app base theme and applies theme
     * overlays. The inflated guide layout resolves its attributes from this context rather than
     * from the service's own theme.
     */
    private void initTheme() {
        mNewContext = new ContextThemeWrapper(mContext, R.style.COUIPanel_Widget);
        mNewContext.setTheme(R.style.AppBaseTheme);
        COUIThemeOverlay.getInstance().applyThemeOverlays(mNewContext);
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent by the platform, for example when the home key is
     * pressed. The helper is given the receiver and a filter for that single action.
     */
    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ContextUtil.registerExportedReceiver(this, mHomeKeyReceiver, homeFilter);
    }

    /**
     * Any configuration change discards the open panel and builds a new one, so orientation-,
     * density- and night-mode-dependent layouts and colors are picked up again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换,密度变化时更新适配
        DisplayUtils.setDensity(this);
        mIsNightMode = COUIDarkModeUtil.isNightMode(this);

        // Takes the orientation from the new configuration, whereas onCreate used the real device
        // orientation.
        mOrientation = newConfig.orientation;
        // The dialog is dismissed and nulled so that showGuideDialog creates a fresh one instead
        // of reusing the old views.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog = null;
        }
        if (mIsNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Rebuilt with the stored intent, so the start button still forwards the original extras.
        showGuideDialog(mIntent);
    }

    /**
     * Every dismissal path also stops the service. onDestroy calls this method as well.
     */
    private void dismissBottomSheetDialog() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog = null;
        }
        stopSelf();
    }

    /**
     * stopSelf only requests the stop, so the rest of this method still runs. With a null intent
     * nothing is forwarded and VideoChatService is not started.
     */
    private void jumpToVideoChat(Intent intent) {
        stopSelf();
        if (intent == null) {
            return;
        }
        // 显示并启动视频通话服务
        TrackerUtil.obtain("000", "20348000001").add("omoji_distribution", 2).commit();
        Intent videoChatIntent = new Intent(this, VideoChatService.class);
        // Extras are copied one at a time. If a read throws, the remaining extras are skipped, but
        // the service is still started with whatever was already set.
        try {
            videoChatIntent.putExtra("videochattype",
                    intent.getStringExtra("videochattype"));
            // Thermal reading sampled at launch time and passed along as an extra.
            videoChatIntent.putExtra("temperature",
                    OplusHoraeThermalHelper.getInstance().getCurrentThermal());
            videoChatIntent.putExtra(SCENE_PACKAGE_EXTRA,
                    intent.getStringExtra(SCENE_PACKAGE_EXTRA));
            videoChatIntent.putExtra(SCENE_CLASS_EXTRA,
                    intent.getStringExtra(SCENE_CLASS_EXTRA));
        } catch (Exception e) {
            LogUtil.logE(TAG, "enterVideoGuide getStringExtra error:" + e.toString());
        }
        startService(videoChatIntent);
    }

    /**
     * Creates the bottom sheet only when mBottomSheetDialog is null, then reapplies colors,
     * margins, pages, adapter and listeners on every call.
     */
    private void showGuideDialog(final Intent intent) {
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new COUIBottomSheetDialog(mNewContext, R.style.COUIPanel_Widget);
            mBottomSheetDialog.setContentView(
                    LayoutInflater.from(mNewContext).inflate(R.layout.activity_guide, null));
            mBottomSheetDialog.setIsShowInMaxHeight(true);
            mBottomSheetDialog.getDragableLinearLayout().getDragView().setVisibility(View.GONE);
            // Outside touches do not close the panel. It closes only through the back key, the
            // start button, the close-dialogs broadcast or onDestroy.
            mBottomSheetDialog.setCanceledOnTouchOutside(false);
            mBottomSheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back closes the panel and stops the service. Returning true consumes the
                    // event, so the dialog's own back handling does not also run.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissBottomSheetDialog();
                        return true;
                    }
                    return false;
                }
            });

        }

        // 底部弹窗
        final View dividerLine = mBottomSheetDialog.getContentView().findViewById(R.id.divider_line);
        // Empty layout
        mBottomSheetDialog.getWindow().setNavigationBarColor(getColor(com.support.appcompat.R.color.coui_color_surface));
        RelativeLayout emptyLayout = mBottomSheetDialog.getContentView()
                .findViewById(R.id.rl_empty_layout);
        emptyLayout.setBackgroundColor(getColor(com.support.appcompat.R.color.coui_color_surface));
        mStartButton = mBottomSheetDialog.getContentView().findViewById(R.id.bt_start);

        mImageViewPage = mBottomSheetDialog.getContentView().findViewById(R.id.viewpager);
        mIndicator = mBottomSheetDialog.getContentView().findViewById(R.id.indicator);
        // Dot colors follow mIsNightMode as captured at start or at the last configuration change.
        mIndicator.setPageIndicatorDotsColor(getColor(mIsNightMode
                ? com.support.indicator.R.color.coui_page_indicator_trace_dot_dark_color
                : com.support.indicator.R.color.coui_page_indicator_dot_color_light));
        mIndicator.setTraceDotColor(
                getColor(mIsNightMode
                        ? com.support.indicator.R.color.coui_page_indicator_trace_dot_dark_color
                        : com.support.indicator.R.color.coui_page_indicator_trace_dot_color_light));
        // Tapping a dot moves the pager. The page callback registered below then keeps the
        // indicator in step.
        mIndicator.setOnDotClickListener(new COUIPageIndicator.OnIndicatorDotClickListener() {
            @Override
            public void onClick(int jumpPosition) {
                mImageViewPage.setCurrentItem(jumpPosition);
            }
        });

        /*适配横,折叠屏相关*/
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && (OmojiUtils.isNormalDevice(this)
                || OmojiUtils.isFoldingModeClose(this))
        ) {
            dividerLine.setVisibility(View.VISIBLE);
            final int startIndicatorLandTopMargin = getResources().getDimensionPixelSize(R.dimen.indicator_dot_margin_top);
            ((ViewGroup.MarginLayoutParams) mIndicator.getLayoutParams()).topMargin = startIndicatorLandTopMargin;
            ((ViewGroup.MarginLayoutParams) mIndicator.getLayoutParams()).bottomMargin = startIndicatorLandTopMargin;
            ((ViewGroup.MarginLayoutParams) mStartButton.getLayoutParams()).bottomMargin = startIndicatorLandTopMargin;
        } else {
            dividerLine.setVisibility(View.GONE);
            final int startIndicatorBottomMargin = getResources().getDimensionPixelSize(R.dimen.indicator_dot_marginbottom);
            ((ViewGroup.MarginLayoutParams) mIndicator.getLayoutParams()).topMargin = startIndicatorBottomMargin;
            ((ViewGroup.MarginLayoutParams) mIndicator.getLayoutParams()).bottomMargin = startIndicatorBottomMargin;
            ((ViewGroup.MarginLayoutParams) mStartButton.getLayoutParams()).bottomMargin = startIndicatorBottomMargin;
        }

        Resources res = getResources();
        mFontScale = res.getConfiguration().fontScale;
        // The title size is derived from the dimension and the current font scale, with 4 as the
        // third argument. Holders later apply the result in pixels.
        mAdapterSuitableTextSize = OplusChangeTextUtil.getSuitableFontSize(getResources().getDimensionPixelSize(R.dimen.indicator_maintitle_textsize), mFontScale, 2 + 2);
        // Pages depend on two inputs. On first run the account page is always added, and the shot
        // and video-chat pages are added only when mLocal is CN: 3 pages in that region, 1
        // elsewhere. Once has_show_indicator is set, only the shot page is shown. The list is
        // cleared first because it is reused across rebuilds.
        if (!FuSpUtil.getBoolean("has_show_indicator", false)) {
            if (!mIndicatorDatas.isEmpty()) {
                mIndicatorDatas.clear();
            }
            mIndicatorDatas.add(new IndicatorData(R.string.omoji_first_guide_main_title,
                    R.string.omoji_first_guide_subtitle,
                    R.drawable.account_dark,
                    R.drawable.account_light));
            if (TextUtils.equals(mLocal, "CN")) {
                mIndicatorDatas.add(new IndicatorData(R.string.omoji_fouth_guide_main_title,
                        R.string.omoji_fouth_guide_subtitle,
                        R.drawable.shot_dark,
                        R.drawable.shot_light));
                mIndicatorDatas.add(new IndicatorData(R.string.omoji_second_guide_main_title,
                        R.string.omoji_second_guide_subtitle,
                        R.drawable.videochat_dark,
                        R.drawable.videochat_light));
            }
        } else {
            if (!mIndicatorDatas.isEmpty()) {
                mIndicatorDatas.clear();
            }
            mIndicatorDatas.add(new IndicatorData(R.string.omoji_fouth_guide_main_title,
                    R.string.omoji_fouth_guide_subtitle,
                    R.drawable.shot_dark,
                    R.drawable.shot_light));
        }

        mIndicator.setDotsCount(mIndicatorDatas.size());
        // With fewer than two pages the indicator is hidden. For example, on first run outside CN
        // the single page shows no dots.
        if (mIndicatorDatas.size() < 2) {
            mIndicator.setVisibility(View.GONE);
        }
        // A new adapter is created on each call and captures the current orientation; it reads
        // mIndicatorDatas live.
        mImageViewPage.setAdapter(new ImagePagerAdapter(mOrientation));
        // Forwards each pager event to the indicator so that the dots track swipes and
        // programmatic jumps.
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
        // Posted so that it runs after the button has been attached. Small-width devices get the
        // maximum button width; all others get the mid width.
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
        // Both flags are set before forwarding, so after one press the guide does not show again.
        // It forwards the intent passed to this call of showGuideDialog.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FuSpUtil.putBoolean("has_show_os13_indicator", true);
                FuSpUtil.putBoolean("has_show_indicator", true);
                TrackerUtil.obtain("008", "20348008001").add("omoji_introduction", "start").commit();
                jumpToVideoChat(intent);
            }
        });

        // The window is adjusted before show(). The overlay type lets a service display it, the
        // status bar is made transparent with system-bar drawing enabled, and the sheet's default
        // background is removed so that only the layout's own background shows.
        Window window = mBottomSheetDialog.getWindow();
        if (window != null) {
            View bottomSheet = window.findViewById(
                    com.support.appcompat.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);
            }
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        mBottomSheetDialog.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logD(TAG, "onBind方法被调用!");
        return null;
    }

    /**
     * Closes any open panel and stops, then unregisters the receiver, which exists only if the
     * guide path ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissBottomSheetDialog();
        LogUtil.logD(TAG, "onDestroy方法被调用!");
        unregisterHomeKeyReceiver();
    }

    /**
     * Null check needed because the receiver is created only on the guide path.
     */
    private void unregisterHomeKeyReceiver() {
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Pages backed by the service's mIndicatorDatas. The orientation is fixed at construction, so
     * the item layout changes only when showGuideDialog sets a new adapter.
     */
    class ImagePagerAdapter extends RecyclerView.Adapter<ImageHolder> {

        private int mOrientation;

        public ImagePagerAdapter(int orientation) {
            mOrientation = orientation;
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Same landscape condition as in showGuideDialog: landscape on a normal device or a
            // closed foldable inflates the landscape item.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && (OmojiUtils.isNormalDevice(VideoGuideService.this)
                    || OmojiUtils.isFoldingModeClose(VideoGuideService.this))) {
                view = LayoutInflater.from(VideoGuideService.this).inflate(R.layout.layout_landscape_indicator_item, parent, false);
            } else {
                view = LayoutInflater.from(VideoGuideService.this).inflate(R.layout.layout_indicator_item, parent, false);
            }
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            holder.mMainTitle.setText(mIndicatorDatas.get(position).getMainTitleId());
            holder.mSubTitle.setText(mIndicatorDatas.get(position).getSubTitleId());
            // Chooses the dark or light image from the service's mIsNightMode. position indexes
            // mIndicatorDatas directly, so the list must not shrink while the adapter is attached.
            holder.mImageView.setImageResource(mIsNightMode
                    ? mIndicatorDatas.get(position).getDarkImageId()
                    : mIndicatorDatas.get(position).getLightImageId());
        }

        @Override
        public int getItemCount() {
            return mIndicatorDatas.size();
        }
    }

    /**
     * Applies image size, text size and colors once, at creation, from the service's fields, and
     * wires the fades that hint at scrollable title text. It reads the service's mOrientation, not
     * the adapter's copy.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        public ScrollView mScrollView;
        public ImageView mImageView;
        public TextView mMainTitle;
        public TextView mSubTitle;
        private final ViewGroup mTitleContainer;
        private final View mTopGradientView;
        private final View mDownGradientView;

        public ImageHolder(View view) {
            super(view);
            mScrollView = (ScrollView) view.findViewById(R.id.sv_title);
            mImageView = view.findViewById(R.id.iv_ind_image);
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && (OmojiUtils.isNormalDevice(VideoGuideService.this)
                    || OmojiUtils.isFoldingModeClose(VideoGuideService.this))) {
                LogUtil.logD(TAG, "LANDSCAPE ");
            } else {
                //Dynamic adjust imageview size and margin
                mImageView.getLayoutParams().height = mImageView.getLayoutParams().width = getResources().getDimensionPixelSize(OmojiUtils.isMiddleWidthWithSmallHeightDevice() ? R.dimen.indicator_image_width_small : R.dimen.indicator_image_width_big);
                ((ViewGroup.MarginLayoutParams) mImageView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(OmojiUtils.isSmallWidthDevice() ? R.dimen.indicator_image_margintop_big : R.dimen.indicator_image_margintop_small);
            }

            mMainTitle = view.findViewById(R.id.tv_ind_maintitle);
            // Pixel unit, because mAdapterSuitableTextSize was derived from a pixel dimension.
            mMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdapterSuitableTextSize);

            LogUtil.logD(TAG, " mAdapterSuitableTextSizeTextView:" + mAdapterSuitableTextSize);
            mSubTitle = view.findViewById(R.id.tv_ind_subtitle);
            Resources res = getResources();
            int mainTextColor = mIsNightMode ? com.support.appcompat.R.color.coui_color_primary_neutral_dark : com.support.appcompat.R.color.coui_color_primary_neutral;
            mMainTitle.setTextColor(res.getColor(mainTextColor, null));
            // In light mode the subtitle color is taken from the app's own resources rather than
            // from the appcompat library.
            int subTextColor = mIsNightMode ? com.support.appcompat.R.color.coui_color_secondary_neutral_dark : R.color.coui_color_secondary_neutral;
            mSubTitle.setTextColor(res.getColor(subTextColor, null));
            mTitleContainer = view.findViewById(R.id.ll_title_container);
            mTopGradientView = view.findViewById(R.id.v_gradient_top);
            mDownGradientView = view.findViewById(R.id.v_gradient_down);

            // The top fade appears once the title text is scrolled down at all (scrollY > 0) and
            // hides again at the top.
            mScrollView.setOnScrollChangeListener((v1, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY > 0) {
                    mTopGradientView.setVisibility(View.VISIBLE);
                } else {
                    mTopGradientView.setVisibility(View.INVISIBLE);
                }
            });
            // The bottom fade shows when the title container is taller than the scroll view,
            // meaning text is cut off. This is rechecked on every layout change.
            mScrollView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                if (mTitleContainer.getHeight() > mScrollView.getHeight()) {
                    mDownGradientView.setVisibility(View.VISIBLE);
                } else {
                    mDownGradientView.setVisibility(View.INVISIBLE);
                }
            });

        }
    }

    /**
     * Any ACTION_CLOSE_SYSTEM_DIALOGS broadcast closes the panel and stops the service. The
     * intent's other extras are not examined.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so the check acts as a guard.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 按下三键盘Home后，APP隐藏该视频交互框
                dismissBottomSheetDialog();
            }
        }
    }

}
