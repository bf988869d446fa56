package com.oplus.omoji.entity;

import android.content.Intent;

/**
 * Result code and data Intent that GuideActivity hands back to its caller.
 */
public class OmojiEventBean {
    private final int result;
    private final Intent uri;

    public OmojiEventBean(int result, Intent uri) {
        this.result = result;
        this.uri = uri;
    }

    public int getResult() {
        return result;
    }

    public Intent getUri() {
        return uri;
    }
}
