/*
 * Holds the two param objects in memory only, so they are empty again after the process restarts.
 * setSession replaces both at once, and the getters return the stored objects themselves.
 */
package unnamed

import org.json.JSONObject

/**
 * The Branch session of this launch: the referring params of the install (first params) and those
 * of the link that opened the app now, if any.
 */
object BranchSession {

    /**
     * Volatile, so a thread reading the params sees the latest objects set.
     */
    @Volatile
    private var firstParams: JSONObject? = null

    @Volatile
    private var session: JSONObject? = null

    @JvmStatic
    fun setSession(firstParams: JSONObject?, latestParams: JSONObject?) {
        this.firstParams = firstParams
        this.session = latestParams
    }

    /** The params of the link that opened the app in this launch (null when none did). */
    @JvmStatic
    fun getSession(): JSONObject? = session

    @JvmStatic
    fun getFirstParams(): JSONObject? = firstParams
}
