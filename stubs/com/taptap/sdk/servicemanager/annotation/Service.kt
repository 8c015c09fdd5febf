// Stand-in for the TapTap SDK's service marker annotation.
package com.taptap.sdk.servicemanager.annotation

@Target(AnnotationTarget.CLASS)
annotation class Service
