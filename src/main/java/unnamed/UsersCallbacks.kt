/*
 * Three row actions, each given the row's UserDto: open, follow and unfollow.
 */
package unnamed

import com.zenratra.battleme.section.myactivity.users.UserDto

/** Taps on a row of ActivityUsersAdapter. */
interface UsersCallbacks {
    fun onUserClick(user: UserDto)
    fun onFollowClick(user: UserDto)
    fun onUnfollowClick(user: UserDto)
}
