/*
 * Holds the JSON body of a sign-in request. Gson writes each property under the key in its
 * SerializedName annotation, so the keys stay the same if a Kotlin property is renamed. Every
 * property is nullable, and with Gson's default settings a null property is left out of the JSON
 * rather than sent as null.
 */
package com.zenratra.battleme.v2.model.rest.request.auth

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings, not the property names, decide the JSON keys: appsFlyerId is sent as
 * appsflyerId and proOrBeginner as expertise, so the server expects those keys.
 */
data class SignInRequest (
    @SerializedName("type")
    val type: String?,
    @SerializedName("user")
    val user: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("token")
    val token: String?,
    @SerializedName("secret")
    val secret: String?,
    @SerializedName("deviceType")
    val deviceType: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("uid")
    val uid: String?,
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
