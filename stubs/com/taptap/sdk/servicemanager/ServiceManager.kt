// Stand-in for the TapTap SDK's service manager: a registry of service implementations by interface.
package com.taptap.sdk.servicemanager

import java.util.concurrent.ConcurrentHashMap

object ServiceManager {
    interface Service

    private val services = ConcurrentHashMap<Class<*>, Service>()

    @JvmStatic
    fun registerService(type: Class<out Service>, service: Service) {
        services[type] = service
    }

    @JvmStatic
    fun getService(type: Class<*>): Service? = services[type]
}
