/*
 * Request body carrying the uid of the last read chat message.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class SetChatReadFlagRequest(
        @ProguardKeepClassField
        val lastReadMessageUid: String
)
