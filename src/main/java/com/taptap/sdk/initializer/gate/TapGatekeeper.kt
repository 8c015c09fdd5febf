/*
 * Gatekeeper switches decoded from JSON, plus a helper that reports a gatekeeper error. Every
 * field has a null default, so a response without switch, or with only some switches, still
 * decodes; auto_event is mapped by @SerialName.
 */
package com.taptap.sdk.initializer.gate

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TapGatekeeper(val switch: TapGatekeeperSwitch? = null)

@Serializable
data class TapGatekeeperSwitch(
    @SerialName("auto_event") val autoEvent: Boolean? = null,
    val heartbeat: Boolean? = null,
)

data class TapGatekeeperError(val msg: String?, val description: String?)

internal fun showGatekeeperError(error: TapGatekeeperError) {
    /**
     * A null msg or description appears as the text null.
     */
    val text = "${error.msg}\n${error.description}"
    TapLogger.loge("TapGatekeeper", text)
    /**
     * The toast is posted to the main looper, so the helper can be called from any thread.
     */
    Handler(Looper.getMainLooper()).post { Toast.makeText(TapTapKit.context, text, Toast.LENGTH_LONG).show() }
}
