package com.zenratra.battleme.v2.model

import unnamed.asp

/**
 * Constructing with no arguments gives isResult false, its default.
 */
data class Feedback(
    @field:asp(a = "result")
    val isResult: Boolean = false
)
