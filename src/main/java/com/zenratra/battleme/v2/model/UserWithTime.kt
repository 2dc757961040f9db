/*
 * getUserWithTime writes ts onto the same user object, changing it, and returns that user.
 */
package com.zenratra.battleme.v2.model

data class UserWithTime(
        val user: User,
        val ts: Long = 0
) {
    fun getUserWithTime(): User {
        user.ts = ts
        return user
    }
}
