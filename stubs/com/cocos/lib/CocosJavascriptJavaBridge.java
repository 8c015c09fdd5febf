// Engine stand-in: there is no JavaScript engine, so the script is logged (tag CocosJs) with the
// thread it was given on.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("CocosJs", Thread.currentThread().getName() + ": " + script);
    }
}
