// Ad service stand-in: a placeholder dialog; show, then close once dismissed.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapInterstitialAd {
    private InterstitialAdInteractionListener listener;

    public void setInteractionListener(InterstitialAdInteractionListener listener) { this.listener = listener; }

    /**
     * Only show and close are reported here; onAdValidShow never fires.
     */
    public void show(Activity activity) {
        TapAdSdk.placeholder(activity, "Ad", listener::onAdClose);
        listener.onAdShow();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();
        void onAdValidShow();
        void onAdError();
        void onAdClose();
    }
}
