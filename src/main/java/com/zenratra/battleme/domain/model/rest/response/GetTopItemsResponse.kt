/*
 * Wraps a response's nullable result list, generic over the item type.
 */
package com.zenratra.battleme.domain.model.rest.response

data class GetTopItemsResponse<T>(
    val result: List<T>?
)
