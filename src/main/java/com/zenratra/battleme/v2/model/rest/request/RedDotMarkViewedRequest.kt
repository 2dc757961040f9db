/*
 * Request body listing the red-dot keys to mark as viewed.
 */
package com.zenratra.battleme.v2.model.rest.request

data class RedDotMarkViewedRequest(
    val keys: List<String>
)
