// Stand-in for the TapTap SDK kit's signature helper: the MD5 of the app's first signature.
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object TapSignKit {
    @Suppress("DEPRECATION")
    fun getSign(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val sign = info.signatures?.firstOrNull() ?: return ""
        return MessageDigest.getInstance("MD5").digest(sign.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
