// Stand-in for the TapTap SDK's open-log service interface.
package com.taptap.sdk.common.services

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.servicemanager.ServiceManager

interface OpenLogService : ServiceManager.Service {
    fun obtainOpenlog(sdkName: String, sdkVersion: String): ITapOpenlog?
}
