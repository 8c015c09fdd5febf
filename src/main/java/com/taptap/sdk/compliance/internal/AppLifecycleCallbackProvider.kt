package com.taptap.sdk.compliance.internal

/**
 * Each invoke builds a new callback; no instance is shared between callers.
 */
internal object AppLifecycleCallbackProvider : Function0<AppLifecycleCallback> {
    override fun invoke(): AppLifecycleCallback {
        return AppLifecycleCallback()
    }
}
