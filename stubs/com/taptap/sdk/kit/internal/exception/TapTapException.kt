// Stand-in for the TapTap SDK kit's exceptions (a small working replacement).
package com.taptap.sdk.kit.internal.exception

open class TapTapException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class TapSdkNotInitializedException(message: String) : IllegalStateException(message)
