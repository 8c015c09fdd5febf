/*
 * Builds a new lifecycle callback each time it is invoked.
 */
package com.taptap.sdk.compliance.internal

internal object AppLifecycleCallbackProvider : () -> AppLifecycleCallback {
    override fun invoke(): AppLifecycleCallback {
        return AppLifecycleCallback()
    }
}
