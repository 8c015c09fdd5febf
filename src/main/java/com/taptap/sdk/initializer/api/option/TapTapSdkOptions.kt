/*
 * Shared SDK options. The class is open for subclasses, and @JvmOverloads gives Java constructors
 * that leave out enableLog and properties.
 */
package com.taptap.sdk.initializer.api.option

import org.json.JSONObject

open class TapTapSdkOptions @JvmOverloads constructor(
    val clientId: String,
    val clientToken: String,
    val region: Int,
    var enableLog: Boolean = false,
    var properties: JSONObject? = null,
)
