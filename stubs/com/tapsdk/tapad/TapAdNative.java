// Ad service stand-in: loads answer on the main thread with a new placeholder ad, or an error
// before TapAdSdk.init.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public class TapAdNative {
    private final Activity activity;

    TapAdNative(Activity activity) { this.activity = activity; }

    /**
     * Once init has run, every load here succeeds with a fresh placeholder and ignores the
     * request; the SDK fetches an ad and can fail.
     */
    public void loadBannerAd(AdRequest request, BannerAdListener listener) {
        answer(listener::onError, () -> listener.onBannerAdLoad(new TapBannerAd(activity)));
    }
    public void loadInterstitialAd(AdRequest request, InterstitialAdListener listener) {
        answer(listener::onError, () -> listener.onInterstitialAdLoad(new TapInterstitialAd()));
    }
    /**
     * onRewardVideoCached never fires here.
     */
    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        answer(listener::onError, () -> listener.onRewardVideoAdLoad(new TapRewardVideoAd(request)));
    }

    private static void answer(BiConsumer<Integer, String> onError, Runnable onLoad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TapAdSdk.config == null) onError.accept(-1, "TapAdSdk.init has not run");
            else onLoad.run();
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoad(TapBannerAd ad);
        void onError(int code, String msg);
    }
    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }
    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(TapRewardVideoAd ad);
        void onRewardVideoCached(TapRewardVideoAd ad);
    }
}
