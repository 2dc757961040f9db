package com.zenratra.battleme.v2.model.rest.request.attribution

import com.google.gson.annotations.SerializedName as JsonName

class MagnusSubTrackRequest(
        @JsonName("token") val magnusToken: String,
        @JsonName("internalUID") val userId: String,
        val transaction: Transaction,
        @JsonName("adjustUID") val adjustId: String?,
        @JsonName("idfa") val gpsAdid: String?,
        @JsonName("idfv") val androidId: String?
)
