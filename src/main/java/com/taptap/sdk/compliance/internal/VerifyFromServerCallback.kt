/*
 * Completes server-side verification. A result goes to handleVerifyResult with the activity, and
 * any failure goes to handleVerifyError, which gets only the activity and not the exception.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

class VerifyFromServerCallback(
    private val activity: Activity
) : TapTapCallback<IdentityVerifyState> {

    override fun onSuccess(result: IdentityVerifyState) {
        TapComplianceInternal.handleVerifyResult(activity, result)
    }

    override fun onFail(exception: TapTapException) {
        TapComplianceInternal.handleVerifyError(activity)
    }
}
