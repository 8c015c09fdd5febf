/*
 * Handles the playability check. When play is allowed, the optional result goes to the
 * unlimited-age handling; otherwise compliance code 500 is sent. Either way the bind callback then
 * succeeds.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.bean.CheckPlayResult
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

internal class CheckPlayableCallback(
    private val bindCallback: TapTapCallback<Nothing?>?
) : TapTapCallback<Pair<Boolean, CheckPlayResult?>> {

    override fun onSuccess(result: Pair<Boolean, CheckPlayResult?>) {
        if (result.first) {//可以 游戏
            TapComplianceInternal.handleUnlimitedAge(result.second)
        } else {
            TapComplianceInternal.notifyMessageInternal(500)
        }
        bindCallback?.onSuccess(null)
    }

    override fun onFail(exception: TapTapException) {
        bindCallback?.onFail(exception)
        // On failure the caller hears first, then listeners get code 1200 with a network-error
        // description.
        TapComplianceInternal.notifyMessageInternal(1200, mapOf("description" to "网络异常，请稍后重试"))
    }
}
