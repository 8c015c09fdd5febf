// Ad service stand-in: a placeholder view; show when attached to a window, close when detached.
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class TapBannerAd {
    private final TextView view;
    private BannerInteractionListener listener;

    TapBannerAd(Context context) {
        view = new TextView(context);
        view.setText("Ad");
        view.setBackgroundColor(Color.LTGRAY);
        // Show and close follow attach and detach here; the SDK's banner also reports clicks and
        // valid shows.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { listener.onAdShow(); }
            @Override public void onViewDetachedFromWindow(View v) { listener.onAdClose(); }
        });
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) { this.listener = listener; }
    public View getBannerView() { return view; }

    public interface BannerInteractionListener {
        void onAdClick();
        void onAdValidShow();
        void onAdShow();
        void onDownloadClick();
        void onAdClose();
    }
}
