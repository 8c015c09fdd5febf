/*
 * Sends business and technical log events through an openlog that is fetched once, on first use,
 * from the service registry. Each report builds its properties by running the caller's block. If
 * the block throws, the report falls back to an empty map. If no openlog was obtained, nothing is
 * sent.
 */
package com.taptap.sdk.db.event.utils

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.servicemanager.ServiceManager

object TapOpenlogHelper {

    private const val TAG = "TapOpenlogHelper-core"

    private val openLogService: OpenLogService by lazy {
        ServiceManager.getService(OpenLogService::class.java) as OpenLogService
    }

    /**
     * Lazy keeps a null result too, so if obtainOpenlog returns null once, every later report is
     * dropped.
     */
    private val openlog: ITapOpenlog? by lazy {
        openLogService.obtainOpenlog("TapSDKCore", "4.5.5")
    }

    fun reportBusinessLog(action: String, block: () -> Map<String, String?>) {
        var properties: Map<String, String?> = hashMapOf()
        try {
            properties = block()
        } catch (e: Exception) {
            TapLogger.logd(TAG, e)
        }
        openlog?.reportBusinessLog(action, properties)
    }

    fun reportTechnicalLog(action: String, block: (() -> Map<String, String?>)? = null) {
        var properties: Map<String, String?> = hashMapOf()
        try {
            // Both a missing block and a thrown exception end in an empty property map.
            properties = block?.invoke() ?: emptyMap()
        } catch (e: Exception) {
            TapLogger.logd(TAG, e)
        }
        openlog?.reportTechnicalLog(action, properties)
    }

}
