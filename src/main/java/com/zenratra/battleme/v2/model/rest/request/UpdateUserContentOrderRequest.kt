/*
 * Request body listing user content uids in their new order.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UpdateUserContentOrderRequest(
    val uids: List<String>
)
