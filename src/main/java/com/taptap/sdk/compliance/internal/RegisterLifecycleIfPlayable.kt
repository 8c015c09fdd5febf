/*
 * Registers the app lifecycle callback with the activity tracker only when play is currently
 * allowed. Otherwise it does nothing.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleTracker

internal suspend fun registerLifecycleIfPlayable() {
    if (TapComplianceInternal.canPlay) {
        TapActivityLifecycleTracker.registerActivityLifecycleCallbacks(
            TapComplianceInternal.appLifecycleCallback
        )
    }
}
