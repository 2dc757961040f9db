/*
 * Holds the discovery sections from result, each with its type parameter left as a star
 * projection.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.discovery.DiscoverySection

data class GetDiscoveryContentResponse(
        val result: List<DiscoverySection<*>>
)
