// Ad service stand-in: a placeholder dialog; dismissing it completes the video, grants the
// request's reward and closes.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapRewardVideoAd {
    private final AdRequest request;
    private RewardAdInteractionListener listener;

    TapRewardVideoAd(AdRequest request) { this.request = request; }
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        // Any dismissal here completes the video and verifies the reward; the SDK grants it only
        // after enough viewing.
        TapAdSdk.placeholder(activity, "Ad", () -> {
            l.onVideoComplete();
            l.onRewardVerify(true, request.rewardAmount, request.rewardName, 0, "");
            l.onAdClose();
        });
        l.onAdShow();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdValidShow();
        void onAdClick();
        void onVideoComplete();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
        void onVideoError();
        void onSkippedVideo();
        void onAdClose();
    }
}
