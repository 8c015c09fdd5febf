/*
 * Checks SDK startup against StandInServer: gatekeeper switches cached in shared preferences,
 * events sent on a DBService flush, and open-log reports under the TapOpenlog tag. SdkTestBase
 * gives each test the application, that cache, an optional server stopped after the test, and the
 * names of received events.
 */
package com.taptap.sdk.core

import android.content.Context
import android.os.Looper
import com.taptap.sdk.compliance.until
import com.taptap.sdk.db.event.utils.TapOpenlogHelper
import com.taptap.sdk.initializer.gate.TapGatekeeperManager
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.servicemanager.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
open class SdkTestBase {
    protected val app = RuntimeEnvironment.getApplication()
    protected val cache = app.getSharedPreferences("com.taptap.sdk.GATEKEEPER_SETTING", Context.MODE_PRIVATE)
    protected var server: StandInServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Needs a started server.
     */
    protected fun names() = server!!.events.map { it.getString("name") }
}

class TapTapSdkTest : SdkTestBase() {
    @Test
    fun initJoinsTheSdk() {
        server = StandInServer(setOf("client")).start().apply { heartbeat = false }
        TapTapSdk.init(app, TapTapSdkOptions("client", "token", 0))
        // Seeing the server's heartbeat switch in the cached JSON shows that the gatekeeper reply
        // was stored.
        until { cache.getString("key_gatekeeper", "")!!.contains("\"heartbeat\":false") }
        assertFalse(TapGatekeeperManager.isHeartbeatEnable())
        assertTrue(TapGatekeeperManager.isAutoEventEnable())
        val tags = ShadowLog.getLogs().map { it.tag }
        // Both tags must be logged, with the first TapOpenlog entry before the first
        // TapEventLogger entry. For example, at 3 and 7, 3 lies in 0 until 7. A missing
        // TapEventLogger gives -1 and an empty range.
        assertTrue(tags.indexOf("TapOpenlog") in 0 until tags.indexOf("TapEventLogger"))
        (ServiceManager.getService(DBService::class.java) as DBService).flush()
        until { names() == listOf("device_login") }
    }
}

class EventLoggingTest : SdkTestBase() {
    @Test
    fun eventLoggingAndOpenLog() {
        // An unparseable cache must not stop init, and auto events stay enabled.
        cache.edit().putString("key_gatekeeper", "{not json").commit()
        val options = TapTapSdkOptions("client", "token", 0)
        TapTapSdk.init(app, options)
        assertTrue(TapGatekeeperManager.isAutoEventEnable())
        val db = ServiceManager.getService(DBService::class.java) as DBService
        db.flush()
        // No server is running yet, so this flush has to fail and log it.
        until { ShadowLog.getLogsForTag("TapEventLogger").any { it.msg.startsWith("flush failed") } }
        db.trackPaymentPurchase(null)
        db.setAutoEventEnable(false)
        db.trackDeviceLogin(options)
        db.trackPaymentPurchase(TapTapPurchasedEvent("order", "gem", 6.0, "CNY"))
        server = StandInServer(setOf("client")).start()
        db.flush()
        // Only device_login and charge arrive: the null purchase adds nothing, and disabling auto
        // events does not block the explicit track calls.
        until { names() == listOf("device_login", "charge") }
        assertEquals("order", server!!.events[1].getJSONObject("properties").getString("order_id"))

        // A throwing property block still gives a report with empty properties {}, and nothing
        // propagates.
        TapOpenlogHelper.reportBusinessLog("pay") { throw IllegalStateException() }
        TapOpenlogHelper.reportTechnicalLog("boot")
        val reports = ShadowLog.getLogsForTag("TapOpenlog").map { it.msg }
        assertTrue(reports.any { it.endsWith("client business pay {}") })
        assertTrue(reports.any { it.endsWith("client technical boot {}") })
    }
}

class GatekeeperTest : SdkTestBase() {
    @Test
    fun gatekeeperCacheAndErrors() {
        cache.edit().putString("key_gatekeeper", """{"switch":{"auto_event":false,"heartbeat":true}}""").commit()
        TapGatekeeperManager.initialize(app)
        assertFalse(TapGatekeeperManager.isAutoEventEnable())
        assertTrue(TapGatekeeperManager.isHeartbeatEnable())

        TapTapKit.init(app, TapTapSdkOptions("unknown", "token", 0))
        var runs = 0
        TapGatekeeperManager.queryGatekeeper(app) { runs++ }
        // With no server up, the callback must not run and the cached switches must stay as they
        // were.
        Thread.sleep(300)
        assertEquals(0, runs)
        assertTrue(cache.getString("key_gatekeeper", "")!!.contains("\"auto_event\":false"))

        server = StandInServer(setOf("client")).start()
        // The server rejects the client id unknown. Even so, the callback runs once and the error
        // is kept.
        TapGatekeeperManager.queryGatekeeper(app) { runs++ }
        until { runs == 1 }
        assertFalse(TapGatekeeperManager.isSuccess())
        assertEquals("invalid client", TapGatekeeperManager.gatekeeperError?.msg)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("invalid client\nunknown client id"))
    }
}
