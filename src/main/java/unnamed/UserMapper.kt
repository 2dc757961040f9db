/*
 * Converts a User to a MessengerUser by handing all the work to MessengerUserMapper.
 */
package unnamed

import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.MessengerUser

/** A user as a member of the messenger's rooms: hands on to [MessengerUserMapper]. */
object UserMapper {
    @JvmStatic
    fun toMember(user: User): MessengerUser = MessengerUserMapper.toMessengerUser(user)
}
