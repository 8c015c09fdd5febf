/*
 * Holds two display and age-range flags as plain values.
 */
package com.taptap.sdk.compliance.option

class TapTapComplianceOptions(val showSwitchAccount: Boolean, val useAgeRange: Boolean)
