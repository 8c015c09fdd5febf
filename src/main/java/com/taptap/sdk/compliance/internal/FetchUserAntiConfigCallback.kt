/*
 * Turns a user's fetched anti-addiction config into the verified state. It derives the age limit,
 * sets the heartbeat interval and a new 32-character play-log session id, and succeeds only if the
 * age check allows play.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.bean.UserAntiConfig
import com.taptap.sdk.compliance.extensions.getRandomString
import com.taptap.sdk.compliance.model.PlayLogModel
import com.taptap.sdk.compliance.model.TimingModel
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

internal class FetchUserAntiConfigCallback(
    private val verifyState: IdentityVerifyState,
    private val callback: TapTapCallback<IdentityVerifyState>
) : TapTapCallback<UserAntiConfig> {
    override fun onSuccess(result: UserAntiConfig) {
        // With no age limit in the response, it fails as a fetch error does.
        result.realNameState?.ageLimit?.let { ageLimit ->
            val realAge = if (ageLimit.toInt() <= -1) {
                if (result.realNameState.isAdult == true) 110 else 100
            } else {
                ageLimit.toInt()
            }
            verifyState.ageLimit = realAge
            val interval = result.antiAddiction?.policyHeartbeatInterval ?: 120
            TimingModel.setTimingInterval(interval)

            // The timing interval and session id are set before the allow check, so they change
            // even when play is then refused.
            PlayLogModel.setSessionId(getRandomString(32))
            // A null check result also blocks, sending 1100 before the failure.
            if (result.ageCheckResult?.allow != true) {
                TapComplianceInternal.notifyMessageInternal(1100)
                callback.onFail(TapTapException("age check result: not allow"))
            } else {
                callback.onSuccess(verifyState)
            }
        } ?: onFail(TapTapException("no age limit"))
    }

    override fun onFail(exception: TapTapException) {
        TapComplianceInternal.notifyMessageInternal(
            1200,
            mapOf("description" to "网络异常，请稍后重试")
        )
        callback.onFail(exception)
    }
}
