/*
 * Keeps two boolean flags in the preferences about the last auth outcome. Setting either one to
 * true clears the other, so at most one of them reads true.
 */
package unnamed

/**
 * How the last sign-in ended: a new account (sign-up) or an existing one (sign-in). One excludes
 * the other; both are kept in the preferences.
 */
object AuthFlowState {
    private const val KEY_SIGNED_UP = "SP_KEY_AUTH_FLOW_SIGNED_UP"
    private const val KEY_SIGNED_IN = "SP_KEY_AUTH_FLOW_SIGNED_IN"

    @JvmStatic
    fun setSignedUp(signedUp: Boolean) {
        Prefs.putBoolean(KEY_SIGNED_UP, signedUp)
        // Setting a flag to false leaves the other one untouched, so both can read false, e.g.
        // after setSignedUp(false) when neither was set.
        if (signedUp) Prefs.putBoolean(KEY_SIGNED_IN, false)
    }

    @JvmStatic
    fun setSignedIn(signedIn: Boolean) {
        Prefs.putBoolean(KEY_SIGNED_IN, signedIn)
        if (signedIn) Prefs.putBoolean(KEY_SIGNED_UP, false)
    }

    @JvmStatic
    fun isSignedUp(): Boolean = Prefs.getBoolean(KEY_SIGNED_UP, false)

    @JvmStatic
    fun isSignedIn(): Boolean = Prefs.getBoolean(KEY_SIGNED_IN, false)
}
