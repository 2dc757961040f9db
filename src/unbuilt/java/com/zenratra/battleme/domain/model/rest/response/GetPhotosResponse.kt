/*
 * Response body holding a nullable list of photos, where null differs from empty.
 */
package com.zenratra.battleme.domain.model.rest.response

import com.zenratra.battleme.domain.model.Photo

data class GetPhotosResponse(
    val result: List<Photo>?
)
