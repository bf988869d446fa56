package com.oplus.omoji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.BarUtil;
import com.oplus.omoji.util.LogUtil;

/**
 * The About page, opened from the home screen's menu. Its one entry leads to SharedPageActivity
 * (the shared-information and third-party terms page). Leaving the page other than by back, or
 * than to that page, exits the app, as the other screens do.
 */
public class AboutPageActivity extends BaseActivity {
    private static final String TAG = AboutPageActivity.class.getSimpleName();

    /**
     * True while SharedPageActivity exists, so that onStop here does not exit the app on the way
     * to it.
     */
    public static boolean mJumpToShare = false;

    private boolean mOnBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logD(TAG, "onCreate");
        FUApplication.getInstance().addActivity(this);
        setContentView(R.layout.settings_activity);
        BarUtil.transparentStatusBar(this, COUIDarkModeUtil.isNightMode(this));
        BarUtil.transparentNavigationBar(this);
        COUIToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.omoji_about_page_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView sharedEntry = findViewById(R.id.txt_Summary);
        sharedEntry.setText(R.string.omoji_about_page_info);
        findViewById(R.id.view_about_container).setOnClickListener(
                v -> startActivity(new Intent(this, SharedPageActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        mOnBackPressed = true;
        FUApplication.getInstance().removeActivity(this);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mOnBackPressed && !mJumpToShare) {
            FUApplication.getInstance().exit();
        }
    }
}
