/*
 * Shows one full-screen user statement dialog through a lazily created singleton and reports
 * agree, exit and back-key choices to the caller's StatementCallBack. showStatementDialogNew
 * records the context and action type, sends a tracking event for some types, then builds and
 * shows a fresh COUIUserStatementDialog. Agreeing stores a flag through FuSpUtil before the
 * callback runs. onDismiss, or dismissDialog which calls it, closes the dialog, notifies the
 * registered listener and, when a context was recorded, drops the singleton so the next
 * getInstance builds a new one.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.garberex.responsiveui.config.UIConfig;
import com.oplus.omoji.R;
import com.oplus.omoji.util.tracker.TrackerUtil;

/**
 * desc   : 全屏弹窗声明
 */
public class StatementUtils {
    private static final String TAG = "StatementUtils";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile StatementUtils mInstance = null;

    /**
     * Only the most recent dialog is kept; each show replaces it.
     */
    private COUIUserStatementDialog statementDialog;
    private Context mContext;
    private int mActionType;
    /**
     * Called only from onDismiss; it is never attached to the dialog, so closing through the
     * buttons or back key does not reach it.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    public interface StatementCallBack {
        void onAgreeCallback();

        void onExitCallback();

        void onBackKeyCallback();
    }

    public static StatementUtils getInstance() {
        if (mInstance == null) {
            synchronized (StatementUtils.class) {
                if (mInstance == null) {
                    mInstance = new StatementUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Action types 0, 2 and 3 send distribution values 1, 3 and 5; any other type, including 1 and
     * 4, sends nothing.
     */
    private void initTracker(int actionType) {
        if (actionType == 0) {
            TrackerUtil.obtain("007", "20348007001")
                    .add("omoji_distribution", 1).commit();
        } else if (actionType == 2) {
            TrackerUtil.obtain("007", "20348007001")
                    .add("omoji_distribution", 3).commit();
        } else if(actionType == 3) {
            TrackerUtil.obtain("007", "20348007001")
                    .add("omoji_distribution", 5).commit();
        }
    }

    /**
     * 显示全屏声明弹窗
     * @param context
     * @param actionType
     * @param screenType
     * @param callBack
     */
    public void showStatementDialogNew(Context context, int actionType, UIConfig screenType, StatementCallBack callBack){
        mContext = context;
        mActionType = actionType;
        initTracker(mActionType);
        showStatementDialog141(context, mActionType, callBack);
    }

    /**
     * 声明框
     * @param context
     * @param actionType
     * @param callBack
     */
    private void showStatementDialog141(Context context, int actionType, StatementCallBack callBack) {
        // Closes a dialog still on screen before the field is overwritten, so at most one
        // statement dialog from this object is visible.
        if(statementDialog != null && statementDialog.isShowing()){
            statementDialog.dismiss();
        }
        LogUtil.logD(TAG,"showStatementDialog141: ");
        statementDialog = new COUIUserStatementDialog(context);
        Drawable icOmoji = context.getDrawable(R.drawable.logo_omoji_r);
        String omoji = context.getString(R.string.app_name);
        int tittleId = R.string.full_page_statement_statement_welcome;
        statementDialog.setTitleText(tittleId);
        String nextStr = context.getString(R.string.full_page_statement_statement_agree);
        String exitStr = context.getString(R.string.full_page_statement_statement_noagree);
        String contentHtmlStr = context.getString(R.string.full_page_statement_statement);

        statementDialog.setLogoDrawable(icOmoji);
        statementDialog.setAppName(omoji);
        statementDialog.setBottomButtonText(nextStr);
        statementDialog.setExitButtonText(exitStr);
        statementDialog.setStatement(contentHtmlStr);
        statementDialog.setOnButtonClickListener(new COUIUserStatementDialog.OnButtonClickListener() {
            @Override
            public void onBottomButtonClick() {
                // Only agreeing writes this flag; exit and back key store nothing.
                FuSpUtil.putBoolean("state_dialog",true);
                if(statementDialog != null){
                    statementDialog.dismiss();
                }
                LogUtil.logD(TAG,"onBottomButtonClick: ");
                callBack.onAgreeCallback();
                TrackerUtil.obtain("007", "20348007001")
                        .add("agree_click", 1).commit();
            }

            @Override
            public void onExitButtonClick() {
                if(statementDialog != null){
                    statementDialog.dismiss();
                }
                LogUtil.logD(TAG,"onExitButtonClick: ");
                callBack.onExitCallback();
                TrackerUtil.obtain("007", "20348007001")
                        .add("disagree_click", 1).commit();
            }
        });

        // Returning true consumes the back key, so the dialog's own cancel handling does not run
        // and the callback decides what follows; other keys fall through.
        statementDialog.setOnKeyListener((dialogInterface1, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(statementDialog != null && statementDialog.isShowing()) {
                    statementDialog.dismiss();
                }
                LogUtil.logD(TAG,"showStatementDialogNew: KEYCODE_BACK");
                callBack.onBackKeyCallback();
                return true;
            }
            return false;
        });

        // Type 4 shows the dialog as an application overlay window, which the platform allows only
        // with the overlay permission.
        if (actionType == 4) {
            statementDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        statementDialog.show();
    }

    /**
     * The listener gets the dialog whenever one exists, even if it was not showing. With no
     * recorded context the method returns before clearing anything; otherwise all fields and the
     * static instance are cleared, and getInstance then returns a new object.
     */
    public void onDismiss() {
        LogUtil.logD(TAG, "onDismiss");
        if (statementDialog != null) {
            if (statementDialog.isShowing()) {
                statementDialog.dismiss();
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss(statementDialog);
            }
        }
        if (null == mContext) {
            return;
        }
        mContext = null;
        mInstance = null;
        statementDialog = null;
        mDismissListener = null;
    }

    public boolean isShowing() {
        return statementDialog != null && statementDialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissLis) {
        mDismissListener = onDismissLis;
    }

    public void dismissDialog() {
        onDismiss();
    }
}
