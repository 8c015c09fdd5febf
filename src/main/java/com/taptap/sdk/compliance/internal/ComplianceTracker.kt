/*
 * Compliance logging helpers: trackCancel sends a cancel business log when an open-log instance is
 * available, and the two functions add the module tag to log calls.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.kit.internal.TapLogger

internal object ComplianceTracker {
    /**
     * Entries of the right-hand map win, so action and session_id replace keys of the same name in
     * properties.
     */
    fun trackCancel(action: String, sessionId: String, properties: Map<String, String>) =
        OpenLogServiceProvider().obtainOpenlog("TapCompliance", "4.5.5")
            ?.reportBusinessLog("compliance_cancel", properties + mapOf("action" to action, "session_id" to sessionId))
}

internal fun logInfo(msg: String) = TapLogger.logi("TapCompliance", msg)

internal fun logError(msg: String, t: Throwable?) = TapLogger.loge("TapCompliance", msg, t)
