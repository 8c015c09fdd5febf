/*
 * Runs the compliance flow. startup shows a loading dialog and posts the config request, and the
 * response callbacks then move through identity checks, binding, play checks and reminders until
 * notifyMessageInternal sends a code to the registered callbacks. All requests go through post,
 * which launches on the main scope, so every callback runs on the main thread. Shared state (the
 * running flag, canPlay, the stored activity and user id) lives in this object, and TimingModel
 * reads canPlay on each heartbeat. startup must come first, because later steps use the user id
 * and activity it stores.
 */
package com.taptap.sdk.compliance.internal

import android.app.Activity
import com.taptap.sdk.compliance.HealthReminderCallback
import com.taptap.sdk.compliance.TapTapComplianceCallback
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.compliance.bean.CheckPlayResult
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.extensions.getRandomString
import com.taptap.sdk.compliance.model.TapLoginModel
import com.taptap.sdk.compliance.model.TimingModel
import com.taptap.sdk.compliance.model.UserModel
import com.taptap.sdk.compliance.widget.ComplianceUIHelper
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object TapComplianceInternal {
    /**
     * Copy-on-write list, so registering from another thread while the list is being iterated
     * doesn't disturb the iteration.
     */
    val complianceCallbacks = CopyOnWriteArrayList<TapTapComplianceCallback>()
    internal val appLifecycleCallback = AppLifecycleCallbackProvider()
    /**
     * Set by startup and cleared by notifyMessageInternal; while it is true, further startup calls
     * return at once.
     */
    internal var isRunning = false
    /**
     * Only a true value lets enterGame start the heartbeat timer; timeUp clears it so the
     * heartbeat can't report time-up twice.
     */
    internal var canPlay = false
    internal var isManuallyVerify = false
    internal var isFirstUseTapRealName = false
    /**
     * A fresh 32-character random id for each startup.
     */
    internal var currentSessionId = ""
    private var userId = ""
    /**
     * Last activity given to startup or checkPaymentLimit; reminder dialogs attach to it.
     */
    private var activity: Activity? = null
    private val main = MainScope()
    private val http = TapHttp.newBuilder("TapCompliance", "4.5.5").build()

    fun startup(activity: Activity, userId: String) {
        if (isRunning) return
        isRunning = true
        canPlay = false
        isManuallyVerify = false
        // Stops any heartbeat left from a previous run before the new run begins.
        TimingModel.stop()
        this.activity = activity
        this.userId = userId
        currentSessionId = getRandomString(32)
        ComplianceUIHelper.showLoading(activity)
        // The config response goes to StartupWithTapTapCallback, which is given the same activity.
        post("compliance/v1/config", emptyMap(), StartupWithTapTapCallback(activity))
    }

    fun notifyMessageInternal(code: Int, extra: Map<String, Any> = emptyMap()) {
        // The flag is cleared first, so startup can run again once any result is sent; the
        // dispatch itself is launched on the main scope.
        isRunning = false
        main.launch { dispatchComplianceMessage(code, extra) }
    }

    internal fun getUserId() = userId

    /**
     * Null until UserModel has a current user, in which case requests send a null token.
     */
    private fun token() = UserModel.currentUser?.realToken

    internal fun checkUserIdentification(activity: Activity) {
        val callback = TryUpgradeTokenCallback(activity)
        // With no token cached for this user, the callback fails at once on the caller's thread
        // and no request is made.
        val token = UserModel.cachedToken(userId) ?: return callback.onFail(TapTapException("no cached token"))
        post("compliance/v1/identity/token", mapOf("token" to token), callback)
    }

    /**
     * Sends the account's access token, which is null when nobody is logged in. Callers may pass
     * their own callback, as the authorization dialog does.
     */
    internal fun verifyWithTapToken(
        activity: Activity,
        callback: TapTapCallback<IdentityVerifyState> = VerifyWithTapTokenCallback(activity)
    ) = post("compliance/v1/identity/tap", mapOf("userId" to userId, "tapToken" to TapLoginModel.accessToken()), callback)

    internal fun verifyFromServer(activity: Activity) =
        post("compliance/v1/identity/user", mapOf("userId" to userId), VerifyFromServerCallback(activity))

    /**
     * identifyState 0 binds the user with the returned token, 2 shows the under-review dialog, and
     * any other value reopens the authorization dialog with a GoTapFastAuthCallback built with
     * true.
     */
    internal fun handleVerifyResult(activity: Activity, state: IdentityVerifyState) = when (state.identifyState) {
        0 -> bindUser(state.accessToken)
        2 -> showUnderReviewDialog(activity)
        else -> ComplianceUIHelper.showAuthorizationDialog(activity, GoTapFastAuthCallback(activity, true))
    }

    internal fun handleVerifyError(activity: Activity) {
        logError("verify fail for ${activity.localClassName}", null)
        // Code 1200 carries a description in extra and, like every notified code, ends the run.
        notifyMessageInternal(1200, mapOf("description" to "网络异常，请稍后重试"))
    }

    internal fun showRealNameDialog(activity: Activity) =
        ComplianceUIHelper.showRealNameDialog(activity, RealNameDialogCallback())

    internal fun showUnderReviewDialog(activity: Activity) = ComplianceUIHelper.showUnderReviewDialog(activity)

    /**
     * The config request's callback gets an IdentityVerifyState with state 0 and the same token,
     * plus a BindUserCallback built with null.
     */
    internal fun bindUser(token: String?) = post(
        "compliance/v1/user/config", mapOf("token" to token),
        FetchUserAntiConfigCallback(IdentityVerifyState(0, token), BindUserCallback(null))
    )

    internal fun checkPlayable(bindCallback: TapTapCallback<Nothing?>?) {
        val callback = CheckPlayableCallback(bindCallback)
        // The response is decoded as CheckPlayResult and handed on as a pair of its restrict flag
        // and the result itself; for example, restrict true gives (true, result).
        post("compliance/v1/playable", mapOf("token" to token()),
            callback(callback::onFail) { r: CheckPlayResult -> callback.onSuccess(r.restrict to r) })
    }

    internal fun handleUnlimitedAge(result: CheckPlayResult?) {
        // Any remaining time shows reminder 1001 with an enter-game button. A null result, or a
        // remainTime of 0 or less, goes straight to timeUp.
        if (result != null && result.remainTime > 0) {
            showReminderDialog(1001, result.title, result.description, HandleRemindTypeCallback(), "进入游戏")
        } else {
            timeUp(result)
        }
    }

    internal fun timeUp(result: CheckPlayResult?) {
        // canPlay is cleared and the timer stopped before the dialog and the 1030 code, so a
        // heartbeat answer that arrives later can't call timeUp again.
        canPlay = false
        TimingModel.stop()
        showReminderDialog(1030, result?.title, result?.description, rightButtonText = "我知道了")
        notifyMessageInternal(1030)
    }

    internal fun noticeGamePlayable() {
        // Sends 500 first, which also clears the running flag, then launches
        // registerLifecycleIfPlayable on the main scope.
        notifyMessageInternal(500)
        main.launch { registerLifecycleIfPlayable() }
    }

    internal fun enterGame() {
        // Does nothing while canPlay is false; otherwise it restarts the heartbeat from a full
        // interval.
        if (canPlay) TimingModel.start()
    }

    internal fun leaveGame() = TimingModel.stop()

    internal fun showReminderDialog(
        type: Int,
        title: String?,
        description: String?,
        callback: HealthReminderCallback? = null,
        rightButtonText: String
    ) {
        logInfo("reminder $type: $title")
        // With no stored activity the reminder is only logged and never shown.
        activity?.let { ComplianceUIHelper.showReminderDialog(it, title, description, rightButtonText, callback) }
    }

    internal fun checkPaymentLimit(activity: Activity, amount: Long, callback: TapTapCallback<CheckPaymentResult>?) {
        // Replaces the stored activity, so later reminder dialogs attach to this activity.
        this.activity = activity
        post("compliance/v1/payment/check", mapOf("token" to token(), "amount" to amount), CheckPaymentCallback(callback, activity))
    }

    internal fun submitPayment(amount: Long, callback: TapTapCallback<JsonElement>?) =
        post("compliance/v1/payment/submit", mapOf("token" to token(), "amount" to amount), SubmitPaymentCallback(callback))

    /**
     * Adapts two lambdas into a TapTapCallback, for responses that need only inline handling.
     */
    internal fun <T> callback(fail: (TapTapException) -> Unit, ok: (T) -> Unit) = object : TapTapCallback<T> {
        override fun onSuccess(result: T) = ok(result)
        override fun onFail(exception: TapTapException) = fail(exception)
    }

    internal inline fun <reified T> post(path: String, body: Map<String, Any?>, callback: TapTapCallback<T>) =
        post(path, body, callback) { TapJson.json.decodeFromJsonElement<T>(it) }

    internal fun <T> post(path: String, body: Map<String, Any?>, callback: TapTapCallback<T>, parse: (JsonObject) -> T) {
        // Each body entry is added one by one, null values included.
        val param = http.postJson(path)
        body.forEach { (key, value) -> param.addBody(key, value) }
        // Launched on the main scope, so both onSuccess and onFail run on the main thread.
        main.launch {
            // The parser applies parse only to a non-null response object. Any failure that isn't
            // already a TapTapException is wrapped with its message and kept as the cause, so
            // callbacks only ever see TapTapException.
            TapHttpCall(param, TapHttpParser.SdkDefaultParser { it?.let(parse) }, TapHttpRetry.SdkDefault(param.backoffHandler))
                .enqueueResult(10)
                .fold(callback::onSuccess) { callback.onFail(it as? TapTapException ?: TapTapException(it.message, it)) }
        }
    }
}
