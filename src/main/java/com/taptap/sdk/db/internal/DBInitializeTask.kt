/*
 * Startup task that passes the app context and SDK options to the event logger; the annotation
 * orders it after the openlog startup task named in dependsOn.
 */
package com.taptap.sdk.db.internal

import android.content.Context
import com.taptap.sdk.db.event.utils.TapEventLogger
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

@Initialize(dependsOn = ["com.taptap.sdk.openlog.internal.OpenLogInitializeTask"])
internal class DBInitializeTask: InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        TapEventLogger.initialize(context, options)
    }
}
