/*
 * Holds no state of its own; both fields point at objects that already exist.
 */
package unnamed

/** Another name of the signed-in user's session: [session] is UserSession. */
object SessionManager {

    @JvmField
    val instance: SessionManager = this

    @JvmField
    val session: UserSession = UserSession
}
