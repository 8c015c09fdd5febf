/*
 * Sends a code and extras to each listener through an array copy.
 */
package com.taptap.sdk.compliance.internal

internal suspend fun dispatchComplianceMessage(code: Int, extra: Map<String, Any>) {
    TapComplianceInternal.complianceCallbacks.toTypedArray().forEach {
        it.onComplianceResult(code, extra)
    }
}
