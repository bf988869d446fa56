package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Stand-in for the UI support library's alert dialog builder: Material's MaterialAlertDialogBuilder
 * that can also set the window type (e.g. an overlay from a service) and a blurred background.
 * The three-argument form themes the context with style before the dialog theme.
 */
public class COUIAlertDialogBuilder extends MaterialAlertDialogBuilder {

    private static final int BLUR_RADIUS_DP = 20;
    private int mWindowType;
    private boolean mBlurBackground;

    public COUIAlertDialogBuilder(@NonNull Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public COUIAlertDialogBuilder(@NonNull Context context, int style, int themeResId) {
        super(new ContextThemeWrapper(context, style), themeResId);
    }

    public COUIAlertDialogBuilder setWindowType(int type) {
        mWindowType = type;
        return this;
    }

    public COUIAlertDialogBuilder setBlurBackgroundDrawable(boolean blur) {
        mBlurBackground = blur;
        return this;
    }

    @NonNull
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        if (window != null) {
            if (mWindowType != 0) {
                window.setType(mWindowType);
            }
            if (mBlurBackground) {
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                window.getAttributes().setBlurBehindRadius((int) (BLUR_RADIUS_DP
                        * getContext().getResources().getDisplayMetrics().density));
            }
        }
        return dialog;
    }

    /** Shows the dialog; the anchor (the view that asked for it) only places it on a large screen. */
    public AlertDialog show(android.view.View anchor) {
        return show();
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @NonNull
    @Override
    public COUIAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }
}
