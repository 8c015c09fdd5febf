// Ad service stand-in: the ad configuration (no setting is read).
package com.tapsdk.tapad;

public class TapAdConfig {
    /**
     * Setters drop their values here; the SDK's builder keeps them in the config.
     */
    public static class Builder {
        public Builder withMediaId(long v) { return this; }
        public Builder withMediaName(String v) { return this; }
        public Builder withMediaKey(String v) { return this; }
        public Builder withMediaVersion(String v) { return this; }
        public Builder withTapClientId(String v) { return this; }
        public Builder enableDebug(boolean v) { return this; }
        public Builder withGameChannel(String v) { return this; }
        public Builder shakeEnabled(boolean v) { return this; }
        public Builder withCustomController(TapAdCustomController v) { return this; }
        public TapAdConfig build() { return new TapAdConfig(); }
    }
}
