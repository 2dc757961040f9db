/*
 * Wraps one preferences boolean that defaults to false; setActive overwrites it and isActive reads
 * it back.
 */
package unnamed

/** Whether the onboarding progress of the signed-in user is followed (sign-up turns it on, sign-in off). */
object OnboardingProgress {
    private const val KEY_ACTIVE = "SP_KEY_ONBOARDING_PROGRESS_ACTIVE"

    @JvmStatic
    fun isActive(): Boolean = Prefs.getBoolean(KEY_ACTIVE, false)

    @JvmStatic
    fun setActive(active: Boolean) = Prefs.putBoolean(KEY_ACTIVE, active)
}
