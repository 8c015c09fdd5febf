/*
 * Tests the compliance flow against a StandInServer. setUp registers a recorder callback that
 * appends every compliance code to codes. Each test then drives startup, the real-name form,
 * play-time tracking or payment checks, and waits with until for an exact code list. The top-level
 * helpers find and press the latest AlertDialog and build valid-looking identity numbers.
 * Robolectric's main looper runs posted work only when idled, so every wait and click idles it.
 */
package com.taptap.sdk.compliance

import android.app.Activity
import android.app.AlertDialog
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.LinearLayout
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.bean.UserAntiConfig
import com.taptap.sdk.compliance.internal.BindUserCallback
import com.taptap.sdk.compliance.internal.FetchUserAntiConfigCallback
import com.taptap.sdk.compliance.internal.TapComplianceInternal
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleTracker as Tracker
import com.taptap.sdk.login.TapTapLogin
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ComplianceTest {
    /**
     * A thread-safe list, so until can read it while callbacks append.
     */
    private val codes = CopyOnWriteArrayList<Int>()
    /**
     * It is a var because startupOutcomes stops it and starts a replacement. JUnit builds a new
     * instance per test, and tearDown stops whichever server is current.
     */
    private var server = StandInServer(setOf("client")).start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun recorder() = object : TapTapComplianceCallback {
        override fun onComplianceResult(code: Int, extra: Map<String, Any>?) { codes += code }
    }

    @Before
    fun setUp() {
        TapTapSdk.init(activity, TapTapSdkOptions("client", "token", 0))
        // Clearing the callbacks first means that only this test's recorder adds codes.
        TapComplianceInternal.complianceCallbacks.clear()
        TapTapLogin.logout()
        TapTapCompliance.registerComplianceCallback(recorder())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * On success the result goes to ok. On failure the test fails with the exception's message.
     */
    private fun <T> cb(ok: (T) -> Unit) = object : TapTapCallback<T> {
        override fun onSuccess(result: T) = ok(result)
        override fun onFail(exception: TapTapException) = fail(exception.message)
    }

    /**
     * Startup's result is dropped. realName fills and submits the form, then returns the id field.
     */
    private fun manual(user: String, name: String, id: String) = TapTapCompliance.startup(activity, user).let { realName(name, id) }

    @Test
    fun startupOutcomes() {
        // With no server running, startup still ends with code 1200.
        server.stop()
        TapTapCompliance.startup(activity, "a")
        until { codes == listOf(1200) }
        server = StandInServer(setOf("client")).start()
        manual("a", "Adult", idCard(30))
        until { codes == listOf(1200, 500) }
        // A second startup for the verified user "a" gives 500 again and shows no dialog.
        TapTapCompliance.startup(activity, "a")
        until { codes == listOf(1200, 500, 500) }
        assertFalse(dialog().isShowing)
        manual("kid", "Kid", idCard(6))
        until { codes.last() == 1100 }
        // Given "123", the form marks an error on the id field. The negative button then gives
        // 9002.
        val field = manual("b", "B", "123")
        until { field.error != null }
        click(BUTTON_NEGATIVE)
        until { codes == listOf(1200, 500, 500, 1100, 9002) }
        TapTapCompliance.startup(activity, "c")
        until { shown("实名认证") }
        dialog().cancel()
        shadowOf(getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("TapOpenlog").any { "compliance_cancel" in it.msg && "fast_verify" in it.msg })
        codes.clear()
        // The config callback is called directly with an empty UserAntiConfig and is expected to
        // give 1200.
        FetchUserAntiConfigCallback(IdentityVerifyState(0, "t"), BindUserCallback(null)).onSuccess(UserAntiConfig())
        until { codes == listOf(1200) }
    }

    @Test
    fun minorPlayTimeAndPayment() {
        manual("m", "Minor", idCard(14))
        until { shown("健康游戏提示") }
        // No code arrives while this dialog is up. Pressing the positive button gives the 500.
        assertEquals(emptyList<Int>(), codes)
        click(BUTTON_POSITIVE)
        until { codes == listOf(500) }
        val looper = shadowOf(getMainLooper())
        // The first 30 foreground minutes and two stopped hours (looper clock only) give no new
        // code. Another 30 foreground minutes give 1030.
        Tracker.onActivityStarted(activity)
        looper.idleFor(Duration.ofMinutes(30))
        Tracker.onActivityStopped(activity)
        looper.idleFor(Duration.ofHours(2))
        Thread.sleep(500)
        looper.idle()
        assertEquals(listOf(500), codes)
        Tracker.onActivityStarted(activity)
        looper.idleFor(Duration.ofMinutes(30))
        until { codes == listOf(500, 1030) }

        var heard: AlertDialog? = null
        TapTapCompliance.checkPaymentLimit(activity, 6000, cb<CheckPaymentResult> {
            assertFalse(it.status)
            heard = dialog()
        })
        until { heard != null }
        // A later dialog replaced the one that was current when the callback ran.
        assertNotSame(heard, dialog())
        assertEquals(activity.getString(R.string.compliance_return_game), dialog().getButton(BUTTON_POSITIVE).text)
        var answer: JsonElement? = null
        TapTapCompliance.submitPayment(3000, cb { answer = it })
        until { answer != null }
        // toString of a JSON number prints 3000 bare. A string total would print with quotes and
        // fail.
        assertEquals("3000", answer!!.jsonObject["total"].toString())
    }

    @Test
    fun dispatchReachesEveryCallback() {
        val late = recorder()
        TapTapCompliance.registerComplianceCallback(object : TapTapComplianceCallback {
            override fun onComplianceResult(code: Int, extra: Map<String, Any>?) {
                TapTapCompliance.registerComplianceCallback(late)
            }
        })
        TapTapCompliance.registerComplianceCallback(recorder())
        // The setUp recorder and the last recorder each get 9002. late is registered during this
        // dispatch, so it misses 9002 but gets the next code, which makes three 500s.
        TapComplianceInternal.notifyMessageInternal(9002)
        until { codes == listOf(9002, 9002) }
        TapComplianceInternal.notifyMessageInternal(500)
        until { codes == listOf(9002, 9002, 500, 500, 500) }
    }
}

fun until(done: () -> Boolean) {
    // Polls up to 250 times at 20 ms intervals, about five seconds in all. It idles the main
    // looper before each check so that posted callbacks run.
    repeat(250) { shadowOf(getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
    fail("timed out")
}

/**
 * Throws if no AlertDialog has been shown yet, because the null is cast to a non-null type.
 */
fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

fun shown(title: String) = ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title == title } == true

fun click(button: Int) {
    dialog().getButton(button).performClick()
    shadowOf(getMainLooper()).idle()
}

fun idCard(age: Long): String {
    // The birth date is today minus age years and one day, so the holder turned age yesterday. For
    // example, age 30 gives a date 30 years and one day back. The 17 characters are 110101, that
    // yyyyMMdd date, then 001.
    val s = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "001"
    // Digit i weighs 2^(17-i) mod 11, which makes the first weight 7 and the last 2. The weighted
    // sum mod 11 picks the final character from the string.
    return s + "10X98765432"[(0..16).sumOf { (s[it] - '0') * ((1 shl (17 - it)) % 11) } % 11]
}

fun realName(name: String, id: String): EditText {
    until { shown("实名认证") }
    click(BUTTON_NEUTRAL)
    // The neutral button opened a form whose view holds the name field first and the id field
    // second.
    val form = shadowOf(dialog()).view as LinearLayout
    (form.getChildAt(0) as EditText).setText(name)
    (form.getChildAt(1) as EditText).setText(id)
    click(BUTTON_POSITIVE)
    return form.getChildAt(1) as EditText
}
