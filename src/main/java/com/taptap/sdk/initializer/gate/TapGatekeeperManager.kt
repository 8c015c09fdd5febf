/*
 * Keeps the current gatekeeper switches that decide whether automatic events and heartbeats run,
 * starting from an all-enabled default. initialize must run first: it opens the preferences file
 * and loads any cached copy, and the cache read and write helpers throw
 * TapSdkNotInitializedException before that. queryGatekeeper posts device details to the server in
 * the application coroutine scope. A parsed reply replaces the held switches and is written back
 * to the cache, while an invalid_client server error records a TapGatekeeperError and marks the
 * query unsuccessful. The three query methods at the end only read the held state.
 */
package com.taptap.sdk.initializer.gate

import android.content.Context
import android.content.SharedPreferences
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.exception.TapSdkNotInitializedException
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.TapHttpException
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpBackoff
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.utils.TapSignKit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import org.json.JSONObject

object TapGatekeeperManager {

    private const val TAG = "TapGatekeeperManager"
    /**
     * Guards initialize so that only the first call sets up preferences; later calls return at
     * once.
     */
    private val isInitialized = AtomicBoolean(false)
    private val tapHttp: TapHttp by lazy {
        // Built on first use, which happens inside the first queryGatekeeper coroutine.
        TapHttp.newBuilder("TapSDKCore", "4.5.5").build()
    }
    private lateinit var gatekeeperPref: SharedPreferences
    internal var gatekeeperError: TapGatekeeperError? = null
    /**
     * Both switches are on, so features stay enabled when there is no cache and no reply.
     */
    private var defaultGatekeeper: TapGatekeeper = TapGatekeeper(TapGatekeeperSwitch(true, true))
    internal var tapGatekeeper: TapGatekeeper = defaultGatekeeper
    /**
     * Starts true and turns false only on an invalid_client reply; a later successful query sets
     * it back to true.
     */
    private var isGatekeeperSuccess: Boolean = true

    private const val URL_GATEKEEPER = "sdk-core/v1/gatekeeper"
    private const val GATEKEEPER_SP_NAME = "com.taptap.sdk.GATEKEEPER_SETTING"
    private const val KEY_GATEKEEPER = "key_gatekeeper"

    private fun JSONObject.putProperty(
        key: String?,
        value: Any?,
    ) {
        // Null or empty keys are skipped, so the request body never carries an unnamed field.
        if (!key.isNullOrEmpty()) {
            put(key, value)
        }
    }


    private fun readGatekeeperFromCache() {
        validateInitialized()
        try {
            // A missing key yields an empty string, which selects the default below.
            val gatekeeperJson = gatekeeperPref.getString(KEY_GATEKEEPER, "") ?: ""
            tapGatekeeper = if (gatekeeperJson.isNotEmpty()) {
                // A corrupt cached value is logged and replaced by the default instead of being
                // rethrown.
                val cachedGatekeeper: TapGatekeeper? = try {
                    TapJson.json.decodeFromString<TapGatekeeper>(gatekeeperJson)
                } catch (e: Exception) {
                    TapLogger.loge("TapJson", t = e)
                    null
                }
                cachedGatekeeper ?: defaultGatekeeper
            } else {
                defaultGatekeeper
            }
        } catch (e: Throwable) {
            TapLogger.loge(TAG, t = e)
        }
    }

    private fun validateInitialized() {
        if (!isInitialized.get()) {
            throw TapSdkNotInitializedException("The TapGatekeeperManager has not been initialized successfully")
        }
    }

    private fun writeGatekeeperToCache() {
        validateInitialized()
        try {
            val editor = gatekeeperPref.edit()
            // An encoding failure stores null, which removes the cached value
            val gatekeeperJson: String? = try {
                TapJson.json.encodeToString(tapGatekeeper)
            } catch (e: Exception) {
                TapLogger.loge("TapJson", t = e)
                null
            }
            editor.putString(KEY_GATEKEEPER, gatekeeperJson)
                .apply()
        } catch (e: Exception) {
            TapLogger.loge(TAG, t = e)
        }
    }

    internal fun initialize(context: Context) {
        // The flag is set before gatekeeperPref is assigned, so validateInitialized inside
        // readGatekeeperFromCache already passes.
        if (!isInitialized.compareAndSet(false, true)) return
        TapLogger.logi("TapTapSdk", "TapGatekeeper initialize start")
        gatekeeperPref = context.getSharedPreferences(GATEKEEPER_SP_NAME, Context.MODE_PRIVATE)
        readGatekeeperFromCache()
        TapLogger.logi("TapTapSdk", "TapGatekeeper initialize end\nGatekeeperCache = $tapGatekeeper")
    }

    fun queryGatekeeper(context: Context, runnable: () -> Unit) {
        val deviceInfo = JSONObject()
        deviceInfo.putProperty("platform", "android")
        deviceInfo.putProperty("package_name", context.packageName)
        deviceInfo.putProperty("package_sign", TapSignKit.getSign(context))
        // Runs asynchronously: queryGatekeeper returns before the reply arrives, and runnable is
        // invoked from this coroutine.
        TapTapKit.tapApplicationScope.launch {
            val param = tapHttp.postJson(URL_GATEKEEPER)
                .addBody(deviceInfo)
                .retryBackoff(TapHttpBackoff.Exponential())
            val httpCall = TapHttpCall(
                param,
                TapHttpParser.SdkDefaultParser<TapGatekeeper> { jsonObject ->
                    if (jsonObject != null) {
                        // A null or undecodable data object makes the parser return null instead
                        // of throwing.
                        try {
                            TapJson.json.decodeFromJsonElement<TapGatekeeper>(jsonObject)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", t = e)
                            null
                        }
                    } else {
                        null
                    }
                },
                TapHttpRetry.SdkDefault(param.backoffHandler)
            )
            val result = httpCall.enqueueResult(600L)
            if (result.isSuccess) {
                isGatekeeperSuccess = true
                tapGatekeeper = result.getOrThrow()
                // The cache is written before runnable runs, so the next initialize starts from
                // this reply.
                writeGatekeeperToCache()
                gatekeeperError = null
                TapLogger.logi(
                    "TapTapSdk",
                    "Refreshes the startup status of the module based on the server configuration\n$tapGatekeeper"
                )
                runnable()
            }
            // Also reached after the success branch, where exceptionOrNull is null, so nothing
            // more runs.
            val exception = result.exceptionOrNull()
            if (exception is TapHttpException.ServerError) {
                if (exception.error.error == "invalid_client") {//配置错误
                    isGatekeeperSuccess = false
                    // tapGatekeeper is unchanged here, so this rewrites the previously held
                    // switches to the cache.
                    writeGatekeeperToCache()
                    val tapGatekeeperError = TapGatekeeperError(exception.error.msg, exception.error.description)
                    showGatekeeperError(tapGatekeeperError)
                    gatekeeperError = tapGatekeeperError
                    // Any other failure leaves all state as it was and never calls runnable.
                    runnable()
                }
            }
        }
    }

    /**
     * A null switch object counts as disabled, unlike the all-enabled default.
     */
    fun isAutoEventEnable() = tapGatekeeper.switch?.autoEvent == true

    fun isHeartbeatEnable() = tapGatekeeper.switch?.heartbeat == true

    fun isSuccess() = isGatekeeperSuccess
}
