package com.zenratra.battleme.v2.model.rest.response.discovery

import com.zenratra.battleme.v2.model.discovery.DiscoverySection

/** The discovery screen's sections (GET discovery/v2). */
data class DiscoveryCategoryList(
    val result: List<DiscoverySection<*>>?
)
