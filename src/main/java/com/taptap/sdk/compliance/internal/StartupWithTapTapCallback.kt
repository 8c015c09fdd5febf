/*
 * Handles the startup fetch of the real-name config. Both outcomes dismiss the loading UI first.
 * Success then moves on to checking the user's identification, and failure logs the error and
 * raises message 1200 with a description.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.bean.RealNameConfig
import com.taptap.sdk.compliance.widget.ComplianceUIHelper
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

class StartupWithTapTapCallback(
    private val activity: Activity
) : TapTapCallback<RealNameConfig> {

    override fun onSuccess(result: RealNameConfig?) {
        ComplianceUIHelper.dismissLoading()

        // The result may be null and is only logged; the identification check runs either way.
        TapComplianceInternal.checkUserIdentification(activity)
        logInfo("fetchRealNameConfig success: result=$result")
    }

    override fun onFail(exception: TapTapException) {
        ComplianceUIHelper.dismissLoading()
        logError("fetchRealNameConfig fail: cause ${exception.message}", exception)
        TapComplianceInternal.notifyMessageInternal(
            1200,
            mapOf("description" to "应用配置参数无效")
        )
    }
}
