/*
 * Gson target for a chat list: "result" fills chats, which only this class can set, and "since"
 * stays 0 if absent.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.Chat

class GetChatsResponse {

    @SerializedName("result")
    var chats: List<Chat>? = null
        private set

    @SerializedName("since")
    var since: Long = 0
}
