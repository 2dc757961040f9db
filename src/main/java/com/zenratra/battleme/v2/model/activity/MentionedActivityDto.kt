/*
 * Exposes the one non-null user that an activity names.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.User

/**
 * Activity that carries a mentioned user.
 */
interface MentionedActivityDto {
    val user: User
}
