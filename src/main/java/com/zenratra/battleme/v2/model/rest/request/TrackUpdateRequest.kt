/*
 * Partial track edit in which every field defaults to null when unset.
 */
package com.zenratra.battleme.v2.model.rest.request

data class TrackUpdateRequest(
    val imgUrl: String? = null,
    val name: String? = null,
    val comment: String? = null,
    val pinned: Boolean? = null
)
