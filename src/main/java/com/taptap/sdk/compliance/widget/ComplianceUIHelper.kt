/*
 * Builds the platform dialogs of the compliance flow and turns button presses into
 * ComplianceCallbacks calls or TapComplianceInternal calls. The authorization dialog and the
 * manual real-name form both post through TapComplianceInternal and route the identity state they
 * get back, with state 2 leading to an under-review step. The loading dialog is kept in a field so
 * that a later step can dismiss it.
 */
package com.taptap.sdk.compliance.widget

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import com.taptap.sdk.compliance.ComplianceAuthorizationCallback
import com.taptap.sdk.compliance.HealthReminderCallback
import com.taptap.sdk.compliance.RealNameVerifyCallback
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.internal.TapComplianceInternal
import com.taptap.sdk.compliance.model.TapLoginModel
import com.taptap.sdk.kit.internal.http.TapHttpException

internal object ComplianceUIHelper {
    /**
     * Holds only the latest loading dialog; dismissLoading does nothing when none is held.
     */
    private var loading: AlertDialog? = null

    fun showLoading(activity: Activity) {
        loading = AlertDialog.Builder(activity).setMessage("加载中…").setCancelable(false).show()
    }

    fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }

    fun showAuthorizationDialog(activity: Activity, callback: ComplianceAuthorizationCallback) {
        // Fast-verification outcome: a request failure and any unhandled state both fall back to
        // manual entry with isFallback true, 0 reports success, and 2 goes to under review.
        val fast = TapComplianceInternal.callback<IdentityVerifyState>({ callback.goToRealNameManual(true) }) {
            when (it.identifyState) {
                0 -> callback.onRealNameSuccess(it)
                2 -> callback.goToUnderReview()
                else -> callback.goToRealNameManual(true)
            }
        }
        // Cancelable by default, so back or an outside tap reaches onCancel, which is separate
        // from the close button's onCloseRealName.
        AlertDialog.Builder(activity).setTitle("实名认证").setMessage("根据国家规定，进入游戏前需完成实名认证")
            .setPositiveButton("TapTap 快速认证") { _, _ -> TapComplianceInternal.verifyWithTapToken(activity, fast) }
            .setNeutralButton("手动认证") { _, _ -> callback.goToRealNameManual(false) }
            .setNegativeButton("关闭") { _, _ -> callback.onCloseRealName() }
            .setOnCancelListener { callback.onCancel() }
            .show()
    }

    fun showRealNameDialog(activity: Activity, callback: RealNameVerifyCallback) {
        val name = EditText(activity).apply { hint = "姓名" }
        val idCard = EditText(activity).apply { hint = "身份证号" }
        val form = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(idCard)
        }
        // The positive button gets no listener here and the form can't be cancelled, so the dialog
        // stays open until a submit succeeds or close is pressed.
        val dialog = AlertDialog.Builder(activity).setTitle("手动实名认证").setView(form).setCancelable(false)
            .setPositiveButton("提交", null)
            .setNegativeButton("关闭") { _, _ -> callback.onCloseRealName() }
            .show()
        // Set after show, because the button exists only then; a listener set this way doesn't
        // dismiss the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val body = mapOf(
                "userId" to TapComplianceInternal.getUserId(), "name" to name.text.toString(),
                "idCard" to idCard.text.toString(), "tapToken" to TapLoginModel.accessToken()
            )
            // Sends the typed name and ID number with the user id and the account token, which may
            // be null.
            TapComplianceInternal.post("compliance/v1/realname/manual", body,
                TapComplianceInternal.callback<IdentityVerifyState>({
                    // Errors appear on the ID field: the server's description when the failure is
                    // a server error that has one, otherwise the exception message.
                    idCard.error = (it as? TapHttpException.ServerError)?.error?.description ?: it.message
                }) {
                    dialog.dismiss()
                    // State 2 shows this helper's under-review dialog instead of calling back;
                    // every other state goes to onRealNameResult.
                    if (it.identifyState == 2) showUnderReviewDialog(activity) else callback.onRealNameResult(it)
                })
        }
    }

    fun showUnderReviewDialog(activity: Activity) {
        // Not cancelable; its only button sends 9002, which also lets startup run again.
        AlertDialog.Builder(activity).setTitle("实名认证").setMessage("您的实名信息正在审核中，请稍后再试")
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ -> TapComplianceInternal.notifyMessageInternal(9002) }
            .show()
    }

    fun showReminderDialog(
        activity: Activity,
        title: String?,
        description: String?,
        buttonText: String,
        callback: HealthReminderCallback?
    ) {
        // Title and description may be null; without a callback the button only closes the dialog.
        AlertDialog.Builder(activity).setTitle(title).setMessage(description).setCancelable(false)
            .setPositiveButton(buttonText) { _, _ -> callback?.enterGame() }
            .show()
    }
}
