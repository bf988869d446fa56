// Stand-in for the video player SDK's com.oplus.tblplayer.config.PlayerConfiguration: settings of
// one player. The platform player this stand-in uses has no low-memory mode; the value is kept.
package com.oplus.tblplayer.config;

public class PlayerConfiguration {
    public final boolean lowMemoryModeEnabled;

    private PlayerConfiguration(boolean lowMemoryModeEnabled) {
        this.lowMemoryModeEnabled = lowMemoryModeEnabled;
    }

    public static class Builder {
        private boolean lowMemoryModeEnabled;

        public Builder setLowMemoryModeEnabled(boolean enabled) {
            lowMemoryModeEnabled = enabled;
            return this;
        }

        public PlayerConfiguration build() {
            return new PlayerConfiguration(lowMemoryModeEnabled);
        }
    }
}
