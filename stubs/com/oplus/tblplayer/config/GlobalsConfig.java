// Stand-in for the video player SDK's com.oplus.tblplayer.config.GlobalsConfig: process-wide
// player settings.
package com.oplus.tblplayer.config;

import android.content.Context;

public class GlobalsConfig {
    public final Context context;
    public final boolean debug;
    public final boolean binauralCaptureVideoEnable;

    private GlobalsConfig(Builder builder) {
        context = builder.context;
        debug = builder.debug;
        binauralCaptureVideoEnable = builder.binauralCaptureVideoEnable;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;
        private boolean binauralCaptureVideoEnable;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setBinauralCaptureVideoEnable(boolean enable) {
            this.binauralCaptureVideoEnable = enable;
            return this;
        }

        public GlobalsConfig build() {
            return new GlobalsConfig(this);
        }
    }
}
