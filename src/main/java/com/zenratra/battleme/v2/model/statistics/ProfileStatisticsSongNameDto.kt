/*
 * Song entry for profile statistics: JSON "name" fills displayName and "imgUrl" fills iconUrl; all
 * fields are nullable.
 */
package com.zenratra.battleme.v2.model.statistics

import com.google.gson.annotations.SerializedName

data class ProfileStatisticsSongNameDto(
        @SerializedName("name") val displayName: String?,
        @SerializedName("uid") val uid: String?,
        @SerializedName("imgUrl") val iconUrl: String?
)
