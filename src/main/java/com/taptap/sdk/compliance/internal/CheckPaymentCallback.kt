/*
 * Passes a payment-check result to the caller. When the check fails, it also shows a reminder
 * dialog with the result's title and description and a return-to-game button.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.R
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

internal class CheckPaymentCallback(
    private val callback: TapTapCallback<CheckPaymentResult>?,
    private val activity: Activity
) : TapTapCallback<CheckPaymentResult> {

    override fun onSuccess(result: CheckPaymentResult) {
        // The caller is notified first, for both allowed and blocked results, before any dialog is
        // shown.
        callback?.onSuccess(result)
        if (!result.status) {
            TapComplianceInternal.showReminderDialog(
                1005,
                result.title,
                result.description,
                rightButtonText = activity.getString(R.string.compliance_return_game)
            )
        }
    }

    override fun onFail(exception: TapTapException) {
        callback?.onFail(exception)
    }
}
