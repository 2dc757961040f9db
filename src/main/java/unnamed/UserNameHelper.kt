/*
 * Builds the fallback name from the stored id: id 42 gives "user42".
 */
package unnamed

/** The name a user goes by while none is stored: "user" and the user id. */
object UserNameHelper {
    @JvmStatic
    fun getDefaultUserName(): String = "user${AppSettings.getUserId()}"
}
