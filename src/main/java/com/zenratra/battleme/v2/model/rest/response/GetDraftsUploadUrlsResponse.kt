package com.zenratra.battleme.v2.model.rest.response

/** Upload url of each file that was asked for, by file name. */
data class GetDraftsUploadUrlsResponse(
    val urls: Map<String, String>?
)
