package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.v2.model.studio.newstudio.ServerEffectDto

/** A draft saved on the server (PUT drafts). */
data class SaveDraftRequest(
    val uuid: String,
    val name: String?,
    val beatId: Int?,
    val lyrics: String?,
    val effects: List<ServerEffectDto>?,
    val tracksCount: Int,
    val size: Int
)
