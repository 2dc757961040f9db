/*
 * Copies an app User into the messenger's user record: the id becomes its text form, and a null or
 * blank display name falls back to the user name.
 */
package unnamed

import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser

/** A user of the app as the messenger (Firestore) stores it: its id as text and its names and pictures. */
object MessengerUserMapper {
    @JvmStatic
    fun toMessengerUser(user: User): MessengerUser = MessengerUser(
        userId = user.userId.toString(),
        username = user.userName,
        name = user.displayName?.takeIf { it.isNotBlank() } ?: user.userName,
        icon = user.userpic,
        bgImage = user.backgroundImageUrl
    )
}
