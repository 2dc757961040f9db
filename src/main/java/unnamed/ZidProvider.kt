/*
 * The first call stores a random UUID under "zid"; later calls return it.
 */
package unnamed

import java.util.UUID

/** The install id sent with each request (X-ZID): made once, then kept in the preferences. */
object ZidProvider {

    private const val KEY = "zid"

    /**
     * Synchronized so that two concurrent first calls cannot store different ids.
     */
    @JvmStatic
    @Synchronized
    fun getZid(): String? {
        val prefs = PreferencesHelper.getInstance()
        prefs.getString(KEY, null)?.let { return it }
        return UUID.randomUUID().toString().also { prefs.putString(KEY, it) }
    }
}
