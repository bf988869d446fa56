package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Stand-in for the UI support library's user statement dialog: logo, app name, title, the
 * statement (HTML, links clickable), an agree button at the bottom and an exit button under it.
 */
public class COUIUserStatementDialog extends AppCompatDialog {

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private final ImageView mLogo;
    private final TextView mAppName;
    private final TextView mTitle;
    private final TextView mStatement;
    private final Button mBottomButton;
    private final Button mExitButton;
    private OnButtonClickListener mListener;

    public COUIUserStatementDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mLogo = new ImageView(context);
        mAppName = new TextView(context);
        mTitle = new TextView(context);
        mStatement = new TextView(context);
        mStatement.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mStatement);
        mBottomButton = new Button(context);
        mExitButton = new Button(context);
        mBottomButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBottomButtonClick();
            }
        });
        mExitButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onExitButtonClick();
            }
        });
        root.addView(mLogo);
        root.addView(mAppName);
        root.addView(mTitle);
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(mBottomButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mExitButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCancelable(false);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setLogoDrawable(Drawable drawable) {
        mLogo.setImageDrawable(drawable);
    }

    public void setAppName(CharSequence name) {
        mAppName.setText(name);
    }

    public void setBottomButtonText(CharSequence text) {
        mBottomButton.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        mExitButton.setText(text);
    }

    public void setStatement(CharSequence html) {
        mStatement.setText(Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
