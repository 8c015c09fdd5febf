/*
 * Service contract for event tracking. TapTapSdk.init registers it with ServiceManager and later
 * uses it to switch automatic events and to record the device login.
 */
package com.taptap.sdk.core

import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.servicemanager.ServiceManager

interface DBService : ServiceManager.Service {
    fun setAutoEventEnable(enabled: Boolean)

    fun flush()

    fun trackDeviceLogin(option: TapTapSdkOptions)

    fun trackPaymentPurchase(event: TapTapPurchasedEvent?)
}

/**
 * Plain purchase record; TapPredefinedEvents sends its fields as order_id, product_id, amount and
 * currency.
 */
class TapTapPurchasedEvent(val orderId: String, val productId: String, val amount: Double, val currency: String)
