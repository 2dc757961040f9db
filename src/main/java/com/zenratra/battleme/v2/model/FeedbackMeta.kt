/*
 * Carries device identifiers and premium status; Gson writes serialNumber under the key sn and
 * isPremium under premium.
 */
package com.zenratra.battleme.v2.model

import com.google.gson.annotations.SerializedName

data class FeedbackMeta(
        val androidId: String?,
        @SerializedName("sn")
        val serialNumber: String?,
        val advertisingId: String?,
        @SerializedName("premium")
        val isPremium: Boolean
)
