// Stand-in for the TapTap SDK kit's HTTP call: sends the request, retrying as its retry handler says.
package com.taptap.sdk.kit.internal.http.call

import com.taptap.sdk.kit.internal.http.TapHttpParam
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class TapHttpCall<T>(
    private val param: TapHttpParam,
    private val parser: TapHttpParser<T>,
    private val retry: TapHttpRetry,
) {
    suspend fun enqueueResult(timeoutSeconds: Long): Result<T> = withContext(Dispatchers.IO) {
        runCatching { withTimeout(timeoutSeconds * 1000) { send(0) } }
    }

    private suspend fun send(attempt: Int): T = try {
        val (code, text) = param.execute()
        parser.parse(code, text)
    } catch (e: Exception) {
        delay(retry.delayFor(e, attempt) ?: throw e)
        send(attempt + 1)
    }
}
