package com.zenratra.battleme.v2.model.rest.request.auth

import com.google.gson.annotations.SerializedName as OY

/**
 * Unlike SignInRequest, this has displayName and location but no type, token or secret. Every
 * field is nullable without a default, so all nineteen arguments must be given. proOrBeginner is
 * tagged "expertise", so keep tags aligned with SignInRequest.
 */
data class SignUpRequest (
    @OY("email")
    val email: String?,
    @OY("user")
    val user: String?,
    @OY("displayName")
    val displayName: String?,
    @OY("password")
    val password: String?,
    @OY("deviceType")
    val deviceType: String?,
    @OY("deviceId")
    val deviceId: String?,
    @OY("uid")
    val uid: String?,
    @OY("location")
    val location: String?,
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
