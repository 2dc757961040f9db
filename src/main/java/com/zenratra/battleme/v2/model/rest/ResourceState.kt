package com.zenratra.battleme.v2.model.rest

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/**
 * Represents the state of a network request:
 * - SUCCESS - success
 * - FAILED - fail
 * - RUNNING - loading
 *
 */
data class ResourceState  private constructor(val status: Status,
                                              val error: ErrorResponse? = null,
                                              val errorMessage: String? = null) {
    companion object {
        /**
         * LOADED and LOADING are shared instances carrying no error; only error() builds a FAILED
         * state, and errorMessage stays null there.
         */
        val LOADED = ResourceState(Status.SUCCESS)
        val LOADING = ResourceState(Status.RUNNING)
        fun error(msg: ErrorResponse?) = ResourceState(Status.FAILED, msg)
    }
}
