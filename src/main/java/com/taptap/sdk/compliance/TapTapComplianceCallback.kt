/*
 * Receives each compliance result code, with extra data such as a description for some codes.
 */
package com.taptap.sdk.compliance

interface TapTapComplianceCallback {
    fun onComplianceResult(code: Int, extra: Map<String, Any>?)
}
