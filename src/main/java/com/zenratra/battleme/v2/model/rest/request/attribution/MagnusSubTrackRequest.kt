/*
 * Subscription tracking body that Gson serializes with a nested Transaction, renaming fields by
 * SerializedName so gpsAdid goes out as "idfa". The three trailing ids may be null.
 */
package com.zenratra.battleme.v2.model.rest.request.attribution

import com.google.gson.annotations.SerializedName

class MagnusSubTrackRequest(
        @SerializedName("token") val magnusToken: String,
        @SerializedName("internalUID") val userId: String,
        val transaction: Transaction,
        @SerializedName("adjustUID") val adjustId: String?,
        @SerializedName("idfa") val gpsAdid: String?,
        @SerializedName("idfv") val androidId: String?
)
