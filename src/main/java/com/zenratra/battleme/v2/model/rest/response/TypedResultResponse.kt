/*
 * Generic wrapper that reads a body's result field as type T.
 */
package com.zenratra.battleme.v2.model.rest.response

data class TypedResultResponse<T>(
    val result: T?
)
