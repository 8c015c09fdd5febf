/*
 * Core-package options taking only the three required values; enableLog and properties keep their
 * defaults until they are set.
 */
package com.taptap.sdk.core

import com.taptap.sdk.initializer.api.option.TapTapSdkOptions as SdkOptions

class TapTapSdkOptions(clientId: String, clientToken: String, region: Int) :
    SdkOptions(clientId, clientToken, region)
