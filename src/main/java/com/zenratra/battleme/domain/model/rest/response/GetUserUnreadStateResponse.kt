/*
 * Gson fills the two unread counts from the JSON keys "invite" and "mention", which the companion
 * constants name.
 */
package com.zenratra.battleme.domain.model.rest.response

import com.google.gson.annotations.SerializedName

data class GetUserUnreadStateResponse(@SerializedName(FIELD_INVITES) val invite: Int, @SerializedName(FIELD_MENTIONS) val mention: Int) {
    companion object {
        const val FIELD_INVITES = "invite"
        const val FIELD_MENTIONS = "mention"
    }
}
