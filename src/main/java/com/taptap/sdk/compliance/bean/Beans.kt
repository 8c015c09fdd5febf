/*
 * Serializable data carried by the compliance requests. Fields with defaults may be left out by
 * the server, while fields without defaults must be present when decoding.
 */
package com.taptap.sdk.compliance.bean

import kotlinx.serialization.Serializable

/**
 * identifyState 0 and 2 get their own handling in TapComplianceInternal and ComplianceUIHelper;
 * any other value takes a fallback path there.
 */
@Serializable
data class IdentityVerifyState(val identifyState: Int, val accessToken: String? = null, var ageLimit: Int = -1)

@Serializable
data class RealNameConfig(val minAge: Int)

@Serializable
data class RealNameState(val ageLimit: Int? = null, val isAdult: Boolean? = null)

@Serializable
data class AntiAddiction(val policyHeartbeatInterval: Int? = null)

@Serializable
data class AgeCheckResult(val allow: Boolean? = null)

@Serializable
data class UserAntiConfig(
    val realNameState: RealNameState? = null,
    val antiAddiction: AntiAddiction? = null,
    val ageCheckResult: AgeCheckResult? = null
)

@Serializable
data class CheckPlayResult(val restrict: Boolean, val remainTime: Int, val title: String? = null, val description: String? = null)

@Serializable
data class CheckPaymentResult(val status: Boolean, val title: String? = null, val description: String? = null)

/**
 * Not serializable; UserModel holds it in memory and persists only realToken.
 */
data class UserInfo(val userId: String, val age: Int, val realToken: String?)
