/*
 * Callers get states only through the shared LOADED and LOADING instances or the error and finish
 * factories, because the constructor is private.
 */
package com.zenratra.battleme.v2.model.rest

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/**
 * Holds a loading status with an optional error.
 *
 * @property status
 * @property error
 * @property errorMessage
 */
data class RestResourceState private constructor(
    val status: Status,
    val error: ErrorResponse? = null,
    val errorMessage: String? = null
) {

    val isLoading: Boolean
        get() = status == Status.RUNNING

    companion object {

        val LOADED: RestResourceState = RestResourceState(Status.SUCCESS)

        val LOADING: RestResourceState = RestResourceState(Status.RUNNING)

        fun error(response: ErrorResponse?): RestResourceState = RestResourceState(Status.FAILED, response)

        /**
         * A true outcome returns LOADED and drops any response. A false outcome wraps the
         * response, which may be null, in a FAILED state.
         */
        fun finish(success: Boolean, response: ErrorResponse? = null): RestResourceState = if (success) LOADED else error(response)

    }

}
