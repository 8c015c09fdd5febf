/*
 * Buffers events in memory and sends them in one batch per flush. track stamps each event with its
 * name, time and package and adds it under a lock. flush copies the buffer, posts the copy on the
 * application scope and, on success, removes just those events. initialize should run first so
 * that events carry the package name.
 */
package com.taptap.sdk.db.event.utils

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps events until flush sends them; the ones a failed flush could not send stay for the next.
 */
object TapEventLogger {
    private const val TAG = "TapEventLogger"
    private const val URL_EVENTS = "sdk-core/v1/events"
    /**
     * Built on first use, so the HTTP client isn't created until a flush has something to send.
     */
    private val tapHttp by lazy { TapHttp.newBuilder("TapSDKCore", "4.5.5").build() }
    /**
     * Guarded by synchronizing on the list itself, in both track and flush.
     */
    private val events = mutableListOf<JSONObject>()
    /**
     * Stays null until initialize; JSONObject drops a key that is put with null, so events tracked
     * earlier have no package_name.
     */
    private var packageName: String? = null
    /**
     * Volatile, so a change made on one thread is seen by the next track on another; starts as
     * true.
     */
    @Volatile private var autoEventEnable = true

    fun initialize(context: Context, options: TapTapSdkOptions) {
        packageName = context.packageName
        TapLogger.logi(TAG, "initialize for ${options.clientId}")
    }

    fun setAutoEventEnable(enabled: Boolean) {
        autoEventEnable = enabled
    }

    /** The SDK's own automatic events are dropped while the auto-event switch is off. */
    fun track(name: String, properties: JSONObject, isAutoEvent: Boolean) {
        if (isAutoEvent && !autoEventEnable) return
        // time is in epoch milliseconds at the moment of tracking.
        val event = JSONObject().put("name", name).put("time", System.currentTimeMillis())
            .put("package_name", packageName).put("properties", properties)
        synchronized(events) { events.add(event) }
    }

    fun flush() {
        // A copy taken under the lock, so the request doesn't hold the lock and tracking can go on
        // meanwhile.
        val batch = synchronized(events) { events.toList() }
        // An empty buffer makes no request.
        if (batch.isEmpty()) return
        TapTapKit.tapApplicationScope.launch {
            val param = tapHttp.postJson(URL_EVENTS).addBody("events", JSONArray(batch))
            val result = TapHttpCall(param, TapHttpParser.SdkDefaultParser { it }, TapHttpRetry.SdkDefault(param.backoffHandler))
                .enqueueResult(60L)
            if (result.isSuccess) {
                // Removes exactly the sent objects, so events tracked during the request stay for
                // the next flush.
                synchronized(events) { events.removeAll(batch) }
            } else {
                // All events stay, and the next flush resends them together with any newer ones.
                TapLogger.loge(TAG, "flush failed, ${batch.size} events kept", result.exceptionOrNull())
            }
        }
    }
}
