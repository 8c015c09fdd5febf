/*
 * Handles the identity-verification result during binding. On success it stores the current user
 * with the verified age and access token. On failure it passes the error straight to the caller's
 * callback.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.bean.UserInfo
import com.taptap.sdk.compliance.model.UserModel
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException

internal class BindUserCallback(private val bindCallback: TapTapCallback<Nothing?>?) :
    TapTapCallback<IdentityVerifyState> {

    override fun onSuccess(result: IdentityVerifyState) {
        UserModel.updateCurrentUserInfo(
            UserInfo(
                userId = TapComplianceInternal.getUserId(),
                age = result.ageLimit,
                realToken = result.accessToken
            )
        )
        // The caller's callback is not completed here but handed on to the playability check.
        TapComplianceInternal.checkPlayable(bindCallback)
    }

    override fun onFail(exception: TapTapException) {
        bindCallback?.onFail(exception)
    }
}
