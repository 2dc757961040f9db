/*
 * Pairs an optional name and description, both null until set.
 */
package com.zenratra.battleme.v2.model

data class CrewUpdate(
    var name: String? = null,
    var description: String? = null
)
