/*
 * Routes each outcome of the TapTap fast-authorization step into the shared TapComplianceInternal
 * state. A manual fallback opens the real-name dialog, and under-review shows the review dialog. A
 * cancel stops the run and tracks the event. Closing raises internal message 9002, and success
 * binds the user with its access token.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.ComplianceAuthorizationCallback
import com.taptap.sdk.compliance.bean.IdentityVerifyState

class GoTapFastAuthCallback(
    private val activity: Activity,
    private val isManuallyEnable: Boolean
) : ComplianceAuthorizationCallback {

    override fun goToRealNameManual(isFallback: Boolean) {
        TapComplianceInternal.showRealNameDialog(activity)
        // This is set after the dialog is shown, and onCancel reads it later. The cancel is
        // labelled manual_verify only while the flag is true, and fast_verify otherwise.
        TapComplianceInternal.isManuallyVerify = isManuallyEnable
    }

    override fun goToUnderReview() {
        TapComplianceInternal.showUnderReviewDialog(activity)
    }

    override fun onCancel() {
        TapComplianceInternal.isRunning = false

        ComplianceTracker.trackCancel(
            "startup",
            TapComplianceInternal.currentSessionId,
            mapOf(
                "identity_verify_type" to
                        if (TapComplianceInternal.isManuallyVerify) "manual_verify"
                        else "fast_verify"
            )
        )
    }

    override fun onCloseRealName() {
        TapComplianceInternal.notifyMessageInternal(9002)
    }

    override fun onRealNameSuccess(identifyState: IdentityVerifyState) {
        TapComplianceInternal.isFirstUseTapRealName = true
        TapComplianceInternal.bindUser(identifyState.accessToken)
    }
}
