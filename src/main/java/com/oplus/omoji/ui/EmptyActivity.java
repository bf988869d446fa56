/*
 * Entry activity that reads the launch extras and shows the statement dialog when OmojiUtils
 * reports it is needed. It then either requests account sign-in or starts MainActivity with the
 * extras forwarded. For actionType 2 and 3 the dialog is shown only in night mode, and the
 * aod_action_type or watch_action_type extra plus selected_avatar_index are passed on. The
 * dialog's agree callback continues to the login step, while exit, back key, cancelled sign-in and
 * exhausted retries all call FUApplication's exit.
 */
package com.oplus.omoji.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.StatementUtils;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

/**
 * 用来处理外屏穿戴跳转逻辑
 */
public class EmptyActivity extends BaseActivity {
    private static final String TAG = EmptyActivity.class.getSimpleName();
    /**
     * Stays -1 only when there is no intent; a missing extra reads as 0, which is the only value
     * that can lead to a sign-in request.
     */
    private int mActionType = -1;
    /**
     * Counts sign-in retries for the retryable result codes handled in processSingInAccount.
     */
    private int mTryCount = 0;
    private boolean mIsFromSearch = false;
    private StatementUtils mStatementUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG, "onCreate");
        FUApplication.getInstance().addActivity(this);
        if (mStatementUtils == null) {
            mStatementUtils = new StatementUtils();
        }
        initIntentValue();
        initStatementState();
    }

    private void initIntentValue() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                mActionType = intent.getIntExtra("actionType", 0);
                mIsFromSearch = intent.getBooleanExtra("isfromSearch", false);
            }

        } catch (Exception e) {
            LogUtil.logD(TAG, "getIntExtra actionType failed");
        }
    }

    private void initStatementState() {
        if (OmojiUtils.isNeedShowStatement()) {
            boolean isNightMode = COUIDarkModeUtil.isNightMode(this);
            LogUtil.logD(TAG, "mIsNightMode" + isNightMode);
            if ((mActionType == 2) || (mActionType == 3)) {
                // With night mode off, this pass only sets the local night mode and shows neither
                // layout nor dialog; they appear once this branch runs with night mode already on,
                // such as after the activity is recreated under the new mode.
                if (!isNightMode) {
                    // 外屏/穿戴入口强制切换成夜间模式
                    getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    changeTheme();
                    COUIThemeOverlay.getInstance().applyThemeOverlays(this);
                    setContentView(R.layout.activity_empty);
                    statementDialog();
                }
            } else {
                changeTheme();
                COUIThemeOverlay.getInstance().applyThemeOverlays(this);
                setContentView(R.layout.activity_empty);
                statementDialog();
            }
        } else {
            loginStateAct();
        }
    }

    /**
     * Separate no-argument overload, not the BaseActivity hook; it only makes the status and
     * navigation bars transparent.
     */
    public void changeTheme() {
        LogUtil.logD(TAG, "changeTheme running");
        //multi theme adapt(status)
        UltimateBarX.with(this).transparent().applyStatusBar();
        //multi theme adapt(navigationBar)
        UltimateBarX.with(this).transparent().applyNavigationBar();
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        super.changeTheme(isNightMode);
        if (mStatementUtils.isShowing()) {
            mStatementUtils.dismissDialog();
            statementDialog();
        }
    }

    private void loginStateAct() {
        boolean isLogin = AccountAgent.isLogin(this, null);
        LogUtil.logD(TAG, "isLogin:" + isLogin);

        // Sign-in is requested only for a logged-out user with actionType 0 arriving from search;
        // every other case, logged in or not, goes straight to MainActivity.
        if (!isLogin && mActionType == 0 && mIsFromSearch) {
            reqSignInAccount();
        } else {
            enterMainActivity();
        }
    }

    private void enterMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        try {
            Intent intentResult = getIntent();
            if (intentResult != null) {
                // Read again from the intent rather than taken from mIsFromSearch; both come from
                // the same extra with the same default.
                boolean isFromSearch = intentResult.getBooleanExtra("isfromSearch", false);
                intent.putExtra("actionType", mActionType);

                aodOrWatchAction(intent, intentResult);

                intent.putExtra("isfromSearch", isFromSearch);
            }
        } catch (Exception e) {
            LogUtil.logD(TAG, "getIntExtra actionType failed");
        }
        startActivity(intent);
        FUApplication.getInstance().removeActivity(this);
    }

    /**
     * Missing extras default to 2 for the action type and -1 for the avatar index.
     */
    private void aodOrWatchAction(Intent intent, Intent intentResult) {
        if (mActionType == 2) {
            int aodActionType = intentResult.getIntExtra("aod_action_type", 2);
            int selectedAvatarIndex = intentResult.getIntExtra("selected_avatar_index", -1);
            intent.putExtra("aod_action_type", aodActionType);
            intent.putExtra("selected_avatar_index", selectedAvatarIndex);
        }
        if (mActionType == 3) {
            int aodActionType = intentResult.getIntExtra("watch_action_type", 2);
            int selectedAvatarIndex = intentResult.getIntExtra("selected_avatar_index", -1);
            intent.putExtra("watch_action_type", aodActionType);
            intent.putExtra("selected_avatar_index", selectedAvatarIndex);
        }
    }

    private void statementDialog() {
        // Takes the UIConfig current at show time; updateLayout re-creates a visible dialog so it
        // picks up a newer value.
        mStatementUtils.showStatementDialogNew(this, mActionType,
                ResponsiveUIConfig.getDefault(this).getUiConfig().getValue(), new StatementUtils.StatementCallBack() {
                    @Override
                    public void onAgreeCallback() {
                        loginStateAct();
                    }

                    @Override
                    public void onExitCallback() {
                        FUApplication.getInstance().exit();
                    }

                    @Override
                    public void onBackKeyCallback() {
                        FUApplication.getInstance().exit();
                    }
                });
    }

    public void reqSignInAccount() {
        LogUtil.logD(TAG, "reqSignInAccount");
        // Only onReqFinish acts; the start and loading callbacks do nothing.
        AccountAgent.reqSignInAccount(this, null, new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount result) {
                LogUtil.logD(TAG, "reqSignInAccount: resultCode=" + result.resultCode + ", isLogin=" + result.isLogin);
                processSingInAccount(result);
            }
        });
    }

    private void processSingInAccount(SignInAccount result) {
        // Cancel codes without login exit the app, success codes with login enter MainActivity,
        // and the retry codes request again whatever isLogin is. mTryCount++ < 3 passes at counts
        // 0, 1 and 2, so after the first request at most three more are made and a fourth
        // retryable result exits.
        if ((result.resultCode.equals("1001") || result.resultCode.equals("1002")
                || result.resultCode.equals("1004") || result.resultCode.equals("2001")) && !result.isLogin) {
            //取消登录
            FUApplication.getInstance().exit();
        } else if ((result.resultCode.equals("1000") || result.resultCode.equals("2000")) && result.isLogin) {
            // 登录过或注册成功
            enterMainActivity();
        } else if (result.resultCode.equals("3040") || result.resultCode.equals("1003")
                || result.resultCode.equals("3013")) {
            if (mTryCount++ < 3) {
                reqSignInAccount();
            } else {
                FUApplication.getInstance().exit();
            }
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        int requestedOrientation = getRequestedOrientation();
        if (mStatementUtils.isShowing()) {
            mStatementUtils.dismissDialog();
            statementDialog();
        }
        LogUtil.logD(TAG, "updateLayout: requestedOrientation = " + requestedOrientation);
    }

    @Override
    protected void onDestroy() {
        LogUtil.logD(TAG, "onDestroy: ");
        mStatementUtils.onDismiss();
        super.onDestroy();
    }
}
