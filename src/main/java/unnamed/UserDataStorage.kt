/*
 * Stores one integer under a fixed Prefs key; a read before any write gives 0.
 */
package unnamed

/** Values of the signed-in user that the server hands back: the result of the last action token (a count). */
object UserDataStorage {
    private const val KEY_CUSTOM_TOKEN_RESULT = "SP_KEY_CUSTOM_TOKEN_RESULT"

    fun setCustomTokenResult(result: Int) = Prefs.putInt(KEY_CUSTOM_TOKEN_RESULT, result)

    fun getCustomTokenResult(): Int = Prefs.getInt(KEY_CUSTOM_TOKEN_RESULT, 0)
}
