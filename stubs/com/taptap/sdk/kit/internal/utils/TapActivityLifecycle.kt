// Stand-in for the TapTap SDK kit's lifecycle tracker: tells its callbacks when the app's first
// activity starts (foreground) and its last one stops (background).
package com.taptap.sdk.kit.internal.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

interface TapActivityLifecycleCallbacks {
    fun onForeground(context: Context)

    fun onBackground(context: Context)
}

object TapActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private val callbacks = CopyOnWriteArrayList<TapActivityLifecycleCallbacks>()
    private var started = 0
    private var application: Application? = null

    fun init(application: Application) {
        if (this.application === application) return
        application.registerActivityLifecycleCallbacks(this)
        this.application = application
        started = 0
    }

    /** A callback registered while the app is in the foreground hears onForeground at once. */
    fun registerActivityLifecycleCallbacks(callback: TapActivityLifecycleCallbacks) {
        if (callbacks.addIfAbsent(callback) && started > 0) application?.let { callback.onForeground(it) }
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) callbacks.forEach { it.onForeground(activity.applicationContext) }
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0 && --started == 0) callbacks.forEach { it.onBackground(activity.applicationContext) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
