/*
 * Completes Tap-token verification the same way as the server route. Results go to
 * handleVerifyResult, and every failure goes to handleVerifyError without the exception details.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

class VerifyWithTapTokenCallback(
    private val activity: Activity
) : TapTapCallback<IdentityVerifyState> {

    override fun onSuccess(result: IdentityVerifyState) {
        TapComplianceInternal.handleVerifyResult(activity, result)
    }

    override fun onFail(exception: TapTapException) {
        TapComplianceInternal.handleVerifyError(activity)
    }
}
