package com.zenratra.battleme.v2.model.rest.request

/** The files of one draft that need an upload url. */
data class GetDraftsUploadUrlsRequest(
    val draftId: String,
    val files: List<String>
)
