// Stand-in for the TapTap SDK kit's HTTP client: posts JSON over real HTTP to the base URL that the
// system property tapsdk.server.url holds; with none set, every request fails.
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpBackoff
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject

class TapHttp private constructor(val sdkName: String, val sdkVersion: String) {

    class Builder(private val sdkName: String, private val sdkVersion: String) {
        fun build() = TapHttp(sdkName, sdkVersion)
    }

    fun postJson(path: String) = TapHttpParam(this, path)

    companion object {
        const val BASE_URL_PROPERTY = "tapsdk.server.url"

        @JvmStatic
        fun newBuilder(sdkName: String, sdkVersion: String) = Builder(sdkName, sdkVersion)
    }
}

class TapHttpParam(private val http: TapHttp, private val path: String) {
    private val body = JSONObject()
    var backoffHandler: TapHttpBackoff = TapHttpBackoff.Exponential()
        private set

    fun addBody(json: JSONObject) = apply { json.keys().forEach { body.put(it, json.get(it)) } }

    fun addBody(key: String, value: Any?) = apply { body.put(key, value) }

    fun retryBackoff(handler: TapHttpBackoff) = apply { backoffHandler = handler }

    /** Returns the HTTP status and the answer's text; a connection failure throws IOException. */
    internal fun execute(): Pair<Int, String> {
        // The server comes from a JVM system property here, whereas the SDK's client targets its
        // own HTTPS endpoints.
        val base = System.getProperty(TapHttp.BASE_URL_PROPERTY)
            ?: throw TapTapException("no server set in ${TapHttp.BASE_URL_PROPERTY}")
        val conn = URL(base.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("X-Tap-Client-Id", TapTapKit.options?.clientId ?: "")
            conn.setRequestProperty("User-Agent", "${http.sdkName}/${http.sdkVersion}")
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = conn.responseCode
            val stream = if (code < 400) conn.inputStream else conn.errorStream
            return code to (stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            conn.disconnect()
        }
    }
}

@Serializable
data class TapHttpError(
    val error: String? = null,
    val msg: String? = null,
    @SerialName("error_description") val description: String? = null,
)

sealed class TapHttpException(message: String?) : TapTapException(message) {
    class ServerError(val error: TapHttpError, val httpCode: Int) :
        TapHttpException("${error.error}: ${error.msg} (${error.description})")

    class ParseError(message: String) : TapHttpException(message)
}
