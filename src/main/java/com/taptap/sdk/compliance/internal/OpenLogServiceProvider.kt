/*
 * Fetches the OpenLogService from ServiceManager on every call. The cast throws if the lookup
 * returns anything else.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.servicemanager.ServiceManager

object OpenLogServiceProvider : () -> ServiceManager.Service {
    override fun invoke() = ServiceManager.getService(OpenLogService::class.java) as OpenLogService
}
