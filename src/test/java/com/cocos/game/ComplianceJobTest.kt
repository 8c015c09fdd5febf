/*
 * Runs the whole compliance flow against StandInServer: login, startCompliance and a manual
 * real-name entry, then waits until the game thread logs onComplianceResult with 500. The server
 * is stopped in finally, even when the wait fails.
 */
package com.cocos.game

import android.app.AlertDialog.BUTTON_POSITIVE
import com.taptap.sdk.compliance.click
import com.taptap.sdk.compliance.idCard
import com.taptap.sdk.compliance.realName
import com.taptap.sdk.compliance.until
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ComplianceJobTest {
    @Test
    fun startComplianceResultReachesJs() {
        // Started with a set holding one client id, before the activity is created.
        val server = StandInServer(setOf("YOUR_CLIENT_ID")).start()
        try {
            Robolectric.buildActivity(AppActivity::class.java).setup()
            AppActivity.login(true)
            click(BUTTON_POSITIVE)
            AppActivity.startCompliance()
            realName("Adult", idCard(30))
            until {
                ShadowLog.getLogsForTag("CocosJs").any {
                    it.msg.startsWith("GameThread") && "\"onComplianceResult\",\"500\"" in it.msg
                }
            }
        } finally {
            server.stop()
        }
    }
}
