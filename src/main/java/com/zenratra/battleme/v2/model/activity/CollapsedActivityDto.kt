/*
 * Exposes a merged entry's id, its user count and the users that came with it.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.User

/**
 * Several activities merged into one entry; totalUsers may be larger than the size of users.
 */
interface CollapsedActivityDto {
    val id: String

    val totalUsers: Int

    val users: List<User>
}
