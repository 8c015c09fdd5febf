// Ad service stand-in: an ad request; only the reward name and amount are read back.
package com.tapsdk.tapad;

public class AdRequest {
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder withSpaceId(int v) { return this; }
        public Builder withRewardName(String v) { request.rewardName = v; return this; }
        public Builder withRewardAmount(int v) { request.rewardAmount = v; return this; }
        public Builder withExtra1(String v) { return this; }
        public Builder withUserId(String v) { return this; }
        public AdRequest build() { return request; }
    }
}
