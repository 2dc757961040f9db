/*
 * Holds the JSON body of a sign-up request, which Gson serializes under the keys in its
 * SerializedName annotations. It shares most keys with SignInRequest, adds displayName and
 * location, and has no type, token or secret; with Gson's default settings null properties are
 * omitted.
 */
package com.zenratra.battleme.v2.model.rest.request.auth

import com.google.gson.annotations.SerializedName

/**
 * Positional constructor calls must follow this order, which differs from SignInRequest's because
 * email comes first here, so named arguments keep values from landing in the wrong field.
 */
data class SignUpRequest (
    @SerializedName("email")
    val email: String?,
    @SerializedName("user")
    val user: String?,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("deviceType")
    val deviceType: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("root")
    val root: Boolean?,
    @SerializedName("serialNumber")
    val serialNumber: String?,
    @SerializedName("androidId")
    val androidId: String?,
    @SerializedName("androidSdk")
    val androidSdk: Int?,
    @SerializedName("advertisingId")
    val advertisingId: String?,
    @SerializedName("adjustId")
    val adjustId: String?,
    @SerializedName("appsflyerId")
    val appsFlyerId: String?,
    @SerializedName("expertise")
    val proOrBeginner: String?,
    @SerializedName("firebaseAppInstanceId")
    val firebaseAppInstanceId: String?,
    @SerializedName("userOnboardingPreferences")
    val userOnboardingPreferences: List<String>?
)
