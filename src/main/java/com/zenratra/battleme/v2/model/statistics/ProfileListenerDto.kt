/*
 * Gson-mapped listener entry for profile statistics; every field is nullable, and the JSON
 * "userpic" key maps to userAvatarUrl.
 */
package com.zenratra.battleme.v2.model.statistics

import com.google.gson.annotations.SerializedName

data class ProfileListenerDto(
        @SerializedName("displayName") val displayName: String?,
        @SerializedName("userId") val userId: Int?,
        @SerializedName("userName") val userName: String?,
        @SerializedName("userpic") val userAvatarUrl: String?
)
