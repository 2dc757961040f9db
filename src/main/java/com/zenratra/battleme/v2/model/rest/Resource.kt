package com.zenratra.battleme.v2.model.rest

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/**
 * Data class for a model loaded by a request.
 * data - payload, error - the request's error, if any.
 */
data class Resource<out T> (
        val data : T? = null,
        val error : ErrorResponse? = null) {
}
