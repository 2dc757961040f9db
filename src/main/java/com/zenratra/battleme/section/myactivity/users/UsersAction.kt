/*
 * A two-value enum with no state or behaviour beyond its names.
 */
package com.zenratra.battleme.section.myactivity.users

/** What a follow button of a users list does. */
enum class UsersAction {
    FOLLOW,
    UNFOLLOW
}
