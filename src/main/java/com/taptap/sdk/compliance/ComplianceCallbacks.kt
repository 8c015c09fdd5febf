/*
 * Three callback interfaces that the compliance dialogs report through. The authorization dialog
 * drives ComplianceAuthorizationCallback, the reminder dialog's button drives
 * HealthReminderCallback, and the manual real-name form drives RealNameVerifyCallback.
 */
package com.taptap.sdk.compliance

import com.taptap.sdk.compliance.bean.IdentityVerifyState

interface ComplianceAuthorizationCallback {
    fun goToRealNameManual(isFallback: Boolean)
    fun goToUnderReview()
    fun onCancel()
    fun onCloseRealName()
    fun onRealNameSuccess(identifyState: IdentityVerifyState)
}

interface HealthReminderCallback {
    fun enterGame()
}

interface RealNameVerifyCallback {
    fun onCloseRealName()
    fun onRealNameResult(result: IdentityVerifyState)
}
