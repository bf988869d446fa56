/*
 * Carries a single Intent, set at construction and handed back unchanged by getIntent.
 */
package com.oplus.omoji.util.eventbus.event;

import android.content.Intent;

/**
 * omoji事件类
 **/
public class OmojiEvent {

    private Intent intent;

    public OmojiEvent(Intent mIntent) {
        intent = mIntent;
    }

    public Intent getIntent() {
        return intent;
    }

}
