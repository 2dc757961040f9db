/*
 * Pairs a viewing User with the time of their last view.
 */
package com.zenratra.battleme.v2.model.statistics

import com.zenratra.battleme.v2.model.User

data class VisitorWrapper(
        val lastViewTime: Long,
        val viewer: User
)
