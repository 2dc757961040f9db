/*
 * Builds a song invite body that Gson serializes, sending the opponent as "userUid" and the flags
 * as "feat" and "blind".
 */
package com.zenratra.battleme.v2.model.rest.request

import com.google.gson.annotations.SerializedName

data class InviteRequest (
        val songUid: String,
        @Transient
        private val _target: InviteType,
        @SerializedName("userUid")
        val opponentUid: String?,
        @SerializedName("feat")
        val isFeat: Boolean = false,
        @SerializedName("blind")
        val isBlind: Boolean = false
) {
    val target = _target.name
}
