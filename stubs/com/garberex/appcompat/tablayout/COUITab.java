package com.garberex.appcompat.tablayout;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the UI support library's tab: Material's tab whose red point (a COUIHintRedDot,
 * hidden in point mode 0) sits after its text. The tab's text then lives in its custom view.
 */
public class COUITab extends TabLayout.Tab {

    private COUIHintRedDot mRedPoint;

    public COUIHintRedDot getRedPoint() {
        if (mRedPoint == null) {
            LinearLayout custom = new LinearLayout(view.getContext());
            custom.setGravity(Gravity.CENTER);
            TextView text = new TextView(view.getContext());
            text.setId(android.R.id.text1);
            if (parent != null) {
                text.setTextColor(parent.getTabTextColors());
            }
            custom.addView(text);
            mRedPoint = new COUIHintRedDot(view.getContext());
            mRedPoint.setPointMode(0);
            custom.addView(mRedPoint);
            setCustomView(custom);
        }
        return mRedPoint;
    }
}
