package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.Chat

import com.google.gson.annotations.SerializedName as JsonName

class GetChatsResponse {

    @JsonName("result")
    var chats: List<Chat>? = null
        /**
         * Only the JSON reader fills chats; it stays null if the response has no result.
         */
        private set

    @JsonName("since")
    var since: Long = 0
}
