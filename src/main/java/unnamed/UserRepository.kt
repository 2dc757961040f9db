/*
 * Looks a user up by id in DraftRepository; the class keeps no state and is reached only through
 * its single instance.
 */
package unnamed

import com.zenratra.battleme.v2.model.User

/** The users kept on the device, under the name MediaPlayerViewWhite calls: hands on to DraftRepository's users. */
class UserRepository private constructor() {

    /** The last copy of user [userId] seen in a feed or a profile, or null. */
    fun getUser(userId: Int): User? = DraftRepository.getUserById(userId)

    companion object {
        // Made once when the companion loads, so getInstance always returns the same object.
        private val instance = UserRepository()

        @JvmStatic
        fun getInstance(): UserRepository = instance
    }
}
