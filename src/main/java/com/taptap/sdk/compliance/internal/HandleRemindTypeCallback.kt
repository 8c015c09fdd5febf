/*
 * Lets play resume after a health reminder: it marks play as allowed, then notifies the game.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.HealthReminderCallback

class HandleRemindTypeCallback : HealthReminderCallback {

    override fun enterGame() {
        TapComplianceInternal.canPlay = true
        TapComplianceInternal.noticeGamePlayable()
    }
}
