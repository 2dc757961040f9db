/*
 * Holds a nullable list of Photo objects read from the result field.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.Photo

data class GetPhotosResponse(
        val result: List<Photo>?
)
