package com.zenratra.battleme.domain.model.expert.j4j

/**
 * Written for the recovered code, whose copy was lost: the partner of a judge-for-judge session as
 * its profile card shows them; [isFollowed] tells whether the user follows them.
 */
data class Judge4JudgeGlobalUserShort(
    val userId: Int,
    val username: String?,
    val displayName: String?,
    val userpic: String?,
    val bio: String?,
    val playCount: Int,
    val followers: Int,
    val crowns: Int,
    val isFollowed: Boolean
)
