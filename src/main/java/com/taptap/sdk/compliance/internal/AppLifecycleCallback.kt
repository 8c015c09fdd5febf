/*
 * Maps the app coming to the foreground to entering the game and going to the background to
 * leaving it, through the compliance core.
 */
package com.taptap.sdk.compliance.internal

import android.content.Context
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleCallbacks

internal class AppLifecycleCallback : TapActivityLifecycleCallbacks {

    override fun onForeground(context: Context) {
        TapComplianceInternal.enterGame()
    }

    override fun onBackground(context: Context) {
        TapComplianceInternal.leaveGame()
    }
}
