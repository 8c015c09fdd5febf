// Stand-in for the TapTap SDK's open-log module: its start-up task and its service, whose open logs
// write each report to the log (tag TapOpenlog) once the task has run.
package com.taptap.sdk.openlog.internal

import android.content.Context
import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

@Initialize
class OpenLogInitializeTask : InitializeTask {
    override fun execute(context: Context, options: TapTapSdkOptions) {
        clientId = options.clientId
        TapLogger.logi(TAG, "OpenLog initialized for $clientId")
    }

    companion object {
        const val TAG = "TapOpenlog"
        internal var clientId: String? = null
    }
}

class OpenLogServiceImpl : OpenLogService {
    override fun obtainOpenlog(sdkName: String, sdkVersion: String): ITapOpenlog? {
        val clientId = OpenLogInitializeTask.clientId ?: return null
        return object : ITapOpenlog {
            override fun reportBusinessLog(action: String, properties: Map<String, String?>) =
                report("business", action, properties)

            override fun reportTechnicalLog(action: String, properties: Map<String, String?>) =
                report("technical", action, properties)

            /**
             * Reports only go to the log here; the SDK's open log uploads them to its server.
             */
            private fun report(kind: String, action: String, properties: Map<String, String?>) =
                TapLogger.logi(OpenLogInitializeTask.TAG, "$sdkName/$sdkVersion $clientId $kind $action $properties")
        }
    }
}
