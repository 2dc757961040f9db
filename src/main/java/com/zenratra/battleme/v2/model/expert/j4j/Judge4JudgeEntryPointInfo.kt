package com.zenratra.battleme.v2.model.expert.j4j

/** Whether judge-for-judge can be joined now, and how many users wait for a partner. */
data class Judge4JudgeEntryPointInfo(
    val available: Boolean,
    val waitingUsersCount: Int
)
