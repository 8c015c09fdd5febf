// Ad service stand-in: init keeps the configuration; full-screen ads are a placeholder dialog.
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class TapAdSdk {
    static TapAdConfig config;

    public static void init(Context context, TapAdConfig config) {
        TapAdSdk.config = config;
    }

    static void placeholder(Activity activity, String text, Runnable onClose) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("Close", null)
                .setOnDismissListener(d -> onClose.run()).show();
    }
}
