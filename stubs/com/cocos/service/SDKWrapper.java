// Engine stand-in: the Cocos service wrapper, with no services plugged in, so each call does nothing.
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper shared() {
        return instance;
    }

    /**
     * Every call is empty here; the Cocos wrapper passes each one to the services that init loads.
     */
    public void init(Context context) {}
    public void onDestroy() {}
    public void onBackPressed() {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}
    public void onRestart() {}
    public void onStop() {}
    public void onStart() {}
    public void onPause() {}
    public void onResume() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onRestoreInstanceState(Bundle savedInstanceState) {}
}
