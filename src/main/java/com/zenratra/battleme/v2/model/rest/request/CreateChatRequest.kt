/*
 * Request body carrying the user ids for a new chat, so CreateChatRequest(3, 7) gives userIds [3,
 * 7].
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

data class CreateChatRequest(
        @ProguardKeepClassField
        val userIds: List<Int>
) {

    constructor(vararg userIdsArgs: Int) : this(userIdsArgs.toList())

    constructor(userIdsArray: Array<Int>) : this(userIdsArray.toList())

}
