// Stand-in for the TapTap SDK kit's open-log interface.
package com.taptap.sdk.kit.internal.openlog

interface ITapOpenlog {
    fun reportBusinessLog(action: String, properties: Map<String, String?>)

    fun reportTechnicalLog(action: String, properties: Map<String, String?>)
}
