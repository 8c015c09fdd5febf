/*
 * Handles the token-upgrade attempt. Success goes to the shared verify-result handling, and
 * failure falls back to one of two other verification routes.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.model.TapLoginModel
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

class TryUpgradeTokenCallback(
    private val activity: Activity
) : TapTapCallback<IdentityVerifyState> {

    override fun onSuccess(result: IdentityVerifyState) {
        TapComplianceInternal.handleVerifyResult(activity, result)
    }

    override fun onFail(exception: TapTapException) {
        // If the local token check passes, verification continues with the Tap token. Otherwise it
        // is requested from the server.
        if (TapLoginModel.checkAccessTokenLocally(null)) {
            logInfo("has local oauth access token")
            TapComplianceInternal.verifyWithTapToken(activity)
        } else {
            logInfo("no local access token, fetch from server")
            TapComplianceInternal.verifyFromServer(activity)
        }
    }
}
