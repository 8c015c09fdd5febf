/*
 * In-memory and persisted state for compliance. UserModel keeps the current user and caches each
 * user's token in shared preferences, TimingModel drives the heartbeat on the main looper,
 * PlayLogModel supplies the session that the heartbeat sends, and TapLoginModel reads the login
 * account's token. On every beat the heartbeat reads UserModel and PlayLogModel, and it calls back
 * into TapComplianceInternal when play time is up.
 */
package com.taptap.sdk.compliance.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.taptap.sdk.compliance.bean.CheckPlayResult
import com.taptap.sdk.compliance.bean.UserInfo
import com.taptap.sdk.compliance.internal.TapComplianceInternal
import com.taptap.sdk.compliance.internal.logError
import com.taptap.sdk.initializer.gate.TapGatekeeperManager
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.login.TapTapLogin

internal object UserModel {
    var currentUser: UserInfo? = null
        private set
    /**
     * Looked up again on each access, from the kit's application context.
     */
    private val prefs get() = TapTapKit.context.getSharedPreferences("tap_compliance", Context.MODE_PRIVATE)

    fun updateCurrentUserInfo(info: UserInfo) {
        currentUser = info
        // The token is keyed by user id and written asynchronously with apply; a null token
        // removes that user's entry.
        prefs.edit().putString(info.userId, info.realToken).apply()
    }

    /**
     * Returns null when nothing was saved for the user.
     */
    fun cachedToken(userId: String) = prefs.getString(userId, null)
}

internal object PlayLogModel {
    var session = ""
        private set

    fun setSessionId(id: String) {
        session = id
    }
}

internal object TimingModel {
    /**
     * Seconds between beats. It sets the delay and is also sent as duration; for example, 120
     * gives a 120000 ms delay.
     */
    private var interval = 120
    private val handler = Handler(Looper.getMainLooper())
    private val beat = object : Runnable {
        override fun run() {
            // When the heartbeat switch is off, the beat returns without rescheduling, so the loop
            // ends until start is called again.
            if (!TapGatekeeperManager.isHeartbeatEnable()) return
            // Rescheduled before the request, so a failed or slow request doesn't stop later
            // beats.
            handler.postDelayed(this, interval * 1000L)
            val body = mapOf("token" to UserModel.currentUser?.realToken, "session" to PlayLogModel.session, "duration" to interval)
            // Only a restricted result with no time left ends play, and only while canPlay is
            // still true, so repeated time-up answers trigger timeUp once.
            TapComplianceInternal.post("compliance/v1/heartbeat", body,
                TapComplianceInternal.callback({ logError("heartbeat fail", it) }) { r: CheckPlayResult ->
                    if (r.restrict && r.remainTime <= 0 && TapComplianceInternal.canPlay) TapComplianceInternal.timeUp(r)
                })
        }
    }

    fun setTimingInterval(seconds: Int) {
        interval = seconds
    }

    fun start() {
        // Stopping first removes any pending beat, so at most one beat stays queued.
        stop()
        handler.postDelayed(beat, interval * 1000L)
    }

    fun stop() = handler.removeCallbacks(beat)
}

internal object TapLoginModel {
    fun accessToken(): String? = TapTapLogin.getCurrentTapAccount()?.accessToken

    /**
     * Falls back to the account token only when token is null. For example, null with no account
     * gives false, and an empty string gives false without any fallback.
     */
    fun checkAccessTokenLocally(token: String?) = !(token ?: accessToken()).isNullOrEmpty()
}
