/*
 * Builds the SDK's predefined events for TapEventLogger. The device login counts as an automatic
 * event and is dropped while automatic events are off, while a purchase is always recorded as
 * charge.
 */
package com.taptap.sdk.db.event

import com.taptap.sdk.core.TapTapPurchasedEvent
import com.taptap.sdk.db.event.utils.TapEventLogger
import org.json.JSONObject

object TapPredefinedEvents {
    fun trackDeviceLogin(properties: JSONObject?) {
        // A null properties object becomes an empty one.
        TapEventLogger.track("device_login", properties ?: JSONObject(), isAutoEvent = true)
    }

    fun trackPaymentPurchase(event: TapTapPurchasedEvent) {
        val properties = JSONObject().put("order_id", event.orderId).put("product_id", event.productId)
            .put("amount", event.amount).put("currency", event.currency)
        TapEventLogger.track("charge", properties, isAutoEvent = false)
    }
}
