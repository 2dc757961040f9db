/*
 * Exposes itself as instance for Java callers, and saveUser passes the user, null included, on to
 * DraftRepository.
 */
package unnamed

import com.zenratra.battleme.v2.model.User

/**
 * Another name of the users kept on the device: saveUser hands on to DraftRepository's store of
 * the last copy seen of each user.
 */
object UserStorage {

    @JvmField
    val instance: UserStorage = this

    fun saveUser(user: User?) = DraftRepository.saveUser(user)
}
