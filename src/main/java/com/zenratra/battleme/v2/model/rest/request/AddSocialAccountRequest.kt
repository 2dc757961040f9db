/*
 * Request body carrying a social account token and secret together with device and attribution
 * identifiers.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each property under its own name except appsFlyerId, which is sent as appsflyerId.
 */
data class AddSocialAccountRequest(
    val type: String,
    val token: String?,
    val secret: String?,
    val deviceType: String,
    val deviceId: String?,
    val uid: String?,
    val phoneNumber: String?,
    val root: Boolean,
    val serialNumber: String?,
    val androidId: String?,
    val androidSdk: Int,
    val advertisingId: String?,
    val adjustId: String?,
    @SerializedName("appsflyerId")
    val appsFlyerId: String?
)
