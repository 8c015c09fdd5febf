// Stand-in for the TapTap SDK kit's logger: writes to android.util.Log.
package com.taptap.sdk.kit.internal

import android.util.Log

object TapLogger {
    @JvmStatic
    fun logi(tag: String, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun logd(tag: String, msg: Any?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun loge(tag: String, msg: String? = null, t: Throwable? = null) {
        Log.e(tag, msg ?: t?.message ?: "", t)
    }
}
