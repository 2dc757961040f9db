/*
 * Carries the url field of an upload answer; null when it is absent.
 */
package com.zenratra.battleme.v2.model.rest.response

data class UploadFileResponse(
    val url: String?
)
