/*
 * Public entry object that forwards every call to TapComplianceInternal. @JvmStatic lets Java call
 * TapTapCompliance.startup(...) directly instead of going through INSTANCE.
 */
package com.taptap.sdk.compliance

import android.app.Activity
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.compliance.internal.TapComplianceInternal
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import kotlinx.serialization.json.JsonElement

object TapTapCompliance {

    @JvmStatic
    fun startup(activity: Activity, userId: String) {
        // Ignored while an earlier startup is still running; a run ends once a result code is sent
        // to the callbacks.
        TapComplianceInternal.startup(activity, userId)
    }

    @JvmStatic
    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        // The list keeps duplicates, so registering the same callback twice adds it twice.
        TapComplianceInternal.complianceCallbacks.add(callback)
    }

    @JvmStatic
    fun checkPaymentLimit(activity: Activity, amount: Long, callback: TapTapCallback<CheckPaymentResult>?) =
        TapComplianceInternal.checkPaymentLimit(activity, amount, callback)

    @JvmStatic
    fun submitPayment(amount: Long, callback: TapTapCallback<JsonElement>?) =
        TapComplianceInternal.submitPayment(amount, callback)
}
