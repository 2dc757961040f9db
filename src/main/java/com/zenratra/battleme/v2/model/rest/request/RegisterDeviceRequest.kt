/*
 * Device registration payload with hardware, advertising and analytics identifiers, where Gson
 * annotations rename some fields: registrationId is sent as "deviceId", oldRegisterId as
 * "oldDeviceId" and isRoot as "root".
 */
package com.zenratra.battleme.v2.model.rest.request

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequest(
    val deviceType: String,
    @SerializedName("root")
    val isRoot: Boolean,
    @SerializedName("deviceId")
    val registrationId: String?,
    @SerializedName("oldDeviceId")
    val oldRegisterId: String?,
    val serialNumber: String?,
    val androidId: String?,
    val androidSdk: Int,
    val advertisingId: String?,
    val adjustId: String?,
    @SerializedName("appsflyerId")
    val appsFlyerId: String?,
    val firebaseAppInstanceId: String?
)
