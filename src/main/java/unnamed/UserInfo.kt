/*
 * Answers who is signed in by asking AppSettings; the two-user check is true when either user is
 * the signed-in one, and a null user never matches.
 */
package unnamed

import com.zenratra.battleme.v2.model.User

/** Who the signed-in user is, for the feed cells; it hands on to [AppSettings]. */
object UserInfo {
    @JvmStatic fun currentUserId(): Int = AppSettings.getUserId()

    /** Whether the signed-in user is [user], i.e. owns the item (and may manage it). */
    @JvmStatic fun isAdmin(user: User?): Boolean = user != null && AppSettings.isCurrentUser(user.userId)

    /** Whether the signed-in user is one of the two (the battle's users). */
    @JvmStatic fun isAdmin(first: User?, second: User?): Boolean = isAdmin(first) || isAdmin(second)
}
