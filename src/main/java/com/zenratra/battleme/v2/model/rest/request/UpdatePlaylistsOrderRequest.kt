/*
 * Request body listing playlist uids in their new order.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UpdatePlaylistsOrderRequest(
    val uids: List<String>
)
