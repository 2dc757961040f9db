package com.zenratra.battleme.v2.model.expert

/** What a judge received since the last poll (GET judge-4-benjis/updates). */
data class Judge4BenjisPollResult(
    val benjis: Int,
    val commentsCount: Int
)
