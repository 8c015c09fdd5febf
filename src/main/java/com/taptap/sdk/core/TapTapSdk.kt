/*
 * Initializes the SDK from any context. It sets up the kit and activity tracking on the
 * application, registers the open-log and event services, and runs their init tasks in dependency
 * order. It then queries the gatekeeper, whose answer switches automatic events on or off.
 * Services are registered before the tasks run and before the DBService lookup that follows.
 */
package com.taptap.sdk.core

import android.app.Application
import android.content.Context
import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.db.internal.DBInitializeTask
import com.taptap.sdk.db.internal.DBServiceImpl
import com.taptap.sdk.initializer.gate.TapGatekeeperManager
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleTracker
import com.taptap.sdk.openlog.internal.OpenLogInitializeTask
import com.taptap.sdk.openlog.internal.OpenLogServiceImpl
import com.taptap.sdk.servicemanager.ServiceManager
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

object TapTapSdk {

    @JvmStatic
    fun init(context: Context, options: TapTapSdkOptions) {
        // Everything below is given the application context rather than the context passed in.
        val app = context.applicationContext
        TapTapKit.init(app, options)
        TapActivityLifecycleTracker.init(app as Application)
        ServiceManager.registerService(OpenLogService::class.java, OpenLogServiceImpl())
        ServiceManager.registerService(DBService::class.java, DBServiceImpl())
        inDependencyOrder(listOf(DBInitializeTask(), OpenLogInitializeTask())).forEach { it.execute(app, options) }
        val dbService = ServiceManager.getService(DBService::class.java) as DBService
        TapGatekeeperManager.initialize(app)
        // The switch is set inside the query's callback, while trackDeviceLogin runs as soon as
        // queryGatekeeper returns.
        TapGatekeeperManager.queryGatekeeper(app) {
            dbService.setAutoEventEnable(TapGatekeeperManager.isAutoEventEnable())
        }
        dbService.trackDeviceLogin(options)
    }

    /** Orders the tasks so that each comes after the tasks its @Initialize(dependsOn) names. */
    internal fun inDependencyOrder(tasks: List<InitializeTask>): List<InitializeTask> {
        // Insertion-ordered, so it keeps the placement order and also marks tasks that are already
        // placed.
        val ordered = LinkedHashSet<InitializeTask>()
        fun visit(task: InitializeTask) {
            if (task in ordered) return
            // Each named dependency is looked up by class name in the given list and placed first,
            // and names not in the list are ignored. For example, if the second task names the
            // first task's class, the order stays first, second; if the first names the second, it
            // becomes second, first.
            task.javaClass.getAnnotation(Initialize::class.java)?.dependsOn?.forEach { name ->
                tasks.firstOrNull { it.javaClass.name == name }?.let(::visit)
            }
            ordered.add(task)
        }
        tasks.forEach(::visit)
        return ordered.toList()
    }
}
