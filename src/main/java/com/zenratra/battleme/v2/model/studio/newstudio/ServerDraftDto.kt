package com.zenratra.battleme.v2.model.studio.newstudio

/** A studio draft as ServerDraftsRepository.saveDraft sends it (PUT drafts, with its track count and size). */
data class ServerDraftDto(
    val uuid: String,
    val name: String?,
    val beatId: Int?,
    val lyrics: String?,
    val effects: List<ServerEffectDto>?
)
