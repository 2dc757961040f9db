package unnamed

/** Another name of [Prefs] (util.AuthHelper's): values missing from the preferences read as 0. */
object SharedPrefs {
    @JvmStatic
    fun getInstance(): SharedPrefs = this

    fun getLong(key: String): Long = Prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) = Prefs.putLong(key, value)
}
