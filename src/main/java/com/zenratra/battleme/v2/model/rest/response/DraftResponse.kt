package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.studio.newstudio.ServerEffectDto

/** A draft saved on the server, with the urls of its files. */
data class DraftResponse(
    val uuid: String,
    val name: String?,
    val beatId: Int?,
    val lyrics: String?,
    val effects: List<ServerEffectDto>?,
    val fileUrls: Map<String, String>?,
    val updatedAt: Long
)
