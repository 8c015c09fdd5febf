/*
 * Forwards each DB service call to the event logger or the predefined-event tracker; device login
 * passes on only the options' properties.
 */
package com.taptap.sdk.db.internal

import com.taptap.sdk.core.DBService
import com.taptap.sdk.core.TapTapPurchasedEvent
import com.taptap.sdk.db.event.TapPredefinedEvents
import com.taptap.sdk.db.event.utils.TapEventLogger
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.servicemanager.annotation.Service

@Service
internal class DBServiceImpl: DBService {
    override fun setAutoEventEnable(enabled: Boolean) {
        TapEventLogger.setAutoEventEnable(enabled)
    }

    override fun flush() {
        TapEventLogger.flush()
    }

    override fun trackDeviceLogin(option: TapTapSdkOptions) {
        TapPredefinedEvents.trackDeviceLogin(option.properties)
    }

    override fun trackPaymentPurchase(event: TapTapPurchasedEvent?) {
        // A null purchase event is ignored, and nothing is tracked.
        event?.let { TapPredefinedEvents.trackPaymentPurchase(it) }
    }
}
