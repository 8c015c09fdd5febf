// Stand-in for the TapTap SDK kit: holds the context and options that TapTapSdk.init hands in.
package com.taptap.sdk.kit.internal

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object TapTapKit {
    lateinit var context: Context
    var options: TapTapSdkOptions? = null
    val tapApplicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun init(context: Context, options: TapTapSdkOptions) {
        this.context = context.applicationContext
        this.options = options
    }

    fun isInitialized() = options != null
}
