// Ad service stand-in: requests the phone and location permissions not yet granted.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Arrays;

import static android.Manifest.permission.*;

public class TapAdManager {
    private static final TapAdManager instance = new TapAdManager();

    public static TapAdManager get() { return instance; }
    public void requestPermissionIfNecessary(Activity activity) {
        String[] missing = Arrays.stream(new String[]{READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
                .filter(p -> activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED).toArray(String[]::new);
        if (missing.length > 0) activity.requestPermissions(missing, 1);
    }

    public TapAdNative createAdNative(Activity activity) { return new TapAdNative(activity); }
}
