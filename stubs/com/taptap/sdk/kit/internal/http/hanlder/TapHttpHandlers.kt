// Stand-in for the TapTap SDK kit's HTTP handlers: backoff, retry and the answer parser.
package com.taptap.sdk.kit.internal.http.hanlder

import com.taptap.sdk.kit.internal.http.TapHttpError
import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.json.TapJson
import java.io.IOException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

abstract class TapHttpBackoff {
    /** The wait before retry number attempt (from 0), or null when no retry is left. */
    abstract fun delayFor(attempt: Int): Long?

    class Exponential(private val initialMillis: Long = 200, private val maxRetries: Int = 3) : TapHttpBackoff() {
        override fun delayFor(attempt: Int) = if (attempt < maxRetries) initialMillis shl attempt else null
    }
}

abstract class TapHttpRetry {
    abstract fun delayFor(error: Throwable, attempt: Int): Long?

    /** Retries failed connections only; answers of the server are never retried. */
    class SdkDefault(private val backoff: TapHttpBackoff) : TapHttpRetry() {
        override fun delayFor(error: Throwable, attempt: Int) =
            if (error is IOException) backoff.delayFor(attempt) else null
    }
}

abstract class TapHttpParser<T> {
    abstract fun parse(httpCode: Int, body: String): T

    /** Reads {"success": ..., "data": {...}}: data goes to block on success, else to ServerError. */
    class SdkDefaultParser<T>(private val block: (JsonObject?) -> T?) : TapHttpParser<T>() {
        override fun parse(httpCode: Int, body: String): T {
            val answer = try {
                TapJson.json.parseToJsonElement(body).jsonObject
            } catch (e: Exception) {
                throw TapHttpException.ParseError("not a JSON object: $body")
            }
            val data = answer["data"] as? JsonObject
            if (answer["success"]?.jsonPrimitive?.booleanOrNull != true || httpCode >= 400) {
                val error = data?.let { TapJson.json.decodeFromJsonElement<TapHttpError>(it) } ?: TapHttpError()
                throw TapHttpException.ServerError(error, httpCode)
            }
            return block(data) ?: throw TapHttpException.ParseError("unexpected data: $data")
        }
    }
}
