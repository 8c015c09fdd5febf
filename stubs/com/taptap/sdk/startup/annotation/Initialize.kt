// Stand-in for the TapTap SDK's start-up annotation: the tasks (class names) that must run first.
package com.taptap.sdk.startup.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Initialize(val dependsOn: Array<String> = [])
