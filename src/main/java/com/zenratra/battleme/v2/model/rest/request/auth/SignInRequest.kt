package com.zenratra.battleme.v2.model.rest.request.auth

import com.google.gson.annotations.SerializedName as OY

/**
 * Every field is nullable with no default, so each caller must pass all twenty arguments.
 * Annotation strings can differ from property names: proOrBeginner is tagged "expertise" and
 * appsFlyerId "appsflyerId", so renaming a property leaves its tag unchanged.
 */
data class SignInRequest (
    @OY("type")
    val type: String?,
    @OY("user")
    val user: String?,
    @OY("password")
    val password: String?,
    @OY("email")
    val email: String?,
    @OY("token")
    val token: String?,
    @OY("secret")
    val secret: String?,
    @OY("deviceType")
    val deviceType: String?,
    @OY("deviceId")
    val deviceId: String?,
    @OY("uid")
    val uid: String?,
    @OY("phoneNumber")
    val phoneNumber: String?,
    @OY("root")
    val root: Boolean?,
    @OY("serialNumber")
    val serialNumber: String?,
    @OY("androidId")
    val androidId: String?,
    @OY("androidSdk")
    val androidSdk: Int?,
    @OY("advertisingId")
    val advertisingId: String?,
    @OY("adjustId")
    val adjustId: String?,
    @OY("appsflyerId")
    val appsFlyerId: String?,
    @OY("expertise")
    val proOrBeginner: String?,
    @OY("firebaseAppInstanceId")
    val firebaseAppInstanceId: String?,
    @OY("userOnboardingPreferences")
    val userOnboardingPreferences: List<String>?
)
